/*
 * Notice text; WegamersSDK shows content as its dialog's message.
 */
package com.syvitia.android.core.model;

public class NoticeModel {
    public String content;
}
