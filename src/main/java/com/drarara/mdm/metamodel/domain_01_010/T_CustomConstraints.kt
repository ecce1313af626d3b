/*
 * Holds an immutable, serializable test element made of a name, a size and three strings, placed
 * in the T_Root.T_AbstractTest hierarchy. Every change goes through _clone or a with-method, which
 * builds a new instance with the data class copy and then hands over the two private transient
 * collections by reference. String setters trim their input, while size is stored as given.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName text equals what _type returns, so both tags must change together.
 */
@Serializable
@SerialName("T_CustomConstraints")
data class T_CustomConstraints(
    override val name: String = "",
    val size: Int = 0,
    val inlineConstrainedString: String = "",
    val internallyConstrainedString: String = "",
    val externallyConstrainedString: String = "") : T_Root.T_AbstractTest() {

    // Not serialized; carried over by hand to every copy made below
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * After decoding, both transient fields hold their empty initial values.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "T_CustomConstraints"

    override fun _clone(): T_CustomConstraints {
        // copy() only carries constructor properties, so without this block the private vars would
        // reset to empty.
        return copy().also {
            // The new instance shares the same set and map objects rather than copies.
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }


    override fun withName(name: String): T_CustomConstraints {
        // Trims first, so withName("  a ") yields name "a".
        return copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    fun withSize(size: Int): T_CustomConstraints {
        // Stored as given, with no range check; negative values pass through.
        return copy(size = size).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    fun withInlineConstrainedString(inlineConstrainedString: String): T_CustomConstraints {
        // Same trim-then-carry pattern as withName.
        return copy(inlineConstrainedString = inlineConstrainedString.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    fun withInternallyConstrainedString(internallyConstrainedString: String): T_CustomConstraints {
        return copy(internallyConstrainedString = internallyConstrainedString.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    fun withExternallyConstrainedString(externallyConstrainedString: String): T_CustomConstraints {
        // " x" is stored as "x"; the computed values carry over unchanged.
        return copy(externallyConstrainedString = externallyConstrainedString.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }
}
