/*
 * Defines an immutable, serializable test node of the T_AbstractTest kind that holds a name, a
 * value string and two object references. Every change goes through copy(), via _clone or a with*
 * method, and each of these then copies the two transient computed-value collections onto the new
 * instance, because copy() resets body properties to empty. Of the overridden hooks, only _type
 * and _clone return a result; the other six throw.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name equals the string _type returns, so the serialized type tag and the runtime type
 * name agree.
 */
@Serializable
@SerialName("T_FCOAbsoluteReferences")
public data class T_FCOAbsoluteReferences(
    public override val name: String = "",
    public val value: String = "",
    public val all: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(),
    public val byPropertyValue: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>()
) : T_Root.T_AbstractTest() {
  // Not serialized; carried over explicitly to every copy made by _clone and the with* methods.
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * A set, so duplicate internal values collapse; copies receive this same instance.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  override fun _constraints(): Nothing = error("Not implemented")

  override fun _externalConstraints(): Nothing = error("Not implemented")

  override fun _fieldsMetadata(): Nothing = error("Not implemented")

  /**
   * Throws rather than reading the private field of the same name.
   */
  override fun _externalComputedValues(): Nothing = error("Not implemented")

  override fun _transientId(): Nothing = error("Not implemented")

  override fun _uiComponent(location: String): Nothing = error("Not implemented")

  override fun _type(): String = "T_FCOAbsoluteReferences"

  /**
   * copy() with no arguments duplicates only the constructor fields.
   */
  override fun _clone(): T_FCOAbsoluteReferences = copy().also { copied ->
    copied._externalComputedValues = _externalComputedValues
    copied._internalComputedValues = _internalComputedValues
  }

  /**
   * Trims input, so withName("  a ") stores "a"; withValue does the same, but the constructor does
   * not trim.
   */
  public override fun withName(name: String): T_FCOAbsoluteReferences = copy(name = name.trim()).also {
      copied ->
    copied._externalComputedValues = _externalComputedValues
    copied._internalComputedValues = _internalComputedValues
  }

  public fun withValue(value: String): T_FCOAbsoluteReferences = copy(value = value.trim()).also {
      copied ->
    copied._externalComputedValues = _externalComputedValues
    copied._internalComputedValues = _internalComputedValues
  }

  /**
   * The reference is stored as given, without any normalization.
   */
  public fun withAll(all: ModelObjectRef<Any>): T_FCOAbsoluteReferences = copy(all = all).also {
      copied ->
    copied._externalComputedValues = _externalComputedValues
    copied._internalComputedValues = _internalComputedValues
  }

  public fun withByPropertyValue(byPropertyValue: ModelObjectRef<Any>): T_FCOAbsoluteReferences =
      copy(byPropertyValue = byPropertyValue).also { copied ->
    copied._externalComputedValues = _externalComputedValues
    copied._internalComputedValues = _internalComputedValues
  }
}
