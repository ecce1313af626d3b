package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type discriminator, so renaming the Kotlin class leaves the serialized
 * form unchanged while this annotation stays.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * The empty companion lets other files add extension members reached as
     * WorkflowDefinition.something.
     */
    companion object;

    /**
     * Only the ten flags take part in equals, hashCode and copy; the transient lambdas and
     * constraints are rebuilt for each instance.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = false,
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        /**
         * Path-aware form of the commentValid rule; it ignores the object and path it receives and
         * reads only this instance's flags.
         */
        @Transient
        private val commentValidWithPath = { fco: ModelObject, p: Path ->
            commentParamSupported || !commentParamRequired
        }

        @Transient
        private val dueDateValidWithPath = { fco: ModelObject, p: Path ->
            dueDateParamSupported || !dueDateParamRequired
        }

        @Transient
        private val attachmentValidWithPath = { fco: ModelObject, p: Path ->
            attachmentParamSupported || !attachmentParamRequired
        }

        // A parameter may only be required when it is also supported.
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf(
            Constraint.Internal.Custom(
                validate = { obj ->
                    with(obj as UserTaskTransitionParameters) { nextTaskAssigneeSupported || !nextTaskAssigneeRequired }
                },
                validateWithPath = null,
                name = "nextTaskAssigneeValid",
            ),
            Constraint.Internal.Custom(
                validate = { obj -> (obj as UserTaskTransitionParameters).let { true } },
                validateWithPath = null,
                name = "commentSupportedValid",
            ),
            Constraint.Internal.Custom(
                validate = { obj ->
                    with(obj as UserTaskTransitionParameters) { commentParamSupported || !commentParamRequired }
                },
                validateWithPath = commentValidWithPath,
                name = "commentValid",
            ),
            Constraint.Internal.Custom(
                validate = { obj ->
                    with(obj as UserTaskTransitionParameters) { dueDateParamSupported || !dueDateParamRequired }
                },
                validateWithPath = dueDateValidWithPath,
                name = "dueDateValid",
            ),
            Constraint.Internal.Custom(
                validate = { obj -> (obj as UserTaskTransitionParameters).let { true } },
                validateWithPath = null,
                name = "attachmentSupportedValid",
            ),
            Constraint.Internal.Custom(
                validate = { obj ->
                    with(obj as UserTaskTransitionParameters) { attachmentParamSupported || !attachmentParamRequired }
                },
                validateWithPath = attachmentValidWithPath,
                name = "attachmentValid",
            ),
        )

    }

    @Serializable
    @SerialName("UserTaskTransitionValidation")
    data class UserTaskTransitionValidation(
        val entityName: String = "",
        val constraintName: String = "",
        val constraintType: String = "",
        val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.values().first(),
        val overridden: Boolean = false,
    ) : ModelObject() {

        /**
         * A new random id is drawn per instance and is never serialized, so a deserialized or
         * copied object gets a different id even when equals() reports it equal.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Metadata captures the field values at construction; because the properties are vals,
         * copy() is the way to get metadata for new values.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "entityName" to ModelObjectMetadata.Field.LiteralValue(
                "entityName",
                entityName,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "constraintName" to ModelObjectMetadata.Field.LiteralValue(
                "constraintName",
                constraintName,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "constraintType" to ModelObjectMetadata.Field.LiteralValue(
                "constraintType",
                constraintType,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                ),
            ),
            "constraintBehavior" to ModelObjectMetadata.Field.EnumValue(
                "constraintBehavior",
                constraintBehavior,
                "ValidationConstraintBehavior",
                { ValidationConstraintBehavior.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(ValidationConstraintBehavior.values().toSet()),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "overridden" to ModelObjectMetadata.Field.LiteralValue(
                "overridden",
                overridden,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 4),
                ),
            ),
        )

        /**
         * These are vars so computed values can be replaced after construction, and they start
         * empty again after deserialization.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
