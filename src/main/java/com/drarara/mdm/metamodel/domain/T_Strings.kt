/*
 * Models a test record with five string properties and builds per-field metadata from their
 * current values. The metadata covers the required-ness, pattern and length rules and the display
 * order. Each with* method returns a new instance through copy(). Copying rebuilds every
 * @Transient field from its initializer, so each method then re-attaches the computed-value caches
 * of the source instance. All with* methods trim their input except withMandatoryUntrimmedString.
 * Values passed straight to the constructor are never trimmed.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("T_Strings")
data class T_Strings(
  override val name: String = "",
  val optionalString: String? = null,
  val mandatoryString: String = "",
  val mandatoryUntrimmedString: String = "",
  val mandatoryStringWithSizeAndPatternConstraints: String = ""
) : T_Root.T_AbstractTest() {
  /**
   * copy() and deserialization both run this initializer again, so every instance, including
   * clones, gets a fresh random id.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()
  override fun _transientId(): String = _transientId

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  /**
   * Built once at construction from the constructor values, so each copy reflects its own values.
   * Both the "main" and "side" locations use the same order, 0 to 4, following the declared
   * property order.
   */
  @Transient
  private val _fieldsMetadata = mapOf(
    "name" to Field.LiteralValue(
      name = "name",
      value = name,
      literalType = LiteralType.String,
      constraints = setOf(Constraint.Internal.Required),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to Field.UIOptions(order = 0), "side" to Field.UIOptions(order = 0))
    ),
    "optionalString" to Field.LiteralValue(
      name = "optionalString",
      value = optionalString,
      literalType = LiteralType.String,
      constraints = setOf(),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to Field.UIOptions(order = 1), "side" to Field.UIOptions(order = 1))
    ),
    "mandatoryString" to Field.LiteralValue(
      name = "mandatoryString",
      value = mandatoryString,
      literalType = LiteralType.String,
      constraints = setOf(Constraint.Internal.Required),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to Field.UIOptions(order = 2), "side" to Field.UIOptions(order = 2))
    ),
    "mandatoryUntrimmedString" to Field.LiteralValue(
      name = "mandatoryUntrimmedString",
      value = mandatoryUntrimmedString,
      literalType = LiteralType.String,
      constraints = setOf(Constraint.Internal.Required),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to Field.UIOptions(order = 3), "side" to Field.UIOptions(order = 3))
    ),
    "mandatoryStringWithSizeAndPatternConstraints" to Field.LiteralValue(
      name = "mandatoryStringWithSizeAndPatternConstraints",
      value = mandatoryStringWithSizeAndPatternConstraints,
      literalType = LiteralType.String,
      constraints = setOf(Constraint.Internal.Required, Constraint.Internal.Pattern("^a*$"), Constraint.Internal.MinLength(3), Constraint.Internal.MaxLength(10)),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to Field.UIOptions(order = 4), "side" to Field.UIOptions(order = 4))
    )
  )
  /**
   * The last entry declares its value required and matching ^a*$ with a length of 3 to 10. For
   * example, "aaaa" meets every rule, "aa" is too short and "aab" breaks the pattern.
   */
  override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

  /**
   * Returns null for every location.
   */
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

  // Internal computed value are cached in this not serialized property
  @Transient
  private var _internalComputedValues = setOf<ComputedValue.Internal>()
  override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

  // External computed value are cached in this not serialized property
  @Transient
  private var _externalComputedValues = mapOf<String, ComputedValue.External>()
  override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

  override fun _type(): String = "T_Strings"

  /**
   * copy() with no arguments keeps all five properties, but it resets both caches to empty. This
   * block therefore assigns the source's set and map to the new instance.
   */
  override fun `_clone`(): T_Strings = this.copy().apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

  /**
   * Trims before copying, so " a " becomes "a". The Required constraint is declared on the stored
   * value, so "   " is stored as "".
   */
  override fun withName(name: String): T_Strings = this.copy(name = name.trim()).apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

  /**
   * Takes a non-null String, so this method can never set optionalString back to null.
   */
  fun withOptionalString(optionalString: String): T_Strings = this.copy(optionalString = optionalString.trim()).apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

  fun withMandatoryString(mandatoryString: String): T_Strings = this.copy(mandatoryString = mandatoryString.trim()).apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

  /**
   * Stores the input exactly as given, so " a " keeps its spaces.
   */
  fun withMandatoryUntrimmedString(mandatoryUntrimmedString: String): T_Strings = this.copy(mandatoryUntrimmedString = mandatoryUntrimmedString).apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

  /**
   * Trimming happens before any declared rule applies to the stored value, so " aaa " is stored as
   * "aaa", which meets the pattern and the 3 to 10 length range.
   */
  fun withMandatoryStringWithSizeAndPatternConstraints(mandatoryStringWithSizeAndPatternConstraints: String): T_Strings = this.copy(mandatoryStringWithSizeAndPatternConstraints = mandatoryStringWithSizeAndPatternConstraints.trim()).apply {
    this._externalComputedValues = this@T_Strings._externalComputedValues
    this._internalComputedValues = this@T_Strings._internalComputedValues
  }

}
