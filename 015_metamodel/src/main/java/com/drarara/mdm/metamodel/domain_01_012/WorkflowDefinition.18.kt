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

/**
 * The serialized type name stays fixed if the class is renamed or moved. Only name takes part in
 * equals, hashCode and copy, so a copy starts with empty computed values.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
        override val name: String = "",
) : VersionedModelObject(), Labeled {

    /**
     * Computed values are never serialized, so a decoded definition starts with them empty.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Configurable set of parameters for the email task
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
            val name: String = "",
            /**
             * Parameter type
             */
            val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
            /**
             * Expression that must be evaluated for this parameter
             */
            val expression: String? = null,
            /**
             * Root entity of the records to select from
             */
            val rootEntity: ModelObjectRef<@Contextual Any>? = null,
            /**
             * Maximum number of records that can be selected for this parameter
             */
            val maxRecordCount: Int? = orDefault(1, 0),
            /**
             * Maximum number of record labels to display per row in the UI
             */
            val maxChipsPerRow: Int? = orDefault(3, 0),
    ) : ModelObject() {

        // Not serialized, and left out of equals and copy, like the computed values of the
        // enclosing definition.
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

}
