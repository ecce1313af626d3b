/*
 * An immutable, serializable model object holding a name and three Color values, plus transient
 * metadata that describes each field for validation and for placement in the "main" and "side"
 * layouts. The metadata map copies the field values when the object is constructed, so every copy
 * builds fresh metadata from its own values. Changes go through copy-based with* methods. After
 * each copy they reassign the two mutable computed-value fields, because copy() runs the
 * initializers again and would reset those fields to their defaults.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * When mandatoryEnum and filteredEnum are omitted, including when absent from serialized input,
 * they default to the first declared Color constant.
 */
@Serializable
@SerialName("T_Enums")
data class T_Enums(
    override val name: String = "",
    val optionalEnum: Color? = null,
    val mandatoryEnum: Color = Color.values().first(),
    val filteredEnum: Color = Color.values().first()
) : T_Root.T_AbstractTest() {

    /**
     * Sixteen random bytes decoded as UTF-8. Decoding replaces invalid sequences rather than
     * failing, so any byte pattern yields a string. The id is not serialized, so every instance,
     * copies and deserialized ones included, gets a new id.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()


    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Keys come from property references, so renaming a property renames its key. Each field gets
     * the same position in both layouts, numbered 0 to 3 in declaration order. For filteredEnum,
     * the RED and GREEN set appears twice, in the candidates lambda and in the EnumCandidates
     * constraint, and the two must be kept in sync.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        ::name.name to ModelObjectMetadata.Field.LiteralValue(
            field = ::name.name,
            value = name,
            valueType = LiteralType.String,
            constraints = setOf(
                Constraint.Internal.Required,
            ),
            checkConstraints = setOf(

            ),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                "side" to ModelObjectMetadata.Field.UIOptions(position = 0)
            )
        ),
        ::optionalEnum.name to ModelObjectMetadata.Field.EnumValue(
            field = ::optionalEnum.name,
            value = optionalEnum,
            valueType = "Color",
            candidates = { enumValues<Color>().toSet() },
            constraints = setOf(
                Constraint.Internal.EnumCandidates(enumValues<Color>().toSet())
            ),
            checkConstraints = setOf(

            ),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(position = 1),
                "side" to ModelObjectMetadata.Field.UIOptions(position = 1)
            )
        ),
        ::mandatoryEnum.name to ModelObjectMetadata.Field.EnumValue(
            field = ::mandatoryEnum.name,
            value = mandatoryEnum,
            valueType = "Color",
            candidates = { enumValues<Color>().toSet() },
            constraints = setOf(
                Constraint.Internal.Required,
                Constraint.Internal.EnumCandidates(enumValues<Color>().toSet())
            ),
            checkConstraints = setOf(

            ),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(position = 2),
                "side" to ModelObjectMetadata.Field.UIOptions(position = 2)
            )
        ),
        ::filteredEnum.name to ModelObjectMetadata.Field.EnumValue(
            field = ::filteredEnum.name,
            value = filteredEnum,
            valueType = "Color",
            candidates = { setOf(Color.RED,Color.GREEN,)},
            constraints = setOf(
                Constraint.Internal.Required,
                Constraint.Internal.EnumCandidates(setOf(Color.RED,Color.GREEN,))
            ),
            checkConstraints = setOf(

            ),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(position = 3),
                "side" to ModelObjectMetadata.Field.UIOptions(position = 3)
            )
        )
    )

    /**
     * This is a var so that _clone and the with* methods can carry it over to copies. Its one
     * computation ignores the object's state and always returns the RED and GREEN set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal(compute = { obj -> with(obj as T_Enums) { setOf(Color.RED,Color.GREEN,) }})
    )

    /**
     * Empty unless a copy receives it from an instance that already holds entries.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
    override fun _transientId(): String = _transientId

    /**
     * No custom UI component is supplied for any location.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
    override fun _type(): String = "T_Enums"

    /**
     * Only the two computed-value vars are carried over. The constraint sets are vals that
     * reinitialize to empty sets, and the metadata map is rebuilt from the copied values.
     */
    override fun _clone(): T_Enums = this
        .copy()
        .also { it._externalComputedValues = this._externalComputedValues }
        .also { it._internalComputedValues = this._internalComputedValues }


    /**
     * The name is trimmed before storing, so "  Alpha " becomes "Alpha".
     */
    override fun withName(name: String) = this
        .copy(name = name.trim())
        .also { it._externalComputedValues = this._externalComputedValues }
        .also { it._internalComputedValues = this._internalComputedValues }

    /**
     * The parameter is a non-null Color, so this method cannot reset optionalEnum back to null.
     */
    fun withOptionalEnum(optionalEnum: Color) = this
        .copy(optionalEnum = optionalEnum)
        .also { it._externalComputedValues = this._externalComputedValues }
        .also { it._internalComputedValues = this._internalComputedValues }

    fun withMandatoryEnum(mandatoryEnum: Color) = this
        .copy(mandatoryEnum = mandatoryEnum)
        .also { it._externalComputedValues = this._externalComputedValues }
        .also { it._internalComputedValues = this._internalComputedValues }

    fun withFilteredEnum(filteredEnum: Color) = this
        .copy(filteredEnum = filteredEnum)
        .also { it._externalComputedValues = this._externalComputedValues }
        .also { it._internalComputedValues = this._internalComputedValues }

}
