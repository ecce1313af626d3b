/*
 * Builds the typed binding values for a named query run on behalf of a data notification. Each
 * parameter that the named query declares is matched by name against the notification's own
 * parameters. An absent parameter falls back to the query's default, a literal passes through, and
 * a variable is replaced by a batch id or timestamp of the current run, serialized to a string.
 * That string is then deserialized by the declared type and wrapped as TypedData under the binding
 * name. Every failure becomes an InvalidDataNotificationException naming the location and
 * notification.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQueryParamDeserializer
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

internal class NamedQueryParamsSupport {

    fun namedQueryParams(dataNotification: DataNotification,
                         namedQuery: NamedQuery,
                         lowBatchId: Long,
                         lowBatchTimestamp: Date,
                         highBatchId: Long,
                         highBatchTimestamp: Date,
                         triggerTimestamp: Date): Map<String, TypedData> {

        // If two notification parameters share a name, associateBy keeps the later one.
        val notificationParams = dataNotification.queryParams.associateBy { it.paramName }

        fun serializeLong(value: Long) = value.toString()

        // DATE keeps only the calendar day in the JVM default zone, so the same instant can yield
        // different days on differently configured hosts. TIMESTAMP keeps the full instant in ISO
        // 8601 form.
        fun serializeDate(date: Date, expectedType: NamedQuery.BindingParam.Type) =
                when (expectedType) {
                    NamedQuery.BindingParam.Type.DATE ->
                        DateTimeFormatter.ISO_DATE.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
                    NamedQuery.BindingParam.Type.TIMESTAMP ->
                        DateUtils.createIso8601DateFormat().format(date)
                    else -> throw DataNotificationException.InvalidDataNotificationException(dataNotification.dataLocation.name, dataNotification.name, "$expectedType: unexpected type for date/timestamp conversion of $date")
                }

        // Output is driven by the query's declared parameters, so notification parameters with no
        // matching name are ignored. Entries are keyed by binding name, and a later duplicate
        // binding name replaces an earlier one.
        return namedQuery.params()
                .associate { nqp ->
                    val param = notificationParams[nqp.name()]
                    val paramValue: String? =
                            if (param == null)
                                // A parameter that the notification leaves out is mandatory unless
                                // the named query supplies a default.
                                nqp.defaultValue().orElseThrow { DataNotificationException.InvalidDataNotificationException(dataNotification.dataLocation.name, dataNotification.name, "mandatory Named Query Parameter ${nqp.name()} is missing") }
                            else
                                when (param.paramType) {
                                    DataNotificationNamedQueryParameterType.LITERAL -> param.paramValue
                                    // Variables are fixed tokens. The two batch ids serialize as
                                    // decimal strings whatever the declared type, and any mismatch
                                    // surfaces later as a deserialization failure.
                                    DataNotificationNamedQueryParameterType.VARIABLE ->
                                        when (param.paramValue) {
                                            "HIGH_BATCH_TIMESTAMP" -> serializeDate(highBatchTimestamp, nqp.type())
                                            "LOW_BATCH_TIMESTAMP" -> serializeDate(lowBatchTimestamp, nqp.type())
                                            "LOW_BATCH_ID" -> serializeLong(lowBatchId)
                                            "HIGH_BATCH_ID" -> serializeLong(highBatchId)
                                            "NOTIFICATION_TRIGGER_TIMESTAMP" -> serializeDate(triggerTimestamp, nqp.type())

                                            else -> throw DataNotificationException.InvalidDataNotificationException(dataNotification.dataLocation.name, dataNotification.name, "unexpected variable name (${param.paramName}) for Named Query Parameter")
                                        }
                                }

                    // Any exception from parsing is replaced by an
                    // InvalidDataNotificationException whose message carries the raw string and
                    // the expected type.
                    val value = try {
                        NamedQueryParamDeserializer.deserialize(nqp.type(), paramValue!!)
                    } catch (e: Exception) {
                        throw DataNotificationException.InvalidDataNotificationException(dataNotification.dataLocation.name, dataNotification.name, "Cannot deserialize value [$paramValue] for parameter ${nqp.name()} as ${nqp.type()}")
                    }

                    // The value is paired with the logical data type derived from the parameter's
                    // declared type, not from the value itself.
                    Pair(nqp.bindingName(), TypedData.create(value, nqp.type().toLogicalDataType()))
                }

    }
}
