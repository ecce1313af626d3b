package com.drarara.mdm.metamodel.domain_01_010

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
data class WorkflowDefinition(
    private val name: String
) : VersionedModelObject(), Labeled {

    companion object

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
        val name: String = "",
        val rootEntity: ModelObjectRef<@Contextual Any> =
            ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        val dataRecordSourceType: SelectionSourceType =
            SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnDataRecord: String? = null
    ) : ModelObject() {

        companion object

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        // Copies carry over the transient computed values of this instance.
        override fun _clone(): DataRecordOutput = copy().apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        // Only the name is trimmed, so withName("  a ") stores "a". The other setters store their
        // values unchanged.
        fun withName(name: String): DataRecordOutput = copy(name = name.trim()).apply {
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

        // The parameter is non-null, so this cannot reset the condition to null. Use
        // copy(conditionOnDataRecord = null) for that.
        fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
            copy(conditionOnDataRecord = conditionOnDataRecord).apply {
                _externalComputedValues = this@DataRecordOutput._externalComputedValues
                _internalComputedValues = this@DataRecordOutput._internalComputedValues
            }
    }

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        private val name: String,
        private val parameterType: EmailCustomParameterType,
        private val expression: String?,
        private val rootEntity: ModelObjectRef<@Contextual Any>?,
        private val maxRecordCount: Int?,
        private val maxChipsPerRow: Int?
    ) : ModelObject() {

        companion object

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
