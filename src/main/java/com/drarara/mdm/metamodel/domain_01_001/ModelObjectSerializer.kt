/*
 * Converts model definitions to and from JSON text through one shared kotlinx Json instance whose
 * settings are fixed at construction. Writing chooses the generated serializer by testing the
 * value's runtime class, while reading chooses it from a type name the caller passes in, because
 * the JSON text is never used to pick the target class. Version detection parses the text with a
 * one-field class, so it can run before the caller knows which type to request. The interface
 * overrides at the end forward to these entry points.
 */
package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.CollectionView
import com.drarara.mdm.metamodel.domain_01_000.Entity
import com.drarara.mdm.metamodel.domain_01_000.Form
import com.drarara.mdm.metamodel.domain_01_000.Model
import com.drarara.mdm.metamodel.domain_01_000.Publisher
import com.drarara.mdm.metamodel.domain_01_000.Stepper

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Putting this opt-in marker on the class, rather than opting in locally, passes the opt-in
 * requirement on to code that uses the class.
 */
@ExperimentalSerializationApi
class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {
    
    // Reads only the spec version of a serialized definition; other keys are ignored.
    @Serializable
    class VersionedInstance : Versioned {
        /**
         * When the key is absent, this default is returned, so a definition without a version
         * reads as 1.0.
         */
        @SerialName("x-spec-version")
        override val _specVersion: Version = Version(1, 0)
    }
    
    /**
     * The builder label this@Json is needed because the constructor parameter and the builder
     * property are both named prettyPrint.
     */
    private val json: Json = Json {
        // Names the JSON key that records the concrete subclass when a polymorphic value is
        // encoded.
        classDiscriminator = "x-type"
        // Properties still at their default values are written anyway, so stored text does not
        // depend on the reader's defaults.
        encodeDefaults = true
        // inferVersion needs this, because it decodes a whole definition into a one-field class;
        // it also means extra or misspelled keys in any input are dropped silently instead of
        // failing.
        ignoreUnknownKeys = true
        this@Json.prettyPrint = prettyPrint
    }
    
    fun serialize(value: ModelObject): String {
        // Branches are tested in listed order and the first match wins. A class that matches none
        // raises IllegalStateException naming its simple class name.
        return when (value) {
            is CollectionView -> serializeCollectionView(value)
            is Entity -> serializeEntity(value)
            is Form -> serializeForm(value)
            is Model -> serializeModel(value)
            is Publisher -> serializePublisher(value)
            is Stepper -> serializeStepper(value)
            is Workflow -> serializeWorkflow(value)
            is WorkflowDefinition -> serializeWorkflowDefinition(value)

            else -> error("${value::class.simpleName}: don't know how to serialize this class")
        }
    }
    
    fun serializeCollectionView(value: CollectionView) : String {
        return json.encodeToString(CollectionView.serializer(), value)
    }
    
    fun serializeEntity(value: Entity) : String {
        return json.encodeToString(Entity.serializer(), value)
    }
    
    fun serializeForm(value: Form) : String {
        return json.encodeToString(Form.serializer(), value)
    }
    
    fun serializeModel(value: Model) : String {
        return json.encodeToString(Model.serializer(), value)
    }
    
    fun serializePublisher(value: Publisher) : String {
        return json.encodeToString(Publisher.serializer(), value)
    }
    
    fun serializeStepper(value: Stepper) : String {
        return json.encodeToString(Stepper.serializer(), value)
    }
    
    /**
     * Workflow and WorkflowDefinition come from this package, while the other six types are
     * imported from domain_01_000.
     */
    fun serializeWorkflow(value: Workflow) : String {
        return json.encodeToString(Workflow.serializer(), value)
    }
    
    fun serializeWorkflowDefinition(value: WorkflowDefinition) : String {
        return json.encodeToString(WorkflowDefinition.serializer(), value)
    }
    
    
    fun deserialize(type: String, definition: String): ModelObject {
        // Type names match exactly and case-sensitively, so "entity" falls to the else branch and
        // throws. Malformed or mismatched JSON fails in the decoder with a kotlinx
        // SerializationException instead.
        return when(type) {
            "CollectionView" -> deserializeCollectionView(definition)
            "Entity" -> deserializeEntity(definition)
            "Form" -> deserializeForm(definition)
            "Model" -> deserializeModel(definition)
            "Publisher" -> deserializePublisher(definition)
            "Stepper" -> deserializeStepper(definition)
            "Workflow" -> deserializeWorkflow(definition)
            "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)

            else -> error("$type: don't know how to deserialize this type")
        }
    }
    
    fun deserializeCollectionView(definition: String): CollectionView {
        return json.decodeFromString(CollectionView.serializer(), definition)
    }
    
    fun deserializeEntity(definition: String): Entity {
        return json.decodeFromString(Entity.serializer(), definition)
    }
    
    fun deserializeForm(definition: String): Form {
        return json.decodeFromString(Form.serializer(), definition)
    }
    
    fun deserializeModel(definition: String): Model {
        return json.decodeFromString(Model.serializer(), definition)
    }
    
    fun deserializePublisher(definition: String): Publisher {
        return json.decodeFromString(Publisher.serializer(), definition)
    }
    
    fun deserializeStepper(definition: String): Stepper {
        return json.decodeFromString(Stepper.serializer(), definition)
    }
    
    fun deserializeWorkflow(definition: String): Workflow {
        return json.decodeFromString(Workflow.serializer(), definition)
    }
    
    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
        return json.decodeFromString(WorkflowDefinition.serializer(), definition)
    }

    
    override fun inferVersion(definition: String): Version {
        // The whole definition is parsed only to read this one field.
        return json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion
    }
    
    /**
     * The interface hooks only delegate, so callers going through IModelObjectSerializer get the
     * same dispatch and errors as the public methods.
     */
    override fun doSerialize(value: ModelObject): String {
        return this.serialize(value)
    }
    
    override fun doDeserialize(type: String, definition: String): ModelObject {
        return this.deserialize(type, definition)
    }
}
