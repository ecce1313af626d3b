package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  private val name: String
) : VersionedModelObject(), Labeled {
  /**
   * As in the nested class, this is excluded from equality and serialization.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Every property has a default, so a serialized form may omit any of them. A missing sourceType
   * falls back to the first declared EmailRecipientSourceType constant.
   */
  @Serializable
  @SerialName("EmailRecipientSource")
  data class EmailRecipientSource(
    val name: String = "",
    val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
    val roleValue: ModelObjectRef<@Contextual Any>? = null,
    val semqlValue: String? = null
  ) : ModelObject() {
    // Copies keep the computed values of the source object.
    override fun _clone(): EmailRecipientSource = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // copy() carries only constructor properties, so without these two assignments the computed
    // values declared in the class body would reset to empty. Every with* method repeats them for
    // that reason. The name is stored trimmed, so " cc " becomes "cc".
    fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource = copy(sourceType = sourceType).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource = copy(roleValue = roleValue).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withSemqlValue(semqlValue: String): EmailRecipientSource = copy(semqlValue = semqlValue).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    // Fields declared in the body are left out of equals, hashCode and copy, and @Transient keeps
    // them out of the serialized form, so a decoded object starts with an empty set and map.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")
  }
}
