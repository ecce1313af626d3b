/*
 * Unchecked error that wraps a failed conversion of a filter value into an SQL parameter, keeping
 * the original cause.
 */
package com.drarara.mdm.dashboard.runtime.data

class DashboardInvalidSqlParameterException(
        message: String,
        e: Exception) : RuntimeException(message, e)
