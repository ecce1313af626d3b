package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Workflow model object with its nested step and transition types.
 */
@Serializable
@SerialName("Workflow")
public data class Workflow internal constructor(
    public override val name: String = "",
) : VersionedModelObject() {
  @Transient
  public override val `_constraints`: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  public override val `_externalConstraints`: Set<Constraint.External.Custom> = emptySet()

  /**
   * Built from name at construction, so withName results carry matching metadata.
   */
  @Transient
  public override val `_fieldsMetadata`: Map<String, ModelObjectMetadata.Field> = mapOf("name" to
      ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type =
      LiteralType.String))

  /**
   * Getter with no backing field, so it is never serialized.
   */
  public override val `_type`: String
    get() = "Workflow"

  /**
   * Returns a new instance and leaves this one unchanged.
   */
  public fun withName(name: String): Workflow = copy(name = name)

  @Serializable
  @SerialName("Step")
  public sealed class Step : ModelObject() {
    public abstract val name: String

    public abstract val transitions: List<Transition>
  }

  @Serializable
  @SerialName("Transition")
  public data class Transition internal constructor(
    public val name: String = "",
    public val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
  ) : ModelObject() {
    /**
     * Regenerated from 16 random bytes every time the constructor runs, including through copy(),
     * so withName/withToStep results and deserialized instances never keep the previous id.
     * Excluded from serialization.
     */
    @Transient
    public override val `_transientId`: String = Random.nextBytes(16).decodeToString()

    @Transient
    public override val `_constraints`: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    public override val `_externalConstraints`: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built from the constructor values, so copy() rebuilds it and it always matches the current
     * name and toStep. Not serialized.
     */
    @Transient
    public override val `_fieldsMetadata`: Map<String, ModelObjectMetadata.Field> = mapOf("name" to
        ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type =
        LiteralType.String), "toStep" to ModelObjectMetadata.Field.Reference(name = "toStep", ref =
        toStep, expr = "...steps[*]"))

    public override val `_type`: String
      get() = "Workflow.Transition"

    public fun withName(name: String): Transition = copy(name = name)

    public fun withToStep(toStep: ModelObjectRef<Any>): Transition = copy(toStep = toStep)
  }
}
