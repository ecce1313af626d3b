/*
 * Checks a DataNotification configuration and returns every problem found as a list of localized
 * issues. validate runs each field check in a fixed order and flattens the single-issue and
 * multi-issue checks into one list, dropping the checks that pass. The named query, view type and
 * parameter checks all resolve the query from the logical model of the notification's data
 * location. When that query is missing or unknown, the view type and parameter checks return
 * nothing, and validateNamedQuery alone reports the problem. Target-specific checks act only for
 * the matching target type, and parser exceptions become issues through fails, so every issue
 * built here has type ERROR.
 */
package com.drarara.mdm.datahub.datanotif.validation

import com.drarara.commons.util.naming.NameUtil
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.datanotif.DataNotificationVariableName
import com.drarara.mdm.datahub.datanotif.producers.JmsMessageProducer
import com.drarara.mdm.datahub.datanotif.producers.KafkaMessageProducer
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataAccessParserProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.datahub.namedquery.NamedQueryParamDeserializer
import com.drarara.mdm.datahub.namedquery.bridge.NamedQueryFactory
import com.drarara.mdm.runtime.model.logical.LNamedQuery
import com.drarara.platform.data.core.i18n.Messages
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType
import java.net.URI
import java.text.ParseException
import java.util.Locale
import kotlin.reflect.KClass
import org.quartz.CronExpression
import org.slf4j.LoggerFactory

/**
 * The three providers are all queried by data location name. The locale is passed to every message
 * lookup, so it sets the language of all issue texts.
 */
class DataNotificationValidator(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataAccessParserProvider: DataAccessParserProvider,
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val locale: Locale = Locale.ROOT,
) {
    /**
     * Used only by fails, to record exceptions of a type the check did not expect.
     */
    private val logger = LoggerFactory.getLogger(DataNotificationValidator::class.java)

    /**
     * Holds a severity and message text that is already formatted and localized when the issue is
     * created.
     */
    data class ValidationIssue(
        val type: Type,
        val message: String
    ) {
        enum class Type {
            WARNING, ERROR
        }
    }

    /**
     * Issues come out in argument order, and the spread operator inserts the parameter and
     * target-property lists at their positions. For example, a null name with maxRetries of -1
     * puts the mandatory-Name issue before the positive-MaxRetries issue.
     */
    fun validate(dataNotification: DataNotification): List<ValidationIssue> = listOfNotNull(
            validateName(dataNotification),
            validateLowBatchId(dataNotification),
            validateRunAsUser(dataNotification),
            validateNamedQuery(dataNotification),
            validateViewType(dataNotification),
            *validateNamedQueryParams(dataNotification).toTypedArray(),
            validateRootRecordLimit(dataNotification),
            validateCronExpression(dataNotification),
            validateWatchedEntities(dataNotification),
            validateRecordsPerMessage(dataNotification),
            validateMaxRetries(dataNotification),
            validateRetryInterval(dataNotification),
            validateRestTargetRequestUrl(dataNotification),
            validateRestTargetTimeout(dataNotification),
            validateKafkaTargetTopic(dataNotification),
            validateJmsTargetDestination(dataNotification),
            *validateTargetProperties(dataNotification).toTypedArray()
    )

    /**
     * The conditions are tried top to bottom and the first failing one wins, so a name yields at
     * most one issue. The length limit is inclusive: 128 characters pass and 129 fail.
     */
    private fun validateName(notification: DataNotification): ValidationIssue? = when {
        notification.name == null ->
            error(MESSAGE_MANDATORY, Prop.Name)
        notification.name.length > 128 ->
            error(MESSAGE_LENGTH_EXCEEDED, Prop.Name, 128)
        !NameUtil.isValidName(notification.name) ->
            error(MESSAGE_INVALID_NAME, Prop.Name)
        (notification.dataLocation.dataNotifications.firstOrNull { it != notification && it.name == notification.name } != null) ->
            error(MESSAGE_DUPLICATE_NAME, notification.name)
        else -> null
    }

    private fun validateLowBatchId(dataNotification: DataNotification) = when {
        // Zero is accepted here. The "Positive" message key rejects only negative values, unlike
        // the "StrictlyPositive" checks.
        dataNotification.lowBatchID == null ->
            error(MESSAGE_MANDATORY, Prop.LowBatchID)
        dataNotification.lowBatchID < 0 ->
            error(MESSAGE_POSITIVE, Prop.LowBatchID)
        else -> null
    }

    private fun validateRunAsUser(dataNotification: DataNotification) = when {
        // The user is optional, so null or empty passes. A blank value such as a single space is
        // not empty and still goes through NameUtil.isValidName.
        dataNotification.runAsUser.isNullOrEmpty() ->
            null
        !NameUtil.isValidName(dataNotification.runAsUser) ->
            error(MESSAGE_INVALID_NAME, Prop.RunAsUser)
        else -> null
    }

    private fun validateNamedQuery(dataNotification: DataNotification): ValidationIssue? {
        // The logical model is fetched before the null check, so it is loaded even when no query
        // is set.
        val logicalModel = logicalModelProvider.getLogicalModel(dataNotification.dataLocation.dataLocationName)
        val namedQueries = with(logicalModel.namedQueries) { map { it.name() } }

        return when {
            dataNotification.namedQuery == null ->
                error(MESSAGE_MANDATORY, Prop.NamedQuery)
            // The issue lists all available query names, joined by ", ", so the user can pick a
            // valid one.
            !namedQueries.contains(dataNotification.namedQuery) ->
                error(MESSAGE_NOT_IN_CANDIDATES, Prop.NamedQuery, namedQueries.joinToString(", "))
            else ->
                null
        }
    }

    private fun validateViewType(dataNotification: DataNotification): ValidationIssue? {
        // Returns no issue when the query cannot be resolved, so an unknown query is not reported
        // a second time as a view type problem.
        val namedQuery = namedQuery(dataNotification) ?: return null
        val dataLocationName = dataNotification.dataLocation.dataLocationName
        // A new factory is built on every call from the data model and parser of this data
        // location.
        val namedQueryFactory = NamedQueryFactory(
            dataLocationName,
            dataAccessModelProvider.getDataModel(dataLocationName),
            dataAccessParserProvider.getDataAccessParser(dataLocationName)
        )
        // The notification's view type is mapped to DataAccessViewType by constant name. Enum
        // valueOf throws if no constant has that name. An empty Optional means the query has no
        // variant for that view type.
        val namedQueryVariant = namedQueryFactory.toNamedQueryVariant(namedQuery,
            DataAccessViewType.valueOf(dataNotification.namedQueryViewType.name)
        )

        return when {
            namedQueryVariant.isPresent -> null
            else -> error(MESSAGE_INVALID_VIEW_TYPE, dataNotification.namedQueryViewType, dataNotification.namedQuery)
        }
    }

    private fun validateNamedQueryParams(dataNotification: DataNotification): List<ValidationIssue> {
        val namedQuery = namedQuery(dataNotification) ?: return emptyList()
        // Zipping the names with the parameters and calling toMap gives a name-to-parameter map.
        // If a name appears twice, only the last entry is kept, and the same holds for the
        // notification map below.
        val namedQueryParams = namedQuery.params().map { it.name() }.zip(namedQuery.params()).toMap()
        val dataNotificationParams =
            dataNotification.queryParams.map { it.paramName }.zip(dataNotification.queryParams).toMap()
        val result = mutableListOf<ValidationIssue>()
        // The names of the enum constants are the only accepted variable values, matched exactly
        // and case-sensitively.
        val variableNames = DataNotificationVariableName.values().map { it.name }

        // Mandatory query parameters come first. For example, a query with mandatory A and B and a
        // notification supplying B and C gives "missing A" here, then "unexpected C" from the loop
        // below.
        result += namedQueryParams.filter { it.value.mandatory() && !dataNotificationParams.containsKey(it.key) }
            .map { error(MESSAGE_MISSING_PARAM, it.key, namedQuery.name()) }

        val paramIssues = dataNotificationParams.mapNotNull { (paramName, dataNotificationParam) ->
            val namedQueryParam = namedQueryParams[paramName]
            when {
                namedQueryParam == null ->
                    error(MESSAGE_UNEXPECTED_PARAM, paramName, namedQuery.name())
                // A VARIABLE value is not parsed. The named variable must exist, and its
                // eligibleDataTypes must include the query parameter's type.
                dataNotificationParam.paramType == DataNotificationNamedQueryParameterType.VARIABLE -> when {
                    !variableNames.contains(dataNotificationParam.paramValue) ->
                        error(MESSAGE_UNSUPPORTED_VARIABLE, paramName, variableNames.joinToString(", "))
                    !DataNotificationVariableName.valueOf(dataNotificationParam.paramValue).eligibleDataTypes.contains(namedQueryParam.type()) ->
                        error(MESSAGE_WRONG_DATA_TYPE, namedQueryParam.type(),
                            dataNotificationParam.paramValue,
                            DataNotificationVariableName.valueOf(dataNotificationParam.paramValue).eligibleDataTypes.joinToString(", "),
                            namedQueryParam.name())
                    else ->
                        null
                }
                // Any other value is treated as a literal and must deserialize to the query
                // parameter's type. A ParseException is the expected failure. Other exceptions
                // also mark the value unparsable, but they are logged as well.
                fails(ParseException::class) {
                    NamedQueryParamDeserializer.deserialize(namedQueryParam.type(), dataNotificationParam.paramValue)
                } ->
                    error(MESSAGE_UNPARSABLE_PARAM,
                        dataNotificationParam.paramValue,
                        paramName,
                        namedQueryParam.type())
                else ->
                    null
            }
        }

        result += paramIssues
        return result
    }

    /**
     * The limit is mandatory and must be at least 1, so 0 is rejected.
     */
    private fun validateRootRecordLimit(dataNotification: DataNotification): ValidationIssue? = when {
        dataNotification.rootRecordsLimit == null ->
            error(MESSAGE_MANDATORY, Prop.RootRecordLimit)
        dataNotification.rootRecordsLimit <= 0 ->
            error(MESSAGE_STRICTLY_POSITIVE, Prop.RootRecordLimit)
        else -> null
    }


    private fun validateCronExpression(dataNotification: DataNotification): ValidationIssue? = when {
        // Only ON_SCHEDULE notifications need a cron expression. Any other trigger type, including
        // null, passes without one.
        dataNotification.triggerType != DataNotificationTriggerType.ON_SCHEDULE ->
            null
        dataNotification.cronExpression == null ->
            error(MESSAGE_CRON_EXPRESSION_EXPECTED, dataNotification.triggerType)
        // Quartz validateExpression throws ParseException for a malformed expression, which fails
        // turns into the invalid-cron issue without logging.
        fails(ParseException::class) {
            CronExpression.validateExpression(dataNotification.cronExpression)
        } ->
            error(MESSAGE_CRON_EXPRESSION_INVALID)
        else -> null
    }

    private fun validateWatchedEntities(dataNotification: DataNotification): ValidationIssue? = when {
        // Only ON_BATCH_COMPLETE notifications are checked, and an empty watched set is accepted.
        dataNotification.triggerType != DataNotificationTriggerType.ON_BATCH_COMPLETE ->
            null
        dataNotification.watchedEntitiesSet.isEmpty() ->
            null
        else -> {
            val watchedEntities = dataNotification.watchedEntitiesSet
            val modelEntities = with(logicalModelProvider.getLogicalModel(dataNotification.dataLocation.dataLocationName).entities) { map { it.name } }
            // The set difference keeps the watched names that match no model entity name. For
            // example, watched {Customer, Foo} against model {Customer, Product} leaves {Foo}, and
            // each unknown name is listed on its own line.
            val unknownEntities = watchedEntities - modelEntities
            if (unknownEntities.isEmpty()) null
            else  error(MESSAGE_UNKNOWN_ENTITIES, unknownEntities.joinToString("\n"))
        }
    }

    private fun validateRecordsPerMessage(dataNotification: DataNotification): ValidationIssue? = when {
        // The value is optional, but if it is set it must be at least 1.
        dataNotification.recordsPerMessage == null -> null
        dataNotification.recordsPerMessage <= 0 -> error(MESSAGE_STRICTLY_POSITIVE, Prop.RecordsPerMessage)
        else -> null
    }

    private fun validateMaxRetries(dataNotification: DataNotification): ValidationIssue? = when {
        // The value is mandatory, and zero retries are allowed.
        dataNotification.maxRetries == null -> error(MESSAGE_MANDATORY, Prop.MaxRetries)
        dataNotification.maxRetries < 0 -> error(MESSAGE_POSITIVE, Prop.MaxRetries)
        else -> null
    }

    private fun validateRetryInterval(dataNotification: DataNotification): ValidationIssue? = when {
        // The value is mandatory and must be at least 1.
        dataNotification.retryInterval == null -> error(MESSAGE_MANDATORY, Prop.RetryInterval)
        dataNotification.retryInterval <= 0 -> error(MESSAGE_STRICTLY_POSITIVE, Prop.RetryInterval)
        else -> null
    }

    private fun validateRestTargetRequestUrl(dataNotification: DataNotification): ValidationIssue? = when {
        dataNotification.targetType != DataNotificationTargetType.REST ->
            null
        dataNotification.restTargetRequestUrl == null ->
            error(MESSAGE_MANDATORY_FOR_TARGET, Prop.RequestUrl, DataNotificationTargetType.REST)
        // The URI constructor rejects bad syntax, and toURL fails for a relative URI or a scheme
        // with no URL handler. Both throw subclasses of Exception, which the default type of fails
        // absorbs without logging.
        fails { URI(dataNotification.restTargetRequestUrl).toURL() } ->
            error(MESSAGE_INVALID_URL, dataNotification.restTargetRequestUrl)
        else -> null
    }

    private fun validateRestTargetTimeout(dataNotification: DataNotification): ValidationIssue? = when {
        dataNotification.targetType != DataNotificationTargetType.REST -> null
        // The timeout is required only for REST targets, where it must be at least 1.
        dataNotification.restTargetHTTPTimeout == null -> error(MESSAGE_MANDATORY_FOR_TARGET, Prop.Timeout, DataNotificationTargetType.REST)
        dataNotification.restTargetHTTPTimeout <= 0 -> error(MESSAGE_STRICTLY_POSITIVE, Prop.Timeout)
        else -> null
    }

    private fun validateKafkaTargetTopic(dataNotification: DataNotification): ValidationIssue? = when {
        dataNotification.targetType != DataNotificationTargetType.KAFKA -> null
        // Only presence is checked, so an empty topic string passes.
        dataNotification.kafkaTargetTopic == null -> error(MESSAGE_MANDATORY_FOR_TARGET, Prop.Topic, DataNotificationTargetType.KAFKA)
        else -> null
    }

    private fun validateJmsTargetDestination(dataNotification: DataNotification): ValidationIssue? = when {
        dataNotification.targetType != DataNotificationTargetType.JMS -> null
        dataNotification.jmsTargetDestination == null -> error(MESSAGE_MANDATORY_FOR_TARGET, Prop.Destination, DataNotificationTargetType.JMS)
        // The destination counts as invalid if JmsMessageProducer.parseDestination throws any
        // Exception.
        fails { JmsMessageProducer.parseDestination(dataNotification.jmsTargetDestination) } ->
            error(MESSAGE_INVALID_JMS_DESTINATION)
        else -> null
    }

    private fun validateTargetProperties(dataNotification: DataNotification): List<ValidationIssue> {
        val result = mutableListOf<ValidationIssue>()

        // At most one issue is raised here, however many properties have a null or blank name.
        val emptyPropertyName = dataNotification.targetProperties.firstOrNull { it.propertyName.isNullOrBlank() }
        if (emptyPropertyName != null) {
            result += error(MESSAGE_EMPTY_TARGET_PROPERTY_NAME)
        }

        // REST and unset targets have no mandatory properties, so only KAFKA and JMS are checked
        // against their producer's required keys.
        val propertyIssues = when (dataNotification.targetType) {
            null -> emptyList()
            DataNotificationTargetType.REST -> emptyList()
            DataNotificationTargetType.KAFKA -> validateKafkaProperties(dataNotification.targetProperties)
            DataNotificationTargetType.JMS -> validateJmsProperties(dataNotification.targetProperties)
        }

        result += propertyIssues
        return result
    }

    private fun validateKafkaProperties(targetProperties: Collection<DataNotificationTargetProperty>): List<ValidationIssue> {
        val providedProperties = targetProperties.map { it.propertyName }
        // Each mandatory key missing from the exact property names yields its own issue. A
        // property with a blank name never satisfies a key.
        return KafkaMessageProducer.mandatoryConfigKeys().filter { !providedProperties.contains(it) }
                .map { error(MESSAGE_MANDATORY_PROP_FOR_TARGET, it, DataNotificationTargetType.KAFKA) }
    }

    private fun validateJmsProperties(targetProperties: Collection<DataNotificationTargetProperty>): List<ValidationIssue> {
        val providedProperties = targetProperties.map { it.propertyName }
        // Works the same way as the Kafka variant, but uses the keys JMS requires.
        return JmsMessageProducer.mandatoryConfigKeys().filter { !providedProperties.contains(it) }
                .map { error(MESSAGE_MANDATORY_PROP_FOR_TARGET, it, DataNotificationTargetType.JMS) }
    }

    // Returns true if the block throws; throwables not of the expected type are also logged.
    private fun fails(throwable: KClass<out Throwable> = Exception::class, block: () -> Unit): Boolean {
        // Throwable is caught, so errors as well as exceptions count as a failure rather than
        // propagating out of validate.
        try {
            block()
            return false
        } catch (t: Throwable) {
            // isInstance also matches subclasses, so any subclass of the expected type is not
            // logged.
            if (!throwable.isInstance(t)) {
                logger.error("Unexpected exception during validation", t)
            }
        }
        return true
    }

    /**
     * The query is matched by exact name and is null when the name is null or absent. Each caller
     * repeats the model lookup.
     */
    private fun namedQuery(dataNotification: DataNotification): LNamedQuery? =
        logicalModelProvider.getLogicalModel(dataNotification.dataLocation.dataLocationName)
                .namedQueries.find { it.name() == dataNotification.namedQuery }

    /**
     * The arguments fill the message in the order given. For example,
     * error(MESSAGE_LENGTH_EXCEEDED, Prop.Name, 128) passes "Name" and 128 to the
     * MESSAGE_LENGTH_EXCEEDED text.
     */
    private fun error(key: String, vararg args: Any): ValidationIssue =
         ValidationIssue(ValidationIssue.Type.ERROR, Messages.getString(key, locale, *args))

    /**
     * Property labels are inserted as message arguments verbatim. Only the surrounding message
     * text is localized.
     */
    private object Prop {
        const val Name = "Name"
        const val LowBatchID = "LowBatchID"
        const val RunAsUser = "RunAsUser"
        const val NamedQuery = "NamedQuery"
        const val RootRecordLimit = "RootRecordLimit"
        const val RecordsPerMessage = "RecordsPerMessage"
        const val MaxRetries = "MaxRetries"
        const val RetryInterval = "RetryInterval"
        const val RequestUrl = "RequestUrl"
        const val Timeout = "Timeout"
        const val Topic = "Topic"
        const val Destination = "Destination"
    }

    /**
     * These are resource keys looked up through Messages, and each check passes one of them to
     * error.
     */
    companion object {
        private const val MESSAGE_MANDATORY = "DataNotification_Validation_Mandatory"
        private const val MESSAGE_LENGTH_EXCEEDED = "DataNotification_Validation_LengthExceeded"
        private const val MESSAGE_INVALID_NAME = "DataNotification_Validation_InvalidName"
        private const val MESSAGE_DUPLICATE_NAME = "DataNotification_Validation_DuplicateName"
        private const val MESSAGE_POSITIVE = "DataNotification_Validation_Positive"
        private const val MESSAGE_STRICTLY_POSITIVE = "DataNotification_Validation_StrictlyPositive"
        private const val MESSAGE_NOT_IN_CANDIDATES = "DataNotification_Validation_NotInCandidates"
        private const val MESSAGE_INVALID_VIEW_TYPE = "DataNotification_Validation_InvalidViewType"
        private const val MESSAGE_MISSING_PARAM = "DataNotification_Validation_MissingParam"
        private const val MESSAGE_UNEXPECTED_PARAM = "DataNotification_Validation_UnexpectedParam"
        private const val MESSAGE_UNSUPPORTED_VARIABLE = "DataNotification_Validation_UnsupportedVariable"
        private const val MESSAGE_WRONG_DATA_TYPE = "DataNotification_Validation_WrongDataType"
        private const val MESSAGE_UNPARSABLE_PARAM = "DataNotification_Validation_UnparsableParam"
        private const val MESSAGE_CRON_EXPRESSION_EXPECTED = "DataNotification_Validation_CronExpressionExpected"
        private const val MESSAGE_CRON_EXPRESSION_INVALID = "DataNotification_Validation_CronExpressionInvalid"
        private const val MESSAGE_UNKNOWN_ENTITIES = "DataNotification_Validation_UnknownEntities"
        private const val MESSAGE_MANDATORY_FOR_TARGET = "DataNotification_Validation_MandatoryForTarget"
        private const val MESSAGE_MANDATORY_PROP_FOR_TARGET = "DataNotification_Validation_MandatoryPropForTarget"
        private const val MESSAGE_INVALID_URL = "DataNotification_Validation_InvalidUrl"
        private const val MESSAGE_INVALID_JMS_DESTINATION = "DataNotification_Validation_InvalidJmsDestination"
        private const val MESSAGE_EMPTY_TARGET_PROPERTY_NAME = "DataNotification_Validation_EmptyTargetPropertyName"
    }

}
