package com.drarara.mdm.metamodel.domain_01_001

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

/**
 * A null clientParameters is kept distinct from an empty list, and purgeHistoryOnCompletion
 * defaults to true when absent.
 */
@Serializable
@SerialName("Workflow")
class Workflow(
    val purgeHistoryOnCompletion: Boolean = true,  
    val startEvent: StartEvent = StartEvent(), 
    override val name: String = "",  
    override val description: String = "",  
    override val createdBy: String = "",  
    override val id: String = "",  
    val criterion: String = "",  
    val clientParameters: List<ClientParameter>? = null,  
    val rootEntity: RootEntity = RootEntity() 
) : VersionedModelObject()  {
        


    /**
     * If two child entities share a roleName, childEntitiesByKey keeps only the last one in list
     * order, while childEntities still holds both.
     */
    @Serializable
    @SerialName("RootEntity")
    class RootEntity(
        val name: String = "",  
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),  
        val cardinality: String = "",  
        val semQLAlias: String = "",  
        val childEntities: List<ChildEntity> = emptyList() 
    ) : ModelObject()  {

        /**
         * Regenerated for every instance and never serialized, so a deserialized copy gets a
         * different id than the object it came from.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once at construction from the constructor values, which are all val, so it cannot
         * drift from the fields. Child entities are keyed by "roleName", the same key used by
         * childEntitiesByKey below.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.LiteralValue("cardinality", cardinality, LiteralType.String),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities",
                "roleName",
                allowedTypes = listOf("Workflow.ChildEntity"),
                value = childEntities
            )
        )

        // Child entities indexed by their role name
        @Transient
        val childEntitiesByKey: Map<String, ChildEntity> = childEntities.associateBy { it.roleName }
    }

    /**
     * Every parameter has a default, so a serialized form may omit any of them. A missing
     * defaultPriority becomes "NORMAL".
     */
    @Serializable
    @SerialName("StartEvent")
    class StartEvent(
        override val name: String = "",  
        override val transitions: List<Transition> = emptyList(),  
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),  
        val defaultPriority: String = "NORMAL",  
        val startupContext: StartupContext = StartupContext(),  
        val startupParameters: StartupParameters = StartupParameters() 
    ) : Event()  {

        /**
         * A fresh random id per instance, excluded from serialization like the other underscore
         * fields.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Transitions are keyed by "name", matching transitionsByKey. With duplicate names, that
         * map keeps the last transition.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions",
                "name",
                allowedTypes = listOf("Workflow.Transition"),
                value = transitions
            ),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                "initiatorRequiredRole",
                initiatorRequiredRole,
                "//role:roles[*]"
            ),
            "defaultPriority" to ModelObjectMetadata.Field.LiteralValue("defaultPriority", defaultPriority, LiteralType.String),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext as ModelObject),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters as ModelObject)
        )

        // Transitions indexed by their name
        @Transient
        val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }
    }
}
