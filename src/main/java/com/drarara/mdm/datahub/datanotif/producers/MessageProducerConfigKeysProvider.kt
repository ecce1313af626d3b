/*
 * Maps a target type to the configuration keys its producer accepts. JMS and Kafka take their keys
 * from their producer companions, while REST has none.
 */
package com.drarara.mdm.datahub.datanotif.producers

import com.drarara.platform.repository.domain.repository.DataNotificationTargetType

object MessageProducerConfigKeysProvider {

    /**
     * Get the config keys for a given [DataNotificationTargetType].
     */
    fun configKeys(producerType: DataNotificationTargetType): Set<String> = when (producerType) {
        DataNotificationTargetType.JMS -> JmsMessageProducer.configKeys()
        DataNotificationTargetType.KAFKA -> KafkaMessageProducer.configKeys()
        DataNotificationTargetType.REST -> setOf()
    }

}
