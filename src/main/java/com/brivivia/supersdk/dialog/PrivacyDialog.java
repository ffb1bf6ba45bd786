/*
 * Asks the user to accept the user agreement and privacy policy. It reuses the BaseDialog frame
 * with the first two content views removed and the buttons relabelled as disagree and agree.
 * Agreeing sets the process-wide AbsSdkPlugin flag and then calls onAgree, while disagreeing only
 * closes the dialog and calls onDisagree. Both handlers close the dialog before the listener runs.
 */
package com.brivivia.supersdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.connection.AbsSdkPlugin;

/**
 * 隐私政策对话框 .
 */
public class PrivacyDialog extends BaseDialog {

    /**
     * May be null; both handlers check it before calling.
     */
    private OnPrivacyListener privacyListener;

    public PrivacyDialog(Context context, OnPrivacyListener listener) {
        super(context);
        this.context = context;
        this.privacyListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除布局中最前面的两个视图
        this.contentLayout.removeViewAt(0);
        this.contentLayout.removeViewAt(0);

        // Labels are set directly on the buttons rather than through setCancelText and
        // setConfirmText.
        cancelButton.setText("不同意");
        confirmButton.setText("同意");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (privacyListener != null) {
                    privacyListener.onDisagree();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //记录用户已同意隐私协议
                AbsSdkPlugin.setHasConfirmPrivacyPolicy(true);
                if (privacyListener != null) {
                    privacyListener.onAgree();
                }
            }
        });
    }

    @Override
    public void buildLayout(LinearLayout contentLayout) {

        // 显示多行文本
        TextView messageView = new TextView(context);
        // Fixed explanatory text rendered from HTML, with a bold heading and br line breaks.
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#000000"));
        messageView.setText(Html.fromHtml("<B>用户协议与隐私政策</B><br/><br/>感谢您选择我们的产品及服务。<br/><br/>我们非常重视您的个人信息与隐私保护。为了更好的保障您的个人权益，在使用我们的产品及服务前，请您务必打开链接并谨慎阅读【用户协议】和【隐私政策】的全部内容。<br/><br/>同意并接受全部条款后方可使用我们提供的产品及服务。"));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER;
        messageParams.leftMargin = 30;
        messageParams.rightMargin = 30;
        messageParams.topMargin = 30;
        messageView.setLayoutParams(messageParams);
        contentLayout.addView(messageView);

    }
}
