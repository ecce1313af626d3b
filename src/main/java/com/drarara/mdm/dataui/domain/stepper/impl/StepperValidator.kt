/*
 * Maps the validation results of a stepper's load to stepper issues. All ids and lookups use one
 * data access context, built from the stepper's data location, the entity and the working view
 * type. The data hub runs only the requested validation ids, on one record or on the whole entity
 * in the load. Each returned error is matched back to its Validation to pick the severity, type
 * and message.
 */
package com.drarara.mdm.dataui.domain.stepper.impl

import com.drarara.mdm.api.domain.ValidationErrorMessageProvider
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.DupsDetectionIssueExtraData
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueType
import com.drarara.mdm.dataui.domain.stepper.StepperInstance
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource
import com.drarara.mdm.dataui.restapi.authoring.ValidationPhase
import com.drarara.mdm.infra.locale.LocaleContextHolder

/**
 * Runs the validations of a stepper on the records that it authors in its load (one record, or all
 * the records of the entity), with the data hub's validations, and reports each failure as an issue
 * of the stepper (with the validation's label, or its name when it has none): an error for a
 * blocking validation, a warning otherwise; duplicates found by a
 * duplicates detection carry the matched records.
 */
class StepperValidator(
    private val validateService: ValidateService,
    private val dataModelService: DataModelService,
    private val recordIdConversionService: RecordIdConversionService,
    private val validationErrorMessageProvider: ValidationErrorMessageProvider
) {

    /**
     * @param recordId the record to validate, or null for all the entity's records of the load
     * @param displayCard the display card naming the records in the issues, if any
     * @param taskName the task (or stepper) that validates, named in the issues
     */
    fun executeValidation(
        recordId: RecordID?,
        validations: Collection<Validation>,
        entityName: EntityName,
        stepperInstance: StepperInstance,
        displayCard: DisplayCardValueSource?,
        taskName: String
    ): List<StepperValidationIssue> {
        // With no validations the data hub is not called at all and no issue is reported.
        if (validations.isEmpty()) {
            return emptyList()
        }
        val dataLocationName = stepperInstance.dataLocationName
        val context = DataAccessContext.getContext(dataLocationName, entityName, stepperInstance.workingViewType)
        // The keys are the validation ids that are run, and they let each returned error find its
        // Validation; if two validations share an id, the last one wins.
        val byValidationId = validations.associateBy { it.validationId }
        // A null record id gives a null condition, so every record of the entity in the load is
        // validated.
        val condition = recordId?.let {
            QueryCondition.fromFilterCondition(dataModelService.forFilterCondition().getFindByIdFilterCondition(it, context))
        }
        val result = validateService.validateAuthoringData(
            dataLocationName, stepperInstance.loadId, entityName, condition,
            ValidateService.Validations.ValidationSet(byValidationId.keys)
        )
        // The locale is read once and used for the entity label and for every error message.
        val locale = LocaleContextHolder.getLocale()
        val entityLabel = dataModelService.forEntity().getEntityLabel(dataLocationName, entityName, locale)
        return result.errors.map { error ->
            val validation = byValidationId.getValue(error.validationId)
            // The data hub's record id is converted into a record id of the working view type, the
            // same id the stepper uses for its records.
            val failedRecordId = recordIdConversionService.toDataAccessRecordID(error.recordId, context)
            val builder = StepperValidationIssue.builder()
                .level(if (validation.isBlocking) ValidationIssueSeverity.ERROR else ValidationIssueSeverity.WARNING)
                .issueType(issueType(error.validationId))
                .issuePrimaryText(entityLabel)
                .issueSecondaryText(
                    validationErrorMessageProvider.validationErrorMessage(dataLocationName, entityName, error.validationId, locale)
                        ?: error.validationId.constraintName()
                )
                .issueLabel(taskName)
                .entityName(entityName.toString())
                .entityLabel(entityLabel)
                .recordId(failedRecordId)
                .recordDisplayCardValueSource(displayCard)
                .validationPhase(ValidationPhase.STEP_EXIT)
            // Only duplicate detection errors get extra data; other issues carry none.
            if (error is ValidateService.ValidationError.DupsDetectionValidationError) {
                builder.extraData(
                    DupsDetectionIssueExtraData.create(
                        failedRecordId, stepperInstance.authoredRecordType, DataMap.EMPTY_DATA_MAP,
                        error.potentialMatches.groupBy { it.matchRuleName() to it.matchScore() }.map { (rule, matches) ->
                            DupsDetectionIssueExtraData.MatchRuleAndDuplicates.create(rule.first, rule.second, matches.map {
                                // Each match id is converted with the view type of the location
                                // where the match was found, not the working view type.
                                recordIdConversionService.toDataAccessRecordID(
                                    it.potentialMatchRecordId(),
                                    DataAccessContext.getContext(dataLocationName, entityName, it.potentialMatchLocation().dataAccessViewType)
                                )
                            })
                        },
                        error.newRecord
                    )
                )
            }
            builder.build()
        }
    }

    /**
     * The when has no else branch, so a constraint type added to ValidationId must also be given
     * an issue type here.
     */
    private fun issueType(validationId: ValidationId): ValidationIssueType = when (validationId.constraintType()) {
        ValidationId.ConstraintType.CHECK -> ValidationIssueType.SEMQL
        ValidationId.ConstraintType.DETECT_DUPS -> ValidationIssueType.DUPS_DETECTED
        ValidationId.ConstraintType.FOREIGN -> ValidationIssueType.FOREIGN_KEY
        ValidationId.ConstraintType.LOV -> ValidationIssueType.LOV
        ValidationId.ConstraintType.MANDATORY -> ValidationIssueType.MANDATORY
        ValidationId.ConstraintType.PLUGIN -> ValidationIssueType.PLUGIN
        ValidationId.ConstraintType.UNIQUE -> ValidationIssueType.UNIQUE_KEY
    }
}
