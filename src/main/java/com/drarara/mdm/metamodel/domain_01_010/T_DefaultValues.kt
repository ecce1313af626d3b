/*
 * An immutable, serializable model object whose constructor defaults each call orDefault on a
 * field kind: string, boolean, int, double, enum, reference, one nested Object and a list of them.
 * Every with-method builds a data-class copy and then copies over the two transient computed-value
 * holders, because copy() carries only constructor properties and would leave those holders empty.
 * Items in modelObjects are keyed by name: lookup uses a map built at construction, replace and
 * remove match by name, and adding rejects a name already present. Six metamodel hooks throw
 * IllegalStateException, so only _type, _clone and the with-methods return values.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name "T_DefaultValues" is the same string that _type() returns and that
 * withNewModelObjectsItem checks against for its parent type prefix.
 */
@Serializable
@SerialName("T_DefaultValues")
data class T_DefaultValues(
    override val name: String = "",
    val string: String = "Hello, World!".orDefault(""),
    val boolean: Boolean = true.orDefault(false),
    val integer: Int = 42.orDefault(0),
    val number: Double = 3.14159.orDefault(0.0),
    val enum: Level = Level.MEDIUM.orDefault(Level.values().first()),
    val reference: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(listOf("T_DefaultValues")).orDefault(ModelObjectRef()),
    val modelObject: Object = Object("object").orDefault(Object()),
    val modelObjects: List<Object> = listOf(Object("obj1"), Object("obj2")).orDefault(emptyList()),
) : T_Root.T_AbstractTest() {

    /**
     * Transient, so it is left out of serialized output and is empty on a freshly decoded instance
     * until something assigns it.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    
    /**
     * These six overrides return Nothing, so every call to any of them ends in
     * IllegalStateException.
     */
    override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

    override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

    override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

    override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

    override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

    override fun _type(): String = "T_DefaultValues"
    
    /**
     * The clone is assigned the same Set and Map references as this instance, so both share one
     * holder object for each kind of computed value.
     */
    override fun _clone(): T_DefaultValues {
        return copy().apply {
            _externalComputedValues = this@T_DefaultValues._externalComputedValues
            _internalComputedValues = this@T_DefaultValues._internalComputedValues
        }
    }
    
    /**
     * The name is trimmed before it is stored, so "  a " becomes "a".
     */
    override fun withName(name: String) = this.copy(name = name.trim()).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    /**
     * Only the string field is trimmed here; the other scalar setters store their argument
     * unchanged.
     */
    fun withString(string: String) = this.copy(string = string.trim()).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withBoolean(boolean: Boolean) = this.copy(boolean = boolean).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withInteger(integer: Int) = this.copy(integer = integer).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withNumber(number: Double) = this.copy(number = number).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withEnum(enum: Level) = this.copy(enum = enum).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withReference(reference: ModelObjectRef<Any>) = this.copy(reference = reference).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withModelObject(modelObject: Object) = this.copy(modelObject = modelObject).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    fun withModelObjects(modelObjects: List<Object>) = this.copy(modelObjects = modelObjects).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    /**
     * Turns the array into a list, so later writes to the caller's array do not reach the new
     * instance.
     */
    fun withModelObjectsArray(modelObjects: Array<Object>) = this.copy(modelObjects = modelObjects.toList()).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    /**
     * Builds a new array on each call, so writing into it leaves modelObjects unchanged.
     */
    fun getModelObjectsArray() = modelObjects.toTypedArray()
    
    /**
     * Every element whose name equals the item's name is replaced in place, keeping list order. If
     * no name matches, the new instance holds the same items. If two items share the name, both
     * are replaced.
     */
    fun withModelObjectsItem(modelObjectsItem: Object): T_DefaultValues = this.copy(
        modelObjects = this.modelObjects.map { if (it.name == modelObjectsItem.name) modelObjectsItem else it }
    ).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }
    
    /**
     * The duplicate-name check runs before the type is examined, so a taken name fails even when
     * the type is unknown.
     */
    fun withNewModelObjectsItem(type: String, name: String): T_DefaultValues {
        if (modelObjects.any { it.name == name }) {
            throw IllegalStateException("Object with key 'name' already exists in this collection")
        }
        
        // Only "T_DefaultValues.Object" is accepted, the value Object._type() returns; the new
        // item is appended at the end of the list.
        return when (type) {
            "T_DefaultValues.Object" -> {
                val newItem = Object(name)
                this.copy(modelObjects = this.modelObjects + newItem).apply {
                    _externalComputedValues = this@T_DefaultValues._externalComputedValues
                    _internalComputedValues = this@T_DefaultValues._internalComputedValues
                }
            }
            else -> throw IllegalStateException("$type: unexpected type for modelObjects")
        }
    }
    
    // modelObjects indexed by their name
    @Transient
    private val modelObjectsByKey: Map<String, Object> = modelObjects.associateBy { it.name }
    
    /**
     * Reads the map built from modelObjects when the instance was constructed. Each with-method
     * returns a new instance with its own map, so the map matches this list. With duplicate names,
     * associateBy keeps the last one, and a missing name gives null.
     */
    fun getModelObjectsItem(name: String): Object? = modelObjectsByKey.get(name)
    
    /**
     * Drops every item with this name; an unknown name leaves the content as it was.
     */
    fun withoutModelObjectsItem(name: String): T_DefaultValues = this.copy(modelObjects = this.modelObjects.filter { it.name != name }).apply {
        _externalComputedValues = this@T_DefaultValues._externalComputedValues
        _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }

    /**
     * A nested element of modelObjects whose only property, name, is its key within the parent
     * list.
     */
    @Serializable
    @SerialName("Object")
    data class Object(
        val name: String = "",
    ) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        
        override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

        override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

        override fun _type(): String = "T_DefaultValues.Object"
        
        /**
         * Follows the same pattern as the parent's _clone, sharing both computed-value holders
         * with the original.
         */
        override fun _clone(): Object {
            return copy().apply {
                _externalComputedValues = this@Object._externalComputedValues
                _internalComputedValues = this@Object._internalComputedValues
            }
        }
        
        /**
         * Trims the name and returns a detached copy. Because the parent matches items by name,
         * handing a renamed Object to withModelObjectsItem does not replace the item that still
         * has the old name.
         */
        fun withName(name: String) = this.copy(name = name.trim()).apply {
            _externalComputedValues = this@Object._externalComputedValues
            _internalComputedValues = this@Object._internalComputedValues
        }
    }
}
