/*
 * Holds a per-event frame-drop average with its sample count, folds new sample batches into that
 * average, and renders both as a star-separated record ending in a plus sign.
 */
package com.syvitia.libstatistics.control.model;

import java.util.Locale;

/**
 * 帧数事件实体
 */
public class FrameEvent {
    public int skipFrame = 0;       // 掉帧数量
    public int aveCount = 0;        // 采集样本总数量
    public String eventId;

    public FrameEvent(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 合并事件
     *
     * @param newAveCount   新的采集样本数量
     * @param newSkipFrame  待合并的掉帧率均值
     */
    public void conbindFrameEvent(int newAveCount, int newSkipFrame) {
        // Weighted mean with integer division, which truncates: an average of 4 over 10 samples
        // merged with 8 over 30 gives (40+240)/40 = 7.
        int totalSkipFrame = skipFrame * aveCount + newSkipFrame * newAveCount;
        aveCount += newAveCount;
        skipFrame = totalSkipFrame / aveCount;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s*%d*%d+", eventId, skipFrame, aveCount);
    }
}
