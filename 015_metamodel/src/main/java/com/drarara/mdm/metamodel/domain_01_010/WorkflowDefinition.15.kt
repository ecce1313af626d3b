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

/**
 * SerialName fixes the serialized type name, so renaming the class keeps stored data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String = ""
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so computed values start empty after decoding.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Root entity of a data authoring definition, with its child entities
     * indexed by role name.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<@Contextual Any> = orDefault(ModelObjectRef<@Contextual Any>(listOf(name)), ModelObjectRef<@Contextual Any>()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = orDefault(name, ""),
        val displayCard: ModelObjectRef<@Contextual Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {

        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built from childEntities at construction and never serialized, so it always matches the
        // list. If two children share a roleName, the last one wins.
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        // Compares only the constructor properties. Computed values and the derived map are left
        // out, because they are transient and the map follows from childEntities.
        override fun equals(other: Any?): Boolean =
            this === other || other is DataAuthoringRootEntityDefinition &&
                this.name == other.name &&
                this.entity == other.entity &&
                this.cardinality == other.cardinality &&
                this.semQLAlias == other.semQLAlias &&
                this.displayCard == other.displayCard &&
                this.childEntities == other.childEntities
    }
}
