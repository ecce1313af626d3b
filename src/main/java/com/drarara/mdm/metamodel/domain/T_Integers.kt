/*
 * Defines an immutable, serializable test object with a name and three integer properties. Each
 * instance builds a metadata map at construction that records each field's value, literal type,
 * constraints and display position in the "main" and "side" locations. Changes go through the
 * with* methods, which call copy() and then put the source's computed-value sets onto the result.
 * Every @Transient field is left out of serialization and is rebuilt whenever an instance is
 * created, including after deserialization.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("T_Integers")
data class T_Integers(
    override val name: String = "",
    val optionalInteger: Int? = null,
    val mandatoryInteger: Int = 0,
    val mandatoryIntegerWithMinMaxConstraints: Int = 0,
) : T_Root.T_AbstractTest() {

    override fun _transientId() = _transientId
    /**
     * A new id is drawn on every construction, so each clone, wither result or deserialized
     * instance gets a different one.
     */
    @Transient
    val _transientId: String = Random.nextBytes(16).decodeToString()

    override fun _constraints() = _constraints
    /**
     * No custom constraints apply at object level; the per-field constraints live in
     * _fieldsMetadata.
     */
    @Transient
    val _constraints = emptySet<Constraint.Internal.Custom>()

    override fun _externalConstraints() = _externalConstraints
    @Transient
    val _externalConstraints = emptySet<Constraint.External.Custom>()

    /**
     * Built once per instance from the constructor values. Because every wither returns a new
     * instance, the metadata always matches the field values.
     */
    override fun _fieldsMetadata() = _fieldsMetadata
    /**
     * Each map key matches the name inside its entry. Positions run 0 to 3 in the same order for
     * both locations.
     */
    @Transient
    val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
        "name" to run<ModelObjectMetadata.Field.LiteralValue> {
            val __value = name
            ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                wrappedValue = __value,
                type = LiteralType.String,
                constraints = setOf(
                    Constraint.Internal.Required
                ),
                externalConstraints = emptySet(),
                uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 0)
                )
            )
        },
        "optionalInteger" to run<ModelObjectMetadata.Field.LiteralValue> {
            // wrappedValue can be null here because the property is Int?, and this field has no
            // Required constraint.
            val __value = optionalInteger
            ModelObjectMetadata.Field.LiteralValue(
                name = "optionalInteger",
                wrappedValue = __value,
                type = LiteralType.Integer,
                constraints = emptySet(),
                externalConstraints = emptySet(),
                uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 1)
                )
            )
        },
        "mandatoryInteger" to run<ModelObjectMetadata.Field.LiteralValue> {
            // The constructor default of 0 means this field always holds a value, even though it
            // is marked Required.
            val __value = mandatoryInteger
            ModelObjectMetadata.Field.LiteralValue(
                name = "mandatoryInteger",
                wrappedValue = __value,
                type = LiteralType.Integer,
                constraints = setOf(
                    Constraint.Internal.Required
                ),
                externalConstraints = emptySet(),
                uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 2)
                )
            )
        },
        "mandatoryIntegerWithMinMaxConstraints" to run<ModelObjectMetadata.Field.LiteralValue> {
            val __value = mandatoryIntegerWithMinMaxConstraints
            // The bounds are given as Double for an Int field. The default of 0 lies below the Min
            // of 2, so a default instance holds a value outside this range.
            ModelObjectMetadata.Field.LiteralValue(
                name = "mandatoryIntegerWithMinMaxConstraints",
                wrappedValue = __value,
                type = LiteralType.Integer,
                constraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Min(2.0),
                    Constraint.Internal.Max(5.0)
                ),
                externalConstraints = emptySet(),
                uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 3)
                )
            )
        }
    )

    /**
     * Starts empty and is only replaced when a clone or wither copies it from the source instance.
     */
    override fun _internalComputedValues() = _internalComputedValues
    @Transient
    var _internalComputedValues = emptySet<ComputedValue.Internal>()
        /**
         * With a private setter, only this class's _clone and withers can replace the set; other
         * code reads it through _internalComputedValues().
         */
        private set

    override fun _externalComputedValues() = _externalComputedValues
    @Transient
    var _externalComputedValues = emptyMap<String, ComputedValue.External>()
        /**
         * Like the internal set, this starts empty and is only replaced by _clone or a wither.
         */
        private set

    /**
     * No location has a component, so this always returns null.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    /**
     * A fixed string that happens to equal the SerialName; the two are declared separately.
     */
    override fun _type() = _type
    val _type: String
        get() = "T_Integers"

    /**
     * copy() only carries constructor parameters, so the computed-value sets would reset to empty
     * on the new instance. Re-assigning them here keeps them; the private setters are reachable
     * because this is the same class.
     */
    override fun _clone(): T_Integers = this.copy().also {
        // Assignment runs inside also, after copy() has built the new instance, so the copy leaves
        // with the source's sets.
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Only the name is trimmed, so "  a " is stored as "a". The integer withers store their
     * argument unchanged.
     */
    override fun withName(name: String): T_Integers = this.copy(name = name.trim())
        .also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * Takes a non-null Int, so this always sets a value.
     */
    fun withOptionalInteger(optionalInteger: Int): T_Integers = this.copy(optionalInteger = optionalInteger)
        .also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * Stores the argument as given; no check runs here.
     */
    fun withMandatoryInteger(mandatoryInteger: Int): T_Integers = this.copy(mandatoryInteger = mandatoryInteger)
        .also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * No range check runs here, so 7 is stored as 7. The Min 2 and Max 5 on the new instance only
     * describe the field in its metadata.
     */
    fun withMandatoryIntegerWithMinMaxConstraints(
        mandatoryIntegerWithMinMaxConstraints: Int,
    ): T_Integers = this.copy(mandatoryIntegerWithMinMaxConstraints = mandatoryIntegerWithMinMaxConstraints)
        .also {
            // Same carry-over of both computed-value sets as in _clone, so a wither keeps them.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
}
