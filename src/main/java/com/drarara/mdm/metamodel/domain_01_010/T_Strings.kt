/*
 * An immutable, serializable record holding a name and four string fields, changed only through
 * with* methods that each return a modified copy. Each with* method trims its input, except for
 * the untrimmed field, and hands the new instance the same computed-value set and map. Because
 * those two fields are transient, a decoded instance starts with them empty. The metadata and
 * constraint hooks throw on any call, so only _type and the copy methods are usable.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type label written for this class in polymorphic output, and it matches
 * the string returned by _type.
 */
@Serializable
@SerialName("T_Strings")
data class T_Strings(
    override val name: String = "", 
    val optionalString: String? = null,
    val mandatoryString: String = "",
    val mandatoryUntrimmedString: String = "",
    val mandatoryStringWithSizeAndPatternConstraints: String = ""
) : 
    T_Root.T_AbstractTest() {
    /**
     * Each of these hooks calls error(), which throws IllegalStateException; the Nothing return
     * type means no caller ever gets a value back.
     */
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _constraints(): Nothing = error("Not implemented")
    override fun _externalConstraints(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")
    override fun _externalComputedValues(): Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _type(): String = "T_Strings"
    /**
     * The default values let kotlinx skip these on encoding and restore them as empty on decoding.
     */
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Copies carry the computed values over, since copy() resets them
    override fun _clone(): T_Strings = copy().apply {
        // Inside apply, the bare names refer to the new copy and this@T_Strings to the original,
        // so both instances share the same collection references.
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }
    
    /**
     * Trims the input, so "  a " is stored as "a" and an all-blank name becomes empty.
     */
    override fun withName(name: String): T_Strings = copy(name = name.trim()).apply {
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }

    /**
     * The parameter is non-null, so this method can set optionalString but never clear it back to
     * null.
     */
    fun withOptionalString(optionalString: String): T_Strings = copy(optionalString = optionalString.trim()).apply {
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }

    fun withMandatoryString(mandatoryString: String): T_Strings = copy(mandatoryString = mandatoryString.trim()).apply {
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }

    /**
     * This is the only setter that keeps leading and trailing whitespace.
     */
    fun withMandatoryUntrimmedString(mandatoryUntrimmedString: String): T_Strings = copy(mandatoryUntrimmedString = mandatoryUntrimmedString).apply {
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }

    /**
     * The value is only trimmed here; its size and pattern are not checked in this method.
     */
    fun withMandatoryStringWithSizeAndPatternConstraints(mandatoryStringWithSizeAndPatternConstraints: String): T_Strings = copy(mandatoryStringWithSizeAndPatternConstraints = mandatoryStringWithSizeAndPatternConstraints.trim()).apply {
        _externalComputedValues = this@T_Strings._externalComputedValues
        _internalComputedValues = this@T_Strings._internalComputedValues
    }

}
