/*
 * Describes one test model object whose extra value is produced by an external provider. The
 * object holds a name, a sibling name and a nested child object. Each "with" method returns a
 * trimmed or replaced copy and carries the computed-value state over from the source instance.
 * Field metadata lists four fields; one of them is a hidden field whose value is a lambda that
 * reads the provider's result. The provider entry gathers three strings: the label from the root
 * returned by `_fco()`, `siblingName` and `nested.name`.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("T_ValueComputedWithAProvider")
data class T_ValueComputedWithAProvider(
    override val name: String = "",
    val siblingName: String = "",
    val nested: Nested = Nested()
) : T_Root.T_AbstractTest() {

    /**
     * Single-field child object whose field metadata has the same shape as the parent's `name`
     * entry.
     */
    @Serializable
    @SerialName("Nested")
    data class Nested(
        val name: String = ""
    ) : ModelObject() {

        /**
         * This type string differs from the serial name "Nested" because it is qualified with the
         * outer class name.
         */
        override fun _type(): String {
            return "T_ValueComputedWithAProvider.Nested"
        }

        override fun _clone(): Nested {
            return this.copy().also { data ->
                data._externalComputedValues = this._externalComputedValues
                data._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * The name is trimmed before copying, so "  a " becomes "a". The new instance's metadata
         * is built from the trimmed value.
         */
        fun withName(name: String): Nested {
            return copy(name = name.trim()).also { data ->
                data._externalComputedValues = this._externalComputedValues
                data._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * The 16 random bytes are drawn again for every constructed instance, including copies and
         * decoded objects, so this ID is never serialized and is never shared between copies.
         */
        @Transient
        private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()
        override fun _transientId(): String {
            return _transientId
        }

        /**
         * No custom internal or external constraints are declared for `Nested`.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = run {
            setOf<Constraint.Internal.Custom>()
        }
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = run {
            setOf<Constraint.External.Custom>()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * The map is built once, at construction, from the `name` value held at that moment.
         * Because instances are immutable, a changed name yields new metadata only through a new
         * copy. The field sits at row 0 in both the "main" and "side" layouts.
         */
        @Transient
        private val _fieldsMetadata = run {
            mapOf<String, ModelObjectMetadata.Field.LiteralValue>(
                "name" to ModelObjectMetadata.Field.LiteralValue(
                    name = "name",
                    value = name,
                    type = LiteralType.String,
                    constraints = setOf(Constraint.Internal.Required),
                    externalConstraints = setOf<Constraint.External.Custom>(),
                    uiOptions = mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            row = 0
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            row = 0
                        )
                    )
                )
            )
        }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        /**
         * These are `var` rather than `val` so that `_clone` and the "with" methods can assign the
         * source instance's collections after `copy()`.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = run {
            setOf<ComputedValue.Internal>()
        }
        override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = run {
            mapOf<String, ComputedValue.External>()
        }
        override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        /**
         * Returns null for every location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

    }


    override fun _type(): String {
        return "T_ValueComputedWithAProvider"
    }

    /**
     * Follows the same copy-then-transfer order as `Nested._clone`. Without the assignments the
     * clone would lose the provider entry's state and fall back to the initializer's map.
     */
    override fun _clone(): T_ValueComputedWithAProvider {
        return this.copy().also { data ->
            data._externalComputedValues = this._externalComputedValues
            data._internalComputedValues = this._internalComputedValues
        }
    }

    override fun withName(name: String): T_ValueComputedWithAProvider {
        return copy(name = name.trim()).also { data ->
            data._externalComputedValues = this._externalComputedValues
            data._internalComputedValues = this._internalComputedValues
        }
    }

    /**
     * The sibling name is trimmed like `name`. It feeds the second element of the provider's list.
     */
    fun withSiblingName(siblingName: String): T_ValueComputedWithAProvider {
        return copy(siblingName = siblingName.trim()).also { data ->
            data._externalComputedValues = this._externalComputedValues
            data._internalComputedValues = this._internalComputedValues
        }
    }

    /**
     * The nested object is stored as given, with no trimming or cloning, and is read by the
     * provider lambda through `nested.name`.
     */
    fun withNested(nested: Nested): T_ValueComputedWithAProvider {
        return copy(nested = nested).also { data ->
            data._externalComputedValues = this._externalComputedValues
            data._internalComputedValues = this._internalComputedValues
        }
    }

    @Transient
    private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()
    override fun _transientId(): String {
        return _transientId
    }

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = run {
        setOf<Constraint.Internal.Custom>()
    }
    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = run {
        setOf<Constraint.External.Custom>()
    }
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    /**
     * Rows 0 to 3 order the four fields identically in both layouts. `name`, `siblingName` and
     * `nested` carry `Required`; the computed field has no constraints and is hidden.
     */
    @Transient
    private val _fieldsMetadata = run {
        // The value type is the `Field` supertype because the map mixes `LiteralValue` and
        // `ObjectValue` entries.
        mapOf<String, ModelObjectMetadata.Field>(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf<Constraint.External.Custom>(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        row = 0
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        row = 0
                    )
                )
            ),
            "siblingName" to ModelObjectMetadata.Field.LiteralValue(
                name = "siblingName",
                value = siblingName,
                type = LiteralType.String,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf<Constraint.External.Custom>(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        row = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        row = 1
                    )
                )
            ),
            "qualifiedNameUppercase" to ModelObjectMetadata.Field.LiteralValue(
                name = "qualifiedNameUppercase",
                value = { it: ModelObject -> (it as T_ValueComputedWithAProvider).qualifiedNameUppercase },
                type = LiteralType.String,
                constraints = setOf<Constraint.Internal>(),
                externalConstraints = setOf<Constraint.External.Custom>(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        row = 2,
                        visible = false
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        row = 2,
                        visible = false
                    )
                )
            ),
            "nested" to ModelObjectMetadata.Field.ObjectValue(
                name = "nested",
                value = nested,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf<Constraint.External.Custom>(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        row = 3
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        row = 3
                    )
                )
            )
        )
    }
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = run {
        setOf<ComputedValue.Internal>()
    }
    override fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return _internalComputedValues
    }

    /**
     * Holds a single provider entry under the key "qsVjC", tagged "QualifiedNameSupplier". Its
     * lambda casts the object to this class and returns a three-element list.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = run {
        mapOf<String, ComputedValue.External>(
            "qsVjC" to ComputedValue.External(
                "QualifiedNameSupplier",
                { obj ->
                    val thisObject = obj as T_ValueComputedWithAProvider
                    // A root label "R", sibling name "b" and nested name "c" give the list ("R",
                    // "b", "c"). The cast throws `ClassCastException` if `_fco()` returns anything
                    // other than a `T_Root`.
                    listOf((thisObject._fco() as T_Root).label, thisObject.siblingName, thisObject.nested.name)
                },
                ""
            )
        )
    }
    override fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return _externalComputedValues
    }

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
        return null
    }

    /**
     * The getter has no backing field, so each access looks up the value under "qsVjC" again. The
     * key must match the map key above. The property is private but is still reached by the
     * metadata lambda because that lambda is declared inside this class.
     */
    private val `qualifiedNameUppercase`: String
        get() = _externalComputedValue("qsVjC").get<String>()
}
