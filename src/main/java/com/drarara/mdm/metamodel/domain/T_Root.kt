/*
 * Defines an immutable, serializable root model object that holds a name, an optional label and a
 * list of test objects keyed by their name. Each change goes through a with-method that builds a
 * new instance with the data class copy. Because copy constructs a fresh object, the transient
 * fields are rebuilt from the new values. Only the two computed-value fields are mutable, so every
 * with-method copies them across by hand. Field metadata exposes the constraints and UI order that
 * generic model code reads through the overridden underscore methods.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name written with each object matches the value returned by _type, so both point at
 * the same type name.
 */
@Serializable
@SerialName("T_Root")
data class T_Root(
    public val name: String = "",
    override val label: String? = null,
    public val tests: List<T_AbstractTest> = emptyList(),
) : VersionedModelObject(),
    Labeled {

    /**
     * This is a property, not a constructor parameter, so every instance reports the same version;
     * it is serialized under the key given here.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 12)

    /**
     * A new random value is drawn for every constructed instance, including each copy, so two
     * copies never share this id; it is not serialized.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once at construction from the current field values, so it stays in step with them only
     * because the data fields are vals. The order values 0, 1 and 2 place name, label and tests in
     * that sequence in both the main and side layouts.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            name,
            LiteralType.String,
            setOf(Constraint.Internal.Required),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
            ),
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            "label",
            label,
            LiteralType.String,
            emptySet(),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
            ),
        ),
        "tests" to ModelObjectMetadata.Field.ObjectCollection(
            "tests",
            "name",
            null,
            listOf(
                "T_ValueComputedWithAnInlineExpression",
                "T_ValueComputedWithAProvider",
                "T_ModelAbsoluteReferences",
                "T_FCOAbsoluteReferences",
                "T_RelativeReferences",
                "T_Strings",
                "T_Integers",
                "T_Numbers",
                "T_Enums",
                "T_Collections",
                "T_DefaultValues",
                "T_CustomConstraints",
            ),
            tests,
            setOf(
                Constraint.Internal.Required,
                Constraint.Internal.DuplicateKey(),
                Constraint.Internal.KeyPattern(),
            ),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
            ),
        ),
    )

    /**
     * These are vars that start empty on every new instance, which is why each with-method below
     * assigns them from the source object after copy.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    override fun _transientId(): String = _transientId

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type(): String = "T_Root"

    // The copy keeps the computed values of this instance.
    override fun _clone(): T_Root =
        copy().apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    /**
     * Surrounding whitespace is trimmed, so "  alpha " is stored as "alpha".
     */
    public fun withName(name: String): T_Root =
        copy(name = name.trim()).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    /**
     * The parameter is non-null, so this method can set or trim a label but cannot reset it to
     * null.
     */
    public fun withLabel(label: String): T_Root =
        copy(label = label.trim()).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    public fun withTests(tests: List<T_AbstractTest>): T_Root =
        copy(tests = tests).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    public fun withTestsArray(tests: Array<T_AbstractTest>): T_Root =
        copy(tests = tests.toList()).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    /**
     * Each read allocates a new array, so writing into it does not change tests.
     */
    public val testsArray: Array<T_AbstractTest>
        get() = tests.toTypedArray()

    /**
     * Replaces every element whose name matches testsItem.name. If no name matches, the list keeps
     * its old contents and nothing is added, so use withNewTestsItem to append.
     */
    public fun withTestsItem(testsItem: T_AbstractTest): T_Root =
        copy(
            tests = tests.map { if (it.name == testsItem.name) testsItem else it }
        ).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    public fun withNewTestsItem(type: String, name: String): T_Root {
        // Duplicate names are rejected before any instance is built, so the name check runs even
        // when type is not recognised.
        if (tests.find { it.name == name } != null) throw IllegalStateException(
            "Object with key 'name' already exists in this collection"
        )
        // The accepted type strings are the same set listed as allowed types in the tests
        // metadata. Any other string throws, and the new item is created with only its name set.
        val instance: T_AbstractTest = when (type) {
            "T_Numbers" -> T_Numbers(name)
            "T_CustomConstraints" -> T_CustomConstraints(name)
            "T_Enums" -> T_Enums(name)
            "T_Strings" -> T_Strings(name)
            "T_Integers" -> T_Integers(name)
            "T_Collections" -> T_Collections(name)
            "T_RelativeReferences" -> T_RelativeReferences(name)
            "T_ValueComputedWithAnInlineExpression" -> T_ValueComputedWithAnInlineExpression(name)
            "T_FCOAbsoluteReferences" -> T_FCOAbsoluteReferences(name)
            "T_ModelAbsoluteReferences" -> T_ModelAbsoluteReferences(name)
            "T_DefaultValues" -> T_DefaultValues(name)
            "T_ValueComputedWithAProvider" -> T_ValueComputedWithAProvider(name)
            else -> throw IllegalStateException("$type: unexpected type for tests")
        }
        // The new item goes at the end of the list, after the existing tests.
        return copy(tests = tests + instance).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }
    }

    /**
     * Removes every element with this name; an unknown name gives a copy with unchanged contents
     * rather than an error.
     */
    public fun withoutTestsItem(name: String): T_Root =
        copy(tests = tests.filter { it.name != name }).apply {
            _externalComputedValues = this@T_Root._externalComputedValues
            _internalComputedValues = this@T_Root._internalComputedValues
        }

    /**
     * If two tests share a name, associateBy keeps the later one, so getTestsItem returns the last
     * match.
     */
    @Transient
    private val testsByKey: Map<String, T_AbstractTest> = tests.associateBy { it.name }

    /**
     * Returns null when no test has this name.
     */
    public fun getTestsItem(name: String): T_AbstractTest? =
        testsByKey[name]

    /**
     * Sealed base type for the elements of tests; name is the key used by every lookup, replace
     * and remove above.
     */
    @Serializable
    @SerialName("T_AbstractTest")
    public sealed class T_AbstractTest : ModelObject() {

        public abstract val name: String

        public abstract fun withName(name: String): T_AbstractTest

    }

}
