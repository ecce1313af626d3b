package com.drarara.mdm.metamodel.domain_01_009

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
 * Every property has a default, so kotlinx.serialization can decode input that omits any of them.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<@Contextual Any>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0),
    ) : ModelObject() {

        // As in the outer class, equality and serialization ignore these, and a plain copy() drops
        // them.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // The copies below keep this parameter's computed values.
        fun withParameterType(parameterType: EmailCustomParameterType) =
            copy(parameterType = parameterType)
                .apply {
                    // copy() carries only constructor properties, so without these two assignments
                    // the new instance would start with empty computed values.
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
        fun withExpression(expression: String) =
            copy(expression = expression)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
        fun withRootEntity(rootEntity: ModelObjectRef<Any>) =
            copy(rootEntity = rootEntity)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
        fun withMaxRecordCount(maxRecordCount: Int) =
            copy(maxRecordCount = maxRecordCount)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
        fun withMaxChipsPerRow(maxChipsPerRow: Int) =
            copy(maxChipsPerRow = maxChipsPerRow)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
    }
}
