package com.drarara.mdm.datahub.datanotif

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.commons.util.time.DateUtils
import java.util.Date

/**
 * Writes dates in data notification messages as ISO-8601 timestamps, the form the notification
 * query parameters use for TIMESTAMP values.
 */
class DataNotificationDateSerializer(t: Class<Date>) : StdSerializer<Date>(t) {
    override fun serialize(value: Date, gen: JsonGenerator, provider: SerializerProvider) {
        gen.writeString(DateUtils.createIso8601DateFormat().format(value))
    }
}
