/*
 * Converts the model objects of this metamodel revision to and from JSON through one shared
 * kotlinx.serialization configuration. Writing dispatches on the runtime class of the value, and
 * reading dispatches on a type-name string. Each branch then calls the generated serializer of its
 * class. inferVersion reads only the spec version field of a document, so a caller can learn the
 * version before a full decode. The IModelObjectSerializer overrides just forward to serialize and
 * deserialize.
 */
package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.Model
import com.drarara.mdm.metamodel.domain_01_001.Workflow

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {

    /**
     * Every encode and decode here shares this instance. ignoreUnknownKeys lets inferVersion read
     * a full document into the one-field VersionedInstance. encodeDefaults writes properties even
     * when they still hold their default value.
     */
    private val json = Json {
        this.prettyPrint = prettyPrint
        ignoreUnknownKeys = true
        encodeDefaults = true
        // Polymorphic values carry their concrete type under this key instead of the library's
        // default discriminator key.
        classDiscriminator = "x-type"
    }

    /**
     * Model and Workflow come from the domain_01_000 and domain_01_001 packages and are matched by
     * full name. Any other class, including other ModelObject subtypes, throws
     * IllegalStateException.
     */
    fun serialize(value: ModelObject): String {
        return when(value) {
            is com.drarara.mdm.metamodel.domain_01_000.Model -> serializeModel(value)
            is com.drarara.mdm.metamodel.domain_01_001.Workflow -> serializeWorkflow(value)
            is WorkflowDefinition -> serializeWorkflowDefinition(value)
            else -> throw IllegalStateException("${value::class.simpleName}: don't know how to serialize this class")
        }
    }

    fun serializeModel(value: com.drarara.mdm.metamodel.domain_01_000.Model): String {
        return json.encodeToString(com.drarara.mdm.metamodel.domain_01_000.Model.serializer(), value)
    }

    fun serializeWorkflow(value: com.drarara.mdm.metamodel.domain_01_001.Workflow): String {
        return json.encodeToString(com.drarara.mdm.metamodel.domain_01_001.Workflow.serializer(), value)
    }

    fun serializeWorkflowDefinition(value: WorkflowDefinition): String {
        return json.encodeToString(WorkflowDefinition.serializer(), value)
    }

    /**
     * Type names must match exactly and case-sensitively. For example, "workflow" throws
     * IllegalStateException rather than reaching deserializeWorkflow.
     */
    fun deserialize(type: String, definition: String): ModelObject {
        return when(type) {
            "Model" -> deserializeModel(definition)
            "Workflow" -> deserializeWorkflow(definition)
            "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
            else -> throw IllegalStateException("$type: don't know how to deserialize this type")
        }
    }

    fun deserializeModel(definition: String): com.drarara.mdm.metamodel.domain_01_000.Model {
        return json.decodeFromString(com.drarara.mdm.metamodel.domain_01_000.Model.serializer(), definition)
    }

    fun deserializeWorkflow(definition: String): com.drarara.mdm.metamodel.domain_01_001.Workflow {
        return json.decodeFromString(com.drarara.mdm.metamodel.domain_01_001.Workflow.serializer(), definition)
    }

    fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
        return json.decodeFromString(WorkflowDefinition.serializer(), definition)
    }

    @Serializable
    internal class VersionedInstance : Versioned {
        @SerialName("x-spec-version")
        override val _specVersion: Version = Version(1, 0)
    }

    /**
     * Decodes only x-spec-version. A document without that key yields Version(1, 0), because the
     * property's initializer makes it optional.
     */
    override fun inferVersion(definition: String): Version {
        return json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion
    }

    override fun doSerialize(value: ModelObject): String {
        return serialize(value)
    }

    override fun doDeserialize(type: String, definition: String): ModelObject {
        return deserialize(type, definition)
    }
}
