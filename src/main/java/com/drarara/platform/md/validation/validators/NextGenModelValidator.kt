/*
 * Checks a legacy model by asking a NextGen validation service, taken from the validation context,
 * to validate the matching model edition. The issues it returns become at most one report message.
 * The edition identifier is rebuilt from the legacy model's name, branch and edition numbers, and
 * it feeds both the service call and the link URL. The link reuses the name and label key from
 * ValidationReportWrapper, so that class can find it in the report later.
 */
package com.drarara.platform.md.validation.validators

import com.drarara.commons.validation.IValidationContext
import com.drarara.commons.validation.IValidator
import com.drarara.commons.validation.Severity
import com.drarara.commons.validation.ValidationLink
import com.drarara.commons.validation.ValidationReport
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.infra.AppBuilderFrontendUrlProvider
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService
import com.drarara.mdm.metamodel.api.ValidationIssueSeverity
import com.drarara.platform.infra.data.PreferenceStore
import com.drarara.platform.md.domain.model.Model
import com.drarara.platform.md.validation.ValidationReportWrapper
import com.drarara.platform.md.validation.messages.ModelValidationMessage
import org.slf4j.LoggerFactory

/**
 * Metadata validator that validates the NextGen model matching a legacy model
 * and reports whether it contains errors or warnings.
 */

class NextGenModelValidator : IValidator {
    private val logger = LoggerFactory.getLogger(NextGenModelValidator::class.java)

    override fun validate(legacyModel: Any, validationContext: IValidationContext): ValidationReport {
        // Fails with IllegalArgumentException for anything but a Model.
        require(legacyModel is Model)
        val service = (validationContext.getValue(NextGenModelValidationService::class.java.name) as? NextGenModelValidationService)
        // Without the service in the context, validation is skipped with a warning rather than
        // failing.
        if (service == null) {
            val emptyReport = ValidationReport.EMPTY_REPORT
            logger.warn("NextGen Model not validated (validation service missing)")
            return emptyReport
        }
        val mtdModelId = ModelEditionId(
            ModelName(legacyModel.modelEditionId.modelName().nameString()),
            BranchId(legacyModel.modelEditionId.branchNumber()),
            EditionId(legacyModel.modelEditionId.editionNumber()))
        val issues = service.validateModel(mtdModelId)
        // The context must hold a PreferenceStore; this unchecked cast throws otherwise.
        val preferenceStore = validationContext.getValue(PreferenceStore::class.java.name) as PreferenceStore

        // Errors outrank warnings: one ERROR issue yields a single error message even when
        // warnings also exist. With neither errors nor warnings, the empty report is returned.
        return when {
            issues.any { it.severity == ValidationIssueSeverity.ERROR } ->
                validationReport(preferenceStore, mtdModelId, Severity.ERROR, ERROR_MESSAGE_ID)
            issues.any { it.severity == ValidationIssueSeverity.WARNING } ->
                validationReport(preferenceStore, mtdModelId, Severity.WARNING, WARNING_MESSAGE_ID)
            else -> ValidationReport.EMPTY_REPORT
        }
    }

    /**
     * Builds a one-message report whose link points to the validation report page for this model
     * edition. The preference store must have a server base URL, since `!!` throws on null.
     */
    private fun validationReport(
        preferenceStore: PreferenceStore,
        mtdModelId: ModelEditionId,
        severity: Severity,
        messageID: String
    ) = ValidationReport(
        ModelValidationMessage.nextGenModelMustBeValid(
            ValidationLink(
                ValidationReportWrapper.APP_BUILDER_VALIDATION_LINK_NAME,
                ValidationReportWrapper.APP_BUILDER_VALIDATION_LINK_LABEL_KEY,
                AppBuilderFrontendUrlProvider.getValidationReportUrl(preferenceStore.serverBaseUrl!!, mtdModelId).toString()
            ),
            severity,
            messageID
        )
    )

    companion object {
        private const val ERROR_MESSAGE_ID = "Model_NextGenModelHaveErrors"
        private const val WARNING_MESSAGE_ID = "Model_NextGenModelHaveWarnings"
    }
}
