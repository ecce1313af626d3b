/*
 * Declares the poller's monitorable-component contract plus shared constants: configuration keys
 * for scheduling, the schedule-type values, and PID, which the base poller uses to read its stored
 * configuration and to build its managed metatype view.
 */
package com.drarara.platform.integration.polling;

import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.IMonitorableComponent;

/**
 * Interface to manage Integration job queue (enqueueing and dequeueing).
 *
 */
public interface IIntegrationBatchPoller extends IMonitorableComponent<IMetatypeConfiguration > {
	String PARAM_SCHED_WEEK_DAY = "choice_sched_weeks_date";
	String PARAM_SCHED_WEEK_TIME  = "choice_sched_weeks_time";
	String PARAM_SCHED_DAY = "choice_sched_days_time";
	String PARAM_SCHED_HOUR = "choice_sched_hours_time_m";
	String PARAM_SCHED_SECOND = "choice_sched_seconds";
	String PARAM_SCHED_CRON = "choice_sched_cron";
	String PARAM_SCHED_TYPE = "choice_sched_enum";

	String ENUM_SCHED_TYPE_WEEK = "weeks";
	String ENUM_SCHED_TYPE_DAY = "days";
	String ENUM_SCHED_TYPE_HOUR = "hours";
	String ENUM_SCHED_TYPE_SECOND = "seconds";
	String ENUM_SCHED_TYPE_CRON = "cron";
	String PID = "drarara.integration.poller";
}
