package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    public data class DataAuthoringChildEntityDefinition(
        public val roleName: String = "",
        public val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        // Random per-instance identifier, not serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Captures roleName and childEntities at construction. Copies rebuild this map, so it
        // always matches the instance's fields.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName,
                LiteralType.String),
                "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities",
                "roleName", null,
                listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), this.childEntities)
                )

        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        // A new id is drawn whenever an instance is built, so each copy from a with* method, and
        // each deserialized instance, gets a different id.
        public override fun _transientId(): String = _transientId

        public override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        // Surrounding whitespace is removed, so " a " is stored as "a".
        public fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
                copy(roleName = roleName.trim())

        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities)

        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.toList())

        // Returns a new array on each read. Writes to it do not reach childEntities.
        public val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        // Replaces the item that has the same roleName.
        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.map {
                    // Every item whose roleName matches is replaced. If none matches, the list
                    // comes back unchanged and the item is not appended.
                    if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
                })

        public fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // Duplicate roleName values are rejected, so keys stay unique when items are added
            // here. A clash throws IllegalStateException and nothing is added.
            check(childEntities.firstOrNull { it.roleName == roleName } == null) {
                "Object with key 'roleName' already exists in this collection"
            }
            // Only this exact type string is accepted. Any other value falls through to error().
            // The roleName is stored as given, without the trim that withRoleName applies.
            if (type == "WorkflowDefinition.DataAuthoringChildEntityDefinition") {
                val item = DataAuthoringChildEntityDefinition(roleName = roleName)
                return copy(childEntities = childEntities + item)
            }
            error("$type: unexpected type for childEntities")
        }

        public fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.filter { it.roleName != roleName })

        // Built once per instance. Because every with* call returns a new copy, the index never
        // goes stale. If roleName values repeat, associateBy keeps the last item.
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
                this.childEntities.associateBy { it.roleName }

        public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
                childEntitiesByKey[roleName]
    }

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public class DataAuthoringRootEntityDefinition(
        public val name: String,
        public val entity: ModelObjectRef<Any>,
        public val cardinality: Cardinality,
        public val semQLAlias: String,
        public val childEntities: List<DataAuthoringChildEntityDefinition>,
    ) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    }
}
