/*
 * Converts Model and WorkflowDefinition objects to and from JSON through one shared, configured
 * kotlinx Json instance. serialize picks a method by the value's runtime class, and deserialize
 * picks one by an exact type-name string. Any other class or name fails through error, which
 * throws IllegalStateException. inferVersion reads only the x-spec-version key of a definition.
 * doSerialize and doDeserialize fulfil the interface by delegating to these two dispatchers.
 */
package com.drarara.mdm.metamodel.domain_01_006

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

@OptIn(ExperimentalSerializationApi::class)
public class ModelObjectSerializer(prettyPrint:Boolean= false): IModelObjectSerializer {
	/**
	 * ignoreUnknownKeys lets definitions carry extra fields. encodeDefaults also writes properties
	 * that hold default values. Polymorphic types are tagged with an x-type key.
	 */
	private val json= Json{
		ignoreUnknownKeys= true
		classDiscriminator= "x-type"
		encodeDefaults= true
		this.prettyPrint= prettyPrint
	}

	public fun serialize(value:ModelObject): String =
		when (value) {
			is Model -> serializeModel(value)
			is WorkflowDefinition -> serializeWorkflowDefinition(value)
			else -> error("${ value::class.simpleName}: don't know how to serialize this class")
		}

	public fun serializeModel(value:Model): String = json.encodeToString(value)
	public fun serializeWorkflowDefinition(value:WorkflowDefinition): String = json.encodeToString(value)

	/**
	 * Names must match exactly, so "model" falls to the error branch.
	 */
	public fun deserialize(type:String, definition: String): ModelObject =
		when (type) {
			"Model" -> deserializeModel(definition)
			"WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
			else -> error("$type: don't know how to deserialize this type")
		}

	public fun deserializeModel(definition: String): Model = json.decodeFromString(definition)
	public fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition = json.decodeFromString(definition)

	/**
	 * The full definition is parsed, so malformed JSON still throws even though only one key is
	 * kept.
	 */
	override fun inferVersion(definition: String): Version =
		json.decodeFromString<VersionedInstance>(definition)._specVersion

	// Reads only the spec version of a definition, ignoring all other keys.
	@Serializable
	internal class VersionedInstance: Versioned {
		/**
		 * This default applies when the key is absent, so unversioned definitions report version
		 * 1.0.
		 */
		@SerialName("x-spec-version") override val _specVersion: Version= Version(1, 0)
	}

	override fun doSerialize(value: ModelObject): String =
		serialize(value)

	override fun doDeserialize(
		type: String,
		definition: String,
	): ModelObject =
		deserialize(type, definition)
}
