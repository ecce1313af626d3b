/*
 * Default settings: one process, scheduling off, and a Quartz cron for Sundays at 23:00.
 */
package com.drarara.mdm.discovery.core.domain

const val DEFAULT_MAX_PROCESSES = 1
const val DEFAULT_SCHEDULE_CRON_EXPRESSION = "0 0 23 ? * SUN *"
const val DEFAULT_SCHEDULED = false
const val DEFAULT_MAX_DISTINCT_VALUES = 50
const val DEFAULT_MAX_PATTERNS = 20
