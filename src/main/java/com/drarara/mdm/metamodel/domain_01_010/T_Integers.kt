/*
 * Immutable, serializable record holding a name and three integer fields. The `with...` methods
 * each return a modified copy. Every copy carries over the two transient computed-value fields
 * from its source. Most platform hooks throw when called, and only `_type` and the copy helpers
 * return values.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the polymorphic type discriminator and matches the string returned by
 * `_type`.
 */
@Serializable
@SerialName("T_Integers")
public data class T_Integers(
    override val name: String = "",
    val optionalInteger: Int? = null,
    val mandatoryInteger: Int = 0,
    val mandatoryIntegerWithMinMaxConstraints: Int = 0,
) : T_Root.T_AbstractTest() {
    /**
     * Each of these overrides throws `IllegalStateException` through `error` as soon as it is
     * invoked.
     */
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "T_Integers"

    /**
     * Transient, so it is not serialized; a freshly decoded instance starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * `copy()` only copies constructor properties, so the body fields are reassigned here; without
     * this, the clone would lose its computed values.
     */
    override fun _clone(): T_Integers = copy().apply {
                this._externalComputedValues = this@T_Integers._externalComputedValues
                this._internalComputedValues = this@T_Integers._internalComputedValues
            }

    /**
     * Only the name is trimmed, so "  a " becomes "a"; the integer setters store their values
     * unchanged.
     */
    override fun withName(name: String): T_Integers =
            copy(
                name = name.trim(),
            ).apply {
                this._externalComputedValues = this@T_Integers._externalComputedValues
                this._internalComputedValues = this@T_Integers._internalComputedValues
            }

    /**
     * The parameter is a non-null `Int`, so this method always yields a non-null
     * `optionalInteger`.
     */
    public fun withOptionalInteger(optionalInteger: Int): T_Integers =
            copy(
                optionalInteger = optionalInteger,
            ).apply {
                this._externalComputedValues = this@T_Integers._externalComputedValues
                this._internalComputedValues = this@T_Integers._internalComputedValues
            }

    public fun withMandatoryInteger(mandatoryInteger: Int): T_Integers =
            copy(
                mandatoryInteger = mandatoryInteger,
            ).apply {
                this._externalComputedValues = this@T_Integers._externalComputedValues
                this._internalComputedValues = this@T_Integers._internalComputedValues
            }

    public fun withMandatoryIntegerWithMinMaxConstraints(mandatoryIntegerWithMinMaxConstraints: Int): T_Integers =
            copy(
                mandatoryIntegerWithMinMaxConstraints = mandatoryIntegerWithMinMaxConstraints,
            ).apply {
                this._externalComputedValues = this@T_Integers._externalComputedValues
                this._internalComputedValues = this@T_Integers._internalComputedValues
            }
  }
