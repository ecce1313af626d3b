/*
 * Converts data notification definitions between REST metadata objects and the repository objects
 * held by a data location, and keeps a runtime notification service in step with those
 * definitions. fromMdaObject builds a full metadata snapshot. toMdaObject overwrites every stored
 * field, while mergeToMdaObject writes only the fields the metadata reports as set. The execute
 * hooks unregister a notification by location and name before an update or deletion, and register
 * it after a creation or update. Secret-bearing values are converted through the secrets service
 * under one shared secret context before they are stored as strings.
 */
package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata.NamedQueryParam
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata.Target.Jms
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata.Target.Kafka
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata.Target.Rest
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationStatusMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationStatusMetadata.DataNotificationLog
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.mdm.datahub.datanotif.DataNotificationService
import com.drarara.mdm.datahub.datanotif.DataNotificationService.ResumeMode
import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService

/**
 * Binds the generic data location resource manager to DataNotification; mdaProvider goes only to
 * the base class, while the notification and secrets services are kept for lifecycle calls and
 * secret conversion.
 */
class DataNotificationRestManager(mdaProvider: IRepositoryConfiguredMDAProvider,
    private val dataNotificationService: DataNotificationService,
    private val secretsService: SecretsManagementService) :
    AbstractDataLocationResourceManager<DataNotificationMetadata, DataNotification>(mdaProvider, DataNotification::class.java) {

    /**
     * One context shared by both maybeSecretStringValue helpers, so every secret written by
     * toMdaObject and mergeToMdaObject is converted under the DataNotification secret usage.
     */
    private val secretContext = SecretContext(DataNotification.SECRET_USAGE)

    /**
     * The JMS, Kafka and REST sub-objects are always created, even when all their values are null,
     * so callers get empty blocks rather than missing ones.
     */
    override fun fromMdaObject(dataNotification: DataNotification): DataNotificationMetadata {
        return DataNotificationMetadata().also {
            it.name = dataNotification.name
            it.description = dataNotification.description
            it.lowBatchId = dataNotification.lowBatchID
            it.triggerActive = dataNotification.isTriggerActive
            it.triggerType = dataNotification.triggerType
            it.watchedEntities = dataNotification.watchedEntitiesSet
            it.namedQuery = dataNotification.namedQuery
            it.namedQueryViewType = dataNotification.namedQueryViewType
            // Query params become a map keyed by parameter name and sorted by key; associate keeps
            // the last entry for a repeated name, so params a=1 then a=2 read back as a -> 2.
            it.namedQueryParams = dataNotification.queryParams
                .associate { param ->
                    param.paramName to NamedQueryParam(param.paramType, param.paramValue)
                }
                .toSortedMap()
            it.runAsUser = dataNotification.runAsUser
            it.rootRecordsLimit = dataNotification.rootRecordsLimit
            it.notifyOnEmptyDataset = dataNotification.isNotifyOnEmptyDataset
            it.recordsPerMessage = dataNotification.recordsPerMessage
            it.maxRetries = dataNotification.maxRetries
            it.retryInterval = dataNotification.retryInterval
            it.cronExpression = dataNotification.cronExpression
            it.targetType = dataNotification.targetType
            // A property whose value is null keeps its key with a null value instead of being
            // dropped; sorting gives a stable order by property name.
            it.targetProperties = dataNotification.targetProperties.associate { prop ->
                prop.propertyName to prop.propertyValueMaybeSecret?.let { maybeSecret -> MaybeSecretRepresentation.fromMaybeSecret(maybeSecret) }
            }.toSortedMap()
            it.jms = Jms().also { jms ->
                jms.destination = dataNotification.jmsTargetDestination
                jms.username = dataNotification.jmsTargetUsernameMaybeSecret?.let { secret -> MaybeSecretRepresentation.fromMaybeSecret(secret) }
                // The password comes from a secret-typed getter and is exposed as a
                // SecretRepresentation, whereas the username may be plain or secret.
                jms.password = dataNotification.jmsTargetPasswordSecret?.let { secret -> SecretRepresentation.fromSecret(secret) }
            }
            it.kafka = Kafka().also { kafka ->
                kafka.topic = dataNotification.kafkaTargetTopic
                kafka.key = dataNotification.kafkaTargetKey
            }
            it.rest = Rest().also { rest ->
                rest.requestUrl = dataNotification.restTargetRequestUrl
                rest.httpTimeout = dataNotification.restTargetHTTPTimeout
            }
            // Read-only from this class: neither toMdaObject nor mergeToMdaObject writes
            // processingStatus back.
            it.processingStatus = dataNotification.processingStatus
        }
    }

    /**
     * Full replacement: any field missing from the metadata ends up null, false or empty rather
     * than keeping its old value.
     */
    override fun toMdaObject(dataNotificationMetadata: DataNotificationMetadata, dataNotification: DataNotification) {
        dataNotification.name = dataNotificationMetadata.name
        dataNotification.description = dataNotificationMetadata.description
        dataNotification.lowBatchID = dataNotificationMetadata.lowBatchId
        // A missing flag is stored as false, not left unchanged.
        dataNotification.isTriggerActive = dataNotificationMetadata.triggerActive ?: false
        dataNotification.triggerType = dataNotificationMetadata.triggerType
        dataNotification.watchedEntitiesSet = dataNotificationMetadata.watchedEntities ?: emptySet()
        dataNotification.namedQuery = dataNotificationMetadata.namedQuery
        dataNotification.namedQueryViewType = dataNotificationMetadata.namedQueryViewType

        // Existing params are cleared first so the stored list matches the metadata exactly;
        // without this every save would append another copy of each param. A null map leaves the
        // list empty.
        dataNotification.removeAllQueryParams()
        dataNotificationMetadata.namedQueryParams?.forEach { (name, queryParam) ->
            val param = dataNotification.addDataNotificationNamedQueryParam()
            param.paramName = name
            param.paramType = queryParam.type
            param.paramValue = queryParam.value
        }

        dataNotification.runAsUser = dataNotificationMetadata.runAsUser
        dataNotification.rootRecordsLimit = dataNotificationMetadata.rootRecordsLimit
        dataNotification.isNotifyOnEmptyDataset = dataNotificationMetadata.notifyOnEmptyDataset ?: false
        dataNotification.recordsPerMessage = dataNotificationMetadata.recordsPerMessage
        dataNotification.maxRetries = dataNotificationMetadata.maxRetries
        dataNotification.retryInterval = dataNotificationMetadata.retryInterval
        dataNotification.cronExpression = dataNotificationMetadata.cronExpression
        dataNotification.targetType = dataNotificationMetadata.targetType

        // Cleared and rebuilt like the query params; each value is converted through the secrets
        // service and stored in its string form.
        dataNotification.removeAllTargetProperties()
        dataNotificationMetadata.targetProperties?.forEach { (name, maybeSecretRepresentation) ->
            val property = dataNotification.addDataNotificationTargetProperty()
            property.propertyName = name
            property.propertyValue = maybeSecretRepresentation.maybeSecretStringValue()
        }

        val jms = dataNotificationMetadata.jms
        dataNotification.jmsTargetDestination = jms?.destination
        // When jms is null the safe call yields a null receiver, the nullable extension returns
        // null, and destination, username and password are all cleared.
        dataNotification.jmsTargetUsername = jms?.username.maybeSecretStringValue()
        // This call resolves to the public SecretRepresentation extension, so the password is
        // always stored in the actual-secret form, never as a plain value.
        dataNotification.jmsTargetPassword = jms?.password.maybeSecretStringValue()

        val kafka = dataNotificationMetadata.kafka
        dataNotification.kafkaTargetTopic = kafka?.topic
        dataNotification.kafkaTargetKey = kafka?.key

        val rest = dataNotificationMetadata.rest
        dataNotification.restTargetRequestUrl = rest?.requestUrl
        dataNotification.restTargetHTTPTimeout = rest?.httpTimeout
    }

    /**
     * Notifications are held by their data location; listing, adding and removing all go through
     * it.
     */
    override fun getMdaObjects(dataLocation: DataLocation): Collection<DataNotification> {
        return dataLocation.dataNotifications
    }

    override fun removeMdaObject(dataLocation: DataLocation, dataNotification: DataNotification) {
        dataLocation.removeDataNotification(dataNotification)
    }

    override fun createMdaObject(dataLocation: DataLocation): DataNotification {
        return dataLocation.addDataNotification()
    }

    // Applies only the fields that were explicitly set in the metadata
    override fun mergeToMdaObject(dataNotificationMetadata: DataNotificationMetadata,
                                  dataNotification: DataNotification) {
        // isSet takes the property name as a string literal, so renaming a metadata property
        // without changing these literals stops that field from merging.
        if (dataNotificationMetadata.isSet("name")) dataNotification.name = dataNotificationMetadata.name
        if (dataNotificationMetadata.isSet("description")) dataNotification.description = dataNotificationMetadata.description
        if (dataNotificationMetadata.isSet("lowBatchId")) dataNotification.lowBatchID = dataNotificationMetadata.lowBatchId
        // Set to null means false, as in toMdaObject; not set means the stored value is kept.
        if (dataNotificationMetadata.isSet("triggerActive")) dataNotification.isTriggerActive = dataNotificationMetadata.triggerActive ?: false
        if (dataNotificationMetadata.isSet("triggerType")) dataNotification.triggerType = dataNotificationMetadata.triggerType
        if (dataNotificationMetadata.isSet("watchedEntities")) dataNotification.watchedEntitiesSet = dataNotificationMetadata.watchedEntities ?: emptySet()
        if (dataNotificationMetadata.isSet("namedQuery")) dataNotification.namedQuery = dataNotificationMetadata.namedQuery
        if (dataNotificationMetadata.isSet("namedQueryViewType")) dataNotification.namedQueryViewType = dataNotificationMetadata.namedQueryViewType

        // A set map replaces the stored params wholesale; an explicit null clears them all, since
        // nothing is added after the removal.
        if (dataNotificationMetadata.isSet("namedQueryParams")) {
            dataNotification.removeAllQueryParams()
            dataNotificationMetadata.namedQueryParams?.forEach { (name, queryParam) ->
                val param = dataNotification.addDataNotificationNamedQueryParam()
                param.paramName = name
                param.paramType = queryParam.type
                param.paramValue = queryParam.value
            }
        }
        if (dataNotificationMetadata.isSet("runAsUser")) dataNotification.runAsUser = dataNotificationMetadata.runAsUser
        if (dataNotificationMetadata.isSet("rootRecordsLimit")) dataNotification.rootRecordsLimit = dataNotificationMetadata.rootRecordsLimit
        if (dataNotificationMetadata.isSet("notifyOnEmptyDataset")) dataNotification.isNotifyOnEmptyDataset = dataNotificationMetadata.notifyOnEmptyDataset ?: false
        if (dataNotificationMetadata.isSet("recordsPerMessage")) dataNotification.recordsPerMessage = dataNotificationMetadata.recordsPerMessage
        if (dataNotificationMetadata.isSet("maxRetries")) dataNotification.maxRetries = dataNotificationMetadata.maxRetries
        if (dataNotificationMetadata.isSet("retryInterval")) dataNotification.retryInterval = dataNotificationMetadata.retryInterval
        if (dataNotificationMetadata.isSet("cronExpression")) dataNotification.cronExpression = dataNotificationMetadata.cronExpression
        if (dataNotificationMetadata.isSet("targetType")) dataNotification.targetType = dataNotificationMetadata.targetType

        // Same wholesale replacement as the query params, with values converted through the
        // secrets service.
        if (dataNotificationMetadata.isSet("targetProperties")) {
            dataNotification.removeAllTargetProperties()
            dataNotificationMetadata.targetProperties?.forEach { (name, maybeSecretRepresentation) ->
                val property = dataNotification.addDataNotificationTargetProperty()
                property.propertyName = name
                property.propertyValue = maybeSecretRepresentation.maybeSecretStringValue()
            }
        }

        // Only sub-fields set inside the block are written: a request whose jms block sets just
        // the destination updates it and keeps the stored username and password.
        if (dataNotificationMetadata.isSet("jms")) {
            // A set but null block is replaced by a new Jms(), so the per-field checks below run
            // without a null check.
            val jms = dataNotificationMetadata.jms ?: Jms()
            if (jms.isSet("destination")) dataNotification.jmsTargetDestination = jms.destination
            if (jms.isSet("username")) dataNotification.jmsTargetUsername = jms.username.maybeSecretStringValue()
            if (jms.isSet("password")) dataNotification.jmsTargetPassword = jms.password.maybeSecretStringValue()
        }

        if (dataNotificationMetadata.isSet("kafka")) {
            // Same per-field rule as the JMS block, applied to topic and key.
            val kafka = dataNotificationMetadata.kafka ?: Kafka()
            if (kafka.isSet("topic")) dataNotification.kafkaTargetTopic = kafka.topic
            if (kafka.isSet("key")) dataNotification.kafkaTargetKey = kafka.key
        }

        if (dataNotificationMetadata.isSet("rest")) {
            // Same per-field rule, applied to the request URL and HTTP timeout.
            val rest = dataNotificationMetadata.rest ?: Rest()
            if (rest.isSet("requestUrl")) dataNotification.restTargetRequestUrl = rest.requestUrl
            if (rest.isSet("httpTimeout")) dataNotification.restTargetHTTPTimeout = rest.httpTimeout
        }
    }

    /**
     * Unregisters before removal, while the stored object still carries both its location name and
     * its own name.
     */
    override fun executeBeforeDeletion(mdaObject: DataNotification) {
        val dataLocationName = mdaObject.dataLocation.name
        val dataNotificationName = mdaObject.name
        dataNotificationService.unregisterDataNotification(dataLocationName, dataNotificationName)
    }

    /**
     * Registers only after creation, once the stored object carries the names the service is
     * given.
     */
    override fun executeAfterCreation(mdaObject: DataNotification) {
        val dataLocationName = mdaObject.dataLocation.name
        val dataNotificationName = mdaObject.name
        dataNotificationService.registerDataNotification(dataLocationName, dataNotificationName)
    }

    /**
     * Names are read from the object at each hook, so if the name changes between this call and
     * executeAfterUpdate, the old name is unregistered and the new one registered.
     */
    override fun executeBeforeUpdate(mdaObject: DataNotification) {
        val dataLocationName = mdaObject.dataLocation.name
        val dataNotificationName = mdaObject.name
        dataNotificationService.unregisterDataNotification(dataLocationName, dataNotificationName)
    }

    override fun executeAfterUpdate(mdaObject: DataNotification) {
        val dataLocationName = mdaObject.dataLocation.name
        val dataNotificationName = mdaObject.name
        dataNotificationService.registerDataNotification(dataLocationName, dataNotificationName)
    }

    /**
     * requireMdaObject looks the notification up by name within the location; the log section of
     * the result is null when there is no last log entry.
     */
    fun getStatus(dataLocation: DataLocation, name: String): DataNotificationStatusMetadata {
        val dataNotification = requireMdaObject(dataLocation, name)
        val processingStatus = dataNotification.processingStatus
        val triggerActive = dataNotification.isTriggerActive
        val lowBatchID = dataNotification.lowBatchID
        val lastDataNotificationLog = dataNotification.lastDataNotificationLog
        val log = lastDataNotificationLog?.let {
            // Arguments are positional, so their order must match the DataNotificationLog
            // constructor.
            DataNotificationLog(it.logID, it.executionStatus, it.timestamp, it.errorMessage, it.lowBatchID,
                it.highBatchID, it.attemptCount, it.recordCount, it.messageCount, it.queryDuration, it.sendingDuration)
        }
        return DataNotificationStatusMetadata(processingStatus, triggerActive, lowBatchID, log)
    }

    /**
     * kill and resume pass the names straight to the service, without a repository lookup here.
     */
    fun kill(dataLocationName: String, dataNotificationName: String) {
        dataNotificationService.killDataNotification(dataLocationName, dataNotificationName)
    }

    fun resume(dataLocationName: String, dataNotificationName: String, mode: ResumeMode) {
        dataNotificationService.resumeDataNotification(dataLocationName, dataNotificationName, mode)
    }

    /**
     * Public, unlike the MaybeSecretRepresentation variant below; the resolved secret is always
     * wrapped as ActualSecret, and a null receiver gives null so an absent password clears the
     * stored value.
     */
    fun SecretRepresentation?.maybeSecretStringValue() = this?.let {
        MaybeSecret.ActualSecret(it.toSecret(secretsService, secretContext)).toString()
    }

    /**
     * toMaybeSecret returns the value either plain or as a secret, and its string form is what
     * gets stored on the notification; a null receiver yields null.
     */
    private fun MaybeSecretRepresentation?.maybeSecretStringValue() = this?.let {
        it.toMaybeSecret(secretsService, secretContext).toString()
    }
}
