package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the package path, identifies this type in serialized data, so moving the
 * class keeps stored models readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
        /** Workflow name */
        public val name: String = ""
) : VersionedModelObject(), Labeled {

    @Serializable
    @SerialName("Branch")
    @Suppress("unused")
    public class Branch(
            /**
     * Branch name
     */
            public val name: String = "" , /**
     * Branch label
     */
            override val label: String = "" , /**
     * Branch icon name
     */
            public val icon: String? = null , public val steps: List<Step> = emptyList()
    ) : ModelObject(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }

    @Serializable
    @SerialName("BranchEndEvent")
    @Suppress("unused")
    public data class BranchEndEvent(
            /** End event name */
            public override val name: String = "" , /** End event position on the workflow diagram */
            public override val position: Point = Point()
    ) : Step() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        /**
         * The type string prefixes the nested class with its outer class name.
         */
        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        /**
         * copy() only carries constructor properties, so the transient computed values held in the
         * class body are reassigned from this instance after copying. The same map and set
         * instances are shared.
         */
        override fun _clone(): BranchEndEvent =
                copy().apply {
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }

        /**
         * Make a copy of this [WorkflowDefinition.BranchEndEvent] with a different [name] value.
         */
        override fun withName(name: String): BranchEndEvent =
                copy(name = name.trim()).apply {
                    // The name is stored trimmed, so withName("  End ") yields "End". The computed
                    // values carry over as in _clone.
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }

        /**
         * Make a copy of this [WorkflowDefinition.BranchEndEvent] with a different [position] value.
         */
        override fun withPosition(position: Point): BranchEndEvent =
                copy(position = position).apply {
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }
    }

    /**
     * Computed values are not serialized; a decoded workflow starts with an empty map and set.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
}
