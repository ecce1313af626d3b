/*
 * Defines an immutable, serializable test model object that holds four lists of keyed Item records
 * and an integer numberOfKeys, together with per-field metadata: types, constraints, UI ordering
 * and key-candidate suppliers. Every change goes through a with-method, which calls the data-class
 * copy() and then carries the two computed-value holders over to the new instance. The property
 * initializers run again on each copy, so the metadata map, the by-key lookup maps and the
 * transient id are rebuilt for the new values. Item is the element type of all four lists, and
 * each list is keyed either by name or by code.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The serial name matches the string returned by _type(), so the serialized class tag and the
 * runtime type name are the same for this class.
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
     * Property initializers run again on every copy(), so each clone and each with-method result
     * gets a fresh id instead of sharing this one.
     */
    @kotlinx.serialization.Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * This set is empty, so this class declares no custom internal constraints; field-level rules
     * are in _fieldsMetadata instead.
     */
    @kotlinx.serialization.Transient
    private val  _constraints: Set<Constraint.Internal.Custom> = setOf(

    )

    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    /**
     * This set is empty, so no external custom constraints are declared for this class.
     */
    @kotlinx.serialization.Transient
    private val  _externalConstraints: Set<Constraint.External.Custom> = setOf(

    )

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    /**
     * The value entries capture the constructor values at construction time, so the map describes
     * only this instance; a with-method gets a new map because copy() builds a new object. The
     * main and side UI orders both run from 0 to 5 in the same sequence as the entries.
     */
    @kotlinx.serialization.Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            path = "name",
            value = name,
            type = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 0
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 0
                        )
            )
        )
        ,
        "numberOfKeys" to ModelObjectMetadata.Field.LiteralValue(
            path = "numberOfKeys",
            value = numberOfKeys,
            type = LiteralType.Integer,
            constraints = setOf(Constraint.Internal.Required),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 1
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 1
                        )
            )
        )
        ,
        "constrainedCollection" to ModelObjectMetadata.Field.ObjectCollection(
            path = "constrainedCollection",
            value = constrainedCollection,
            discriminatorFieldName = "name",
            discriminatorToTypename = null,
            typenames = listOf("T_Collections.Item"),
            constraints = setOf(Constraint.Internal.Required,
Constraint.Internal.DuplicateKey(),
Constraint.Internal.KeyPattern(

                ),
Constraint.Internal.MinItems(

        value = 1
                ),
Constraint.Internal.MaxItems(

        value = 2
                )),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 2
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 2
                        )
            )
        )
        ,
        "collectionWithCustomKey" to ModelObjectMetadata.Field.ObjectCollection(
            path = "collectionWithCustomKey",
            value = collectionWithCustomKey,
            discriminatorFieldName = "code",
            discriminatorToTypename = null,
            typenames = listOf("T_Collections.Item"),
            constraints = setOf(Constraint.Internal.Required,
Constraint.Internal.DuplicateKey(),
Constraint.Internal.KeyPattern(

                )),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 3
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 3
                        )
            )
        )
        ,
        "collectionWithKeyCandidatesInternallyComputed" to ModelObjectMetadata.Field.ObjectCollection(
            path = "collectionWithKeyCandidatesInternallyComputed",
            value = collectionWithKeyCandidatesInternallyComputed,
            discriminatorFieldName = "name",
            discriminatorToTypename = {
    IntRange(1,this.numberOfKeys).map { KeyLabel("key$it") }.toTypedArray()

},
            typenames = listOf("T_Collections.Item"),
            constraints = setOf(Constraint.Internal.Required,
Constraint.Internal.DuplicateKey(),
Constraint.Internal.KeyPattern(

                )),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 4
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 4
                        )
            )
        )
        ,
        "collectionWithKeyCandidatesExternallyComputed" to ModelObjectMetadata.Field.ObjectCollection(
            path = "collectionWithKeyCandidatesExternallyComputed",
            value = collectionWithKeyCandidatesExternallyComputed,
            discriminatorFieldName = "name",
            discriminatorToTypename = {
    this._externalComputedValue("AeTJA").get() as Array<KeyLabel>

},
            typenames = listOf("T_Collections.Item"),
            constraints = setOf(Constraint.Internal.Required,
Constraint.Internal.DuplicateKey(),
Constraint.Internal.KeyPattern(

                )),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 5
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 5
                        )
            )
        )

    )

    /**
     * Returns the map built at construction without rebuilding it, so its value entries always
     * match this instance's fields.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    /**
     * The single entry casts its argument to T_Collections, so passing any other model object
     * throws ClassCastException. It uses the same labelling as the metadata lambda: numberOfKeys =
     * 3 gives key1, key2, key3, while 0 or a negative count gives an empty array because
     * IntRange(1, 0) is empty.
     */
    @kotlinx.serialization.Transient
    private var  _internalComputedValues: Set<ComputedValue.Internal> = setOf(

              ComputedValue.Internal({ obj ->

    (obj as T_Collections).run {
        // Labels are numbered from 1 and the range includes its end, so the array length equals
        // numberOfKeys whenever that count is positive.
        IntRange(1,this.numberOfKeys).map { KeyLabel("key$it") }.toTypedArray()
    }

}

))

    /**
     * Exposes the set that _clone and every with-method copy into new instances.
     */
    override fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return _internalComputedValues
    }

    /**
     * The map key here is the same string that the externally computed collection's metadata
     * passes to _externalComputedValue. The lambda casts its argument to T_Collections and
     * produces a one-element list holding numberOfKeys.
     */
    @kotlinx.serialization.Transient
    private var  _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
        "AeTJA" to ComputedValue.External("KeyCandidatesSupplier",{

    (it as T_Collections).run { listOf(this.numberOfKeys) }

}
,0)
    )

    /**
     * Returns the shared map as it stands; it is declared var only so that copies can be handed
     * the same instance.
     */
    override fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return _externalComputedValues
    }

    /**
     * Returns the id made at construction; serialization never restores it because the field is
     * transient.
     */
    override fun _transientId(): String {
        return _transientId
    }

    /**
     * Returns null for every location, so no custom UI component is declared for this class.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
        return null
    }

    /**
     * The result equals the SerialName, unlike Item, whose SerialName differs from its _type().
     */
    override fun _type(): String {
        return "T_Collections"
    }




    /**
     * copy() with no arguments keeps every constructor field but re-runs the body initializers.
     * The also block then copies the two computed-value holders across, so the clone shares this
     * instance's holders rather than getting freshly built ones.
     */
    override fun _clone(): T_Collections {
        return copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    /**
     * The name is trimmed before storing, so withName("  a ") stores "a"; withNumberOfKeys and the
     * list setters do not change their input.
     */
    override fun withName(name: String): T_Collections =
        copy(
            name = name.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * Changing the count also changes the key candidates, because both the internal computed value
     * and the metadata lambda derive labels from this field on the new instance.
     */
    fun withNumberOfKeys(numberOfKeys: Int): T_Collections =
        copy(
            numberOfKeys = numberOfKeys
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * Every other constrainedCollection helper goes through this setter, so carrying the computed
     * values across happens in this one place for the list.
     */
    fun withConstrainedCollection(constrainedCollection: List<Item>): T_Collections =
        copy(
            constrainedCollection = constrainedCollection
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * The array is copied into a List, so later writes to the caller's array do not reach this
     * object.
     */
    fun withConstrainedCollectionArray(constrainedCollection: Array<Item>): T_Collections =
        withConstrainedCollection(constrainedCollection = constrainedCollection.toList())

    /**
     * Each read builds a new array, so writing into it leaves the stored list unchanged.
     */
    val constrainedCollectionArray: Array<Item>
        get() =  constrainedCollection.toTypedArray()

    /**
     * The method replaces every element whose name matches the argument and keeps the list order.
     * If no element matches, the result holds the same items as before.
     */
    fun withConstrainedCollectionItem(constrainedCollectionItem: Item): T_Collections =
        withConstrainedCollection(
            constrainedCollection.map {
                if (it.name == constrainedCollectionItem.name)  constrainedCollectionItem else it
            }
        )

    /**
     * The duplicate check runs before the type check, so an existing name always raises the
     * duplicate error whatever the type is. The only type accepted is "T_Collections.Item", and
     * the new Item is appended with code left at its default.
     */
    fun withNewConstrainedCollectionItem(type: String,name: String): T_Collections =
        
        if (constrainedCollection.any { it.name == name  }) {
            // error() throws IllegalStateException, so the caller gets no partial result. Note
            // that MaxItems(2) in the metadata is not checked here.
            error("Object with key 'name' already exists in this collection")
        } else
        when (type) {
  "T_Collections.Item" -> withConstrainedCollection( (constrainedCollection + Item(name = name)) )
  else -> error("$type: unexpected type for constrainedCollection")
}

    /**
     * Removes every element with this name, so a missing name gives an unchanged list rather than
     * an error.
     */
    fun withoutConstrainedCollectionItem(name: String): T_Collections =
        withConstrainedCollection(
            constrainedCollection.filter { it.name != name }
        )

    /**
     * The lookup goes through a map built once per instance. If names are duplicated, associateBy
     * keeps the last element with that name.
     */
    fun getConstrainedCollectionItem(name: String): Item? {
        return constrainedCollectionByKey[name]
    }
    /**
     * This is the setter for the list keyed by code; it carries the computed values across in the
     * same way as the other setters.
     */
    fun withCollectionWithCustomKey(collectionWithCustomKey: List<Item>): T_Collections =
        copy(
            collectionWithCustomKey = collectionWithCustomKey
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * The array is converted to a List before it is stored, so the array and the object stay
     * independent.
     */
    fun withCollectionWithCustomKeyArray(collectionWithCustomKey: Array<Item>): T_Collections =
        withCollectionWithCustomKey(collectionWithCustomKey = collectionWithCustomKey.toList())

    /**
     * Each read returns a fresh array built from the stored list.
     */
    val collectionWithCustomKeyArray: Array<Item>
        get() =  collectionWithCustomKey.toTypedArray()

    /**
     * The match is on code rather than name, so this updates an item's name while keeping its
     * position in the list.
     */
    fun withCollectionWithCustomKeyItem(collectionWithCustomKeyItem: Item): T_Collections =
        withCollectionWithCustomKey(
            collectionWithCustomKey.map {
                if (it.code == collectionWithCustomKeyItem.code)  collectionWithCustomKeyItem else it
            }
        )

    /**
     * The new Item gets only a code; its name stays at its default. An existing code throws before
     * the type is looked at.
     */
    fun withNewCollectionWithCustomKeyItem(type: String,code: String): T_Collections =
        
        if (collectionWithCustomKey.any { it.code == code  }) {
            // This error keeps codes unique within this list; items added through
            // withCollectionWithCustomKey are not checked.
            error("Object with key 'code' already exists in this collection")
        } else
        when (type) {
  "T_Collections.Item" -> withCollectionWithCustomKey( (collectionWithCustomKey + Item(code = code)) )
  else -> error("$type: unexpected type for collectionWithCustomKey")
}

    /**
     * Removes every item whose code matches and returns the list otherwise unchanged.
     */
    fun withoutCollectionWithCustomKeyItem(code: String): T_Collections =
        withCollectionWithCustomKey(
            collectionWithCustomKey.filter { it.code != code }
        )

    /**
     * Returns null when the code is absent; if codes repeat, the last matching item wins.
     */
    fun getCollectionWithCustomKeyItem(code: String): Item? {
        return collectionWithCustomKeyByKey[code]
    }
    /**
     * Its metadata entry attaches a key-candidate lambda built from numberOfKeys, but this setter
     * neither checks nor limits names against those candidates.
     */
    fun withCollectionWithKeyCandidatesInternallyComputed(collectionWithKeyCandidatesInternallyComputed: List<Item>): T_Collections =
        copy(
            collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * Converts the array to a List and then delegates, so the computed values are carried through
     * the List setter.
     */
    fun withCollectionWithKeyCandidatesInternallyComputedArray(collectionWithKeyCandidatesInternallyComputed: Array<Item>): T_Collections =
        withCollectionWithKeyCandidatesInternallyComputed(collectionWithKeyCandidatesInternallyComputed = collectionWithKeyCandidatesInternallyComputed.toList())

    /**
     * Each call allocates a new array, so callers cannot change the stored list through it.
     */
    val collectionWithKeyCandidatesInternallyComputedArray: Array<Item>
        get() =  collectionWithKeyCandidatesInternallyComputed.toTypedArray()

    /**
     * Items are matched by name, and an unmatched name leaves the list as it was.
     */
    fun withCollectionWithKeyCandidatesInternallyComputedItem(collectionWithKeyCandidatesInternallyComputedItem: Item): T_Collections =
        withCollectionWithKeyCandidatesInternallyComputed(
            collectionWithKeyCandidatesInternallyComputed.map {
                if (it.name == collectionWithKeyCandidatesInternallyComputedItem.name)  collectionWithKeyCandidatesInternallyComputedItem else it
            }
        )

    /**
     * A name outside the key1..keyN candidates is still accepted here; only duplicates and unknown
     * types are rejected.
     */
    fun withNewCollectionWithKeyCandidatesInternallyComputedItem(type: String,name: String): T_Collections =
        
        if (collectionWithKeyCandidatesInternallyComputed.any { it.name == name  }) {
            // This throws IllegalStateException when the name is already present in this list.
            error("Object with key 'name' already exists in this collection")
        } else
        when (type) {
  "T_Collections.Item" -> withCollectionWithKeyCandidatesInternallyComputed( (collectionWithKeyCandidatesInternallyComputed + Item(name = name)) )
  else -> error("$type: unexpected type for collectionWithKeyCandidatesInternallyComputed")
}

    /**
     * The filter drops all items with the given name; an absent name gives an unchanged list.
     */
    fun withoutCollectionWithKeyCandidatesInternallyComputedItem(name: String): T_Collections =
        withCollectionWithKeyCandidatesInternallyComputed(
            collectionWithKeyCandidatesInternallyComputed.filter { it.name != name }
        )

    /**
     * Looks the name up in the index built at construction, so the cost does not grow with the
     * list.
     */
    fun getCollectionWithKeyCandidatesInternallyComputedItem(name: String): Item? {
        return collectionWithKeyCandidatesInternallyComputedByKey[name]
    }
    /**
     * For this list, the metadata's candidate keys come from the external computed value, not from
     * the internal labelling.
     */
    fun withCollectionWithKeyCandidatesExternallyComputed(collectionWithKeyCandidatesExternallyComputed: List<Item>): T_Collections =
        copy(
            collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * Copies the array into a List and delegates to the List setter.
     */
    fun withCollectionWithKeyCandidatesExternallyComputedArray(collectionWithKeyCandidatesExternallyComputed: Array<Item>): T_Collections =
        withCollectionWithKeyCandidatesExternallyComputed(collectionWithKeyCandidatesExternallyComputed = collectionWithKeyCandidatesExternallyComputed.toList())

    /**
     * Builds a fresh array on each read.
     */
    val collectionWithKeyCandidatesExternallyComputedArray: Array<Item>
        get() =  collectionWithKeyCandidatesExternallyComputed.toTypedArray()

    /**
     * Items are matched by name, with replacement in place; an unmatched name leaves the list
     * unchanged.
     */
    fun withCollectionWithKeyCandidatesExternallyComputedItem(collectionWithKeyCandidatesExternallyComputedItem: Item): T_Collections =
        withCollectionWithKeyCandidatesExternallyComputed(
            collectionWithKeyCandidatesExternallyComputed.map {
                if (it.name == collectionWithKeyCandidatesExternallyComputedItem.name)  collectionWithKeyCandidatesExternallyComputedItem else it
            }
        )

    /**
     * As with the other name-keyed lists, the new Item is appended at the end with code left at
     * its default.
     */
    fun withNewCollectionWithKeyCandidatesExternallyComputedItem(type: String,name: String): T_Collections =
        
        if (collectionWithKeyCandidatesExternallyComputed.any { it.name == name  }) {
            // The duplicate name is rejected before any copy is made.
            error("Object with key 'name' already exists in this collection")
        } else
        when (type) {
  "T_Collections.Item" -> withCollectionWithKeyCandidatesExternallyComputed( (collectionWithKeyCandidatesExternallyComputed + Item(name = name)) )
  else -> error("$type: unexpected type for collectionWithKeyCandidatesExternallyComputed")
}

    /**
     * Removes every item with the given name.
     */
    fun withoutCollectionWithKeyCandidatesExternallyComputedItem(name: String): T_Collections =
        withCollectionWithKeyCandidatesExternallyComputed(
            collectionWithKeyCandidatesExternallyComputed.filter { it.name != name }
        )

    /**
     * Returns null for an unknown name; if names repeat, the last item with that name is returned.
     */
    fun getCollectionWithKeyCandidatesExternallyComputedItem(name: String): Item? {
        return collectionWithKeyCandidatesExternallyComputedByKey[name]
    }

        /**
         * The map is built once from the constructor list and never updated; the with-methods stay
         * consistent with it only because they return new instances.
         */
        @kotlinx.serialization.Transient
        private val constrainedCollectionByKey: Map<String,Item> = constrainedCollection.associateBy {
        // Keys on name, so two items both named "" collapse into a single map entry.
        it.name

    }

      /**
       * This index keys on code, matching withNewCollectionWithCustomKeyItem and
       * withoutCollectionWithCustomKeyItem.
       */
      @kotlinx.serialization.Transient
      private val collectionWithCustomKeyByKey: Map<String,Item> = collectionWithCustomKey.associateBy {
        // Items whose code is blank all share one key, and the last such item wins.
        it.code

    }

      /**
       * This name-keyed index backs getCollectionWithKeyCandidatesInternallyComputedItem.
       */
      @kotlinx.serialization.Transient
      private val collectionWithKeyCandidatesInternallyComputedByKey: Map<String,Item> = collectionWithKeyCandidatesInternallyComputed.associateBy {
        // A later duplicate name replaces an earlier one in this map.
        it.name

    }

      /**
       * This name-keyed index backs getCollectionWithKeyCandidatesExternallyComputedItem.
       */
      @kotlinx.serialization.Transient
      private val collectionWithKeyCandidatesExternallyComputedByKey: Map<String,Item> = collectionWithKeyCandidatesExternallyComputed.associateBy {
        // Because it is transient, this map is rebuilt from the list on deserialization instead of
        // being read from the input.
        it.name

    }
    
    /**
     * Item serializes under the tag "Item", while _type() and the parent's typenames use
     * "T_Collections.Item". Both name and code default to "", so an item created by one keyed list
     * leaves its other key empty.
     */
    @Serializable
@SerialName("Item")
    data class Item(
    val name: String = "",
    val code: String = "",
) : ModelObject(


) {


        /**
         * This id is regenerated on every copy and on every deserialization, in the same way as
         * the parent's.
         */
        @kotlinx.serialization.Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * This set is empty, so Item declares no custom internal constraints.
     */
    @kotlinx.serialization.Transient
    private val  _constraints: Set<Constraint.Internal.Custom> = setOf(

    )

    /**
     * Returns the empty constraint set built for this instance.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    /**
     * This set is empty, so Item declares no external custom constraints.
     */
    @kotlinx.serialization.Transient
    private val  _externalConstraints: Set<Constraint.External.Custom> = setOf(

    )

    /**
     * Returns the empty external constraint set.
     */
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    /**
     * Both fields are marked Required, and their value entries capture the values given to this
     * instance's constructor.
     */
    @kotlinx.serialization.Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            path = "name",
            value = name,
            type = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 0
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 0
                        )
            )
        )
        ,
        "code" to ModelObjectMetadata.Field.LiteralValue(
            path = "code",
            value = code,
            type = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            computedValues = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(

                    order = 1
                        ),
                "side" to ModelObjectMetadata.Field.UIOptions(

                    order = 1
                        )
            )
        )

    )

    /**
     * The map is declared with a narrower value type, but it is returned here widened to the Field
     * type the base class expects.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    /**
     * This set is empty, but it is declared var so that _clone and the with-methods can hand it on
     * to copies.
     */
    @kotlinx.serialization.Transient
    private var  _internalComputedValues: Set<ComputedValue.Internal> = setOf(

    )

    /**
     * Returns the set shared with copies made by this instance.
     */
    override fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return _internalComputedValues
    }

    /**
     * This map is empty, so Item supplies no external computed values.
     */
    @kotlinx.serialization.Transient
    private var  _externalComputedValues: Map<String, ComputedValue.External> = mapOf(

    )

    /**
     * Returns the map that is passed on to copies.
     */
    override fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return _externalComputedValues
    }

    /**
     * Returns the id generated when this Item was constructed.
     */
    override fun _transientId(): String {
        return _transientId
    }

    /**
     * Every location gets null, so Item declares no UI component.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
        return null
    }

    /**
     * This string matches the typenames list and the accepted type in the parent's withNew
     * methods.
     */
    override fun _type(): String {
        return "T_Collections.Item"
    }




    /**
     * Copies every field, gives the clone a new transient id, and shares both computed-value
     * holders with it.
     */
    override fun _clone(): Item {
        return copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

     /**
      * The name is trimmed, so a name with surrounding spaces no longer equals the untrimmed key
      * that the parent's replace and remove methods compare against.
      */
     fun withName(name: String): Item =
        copy(
            name = name.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    /**
     * The code is trimmed in the same way as the name, and the computed values are carried over to
     * the copy.
     */
    fun withCode(code: String): Item =
        copy(
            code = code.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    
}
}
