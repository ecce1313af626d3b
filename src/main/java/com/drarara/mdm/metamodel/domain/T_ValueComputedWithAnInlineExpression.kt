/*
 * Defines a serializable model object with two required string fields, a required nested object,
 * and a derived uppercase qualified name exposed both as field metadata and as an internal
 * computed value. Each instance answers the metamodel's underscore-prefixed queries from transient
 * state built at construction. Updates go through copy-based withX methods that return new
 * instances and carry over the mutable computed-value sets, which copy alone would reset. The
 * inner Nested class follows the same pattern for its single name field.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field

import kotlin.random.Random

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("T_ValueComputedWithAnInlineExpression")
data class T_ValueComputedWithAnInlineExpression(override val name: String = "",
    val siblingName: String = "",
    val nested: Nested = Nested()) : T_Root.T_AbstractTest() {
  /**
   * Sixteen random bytes give each instance its own id; because copy runs the constructor again,
   * clones and withX results get a new id rather than this one.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  override fun _type(): String = "T_ValueComputedWithAnInlineExpression"

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  /**
   * uiPriority 0 to 3 orders the fields the same way in the "main" and "side" locations. The
   * qualifiedNameUppercase entry holds a lambda instead of a value and casts its argument, so it
   * must be given an instance of this class or the cast throws.
   */
  @Transient
  private val _fieldsMetadata: Map<String, Field> = mapOf("name" to Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required),
      emptySet(), mapOf("main" to Field.UIOptions(uiPriority=0), "side" to Field.UIOptions(uiPriority=0))),
  "siblingName" to Field.LiteralValue("siblingName", siblingName, LiteralType.String, setOf(Constraint.Internal.Required),
      emptySet(), mapOf("main" to Field.UIOptions(uiPriority=1), "side" to Field.UIOptions(uiPriority=1))),
  "qualifiedNameUppercase" to Field.LiteralValue("qualifiedNameUppercase", { it: ModelObject -> (it as T_ValueComputedWithAnInlineExpression).qualifiedNameUppercase }, LiteralType.String, emptySet(),
      emptySet(), mapOf("main" to Field.UIOptions(uiColumnFiller=false, uiPriority=2), "side" to Field.UIOptions(uiColumnFiller=false, uiPriority=2))),
  "nested" to Field.ObjectValue("nested", nested, setOf(Constraint.Internal.Required),
      emptySet(), mapOf("main" to Field.UIOptions(uiPriority=3), "side" to Field.UIOptions(uiPriority=3))))

  override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

  /**
   * A var so that _clone and the withX methods can copy the set onto the new instance; the lambda
   * casts its argument like the metadata entry does.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(ComputedValue.Internal {
      (it as T_ValueComputedWithAnInlineExpression).qualifiedNameUppercase
      })

  override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

  override fun _transientId(): String = _transientId

  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

  /**
   * copy resets both computed-value vars to their initializers, so the also block restores this
   * instance's sets onto the clone.
   */
  override fun _clone(): T_ValueComputedWithAnInlineExpression = copy().also {
      it._internalComputedValues = _internalComputedValues
          it._externalComputedValues = _externalComputedValues
          }

  /**
   * Input is trimmed, so withName("  a ") stores "a"; computed-value sets are carried over as in
   * _clone.
   */
  override fun withName(name: String): T_ValueComputedWithAnInlineExpression = copy(name = name.trim()).also {
      it._internalComputedValues = _internalComputedValues
          it._externalComputedValues = _externalComputedValues
          }

  fun withSiblingName(siblingName: String): T_ValueComputedWithAnInlineExpression = copy(siblingName = siblingName.trim()).also {
      it._internalComputedValues = _internalComputedValues
          it._externalComputedValues = _externalComputedValues
          }

  /**
   * Unlike the string setters, the nested object is stored as given, with no trimming.
   */
  fun withNested(nested: T_ValueComputedWithAnInlineExpression.Nested): T_ValueComputedWithAnInlineExpression = copy(nested = nested).also {
      it._internalComputedValues = _internalComputedValues
          it._externalComputedValues = _externalComputedValues
          }

  /**
   * Joins the uppercased sibling name and nested name with a dot: siblingName "order" and nested
   * name "line" give "ORDER.LINE"; empty defaults give ".".
   */
  private val qualifiedNameUppercase: String
    get() = this.siblingName.uppercase() + "." +
      this.nested.name.uppercase()

  /**
   * Nested has no computed values of its own; its metadata holds only the required name literal at
   * priority 0.
   */
  @Serializable
  @SerialName("Nested")
  data class Nested(val name: String = "") : ModelObject() {
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    override fun _type(): String = "T_ValueComputedWithAnInlineExpression.Nested"

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    @Transient
    private val _fieldsMetadata: Map<String, Field.LiteralValue> = mapOf("name" to Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required),
        emptySet(), mapOf("main" to Field.UIOptions(uiPriority=0), "side" to Field.UIOptions(uiPriority=0))))

    override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    override fun _transientId(): String = _transientId

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    // As in the outer class, copy resets the computed-value vars, so they are reassigned from this
    // instance.
    override fun _clone(): Nested = copy().also {
        it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
            }

    // Trims like the outer withName, so withName(" x ") yields name "x".
    fun withName(name: String): Nested = copy(name = name.trim()).also {
        it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
            }
  }
}
