/*
 * Converts Model and WorkflowDefinition objects to and from JSON text through one shared Json
 * instance, and reads a document's spec version without decoding the whole object. The generic
 * serialize and deserialize pick a typed method by runtime class or by type name, and the
 * IModelObjectSerializer overrides only delegate to them.
 */
package com.drarara.mdm.metamodel.domain_01_005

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
class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {

  /**
   * Polymorphic values carry their class in an "x-type" key, default values are always written,
   * and unknown keys are skipped rather than rejected.
   */
  private val json = Json {
    this.classDiscriminator = "x-type"
    this.encodeDefaults = true
    this.ignoreUnknownKeys = true
    this.prettyPrint = prettyPrint
  }

  /**
   * Any ModelObject other than Model or WorkflowDefinition fails with IllegalStateException.
   */
  fun serialize(value: ModelObject): String {
    return when (value) {
      is Model -> serializeModel(value)
      is WorkflowDefinition -> serializeWorkflowDefinition(value)
      else -> error("${value::class.simpleName}: don't know how to serialize this class")
    }
  }

  fun serializeModel(value: Model): String = json.encodeToString(value)

  fun serializeWorkflowDefinition(value: WorkflowDefinition): String = json.encodeToString(value)

  /**
   * The type name must match exactly; "model" or an unknown name throws.
   */
  fun deserialize(type: String, definition: String): ModelObject {
    return when (type) {
      "Model" -> deserializeModel(definition)
      "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
      else -> error("$type: don't know how to deserialize this type")
    }
  }

  fun deserializeModel(definition: String): Model {
    return json.decodeFromString(definition)
  }

  fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
    return json.decodeFromString(definition)
  }

  /**
   * Unknown keys are ignored, so any full document decodes here; if "x-spec-version" is absent,
   * Version(1, 0) is returned.
   */
  override fun inferVersion(definition: String): Version {
    return json.decodeFromString<VersionedInstance>(definition)._specVersion
  }

  override fun doSerialize(value: ModelObject) = serialize(value)

  override fun doDeserialize(type: String, definition: String) = deserialize(type, definition)

  @Serializable
  class VersionedInstance : Versioned {
     @SerialName("x-spec-version")
     override val _specVersion: Version = Version(1, 0)
  }

}
