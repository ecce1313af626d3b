/*
 * Drains a Data Notification's queue one instance at a time. Each instance is opened through the
 * processing service and its config is loaded. Its records are then fetched and sent page by page
 * through a message producer while a user security context is set. The instance's outcome is
 * folded into a ProcessingProgress value that the finally block hands to closeProcessing, and a
 * KILLED or FAILED outcome also suspends the notification. Failures are split into retryable,
 * terminal and unexpected cases. Processing stops at the first failure or when openProcessing
 * finds nothing left.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.mdm.datahub.datanotif.DataNotificationException.InvalidDataNotificationException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.KilledDataNotificationException
import com.drarara.mdm.datahub.datanotif.DataNotificationException.UnrecoverableException
import com.drarara.mdm.datahub.datanotif.DataNotificationProcessingService.ProcessingConfig
import com.drarara.mdm.datahub.datanotif.DataNotificationProcessingService.ProcessingProgress
import com.drarara.mdm.datahub.datanotif.DataNotificationProcessingService.ProcessingResult
import com.drarara.mdm.datahub.datanotif.producers.DataNotificationMessageProducerFactory
import com.drarara.mdm.datahub.datanotif.producers.MessageProducer
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.platform.repository.domain.repository.DataNotificationExecutionStatus
import java.util.Date
import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * Handles the processing of a Data Notification Instance in the queue.
 * Delegates all DB operations to the [DataNotificationProcessingService] and message production
 * to the provided [MessageProducer].
 */
class DataNotificationProcessor(
    private val processingService: DataNotificationProcessingService,
    private val messageProducerFactory: DataNotificationMessageProducerFactory
) {

    private val logger = DataNotificationLogger(DataNotificationProcessor::class.java)

    /**
     * Method to invoke to process any Data Notification Instances awaiting processing for a
     * Data Notification.
     * This method pops the next Data Notification Instance from the queue and processes it if any.
     * It repeats this until the queue is empty or the processing of an instance fails.
     * @param dataLocationName name of the Data Location the Data Notification belongs to.
     * @param dataNotificationName name of the Data Notification to process.
     * @return a status reflecting the failed processing of a Data Notification Instance,
     * or success if there is no more instance to process.
     */
    fun processNotification(
        dataLocationName: String, dataNotificationName: String
    ): ProcessingResult {
        do {
            logger.debug(
                dataLocationName,
                dataNotificationName,
                "processing next Data Notification Instance in queue (if any)..."
            )
            // A null log ID means no instance is waiting, which is the only way this loop ends
            // with Success; a non-null ID marks an opened instance that closeProcessing must later
            // receive.
            val internalLogID =
                processingService.openProcessing(dataLocationName, dataNotificationName)
                    ?: return ProcessingResult.Success

            // Each instance starts from a fresh progress, so page state never carries over from
            // the previous instance.
            var processingProgress = ProcessingProgress()
            // Kept null until getProcessingConfig returns, so the catch block can tell a failure
            // while loading the config from one raised later.
            var processingConfig: ProcessingConfig? = null
            var result: ProcessingResult
            try {
                try {
                    processingConfig =
                        processingService.getProcessingConfig(
                            dataLocationName, dataNotificationName, internalLogID
                        )

                    // The config is loaded before this call, so it runs outside the user's
                    // security context; only producer creation and the page loop run inside it.
                    asUser(processingConfig!!.runAsUser) {
                        // use closes the producer when the page loop ends or throws, before asUser
                        // clears the security context.
                        messageProducerFactory.createMessageProducer(
                            processingConfig.targetConfig
                        ).use { messageProducer ->
                            while (!processingProgress.isLastPage
                                && processingProgress.shouldContinue
                            ) {
                                // Each pass queries one page and then sends it; the loop stops
                                // once the returned progress reports the last page or no longer
                                // allows continuing.
                                processingProgress = processingService.queryRecords(
                                    processingConfig, processingProgress
                                )
                                processingProgress = processingService.sendMessage(
                                    processingConfig, processingProgress, messageProducer
                                )
                            }
                        }
                    }

                    // Reached only if no exception escaped, so the instance is marked SUCCEEDED
                    // only after the page loop finished, and the do-while then moves on to the
                    // next queued instance.
                    processingProgress = processingProgress.copy(
                        executionStatus = DataNotificationExecutionStatus.SUCCEEDED
                    )
                } catch (exception: DataNotificationException) {
                    logger.error(
                        dataLocationName,
                        dataNotificationName,
                        "exception raised during processing",
                        exception
                    )
                    // With a config the retry rules apply; without one the failure happened while
                    // loading the config, so the initialization variant returns a terminal
                    // failure.
                    with(
                        processingConfig?.let { config ->
                            handleDataNotificationException(exception, config, processingProgress)
                        } ?: handleDataNotificationException(
                            dataLocationName, dataNotificationName, exception, processingProgress
                        )
                    ) {
                        processingProgress = this.second
                        result = this.first
                    }
                    // The return completes only after the finally block has closed this instance
                    // with the progress just set and possibly suspended the notification.
                    return result
                } catch (throwable: Throwable) {
                    logger.error(
                        dataLocationName,
                        dataNotificationName,
                        "unexpected exception raised during processing",
                        throwable
                    )
                    // Any other throwable, errors included, becomes a terminal FAILED outcome with
                    // its stack trace and is never rescheduled.
                    with(handleUnexpectedException(throwable, processingProgress)) {
                        processingProgress = this.second
                        result = this.first
                    }
                    return result
                }
            } finally {
                // Runs on success and on every failure path, so each opened instance is closed;
                // the progress returned here decides whether the notification is suspended below.
                processingProgress = processingService.closeProcessing(
                    dataLocationName, dataNotificationName, internalLogID, processingProgress
                )

                with(processingProgress) {
                    // SUCCEEDED and WAITING_FOR_RETRY do not suspend; a pending retry still ends
                    // this call because the catch block has already returned.
                    if (executionStatus == DataNotificationExecutionStatus.KILLED
                        || executionStatus == DataNotificationExecutionStatus.FAILED
                    ) {
                        logger.debug(
                            dataLocationName,
                            dataNotificationName,
                            "suspending Data Notification ($executionStatus)"
                        )
                        processingService.suspendNotification(
                            dataLocationName, dataNotificationName
                        )
                    }
                }
            }
        } while (true)
    }

    /**
     * Decides between a retry and a terminal failure for errors raised after the config was
     * loaded. An UnrecoverableException, or an attempt number above maxRetries, gives Failure with
     * KILLED for a killed exception and FAILED otherwise; with maxRetries 3, attempt 3 is
     * rescheduled and attempt 4 is not. Invalid notifications store only the exception message,
     * other terminal failures the full stack trace.
     */
    private fun handleDataNotificationException(
        exception: DataNotificationException, config: ProcessingConfig,
        progress: ProcessingProgress
    ): Pair<ProcessingResult, ProcessingProgress> {
        return if (exception is UnrecoverableException
            || config.attemptNumber > config.maxRetries
        ) {
            logger.debug(
                config.dataLocationName,
                config.dataNotificationName,
                "notification won't be rescheduled: ${if (exception is UnrecoverableException) {
                    "unrecoverable error"
                } else if (config.attemptNumber > config.maxRetries) {
                    "max attempts reached"
                } else {
                    "unknown"
                }
                }"
            )
            ProcessingResult.Failure(exception) to progress.copy(
                executionStatus = if (exception is KilledDataNotificationException)
                    DataNotificationExecutionStatus.KILLED else DataNotificationExecutionStatus.FAILED,
                errorMessage = if (exception is InvalidDataNotificationException) exception.message else ExceptionUtils.getStackTrace(
                    exception
                )
            )
        } else {
            // retryInterval is multiplied by 1000 before being added to the current time in
            // milliseconds, so it is taken as seconds: an interval of 30 gives a date 30,000 ms
            // after now.
            val rescheduledDate =
                Date(System.currentTimeMillis() + config.retryInterval * 1000L)

            logger.debug(
                config.dataLocationName,
                config.dataNotificationName,
                "notification will be rescheduled at $rescheduledDate"
            )
            // The temporary failure carries the current attempt number and the retry date, and the
            // progress records WAITING_FOR_RETRY with the same date, so the instance is closed but
            // the notification is not suspended.
            ProcessingResult.TemporaryFailure(
                config.attemptNumber, rescheduledDate, exception
            ) to progress.copy(
                executionStatus = DataNotificationExecutionStatus.WAITING_FOR_RETRY,
                retryDate = rescheduledDate,
                errorMessage = ExceptionUtils.getStackTrace(exception)
            )
        }
    }

    /**
     * Used when getProcessingConfig threw, so there is no retry policy to consult. The outcome is
     * always terminal, with the same KILLED/FAILED and error-message rules as the retry-aware
     * variant.
     */
    private fun handleDataNotificationException(
        dataLocationName: String, dataNotificationName: String,
        exception: DataNotificationException, progress: ProcessingProgress
    ): Pair<ProcessingResult, ProcessingProgress> {
        logger.debug(
            dataLocationName,
            dataNotificationName,
            "notification won't be rescheduled: error during initialization"
        )
        return ProcessingResult.Failure(exception) to progress.copy(
            executionStatus = if (exception is KilledDataNotificationException)
                DataNotificationExecutionStatus.KILLED else DataNotificationExecutionStatus.FAILED,
            errorMessage = if (exception is InvalidDataNotificationException) exception.message else ExceptionUtils.getStackTrace(
                exception
            )
        )
    }

    private fun handleUnexpectedException(
        throwable: Throwable,
        progress: ProcessingProgress
    ): Pair<ProcessingResult, ProcessingProgress> {
        return ProcessingResult.Failure(throwable) to progress.copy(
            executionStatus = DataNotificationExecutionStatus.FAILED,
            errorMessage = ExceptionUtils.getStackTrace(throwable)
        )
    }

    /**
     * Sets a security context for the given user, which may be null, then runs the block.
     */
    private fun asUser(user: String?, block: () -> Unit) {
        // Every run is granted the drararaAdmin role, whatever the configured user.
        SecurityContextHolder.setContextWithUserAndRoles(
            user, setOf("drararaAdmin")
        )

        // The finally clears the context even when the block throws, so a failed run does not
        // leave its user set for whatever runs next on this thread.
        try {
            block()
        } finally {
            SecurityContextHolder.clearContext()
        }
    }
}
