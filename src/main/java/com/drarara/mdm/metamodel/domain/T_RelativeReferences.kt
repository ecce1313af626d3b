/*
 * Defines a serializable, immutable test model object with a keyed list of Child objects and two
 * references that point into that list, plus the metadata a generic model layer reads to validate
 * and display it. Every change goes through a with... method that builds a new instance with
 * copy() and carries over the two mutable computed-value fields, which copy() would otherwise
 * reset. Field metadata and the name-to-child lookup map are built once per instance from its
 * constructor values, so they always describe that instance's own data. Child mirrors the parent's
 * pattern, but its reference expressions start with ".." instead of ".".
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("T_RelativeReferences")
data class T_RelativeReferences(
  override val name: String = "",
  val value: String = "",
  val children: List<T_RelativeReferences.Child> = listOf(),
  val allFromHere: ModelObjectRef<T_RelativeReferences.Child> = ModelObjectRef(),
  val byPropertyValueFromHere: ModelObjectRef<T_RelativeReferences.Child> = ModelObjectRef(),
) : T_Root.T_AbstractTest() {

  override fun _transientId() = _transientId
  /**
   * copy() runs the constructor again, so each copy or with... result gets a fresh random id even
   * when all its data is equal to the original's.
   */
  @Transient
  val _transientId: String = Random.nextBytes(16).decodeToString()

  /**
   * Returns whatever the reference currently holds; the type allows null, so callers must handle
   * an unresolved or empty reference.
   */
  val allFromHereValueOrNull: T_RelativeReferences.Child?
    get() {
      return allFromHere.value
    }

  val byPropertyValueFromHereValueOrNull: T_RelativeReferences.Child?
    get() {
      return byPropertyValueFromHere.value
    }

  /**
   * Builds a new array on every access, so writing into the returned array never changes children.
   */
  val childrenArray: Array<T_RelativeReferences.Child>
    get() {
      return children.toTypedArray()
    }

  override fun _constraints() = _constraints
  @Transient
  val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  override fun _externalConstraints() = _externalConstraints
  @Transient
  val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  override fun _fieldsMetadata() = _fieldsMetadata
  /**
   * Built during construction from the constructor values, so it is a snapshot: a with... call
   * returns a new object with new metadata rather than updating this map. Fields appear in "main"
   * and "side" with orders 0 to 4, so children is shown last even though it is the third
   * constructor property.
   */
  @Transient
  val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
          name = "name",
          value = name,
          literalType = LiteralType.String,
          constraints = setOf(Constraint.Internal.Required),
          externalConstraints = setOf(),
          uiOptions = mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(
                  order = 0,
              ),
              "side" to ModelObjectMetadata.Field.UIOptions(
                  order = 0,
              ),
          ),
      ),
      "value" to ModelObjectMetadata.Field.LiteralValue(
          name = "value",
          value = value,
          literalType = LiteralType.String,
          constraints = setOf(Constraint.Internal.Required),
          externalConstraints = setOf(),
          uiOptions = mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(
                  order = 1,
              ),
              "side" to ModelObjectMetadata.Field.UIOptions(
                  order = 1,
              ),
          ),
      ),
      "allFromHere" to ModelObjectMetadata.Field.Reference(
          name = "allFromHere",
          value = allFromHere,
          expression = ".children[*]",
          constraints = setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
          externalConstraints = setOf(),
          uiOptions = mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(
                  order = 2,
              ),
              "side" to ModelObjectMetadata.Field.UIOptions(
                  order = 2,
              ),
          ),
      ),
      "byPropertyValueFromHere" to ModelObjectMetadata.Field.Reference(
          name = "byPropertyValueFromHere",
          value = byPropertyValueFromHere,
          expression = ".children[name=.value]",
          constraints = setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
          externalConstraints = setOf(),
          uiOptions = mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(
                  order = 3,
              ),
              "side" to ModelObjectMetadata.Field.UIOptions(
                  order = 3,
              ),
          ),
      ),
      "children" to ModelObjectMetadata.Field.ObjectCollection(
          name = "children",
          keyField = "name",
          referenceKey = null,
          contentTypes = listOf("T_RelativeReferences.Child"),
          value = children,
          constraints = setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
          externalConstraints = setOf(),
          uiOptions = mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(
                  order = 4,
              ),
              "side" to ModelObjectMetadata.Field.UIOptions(
                  order = 4,
              ),
          ),
      ),
  )

  override fun _internalComputedValues() = _internalComputedValues
  @Transient
  var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  override fun _externalComputedValues() = _externalComputedValues
  @Transient
  var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
    // Returns null for every location.
    when {
      else -> return null
    }
  }

  override fun _type(): String {
    // Matches the @SerialName value.
    return "T_RelativeReferences"
  }

  override fun _clone(): T_RelativeReferences {
    // copy() with no arguments keeps all data but gives the result a new _transientId and rebuilt
    // metadata.
    return this.copy().also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  override fun withName(name: String): T_RelativeReferences {
    // Trims before storing, so withName("  a ") stores "a"; the other with... methods store their
    // arguments unchanged.
    return this.copy(name = name.trim()).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  fun withValue(value: String): T_RelativeReferences {
    return this.copy(value = value.trim()).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  fun withAllFromHere(allFromHere: ModelObjectRef<T_RelativeReferences.Child>): T_RelativeReferences {
    return this.copy(allFromHere = allFromHere).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  fun withByPropertyValueFromHere(byPropertyValueFromHere: ModelObjectRef<T_RelativeReferences.Child>): T_RelativeReferences {
    return this.copy(byPropertyValueFromHere = byPropertyValueFromHere).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  /**
   * Replaces the whole list; childrenByKey is rebuilt for the new instance.
   */
  fun withChildren(children: List<T_RelativeReferences.Child>): T_RelativeReferences {
    return this.copy(children = children).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  fun withChildrenArray(children: Array<T_RelativeReferences.Child>): T_RelativeReferences {
    return this.copy(children = children.toList()).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  fun withChildrenItem(childrenItem: T_RelativeReferences.Child): T_RelativeReferences {
    // Matches by name, so every child named like the argument is replaced and the order is kept.
    // If no child has that name, the result has the same children. A child renamed through
    // Child.withName therefore no longer matches its old entry.
    val updatedItems = children.map { if (it.name == childrenItem.name) { childrenItem } else it }
    return this.copy(children = updatedItems).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  /**
   * type must be exactly "T_RelativeReferences.Child"; any other value throws
   * IllegalStateException.
   */
  fun withNewChildrenItem(type: String, name: String): T_RelativeReferences {
    // The duplicate check comes first, so an existing name with a wrong type reports the duplicate
    // error. The name is compared untrimmed, so "a" and "a " count as different keys.
    if (children.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    } else if (type == "T_RelativeReferences.Child") {
      // The new child has only its name set; both of its references keep their defaults. It is
      // added at the end of the list.
      val newChildItem = T_RelativeReferences.Child(name)
      return this.copy(children = children + newChildItem).also { copy ->
        copy._externalComputedValues = this._externalComputedValues
        copy._internalComputedValues = this._internalComputedValues
      }
    } else {
      error("$type: unexpected type for children")
    }
  }

  fun withoutChildrenItem(name: String): T_RelativeReferences {
    // Removes every child with that name; if none matches, the list is left unchanged.
    return this.copy(children = children.filter { it.name != name }).also { copy ->
      copy._externalComputedValues = this._externalComputedValues
      copy._internalComputedValues = this._internalComputedValues
    }
  }

  // private cache for keyed collection.
  @Transient
  private val childrenByKey = children.associateBy { it.name }

  /**
   * Looks up the map built from children when this instance was created. If several children share
   * a name, associateBy keeps the last one. An unknown name gives null.
   */
  fun getChildrenItem(name: String): T_RelativeReferences.Child? {
    return childrenByKey[name]
  }

  /**
   * The element type of children; it sets its own fields through its own with... methods, and the
   * parent only sees those changes after withChildrenItem or withChildren.
   */
  @Serializable
  @SerialName("Child")
  data class Child(
    val name: String = "",
    val allFromParent: ModelObjectRef<T_RelativeReferences.Child> = ModelObjectRef(),
    val byPropertyValueFromParent: ModelObjectRef<T_RelativeReferences.Child> = ModelObjectRef(),
  ) : ModelObject() {

    override fun _transientId() = _transientId
    @Transient
    val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Returns the reference's current value, which may be null.
     */
    val allFromParentValueOrNull: T_RelativeReferences.Child?
      get() {
        return allFromParent.value
      }

    val byPropertyValueFromParentValueOrNull: T_RelativeReferences.Child?
      get() {
        return byPropertyValueFromParent.value
      }

    override fun _constraints() = _constraints
    @Transient
    val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override fun _externalConstraints() = _externalConstraints
    @Transient
    val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    override fun _fieldsMetadata() = _fieldsMetadata
    /**
     * A snapshot of this child's values taken at construction. The reference expressions begin
     * with ".." where the parent's begin with ".", and otherwise use the same selectors, "[*]" and
     * "[name=..value]".
     */
    @Transient
    val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            literalType = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            externalConstraints = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                ),
            ),
        ),
        "allFromParent" to ModelObjectMetadata.Field.Reference(
            name = "allFromParent",
            value = allFromParent,
            expression = "..children[*]",
            constraints = setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
            externalConstraints = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                ),
            ),
        ),
        "byPropertyValueFromParent" to ModelObjectMetadata.Field.Reference(
            name = "byPropertyValueFromParent",
            value = byPropertyValueFromParent,
            expression = "..children[name=..value]",
            constraints = setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
            externalConstraints = setOf(),
            uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                ),
            ),
        ),
    )

    override fun _internalComputedValues() = _internalComputedValues
    @Transient
    var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    override fun _externalComputedValues() = _externalComputedValues
    @Transient
    var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
      // Returns null for every location.
      when {
        else -> return null
      }
    }

    override fun _type(): String {
      // Same text as the parent's contentTypes entry and the type argument that
      // withNewChildrenItem accepts, but not the same as this class's @SerialName "Child".
      return "T_RelativeReferences.Child"
    }

    override fun _clone(): T_RelativeReferences.Child {
      return this.copy().also { copy ->
        copy._externalComputedValues = this._externalComputedValues
        copy._internalComputedValues = this._internalComputedValues
      }
    }

    /**
     * Trims the name, but does not check it against sibling keys; a duplicate only shows up
     * through the parent's DuplicateKey constraint or its lookup.
     */
    fun withName(name: String): T_RelativeReferences.Child {
      return this.copy(name = name.trim()).also { copy ->
        copy._externalComputedValues = this._externalComputedValues
        copy._internalComputedValues = this._internalComputedValues
      }
    }

    /**
     * Stores the reference as given; nothing here checks that it points at a child of the same
     * parent.
     */
    fun withAllFromParent(allFromParent: ModelObjectRef<T_RelativeReferences.Child>): T_RelativeReferences.Child {
      return this.copy(allFromParent = allFromParent).also { copy ->
        copy._externalComputedValues = this._externalComputedValues
        copy._internalComputedValues = this._internalComputedValues
      }
    }

    fun withByPropertyValueFromParent(byPropertyValueFromParent: ModelObjectRef<T_RelativeReferences.Child>): T_RelativeReferences.Child {
      return this.copy(byPropertyValueFromParent = byPropertyValueFromParent).also { copy ->
        copy._externalComputedValues = this._externalComputedValues
        copy._internalComputedValues = this._internalComputedValues
      }
    }
  }
}
