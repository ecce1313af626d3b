/*
 * Defines a serializable, immutable test model object that holds a name, a sibling name and a
 * nested object with its own name. Every change goes through _clone or a with-method. Each one
 * builds a new instance with the data-class copy and then reassigns the two transient
 * computed-value holders. This is needed because copy only carries constructor properties, so
 * those holders would otherwise be empty. String setters trim their input before copying.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the same string that _type() returns.
 */
@Serializable
@SerialName("T_ValueComputedWithAProvider")
data class T_ValueComputedWithAProvider(
  public override val name: String = "",
  public val siblingName: String = "",
  public val nested: Nested = Nested(),
) : T_Root.T_AbstractTest() {
  /**
   * Marked transient, so it is neither encoded nor decoded, and a freshly decoded instance starts
   * with an empty set.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  override fun _constraints() = error("Not implemented")

  override fun _externalConstraints() = error("Not implemented")

  override fun _fieldsMetadata() = error("Not implemented")

  override fun _externalComputedValues() = error("Not implemented")

  override fun _transientId() = error("Not implemented")

  override fun _uiComponent(location: String) = error("Not implemented")

  override fun _type(): String = "T_ValueComputedWithAProvider"

  /**
   * The clone shares the same set and map references as the source instead of holding copies of
   * them.
   */
  override fun _clone(): T_ValueComputedWithAProvider =
      copy().also {
         it._externalComputedValues = _externalComputedValues
         it._internalComputedValues = _internalComputedValues
      }

  /**
   * Trims before storing, so withName("  a ") gives name "a", and the computed-value holders are
   * handed over as in _clone.
   */
  public override fun withName(name: String): T_ValueComputedWithAProvider =
      copy(name = name.trim()).also {
         it._externalComputedValues = _externalComputedValues
         it._internalComputedValues = _internalComputedValues
      }

  public fun withSiblingName(siblingName: String): T_ValueComputedWithAProvider =
      copy(siblingName = siblingName.trim()).also {
         it._externalComputedValues = _externalComputedValues
         it._internalComputedValues = _internalComputedValues
      }

  /**
   * Unlike the string setters, this stores the nested object exactly as given, with no trimming or
   * cloning.
   */
  public fun withNested(nested: Nested): T_ValueComputedWithAProvider =
      copy(nested = nested).also {
         it._externalComputedValues = _externalComputedValues
         it._internalComputedValues = _internalComputedValues
      }

  @Serializable
  @SerialName("Nested")
  data class Nested(
    public val name: String = "",
  ) : com.drarara.mdm.metamodel.ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints() = error("Not implemented")

    override fun _externalConstraints() = error("Not implemented")

    override fun _fieldsMetadata() = error("Not implemented")

    override fun _externalComputedValues() = error("Not implemented")

    override fun _transientId() = error("Not implemented")

    override fun _uiComponent(location: String) = error("Not implemented")

    override fun _type(): String = "T_ValueComputedWithAProvider.Nested"

    /**
     * Hands over the transient holders the same way the outer class does, for the nested instance
     * alone.
     */
    override fun _clone(): Nested = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    public fun withName(name: String): Nested = copy(name = name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
  }
}
