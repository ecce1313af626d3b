/*
 * Rejects an automation's email section text when it names, in braces, any custom parameter of
 * type CURRENT_DATASET_AS_CHIPS, reporting the offending names quoted and comma-joined in one
 * issue.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class EmailSectionMustNotContainDatasetParameters(
    private val fco: ModelObject,
    pathInModel: Path
) : InternalValidator<WorkflowDefinition.Automation> {

    override fun validate(type: WorkflowDefinition.Automation, propertyName: String, propertyValue: Any?): ValidationResult {
        // A missing section has nothing to check and passes.
        if (propertyValue == null) return ValidationResult.SUCCESS

        // Only asserts the owner's type; a mismatch throws through error.
        fco as? WorkflowDefinition ?: error("FCO is not a WorkflowDefinition")
        // Non-String content throws rather than yielding a failed result.
        val sectionContent = propertyValue as? String ?: error("Property value is not a String")
        val datasetParameterNames = type.customParameters
            .filter { it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS }
            .map { it.name }

        // The lazy .+? stops at the first closing brace: "Hi {a} and {b}" yields a and b, "{x{y}"
        // yields x{y, and "{}" matches nothing.
        val parameterNamesInUse = """\{(.+?)\}""".toRegex()
            .findAll(sectionContent)
            .map { it.groupValues.last() }
            .filter { datasetParameterNames.contains(it) }
            .toSet()

        // The set drops repeats, so a name used twice is reported once, as 'a', 'b'.
        return if (parameterNamesInUse.isEmpty())
            ValidationResult.SUCCESS
        else
            ValidationResult(listOf(
                ValidationResult.Issue(
                    userData = EmailSectionMustNotContainDatasetParametersUserData(
                        parameterNames = parameterNamesInUse.joinToString { "'$it'" }
                    )
                )
            ))
    }

}
