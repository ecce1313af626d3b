/*
 * Converts the metamodel objects of this package to and from JSON text with kotlinx.serialization,
 * and every method shares one configured Json instance. serialize picks a type-specific encoder
 * from the value's runtime class. deserialize picks a decoder from a type name passed in by the
 * caller, because the JSON itself is never used to choose the class. inferVersion decodes only the
 * "x-spec-version" key of a definition. doSerialize and doDeserialize expose the two dispatchers
 * through IModelObjectSerializer.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {

    /**
     * classDiscriminator sets the key name written for polymorphic values. encodeDefaults writes
     * properties even when they equal their defaults. ignoreUnknownKeys lets a decoder skip keys
     * its class does not declare, which inferVersion relies on.
     */
    private val json = Json {
        classDiscriminator = "x-type"
        encodeDefaults = true
        ignoreUnknownKeys = true
        this.prettyPrint = prettyPrint
    }

    /**
     * Dispatch uses the first matching is-branch, so branch order matters only if one of these
     * classes extends another. Any other ModelObject throws IllegalStateException instead of being
     * encoded.
     */
    fun serialize(
        value: ModelObject
    ): String =
        when(value) {
    
            is CollectionView ->
                serializeCollectionView(value)
    
            is Entity ->
                serializeEntity(value)
    
            is Form ->
                serializeForm(value)
    
            is Model ->
                serializeModel(value)
    
            is Publisher ->
                serializePublisher(value)
    
            is Stepper ->
                serializeStepper(value)
    
            is Workflow ->
                serializeWorkflow(value)
    
            is Workflow2 ->
                serializeWorkflow2(value)
    
            else ->
                throw IllegalStateException("${value::class.simpleName}: don't know how to serialize this class")
        }
    
    /**
     * Each serializeX passes the statically known class serializer, so no "x-type" discriminator
     * is added at the top level. The type name must therefore be kept alongside the text for
     * deserialize.
     */
    fun serializeCollectionView(
        value: CollectionView
    ): String =
        json.encodeToString(
            CollectionView.serializer(),
            value
        )
    
    fun serializeEntity(
        value: Entity
    ): String =
        json.encodeToString(
            Entity.serializer(),
            value
        )
    
    fun serializeForm(
        value: Form
    ): String =
        json.encodeToString(
            Form.serializer(),
            value
        )
    
    fun serializeModel(
        value: Model
    ): String =
        json.encodeToString(
            Model.serializer(),
            value
        )
    
    fun serializePublisher(
        value: Publisher
    ): String =
        json.encodeToString(
            Publisher.serializer(),
            value
        )
    
    fun serializeStepper(
        value: Stepper
    ): String =
        json.encodeToString(
            Stepper.serializer(),
            value
        )
    
    fun serializeWorkflow(
        value: Workflow
    ): String =
        json.encodeToString(
            Workflow.serializer(),
            value
        )
    
    fun serializeWorkflow2(
        value: Workflow2
    ): String =
        json.encodeToString(
            Workflow2.serializer(),
            value
        )
    

    /**
     * The type string must match the class name exactly and case-sensitively. For example,
     * "Workflow2" decodes through Workflow2.serializer(), while "workflow2" falls to the else
     * branch and throws IllegalStateException.
     */
    fun deserialize(
        type: String,
        definition: String
    ): ModelObject =
        when (type) {
            
            "CollectionView" ->
                deserializeCollectionView(definition)
            
            "Entity" ->
                deserializeEntity(definition)
            
            "Form" ->
                deserializeForm(definition)
            
            "Model" ->
                deserializeModel(definition)
            
            "Publisher" ->
                deserializePublisher(definition)
            
            "Stepper" ->
                deserializeStepper(definition)
            
            "Workflow" ->
                deserializeWorkflow(definition)
            
            "Workflow2" ->
                deserializeWorkflow2(definition)
            
            else ->
                throw IllegalStateException("$type: don't know how to deserialize this type")
        }

    /**
     * Malformed JSON, or a missing required field, makes decodeFromString throw a
     * SerializationException, which propagates to the caller.
     */
    fun deserializeCollectionView(
        definition: String
    ): CollectionView =
        json.decodeFromString(
            CollectionView.serializer(),
            definition
        )
	
    fun deserializeEntity(
        definition: String
    ): Entity =
        json.decodeFromString(
            Entity.serializer(),
            definition
        )
	
    fun deserializeForm(
        definition: String
    ): Form =
        json.decodeFromString(
            Form.serializer(),
            definition
        )
	
    fun deserializeModel(
        definition: String
    ): Model =
        json.decodeFromString(
            Model.serializer(),
            definition
        )
	
    fun deserializePublisher(
        definition: String
    ): Publisher =
        json.decodeFromString(
            Publisher.serializer(),
            definition
        )
	
    fun deserializeStepper(
        definition: String
    ): Stepper =
        json.decodeFromString(
            Stepper.serializer(),
            definition
        )
	
    fun deserializeWorkflow(
        definition: String
    ): Workflow =
        json.decodeFromString(
            Workflow.serializer(),
            definition
        )
	
    fun deserializeWorkflow2(
        definition: String
    ): Workflow2 =
        json.decodeFromString(
            Workflow2.serializer(),
            definition
        )
	
    /**
     * Declares nothing but the version property, so any model definition can be decoded into it
     * while all its other keys are ignored.
     */
    @Serializable
    class VersionedInstance : Versioned {
        // When the key is absent, the default applies, so decoding "{}" yields Version(1, 0).
        @SerialName("x-spec-version")
        override val _specVersion: Version = Version(1, 0)
    }

    /**
     * Works for every model type because only the version key is read. Text that is not a JSON
     * object still makes decoding throw.
     */
    override fun inferVersion(definition: String): Version =
        json.decodeFromString(
            VersionedInstance.serializer(),
            definition
        )._specVersion

    /**
     * Delegates to serialize, so unknown classes raise the same IllegalStateException.
     */
    override fun doSerialize(value: com.drarara.mdm.metamodel.ModelObject): String = serialize(value)
    
    /**
     * Passes both arguments unchanged to deserialize.
     */
    override fun doDeserialize(
        type: String,
        definition: String
    ): com.drarara.mdm.metamodel.ModelObject =
        deserialize(type, definition)
}
