/*
 * An immutable, serializable test model object holding a name, a value, a list of Child entries
 * keyed by name, and two references. The nested Child carries two references of its own. Every
 * with... method builds a modified copy with the data class copy() and then reassigns the two
 * transient computed-value holders, so derived state survives edits without being serialized.
 * Child lookup, replacement, insertion and removal all match on name. Apart from _type and _clone,
 * the framework hooks of both types throw when called.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_010

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Test Relative References
 */
@Serializable
@SerialName("T_RelativeReferences")
data class T_RelativeReferences(
  override val name: String = "",
  val value: String = "",
  val children: List<Child> = emptyList(),
  val allFromHere: ModelObjectRef<Any> = ModelObjectRef(),
  val byPropertyValueFromHere: ModelObjectRef<Any> = ModelObjectRef(),
) : T_Root.T_AbstractTest() {
  /**
   * Transient fields are not serialized, and copy() only copies constructor properties, so these
   * would reset to empty on every copy unless reassigned; that is why each copying method
   * reassigns them inside apply.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Built once from this instance's own children, so every copy gets a fresh index; for duplicate
   * names associateBy keeps the last entry.
   */
  @Transient
  private val childrenByKey: Map<String, Child> = children.associateBy { it.name }

  /**
   * Entries are identified inside the parent only by name, which is the key used by
   * getChildrenItem, withChildrenItem and withoutChildrenItem.
   */
  @Serializable
  @SerialName("Child")
  data class Child(
    val name: String = "",
    val allFromParent: ModelObjectRef<Any> = ModelObjectRef(),
    val byPropertyValueFromParent: ModelObjectRef<Any> = ModelObjectRef(),
  ) : ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * This string is the one type name that withNewChildrenItem accepts for a new child.
     */
    override fun _type(): String = "T_RelativeReferences.Child"

    /**
     * The constraint, metadata, id and UI hooks fail at runtime with an IllegalStateException
     * instead of returning a value.
     */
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

    // Copies keep the computed values of the source object
    override fun _clone(): Child = copy().apply {
      _externalComputedValues = this@Child._externalComputedValues
      _internalComputedValues = this@Child._internalComputedValues
    }

    /**
     * Trimming means withName(" a ") stores "a"; renaming changes the child's key, so a later
     * withChildrenItem call only replaces a parent entry with the new name.
     */
    fun withName(name: String) = this.copy(name = name.trim()).apply {
      _externalComputedValues = this@Child._externalComputedValues
      _internalComputedValues = this@Child._internalComputedValues
    }

    fun withAllFromParent(allFromParent: ModelObjectRef<Any>) = this.copy(allFromParent = allFromParent).apply {
      _externalComputedValues = this@Child._externalComputedValues
      _internalComputedValues = this@Child._internalComputedValues
    }

    fun withByPropertyValueFromParent(byPropertyValueFromParent: ModelObjectRef<Any>) =
      this.copy(byPropertyValueFromParent = byPropertyValueFromParent).apply {
        _externalComputedValues = this@Child._externalComputedValues
        _internalComputedValues = this@Child._internalComputedValues
      }
  }

  override fun _type(): String = "T_RelativeReferences"

  /**
   * As in Child, these hooks fail at runtime with an IllegalStateException.
   */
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

  // Copies keep the computed values of the source object
  override fun _clone(): T_RelativeReferences = copy().apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  /**
   * The name is trimmed, so " t1 " is stored as "t1", and the computed values of the source object
   * carry over.
   */
  override fun withName(name: String): T_RelativeReferences = this.copy(name = name.trim()).apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  /**
   * Like the name, the value is trimmed before it is stored.
   */
  fun withValue(value: String) = this.copy(value = value.trim()).apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  fun withAllFromHere(allFromHere: ModelObjectRef<Any>) = this.copy(allFromHere = allFromHere).apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  fun withByPropertyValueFromHere(byPropertyValueFromHere: ModelObjectRef<Any>) =
    this.copy(byPropertyValueFromHere = byPropertyValueFromHere).apply {
      _externalComputedValues = this@T_RelativeReferences._externalComputedValues
      _internalComputedValues = this@T_RelativeReferences._internalComputedValues
    }

  fun withChildren(children: List<Child>) = this.copy(children = children).apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  fun withChildrenArray(children: Array<Child>) = this.copy(children = children.toList()).apply {
    _externalComputedValues = this@T_RelativeReferences._externalComputedValues
    _internalComputedValues = this@T_RelativeReferences._internalComputedValues
  }

  /**
   * Returns a new array, so writing into it leaves this object's list unchanged.
   */
  fun getChildrenArray(): Array<Child> = this.children.toTypedArray()

  /**
   * Replaces every child whose name equals the given item's name and keeps order. If no name
   * matches, the list is unchanged and the item is not appended. For example, with children [a,
   * b], passing a changed b gives [a, b'].
   */
  fun withChildrenItem(childrenItem: Child): T_RelativeReferences {
    return copy(children = children.map { if (it.name == childrenItem.name) childrenItem else it }).apply {
      _externalComputedValues = this@T_RelativeReferences._externalComputedValues
      _internalComputedValues = this@T_RelativeReferences._internalComputedValues
    }
  }

  /**
   * Rejects a duplicate name before the type is checked, so an existing name errors even with a
   * bad type. The name is not trimmed here, unlike in withName.
   */
  fun withNewChildrenItem(`type`: String, name: String): T_RelativeReferences {
    return if (children.any { it.name == name }) error("Object with key 'name' already exists in this collection")
    else when(`type`) {
      "T_RelativeReferences.Child" -> copy(children = this.children + Child(name = name)).apply {
        _externalComputedValues = this@T_RelativeReferences._externalComputedValues
        _internalComputedValues = this@T_RelativeReferences._internalComputedValues
      }
      else -> error("${`type`}: unexpected type for children") }
    }

  /**
   * Removes every child with that name; an unknown name yields an equal copy rather than an error.
   */
  fun withoutChildrenItem(name: String): T_RelativeReferences {
    return copy(children = children.filterNot { it.name == name }).apply {
      _externalComputedValues = this@T_RelativeReferences._externalComputedValues
      _internalComputedValues = this@T_RelativeReferences._internalComputedValues
    }
  }

  /**
   * Reads the index built at construction and returns null when no child has that name.
   */
  fun getChildrenItem(name: String): Child? = childrenByKey[name]


}
