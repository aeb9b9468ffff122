/*
 * Outcome of one upload attempt; ZtEventReportService deletes events only on SUCCESS and treats
 * FAIL and a timeout alike.
 */
package com.zt.event.result;

/**
 * 上报结果
 */
public enum ZtEventSyncReportResult {
    SUCCESS,
    FAIL
}
