package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Computed values live in body properties, so the data-class equals, hashCode and copy ignore
 * them.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  override val internalName: String,
  override val label: String,
  public val entity: ModelObjectRef,
  public val tasks: List<ModelObject>,
  public val transitions: List<ModelObject>,
  public val properties: GeneralProperties,
  public val retentionPolicy: RetentionPolicy,
  public val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("Point")
  public data class Point(
    public val x: Double = 0.0,
    public val y: Double = 0.0,
  ) : ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Each of these throws IllegalStateException when called; the Nothing return type means
    // callers never get a value back.
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.Point"

    // Copies keep the computed values of the original
    override fun _clone(): Point = copy().apply {
      _externalComputedValues = this@Point._externalComputedValues
      _internalComputedValues = this@Point._internalComputedValues
    }

    // copy() rebuilds only constructor parameters, so without these assignments the transient
    // fields would fall back to their empty defaults.
    public fun withX(x: Double): Point = copy(x = x).apply {
      _externalComputedValues = this@Point._externalComputedValues
      _internalComputedValues = this@Point._internalComputedValues
    }

    public fun withY(y: Double): Point = copy(y = y).apply {
      _externalComputedValues = this@Point._externalComputedValues
      _internalComputedValues = this@Point._internalComputedValues
    }
  }
}
