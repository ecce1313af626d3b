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
 * The serial name, not the Kotlin class name, is what identifies this type in encoded data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  /** The name of the workflow */
  private val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * Transient, so decoding always starts from an empty set, and data-class equality and hashing
     * ignore it because it is not a constructor property.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Also transient: a decoded or freshly built instance has an empty map until it is assigned.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        /** True to support choosing the next task assignee when taking the transition */
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,

        /** True to have the description enabled when taking the transition */
        val descriptionParamSupported: Boolean = false,

        /** True to have the comment enabled when taking the transition */
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,

        /** True to have the priority enabled when taking the transition */
        val priorityParamSupported: Boolean = false,

        /** True to have the Due Date enabled when taking the transition */
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,

        /** True to have the attachments enabled when taking the transition */
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

  /**
   * Both fields default to "", so either may be left out when decoding.
   */
  @Serializable
  @SerialName("WorkflowMetadataChange")
  data class WorkflowMetadataChange(
    /** The name of the metadata */
    val name: String = "",

    /** The expression to be evaluated */
    val expression: String = "",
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
     * Qualified by the enclosing class, unlike the serial name "WorkflowMetadataChange".
     */
    override fun _type(): String = "WorkflowDefinition.WorkflowMetadataChange"

    // Copies keep the computed values of the original
    override fun _clone(): WorkflowMetadataChange = copy().apply {
      _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
      _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
    }

    /**
     * Only the name is trimmed, so withName("  status ") stores "status"; withExpression keeps its
     * argument unchanged.
     */
    fun withName(name: String): WorkflowMetadataChange = copy(name = name.trim()).apply {
      // copy() carries only constructor properties, so without these assignments the new instance
      // would start with empty computed values.
      _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
      _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
    }

    fun withExpression(expression: String): WorkflowMetadataChange = copy(expression = expression).apply {
      _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
      _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
    }
  }

}
