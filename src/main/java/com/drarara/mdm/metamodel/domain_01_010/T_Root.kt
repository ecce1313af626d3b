/*
 * Immutable, serializable root model holding a name, an optional label and a list of tests, each
 * keyed by its name. Every modifier returns a new instance built with copy() and then carries over
 * the two transient computed-value fields, because copy() only rebuilds constructor properties.
 * Tests are read through a name-keyed map built once per instance, so it always reflects that
 * instance's list.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Constructor defaults let a document with missing fields decode to an empty root.
 */
@Serializable
@SerialName("T_Root")
data class T_Root(val `name`: String = "", 
    override val label: String? = null, 
    val `tests`: List<T_AbstractTest> = emptyList()
) : VersionedModelObject(), Labeled {

    /**
     * Set in the class body rather than the constructor, so every instance reports Version(1,10)
     * under the serial name x-spec-version.
     */
    @SerialName("x-spec-version")
    override val _specVersion = Version(1,10)
    override fun _constraints(): Nothing = error("Not implemented")
	override fun _externalConstraints(): Nothing = error("Not implemented")
	override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _externalComputedValues(): Nothing = error("Not implemented")
	override fun _transientId(): Nothing = error("Not implemented")
	override fun _uiComponent(location: String): Nothing = error("Not implemented")
	/**
	 * Returns the same string as the SerialName above.
	 */
	override fun _type(): String = "T_Root"

    /**
     * Transient, so a decoded instance starts with an empty set; values survive only through the
     * copying done by the methods below.
     */
    @Transient
    private var _internalComputedValues = setOf<ComputedValue.Internal>()
    @Transient
    private var _externalComputedValues = mapOf<String, ComputedValue.External>()

    /**
     * A bare copy() would reset both transient fields to empty, so they are reassigned on the new
     * instance.
     */
    override fun _clone(): T_Root {
        return this.copy().apply {
            this._externalComputedValues = this@T_Root._externalComputedValues
            this._internalComputedValues = this@T_Root._internalComputedValues
        }
    }
    /**
     * The name is trimmed, e.g. "  a " becomes "a".
     */
    fun withName(name: String): T_Root {
        return this.copy(name = name.trim()).apply {
            this._externalComputedValues = this@T_Root._externalComputedValues
            this._internalComputedValues = this@T_Root._internalComputedValues
        }
    }
    /**
     * The label is trimmed the same way as the name.
     */
    fun withLabel(label: String): T_Root {
        return this.copy(label = label.trim()).apply {
            this._externalComputedValues = this@T_Root._externalComputedValues
            this._internalComputedValues = this@T_Root._internalComputedValues
        }
    }
    fun withTests(tests: List<T_AbstractTest>): T_Root {
        return this.copy(tests = tests).apply {
            this._externalComputedValues = this@T_Root._externalComputedValues
            this._internalComputedValues = this@T_Root._internalComputedValues
        }
    }
    fun withTestsArray(tests: Array<T_AbstractTest>): T_Root {
        return this.copy(tests = tests.toList()).apply {
            this._externalComputedValues = this@T_Root._externalComputedValues
            this._internalComputedValues = this@T_Root._internalComputedValues
        }
    }
    fun getTestsArray(): Array<T_AbstractTest> {
        return this.tests.toTypedArray()
    }
    /**
     * Replaces every test whose name equals the item's name. If no name matches, the list is
     * unchanged, so this cannot add items.
     */
    fun withTestsItem(testsItem: T_AbstractTest): T_Root {
        return this.withTests(this.tests.map { if(it.name == testsItem.name) testsItem else it })
    }
	fun withNewTestsItem(type: String, name: String): T_Root {
        // Names act as unique keys: a duplicate throws IllegalStateException before any object is
        // built.
        check(this.tests.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
		
		// Only the twelve listed type strings are accepted. Any other string throws
		// IllegalStateException.
		val testsItem = when(type) {
            "T_RelativeReferences" -> T_RelativeReferences(name 
            )
            "T_ValueComputedWithAProvider" -> T_ValueComputedWithAProvider(name 
            )
            "T_DefaultValues" -> T_DefaultValues(name 
            )
            "T_ValueComputedWithAnInlineExpression" -> T_ValueComputedWithAnInlineExpression(name 
            )
            "T_Collections" -> T_Collections(name 
            )
            "T_ModelAbsoluteReferences" -> T_ModelAbsoluteReferences(name 
            )
            "T_Enums" -> T_Enums(name 
            )
            "T_CustomConstraints" -> T_CustomConstraints(name 
            )
            "T_Numbers" -> T_Numbers(name 
            )
            "T_Strings" -> T_Strings(name 
            )
            "T_FCOAbsoluteReferences" -> T_FCOAbsoluteReferences(name 
            )
            "T_Integers" -> T_Integers(name 
            )
            else -> error("$type: unexpected type for tests")
        }
		
        // The new item is appended, so existing order is kept.
        return this.withTests(this.tests + testsItem)
	}
	/**
	 * If the name is absent, the result is an equal copy.
	 */
	fun withoutTestsItem(name: String): T_Root {
        return this.withTests(this.tests.filterNot { it.name == name })
	}

    /**
     * Built at construction from this instance's list, and it stays in sync because every change
     * yields a new instance. With duplicate names, associateBy keeps the last one.
     */
    @Transient
    private val testsByKey = this.tests.associateBy { it.name }
    
    fun getTestsItem(name: String): T_AbstractTest? {
        return this.testsByKey[name]
    }

    @Serializable
    @SerialName("T_AbstractTest")
    sealed class T_AbstractTest: ModelObject() {
        abstract val name: String
        abstract fun withName(name: String) : T_AbstractTest
    }
}
