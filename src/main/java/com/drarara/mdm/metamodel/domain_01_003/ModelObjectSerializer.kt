package com.drarara.mdm.metamodel.domain_01_003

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
 * Serializer for model object instances.
 */
@ExperimentalSerializationApi
class ModelObjectSerializer(
        prettyPrint: Boolean = false
): IModelObjectSerializer {

    /** The json serializer used to serialize metamodel instances. */
    private val json: Json = Json {
        // Polymorphic subtypes are tagged under this key. Stored JSON carries it, so changing it
        // stops existing definitions from decoding.
        this.classDiscriminator = "x-type"
        // Properties still at their default value are written out, so the version field appears in
        // the output even when it was never set.
        this.encodeDefaults = true
        // Lets inferVersion read only the version from a full definition, and lets definitions
        // with extra fields decode without failing.
        this.ignoreUnknownKeys = true
        this.prettyPrint = prettyPrint
    }


    /**
     * Serializes the specified model object.
     *
     * @param value Metamodel instance to serialize, as a ModelObject.
     * @return the JSON respresentation of [value].
     */
    fun serialize(value: ModelObject): String {
        // Only these two types are supported. Any other ModelObject throws IllegalStateException.
        return when (value) {
            is Model -> serializeModel(value)
            is WorkflowDefinition -> serializeWorkflowDefinition(value)
            else -> error("${value::class.simpleName}: don't know how to serialize this class")
        }
    }

    /**
     * Serializes the specified Model object.
     *
     * @param value the metamodel instance to serialize, as a Model.
     * @return the JSON representation of [value].
     */
    fun serializeModel(value: Model): String {
        return json
                .encodeToString(Model.serializer(), value)
    }

    /**
     * Serializes the specified WorkflowDefinition object.
     *
     * @param value the metamodel instance to serialize, as a WorkflowDefinition.
     * @return the JSON representation of [value].
     */
    fun serializeWorkflowDefinition(value: WorkflowDefinition): String {
        return json
                .encodeToString(WorkflowDefinition.serializer(), value)
    }

    /**
     * Deserializes the specified metamodel instance JSON definition.
     *
     * @param type the metamodel instance type to deserialize (e.g. "Model").
     * @param definition the metamodel instance JSON definition to deserialize.
     * @return [definition] deserialiazed as [type].
     */
    fun deserialize(type: String, definition: String): ModelObject {
        // Type names are matched exactly and case-sensitively. An unknown name throws
        // IllegalStateException.
        return when (type) {
            "Model" -> deserializeModel(definition)
            "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
            else -> error("$type: don't know how to deserialize this type")
        }
    }

    /**
     * Deserializes the specified JSON definition of a Model.
     *
     * @param definition the JSON definition of a Model to deserialize.
     * @return [definition] deserialiazed as a Model.
     */
    fun deserializeModel(definition: String): Model {
        return json
                .decodeFromString(Model.serializer(), definition)
    }

    /**
     * Deserializes the specified JSON definition of a WorkflowDefinition.
     *
     * @param definition the JSON definition of a WorkflowDefinition to deserialize.
     * @return [definition] deserialiazed as a WorkflowDefinition.
     */
    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
        return json
                .decodeFromString(WorkflowDefinition.serializer(), definition)
    }


    /** {@inheritdoc} */
    override
    /**
     * Decodes just the version field and skips everything else, which depends on
     * ignoreUnknownKeys. Malformed JSON still throws.
     */
    fun inferVersion(definition: String): Version {
        return json
                .decodeFromString(VersionedInstance.serializer(), definition)
                ._specVersion
    }


    /** {@inheritdoc} */
    override
    fun doSerialize(value: ModelObject): String {
        return serialize(value)
    }

    /** {@inheritdoc} */
    override
    fun doDeserialize(type: String, definition: String): ModelObject {
        return deserialize(type, definition)
    }


    /** Serializable [Versioned] implementation for deserializing and inferring model object versions. */
    @Serializable
    class VersionedInstance: Versioned {
            @SerialName("x-spec-version")
            override
            /**
             * Used when the key is absent, so a definition without "x-spec-version" is read as
             * version 1.0 instead of failing.
             */
            val _specVersion: Version = Version(1, 0)
    }
}
