package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Data authoring workflow definition.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    private val name: String = ""
) : VersionedModelObject() {

    /**
     * Transient, so a fresh random id is made on every construction, including deserialization,
     * and is never written out. Two instances with the same name still get different ids.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor value; it stays accurate only because name is a read-only
     * val.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
    )

    /**
     * The serial name omits the outer class, while the childEntities metadata refers to child
     * types by their qualified name.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        private val name: String = "",
        private val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        private val cardinality: Cardinality = Cardinality.values().first(),
        private val semQLAlias: String = "",
        private val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {

        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Each map key matches its property name. childEntities is keyed by roleName, the same key
        // used for childEntitiesByKey below.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                "cardinality",
                cardinality,
                "Cardinality",
                { Cardinality.values().toSet() }
            ),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities",
                "roleName",
                types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities
            )
        )

        // Child entities indexed by their role name.
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

    }
}
