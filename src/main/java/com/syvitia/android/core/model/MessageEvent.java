package com.syvitia.android.core.model;

/**
 * What the service tells its clients: the red-dot state, or a notice to show.
 */
public class MessageEvent {
    public boolean isHasGameNewMsg;
    public boolean isHasSnsNewMsg;
    /**
     * When set, the client shows the notice and skips the red-dot fields.
     */
    public NoticeModel noticeMsg;
}
