/*
 * Builds a live MessageProducer for a JMS, Kafka or REST target configuration and resolves secret
 * values along the way. Each MaybeSecret is either passed through as plain text or resolved
 * through the secrets management service. Maps of such values are flattened into
 * java.util.Properties before they reach a producer constructor.
 */
package com.drarara.mdm.datahub.datanotif.producers

import com.drarara.mdm.datahub.datanotif.DataNotificationTargetConfig
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import java.util.Properties

/**
 * Creates a [MessageProducer] to send the data notification message.
 */
class DataNotificationMessageProducerFactory(private val secretsManagementService: SecretsManagementService) {

    /**
     * This one context is built once and reused for every secret this factory resolves.
     */
    private val secretContext = SecretContext(DataNotification.SECRET_USAGE)

    /**
     * Create a [MessageProducer] based on the provided [targetConfig].
     *
     * @param targetConfig The target configuration.
     */
    fun createMessageProducer(targetConfig: DataNotificationTargetConfig): MessageProducer {
        // The when has no else branch, so each configuration subtype must be handled here. For
        // REST, the resolved map is passed as headers rather than connection properties.
        return when (targetConfig) {
            is DataNotificationTargetConfig.Jms -> JmsMessageProducer(
                connectionFactoryName = targetConfig.connectionFactory,
                destinationName = targetConfig.destination,
                username = targetConfig.username.resolve(),
                password = targetConfig.password.resolve(),
                properties = targetConfig.properties.resolve()
            )
            is DataNotificationTargetConfig.Kafka -> KafkaMessageProducer(
                topic = targetConfig.topic,
                key = targetConfig.key,
                properties = targetConfig.properties.resolve()
            )
            is DataNotificationTargetConfig.Rest -> RestMessageProducer(
                url = targetConfig.url,
                timeout = targetConfig.timeout,
                headers = targetConfig.properties.resolve()
            )
        }
    }

    /**
     * A null secret stays null. An absent JMS username or password therefore leads to an
     * unauthenticated connection.
     */
    private fun Secret?.resolve(): String? =
        this?.let { secretsManagementService.resolveSecretData(secretContext, it).toUnredactedString() }

    private fun MaybeSecret?.resolve(): String? = when (this) {
        null -> null
        is MaybeSecret.NonSecret -> this.value
        is MaybeSecret.ActualSecret -> this.value.resolve()
    }

    private fun Map<String, MaybeSecret>.resolve(): Properties =
        Properties().apply {
            // Entries whose value resolves to null are skipped rather than set, because Properties
            // rejects null values.
            this@resolve.forEach {
                it.value.resolve()?.run {
                    setProperty(it.key, this)
                }
            }
        }

}
