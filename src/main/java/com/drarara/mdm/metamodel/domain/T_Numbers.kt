/*
 * Defines a serializable immutable record holding a name and three numbers, along with
 * per-instance metadata giving each field's type, required/min/max constraints and UI order. Each
 * with-method and _clone builds a new instance through copy. copy rebuilds the metadata from the
 * new values and draws a fresh transient id. It would also reset both computed-value sets to
 * empty, so each caller copies them back from the source. Transient members are left out of
 * serialization and come from their initializers again whenever an instance is decoded.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the same name that _type() returns, and the constructor defaults let decoding
 * fill in fields that are absent.
 */
@Serializable
@SerialName("T_Numbers")
public data class T_Numbers(
  public override val name: String = "",
  public val optionalNumber: Double? = null,
  public val mandatoryNumber: Double = 0.0,
  public val mandatoryNumberWithMinMaxConstraints: Double = 0.0,
) : T_Root.T_AbstractTest() {
  /**
   * Sixteen random bytes decoded as a string, drawn again on every construction, so copies, clones
   * and decoded instances each get their own id.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> =
      setOf<Constraint.External.Custom>()

  /**
   * Built per instance from the values present at construction, with keys equal to the property
   * names. The min 1.2 and max 1.5 bounds are recorded here only, and UI order 0 to 3 follows
   * declaration order in both the main and side locations.
   */
  @Transient
  private val _fieldsMetadata:
      Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf<String,
      ModelObjectMetadata.Field.LiteralValue>(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      name = "name",
      this@T_Numbers.name,
      type = LiteralType.String,
      internalConstraints = setOf<Constraint.Internal>(Constraint.Internal.Required),
      externalConstraints = setOf<Constraint.External>(),
      uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(       "main" to ModelObjectMetadata.Field.UIOptions(
            order = 0,
          ), "side" to ModelObjectMetadata.Field.UIOptions(
            order = 0,
          )
      ),
    ), "optionalNumber" to ModelObjectMetadata.Field.LiteralValue(
      name = "optionalNumber",
      this@T_Numbers.optionalNumber,
      type = LiteralType.Number,
      internalConstraints = setOf<Constraint.Internal>(),
      externalConstraints = setOf<Constraint.External>(),
      uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(       "main" to ModelObjectMetadata.Field.UIOptions(
            order = 1,
          ), "side" to ModelObjectMetadata.Field.UIOptions(
            order = 1,
          )
      ),
    ), "mandatoryNumber" to ModelObjectMetadata.Field.LiteralValue(
      name = "mandatoryNumber",
      this@T_Numbers.mandatoryNumber,
      type = LiteralType.Number,
      internalConstraints = setOf<Constraint.Internal>(Constraint.Internal.Required),
      externalConstraints = setOf<Constraint.External>(),
      uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(       "main" to ModelObjectMetadata.Field.UIOptions(
            order = 2,
          ), "side" to ModelObjectMetadata.Field.UIOptions(
            order = 2,
          )
      ),
    ), "mandatoryNumberWithMinMaxConstraints" to ModelObjectMetadata.Field.LiteralValue(
      name = "mandatoryNumberWithMinMaxConstraints",
      this@T_Numbers.mandatoryNumberWithMinMaxConstraints,
      type = LiteralType.Number,
      internalConstraints = setOf<Constraint.Internal>(Constraint.Internal.Required,
          Constraint.Internal.Min(1.2), Constraint.Internal.Max(1.5)),
      externalConstraints = setOf<Constraint.External>(),
      uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(       "main" to ModelObjectMetadata.Field.UIOptions(
            order = 3,
          ), "side" to ModelObjectMetadata.Field.UIOptions(
            order = 3,
          )
      ),
    )
  )

  /**
   * Both custom constraint sets stay empty for this type.
   */
  public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  public override fun _externalConstraints(): Set<Constraint.External.Custom> =
      _externalConstraints

  public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  public override fun _internalComputedValues():
      Set<ComputedValue.Internal> = _internalComputedValues

  public override fun _externalComputedValues():
      Map<String, ComputedValue.External> = _externalComputedValues

  public override fun _transientId(): String = _transientId

  /**
   * Returns null for every location.
   */
  public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

  public override fun _type(): String = "T_Numbers"

  /**
   * copy() runs the constructor, which resets both computed-value vars to empty, so the apply
   * block reassigns the source's references and the clone shares the same set and map objects.
   */
  public override fun _clone(): T_Numbers = copy().apply {
      _externalComputedValues = this@T_Numbers._externalComputedValues
      _internalComputedValues = this@T_Numbers._internalComputedValues
  }

  /**
   * Surrounding whitespace is trimmed, so "  abc " is stored as "abc". The Required constraint in
   * the metadata is not checked here.
   */
  public override fun withName(name: String): T_Numbers = copy(name = name.trim()).apply {
      _externalComputedValues = this@T_Numbers._externalComputedValues
      _internalComputedValues = this@T_Numbers._internalComputedValues
  }

  /**
   * Accepts only a non-null number.
   */
  public fun withOptionalNumber(optionalNumber: Double): T_Numbers =
      copy(optionalNumber = optionalNumber).apply {
      _externalComputedValues = this@T_Numbers._externalComputedValues
      _internalComputedValues = this@T_Numbers._internalComputedValues
  }

  public fun withMandatoryNumber(mandatoryNumber: Double): T_Numbers =
      copy(mandatoryNumber = mandatoryNumber).apply {
      _externalComputedValues = this@T_Numbers._externalComputedValues
      _internalComputedValues = this@T_Numbers._internalComputedValues
  }

  /**
   * The value is stored as given, so 2.0 is kept even though the metadata bounds are 1.2 to 1.5.
   */
  public fun withMandatoryNumberWithMinMaxConstraints(mandatoryNumberWithMinMaxConstraints: Double):
      T_Numbers = copy(mandatoryNumberWithMinMaxConstraints = mandatoryNumberWithMinMaxConstraints).apply {
      _externalComputedValues = this@T_Numbers._externalComputedValues
      _internalComputedValues = this@T_Numbers._internalComputedValues
  }

  /**
   * Declared last but still initialized during construction, before any with-method can run. It is
   * a var so the apply blocks can overwrite it right after copy.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf<ComputedValue.Internal>()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> =
      mapOf<String, ComputedValue.External>()
}
