package com.brivivia.supersdk.core;

/**
 * sdk功能的委托。
 */
public interface SdkDelegate {
}
