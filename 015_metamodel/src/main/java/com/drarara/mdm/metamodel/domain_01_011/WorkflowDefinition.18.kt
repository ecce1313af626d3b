package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// Holds the workflow's name and computed-value collections, and the nested EmailCustomParameter
// type with its parameter type, expression, root entity and record and chip limits.
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String = "",

    /**
     * Computed value list.
     */
    private var _internalComputedValues: Set<ComputedValue.Internal> = mutableSetOf(),

    /**
     * Computed value list.
     */
    private var _externalComputedValues: MutableMap<String, ComputedValue.External> = mutableMapOf(),
) : VersionedModelObject(), Labeled {

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(

        /**
         * Custom parameter name
         */
        private val name: String = "",

        /**
         * Custom parameter type
         */
        private val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),

        /**
         * Custom parameter expression
         */
        private val expression: String? = null,

        /**
         * Custom parameter root entity
         */
        private val rootEntity: ModelObjectRef<Any>? = null,

        /**
         * Custom parameter max records
         */
        private val maxRecordCount: Int? = 1.orDefault(0),

        /**
         * Record chips limit per line
         */
        private val maxChipsPerRow: Int? = 3.orDefault(0),
    ) : ModelObject() {

        /**
         * Computed value list.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * Computed value list.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
