/*
 * Models the three kinds of notification target (a REST endpoint, a JMS destination and a Kafka
 * topic), each with its own connection fields. Every variant also carries a properties map of
 * possibly secret values, readable through the base type.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret

/**
 * Subclasses override properties and pass the same map to this constructor, so code holding only
 * the base type still reads each variant's properties.
 */
sealed class DataNotificationTargetConfig(open val properties: Map<String, MaybeSecret>) {
    data class Rest(
        val url: String,
        val timeout: Int,
        override val properties: Map<String, MaybeSecret>
    ):DataNotificationTargetConfig(properties)
    data class Jms(
        val connectionFactory: String,
        val destination: String,
        val username: MaybeSecret?,
        val password: Secret?,
        override val properties: Map<String, MaybeSecret>
    ):DataNotificationTargetConfig(properties)
    data class Kafka(
        val topic: String,
        val key: String,
        override val properties: Map<String, MaybeSecret>
    ):DataNotificationTargetConfig(properties)
}
