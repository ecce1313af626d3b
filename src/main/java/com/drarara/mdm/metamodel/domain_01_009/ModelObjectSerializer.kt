package com.drarara.mdm.metamodel.domain_01_009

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
 * Utility class to serialize and deserialize domain objects.
 */
@ExperimentalSerializationApi
public class ModelObjectSerializer(prettyPrint: Boolean = false): IModelObjectSerializer {

    /**
     * Minimal view of a definition, used to read its spec version.
     */
    @Serializable class VersionedInstance: Versioned {
        /**
         * Definitions that lack this key decode with the 1.0 default, so they are treated as spec
         * version 1.0 rather than rejected.
         */
        @SerialName("x-spec-version")
        override val _specVersion: Version = Version(1,0)
    }

    /**
     * The Json instance that handles serialization and deserialization.
     */
    private val json = Json {
        // The `this.` qualifier sets the builder's flag, while the bare name is the constructor
        // argument. Without the qualifier the line would assign the argument to itself.
        this.prettyPrint = prettyPrint
        // Properties that still equal their defaults are written out anyway, so the spec version
        // appears in every output even when it is 1.0.
        encodeDefaults = true
        // This setting is required by inferVersion, which decodes a whole definition into the
        // one-field VersionedInstance. Without it, any other key would throw.
        ignoreUnknownKeys = true
        // Polymorphic values are tagged under "x-type" instead of the library's "type" key.
        // Changing this setting stops existing documents from decoding.
        classDiscriminator = "x-type"
    }

    /**
     * Serialize the given Model Object to a JSON string.
     * @param value The Model Object to serialize.
     * @return The serialized string.
     */
    fun serialize(value: ModelObject): String = when(value) {
        is Model -> this.serializeModel(value)
        is WorkflowDefinition -> this.serializeWorkflowDefinition(value)
        else -> throw IllegalStateException("${value::class.simpleName}: don't know how to serialize this class")

    }


        /**
     * Serialize the given Model to a JSON string.
     * @param value the Model to serialize.
     * @return The serialized string.
     */
    fun serializeModel(value: Model): String = this.json.encodeToString(Model.serializer(), value)


        /**
     * Serialize the given Workflow Definition to a JSON string.
     * @param value the Workflow Definition to serialize.
     * @return The serialized string.
     */
    fun serializeWorkflowDefinition(value: WorkflowDefinition): String = this.json.encodeToString(WorkflowDefinition.serializer(), value)


    /**
     * Deserialize a Model Object string definition.
     * @param type The type of the expected Model Object.
     * @param definition The stringified definition.
     * @return The parsed Model Object.
     */
    fun deserialize(type: String, definition: String): ModelObject = when(type) {
        "Model" -> this.deserializeModel(definition)
        "WorkflowDefinition" -> this.deserializeWorkflowDefinition(definition)
        else -> throw IllegalStateException("$type: don't know how to deserialize this type")
    }


    /**
     * Deserialize a Model string definition.
     * @param definition The stringified object to parse.
     */
    fun deserializeModel(definition: String): Model = this.json.decodeFromString(Model.serializer(), definition)


        /**
     * Deserialize a Workflow Definition string definition.
     * @param definition The stringified object to parse.
     */
    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition = this.json.decodeFromString(WorkflowDefinition.serializer(), definition)




    /**
     * Infers the specVersion of a Model Object string definition.
     * @param definition The stringified object to parse.
     * @returns The inferred `Version` of the definition.
     */
    override fun inferVersion(definition: String): Version =
            this.json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion

    /**
     * Serialize the given Model Object to a JSON string.
     * @param value The Model Object to serialize.
     * @return The serialized string.
     */
    override fun doSerialize(value: ModelObject): String = this.serialize(value)

    /**
     * Deserialize a Model Object string definition.
     * @param type The type of the expected Model Object.
     * @param definition The stringified definition.
     * @return The parsed Model Object.
     */
    override fun doDeserialize(type: String, definition: String): ModelObject = this.deserialize(type, definition)


}
