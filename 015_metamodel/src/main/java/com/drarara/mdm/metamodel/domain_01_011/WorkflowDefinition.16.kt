package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 *  A Workflow Definition, stored as a versioned model object.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition constructor(
        /**
         *  Workflow name.
         */
        override val name: String,
        /**
         *  An optional display name for this Workflow Definition.
         */
        override val displayName: String? = null,
        /**
         *  The workflow initiator.
         */
        val initiator: ModelObjectRef<RoutingAgent>? = null,
        /**
         *  The mapping of input parameters.
         */
        val inputParameterBindings: List<InputParameterBinding> = emptyList(),
        /**
         *  The mapping of output parameters.
         */
        val outputParameterBindings: List<OutputParameterBinding> = emptyList(),
        val generalProperties: GeneralProperties,
        val retentionPolicy: RetentionPolicy,
) : VersionedModelObject(), Labeled {
    /**
     * Excluded from serialization, so computed values are never persisted and come back empty
     * after decoding.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Also transient, so it is reset to an empty set whenever the object is deserialized.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     *  A Data Record output of the workflow.
     */
    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
            val name: String = "",
            /**
             *  The root entity of this Data Record. Defaults to a reference built from [name].
             */
            val rootEntity: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
            /**
             *  The source used to create this Data Record.
             */
            val dataRecordSourceType: SelectionSourceType = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
            /**
             *  A criteria that limits the Data Records that are looked for.
             */
            val conditionOnDataRecord: String? = null,
    ) : ModelObject() {
        // Held separately from the enclosing WorkflowDefinition's values, so each output keeps its
        // own computed state.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        // copy() only carries constructor properties, so the transient computed values are
        // reassigned by hand. The clone shares the same map and set instances as this object.
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy().apply {
                _externalComputedValues = this@DataRecordOutput._externalComputedValues
                _internalComputedValues = this@DataRecordOutput._internalComputedValues
            }
        }

        override fun _type(): String {
            return "WorkflowDefinition.DataRecordOutput"
        }

        // The name is trimmed, e.g. "  Orders " becomes "Orders". rootEntity is not rebuilt from
        // the new name, because copy passes the current rootEntity and its default is used only
        // when the constructor argument is omitted.
        fun withName(name: String): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            name = name.trim()
                    )
                    .apply {
                        // Every with-method repeats this step. Without it, the returned instance
                        // would lose its computed values and fall back to empty.
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            rootEntity = rootEntity
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            dataRecordSourceType = dataRecordSourceType
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        // The parameter is non-null, so this method cannot set the condition back to null.
        fun withConditionOnDataRecord(conditionOnDataRecord: String): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            conditionOnDataRecord = conditionOnDataRecord
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }
}
