package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Equality, hashCode and copy cover only the primary-constructor properties. Two definitions that
 * differ only in version, audit values or computed values compare equal.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: Name,
    val category: Name = Name("DEFAULT"),
    val description: Description? = null,
    val label: Label,
    val workflowService: WorkflowService = WorkflowService.PROCESS,
    val executionDomain: ExecutionDomain = ExecutionDomain.GOLDEN,
    val processKey: ProcessKey,
    val participants: Set<Name> = emptySet(),
    val isSystem: Boolean = false,
) : VersionedModelObject(),
    Labeled {
    /**
     * Full constructor that also takes version and audit values. Unlike the primary constructor it
     * has no default for category. The exemptions are listed both bare and with the "metamodel."
     * prefix.
     */
    @Construct
    constructor(
        @CmxExempts(
            "wfw-participants-names",
            "wfw-system-name",
            "ns-exclude-builtin",
            "ns-elem-to-const",
            "metamodel.wfw-participants-names",
            "metamodel.wfw-system-name",
            "metamodel.ns-exclude-builtin",
            "metamodel.ns-elem-to-const"
        )
        name: Name,
        label: Label,
        workflowService: WorkflowService = WorkflowService.PROCESS,
        executionDomain: ExecutionDomain = ExecutionDomain.GOLDEN,
        createdBy: VersionCreatedBy,
        createdAt: VersionCreatedAt,
        modifiedBy: VersionModifiedBy,
        modifiedAt: VersionModifiedAt,
        description: Description? = null,
        category: Name,
        version: Version,
        processKey: ProcessKey,
        participants: Set<Name> = emptySet(),
        isSystem: Boolean = false,
    ) : this(
        name = name,
        category = category,
        description = description,
        label = label,
        workflowService = workflowService,
        executionDomain = executionDomain,
        processKey = processKey,
        participants = participants,
        isSystem = isSystem,
    ) {
        // The primary constructor has no version or audit parameters, so they are set here after
        // delegation and never pass through copy().
        _version = version
        _createdBy = createdBy
        _createdAt = createdAt
        _modifiedBy = modifiedBy
        _modifiedAt = modifiedAt
    }

    /**
     * Excluded from serialization, so a decoded instance starts with this empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Excluded from serialization, so a decoded instance starts with this empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _type(): String = type

    /**
     * copy() only carries primary-constructor properties. Without these assignments the clone
     * would lose the version, the audit values and the computed values. The computed-value set and
     * map end up shared with this instance, not duplicated.
     */
    override fun _clone(): WorkflowDefinition = copy().also {
        it._version = _version
        it._createdAt = _createdAt
        it._createdBy = _createdBy
        it._modifiedAt = _modifiedAt
        it._modifiedBy = _modifiedBy
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    companion object {
        const val type: String = "WorkflowDefinition"
    }

    /**
     * Equality ignores the transient computed values here too, so two parameter sets with equal
     * flags are equal whatever they carry.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = orDefault(true, false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = orDefault(true, false),
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Qualified with the outer type name, whereas the outer class returns the bare constant.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        /**
         * copy() alone would drop the transient computed values. The clone shares the same set and
         * map instances.
         */
        override fun _clone(): UserTaskTransitionParameters = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Each with* copy keeps the computed values of this instance.
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            copy(descriptionParamSupported = descriptionParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(commentParamSupported = commentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(commentParamRequired = commentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            copy(priorityParamSupported = priorityParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamSupported = dueDateParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamRequired = dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamSupported = attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamRequired = attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }
}
