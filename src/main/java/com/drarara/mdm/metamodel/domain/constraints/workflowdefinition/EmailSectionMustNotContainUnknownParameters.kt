/*
 * Rejects an automation's email section text when a braced name is neither a built-in parameter
 * nor one of its custom parameters, reporting each unknown name once, quoted and comma-joined.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.EmailBuiltinParameters
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class EmailSectionMustNotContainUnknownParameters(
    private val fco: ModelObject,
    pathInModel: Path
) : InternalValidator<WorkflowDefinition.Automation> {

    override fun validate(type: WorkflowDefinition.Automation, propertyName: String, propertyValue: Any?): ValidationResult {
        // A null section has nothing to check and passes.
        if (propertyValue == null) return ValidationResult.SUCCESS

        fco as? WorkflowDefinition ?: error("FCO is not a WorkflowDefinition")
        val sectionContent = propertyValue as? String ?: error("Property value is not a String")

        // Known names are every built-in enum constant name plus each custom parameter name,
        // compared exactly and case-sensitively.
        val parameterNames = EmailBuiltinParameters.entries.map { it.name } +
            type.customParameters.map { it.name }

        // With custom parameter code and no built-in named Code, "{code} {Code}" reports only
        // 'Code'.
        val unknownParameterNames = """\{(.+?)\}""".toRegex()
            .findAll(sectionContent)
            .map { it.groupValues.last() }
            .filter { !parameterNames.contains(it) }
            .toSet()

        // An empty set passes; otherwise a single issue holds all names.
        return if (unknownParameterNames.isEmpty())
            ValidationResult.SUCCESS
        else
            ValidationResult(listOf(
                ValidationResult.Issue(
                    userData = EmailSectionMustNotContainUnknownParametersUserData(
                        parameterNames = unknownParameterNames.joinToString { "'$it'" }
                    )
                )
            ))
    }

}
