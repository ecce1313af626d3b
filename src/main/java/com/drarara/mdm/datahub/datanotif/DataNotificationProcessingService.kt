/*
 * Runs one data notification as a series of steps, and each step reads and persists the repository
 * in its own work unit. openProcessing picks the pending instance that is due, as a retry, alone,
 * or squashed from several, and returns the id of the log row for that attempt, or null when
 * nothing should run. getProcessingConfig validates the notification and fixes what the later
 * steps need into a ProcessingConfig. queryRecords and sendMessage then work page by page on a
 * ProcessingProgress copy, and closeProcessing records the outcome. A SUSPENDING status marks a
 * kill request and is checked at every step.
 */
package com.drarara.mdm.datahub.datanotif

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.module.SimpleModule
import com.drarara.commons.mda.objmgr.IDValue
import com.drarara.commons.sql.meta.DBMeta
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.datanotif.DataNotificationException.CorruptedDataNotificationException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.InvalidDataNotificationException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.KilledDataNotificationException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.MessageProductionException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.QueryRecordsException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.TooManyRecordsException
import com.drarara.mdm.datahub.datanotif.producers.MessageProducer
import com.drarara.mdm.datahub.datanotif.validation.DataNotificationValidatorFactory
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataAccessParserProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordData
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordDataSerializer
import com.drarara.mdm.datahub.namedquery.NamedQueryService
import com.drarara.mdm.datahub.namedquery.bridge.NamedQueryFactory
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationExecutionStatus
import com.drarara.platform.repository.domain.repository.DataNotificationInstance
import com.drarara.platform.repository.domain.repository.DataNotificationLog
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.secrets.MaybeSecret
import java.math.BigDecimal
import java.sql.Connection
import java.time.Duration
import java.util.Date
import java.util.UUID
import javax.sql.DataSource
import kotlin.math.min
import kotlin.time.DurationUnit
import kotlin.time.measureTimedValue

/**
 * State moves between steps only in the ProcessingConfig and ProcessingProgress values that
 * callers pass back in; the fields hold helpers.
 */
class DataNotificationProcessingService(
  mdaProvider: IRepositoryConfiguredMDAProvider,
  private val repositoryDataSource: DataSource,
  private val logicalModelProvider: DataLocationLogicalModelProvider,
  private val dataAccessModelProvider: DataAccessModelProvider,
  private val dataAccessParserProvider: DataAccessParserProvider,
  private val repository: MDARepositorySupport,
  private val namedQueryService: NamedQueryService,
  private val dataNotificationValidatorFactory: DataNotificationValidatorFactory
) {

  private val log = DataNotificationLogger(DataNotificationProcessingService::class.java)
  private val namedQueryParamsSupport = NamedQueryParamsSupport()
  /**
   * Gives the work unit that each public method opens with use, so a step's repository changes are
   * persisted within that step's own unit.
   */
  private val workUnitFactory = WorkUnitFactory.forDataNotifications(mdaProvider)
  /**
   * Renders Message objects as indented JSON in sendMessage, with custom serializers for record
   * data and for dates.
   */
  private val objectMapper = ObjectMapper().apply {
    enable(SerializationFeature.INDENT_OUTPUT)
    SimpleModule().also {
      it.addSerializer(NamedQueryRecordData::class.java, NamedQueryRecordDataSerializer())
      it.addSerializer(Date::class.java, DataNotificationDateSerializer(Date::class.java))
    }.also {
      registerModule(it)
    }
  }

  /**
   * The finally block persists even on the early null returns, so the WAITING, SUSPENDED and
   * FAILED changes made below are saved. A non-null result is the log id that getProcessingConfig
   * and closeProcessing expect.
   */
  fun openProcessing(dataLocationName: String, dataNotificationName: String): IDValue? = workUnitFactory.workUnit.use { workUnit ->
    try {
      val notification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)

      // The code treats instances[0] as the one to run next, so the order given by sortedInstances
      // decides which instance is retried or squashed first.
      val instances = notification.sortedInstances
      if (instances.isEmpty()) {
        log.debug(notification, "no pending instance")
        // A kill requested with nothing left to process still ends suspended, as it does with
        // pending instances; a suspended notification stays suspended until it is resumed.
        if (notification.processingStatus == DataNotificationProcessingStatus.SUSPENDING) {
          notification.processingStatus = DataNotificationProcessingStatus.SUSPENDED
        } else if (notification.processingStatus != DataNotificationProcessingStatus.SUSPENDED) {
          notification.processingStatus = DataNotificationProcessingStatus.WAITING
        }
        return null
      } else {
        log.debug(notification, "${instances.size} pending instances")
        instances.forEachIndexed { i, ins ->
          log.debug(notification, " - ${ins.internalID}: attempt #${ins.attemptNumber}, highBatchId ${ins.highBatchID}, ts ${ins.nextExecutionTimestamp}")
        }
      }

      val firstInstance = instances[0]

      // A kill that arrives while instances are pending marks the last log of the first instance
      // KILLED, if it has one. The status then becomes SUSPENDED, so the check below returns null.
      if(notification.processingStatus == DataNotificationProcessingStatus.SUSPENDING) {
        log.debug(dataLocationName, dataNotificationName, "Data Notification has been killed, suspending it")

        notification.getLastLogOfInstance(firstInstance)?.let {
          it.executionStatus = DataNotificationExecutionStatus.KILLED
        }

        notification.processingStatus = DataNotificationProcessingStatus.SUSPENDED
      }
      if (notification.processingStatus == DataNotificationProcessingStatus.SUSPENDED) {
        log.debug(dataLocationName, dataNotificationName, "Data Notification is suspended")
        return null
      }

      val now = Date()
      // An instance that is not yet due is left unchanged. For example, a timestamp 30 seconds
      // ahead logs a retry in 30 seconds and returns null, and the next call tries again.
      if (firstInstance.nextExecutionTimestamp > now) {
        val nextRetry = Duration.between(now.toInstant(), firstInstance.nextExecutionTimestamp.toInstant()).seconds
        log.debug(notification, "pending instance will be processed later (next retry in $nextRetry seconds, at ${firstInstance.nextExecutionTimestamp})")
        return null
      }

      // A nonzero attemptNumber means the head instance already ran, so it is retried alone even
      // if other instances are waiting behind it. Otherwise one fresh instance starts at attempt
      // 1, and several fresh ones are merged into a new instance.
      val instance = when {
        firstInstance.attemptNumber != 0 -> {
          // With maxRetries 3, attempts #1 to #4 run, one initial and three retries. A later call
          // finds attemptNumber 4 greater than 3, marks the last log FAILED and suspends the
          // notification.
          if (firstInstance.attemptNumber > notification.maxRetries) {
            log.debug(notification, "first pending instance is a retry but max retries reached => suspended")
            notification.getLastLogOfInstance(firstInstance)?.run {
              executionStatus = DataNotificationExecutionStatus.FAILED
            }
            notification.processingStatus = DataNotificationProcessingStatus.SUSPENDED
            return null
          } else {
            log.debug(notification, "processing first pending instance (retry)")
            // A retry keeps the same instance with its batch range and timestamps, and only its
            // attempt counter goes up.
            firstInstance.apply {
              attemptNumber += 1
            }
          }
        }
        instances.size == 1 -> {
          firstInstance.apply {
            attemptNumber = 1
          }
        }
        else -> {
          val squashed = squashInstances(firstInstance, instances.drop(1))
          log.debug(notification, "${instances.size} instances squashed into a single instance (${squashed.internalID})")
          squashed
        }
      }

      log.debug(dataLocationName, dataNotificationName, "processing Data Notification Instance ${instance.internalID}, attempt #${instance.attemptNumber}")

      // A retried instance reuses and overwrites its earlier log row. A new or squashed instance
      // has no log yet, so it gets a new row whose logID comes from the database sequence.
      val dataNotificationLog = (notification.getLastLogOfInstance(instance)
        ?: notification.addDataNotificationLog().also { it.logID = nextLogId().toLong() })
        .also {
          it.dataNotificationInstance = instance
          it.attemptCount = instance.attemptNumber
          it.executionStatus = DataNotificationExecutionStatus.RUNNING
          it.triggerTimestamp = instance.triggerTimestamp
          it.lowBatchID = notification.lowBatchID
          // An integration batch that cannot be found gives a timestamp of Date(0), the epoch, not
          // an error.
          it.lowBatchTimestamp = repository.getIntegrationBatch(workUnit, notification.lowBatchID)?.batchSubmitDate ?: Date(0)
          it.highBatchID = instance.highBatchID
          it.highBatchTimestamp = repository.getIntegrationBatch(workUnit, instance.highBatchID)?.batchSubmitDate ?: Date(0)
          it.timestamp = Date()
          it.messageCount = 0
          it.recordCount = 0
          it.queryDuration = 0
          it.sendingDuration = 0
        }
      dataNotificationLog.idValue
    } finally {
        workUnit.persist()
    }
  }

  /**
   * The new instance keeps the first instance's nextExecutionTimestamp. Its highBatchID and
   * triggerTimestamp are overwritten by each later instance in turn, so they end with the last
   * one's values. For example, instances with high batch 10, 12 and 15 become one instance at
   * attempt 1 with high batch 15. Every original instance is removed.
   */
  private fun squashInstances(firstInstance: DataNotificationInstance, nextInstances: List<DataNotificationInstance>): DataNotificationInstance {
    return firstInstance.dataNotification.let { notification ->

      // Create a new instance that will replace the instances we are going to squash
      notification.addDataNotificationInstance().run {
        triggerTimestamp = firstInstance.triggerTimestamp
        nextExecutionTimestamp = firstInstance.nextExecutionTimestamp
        attemptNumber = 1
        // The first instance's highBatchID is read before that instance is removed from the
        // notification.
        highBatchID = firstInstance.highBatchID.also {
          notification.removeDataNotificationInstance(firstInstance)
        }

        nextInstances.forEach {
          triggerTimestamp = it.triggerTimestamp
          highBatchID = it.highBatchID
          notification.removeDataNotificationInstance(it)
        }

        this
      }
    }
  }

  /**
   * Writes the final progress onto the log and updates the instance. The status is not changed
   * here; PROCESSING or SUSPENDING remains until the next openProcessing. Persist is reached only
   * if nothing above it throws.
   */
  fun closeProcessing(dataLocationName: String, dataNotificationName: String, internalLogID: IDValue, progress: ProcessingProgress): ProcessingProgress = workUnitFactory.workUnit.use { workUnit ->
    val notification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
    // This local log, the DataNotificationLog row, hides the logger field within this method.
    val log = workUnit.getObjectByID(DataNotificationLog::class.java, internalLogID)
      ?: throw CorruptedDataNotificationException(dataLocationName, dataNotificationName, "log $internalLogID not found")

    val instance = log.dataNotificationInstance ?: throw CorruptedDataNotificationException(dataLocationName, dataNotificationName, "instance removed for log $internalLogID")
    // A kill request turns any reported status, SUCCEEDED included, into KILLED. The success
    // branch below is then skipped, so the low batch does not move and the instance stays pending.
    val p = when (notification.processingStatus) {
      DataNotificationProcessingStatus.SUSPENDING -> progress.copy(executionStatus = DataNotificationExecutionStatus.KILLED)
      else -> progress
    }

    with(log) {
      executionStatus = p.executionStatus
      timestamp = Date()
      messageCount = p.messagesCount
      recordCount = p.recordsCount
      queryDuration = p.queryDuration
      sendingDuration = p.sendingDuration
      errorMessage = p.errorMessage
    }

    when {
      // On success the next run starts from this instance's high batch, and the instance is
      // removed, which ends its retries.
      p.executionStatus == DataNotificationExecutionStatus.SUCCEEDED -> {
        notification.apply {
          lowBatchID = instance.highBatchID
          lastExecutionTimestamp = instance.nextExecutionTimestamp
        }

        notification.removeDataNotificationInstance(instance)
      }
      // A failure with a retry date moves the instance to that date. A failure without one leaves
      // the instance as it is, and because attemptNumber is nonzero the next openProcessing treats
      // it as a retry that is already due.
      p.retryDate != null -> {
        instance.apply {
          nextExecutionTimestamp = p.retryDate
        }
      }
    }

    workUnit.persist()

    p
  }

  /**
   * All validation and lookups come before the status change, so a throw here leaves
   * processingStatus as it was, even though finally still persists.
   */
  fun getProcessingConfig(dataLocationName: String, dataNotificationName: String, internalLogID: IDValue): ProcessingConfig = workUnitFactory.workUnit.use { workUnit ->
    try {
      val notification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)

      val issues = dataNotificationValidatorFactory.createValidator().validate(notification)
      if (issues.isNotEmpty()) {
        throw InvalidDataNotificationException(
          dataLocationName,
          dataNotificationName,
          issues.joinToString(separator = "\n\t- ", prefix = "\n\t- ") { it.message }
        )
      }

      val log = workUnit.getObjectByID(DataNotificationLog::class.java, internalLogID)
        ?: throw CorruptedDataNotificationException(dataLocationName, dataNotificationName, "log $internalLogID not found")

      val instance = log.dataNotificationInstance ?: throw CorruptedDataNotificationException(dataLocationName, dataNotificationName, "instance removed for log $internalLogID")

      // A null lowBatchID cannot be turned into a batch range, so it is rejected here, after the
      // validator's own issues are reported.
      val lowBatchId: Long = notification.lowBatchID
        ?: throw InvalidDataNotificationException(dataLocationName, dataNotificationName, "No LowBatchId configured for this Data Notification")

      val namedQuery = namedQueryVariant(notification)
      val namedQueryParams = namedQueryParamsSupport.namedQueryParams(
        notification,
        namedQuery,
        lowBatchId,
        log.lowBatchTimestamp,
        instance.highBatchID,
        log.highBatchTimestamp,
        instance.triggerTimestamp
      )

      // PROCESSING is set only once every check has passed and the named query and parameters are
      // resolved.
      notification.processingStatus = DataNotificationProcessingStatus.PROCESSING

      // runAsUser falls back to a fixed internal user name, and recordsPerMessage becomes
      // Int.MAX_VALUE when it is not set.
      ProcessingConfig(
        notification.dataLocation.name,
        notification.name,
        log.logID,
        instance.internalID,
        notification.runAsUser ?: "\$\$internal\$\$",
        notification.maxRetries,
        notification.retryInterval,
        instance.attemptNumber,
        lowBatchId,
        log.lowBatchTimestamp,
        instance.highBatchID,
        log.highBatchTimestamp,
        instance.triggerTimestamp,
        notification.isNotifyOnEmptyDataset,
        recordsPerMessage(notification),
        notification.rootRecordsLimit,
        namedQuery,
        namedQueryParams,
        target(notification)
      )
    } finally {
      workUnit.persist()
    }
  }

  /**
   * Reads the status in a fresh work unit and never persists. It runs before each query and send,
   * so a kill takes effect between pages rather than mid-message.
   */
  private fun assertNotKilled(dataLocationName: String, dataNotificationName: String) {
    workUnitFactory.workUnit.use { workUnit ->
      val notification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
      if(notification.processingStatus == DataNotificationProcessingStatus.SUSPENDING) {
        throw KilledDataNotificationException(dataLocationName, dataNotificationName)
      }
    }
  }

  /**
   * Paging works like this with recordsPerMessage 100 and rootRecordsLimit 250. Page 1 queries
   * offset 0 for 100 rows. Page 3 queries offset 200 for min(300, 250) - 200 = 50 rows. Each query
   * asks for one row more than it needs. With recordsPerMessage at Int.MAX_VALUE, page 1 asks for
   * rootRecordsLimit rows, so there is only ever one page.
   */
  fun queryRecords(config: ProcessingConfig, progress: ProcessingProgress): ProcessingProgress {
    assertNotKilled(config.dataLocationName, config.dataNotificationName)
    try {
      val pageNumber = progress.currentPageNumber + 1

      val offset = (pageNumber - 1) * config.recordsPerMessage

      // size of the page, capped so that no more than rootRecordsLimit records are queried in total
      val numberToQuery = min(pageNumber * config.recordsPerMessage, config.rootRecordsLimit) - (pageNumber - 1) * config.recordsPerMessage

      log.debug(config.dataLocationName, config.dataNotificationName, "querying $numberToQuery records (page #$pageNumber) (named query ${config.namedQuery.name()}) from batch ${config.lowBatchId} to batch ${config.highBatchId}")
      val queryContext = DataAccessContext.getContext(
        DataLocationName.valueOf(config.dataLocationName),
        config.namedQuery.rootEntity().entityName(),
        config.namedQuery.rootViewType()).let {
        QueryContext.create(it)
      }

      val (records, duration) = measureTimedValue {
        namedQueryService.queryRecords(
          queryContext,
          config.namedQuery,
          config.namedQueryParams,
          config.namedQuery.filterCondition(),
          config.namedQuery.sortCriteria(),
          offset,
          numberToQuery + 1  // trick to detect end of set without doing an extra query
        )
      }

      log.debug(config.dataLocationName, config.dataNotificationName, " ... ${records.size} record(s) retrieved")

      // If the extra row comes back on a page capped by the limit, for example 51 rows at offset
      // 200 against 250, more records exist than allowed, and the run fails instead of sending a
      // partial set.
      if (offset + records.size > config.rootRecordsLimit) {
        throw TooManyRecordsException(config.dataLocationName, config.dataNotificationName, config.lowBatchId, config.highBatchId, config.rootRecordsLimit)
      }

      // detect last element
      val (isLastPage, pageElements) = if (records.size <= numberToQuery) {
        Pair(true, records)
      } else {
        // The extra row only shows that another page exists; it is queried again as the first row
        // of the next page.
        Pair(false, records.dropLast(1))
      }

      // recordsCount is derived from the offset and is not summed, so it is the total number of
      // records fetched up to and including this page.
      return progress.copy(
        isLastPage = isLastPage,
        currentPageNumber = pageNumber,
        records = pageElements,
        recordsCount = offset + pageElements.size,
        queryDuration = progress.queryDuration + duration.toInt(DurationUnit.MILLISECONDS)
      )

    } catch (e: DataNotificationException) {
      // Exceptions that are already DataNotificationException pass through unchanged, and any
      // other failure is wrapped with the notification's names.
      throw e
    } catch (e: Exception) {
      throw QueryRecordsException(config.dataLocationName, config.dataNotificationName, e)
    }
  }

  /**
   * Needs a progress that has been through queryRecords. It builds one JSON message from the
   * current page and hands it to the producer. Serialization and producer failures alike become
   * MessageProductionException.
   */
  fun sendMessage(
    config: ProcessingConfig,
    progress: ProcessingProgress,
    producer: MessageProducer
  ): ProcessingProgress {
    checkNotNull(progress.records) { "No record in progress, sendMessages() was probably called before queryRecords()" }
    assertNotKilled(config.dataLocationName, config.dataNotificationName)
    
    // Only an empty first page is skipped. When notifyOnEmptyDataSet is set, one message with an
    // empty record list is sent instead.
    if (progress.currentPageNumber == 1 && progress.records.isEmpty() && !config.notifyOnEmptyDataSet) {
      log.debug(config.dataLocationName, config.dataNotificationName, "no message sent as the DataSet is empty and NotifyOnEmptyDataSet is not set")
      // No message is counted, and shouldContinue false signals that processing should stop.
      return progress.copy(shouldContinue = false)
    }

    try {
      log.debug(config.dataLocationName, config.dataNotificationName, "sending one message to ${config.targetConfig}")
      val (_, duration) = measureTimedValue {
        val content = with(config) {
          Message(
              Message.Metadata(
                  dataLocationName,
                  dataNotificationName,
                  dataNotificationLogId,
                  attemptNumber,
                  lowBatchId,
                  lowBatchTimestamp,
                  highBatchId,
                  highBatchTimestamp,
                  notificationTriggerTimestamp,
                  progress.currentPageNumber,
                  progress.isLastPage
              ),
              progress.records
          )
        }.let {
          objectMapper.writeValueAsString(it)
        }
        log.trace(config.dataLocationName, config.dataNotificationName) { "message content: $content" }
        producer.sendMessage(content)
      }

      return progress.copy(
        messagesCount = progress.messagesCount + 1,
        sendingDuration = progress.sendingDuration + duration.toInt(DurationUnit.MILLISECONDS)
      )
    } catch (e: Exception) {
      throw MessageProductionException(config.dataLocationName, config.dataNotificationName, e)
    }
  }

  /**
   * Sets SUSPENDED directly and skips the SUSPENDING kill path. DataNotificationException is
   * logged and swallowed, and other exceptions propagate.
   */
  fun suspendNotification(dataLocationName: String, dataNotificationName: String) {
    try {
      workUnitFactory.workUnit.use { workUnit ->
        val notification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
        notification.processingStatus = DataNotificationProcessingStatus.SUSPENDED
        workUnit.persist()
      }
    } catch (e: DataNotificationException) {
      log.error(dataLocationName, dataNotificationName, "cannot suspend Data Notification", e)
    }
  }

  /**
   * Finds the named query by name in the location's logical model, then builds its variant for the
   * configured view type. The view type is mapped by enum constant name, so valueOf throws
   * IllegalArgumentException when DataAccessViewType has no constant of that name.
   */
  private fun namedQueryVariant(dataNotification: DataNotification): NamedQuery {
    val model = logicalModelProvider.getLogicalModel(dataNotification.dataLocation.dataLocationName)
    val namedQuery = model.namedQueries.find { it.name() == dataNotification.namedQuery } ?: run {
      throw InvalidDataNotificationException(
        dataNotification.dataLocation.name,
        dataNotification.name,
        "Named Query ${dataNotification.namedQuery} does not exist in the model"
      )
    }
    return with(dataNotification.dataLocation) {
      NamedQueryFactory(
        dataLocationName,
        dataAccessModelProvider.getDataModel(dataLocationName),
        dataAccessParserProvider.getDataAccessParser(dataLocationName)
      )
    }.toNamedQueryVariant(namedQuery, DataAccessViewType.valueOf(dataNotification.namedQueryViewType.name)).orElseThrow {
      InvalidDataNotificationException(
        dataNotification.dataLocation.name,
        dataNotification.name,
        "No Named Query variant for View Type ${dataNotification.namedQueryViewType}"
      )
    }
  }

  /**
   * Null means no paging limit, Int.MAX_VALUE. Zero or a negative value is rejected, because
   * queryRecords would then ask for no rows.
   */
  private fun recordsPerMessage(dataNotification: DataNotification): Int = dataNotification.recordsPerMessage?.run {
    if (this <= 0) {
      throw InvalidDataNotificationException(
        dataNotification.dataLocation.name,
        dataNotification.name,
        "RecordsPerMessage should be > 0"
      )
    }
    this
  } ?: Int.MAX_VALUE

  /**
   * Required settings are taken with !!, so a missing target type, destination, topic, URL,
   * timeout or property list throws NullPointerException here. The JMS connection factory defaults
   * to "ConnectionFactory", and the Kafka key defaults to the notification name.
   */
  private fun target(dataNotification: DataNotification): DataNotificationTargetConfig = when (dataNotification.targetType!!) {
    DataNotificationTargetType.JMS -> DataNotificationTargetConfig.Jms(
      dataNotification.connectionFactory ?: "ConnectionFactory",
      dataNotification.jmsTargetDestination!!,
      dataNotification.jmsTargetUsernameMaybeSecret,
      dataNotification.jmsTargetPasswordSecret,
      dataNotification.targetProperties!!.toProperties()
    )
    DataNotificationTargetType.KAFKA -> DataNotificationTargetConfig.Kafka(
      dataNotification.kafkaTargetTopic!!,
      dataNotification.kafkaTargetKey ?: dataNotification.name,
      dataNotification.targetProperties!!.toProperties()
    )
    DataNotificationTargetType.REST -> DataNotificationTargetConfig.Rest(
      dataNotification.restTargetRequestUrl!!,
      dataNotification.restTargetHTTPTimeout!!,
      dataNotification.targetProperties!!.toProperties()
    )
  }

  /**
   * Takes the next value of sequence SEQ_DATANOTIFLOGID through the repository database's dialect
   * and closes the connection it opened.
   */
  private fun nextLogId(): BigDecimal {
    var conn: Connection? = null
    return try {
      conn = repositoryDataSource.connection
      DBMeta.getMeta(repositoryDataSource).dialect.nextSeqVal(repositoryDataSource, "SEQ_DATANOTIFLOGID")
    } finally {
      conn?.close()
    }
  }

  /**
   * With associate, a duplicate property name keeps only the value of the last such property.
   */
  private fun Collection<DataNotificationTargetProperty>.toProperties(): Map<String, MaybeSecret> = associate {
    Pair(it.propertyName, it.propertyValueMaybeSecret)
  }

  /**
   * Built once per attempt by getProcessingConfig and then only read by queryRecords and
   * sendMessage, so settings changed in the repository mid-run do not affect this attempt.
   */
  data class ProcessingConfig(
    val dataLocationName: String,
    val dataNotificationName: String,

    val dataNotificationLogId: Long,
    val instanceId: UUID,

    val runAsUser: String,
    val maxRetries: Int,
    val retryInterval: Int,
    val attemptNumber: Int,

    val lowBatchId: Long,
    val lowBatchTimestamp: Date,
    val highBatchId: Long,
    val highBatchTimestamp: Date,

    val notificationTriggerTimestamp: Date,

    val notifyOnEmptyDataSet: Boolean,
    val recordsPerMessage: Int,
    val rootRecordsLimit: Int,

    val namedQuery: NamedQuery,
    val namedQueryParams: Map<String, TypedData>,

    val targetConfig: DataNotificationTargetConfig
  )


  /**
   * Serialized by objectMapper. Because no Kotlin module is registered, Jackson reads getters, so
   * isLastPage appears as lastPage in the JSON.
   */
  data class Message(
    val metadata: Metadata,
    val records: List<NamedQueryRecordData>
  ) {
    /**
     * pageNumber counts from 1, and isLastPage tells the receiver that no further message belongs
     * to this attempt.
     */
    data class Metadata(
      val dataLocationName: String,
      val notificationName: String,
      val notificationLogId: Long,
      val notificationAttempts: Int,
      val lowBatchId: Long,
      val lowBatchTimestamp: Date,
      val highBatchId: Long,
      val highBatchTimestamp: Date,
      val notificationTriggerTimestamp: Date,
      val pageNumber: Int,
      val isLastPage: Boolean
    )
  }

  /**
   * The default value is the state before the first query. Each step returns a modified copy, and
   * closeProcessing stores the final one on the log.
   */
  data class ProcessingProgress(
    val shouldContinue: Boolean = true,  // process next message
    val isLastPage: Boolean = false,  // when true, the dataset has been fully queried, stop when last message has been sent

    val currentPageNumber: Int = 0,

    val records: List<NamedQueryRecordData>? = null,  // last page retrieved, null before the first query

    val executionStatus: DataNotificationExecutionStatus = DataNotificationExecutionStatus.RUNNING,
    val retryDate: Date? = null,
    val errorMessage: String? = null,

    val recordsCount: Int = 0,
    val messagesCount: Int = 0,

    val queryDuration: Int = 0,  // total time spent querying, in ms
    val sendingDuration: Int = 0  // total time spent sending, in ms
  )

  /**
   * A run ends in success, in a temporary failure carrying its retry number, retry date and cause,
   * or in a final failure carrying only its cause.
   */
  sealed class ProcessingResult {
    object Success : ProcessingResult()
    class TemporaryFailure(val retryNumber: Int, val retryDate: Date, val cause: Throwable) : ProcessingResult()
    class Failure(val cause: Throwable) : ProcessingResult()
  }
}
