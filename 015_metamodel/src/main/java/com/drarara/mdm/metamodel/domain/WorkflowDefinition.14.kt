package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the class name, identifies this type in encoded data, so renaming or moving
 * the class keeps existing data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Transient fields are never encoded; a decoded instance always starts with this empty set.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = mutableSetOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = mutableSetOf()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mutableMapOf()

    /**
     * Reassignable, and still excluded from encoding, so reassigned values are lost on a round
     * trip.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = mutableSetOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mutableMapOf()

    /** An automation of a workflow. */
    @Serializable
    @SerialName("Automation")
    class Automation : WorkflowDefinition.Task() {

        /** The type of this automation */
        val type: WorkflowDefinition.AutomationType? = null

        /** The transition from this task */
        val transition: WorkflowDefinition.AutomationTransition = WorkflowDefinition.AutomationTransition()
    }

    /** The transition leaving an automation. */
    @Serializable
    @SerialName("AutomationTransition")
    class AutomationTransition : WorkflowDefinition.Transition(), Labeled {

        /** The target step */
        val toStep: ModelObjectRef<WorkflowDefinition.Step>? = null

        /** The distance of the label from the transition. */
        val labelDistance: Double = 0.0

        /** The offset of the label on the transition. */
        val labelOffset: Double = 0.0

        /** Bend points of the transition. */
        val bendPoints: List<WorkflowDefinition.Point> = emptyList()

        /** The name of this object in the model. */
        val name: String = ""

        /** The displayed name of this object. */
        val label: String? = null

        /**
         * A new random id is made for every instance, including each decoded one, so it never
         * survives a serialization round trip.
         */
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        /**
         * Kept per transition, separate from the enclosing definition's sets, and also never
         * encoded.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = mutableSetOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = mutableSetOf()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mutableMapOf()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = mutableSetOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mutableMapOf()
    }
}
