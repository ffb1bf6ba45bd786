/*
 * Base for the SDK's dialogs. onCreate builds one vertical layout of title, divider, the
 * subclass's views from buildLayout and a cancel/confirm button row, then records the dialog as
 * the latest one. setTitle, setCancelText and setConfirmText need onCreate to have run, because
 * the views are created there.
 */
package com.brivivia.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * sdk对话框的基类：标题、分隔线、子类内容和取消/确认按钮。
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Weak, so remembering the last dialog does not keep a dismissed one alive. getLatestDialog
     * returns null before any onCreate or after the dialog is collected.
     */
    private static WeakReference<BaseDialog> latestDialog;

    protected Context context;

    protected LinearLayout contentLayout;

    protected Button confirmButton;

    protected Button cancelButton;

    private TextView titleView;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * 最近创建的sdk对话框。
     */
    public static BaseDialog getLatestDialog() {
        return latestDialog != null ? latestDialog.get() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 30, 0, 30);
        contentLayout.addView(titleView);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#ADADAD"));
        contentLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Subclass views go from index 2 onward, after the title (0) and the divider (1). The
        // button row is added last.
        buildLayout(contentLayout);

        LinearLayout buttonRow = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Width 0 with equal weight 1 splits the row in half, with cancel on the left and confirm
        // on the right.
        buttonRow.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        contentLayout.addView(buttonRow);

        setContentView(contentLayout);
        // Set only once the layout is complete, so a dialog becomes latest only after its views
        // exist.
        latestDialog = new WeakReference<BaseDialog>(this);
    }

    /**
     * 子类在标题和按钮之间添加自己的内容。
     */
    public abstract void buildLayout(LinearLayout contentLayout);

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
