package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The default lets deserialization succeed when "name" is absent.
 */
@Serializable
@SerialName("Workflow2")
data class Workflow2(
  val name: String = "",
) : VersionedModelObject() {
  /**
   * Serialized as "Transition", not the "Workflow2.Transition" that _type returns, so the two
   * names must not be assumed equal.
   */
  @Serializable
  @SerialName("Transition")
  data class Transition(
    val name: String = "",
    val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
  ) : ModelObject() {
    override fun _type() = "Workflow2.Transition"
    override fun _transientId() = ""
    override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
    override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()
    /**
     * Returns a modified copy; this instance stays unchanged.
     */
    fun withName(name: String) = copy(name = name)
    fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
  }
}
