package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
        val name: String = "",
        val label: String = orDefault(labelify(name), ""),
        ) : VersionedModelObject() {
    @Transient override val _transientId: String = Random.Default.nextBytes(16).decodeToString()
    @Transient override val _constraints: Set<Constraint.Internal.Custom> = setOf( Constraint.Internal.Custom("NameFormat", "WorkflowDefinition", "")
        )
    @Transient override val _externalConstraints: Set<Constraint.External.Custom> = setOf( Constraint.External.Custom("NoCyclicStepsTransitions", "")
        )
    /**
     * This is built once from the constructor values. That is consistent only because every field
     * is a val.
     */
    @Transient override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
,"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String)
            ,
        )

    /**
     * Because it is sealed, every Event subtype must be declared in this package and module.
     */
    @Serializable
    sealed class Event : Step()
    
    @Serializable
    @SerialName("StartEvent")
    class StartEvent : Event() {
        @Transient override val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )
        @Transient override val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        )
        @Transient override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        )

    }
    
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        val name: String = "",
        val label: String = orDefault(labelify(name), ""),
        val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef<@Contextual Any>(),
        ) : Transition() {
    override val _type : String
        get() = "WorkflowDefinition.StartEventTransition"

    /**
     * Trimming here means names set through this method never keep surrounding whitespace. The
     * label is not re-derived.
     */
    fun withName(name: String) = copy(name = name.trim())

    fun withLabel(label: String) = copy(label = label.trim())

    fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep)
    
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )
    
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        )
    
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
,
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String)
,
        "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]")
            
        )

    @Transient
    override val _transientId: String = Random.Default.nextBytes(16).decodeToString()
}
    
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = orDefault(StartupContextType.AUTHOR_FROM_NOTHING, StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
        ) : ModelObject() {
    
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )
    
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        )
    
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() })
,
        "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]")
,
        "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String)
,
        "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]")
,
        "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String)
            
        )

    @Transient
    override val _transientId: String = Random.Default.nextBytes(16).decodeToString()
}
}
