/*
 * Turns a binding parameter's raw string into a typed value picked by its declared type. The
 * LNamedQuery overload maps its type to the NamedQuery enum by constant name, then hands off to
 * the second overload, which does all the conversion. Enum.valueOf throws IllegalArgumentException
 * if no constant has that name. UUID, timestamp and date failures are rethrown as ParseException.
 */
package com.drarara.mdm.datahub.namedquery

import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.runtime.model.logical.LNamedQuery
import java.math.BigDecimal
import java.text.ParseException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.UUID

/**
 * Deserialize a [LNamedQuery.BindingParam] value to a typed value
 */
object NamedQueryParamDeserializer {

    /**
     * Perform parameter deserialization
     */
    fun deserialize(type: LNamedQuery.BindingParam.Type, value: String): Any? =
            deserialize(NamedQuery.BindingParam.Type.valueOf(type.name), value)


    /**
     * Perform parameter deserialization
     */
    fun deserialize(type: NamedQuery.BindingParam.Type, value: String): Any? {
        // The when is used as an expression over the enum, so it must be exhaustive: adding a type
        // constant will not compile until it gets a branch here.
        return when (type) {
            NamedQuery.BindingParam.Type.STRING -> value
            NamedQuery.BindingParam.Type.UUID -> {
                try {
                    UUID.fromString(value)
                } catch (e: IllegalArgumentException) {
                    // The offset is always 0 because UUID.fromString gives no failure position.
                    throw ParseException("Unable to parse [$value] into a UUID format", 0)
                }
            }
            // Only "true", in any letter case, gives true. Any other text, including empty, gives
            // false rather than an error.
            NamedQuery.BindingParam.Type.BOOLEAN -> value.toBoolean()
            NamedQuery.BindingParam.Type.NUMBER -> {
                // BigDecimal(String) throws NumberFormatException on empty or non-numeric text,
                // and that exception is not turned into a ParseException here.
                ObjectUtils.numberToBigDecimal(BigDecimal(value))
            }
            NamedQuery.BindingParam.Type.TIMESTAMP -> {
                try {
                    // An empty string means no value, so the result is null rather than a parse
                    // failure.
                    if (value.isEmpty()) {
                        null
                    } else {
                        DateUtils.createIso8601DateFormat().parse(value)
                    }
                } catch (e: ParseException) {
                    val msg = "Unable to parse [$value] into a timestamp format"
                    // Keeps the offset from the inner parse so callers can see where the text
                    // stopped matching.
                    throw ParseException(msg, e.errorOffset)
                }
            }
            NamedQuery.BindingParam.Type.DATE -> {
                try {
                    if (value.isEmpty()) {
                        null
                    } else {
                        // ISO_DATE also accepts an optional offset suffix, which the resulting
                        // LocalDate drops.
                        LocalDate.parse(value, DateTimeFormatter.ISO_DATE)
                    }
                } catch (e: DateTimeParseException) {
                    throw ParseException("Unable to parse [$value] into a date format", 0)
                }
            }
        }
    }
}
