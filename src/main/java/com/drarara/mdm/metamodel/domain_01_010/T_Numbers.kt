/*
 * Holds a serializable, immutable record with a name and three Double values. Each with-method
 * returns a modified copy and carries over the two transient computed-value collections, because
 * copy() only copies constructor properties. Serialization includes only the constructor fields.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the same literal that _type() returns.
 */
@SerialName("T_Numbers")
@Serializable
data class T_Numbers(
    override val name: kotlin.String = "",
    val optionalNumber: kotlin.Double? = null,
    val mandatoryNumber: kotlin.Double = 0.0,
    val mandatoryNumberWithMinMaxConstraints: kotlin.Double = 0.0,
) : T_Root.T_AbstractTest(){
    override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

    override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

    override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

    override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

    override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

    override fun _type(): String = "T_Numbers"

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * The new instance receives the same set and map references as this one. Their contents are
     * not duplicated.
     */
    override fun _clone(): T_Numbers = this.copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * The name is trimmed before it is stored, so withName("  a ") gives name "a".
     */
    override fun withName(name: kotlin.String): T_Numbers = this.copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * The parameter is non-null, so this can set optionalNumber but cannot reset it to null.
     */
    fun withOptionalNumber(optionalNumber: kotlin.Double): T_Numbers = this.copy(optionalNumber = optionalNumber).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun withMandatoryNumber(mandatoryNumber: kotlin.Double): T_Numbers = this.copy(mandatoryNumber = mandatoryNumber).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * The value is stored as given, and no minimum or maximum check happens here.
     */
    fun withMandatoryNumberWithMinMaxConstraints(mandatoryNumberWithMinMaxConstraints: kotlin.Double): T_Numbers = this.copy(mandatoryNumberWithMinMaxConstraints = mandatoryNumberWithMinMaxConstraints).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }
}
