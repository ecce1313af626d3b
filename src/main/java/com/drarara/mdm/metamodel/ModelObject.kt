/*
 * Base class for every model node: it records the node's path, parent and owning collection, and
 * answers structural queries from them. The three getters throw until the matching _set call has
 * run, so whatever builds the model must set them first. Subclasses supply the type and transient
 * id, and may override the metadata, constraint, computed-value and UI hooks, which default to
 * empty or null. Key lookup and the search by type both read the fields metadata map.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.domain.Model
import kotlin.reflect.KClass

abstract class ModelObject {
    private var path: Path? = null
    /**
     * Separates "never set" from "set to null", since a null parent is a legitimate value and
     * _parent must only throw in the first case.
     */
    private var parentSet: Boolean = false
    private var parent: ModelObject? = null
    private var owningCollectionSet: Boolean = false
    private var owningCollection: List<ModelObject>? = null

    fun _setPath(path: Path) {
        this.path = path
    }

    fun _setParent(parent: ModelObject?) {
        this.parentSet = true
        this.parent = parent
    }

    fun _setOwningCollection(owningCollection: List<ModelObject>?) {
        owningCollectionSet = true
        this.owningCollection = owningCollection
    }

    fun _path(): Path = checkNotNull(path) { "path has not been set" }

    fun <T : ModelObject> _parent(): T? {
        if (parentSet) {
            @Suppress("UNCHECKED_CAST")
            return parent as T?
        }
        error("parent has not been set")
    }

    /**
     * Recursive walk up to the ancestor whose parent is a Model. For Model > A > B, B's parent A
     * is not a Model, so B delegates to A, whose parent is the Model, giving A. A parentless
     * non-Model returns itself, and a parentless Model throws.
     */
    fun <T : ModelObject> _fco(): T {
        val parent = _parent<ModelObject>()
        val fco = if (parent == null) {
            if (this is Model) {
                error("Cannot get the FCO of a Model!")
            } else {
                this
            }
        } else {
            if (parent is Model) {
                this
            } else {
                parent._fco<ModelObject>()
            }
        }
        @Suppress("UNCHECKED_CAST")
        return fco as T
    }

    fun <T : ModelObject> _owningCollection(): List<T>? {
        if (owningCollectionSet) {
            @Suppress("UNCHECKED_CAST")
            return this.owningCollection as List<T>?
        }
        error("owningCollection has not been set")
    }

    /**
     * Same climb as _fco, done as a loop, but a parentless Model returns itself instead of
     * throwing. Both versions throw if any parent on the way was never set.
     */
    fun <T : ModelObject> fco(): T {
        var fco: ModelObject = this
        var parent: ModelObject? = fco._parent<ModelObject>()
        while (parent != null && parent !is Model) {
            fco = parent
            parent = fco._parent<ModelObject>()
        }
        @Suppress("UNCHECKED_CAST")
        return fco as T
    }

    abstract fun _type(): String

    open fun _constraints(): Set<Constraint.Internal.Custom> {
        return emptySet()
    }

    open fun _externalConstraints(): Set<Constraint.External.Custom> {
        return emptySet()
    }

    open fun _fieldsMetadata(): Map<String, Field> {
        return emptyMap()
    }

    open fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return emptySet()
    }

    open fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return emptyMap()
    }

    fun _externalComputedValue(key: String): ComputedValue.External {
        return _externalComputedValues()[key] ?: error("No external computed value with key $key")
    }

    /**
     * Skips values already flagged as updated, so calling this again never re-evaluates them.
     */
    fun _initializeInternalComputedValues() {
        _internalComputedValues()
                .filterNot { it.updatedAtLeastOnce }
                .forEach { it.update(this) }
    }

    abstract fun _transientId(): String

    open fun _uiComponent(location: String): UIComponent? {
        return null
    }

    /**
     * The named field must be a literal holding a String. A missing field, a non-literal field or
     * a non-string value all throw.
     */
    fun _key(keyName: String): String {
        val key = _fieldsMetadata()[keyName]
                ?: error("No value for key $keyName")
        if (key !is Field.LiteralValue) {
            error("Unexpected field type (expecting a value)")
        }
        return key.value as? String
                ?: error("Unexpected key type (expecting a string)")
    }

    fun _fieldMetadata(fieldName: String): Field {
        return _fieldsMetadata()[fieldName] ?: error("$fieldName: no such field in ${this::class}")
    }

    /**
     * Depth-first: this object comes first if it matches, then matches inside object values and
     * collection items. Enum, reference and literal fields add nothing. With a matching root
     * holding a collection of two matching items, the result has three elements, root first.
     */
    fun <T : ModelObject> _fieldsOfType(type: KClass<T>): List<T> {
        return this.asInstanceOrNull(type)?.let { listOf(it) }.orEmpty() +
                _fieldsMetadata()
                        .entries
                        .flatMap {
                            when (val field = it.value) {
                                is Field.ObjectCollection -> field.items.flatMap { x -> x._fieldsOfType(type) }
                                is Field.ObjectValue -> field.value._fieldsOfType(type)
                                is Field.EnumValue -> listOf<T>()
                                is Field.Reference<*> -> listOf<T>()
                                is Field.LiteralValue -> listOf<T>()
                            }
                        }
    }

    /**
     * Checks through the KClass, because the generic T is erased at runtime and cannot be tested
     * directly.
     */
    private fun <T : Any> Any.asInstanceOrNull(kls: KClass<T>) = kls.let {
        if (it.isInstance(this)) {
            @Suppress("UNCHECKED_CAST")
            this as T
        } else {
            null
        }
    }

    /** Returns a copy of the object for edition outside of the model; by default the object itself */
    open fun _clone(): ModelObject = this
}
