package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "CanBePrimaryConstructorProperty", "PublicApiImplicitType", "REDUNDANT_VISIBILITY_MODIFIER", "UNNECESSARY_LATEINIT_EXCEPTION_CAST")
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    private val name: String = "",
) : VersionedModelObject() {
    public companion object {
    }

    public fun getName(): String = name

    /**
     * A default-constructed instance has empty strings, an empty reference, no children, and the
     * first declared Cardinality constant.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public class DataAuthoringRootEntityDefinition(
        private val name: String = "",
        private val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        private val cardinality: Cardinality = Cardinality.values().first(),
        private val semQLAlias: String = "",
        private val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),

    ) : ModelObject(){

        /**
         * Not serialized, so every instance, including each freshly deserialized copy, gets a new
         * id from 16 random bytes. The id is not stable across a save and reload.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        fun getCardinality(): Cardinality {
            return cardinality
        }

        fun getName(): String {
            return name
        }

        fun getEntity(): ModelObjectRef<Any> {
            return entity
        }

        fun getSemQLAlias(): String {
            return semQLAlias
        }

        fun getChildEntities(): List<DataAuthoringChildEntityDefinition> {
            return childEntities
        }

        /**
         * Built once from the constructor values. The "roleName" key must match the key used by
         * childEntitiesByKey, or natural-id lookups will not line up with this metadata.
         */
        @Transient
        override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
                "name" to ModelObjectMetadata.Field.LiteralValue("name",
                        value = name,
                        datatype = LiteralType.String
                        ),
                "entity" to ModelObjectMetadata.Field.Reference("entity",
                        value = entity,
                        scope = "//mda:entities[*]"
                        ),
                "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality",
                        value = cardinality,
                        enumType = "Cardinality",
                        enumValues = { Cardinality.values().toSet() }
                        ),
                "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias",
                        value = semQLAlias,
                        datatype = LiteralType.String
                        ),
                "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities",
                        key = "roleName",
                        implementedBy = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                        value = childEntities
                        )
        )

        // Child entities indexed by their role name
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }
        /**
         * Only "childEntities" resolves; any other field name, or a role name with no match, gives
         * null. If two children share a roleName, the later one in the list wins.
         */
        override fun resolveChildByNaturalId(fieldName: String, naturalId: String): Any? {
            return when (fieldName) {
                "childEntities" -> childEntitiesByKey[naturalId]
                else -> null
            }
        }
        public companion object {
        }
    }

}
