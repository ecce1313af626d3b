package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only name and label are constructor properties, so only they take part in the generated equals,
 * hashCode and copy.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public val name: String,
    public val label: String,
) : VersionedModelObject(),
    Labeled {
    /**
     * All parameters have defaults, so any of them may be absent when decoding. Only these five
     * take part in equals, hashCode and serialization.
     */
    @Serializable
    @SerialName("UserTaskTransitionValidation")
    public data class UserTaskTransitionValidation(
        public val entityName: String = "",
        public val constraintName: String = "",
        public val constraintType: String = "",
        public val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.entries.first(),
        public val overridden: Boolean = false,
    ) : ModelObject() {
        /**
         * Every instance gets a fresh random id, copies included, because copy() runs this
         * initializer again. It is not part of equals or hashCode and is never serialized.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; changing a field through a with* method yields a
         * new instance whose map is rebuilt. The order values 0 to 4 follow declaration order and
         * are the same in the "main" and "side" layouts.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "entityName" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "entityName",
                        value = entityName,
                        literalType = LiteralType.String,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                            ),
                        externalConstraints = emptySet(),
                        uiComponents =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                                "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                            ),
                    ),
                "constraintName" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "constraintName",
                        value = constraintName,
                        literalType = LiteralType.String,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                            ),
                        externalConstraints = emptySet(),
                        uiComponents =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                                "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                            ),
                    ),
                "constraintType" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "constraintType",
                        value = constraintType,
                        literalType = LiteralType.String,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                            ),
                        externalConstraints = emptySet(),
                        uiComponents =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                                "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                            ),
                    ),
                "constraintBehavior" to
                    ModelObjectMetadata.Field.EnumValue(
                        name = "constraintBehavior",
                        value = constraintBehavior,
                        enumClassName = "ValidationConstraintBehavior",
                        enumValues = { ValidationConstraintBehavior.entries.toSet() },
                        enumConstraints =
                            setOf(
                                Constraint.Internal.Required,

                                Constraint.Internal.EnumCandidates(ValidationConstraintBehavior.entries.toSet()),
                            ),
                        externalConstraints = emptySet(),
                        uiComponents =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                                "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                            ),
                    ),
                "overridden" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "overridden",
                        value = overridden,
                        literalType = LiteralType.Boolean,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                            ),
                        externalConstraints = emptySet(),
                        uiComponents =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
                                "side" to ModelObjectMetadata.Field.UIOptions(order = 4),
                            ),
                    ),
            )

        /**
         * Declared outside the constructor, so copy() resets this to empty. That is why _clone and
         * every with* method reassign it afterwards.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * This type defines no UI component, so every location yields null.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
            when (location) {
                else -> null
            }

        /**
         * The name is qualified with the outer class, which keeps it distinct from a top-level
         * type with the same simple name.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionValidation"

        // Copies keep the computed values of the original.
        override fun _clone(): UserTaskTransitionValidation = this.copy().also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }

        /**
         * Only the three string setters trim, so " Customer " is stored as "Customer". Values
         * passed to the constructor directly are kept untrimmed.
         */
        public fun withEntityName(entityName: String): UserTaskTransitionValidation = this.copy(entityName = entityName.trim()).also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }

        public fun withConstraintName(constraintName: String): UserTaskTransitionValidation = this.copy(constraintName = constraintName.trim()).also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }

        public fun withConstraintType(constraintType: String): UserTaskTransitionValidation = this.copy(constraintType = constraintType.trim()).also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }

        /**
         * No trimming applies here; the enum or boolean value is stored unchanged, and the
         * computed values are carried over as in _clone.
         */
        public fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior): UserTaskTransitionValidation = this.copy(constraintBehavior = constraintBehavior).also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }

        public fun withOverridden(overridden: Boolean): UserTaskTransitionValidation = this.copy(overridden = overridden).also {  it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
 }
    }
}
