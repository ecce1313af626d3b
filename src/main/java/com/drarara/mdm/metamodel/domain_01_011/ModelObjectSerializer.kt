/*
 * Converts this domain's model objects to and from JSON text through one shared
 * kotlinx.serialization Json instance built at construction. serialize picks a typed encoder by
 * the value's runtime class, and deserialize picks a typed decoder by a type-name string. The
 * interface overrides doSerialize and doDeserialize only forward to those two methods.
 * inferVersion reads just the spec-version key through the nested VersionedInstance. A class or
 * type name with no branch ends in IllegalStateException from error.
 */
package com.drarara.mdm.metamodel.domain_01_011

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
import kotlinx.serialization.json.Json
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString

/**
 * Putting this opt-in marker on the class means any code that uses the class must also opt in to
 * the experimental kotlinx.serialization API.
 */
@ExperimentalSerializationApi
public class ModelObjectSerializer(prettyPrint: Boolean = false) : IModelObjectSerializer {
    
    /**
     * encodeDefaults writes every property, even one equal to its default, so the output is
     * complete. ignoreUnknownKeys lets each decoder, VersionedInstance included, skip keys its
     * type does not declare. "x-type" replaces the default discriminator key for polymorphic
     * values. prettyPrint only changes whitespace.
     */
    private val json = Json {
        this.prettyPrint = prettyPrint
        encodeDefaults = true
        ignoreUnknownKeys = true
        classDiscriminator = "x-type"
    }
    
    /**
     * Branches are tested top to bottom, so a value matching two listed types uses the first. Each
     * branch calls a typed method so that encodeToString resolves the serializer from that static
     * type. Any other ModelObject fails with its simple class name in the message.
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
     * The reified encodeToString takes its serializer from the declared parameter type, here
     * Model, and not from the argument's runtime class.
     */
    public fun serializeModel(value: Model): String = json.encodeToString(value)
    
    public fun serializeT_Collections(value: T_Collections): String = json.encodeToString(value)
    
    public fun serializeT_CustomConstraints(value: T_CustomConstraints): String = json.encodeToString(value)
    
    public fun serializeT_DefaultValues(value: T_DefaultValues): String = json.encodeToString(value)
    
    public fun serializeT_Enums(value: T_Enums): String = json.encodeToString(value)
    
    public fun serializeT_FCOAbsoluteReferences(value: T_FCOAbsoluteReferences): String = json.encodeToString(value)
    
    public fun serializeT_Integers(value: T_Integers): String = json.encodeToString(value)
    
    public fun serializeT_ModelAbsoluteReferences(value: T_ModelAbsoluteReferences): String = json.encodeToString(value)
    
    public fun serializeT_Numbers(value: T_Numbers): String = json.encodeToString(value)
    
    public fun serializeT_RelativeReferences(value: T_RelativeReferences): String = json.encodeToString(value)
    
    public fun serializeT_Root(value: T_Root): String = json.encodeToString(value)
    
    public fun serializeT_Strings(value: T_Strings): String = json.encodeToString(value)
    
    public fun serializeT_ValueComputedWithAProvider(value: T_ValueComputedWithAProvider): String = json.encodeToString(value)
    
    public fun serializeT_ValueComputedWithAnInlineExpression(value: T_ValueComputedWithAnInlineExpression): String = json.encodeToString(value)
    
    public fun serializeWorkflowDefinition(value: WorkflowDefinition): String = json.encodeToString(value)
    
    /**
     * Matching is exact and case-sensitive on names equal to the simple class names. Because the
     * strings are distinct, the branch order has no effect. For example, "t_root" matches nothing
     * and raises IllegalStateException.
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
     * Malformed JSON or a missing required property makes decodeFromString throw. Keys the type
     * does not declare are skipped.
     */
    public fun deserializeModel(definition: String): Model = json.decodeFromString<Model>(definition)
    
    public fun deserializeT_Collections(definition: String): T_Collections = json.decodeFromString<T_Collections>(definition)
    
    public fun deserializeT_CustomConstraints(definition: String): T_CustomConstraints = json.decodeFromString<T_CustomConstraints>(definition)
    
    public fun deserializeT_DefaultValues(definition: String): T_DefaultValues = json.decodeFromString<T_DefaultValues>(definition)
    
    public fun deserializeT_Enums(definition: String): T_Enums = json.decodeFromString<T_Enums>(definition)
    
    public fun deserializeT_FCOAbsoluteReferences(definition: String): T_FCOAbsoluteReferences = json.decodeFromString<T_FCOAbsoluteReferences>(definition)
    
    public fun deserializeT_Integers(definition: String): T_Integers = json.decodeFromString<T_Integers>(definition)
    
    public fun deserializeT_ModelAbsoluteReferences(definition: String): T_ModelAbsoluteReferences = json.decodeFromString<T_ModelAbsoluteReferences>(definition)
    
    public fun deserializeT_Numbers(definition: String): T_Numbers = json.decodeFromString<T_Numbers>(definition)
    
    public fun deserializeT_RelativeReferences(definition: String): T_RelativeReferences = json.decodeFromString<T_RelativeReferences>(definition)
    
    public fun deserializeT_Root(definition: String): T_Root = json.decodeFromString<T_Root>(definition)
    
    public fun deserializeT_Strings(definition: String): T_Strings = json.decodeFromString<T_Strings>(definition)
    
    public fun deserializeT_ValueComputedWithAProvider(definition: String): T_ValueComputedWithAProvider = json.decodeFromString<T_ValueComputedWithAProvider>(definition)
    
    public fun deserializeT_ValueComputedWithAnInlineExpression(definition: String): T_ValueComputedWithAnInlineExpression = json.decodeFromString<T_ValueComputedWithAnInlineExpression>(definition)
    
    public fun deserializeWorkflowDefinition(definition: String): WorkflowDefinition = json.decodeFromString<WorkflowDefinition>(definition)
    
    /**
     * Decodes the whole definition as VersionedInstance and keeps only its version. For example,
     * {"x-spec-version": …, "name": "a"} yields the stored version. {"name": "a"} yields the
     * default Version(1, 0), because the key is optional and "name" is ignored.
     */
    public override fun inferVersion(definition: String): Version = json.decodeFromString<VersionedInstance>(definition)._specVersion
    
    /**
     * The interface hook does nothing beyond the when-dispatch in serialize, so a new type needs
     * only a branch there.
     */
    public override fun doSerialize(value: ModelObject): String = serialize(value)
    
    /**
     * The interface hook goes straight to deserialize, so the same type-name strings and failures
     * apply.
     */
    public override fun doDeserialize(type: String, definition: String): ModelObject = deserialize(type, definition)
    
    // Reads only the spec version of a definition; other keys are ignored.
    @Serializable
    public class VersionedInstance : Versioned {
        // SerialName maps the property to the JSON key "x-spec-version". When that key is absent,
        // the initializer supplies Version(1, 0).
        @SerialName("x-spec-version") override val _specVersion: Version = Version(1, 0)
    }
}
