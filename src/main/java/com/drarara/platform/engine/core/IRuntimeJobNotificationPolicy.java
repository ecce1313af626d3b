/*
 * Exposes a runtime job's notification settings: a settings map, success and failure flags, and
 * per-count thresholds.
 */
package com.drarara.platform.engine.core;

import java.util.Map;

public interface IRuntimeJobNotificationPolicy {

    Map<String, Object> getNotification();
    boolean isNotifyFailure();
    boolean isNotifySuccess();
    /**
     * The thresholds return boxed Long, so an implementation may return null instead of a number.
     */
    Long getNotifyDeleteCountThreshold();
    Long getNotifyErrorCountThreshold();
    Long getNotifyInsertCountThreshold();
    Long getNotifyMergeCountThreshold();
    Long getNotifyRowCountThreshold();
    Long getNotifyUpdateCountThreshold();

}
