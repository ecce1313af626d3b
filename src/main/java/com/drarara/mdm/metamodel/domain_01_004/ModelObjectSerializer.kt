/*
 * Turns Model and WorkflowDefinition objects into JSON and back through one shared Json
 * configuration. serialize picks the encoder by runtime class, while deserialize picks the decoder
 * by a type-name string. Both throw IllegalStateException for anything else. The interface hooks
 * doSerialize and doDeserialize only delegate to them, and inferVersion reads just the
 * spec-version field.
 */
package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.Model
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class ModelObjectSerializer(
  prettyPrint: Boolean = false
) : IModelObjectSerializer {
  private val json =
    Json {
      // Polymorphic values name their concrete class under "x-type" instead of the default "type"
      // key.
      classDiscriminator = "x-type"
      // Properties still holding their default values are written out rather than omitted.
      encodeDefaults = true
      // This is what lets inferVersion decode a whole definition into VersionedInstance, which
      // declares a single field.
      ignoreUnknownKeys = true
      this.prettyPrint = prettyPrint
    }

  fun serialize(value: ModelObject): String =
    when (value) {
      is Model -> serializeModel(value)
      is WorkflowDefinition -> serializeWorkflowDefinition(value)
      else -> error("${value::class.simpleName}: don't know how to serialize this class")
    }

  fun serializeModel(value: Model): String = json.encodeToString(value)

  fun serializeWorkflowDefinition(value: WorkflowDefinition): String = json.encodeToString(value)

  /**
   * The match is exact and case-sensitive, so "model" reaches the error branch.
   */
  fun deserialize(
    type: String,
    definition: String
  ): ModelObject =
    when (type) {
      "Model" -> deserializeModel(definition)
      "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
      else -> error("$type: don't know how to deserialize this type")
    }

  fun deserializeModel(definition: String): Model = json.decodeFromString(definition)

  fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition = json.decodeFromString(definition)

  /**
   * A definition with no x-spec-version key decodes to Version(1, 0); all its other keys are
   * skipped.
   */
  override fun inferVersion(definition: String): Version {
    val instance = json.decodeFromString<VersionedInstance>(definition)

    return instance._specVersion
  }

  override fun doSerialize(value: ModelObject): String = serialize(value)

  override fun doDeserialize(type: String, definition: String): ModelObject = deserialize(type, definition)

  /**
   * Reads only the spec version of a definition; it defaults to 1.0 when absent.
   */
  @Serializable
  class VersionedInstance : Versioned {
    // Binds the version to the "x-spec-version" JSON key.
    @SerialName("x-spec-version")
    override val _specVersion = Version(1, 0)
  }
}
