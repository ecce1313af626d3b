package com.drarara.mdm.metamodel.domain_01_012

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

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition private constructor(
        /** The name of the workflow. */
        val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * Excluded from serialization, so a decoded workflow starts with an empty set here until
     * computed values are assigned again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
            /** The name of the output. */
            val name: String = "",

            /** The root entity of the output. */
            val rootEntity: ModelObjectRef<@Contextual Any> =
                    orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),

            /** The type of data the output of the workflow is built from. */
            val dataRecordSourceType: SelectionSourceType =
                    orDefault(SelectionSourceType.GOLDEN_DATA, SelectionSourceType.values().first()),

            /** Condition applied to the data records of the output to restrict the dataset. */
            val conditionOnDataRecord: String? = null,
    ) : ModelObject() {

        // Not constructor parameters, so copy() does not carry these and equals/hashCode ignore
        // them; every copying method below assigns them back by hand. Being @Transient, a decoded
        // output starts with both empty.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

        // Copies keep the computed values of this instance, which are not part of the data class state.
        override fun _clone(): DataRecordOutput = copy().apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        // The name is trimmed before it is stored, e.g. "  Orders " becomes "Orders"; the other
        // with-methods store their argument unchanged.
        fun withName(name: String): DataRecordOutput = copy(name = name.trim()).apply {
            // Inside apply the bare name is the copy's field and the labeled this reads the
            // original, so the copy holds the same set and map references as the source.
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): DataRecordOutput = copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): DataRecordOutput =
                copy(dataRecordSourceType = dataRecordSourceType).apply {
                    _externalComputedValues = this@DataRecordOutput._externalComputedValues
                    _internalComputedValues = this@DataRecordOutput._internalComputedValues
                }

        // Takes a non-null String, so this method cannot set the condition back to null.
        fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
                copy(conditionOnDataRecord = conditionOnDataRecord).apply {
                    _externalComputedValues = this@DataRecordOutput._externalComputedValues
                    _internalComputedValues = this@DataRecordOutput._internalComputedValues
                }
    }
}
