package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.Model
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Serializer/deserializer for Drarara ModelObjects.
 */
@ExperimentalSerializationApi
class ModelObjectSerializer @JvmOverloads constructor(prettyPrint: Boolean = false) : IModelObjectSerializer {

    /**
     * Instance to infer a Model's export version.
     */
    @Serializable
    internal class VersionedInstance : Versioned {
        /**
         * The model's export version.
         */
        @SerialName("x-spec-version") override val _specVersion: Version = Version(1, 0)
    }

    /**
     * The internal JSON serializer.
     */
    private val json: Json = Json {
        // Polymorphic values carry their subtype under the "x-type" key instead of the library
        // default "type". Changing it makes previously written definitions unreadable.
        classDiscriminator = "x-type"
        // Properties still equal to their defaults are written too, so the output states every
        // value rather than relying on the reader's defaults.
        encodeDefaults = true
        // Required by inferVersion: VersionedInstance declares only "x-spec-version", so every
        // other key of a full definition would otherwise fail decoding. A definition without that
        // key yields Version(1, 0).
        ignoreUnknownKeys = true
        // "this." selects the builder's flag, and the bare name is the constructor argument.
        // Pretty output is therefore opt-in and off by default.
        this.prettyPrint = prettyPrint
    }

    /**
     * Serializes a ModelObject.
     *
     * @param value the ModelObject to serialize.
     */
    fun serialize(value: ModelObject): String = when (value) {
        is Model -> this.serializeModel(value)
        is WorkflowDefinition -> this.serializeWorkflowDefinition(value)
        else -> throw IllegalStateException("${value::class.simpleName}: don't know how to serialize this class")
    }

    /**
     * Serializes a model.
     *
     * @param value the Model to serialize.
     */
    fun serializeModel(value: Model): String = this.json.encodeToString(Model.serializer(), value)

    /**
     * Serializes a workflow definition.
     *
     * @param value the WorkflowDefinition to serialize.
     */
    fun serializeWorkflowDefinition(value: WorkflowDefinition): String = this.json.encodeToString(WorkflowDefinition.serializer(), value)

    /**
     * Deserializes a ModelObject.
     *
     * @param type the type name.
     * @param definition the serialized object.
     */
    fun deserialize(type: String, definition: String): ModelObject = when (type) {
        "Model" -> this.deserializeModel(definition)
        "WorkflowDefinition" -> this.deserializeWorkflowDefinition(definition)
        else -> throw IllegalStateException("${type}: don't know how to deserialize this type")
    }

    /**
     * Deserializes a model.
     *
     * @param definition the serialized model.
     */
    fun deserializeModel(definition: String): Model = this.json.decodeFromString(Model.serializer(), definition)

    /**
     * Deserializes a workflow definition.
     *
     * @param definition the serialized workflow definition.
     */
    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition = this.json.decodeFromString(WorkflowDefinition.serializer(), definition)

    /**
     * Determines a ModelObject's export version.
     *
     * @param definition the serialized ModelObject.
     */
    override fun inferVersion(definition: String): Version = this.json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion

    /**
     * Serializes a ModelObject.
     *
     * @param value the ModelObject to serialize.
     */
    override fun doSerialize(value: ModelObject): String = this.serialize(value)

    /**
     * Deserializes a ModelObject.
     *
     * @param type the type name.
     * @param definition the serialized object.
     */
    override fun doDeserialize(type: String, definition: String): ModelObject = this.deserialize(type, definition)
}
