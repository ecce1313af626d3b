/*
 * Validates a string property as SemQL, as a condition or an expression, and routes it to the
 * data-access or workflow validator. The target model, view name and procedures flag arrive as
 * strings through the setters. setModel and setView must run before validate, or it throws.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

import com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition.WorkflowSemQLValidator
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.language.semql.parsing.SemQLParser

open class SemQLMustBeValid(private val type: SemQLType): ExternalValidator<ModelObject>() {
    private var lview: String? = null
    private var lmodel: ModelType? = null
    private var onlyProcedures: Boolean = false

    override fun validate(model: Model, ownerModelObject: ModelObject, pathInModel: Path, propertyName: String, propertyValue: Any): ValidationResult {
        // This local model, the configured ModelType, shadows the Model parameter inside this
        // method.
        val model = lmodel ?: throw IllegalArgumentException("model not set")
        val viewName = lview ?: throw IllegalArgumentException("view not set")
        // Any property value that is not a String fails here with a ClassCastException.
        val semQL = propertyValue as String
        // Blank text such as "   " counts as valid without parsing.
        if(semQL.isBlank()) {
            return ValidationResult.SUCCESS
        }
        val elementType = when(type) {
            SemQLType.CONDITION -> SemQLParser.ElementType.CONDITION
            SemQLType.EXPRESSION -> SemQLParser.ElementType.EXPRESSION
        }

        return when(model) {
            ModelType.DATA_ACCESS -> DataAccessSemQLValidator(modelEditionId, helpers).validate(semQL, elementType, viewName, onlyProcedures)
            // The workflow route passes fco() of the owner, cast to WorkflowDefinition, along with
            // the view name.
            ModelType.WORKFLOW -> WorkflowSemQLValidator(modelEditionId, helpers).validate(semQL, elementType, ownerModelObject.fco() as WorkflowDefinition, viewName, onlyProcedures)
        }
    }

    enum class SemQLType {
        CONDITION, EXPRESSION
    }

    enum class ModelType {
        DATA_ACCESS, WORKFLOW
    }

    fun setModel(model: String) {
        // Only the exact names "DATA_ACCESS" or "WORKFLOW" are accepted; any other string throws
        // IllegalArgumentException.
        lmodel = ModelType.valueOf(model)
    }

    fun setView(view: String) {
        this.lview = view
    }

    fun setOnlyProcedures(onlyProcedures: String) {
        // Only "true", in any letter case, sets the flag; every other string clears it.
        this.onlyProcedures = onlyProcedures.toBoolean()
    }
}
