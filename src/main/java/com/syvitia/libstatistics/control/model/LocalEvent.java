/*
 * Pairs a timestamp with an event id and renders them as a comma-terminated timestamp:id record.
 */
package com.syvitia.libstatistics.control.model;

import java.util.Locale;

/**
 * 本地事件实体
 */
public class LocalEvent {
    public long timestamp = 0;
    public String eventId;

    public LocalEvent(long timestamp, String eventId) {
        this.timestamp = timestamp;
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII on any device locale.
        return String.format(Locale.US, "%d:%s,", timestamp, eventId);
    }
}
