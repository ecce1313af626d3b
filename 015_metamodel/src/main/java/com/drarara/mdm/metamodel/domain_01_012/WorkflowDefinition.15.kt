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
data class WorkflowDefinition(

    override val name: String = ""

) : VersionedModelObject(), Labeled {

    /**
     * Transient, so this is never serialized and starts empty after decoding. It is declared
     * outside the constructor, so equals and hashCode ignore it, and copy resets it.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    override val internalComputedValues: Set<ComputedValue.Internal>
        get() = _internalComputedValues

    /**
     * Same rules as the internal set: not serialized, ignored by equality, reset by copy.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    override val externalComputedValues: Map<String, ComputedValue.External>
        get() = _externalComputedValues


    /**
     * Defaults derive from name: with name "Customer", entity refers to ["Customer"] and
     * semQLAlias is "Customer" unless given, and cardinality takes the first Cardinality constant.
     * A duplicate roleName in childEntitiesByKey keeps the last child.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(

        val name: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef<@Contextual Any>(listOf(name)).orDefault(ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = name.orDefault(""),
        val displayCard: ModelObjectRef<@Contextual Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()

    ) : ModelObject() {

        /**
         * As in the outer class, this is not serialized and is ignored by data-class equality.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        override val internalComputedValues: Set<ComputedValue.Internal>
            get() = _internalComputedValues

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        override val externalComputedValues: Map<String, ComputedValue.External>
            get() = _externalComputedValues

        // Child entity definitions indexed by their role name.
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

    }

}
