/*
 * Converts the metamodel's model objects to and from JSON text with one shared kotlinx Json
 * instance. serialize picks a per-type method by the value's runtime class. deserialize picks one
 * by a type-name string that equals that class's simple name. Each per-type method encodes or
 * decodes with its concrete class's generated serializer. inferVersion reads only the spec-version
 * key from any definition, and doSerialize and doDeserialize forward the interface hooks to
 * serialize and deserialize. Apart from the Json configuration, which is fixed at construction,
 * the class holds no state.
 */
package com.drarara.mdm.metamodel.domain_01_010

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
 * Because the class carries this opt-in annotation, code that uses it must also opt in to the
 * experimental serialization API.
 */
@ExperimentalSerializationApi
public class ModelObjectSerializer(
    prettyPrint: Boolean = false,
) : IModelObjectSerializer {
    /**
     * Every encode and decode below goes through this single Json, so these settings apply to all
     * of them.
     */
    private val json = Json {
        // Properties still equal to their defaults are written anyway, so the output lists every
        // property rather than only those that differ.
        encodeDefaults = true
        // Unknown keys are skipped on decode instead of causing an error; inferVersion depends on
        // this to read one key out of a full definition.
        ignoreUnknownKeys = true
        // The this. qualifier is needed because the constructor parameter has the same name as the
        // builder property.
        this.prettyPrint = prettyPrint
        // Only polymorphic values carry a type discriminator, and it goes under this key. The
        // top-level objects here are encoded with concrete serializers, so they get none.
        classDiscriminator = "x-type"
    }

    /**
     * Branches are tested in order and the first matching is-check wins. Any ModelObject not
     * listed throws IllegalStateException from error, with a message naming its simple class name.
     */
    public fun serialize(value: ModelObject): String = when (value) {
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
        else -> error("${value::class.simpleName}: don't know how to serialize this class")
    }

    /**
     * Uses the serializer of Model, which is imported from the domain_01_000 package; every other
     * type handled here comes from this package.
     */
    public fun serializeModel(value: Model): String =
        json.encodeToString(Model.serializer(), value)

    public fun serializeT_Collections(value: T_Collections): String =
        json.encodeToString(T_Collections.serializer(), value)

    public fun serializeT_CustomConstraints(value: T_CustomConstraints): String =
        json.encodeToString(T_CustomConstraints.serializer(), value)

    public fun serializeT_DefaultValues(value: T_DefaultValues): String =
        json.encodeToString(T_DefaultValues.serializer(), value)

    public fun serializeT_Enums(value: T_Enums): String =
        json.encodeToString(T_Enums.serializer(), value)

    public fun serializeT_FCOAbsoluteReferences(value: T_FCOAbsoluteReferences): String =
        json.encodeToString(T_FCOAbsoluteReferences.serializer(), value)

    public fun serializeT_Integers(value: T_Integers): String =
        json.encodeToString(T_Integers.serializer(), value)

    public fun serializeT_ModelAbsoluteReferences(value: T_ModelAbsoluteReferences): String =
        json.encodeToString(T_ModelAbsoluteReferences.serializer(), value)

    public fun serializeT_Numbers(value: T_Numbers): String =
        json.encodeToString(T_Numbers.serializer(), value)

    public fun serializeT_RelativeReferences(value: T_RelativeReferences): String =
        json.encodeToString(T_RelativeReferences.serializer(), value)

    public fun serializeT_Root(value: T_Root): String =
        json.encodeToString(T_Root.serializer(), value)

    public fun serializeT_Strings(value: T_Strings): String =
        json.encodeToString(T_Strings.serializer(), value)

    public fun serializeT_ValueComputedWithAProvider(value: T_ValueComputedWithAProvider): String =
        json.encodeToString(T_ValueComputedWithAProvider.serializer(), value)

    public fun serializeT_ValueComputedWithAnInlineExpression(value: T_ValueComputedWithAnInlineExpression): String =
        json.encodeToString(T_ValueComputedWithAnInlineExpression.serializer(), value)

    public fun serializeWorkflowDefinition(value: WorkflowDefinition): String =
        json.encodeToString(WorkflowDefinition.serializer(), value)

    /**
     * The type string must exactly equal one of these class simple names, case included. For
     * example, "T_Root" routes to deserializeT_Root, while "t_root" or an unlisted name throws
     * IllegalStateException.
     */
    public fun deserialize(type: String, definition: String): ModelObject = when (type) {
        "T_RelativeReferences" -> deserializeT_RelativeReferences(definition)
        "T_Root" -> deserializeT_Root(definition)
        "T_ValueComputedWithAProvider" -> deserializeT_ValueComputedWithAProvider(definition)
        "T_DefaultValues" -> deserializeT_DefaultValues(definition)
        "T_ValueComputedWithAnInlineExpression" -> deserializeT_ValueComputedWithAnInlineExpression(definition)
        "T_Collections" -> deserializeT_Collections(definition)
        "T_ModelAbsoluteReferences" -> deserializeT_ModelAbsoluteReferences(definition)
        "T_Enums" -> deserializeT_Enums(definition)
        "Model" -> deserializeModel(definition)
        "T_CustomConstraints" -> deserializeT_CustomConstraints(definition)
        "T_Numbers" -> deserializeT_Numbers(definition)
        "T_Strings" -> deserializeT_Strings(definition)
        "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
        "T_FCOAbsoluteReferences" -> deserializeT_FCOAbsoluteReferences(definition)
        "T_Integers" -> deserializeT_Integers(definition)
        else -> error("$type: don't know how to deserialize this type")
    }

    /**
     * Malformed JSON or missing required properties make decodeFromString throw a
     * SerializationException, and none of the deserialize methods catch it.
     */
    public fun deserializeModel(definition: String): Model =
        json.decodeFromString(Model.serializer(), definition)

    public fun deserializeT_Collections(definition: String): T_Collections =
        json.decodeFromString(T_Collections.serializer(), definition)

    public fun deserializeT_CustomConstraints(definition: String): T_CustomConstraints =
        json.decodeFromString(T_CustomConstraints.serializer(), definition)

    public fun deserializeT_DefaultValues(definition: String): T_DefaultValues =
        json.decodeFromString(T_DefaultValues.serializer(), definition)

    public fun deserializeT_Enums(definition: String): T_Enums =
        json.decodeFromString(T_Enums.serializer(), definition)

    public fun deserializeT_FCOAbsoluteReferences(definition: String): T_FCOAbsoluteReferences =
        json.decodeFromString(T_FCOAbsoluteReferences.serializer(), definition)

    public fun deserializeT_Integers(definition: String): T_Integers =
        json.decodeFromString(T_Integers.serializer(), definition)

    public fun deserializeT_ModelAbsoluteReferences(definition: String): T_ModelAbsoluteReferences =
        json.decodeFromString(T_ModelAbsoluteReferences.serializer(), definition)

    public fun deserializeT_Numbers(definition: String): T_Numbers =
        json.decodeFromString(T_Numbers.serializer(), definition)

    public fun deserializeT_RelativeReferences(definition: String): T_RelativeReferences =
        json.decodeFromString(T_RelativeReferences.serializer(), definition)

    public fun deserializeT_Root(definition: String): T_Root =
        json.decodeFromString(T_Root.serializer(), definition)

    public fun deserializeT_Strings(definition: String): T_Strings =
        json.decodeFromString(T_Strings.serializer(), definition)

    public fun deserializeT_ValueComputedWithAProvider(definition: String): T_ValueComputedWithAProvider =
        json.decodeFromString(T_ValueComputedWithAProvider.serializer(), definition)

    public fun deserializeT_ValueComputedWithAnInlineExpression(definition: String): T_ValueComputedWithAnInlineExpression =
        json.decodeFromString(T_ValueComputedWithAnInlineExpression.serializer(), definition)

    public fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition =
        json.decodeFromString(WorkflowDefinition.serializer(), definition)

    /**
     * Decodes the whole text as a VersionedInstance and returns only its version. With no
     * x-spec-version key, the default Version(1, 0) comes back; malformed JSON still throws.
     */
    override fun inferVersion(definition: String): Version =
        json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion

    /**
     * This interface hook only forwards, so any change to dispatch belongs in serialize.
     */
    override fun doSerialize(value: ModelObject): String =
        serialize(value)

    /**
     * Forwards to deserialize, so the same type-name rules and errors apply.
     */
    override fun doDeserialize(type: String, definition: String): ModelObject =
        deserialize(type, definition)

    // Reads only the spec version of a definition, ignoring all other keys.
    @Serializable
    public class VersionedInstance : Versioned {
        // The JSON key differs from the property name, so definitions must use x-spec-version; the
        // default applies when that key is absent.
        @SerialName("x-spec-version")
        override val _specVersion: Version = Version(1, 0)
    }
}
