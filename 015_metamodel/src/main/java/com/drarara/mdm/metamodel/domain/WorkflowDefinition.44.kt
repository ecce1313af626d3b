package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A versioned workflow model whose text fields are normalised when it is built. With no policy
 * given, retention defaults to FOREVER.
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
public class WorkflowDefinition(
  id: String,
  name: String,
  label: String,
  description: String? = null,
  steps: Set<Step.Internal> = setOf(),
  transitions: Set<Transition.Internal> = setOf(),
  retentionPolicy: RetentionPolicy = RetentionPolicy(retentionType = RetentionType.FOREVER),
) : VersionedModelObject(), Labeled {
  /**
   * Name and label are trimmed, so " Approve " is stored as "Approve".
   */
  public val name: String = name.trim()

  public override val label: String = label.trim()

  /**
   * A blank or whitespace-only description is stored as null and any other text is trimmed: "   "
   * becomes null, " Orders " becomes "Orders".
   */
  public val description: String? =
    if (description != null && description.trim().length == 0) {
      null
    }
    else {
      description?.trim()
    }

  public val retentionPolicy: RetentionPolicy =
    if (retentionPolicy == null) {
      RetentionPolicy(retentionType = RetentionType.FOREVER)
    }
    else {
      retentionPolicy
    }

  public val steps: Set<Step.Internal> = steps.internalOnly("steps")
  public val transitions: Set<Transition.Internal> = transitions.internalOnly("transitions")
  public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
  public override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    private set

  public override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    private set

  @Serializable
  @SerialName(value = "RetentionPolicy")
  public class RetentionPolicy(
    retentionType: RetentionType = RetentionType.FOREVER,
    retentionDuration: Int? = null,
    retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS,
  ) : ModelObject() {
    public val retentionType: RetentionType = retentionType ?: RetentionType.FOREVER

    public val retentionDuration: Int? = retentionDuration

    public val retentionTimeUnit: RetentionTimeUnit = retentionTimeUnit ?: RetentionTimeUnit.DAYS

    // A PERIOD retention needs a positive duration.
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
      get() = mapOf(
        "retentionDuration" to ModelObjectMetadata.Field(
          mandatory = { _: ModelObject, _: Path ->
            retentionDuration.let { if (retentionType == RetentionType.PERIOD) it != null else true }
          },
          valid = { _: ModelObject, _: Path ->
            retentionDuration.let { if (retentionType == RetentionType.PERIOD && it != null) it > 0 else true }
          },
        ),
      )

    // Duration and time unit only apply to a PERIOD retention.
    public override val _internalComputedValues: Set<ComputedValue.Internal>
      get() = setOf(
        ComputedValue.Internal.DefaultValue("retentionType") { obj ->
          (obj as RetentionPolicy).run { retentionType.let { RetentionType.FOREVER } }
        },
        ComputedValue.Internal.Visible("retentionDuration") { obj ->
          (obj as RetentionPolicy).run { retentionDuration.let { retentionType == RetentionType.PERIOD } }
        },
        ComputedValue.Internal.Mandatory("retentionDuration") { obj ->
          (obj as RetentionPolicy).run {
            // This must stay in step with the mandatory check in _fieldsMetadata. A PERIOD
            // retention with no duration fails, and every other retention type accepts null.
            retentionDuration.let { if (retentionType == RetentionType.PERIOD) it != null else true }
          }
        },
        ComputedValue.Internal.Valid("retentionDuration") { obj ->
          (obj as RetentionPolicy).run {
            // This matches the valid check in _fieldsMetadata. A PERIOD with duration 0 or -3 is
            // invalid, while a null duration passes here and is caught by the mandatory rule.
            retentionDuration.let { if (retentionType == RetentionType.PERIOD && it != null) it > 0 else true }
          }
        },
        ComputedValue.Internal.Visible("retentionTimeUnit") { obj ->
          (obj as RetentionPolicy).run { retentionTimeUnit.let { retentionType == RetentionType.PERIOD } }
        },
        ComputedValue.Internal.DefaultValue("retentionTimeUnit") { obj ->
          (obj as RetentionPolicy).run { retentionTimeUnit.let { RetentionTimeUnit.DAYS } }
        },
      )
  }

  /**
   * A transition that points at a step, with the layout data used to draw it: label distance,
   * label offset and bend points. The target step may be null.
   */
  @Serializable
  @SerialName(value = "Route")
  public class Route(
    toStep: ModelObjectRef<Step>? = null,
    labelDistance: Double = 0.0,
    labelOffset: Double = 0.0,
    bendPoints: List<Point> = listOf(),
    name: String = "",
    label: String = "",
    condition: String? = null,
    _transientId: String = "",
  ) : Transition(), Labeled {
    public val toStep: ModelObjectRef<Step>? = toStep

    public val labelDistance: Double = labelDistance

    public val labelOffset: Double = labelOffset

    public val bendPoints: List<Point> = bendPoints.internalOnly("bendPoints")

    /**
     * Unlike the workflow's own name and label, these are kept exactly as given, without trimming.
     */
    public override val name: String = name

    public override val label: String = label

    public override val condition: String? = condition

    public override val _transientId: String = _transientId

    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
    public override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      private set

    public override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
      private set
  }
}
