package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(override val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * These are transient, so they are never serialized and start empty after decoding.
     */
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    @Serializable
    @SerialName("EndEvent")
    public data class EndEvent(
      override val name: String = "",
      override val position: WorkflowDefinition.Point = WorkflowDefinition.Point()
    ) : WorkflowDefinition.Step() {
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      // Metadata hooks are not supported for this step
      override fun _constraints(): Nothing = error("Not implemented")
      override fun _externalConstraints(): Nothing = error("Not implemented")
      public override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _externalComputedValues(): Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      override fun _type(): String = "WorkflowDefinition.EndEvent"

      // copy() rebuilds only constructor properties, so these computed-value fields would reset to
      // empty. They are reassigned by hand, sharing the same set and map as the original.
      public override fun _clone(): EndEvent = this.copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      // The name is trimmed, so " End " becomes "End". Computed values are carried over as in
      // _clone.
      public override fun withName(name: String): EndEvent = this.copy(name = name.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      public override fun withPosition(position: WorkflowDefinition.Point): EndEvent = this.copy(position = position).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

}
