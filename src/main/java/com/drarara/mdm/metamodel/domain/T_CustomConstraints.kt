/*
 * Defines a serializable test model object whose fields carry a size rule expressed three ways: an
 * inline length check against size, a SizeConstraint validation run internally, and an external
 * SizeConstraint that receives values as text. Each metadata getter returns a transient property
 * built when the instance is constructed, so its constraint lambdas and field metadata belong to
 * that one instance. Changes go through _clone and the with* methods. They build a new instance
 * with copy() and then copy over the two mutable computed-value sets, the only state carried from
 * the old instance.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.domain.constraints.t_customconstraints.SizeConstraint
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name matches the string returned by _type().
 */
@Serializable
@SerialName("T_CustomConstraints")
data class T_CustomConstraints(
    override val name: String = "",
    val size: Int = 0,
    val inlineConstrainedString: String = "",
    val internallyConstrainedString: String = "",
    val externallyConstrainedString: String = "",
) : T_Root.T_AbstractTest() {

    /**
     * Every construction, including each copy() made by _clone and the with* methods, draws fresh
     * random bytes, so the id is not preserved across edits.
     */
    override fun _transientId() = _transientId
    /**
     * Transient properties are left out of the serialized form and are rebuilt from their
     * initializers whenever an instance is created, including on deserialization.
     */
    @Transient
    val _transientId = Random.nextBytes(16).decodeToString()

    /**
     * The lambdas read this instance's fields. Because with* returns a new object, each copy
     * checks its own values. With the defaults, size 0 passes only while inlineConstrainedString
     * is empty.
     */
    override fun _constraints() = _constraints
    /**
     * The two entries differ only in the case of their names, so both stay in the set. The first
     * ignores fco and path. The second passes them to SizeConstraint together with the whole
     * object. For example, inlineConstrainedString "abcd" passes with size 4 and fails with size
     * 3.
     */
    @Transient
    val _constraints = setOf(
        Constraint.Internal.Custom("sizeConstraint", "\n                inlineConstrainedString.length == size\n            "){ fco, path ->
            inlineConstrainedString.length == size
        },
        Constraint.Internal.Custom("SizeConstraint", "fco, path -> SizeConstraint(fco, path).validate(this)"){ fco, path -> SizeConstraint(fco, path).validate(this@T_CustomConstraints) },
    )

    /**
     * Values are lambdas, so they are read when the constraint is evaluated. Size goes out as
     * text, for example 3 becomes "3".
     */
    override fun _externalConstraints() = _externalConstraints
    /**
     * This entry supplies both the string and the size. The field-level external constraint on
     * externallyConstrainedString in _fieldsMetadata supplies only "size". For example, "ab" with
     * size 2 yields value "ab" and size "2".
     */
    @Transient
    val _externalConstraints = setOf(
        Constraint.External.Custom("SizeConstraint", mapOf("value" to { externallyConstrainedString }, "size" to { size.toString() })),
    )



    /**
     * The value entries hold the field values captured at construction. tabOrdinal is the same for
     * "main" and "side" and follows declaration order, 0 to 4.
     */
    override fun _fieldsMetadata() = _fieldsMetadata
    /**
     * Every field is Required. The custom check on inlineConstrainedString repeats the class-level
     * sizeConstraint. The one on internallyConstrainedString hands SizeConstraint the field id and
     * its value. Because all constructor properties are vals, the captured value entries stay
     * equal to what the lambdas read later.
     */
    @Transient
    val _fieldsMetadata = mapOf(
        "name" to Field.LiteralValue(
            id = "name",
            value = name,
            literalType = LiteralType.String,
            internalConstraints = setOf(
                Constraint.Internal.Required,
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
                "main" to Field.UIOptions(tabOrdinal = 0),
                "side" to Field.UIOptions(tabOrdinal = 0),
            ),
        ),
        "size" to Field.LiteralValue(
            id = "size",
            value = size,
            literalType = LiteralType.Integer,
            internalConstraints = setOf(
                Constraint.Internal.Required,
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
                "main" to Field.UIOptions(tabOrdinal = 1),
                "side" to Field.UIOptions(tabOrdinal = 1),
            ),
        ),
        "inlineConstrainedString" to Field.LiteralValue(
            id = "inlineConstrainedString",
            value = inlineConstrainedString,
            literalType = LiteralType.String,
            internalConstraints = setOf(
                Constraint.Internal.Required,
                Constraint.Internal.Custom("sizeConstraint", "\n                        it.length == size\n                    "){ fco, path -> inlineConstrainedString.let { it.length == size } },
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
                "main" to Field.UIOptions(tabOrdinal = 2),
                "side" to Field.UIOptions(tabOrdinal = 2),
            ),
        ),
        "internallyConstrainedString" to Field.LiteralValue(
            id = "internallyConstrainedString",
            value = internallyConstrainedString,
            literalType = LiteralType.String,
            internalConstraints = setOf(
                Constraint.Internal.Required,
                Constraint.Internal.Custom("SizeConstraint", "fco, path -> SizeConstraint(fco, path).validate(this, \"internallyConstrainedString\", internallyConstrainedString)"){ fco, path -> SizeConstraint(fco, path).validate(this@T_CustomConstraints, "internallyConstrainedString", internallyConstrainedString) },
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
                "main" to Field.UIOptions(tabOrdinal = 3),
                "side" to Field.UIOptions(tabOrdinal = 3),
            ),
        ),
        "externallyConstrainedString" to Field.LiteralValue(
            id = "externallyConstrainedString",
            value = externallyConstrainedString,
            literalType = LiteralType.String,
            internalConstraints = setOf(
                Constraint.Internal.Required,
            ),
            externalConstraints = setOf(
                Constraint.External.Custom("SizeConstraint", mapOf("size" to { size.toString() })),
            ),
            uiOptions = mapOf(
                "main" to Field.UIOptions(tabOrdinal = 4),
                "side" to Field.UIOptions(tabOrdinal = 4),
            ),
        ),
    )

    /**
     * Each entry casts its argument, so any object that is not a T_CustomConstraints throws
     * ClassCastException.
     */
    override fun _internalComputedValues() = _internalComputedValues
    /**
     * It is a var so that _clone and the with* methods can overwrite the copy's freshly built set
     * with this one. The entries read from their obj argument, not from this, so a carried-over
     * set still evaluates against whatever object is passed. For example, inline "abc" with size 3
     * yields true, and the third entry yields "3". The fifth entry ignores the string and returns
     * only the size text.
     */
    @Transient
    var _internalComputedValues = setOf(
        ComputedValue.Internal { obj -> (obj as T_CustomConstraints).run { inlineConstrainedString.length == size } },
        ComputedValue.Internal { obj -> (obj as T_CustomConstraints).run { externallyConstrainedString } },
        ComputedValue.Internal { obj -> (obj as T_CustomConstraints).run { size.toString() } },
        ComputedValue.Internal { obj -> (obj as T_CustomConstraints).run { inlineConstrainedString.let { it.length == size } } },
        ComputedValue.Internal { obj -> (obj as T_CustomConstraints).run { externallyConstrainedString.let { size.toString() } } },
    )

    /**
     * Empty unless an assignment elsewhere replaces the map. The with* methods carry the
     * replacement forward.
     */
    override fun _externalComputedValues() = _externalComputedValues
    /**
     * It is a var because copy() would otherwise reset it to an empty map on every new instance.
     */
    @Transient
    var _externalComputedValues = emptyMap<String, ComputedValue.External>()

    /**
     * No location has a custom UI component.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type(): String = "T_CustomConstraints"

    /**
     * copy() with no arguments keeps all constructor fields but rebuilds every transient property.
     * The result therefore gets a new id and constraint lambdas bound to the copy. Without the two
     * assignments afterwards, the computed-value sets would fall back to their initializers.
     */
    override fun _clone() =
        copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints

    /**
     * Only String fields are trimmed. withSize stores its argument unchanged.
     */
    override fun withName(name: String): T_CustomConstraints =
        copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints
    /**
     * Changing size alone can flip the inline check. For example, inlineConstrainedString "abc"
     * passes with size 3 but fails after withSize(4).
     */
    fun withSize(size: Int): T_CustomConstraints =
        copy(size = size).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints
    /**
     * The value is trimmed before the size check sees it. For example, " abc " with size 3 is
     * stored as "abc" and passes.
     */
    fun withInlineConstrainedString(inlineConstrainedString: String): T_CustomConstraints =
        copy(inlineConstrainedString = inlineConstrainedString.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints
    /**
     * Trimmed, so SizeConstraint validates the stored text without surrounding whitespace.
     */
    fun withInternallyConstrainedString(internallyConstrainedString: String): T_CustomConstraints =
        copy(internallyConstrainedString = internallyConstrainedString.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints
    /**
     * Trimmed, so the external "value" supplier sends the stored text. For example, "  xy " goes
     * out as "xy" and is measured against size 2.
     */
    fun withExternallyConstrainedString(externallyConstrainedString: String): T_CustomConstraints =
        copy(externallyConstrainedString = externallyConstrainedString.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues } as T_CustomConstraints
}
