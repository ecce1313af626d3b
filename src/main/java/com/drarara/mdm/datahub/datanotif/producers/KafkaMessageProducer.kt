/*
 * Publishes each message as a String key/value record to one Kafka topic, always using the same
 * configured key. A single KafkaProducer is created in the constructor and reused until close.
 */
package com.drarara.mdm.datahub.datanotif.producers

import java.util.Properties
import java.util.SortedSet
import org.apache.kafka.clients.CommonClientConfigs
import org.apache.kafka.clients.producer.KafkaProducer
import org.apache.kafka.clients.producer.ProducerConfig
import org.apache.kafka.clients.producer.ProducerRecord
import org.apache.kafka.common.serialization.StringSerializer

class KafkaMessageProducer(
    private val topic: String,
    private val key: String,
    properties: Properties
) : MessageProducer {

    companion object {
        private const val KAFKA = "Kafka"

        /**
         * Both key helpers run under DependencyGuard, so a missing Kafka library is logged as soon
         * as configuration keys are queried.
         */
        fun configKeys(): SortedSet<String> = DependencyGuard.execute(KAFKA) {
            ProducerConfig.configDef().names().toSortedSet()
        }

        fun mandatoryConfigKeys(): Set<String> = DependencyGuard.execute(KAFKA) {
            setOf(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG)
        }
    }

    private val producer = kafkaProducer(properties)

    override fun sendMessage(content: String) {
        // get() blocks until the send completes, so failures are thrown to the caller here,
        // wrapped in an ExecutionException.
        producer.send(ProducerRecord(topic, key, content)).get()
    }

    override fun close() {
        producer.close()
    }

    private fun kafkaProducer(properties: Properties) = DependencyGuard.execute(KAFKA) {
        // The serializers are given by class name, so the producer is built under KafkaProducer's
        // class loader.
        WithClassLoader.execute(KafkaProducer::class.java.classLoader) {
            // These puts change the caller's Properties and override any serializer it set.
            properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer::class.java.canonicalName)
            properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer::class.java.canonicalName)
            KafkaProducer<String, String>(properties)
        }
    }

}
