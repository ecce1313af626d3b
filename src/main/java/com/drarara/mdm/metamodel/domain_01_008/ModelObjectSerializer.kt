/*
 * Converts Model and WorkflowDefinition objects to and from JSON through one shared kotlinx Json
 * configuration. The IModelObjectSerializer overrides forward to serialize and deserialize. Those
 * pick the concrete serializer either by runtime class or by a type name string, and throw
 * IllegalStateException through error for anything else. inferVersion decodes only the
 * x-spec-version key, so a caller can learn a definition's version before choosing how to decode
 * the rest.
 */
package com.drarara.mdm.metamodel.domain_01_008

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.Model
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class ModelObjectSerializer (prettyPrint: Boolean = false) : IModelObjectSerializer {

    private val json = Json {
        // Polymorphic subtypes are tagged under this key instead of the default type key.
        classDiscriminator = "x-type"
        // Properties are written even when they equal their defaults, so stored JSON carries every
        // field.
        encodeDefaults = true
        // This lets inferVersion read a full definition through VersionedInstance, and it
        // tolerates keys these classes do not declare.
        ignoreUnknownKeys = true
        this.prettyPrint = prettyPrint
    }

    override fun doSerialize(value: ModelObject): String {
        return this.serialize(value)
    }

    override fun doDeserialize(type: String, definition: String): ModelObject {
        return this.deserialize(type, definition)
    }

    fun serialize(value: ModelObject): String {
        return when (value) {
            is Model -> this.serializeModel(value)
            is WorkflowDefinition -> this.serializeWorkflowDefinition(value)
            else -> error("${value::class.simpleName}: don't know how to serialize this class")
        }
    }

    fun serializeModel(value: Model): String {
        return this.json.encodeToString(Model.serializer(), value)
    }

    fun serializeWorkflowDefinition(value: WorkflowDefinition): String {
        return this.json.encodeToString(WorkflowDefinition.serializer(), value)
    }

    fun deserialize(type: String, definition: String): ModelObject {
        // Type names are matched exactly and case-sensitively; for example, "model" falls through
        // to error.
        return when(type) {
            "Model" -> this.deserializeModel(definition)
            "WorkflowDefinition" -> this.deserializeWorkflowDefinition(definition)
            else -> error("$type: don't know how to deserialize this type")
        }
    }

    fun deserializeModel(definition: String): Model {
        return this.json.decodeFromString(Model.serializer(), definition)
    }

    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
        return this.json.decodeFromString(WorkflowDefinition.serializer(), definition)
    }

    override fun inferVersion(definition: String): Version {
        // A definition without x-spec-version yields the default Version(1,0).
        return this.json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion
    }

    // Reads only the spec version of a definition, ignoring all other keys
    @Serializable
    class VersionedInstance : Versioned {
        @SerialName("x-spec-version") override val _specVersion: Version = Version(1,0)
    }
}
