package com.drarara.mdm.metamodel.domain_01_012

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
public data class WorkflowDefinition(
  public override val name: String
): VersionedModelObject(), Labeled {

  /**
   * Marked transient, so a decoded instance always starts with an empty set.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  /**
   * Its default sourceType is the first constant of EmailRecipientSourceType, so reordering that
   * enum changes the default.
   */
  @Serializable
  @SerialName("EmailRecipientSource")
  public data class EmailRecipientSource(
    public val name: String = ""
            ,
    public val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first()
            ,
    public val roleValue: ModelObjectRef<@Contextual Any>? = null
            ,
    public val semqlValue: String? = null
    
  ): ModelObject() {

    // This and the other unimplemented members always throw IllegalStateException, so callers must
    // not reach them on this type.
    override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

    public override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

    // Not serialized; carried over by hand to every copy
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    public override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

    public override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

    // This type string includes the enclosing class name.
    public override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

    // copy() only copies constructor properties, so both computed-value fields are reassigned
    // here; without this the clone would start with empty sets and maps.
    override fun _clone(): EmailRecipientSource = copy().apply {
      _externalComputedValues = this@EmailRecipientSource._externalComputedValues
      _internalComputedValues = this@EmailRecipientSource._internalComputedValues
    }

    override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")


    // The name is trimmed, so withName("  a ") stores "a"; the constructor and copy() do not trim.
    public fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).apply {
      _externalComputedValues = this@EmailRecipientSource._externalComputedValues
      _internalComputedValues = this@EmailRecipientSource._internalComputedValues
    }

    public fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource = copy(sourceType = sourceType).apply {
      _externalComputedValues = this@EmailRecipientSource._externalComputedValues
      _internalComputedValues = this@EmailRecipientSource._internalComputedValues
    }

    public fun withRoleValue(roleValue: ModelObjectRef<@Contextual Any>): EmailRecipientSource = copy(roleValue = roleValue).apply {
      _externalComputedValues = this@EmailRecipientSource._externalComputedValues
      _internalComputedValues = this@EmailRecipientSource._internalComputedValues
    }

    public fun withSemqlValue(semqlValue: String): EmailRecipientSource = copy(semqlValue = semqlValue).apply {
      _externalComputedValues = this@EmailRecipientSource._externalComputedValues
      _internalComputedValues = this@EmailRecipientSource._internalComputedValues
    }

  }
}
