/*
 * Defines a serializable model object whose nine fields each get a default through orDefault, plus
 * a nested Object type that serves as the item type of the modelObjects collection. Construction
 * fills several @Transient properties from the current field values: a per-field metadata map with
 * constraints and UI order, a name-keyed lookup map, and a set of computed values. Each of those
 * computed values returns the same constant as its field's first orDefault argument. Every with*
 * method and _clone builds a new instance through copy(), which reruns those initializers, then
 * copies the two mutable computed-value properties over so they survive the change. Collection
 * items are keyed by their name field, both in the metadata and in the add, replace, remove and
 * lookup methods.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Constraint.Internal.DuplicateKey
import com.drarara.mdm.metamodel.Constraint.Internal.EnumCandidates
import com.drarara.mdm.metamodel.Constraint.Internal.KeyPattern
import com.drarara.mdm.metamodel.Constraint.Internal.Reference as ReferenceConstraint
import com.drarara.mdm.metamodel.Constraint.Internal.Required
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.EnumValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.UIOptions
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.utils.orDefault

import kotlin.random.Random

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Test to check various types of fields with default values
 */
@Serializable
@SerialName("T_DefaultValues")
data class T_DefaultValues(

  /**
   * The name of the object
   */
  override val name: String = "",

  /**
   * String field
   */
  val string: String = orDefault("Hello, World!", ""),

  /**
   * Boolean field
   */
  val boolean: Boolean = orDefault(true, false),

  /**
   * Integer field
   */
  val integer: Int = orDefault(42, 0),

  /**
   * Number field
   */
  val number: Double = orDefault(3.14159, 0.0),

  /**
   * Enum field
   */
  val enum: Level = orDefault(Level.MEDIUM, Level.values().first()),

  /**
   * Reference field
   */
  val reference: ModelObjectRef<@Contextual Any> = orDefault(
    ModelObjectRef(listOf("T_DefaultValues")),
    ModelObjectRef(),
  ),

  /**
   * Model object field
   */
  val modelObject: Object = orDefault(Object("object"), Object()),

  /**
   * Model objects collection field
   */
  val modelObjects: List<Object> = orDefault(
    listOf(Object("obj1"), Object("obj2")),
    emptyList(),
  ),
) : T_Root.T_AbstractTest() {

    override fun _transientId() = _transientId
    /**
     * Not serialized, and computed from 16 random bytes decoded as UTF-8 on each construction, so
     * every copy() made by _clone or a with* method gets a new value.
     */
    @Transient
    val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * An empty set: this type declares no custom internal constraints.
     */
    override fun _constraints() = _constraints
    @Transient
    val _constraints: Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints() = _externalConstraints
    @Transient
    val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once from the field values at construction, so it shows the values of this instance
     * only; a with* copy rebuilds it with the new values.
     */
    override fun _fieldsMetadata() = _fieldsMetadata
    /**
     * Keys match the property names, and the order values run from 0 to 8 in declaration order,
     * the same for the "main" and "side" locations.
     */
    @Transient
    val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to LiteralValue(
      name = "name",
      value = name,
      literalType = LiteralType.String,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=0),
        "side" to UIOptions(order=0)
      )
    ),
    "string" to LiteralValue(
      name = "string",
      value = string,
      literalType = LiteralType.String,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=1),
        "side" to UIOptions(order=1)
      )
    ),
    "boolean" to LiteralValue(
      name = "boolean",
      value = boolean,
      literalType = LiteralType.Boolean,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=2),
        "side" to UIOptions(order=2)
      )
    ),
    "integer" to LiteralValue(
      name = "integer",
      value = integer,
      literalType = LiteralType.Integer,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=3),
        "side" to UIOptions(order=3)
      )
    ),
    "number" to LiteralValue(
      name = "number",
      value = number,
      literalType = LiteralType.Number,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=4),
        "side" to UIOptions(order=4)
      )
    ),
    "enum" to EnumValue(
      name = "enum",
      value = enum,
      enumType = "Level",
      enumValues = { Level.values().toSet() },
      _constraints = setOf(
        Required,
        EnumCandidates(Level.values().toSet()),
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=5),
        "side" to UIOptions(order=5)
      )
    ),
    "reference" to Reference(
      name = "reference",
      value = reference,
      referencedPath = "//e2eTests[*]",
      _constraints = setOf(
        Required,
        ReferenceConstraint,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=6),
        "side" to UIOptions(order=6)
      )
    ),
    "modelObject" to ObjectValue(
      name = "modelObject",
      value = modelObject,
      _constraints = setOf(
        Required,
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=7),
        "side" to UIOptions(order=7)
      )
    ),
    "modelObjects" to ObjectCollection(
      itemsType=listOf("T_DefaultValues.Object"),
      name = "modelObjects",
      value = modelObjects,
      itemKeyFieldName = "name",
      itemKeyLabel = null,
      _constraints = setOf(
        Required,
        DuplicateKey(),
        KeyPattern(),
      ),
      _externalConstraints = setOf(),
      _uiOptions = mapOf(
        "main" to UIOptions(order=8),
        "side" to UIOptions(order=8)
      )
    )
  )

    /**
     * Declared as var so that _clone and every with* method can carry this set over onto the new
     * copy.
     */
    override fun _internalComputedValues() = _internalComputedValues
    /**
     * Each lambda casts its argument to T_DefaultValues, so passing any other model object throws
     * ClassCastException, and it returns a constant rather than anything derived from the object.
     * For example, the integer entry always yields 42.
     */
    @Transient
    var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          // The eight lambdas are distinct instances, so the set holds all eight, one for each
          // field except name.
          val it = string
          "Hello, World!"
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = boolean
          true
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = integer
          42
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = number
          3.14159
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = enum
          Level.MEDIUM
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = reference
          ModelObjectRef<Any>(keys = listOf("T_DefaultValues"))
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = modelObject
          Object(
            name = "object",
          )
        }
      },
      ComputedValue.Internal { obj ->
        with(obj as T_DefaultValues) {
          val it = modelObjects
          listOf(
            Object(
              name = "obj1",
            ),
            Object(
              name = "obj2",
            ),
          )
        }
      }
    )

    /**
     * An empty map by default; like the internal set, it is a var so copies can inherit it.
     */
    override fun _externalComputedValues() = _externalComputedValues
    @Transient
    var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * No custom UI component is given for any location.
   */
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

  override fun _type(): String = "T_DefaultValues"

  /**
   * Returns the value of the reference field 'reference' or null if not set.
   */
  val referenceValueOrNull get() = reference.value
  /**
   * Time complexity: O(N), prefer modelObjects if multiple accesses are needed
   */
  val modelObjectsArray get() = modelObjects.toTypedArray()

  /**
   * copy() reruns the transient initializers, so metadata and the key map are rebuilt and
   * _transientId changes, while the two computed-value properties are restored from this instance.
   */
  override fun _clone(): T_DefaultValues = copy().apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  /**
   * Trims the new name, so " a " becomes "a". The receiver is left unchanged and a new instance is
   * returned.
   */
  override fun withName(name : String): T_DefaultValues = copy(name = name.trim()).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  /**
   * Only the string setters trim; the other with* methods store their argument as given.
   */
  fun withString(string : String) = copy(string = string.trim()).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withBoolean(boolean : Boolean) = copy(boolean = boolean).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withInteger(integer : Int) = copy(integer = integer).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withNumber(number : Double) = copy(number = number).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withEnum(enum : Level) = copy(enum = enum).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withReference(reference : ModelObjectRef<Any>) = copy(reference = reference).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withModelObject(modelObject : Object) = copy(modelObject = modelObject).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  fun withModelObjects(modelObjects : List<Object>) = copy(modelObjects = modelObjects).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }
  /**
   * toList() makes a new list, so later writes to the array do not reach the new object.
   */
  fun withModelObjectsArray(modelObjects : Array<Object>) = copy(modelObjects = modelObjects.toList()).apply {
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }

  /**
   * Replaces the item of the collection modelObjects with same key
   * and returns with new collection instance
   */
  fun withModelObjectsItem(modelObjectsItem : Object) : T_DefaultValues =
    copy(modelObjects = modelObjects.map { if (it.name == modelObjectsItem.name) modelObjectsItem else it }).apply {
      // The map above replaces every item whose name equals the argument's name. If none matches,
      // the list keeps the same items and nothing is appended; if several share that name, all of
      // them are replaced.
      _externalComputedValues = this@T_DefaultValues._externalComputedValues
      _internalComputedValues = this@T_DefaultValues._internalComputedValues
    }

  /**
   * Checks if key already exists and adds object of type to collection modelObjects and returns with new collection instance
   * @throws IllegalStateException if key already exists
   */
  fun withNewModelObjectsItem(type: String, name: String): T_DefaultValues {
    // Runs before the type is checked, so a taken name fails first with IllegalStateException.
    // Names are compared exactly, without the trimming Object.withName applies; with items obj1
    // and obj2, adding "obj1" throws.
    check(modelObjects.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
    // Only "T_DefaultValues.Object", the same string as itemsType and Object._type(), is accepted;
    // any other type ends in error(), which also throws IllegalStateException. A new item is
    // appended at the end.
    return when(type) {
      "T_DefaultValues.Object" -> {
        val item = Object(name = name)
        copy(modelObjects = modelObjects + item).apply {
          _externalComputedValues = this@T_DefaultValues._externalComputedValues
          _internalComputedValues = this@T_DefaultValues._internalComputedValues
        }
      }
      else -> error("$type: unexpected type for modelObjects")
    }
  }

  /**
   * Remove object from collection modelObjects and returns with new collection instance
   */
  fun withoutModelObjectsItem(name: String) = copy(modelObjects = modelObjects.filterNot { it.name == name }).apply {
    // filterNot drops every item with that name; an unknown name yields a list with the same
    // items.
    _externalComputedValues = this@T_DefaultValues._externalComputedValues
    _internalComputedValues = this@T_DefaultValues._internalComputedValues
  }

  /**
   * Built at construction and not serialized. associateBy keeps the last item when names repeat,
   * so with two items named "a" the lookup returns the later one.
   */
  @Transient
  private val modelObjectsByKey = modelObjects.associateBy {
      it.name
    }
  /**
   * Returns null when no item has that name. This is a map lookup instead of a scan of the list.
   */
  fun getModelObjectsItem(name: String) = modelObjectsByKey[name]

  /**
   * The item type of modelObjects, serialized under "Object", whose only field is the name used as
   * the collection key.
   */
  @Serializable
  @SerialName("Object")
  data class Object(

    /**
     * The name of the object
     */
    val name: String = "",
  ) : ModelObject() {

      /**
       * Like the outer type's id, this is regenerated from random bytes on every construction,
       * including copies.
       */
      override fun _transientId() = _transientId
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      override fun _constraints() = _constraints
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = setOf()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * The map is typed to LiteralValue because name is the only field it describes.
       */
      override fun _fieldsMetadata() = _fieldsMetadata
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "name" to LiteralValue(
        name = "name",
        value = name,
        literalType = LiteralType.String,
        _constraints = setOf(
          Required,
        ),
        _externalConstraints = setOf(),
        _uiOptions = mapOf(
          "main" to UIOptions(order=0),
          "side" to UIOptions(order=0)
        )
      )
    )

      /**
       * Empty, but declared as var so _clone and withName can carry over a value set later.
       */
      override fun _internalComputedValues() = _internalComputedValues
      @Transient
      var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      override fun _externalComputedValues() = _externalComputedValues
      @Transient
      var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type(): String = "T_DefaultValues.Object"

    /**
     * copy() rebuilds the transient vals; only the two computed-value vars are copied back.
     */
    override fun _clone(): Object = copy().apply {
      _externalComputedValues = this@Object._externalComputedValues
      _internalComputedValues = this@Object._internalComputedValues
    }
    /**
     * Trims the name. The key checks in the outer type compare exact strings, so the name stored
     * after trimming is the one they see.
     */
    fun withName(name : String) = copy(name = name.trim()).apply {
      _externalComputedValues = this@Object._externalComputedValues
      _internalComputedValues = this@Object._internalComputedValues
    }
  }
}
