/*
 * A serializable immutable record holding a name and three Color enum values, extending
 * T_Root.T_AbstractTest. Each wither and _clone builds a new instance with the data-class copy()
 * and then reassigns the two private transient computed-value fields, so those values travel with
 * every derived instance. Six of the hook overrides throw IllegalStateException through error(),
 * while _type returns the same string used as the serial name.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("T_Enums")
public data class T_Enums constructor(
    override val name: String = "",
    public val optionalEnum: Color? = null,
    public val mandatoryEnum: Color = Color.values().first(),
    public val filteredEnum: Color = Color.values().first()
) : T_Root.T_AbstractTest() {
    /**
     * Transient, so neither field is serialized; a deserialized instance starts with an empty set
     * and an empty map.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    public override fun _constraints(): Nothing = error("Not implemented")

    public override fun _externalConstraints(): Nothing = error("Not implemented")

    public override fun _fieldsMetadata(): Nothing = error("Not implemented")

    public override fun _externalComputedValues(): Nothing = error("Not implemented")

    public override fun _transientId(): Nothing = error("Not implemented")

    public override fun _uiComponent(location: String): Nothing = error("Not implemented")

    public override fun _type(): String = "T_Enums"

    /**
     * copy() rebuilds only constructor properties, so without this block the new instance would
     * lose both fields; the references are shared, not duplicated.
     */
    public override fun _clone(): T_Enums = copy()
        .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * Only this wither trims, so " Red " is stored as "Red".
     */
    public override fun withName(name: String): T_Enums = copy(name = name.trim())
        .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * The parameter is non-null, so this wither cannot reset optionalEnum to null.
     */
    public fun withOptionalEnum(optionalEnum: Color): T_Enums =
        copy(optionalEnum = optionalEnum)
            .also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

    public fun withMandatoryEnum(mandatoryEnum: Color): T_Enums =
        copy(mandatoryEnum = mandatoryEnum)
            .also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

    public fun withFilteredEnum(filteredEnum: Color): T_Enums =
        copy(filteredEnum = filteredEnum)
            .also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
}
