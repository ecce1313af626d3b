/*
 * Runs externally defined constraints by loading a validator class named after the constraint
 * through reflection, configuring it, and turning its result issues into engine ValidationIssue
 * entries. Both validateObject and validateField go through newValidator, which looks for the
 * class in a package named after the object's top-level class and then in the root validator
 * package. It then injects the helper registry, the edition id and each argument value through a
 * reflective setter. A new validator instance is built on every call, so validations share no
 * validator state.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.appbuilder.backend.core.constraints.ValidatorPackageMarker
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.appbuilder.backend.services.utils.ClassInstantiator
import com.drarara.mdm.appbuilder.backend.utils.capitalize
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ExternalModelObjectValidator
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.api.ValidationIssueSeverity
import com.drarara.mdm.metamodel.domain.Model
import kotlin.reflect.full.starProjectedType

/**
 * Executes user-defined validators toward the Model objects validated by the engine.
 */
class BackendValidator(
    private val modelEditionId: ModelEditionId,
    private val helperRegistry: HelperRegistry
) : ExternalModelObjectValidator {

    override fun validateObject(
        constraint: Constraint.External,
        model: Model,
        modelObject: ModelObject,
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        args: Map<String, () -> Any?>
    ): List<ValidationIssue> =
        newValidator(constraint.constraintName, modelObject.javaClass, args)
            .validate(model, modelObject, pathInModel)
            .issues
            .map {
                // Object-level issues carry a null field name, which tells them apart from the
                // field-level issues built in validateField.
                ValidationIssue(
                    pathInModel,
                    decoratedPathInModel,
                    modelObject._type(),
                    null,
                    constraint,
                    it.userData,
                    it.issueType
                )
            }

    override fun validateField(
        constraint: Constraint.External,
        model: Model,
        owner: ModelObject,
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        field: ModelObjectMetadata.Field,
        fieldName: String,
        args: Map<String, () -> Any?>
    ): List<ValidationIssue> {
        // Only the payload of the field is passed on, so a reference hands over its target value,
        // not the reference itself; when that payload is null, no validator is loaded and no
        // issues are reported.
        val fieldValue = when (field) {
            is ModelObjectMetadata.Field.LiteralValue -> field.value
            is ModelObjectMetadata.Field.EnumValue -> field.value
            is ModelObjectMetadata.Field.ObjectValue -> field.value
            is ModelObjectMetadata.Field.ObjectCollection -> field.items
            is ModelObjectMetadata.Field.Reference<*> -> field.ref?.value
        } ?: return emptyList()

        return newValidator(constraint.constraintName, owner.javaClass, args)
            .validate(model, owner, pathInModel, fieldName, fieldValue)
            .issues
            .map {
                ValidationIssue(
                    pathInModel,
                    decoratedPathInModel,
                    owner._type(),
                    fieldName,
                    constraint,
                    it.userData,
                    it.issueType,
                    when (it.severity) {
                        // The when is exhaustive over both result severities, so adding a severity
                        // to ValidationResult.Issue makes this code stop compiling until the new
                        // severity is mapped.
                        ValidationResult.Issue.Severity.ERROR -> ValidationIssueSeverity.ERROR
                        ValidationResult.Issue.Severity.WARNING -> ValidationIssueSeverity.WARNING
                    }
                )
            }
    }

    /**
     * The cast to ExternalValidator<ModelObject> is unchecked because of generic erasure; only the
     * raw ExternalValidator type is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private fun newValidator(
        constraintName: String,
        clazz: Class<out ModelObject>,
        args: Map<String, () -> Any?>
    ): ExternalValidator<ModelObject> {
        // The type-specific package is searched before the root validator package
        val packages = listOf(
            "$VALIDATOR_PACKAGE.${ClassInstantiator.topLevelClassName(clazz).lowercase()}",
            VALIDATOR_PACKAGE
        )
        packages.forEach { pkg ->
            val validator = try {
                // Only ClassNotFoundException moves on to the next package; a class that exists
                // but lacks a public no-argument constructor or does not implement
                // ExternalValidator throws out of this method.
                Class.forName("$pkg.$constraintName").getConstructor().newInstance() as ExternalValidator<ModelObject>
            } catch (_: ClassNotFoundException) {
                return@forEach
            }
            // This is a non-local return from newValidator, so the first package that holds the
            // class wins and later packages are never tried.
            return validator
                .apply {
                    this.helpers = helperRegistry
                    this.modelEditionId = this@BackendValidator.modelEditionId
                    // Each argument lambda is invoked here, once per call, so arguments are
                    // evaluated lazily and again for every validated object or field.
                    args.forEach { (name, value) -> this[name] = value() }
                }
        }
        throw IllegalStateException("Class $constraintName not found (searched in packages ${packages.joinToString()})")
    }

    /**
     * Maps an argument name to a setter, for example "maxLength" to "setMaxLength"; an unknown
     * name fails the whole validation with IllegalArgumentException.
     */
    private operator fun ExternalValidator<*>.set(propertyName: String, propertyValue: Any?) {
        val setterName = "set${propertyName.capitalize()}"
        val setMethod = this::class.members.firstOrNull { it.name == setterName }
            ?: throw IllegalArgumentException("$setterName: unknown method on class ${this::class}")
        // The member's parameter list includes the receiver, so a size of 2 means exactly one
        // value parameter.
        check(setMethod.parameters.size == 2 && setMethod.parameters[1].type == String::class.starProjectedType) {
            "$setterName: must have a single parameter of type String"
        }
        setMethod.call(this, propertyValue)
    }

    companion object {

        private val VALIDATOR_PACKAGE = ValidatorPackageMarker::class.java.`package`.name
    }

}
