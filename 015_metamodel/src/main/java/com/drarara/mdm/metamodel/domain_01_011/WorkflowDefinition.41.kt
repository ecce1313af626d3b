package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in the encoded form, so
 * renaming the class does not change serialized data.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
) : VersionedModelObject(),
    Labeled {

    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
    ) : Transition(),
        Labeled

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
        val attachmentParamRequired: Boolean = false
    ) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * This type name is qualified by the enclosing class, while the serial name below is the
         * bare "UserTaskTransitionParameters".
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"
        /**
         * copy() carries over only constructor properties, so the computed values are reassigned
         * by hand; without this the clone would start empty. The clone shares the same set and map
         * instances as the original.
         */
        override fun _clone(): UserTaskTransitionParameters =
            this.copy().also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        /**
         * Each with* method returns a new instance and leaves the receiver unchanged, and it
         * carries the computed values over just as _clone does.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            this.copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            this.copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(descriptionParamSupported = descriptionParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(commentParamSupported = commentParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            this.copy(commentParamRequired = commentParamRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(priorityParamSupported = priorityParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(dueDateParamSupported = dueDateParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            this.copy(dueDateParamRequired = dueDateParamRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }
}
