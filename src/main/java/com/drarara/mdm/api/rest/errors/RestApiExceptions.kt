/*
 * Maps exceptions thrown anywhere in the data hub to RestApiException instances that carry an HTTP
 * status and a client-facing message. translate handles domain errors (permissions, queries, data
 * locations, services, model versions) and Jackson deserialization errors, while
 * translateNoDetails only rewrites two lookup errors and leaves other REST errors alone. Anything
 * else becomes a generic 500 that keeps the original as its cause. The helpers at the end build
 * Jackson location suffixes and comma-separated lists for the error classes in this package.
 */
package com.drarara.mdm.api.rest.errors

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.exc.InvalidDefinitionException
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException
import com.drarara.mdm.api.domain.query.AliasedExpressionSet
import com.drarara.mdm.api.domain.query.DataRecordNotFoundException
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.admin.DataLocationAdminException
import com.drarara.mdm.datahub.admin.DataLocationAlreadyExistsException
import com.drarara.mdm.datahub.admin.DataSourceNotFoundException
import com.drarara.mdm.datahub.admin.InvalidDataLocationException
import com.drarara.mdm.datahub.infra.InvalidDataLocationNameException
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException
import com.drarara.mdm.datahub.services.enrich.EnrichService
import com.drarara.mdm.datahub.services.match.MatchService
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionVersionMismatchException

/**
 * Short mapping: both lookup failures become 400 with a one-line message, other REST errors pass
 * through unchanged, and every other throwable collapses to a 500 "Unexpected Error". The two
 * specific types come before the RestApiException branch because the first matching branch wins.
 */
fun translateNoDetails(e: Throwable): RestApiException {
    return when (e) {
        is RestApiNoSuchDataLocation -> RestApiBadRequestException("${e.dataLocationName}: unknown data location")
        is RestApiNoSuchApplication -> RestApiBadRequestException("${e.applicationName}: unknown application in data location ${e.dataLocationName}")
        is RestApiException -> e
        else -> RestApiInternalServerErrorException("Unexpected Error", e)
    }
}

/**
 * Already-translated errors are returned as is, so calling translate twice is harmless. Branch
 * order matters for Jackson types: UnrecognizedPropertyException, InvalidFormatException and
 * InvalidDefinitionException extend JsonMappingException, and JsonParseException and
 * JsonMappingException extend JsonProcessingException, so the specific cases must stay above the
 * JsonProcessingException catch-all.
 */
fun translate(e: Throwable): RestApiException {
    return when (e) {
        is RestApiException -> e
        is DataPermissionDeniedException -> RestApiForbiddenException("Permission Denied. " + e.message, e)
        is InvalidSemQLQueryException -> RestApiBadRequestException(e.message.inline.toString(), e)
        is InvalidDataLocationNameException -> RestApiBadRequestException("${e.invalidDataLocationName}: unknown data location", e)
        is NoSuchEntityException -> RestApiNoSuchEntity(
            e.entityName,
            e.model.entities.map { EntityName.valueOf(it.name) }.toTypedArray()
        )
        is NoSuchViewException -> RestApiNoSuchView(e.viewType, e.entityName)
        is AliasedExpressionSet.DuplicateAliasesWithDifferentExpressionException -> RestApiBadRequestException(e.message.toString(), e)
        is DataRecordNotFoundException -> RestApiNotFoundException("Record does not exist", e)
        is DataSourceNotFoundException -> RestApiBadRequestException("${e.dataSourceName}: data source not found.")
        is ModelEditionVersionMismatchException -> RestApiBadRequestException("${e.version}: invalid model version. Expecting ${e.expectedVersion}.")
        is InvalidDataAccessAPIUsageException -> RestApiBadRequestException("Invalid Data Error: ${e.message}", e)
        is DataLocationAdminException -> {
            // This when is an expression with no else branch, so the compiler requires it to cover
            // every subtype; adding a DataLocationAdminException subtype fails the build until a
            // message is added here.
            val errorMessage = when (e) {
                is DataLocationAdminException.ErrorDuringMerge -> "Errors found during database schema merge"
                is DataLocationAdminException.UnexpectedDiff -> "Unexpected difference"
                is DataLocationAdminException.RunningLoads -> "${e.numberOfRunningLoads} load(s) are running"
                is DataLocationAdminException.RunningBatchesPreventSwitch -> "${e.numberOfRunningBatches} batch(es) are running and prevent the model edition to be changed"
                is DataLocationAdminException.RunningBatchesPreventDelete -> "${e.numberOfRunningBatches} batch(es) are running and prevent the data location to be dropped"
                is DataLocationAdminException.ProcessingDataNotificationsPreventSwitch -> "These Data Notifications are still running: ${e.notificationNames.joinToString(", ")}"
                is DataLocationAdminException.DatasourceNotEmpty -> "This datasource already contains data location tables"
            }
            // Every data location admin failure, including ones caused by running loads or
            // batches, is reported as a 500 with the chosen message.
            RestApiInternalServerErrorException(errorMessage, e)
        }
        is InvalidDataLocationException -> RestApiBadRequestException("${e.dataLocationName}: invalid data location name")
        is DataLocationAlreadyExistsException -> RestApiBadRequestException("Data location ${e.dataLocationName} already exists")
        is InvalidDefinitionException -> when (e.cause) {
            is IllegalStateException -> {
                RestApiBadRequestException(e.message.toString(), e)
            }
            else -> RestApiInternalServerErrorException("Unexpected Error", e)
        }
        is EnrichService.UnknownEnrichersException -> RestApiBadRequestException("Unknown enricher(s): ${e.enricherNames.joinToString(", ")} (expecting one of: ${e.knownEnricherNames.joinToString(", ")}).")
        is ValidateService.UnknownValidationsException -> RestApiBadRequestException("Unknown validation(s): ${
            e.validations.joinToString(", ") { "${it.constraintName()} (${it.constraintType()})" }
        } (expecting one of: ${
            e.knownValidations.joinToString(", ") { "${it.constraintName()} (${it.constraintType()})" }
        }).")
        is MatchService.UnknownMatchRulesException -> RestApiBadRequestException("Unknown match rule(s): ${e.matchRuleNames.joinToString(", ")} (expecting one of: ${e.knownMatchRuleNames.joinToString(", ")}).")
        is UnrecognizedPropertyException -> RestApiBadRequestException("${e.propertyName}: unrecognized property" + e.messageSuffix + e.locationStr())
        is JsonParseException -> RestApiBadRequestException(e.originalMessage + e.locationStr(), e)
        is InvalidFormatException -> RestApiBadRequestException(e.originalMessage + e.locationStr())
        is JsonProcessingException -> RestApiBadRequestException(e.originalMessage + e.locationStr())
        else -> RestApiInternalServerErrorException("Unexpected Error", e)
    }

}

private fun JsonProcessingException.locationStr() =
    let {
        // Only mapping exceptions have a reference path; an empty path is turned into null so it
        // is treated like a missing path.
        val path = (it as? JsonMappingException)?.path?.let {
            if (it.isNotEmpty()) it
                .joinToString("") {
                    // A reference without a field name points into an array, so it is shown as
                    // [index]; named fields are shown with a leading dot.
                    when (it.fieldName) {
                        null -> "[" + it.index + "]"
                        else -> "." + it.fieldName
                    }
                } else null
        }
        when {
            // With neither a path nor a location the suffix is empty, so the message is left
            // unchanged.
            path == null && it.location == null -> ""
            path != null && it.location == null -> " at [path: $path]"
            path == null && it.location != null -> " at [line: ${it.location.lineNr}, column: ${it.location.columnNr}]"
            else -> " at [path: $path, line: ${it.location.lineNr}, column: ${it.location.columnNr}]"
        }
    }

/**
 * Null stays null; otherwise surrounding whitespace is trimmed and each newline becomes a space.
 */
private val String?.inline get() = this?.trim()?.replace("\n", " ")
/**
 * Joins elements with ", " using their toString, e.g. [A, B] gives "A, B"; an empty array gives an
 * empty string.
 */
fun <T> Array<out T>.str(): String = toList().str()
fun <T> List<T>.str(): String = joinToString(", ")
