package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("WorkflowDefinition")
class WorkflowDefinition: VersionedModelObject(), Labeled {

  /**
   * Transient, so excluded from serialization; a deserialized instance starts empty.
   */
  @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  companion object;

  @Serializable
  @SerialName("Point")
  data class Point(val x: Double = 0.0, val y: Double = 0.0): ModelObject() {
    override fun _type(): String = "WorkflowDefinition.Point"
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    /**
     * A data class copy() only copies constructor properties, so the transient computed values are
     * reassigned here; without this a clone would start with empty ones. The clone shares the same
     * set and map instances.
     */
    override fun _clone(): Point = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // Points carry no constraints, metadata or UI components
    override fun _constraints(): Nothing = error("Not implemented")
    override fun _externalConstraints(): Nothing = error("Not implemented")
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _externalComputedValues(): Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")

      /**
       * Each with-method returns a new Point, carrying the computed values over the same way and
       * leaving the receiver unchanged.
       */
      fun withX(x: Double): Point = copy(x = x).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
      fun withY(y: Double): Point = copy(y = y).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

      companion object
  }

}
