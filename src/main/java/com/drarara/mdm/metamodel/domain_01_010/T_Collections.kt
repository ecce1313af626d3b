/*
 * Holds four lists of nested Item records and edits them without mutation: every change returns a
 * new instance built by the data class copy(). Each list has a private lookup map keyed by one
 * Item field: code for collectionWithCustomKey and name for the other three. The maps are built
 * once from the lists when an instance is constructed, so they always match that instance's lists.
 * copy() runs the constructor and resets the two transient computed-value holders to empty, so
 * each mutator copies them over from the source by hand. Item follows the same copy-and-carry
 * pattern for its own two fields.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded under the label "T_Collections", the same string _type() returns. numberOfKeys is only
 * stored and updated here; nothing in this class reads it when handling the lists.
 */
@Serializable
@SerialName("T_Collections")
data class T_Collections(
    override val name: String = "",
    val constrainedCollection: List<Item> = emptyList(),
    val collectionWithCustomKey: List<Item> = emptyList(),
    val collectionWithKeyCandidatesInternallyComputed: List<Item> = emptyList(),
    val numberOfKeys: Int = 0,
    val collectionWithKeyCandidatesExternallyComputed: List<Item> = emptyList(),
) : T_Root.T_AbstractTest() {

    /**
     * Transient, so it is left out of the encoded form and starts empty after decoding. It is
     * private and var, so only the copy helpers in this class reassign it, always from another
     * instance.
     */
    @kotlinx.serialization.Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Has the same transient, copy-carried lifecycle as _internalComputedValues, but is keyed by
     * String.
     */
    @kotlinx.serialization.Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Lookup maps indexed by each collection's key field
    @kotlinx.serialization.Transient
    private val constrainedCollectionByKey = constrainedCollection.associateBy { it.name }

    /**
     * If the list holds two items with the same key, associateBy keeps the last one. The getter
     * can then return a different item than the first match found by a list scan.
     */
    @kotlinx.serialization.Transient
    private val collectionWithCustomKeyByKey = collectionWithCustomKey.associateBy { it.code }

    /**
     * Both remaining maps are keyed by name, like constrainedCollectionByKey. They are rebuilt
     * only when a new instance is constructed.
     */
    @kotlinx.serialization.Transient
    private val collectionWithKeyCandidatesInternallyComputedByKey = collectionWithKeyCandidatesInternallyComputed.associateBy { it.name }

    @kotlinx.serialization.Transient
    private val collectionWithKeyCandidatesExternallyComputedByKey = collectionWithKeyCandidatesExternallyComputed.associateBy { it.name }

    override fun _constraints(): Nothing = error("Not implemented")
    override fun _externalConstraints(): Nothing = error("Not implemented")
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _externalComputedValues(): Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    /**
     * withNew*Item compares its type argument against "T_Collections.Item", the string
     * Item._type() returns.
     */
    override fun _type(): String = "T_Collections"

    /**
     * copy() with no arguments passes the same list references, so the clone shares its Item lists
     * with this instance. Only the two transient fields need copying across.
     */
    override fun _clone() = copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }


    /**
     * Trims before storing, so withName("  a ") gives name "a". The two computed-value holders are
     * carried over as in every mutator.
     */
    override fun withName(name: String) = copy(name = name.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Stores the value as given: no range check is made, and zero or a negative number is
     * accepted.
     */
    fun withNumberOfKeys(numberOfKeys: Int) = copy(numberOfKeys = numberOfKeys).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Replaces the whole list. The new instance rebuilds constrainedCollectionByKey from it, so
     * get lookups reflect the new items.
     */
    fun withConstrainedCollection(constrainedCollection: List<Item>) = copy(constrainedCollection = constrainedCollection).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * toList() takes a copy of the array, so writing to the array afterwards does not change the
     * stored list.
     */
    fun withConstrainedCollectionArray(constrainedCollection: Array<Item>) = copy(constrainedCollection = constrainedCollection.toList()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Returns a fresh array on each call, so writes to it do not reach this object.
     */
    fun getConstrainedCollectionArray() = constrainedCollection.toTypedArray()
    /**
     * Matches by name: every item whose name equals the argument's name is swapped for the
     * argument. If no name matches, the result has the same items and nothing is appended. For
     * example, [a, b] with a new b gives [a, new b].
     */
    fun withConstrainedCollectionItem(constrainedCollectionItem: Item) =
        copy(constrainedCollection = constrainedCollection.map {
            if (it.name == constrainedCollectionItem.name) constrainedCollectionItem else it
        }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Scans the list, not the lookup map, for an existing name and throws IllegalStateException on
     * a duplicate. The type must equal the string from Item._type(), otherwise it also throws. The
     * new item is appended last, and its name is not trimmed, unlike withName.
     */
    fun withNewConstrainedCollectionItem(type: String, name: String): T_Collections {
        if (constrainedCollection.firstOrNull { it.name == name } != null) {
            error("Object with key 'name' already exists in this collection")
        }
        return when (type) {
            "T_Collections.Item" -> Item(
                name = name
            )

            else -> error("$type: unexpected type for constrainedCollection")
        }.let { copy(constrainedCollection = constrainedCollection + it) }.also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
    }
    /**
     * Drops every item with that name. If no item has it, an equal-content copy is returned
     * without an error.
     */
    fun withoutConstrainedCollectionItem(name: String) =
        copy(constrainedCollection = constrainedCollection.filter { it.name != name }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Reads the map built at construction and returns null when no item has that name.
     */
    fun getConstrainedCollectionItem(name: String) = constrainedCollectionByKey[name]

    /**
     * Replaces the whole list; collectionWithCustomKeyByKey in the new instance is keyed by code.
     */
    fun withCollectionWithCustomKey(collectionWithCustomKey: List<Item>) = copy(collectionWithCustomKey = collectionWithCustomKey).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Copies the array with toList(), as the constrainedCollection variant does.
     */
    fun withCollectionWithCustomKeyArray(collectionWithCustomKey: Array<Item>) = copy(collectionWithCustomKey = collectionWithCustomKey.toList()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Returns a new array on each call.
     */
    fun getCollectionWithCustomKeyArray() = collectionWithCustomKey.toTypedArray()
    /**
     * Matches on code instead of name. An item passed with an existing code replaces every list
     * entry with that code, whatever their names.
     */
    fun withCollectionWithCustomKeyItem(collectionWithCustomKeyItem: Item) =
        copy(collectionWithCustomKey = collectionWithCustomKey.map {
            if (it.code == collectionWithCustomKeyItem.code) collectionWithCustomKeyItem else it
        }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * The duplicate check and the new item use code, and name is left at its default. Appends
     * last, or throws on an existing code or on any other type string.
     */
    fun withNewCollectionWithCustomKeyItem(type: String, code: String): T_Collections {
        if (collectionWithCustomKey.firstOrNull { it.code == code } != null) {
            error("Object with key 'code' already exists in this collection")
        }
        return when (type) {
            "T_Collections.Item" -> Item(
                code = code
            )

            else -> error("$type: unexpected type for collectionWithCustomKey")
        }.let { copy(collectionWithCustomKey = collectionWithCustomKey + it) }.also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
    }
    /**
     * Removes all items whose code matches; a missing code leaves the content unchanged.
     */
    fun withoutCollectionWithCustomKeyItem(code: String) =
        copy(collectionWithCustomKey = collectionWithCustomKey.filter { it.code != code }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Returns null when no item has that code.
     */
    fun getCollectionWithCustomKeyItem(code: String) = collectionWithCustomKeyByKey[code]

    /**
     * Replaces the whole list; the new instance rebuilds its name-keyed map.
     */
    fun withCollectionWithKeyCandidatesInternallyComputed(collectionWithKeyCandidatesInternallyComputed: List<Item>) = copy(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * The array is copied into a list.
     */
    fun withCollectionWithKeyCandidatesInternallyComputedArray(collectionWithKeyCandidatesInternallyComputed: Array<Item>) = copy(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed.toList()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    fun getCollectionWithKeyCandidatesInternallyComputedArray() = collectionWithKeyCandidatesInternallyComputed.toTypedArray()
    /**
     * Replaces by name. No item is added when the name is absent.
     */
    fun withCollectionWithKeyCandidatesInternallyComputedItem(collectionWithKeyCandidatesInternallyComputedItem: Item) =
        copy(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed.map {
            if (it.name == collectionWithKeyCandidatesInternallyComputedItem.name) collectionWithKeyCandidatesInternallyComputedItem else it
        }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Throws on an existing name or an unknown type string, otherwise appends a new Item with that
     * name.
     */
    fun withNewCollectionWithKeyCandidatesInternallyComputedItem(type: String, name: String): T_Collections {
        if (collectionWithKeyCandidatesInternallyComputed.firstOrNull { it.name == name } != null) {
            error("Object with key 'name' already exists in this collection")
        }
        return when (type) {
            "T_Collections.Item" -> Item(
                name = name
            )

            else -> error("$type: unexpected type for collectionWithKeyCandidatesInternallyComputed")
        }.let { copy(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed + it) }.also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
    }
    /**
     * Removes every item with that name; no error if none matches.
     */
    fun withoutCollectionWithKeyCandidatesInternallyComputedItem(name: String) =
        copy(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed.filter { it.name != name }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Map lookup by name, null when absent.
     */
    fun getCollectionWithKeyCandidatesInternallyComputedItem(name: String) = collectionWithKeyCandidatesInternallyComputedByKey[name]

    /**
     * Replaces the whole list; the new instance rebuilds its name-keyed map.
     */
    fun withCollectionWithKeyCandidatesExternallyComputed(collectionWithKeyCandidatesExternallyComputed: List<Item>) = copy(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * The array is copied via toList().
     */
    fun withCollectionWithKeyCandidatesExternallyComputedArray(collectionWithKeyCandidatesExternallyComputed: Array<Item>) = copy(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed.toList()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    fun getCollectionWithKeyCandidatesExternallyComputedArray() = collectionWithKeyCandidatesExternallyComputed.toTypedArray()
    /**
     * Replaces by name. No item is added when the name is absent.
     */
    fun withCollectionWithKeyCandidatesExternallyComputedItem(collectionWithKeyCandidatesExternallyComputedItem: Item) =
        copy(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed.map {
            if (it.name == collectionWithKeyCandidatesExternallyComputedItem.name) collectionWithKeyCandidatesExternallyComputedItem else it
        }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Throws on an existing name or an unknown type string, otherwise appends a new Item with that
     * name.
     */
    fun withNewCollectionWithKeyCandidatesExternallyComputedItem(type: String, name: String): T_Collections {
        if (collectionWithKeyCandidatesExternallyComputed.firstOrNull { it.name == name } != null) {
            error("Object with key 'name' already exists in this collection")
        }
        return when (type) {
            "T_Collections.Item" -> Item(
                name = name
            )

            else -> error("$type: unexpected type for collectionWithKeyCandidatesExternallyComputed")
        }.let { copy(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed + it) }.also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
    }
    /**
     * Removes every item with that name; no error if none matches.
     */
    fun withoutCollectionWithKeyCandidatesExternallyComputedItem(name: String) =
        copy(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed.filter { it.name != name }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }
    /**
     * Map lookup by name, null when absent.
     */
    fun getCollectionWithKeyCandidatesExternallyComputedItem(name: String) = collectionWithKeyCandidatesExternallyComputedByKey[name]

    /**
     * Element type for all four lists. Which field, name or code, serves as the key depends on the
     * list the item sits in, not on Item itself.
     */
    @Serializable
    @SerialName("Item")
    data class Item(
        val name: String = "",
        val code: String = "",
    ) : ModelObject() {

        /**
         * Item keeps its own transient computed values, separate from the outer object's.
         * Replacing an item in a list therefore brings along whatever the new item carries.
         */
        @kotlinx.serialization.Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @kotlinx.serialization.Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "T_Collections.Item"

        /**
         * Shallow copy that keeps both transient holders, as the outer _clone does.
         */
        override fun _clone() = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }


        /**
         * Trims, so withName(" x ") stores "x". Renaming an item changes its key in the three
         * name-keyed lists only once it is put back through a with*Item or list setter.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
        /**
         * Trims the code. An item already in collectionWithCustomKey gets its new code only when
         * it is written back into that list.
         */
        fun withCode(code: String) = copy(code = code.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
    }

}
