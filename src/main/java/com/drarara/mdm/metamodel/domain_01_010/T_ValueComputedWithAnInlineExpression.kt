/*
 * Defines an immutable, serializable model object that holds a sibling name and a nested child
 * object, plus two transient caches of internal and external computed values. Every change goes
 * through a copy-based with* method that returns a new instance. Each such method hands the two
 * caches over by hand, because copy() rebuilds only constructor properties. Nested repeats the
 * same pattern for its single name field.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type when serialized, so renaming
 * the class alone keeps stored data readable.
 */
@Serializable
@SerialName("T_ValueComputedWithAnInlineExpression")
data class T_ValueComputedWithAnInlineExpression(
    override val name: String = "",
    val siblingName: String = "",
    val nested: Nested = Nested(),
) : T_Root.T_AbstractTest() {

    override fun _constraints(): Nothing {
        error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
        error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
        error("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
        error("Not implemented")
    }

    override fun _transientId(): Nothing {
        error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
        error("Not implemented")
    }

    /**
     * Returned as a fixed literal equal to the serial name, so it does not follow a class rename.
     */
    override fun _type(): String = "T_ValueComputedWithAnInlineExpression"

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * copy() alone would reset both transient caches to empty; the apply block reassigns them, so
     * the clone shares the source's collections.
     */
    override fun _clone(): T_ValueComputedWithAnInlineExpression = copy().apply {
        _externalComputedValues = this@T_ValueComputedWithAnInlineExpression._externalComputedValues
        _internalComputedValues = this@T_ValueComputedWithAnInlineExpression._internalComputedValues
    }

    /**
     * Trims before copying, so withName("  a ") yields name "a"; all other fields and both caches
     * are kept.
     */
    override fun withName(name: String): T_ValueComputedWithAnInlineExpression = copy(name = name.trim()).apply {
        _externalComputedValues = this@T_ValueComputedWithAnInlineExpression._externalComputedValues
        _internalComputedValues = this@T_ValueComputedWithAnInlineExpression._internalComputedValues
    }

    /**
     * Same copy-and-carry pattern as withName, trimming surrounding whitespace from the sibling
     * name.
     */
    fun withSiblingName(siblingName: String): T_ValueComputedWithAnInlineExpression = copy(siblingName = siblingName.trim()).apply {
        _externalComputedValues = this@T_ValueComputedWithAnInlineExpression._externalComputedValues
        _internalComputedValues = this@T_ValueComputedWithAnInlineExpression._internalComputedValues
    }

    /**
     * The nested object is stored as given, without trimming its name; this object's caches are
     * carried over, while the nested object keeps its own.
     */
    fun withNested(nested: Nested): T_ValueComputedWithAnInlineExpression = copy(nested = nested).apply {
        _externalComputedValues = this@T_ValueComputedWithAnInlineExpression._externalComputedValues
        _internalComputedValues = this@T_ValueComputedWithAnInlineExpression._internalComputedValues
    }

    @Serializable
    @SerialName("Nested")
    data class Nested(
        val name: String = "",
    ) : ModelObject() {

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        /**
         * Qualified with the outer class name, unlike the short serial name "Nested".
         */
        override fun _type(): String = "T_ValueComputedWithAnInlineExpression.Nested"

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Same reason as the outer _clone: without the apply block, copy() would drop the
         * transient caches.
         */
        override fun _clone(): Nested = copy().apply {
            _externalComputedValues = this@Nested._externalComputedValues
            _internalComputedValues = this@Nested._internalComputedValues
        }

        /**
         * Trims the name before copying; both caches carry over unchanged.
         */
        fun withName(name: String): Nested = copy(name = name.trim()).apply {
            _externalComputedValues = this@Nested._externalComputedValues
            _internalComputedValues = this@Nested._internalComputedValues
        }
    }
}
