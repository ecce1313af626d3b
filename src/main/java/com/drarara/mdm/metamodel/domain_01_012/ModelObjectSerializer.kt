/*
 * Converts metamodel objects to and from JSON text, using one shared and configured Json instance.
 * serialize checks the runtime class to pick a type-specific encoder. deserialize needs the caller
 * to name the type as a string and dispatches on that name. Both throw IllegalStateException for
 * any class or name they don't list. inferVersion decodes any definition into a small holder that
 * reads only the x-spec-version key, so a caller can learn the spec version before choosing a
 * type. doSerialize and doDeserialize expose the same dispatch through IModelObjectSerializer.
 */
package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import com.drarara.mdm.metamodel.domain_01_000.Model
import com.drarara.mdm.metamodel.domain_01_010.T_Collections
import com.drarara.mdm.metamodel.domain_01_010.T_CustomConstraints
import com.drarara.mdm.metamodel.domain_01_010.T_DefaultValues
import com.drarara.mdm.metamodel.domain_01_010.T_Enums
import com.drarara.mdm.metamodel.domain_01_010.T_FCOAbsoluteReferences
import com.drarara.mdm.metamodel.domain_01_010.T_Integers
import com.drarara.mdm.metamodel.domain_01_010.T_ModelAbsoluteReferences
import com.drarara.mdm.metamodel.domain_01_010.T_Numbers
import com.drarara.mdm.metamodel.domain_01_010.T_RelativeReferences
import com.drarara.mdm.metamodel.domain_01_010.T_Root
import com.drarara.mdm.metamodel.domain_01_010.T_Strings
import com.drarara.mdm.metamodel.domain_01_010.T_ValueComputedWithAProvider
import com.drarara.mdm.metamodel.domain_01_010.T_ValueComputedWithAnInlineExpression

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This marker requires opt-in, so any code that uses this class must also opt in to the
 * experimental serialization API.
 */
@ExperimentalSerializationApi
public class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {
    /**
     * The instance is built once per serializer and reused by every encode and decode call, so all
     * of them share the same settings.
     */
    private val json = Json {
        // This names the JSON key that carries type information when kotlinx encodes or decodes a
        // polymorphic value.
        classDiscriminator = "x-type"
        // Properties that still hold their default values are written too, so the output lists
        // every field rather than only the changed ones.
        encodeDefaults = true
        // Decoding skips JSON keys that have no matching property instead of failing. inferVersion
        // depends on this to read a full object into VersionedInstance.
        ignoreUnknownKeys = true
        // The this qualifier selects the builder's property, because the bare name resolves to the
        // constructor parameter. Pretty printing is on only when the caller passed true.
        this.prettyPrint = prettyPrint
    }

    public fun serialize(value: ModelObject): String {

        // Branches are tested from top to bottom, so a value that matches more than one listed
        // type goes to the first one. A ModelObject of any other class throws, and the message
        // names its simple class name.
        return when(value) {
                is Model -> serializeModel(value)
                is T_Collections -> serializeT_Collections(value)
                is T_CustomConstraints -> serializeT_CustomConstraints(value)
                is T_DefaultValues -> serializeT_DefaultValues(value)
                is T_Enums -> serializeT_Enums(value)
                is T_FCOAbsoluteReferences -> serializeT_FCOAbsoluteReferences(value)
                is T_Integers -> serializeT_Integers(value)
                is T_ModelAbsoluteReferences -> serializeT_ModelAbsoluteReferences(value)
                is T_Numbers -> serializeT_Numbers(value)
                is T_RelativeReferences -> serializeT_RelativeReferences(value)
                is T_Root -> serializeT_Root(value)
                is T_Strings -> serializeT_Strings(value)
                is T_ValueComputedWithAProvider -> serializeT_ValueComputedWithAProvider(value)
                is T_ValueComputedWithAnInlineExpression -> serializeT_ValueComputedWithAnInlineExpression(value)
                is WorkflowDefinition -> serializeWorkflowDefinition(value)

                else -> throw IllegalStateException(value::class.simpleName + ": don't know how to serialize this class")
            }
    }

    /**
     * Like each typed encoder below, this one resolves the serializer from the declared parameter
     * type, which is why serialize first narrows the value with a when branch.
     */
    public fun serializeModel(value: Model): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Collections(value: T_Collections): String {
        return json.encodeToString(value)
    }
    public fun serializeT_CustomConstraints(value: T_CustomConstraints): String {
        return json.encodeToString(value)
    }
    public fun serializeT_DefaultValues(value: T_DefaultValues): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Enums(value: T_Enums): String {
        return json.encodeToString(value)
    }
    public fun serializeT_FCOAbsoluteReferences(value: T_FCOAbsoluteReferences): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Integers(value: T_Integers): String {
        return json.encodeToString(value)
    }
    public fun serializeT_ModelAbsoluteReferences(value: T_ModelAbsoluteReferences): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Numbers(value: T_Numbers): String {
        return json.encodeToString(value)
    }
    public fun serializeT_RelativeReferences(value: T_RelativeReferences): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Root(value: T_Root): String {
        return json.encodeToString(value)
    }
    public fun serializeT_Strings(value: T_Strings): String {
        return json.encodeToString(value)
    }
    public fun serializeT_ValueComputedWithAProvider(value: T_ValueComputedWithAProvider): String {
        return json.encodeToString(value)
    }
    public fun serializeT_ValueComputedWithAnInlineExpression(value: T_ValueComputedWithAnInlineExpression): String {
        return json.encodeToString(value)
    }
    public fun serializeWorkflowDefinition(value: WorkflowDefinition): String {
        return json.encodeToString(value)
    }

    public fun deserialize(type: String, definition: String): ModelObject {

        // The name must match one of these strings exactly, case included. For example, "t_root"
        // falls to the else branch and throws rather than decoding a T_Root.
        return when(type) {
                    "Model" -> deserializeModel(definition)
                    "T_Collections" -> deserializeT_Collections(definition)
                    "T_CustomConstraints" -> deserializeT_CustomConstraints(definition)
                    "T_DefaultValues" -> deserializeT_DefaultValues(definition)
                    "T_Enums" -> deserializeT_Enums(definition)
                    "T_FCOAbsoluteReferences" -> deserializeT_FCOAbsoluteReferences(definition)
                    "T_Integers" -> deserializeT_Integers(definition)
                    "T_ModelAbsoluteReferences" -> deserializeT_ModelAbsoluteReferences(definition)
                    "T_Numbers" -> deserializeT_Numbers(definition)
                    "T_RelativeReferences" -> deserializeT_RelativeReferences(definition)
                    "T_Root" -> deserializeT_Root(definition)
                    "T_Strings" -> deserializeT_Strings(definition)
                    "T_ValueComputedWithAProvider" -> deserializeT_ValueComputedWithAProvider(definition)
                    "T_ValueComputedWithAnInlineExpression" -> deserializeT_ValueComputedWithAnInlineExpression(definition)
                    "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)

                    else -> throw IllegalStateException("$type: don't know how to deserialize this type")
            }
    }

    /**
     * Like each typed decoder below, this one takes the expected type from the declared return
     * type. Malformed JSON or a missing required field makes decodeFromString throw instead of
     * returning a partial object.
     */
    public fun deserializeModel(definition: String): Model {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Collections(definition: String): T_Collections {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_CustomConstraints(definition: String): T_CustomConstraints {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_DefaultValues(definition: String): T_DefaultValues {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Enums(definition: String): T_Enums {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_FCOAbsoluteReferences(definition: String): T_FCOAbsoluteReferences {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Integers(definition: String): T_Integers {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_ModelAbsoluteReferences(definition: String): T_ModelAbsoluteReferences {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Numbers(definition: String): T_Numbers {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_RelativeReferences(definition: String): T_RelativeReferences {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Root(definition: String): T_Root {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_Strings(definition: String): T_Strings {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_ValueComputedWithAProvider(definition: String): T_ValueComputedWithAProvider {
        return json.decodeFromString(definition)
    }
    public fun deserializeT_ValueComputedWithAnInlineExpression(definition: String): T_ValueComputedWithAnInlineExpression {
        return json.decodeFromString(definition)
    }
    public fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition {
        return json.decodeFromString(definition)
    }

    /**
     * This works on the definition of any listed type, because unknown keys are ignored and only
     * x-spec-version is read.
     */
    override fun inferVersion(definition: String): Version {
        // If the JSON has no x-spec-version key, the holder's default applies, so a definition
        // without that key reports Version(1, 0).
        val versionedInstance = json.decodeFromString(VersionedInstance.serializer(), definition)
        return versionedInstance._specVersion
    }

    /**
     * Both interface hooks delegate to the public dispatchers, so they keep the same type lists
     * and the same exceptions.
     */
    override fun doSerialize(value: ModelObject) = serialize(value)
    override fun doDeserialize(type: String, definition: String) = deserialize(type, definition)

    @Serializable
    public class VersionedInstance : Versioned {
        // SerialName binds this property to the x-spec-version key. Because encodeDefaults is on,
        // encoding a holder also writes Version(1, 0) when the value is left unchanged.
        @SerialName("x-spec-version") override val _specVersion: Version = Version(1, 0)
    }
}
