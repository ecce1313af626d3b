/*
 * Converts loosely typed filter values into typed named SQL parameters for Spring's
 * named-parameter JDBC support. Callers add values one at a time through addValue, choosing a
 * DashboardDataType, and then read the accumulated params to run a query. Parsing and
 * number-format failures come back as DashboardInvalidSqlParameterException, while unsupported
 * value classes fail before any conversion is tried.
 */
package com.drarara.mdm.dashboard.runtime.data

import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType.DATE
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType.DATETIME
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType.NUMBER
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType.TEXT
import java.math.BigDecimal
import java.sql.JDBCType
import java.text.ParseException
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource

class DashboardMapSqlParameterSource {
    /**
     * Shared by all addValue calls and exposed so callers can hand it to a named-parameter query.
     */
    val params: MapSqlParameterSource = MapSqlParameterSource()

    /**
     * Null is accepted for every type and is registered as a null carrying the chosen SQL type;
     * TEXT applies when no type is given.
     */
    fun addValue(
            paramName: String,
            value: Any?,
            dashboardDataType: DashboardDataType = TEXT) {
        // Only Number and String pass; anything else, such as a Boolean, fails here with a plain
        // RuntimeException outside the try, so it is not wrapped.
        if (value != null && value !is Number && value !is String)
            throw RuntimeException("Invalid value type for sqlParameter: $paramName with value: $value")

        try {
            when (dashboardDataType) {
                // Numbers and strings alike are parsed as text with the XSD date-time format; text
                // that does not match raises ParseException, caught below.
                DATETIME ->
                    params
                            .addValue(
                                    paramName,
                                    value?.let { DateUtils.createXsdDateTimeDateFormat()
                                            .parse(if (value is String) value else value.toString()) },
                                    java.sql.Types.TIMESTAMP,
                                    JDBCType.TIMESTAMP.name)
                // Parsed exactly as in DATETIME; only the SQL type code and type name registered
                // differ.
                DATE ->
                    params
                            .addValue(
                                    paramName,
                                    value?.let { DateUtils.createXsdDateTimeDateFormat()
                                            .parse(if (value is String) value else value.toString()) },
                                    java.sql.Types.DATE,
                                    JDBCType.DATE.name)
                // Numbers go straight to the conversion; a String goes through BigDecimal first,
                // so "12.5" works while "abc" throws NumberFormatException.
                NUMBER ->
                    params.addValue(
                            paramName,
                            value?.let { ObjectUtils.numberToBigDecimal(if (value is Number) value else BigDecimal(value as String)) },
                            java.sql.Types.NUMERIC)
                // Numbers become their string form, for example 42 becomes "42".
                TEXT -> params.addValue(
                        paramName,
                        value?.let { if (value is String) value else value.toString() },
                        java.sql.Types.VARCHAR)
            }
        } catch (e: ParseException) {
            // Both conversion failures get the same message, naming the value and target type,
            // with the cause attached.
            throw DashboardInvalidSqlParameterException(
                    "Error converting filter value $value to $dashboardDataType",
                    e)
        } catch (e: NumberFormatException) {
            throw DashboardInvalidSqlParameterException(
                    "Error converting filter value $value to $dashboardDataType",
                    e)
        }
    }
}
