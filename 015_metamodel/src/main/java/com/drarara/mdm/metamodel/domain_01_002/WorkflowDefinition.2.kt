package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label defaults to the labelified name, with orDefault falling back to "", so a definition
 * built from a name alone still gets a label.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    // Fields
    private val name: String = "",

    private val label: String = name.labelify().orDefault(""),

    private val generalProperties: GeneralProperties = GeneralProperties(),

    private val dataScope: DataAuthoringScope = DataAuthoringScope(),

    private val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),

    private val steps: List<Step> = listOf()


) : VersionedModelObject() {
    /**
     * Written as "x-spec-version" with every instance and fixed at 1.2, whatever the constructor
     * receives.
     */
    @SerialName("x-spec-version")
    private val _specVersion: Version = Version(1, 2)
    /**
     * Regenerated for every new instance and never serialized, so a decoded or copied definition
     * gets a fresh value.
     */
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()
    /**
     * Both constraint sets are empty and transient, so the getters below return empty sets and
     * nothing is serialized.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(

    )
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf(

    )
    /**
     * Built once from the constructor values; the "steps" entry names "name" as the key of each
     * element.
     */
    @Transient
    private val _fieldsMetadata = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name="name",
            value=name,
            literalType=LiteralType.String
        )
        ,
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name="label",
            value=label,
            literalType=LiteralType.String
        )
        ,
        "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
            name="generalProperties",
            value=generalProperties
        )
        ,
        "dataScope" to ModelObjectMetadata.Field.ObjectValue(
            name="dataScope",
            value=dataScope
        )
        ,
        "startupParametersDefinition" to ModelObjectMetadata.Field.ObjectValue(
            name="startupParametersDefinition",
            value=startupParametersDefinition
        )
        ,
        "steps" to ModelObjectMetadata.Field.ObjectCollection(
            name="steps",
            key="name",
            subTypes=listOf("WorkflowDefinition.StartEvent","WorkflowDefinition.EndEvent","WorkflowDefinition.UserTask"),
            value=steps
        )
        
        
    )
    /**
     * Keyed by step name. With duplicate names associateBy keeps the last step, so earlier ones
     * drop out here and also from getSteps, whose HashSet has no defined order.
     */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }
    

    /**
     * Steps of the workflow.
     */
    fun getSteps(): Set<Step> = HashSet<Step>(stepsByKey.values)
    
    @Serializable
    @SerialName("WorkflowDefinition.StepLink")
    data class StepLink(
        // Fields
        private val name: String = "",

        private val targetStep: Step? = null,


    
    ) : ModelObject() {
        // targetStep is recorded as a reference that carries only the field name, not the step
        // itself.
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name="name",
                value=name,
                literalType=LiteralType.String
            )
            ,
            "targetStep" to ModelObjectMetadata.Field.ObjectReference(
                name="targetStep"
            )
            
            
        )

        override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field>  {
            return _fieldsMetadata
        }
    }
    @Serializable
    sealed class Step: ModelObject(){
        
        
        /**The name of the step.*/
        val name : String
            get() = this["name"]!!
        
        /**
         * Each subclass must put a "name" entry in its metadata, because Step.name reads
         * this["name"] with !! and throws when that yields null.
         */
        abstract override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field>
    }
    @Serializable
    @SerialName("WorkflowDefinition.EndEvent")
    data class EndEvent(
        // Fields
        private val name: String = "",

        private val uiMetadata: WorkflowElementUIMetadata? = null,


    
    ) : Step() {
        /**
         * uiMetadata may be null and is stored here as given.
         */
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name="name",
                value=name,
                literalType=LiteralType.String
            )
            ,
            "uiMetadata" to ModelObjectMetadata.Field.ObjectValue(
                name="uiMetadata",
                value=uiMetadata
            )
            
            
        )

        override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field>  {
            return _fieldsMetadata
        }
    }
    @Serializable
    @SerialName("WorkflowDefinition.StartEvent")
    data class StartEvent(
        // Fields
        private val name: String = "",

        private val uiMetadata: WorkflowElementUIMetadata? = null,


    
    ) : Step() {
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name="name",
                value=name,
                literalType=LiteralType.String
            )
            ,
            "uiMetadata" to ModelObjectMetadata.Field.ObjectValue(
                name="uiMetadata",
                value=uiMetadata
            )
            
            
        )

        override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field>  {
            return _fieldsMetadata
        }
    }
    


    // ModelObject

    override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field>  {
        return _fieldsMetadata
    }

    override fun getConstraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    override fun getExternalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }
    override fun getEnclosingAlternativeTypeName(): String {
        return "WorkflowElement"
    }
}
