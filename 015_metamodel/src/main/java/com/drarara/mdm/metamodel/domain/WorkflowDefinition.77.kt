package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". It is versioned and labeled through its
 * supertypes.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Flags for which parameters a user task transition accepts. Each "...Required" flag is valid
     * only while its matching "...Supported" flag is true, and the fields metadata checks this
     * pair by pair. The description and priority flags have no Required counterpart.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        /**
         * Not serialized, so a new value is drawn on every construction: deserializing, copy(),
         * _clone() and each with* call all give a different id. It does not follow a logical value
         * across copies.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No object-level constraints. Every check on this class is attached to a single field in
         * the fields metadata.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Also empty. This class defines no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Each field is a required boolean shown at the same position in the "main" and "side" locations
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeSupported",
                nextTaskAssigneeSupported,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "NextUserTaskCondition",
                        "fco, path -> NextUserTaskCondition(fco, path).validate(this, \"nextTaskAssigneeSupported\", nextTaskAssigneeSupported)",
                    ) { fco, path ->
                        NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported", nextTaskAssigneeSupported)
                    },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeRequired",
                nextTaskAssigneeRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired\n                        ",
                    ) { _, _ -> nextTaskAssigneeSupported || !nextTaskAssigneeRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "descriptionParamSupported",
                descriptionParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                ),
            ),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamSupported",
                commentParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamRequired",
                commentParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            commentParamSupported || !commentParamRequired\n                        ",
                    ) { _, _ -> commentParamSupported || !commentParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 4),
                ),
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "priorityParamSupported",
                priorityParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 5),
                ),
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamSupported",
                dueDateParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 6),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 6),
                ),
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamRequired",
                dueDateParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            dueDateParamSupported || !dueDateParamRequired\n                        ",
                    ) { _, _ -> dueDateParamSupported || !dueDateParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 7),
                ),
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamSupported",
                attachmentParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 8),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 8),
                ),
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamRequired",
                attachmentParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            attachmentParamSupported || !attachmentParamRequired\n                        ",
                    ) { _, _ -> attachmentParamSupported || !attachmentParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 9),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 9),
                ),
            ),
        )

        /**
         * Six entries, each returning its input unchanged. Declared var so that _clone and the
         * with* methods can carry this set over to the copy.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
        )

        /**
         * A var for the same reason as the internal set. It stays empty unless a copy receives it
         * from its source.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No UI component is provided for any location, so every lookup returns null.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The type name is qualified by the enclosing class. It differs from the serial name
         * "UserTaskTransitionParameters".
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        // Copies keep the computed values of the original object
        override fun _clone(): UserTaskTransitionParameters = copy().apply {
            // copy() reruns every @Transient initializer. The new object therefore gets its own id
            // and fields metadata built from its own values, but the computed values would revert
            // to their initializers unless reassigned here.
            _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
            _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
        }

        /**
         * Returns a new object and leaves this one as it is. The constraint lambdas in the new
         * object's metadata capture the new instance, so validation reads the updated value.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).apply {
                // Carries over the external computed values, since copy() would reset them to the
                // empty map.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                // Carries over the internal computed values, since copy() would rebuild the
                // initializer's set.
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * The value is not coerced. Setting true while nextTaskAssigneeSupported is false gives an
         * object whose requiredImpliesSupported constraint evaluates to false.
         */
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            copy(descriptionParamSupported = descriptionParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * Turning this off does not clear commentParamRequired. If that flag is true, the result
         * fails requiredImpliesSupported.
         */
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(commentParamSupported = commentParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * As with the assignee pair, true here with commentParamSupported false gives an object
         * that fails requiredImpliesSupported.
         */
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(commentParamRequired = commentParamRequired).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * Priority has no Required flag, so any value passes the field checks beyond Required.
         */
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            copy(priorityParamSupported = priorityParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }
    }
}
