package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathFromAStartEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathToAnEndEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.SemQLAliasMustBeUnique
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The label default is computed from name only when label is omitted, so copy(name = ...) keeps
 * the old label. The SerialName fixes the serialized type name, and objects deserialized without
 * _specVersion get 1.12.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = name.labelify().orDefault(""),
  private val workflowAdminRole: ModelObjectRef<String>? = null,
  private val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
  private val steps: List<Step> = listOf(),
  private val generalProperties: GeneralProperties = GeneralProperties(),
  private val retentionPolicy: RetentionPolicy = RetentionPolicy(),
  private val notifications: WorkflowNotifications = WorkflowNotifications(),
  override val _specVersion: Version = Version(1, 12),
) : VersionedModelObject(), Labeled {
  /**
   * Transient, so these are rebuilt on every construction rather than read from data. Each lambda
   * captures this instance, so validation runs against the values of the copy it was built for.
   */
  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf(
    Constraint.Internal.Custom(
      "EveryStepMustHaveAPathFromAStartEvent",
      "fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)",
    ) { fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco,path).validate(this)},
    Constraint.Internal.Custom(
      "EveryStepMustHaveAPathToAnEndEvent",
      "fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)",
    ) { fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco,path).validate(this)},
  )
  /**
   * This type has no external constraints.
   */
  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
  /**
   * Each entry captures the field value at construction time. The last UIOptions argument runs 0
   * to 7 in the order of the entries, the same for main and side; keep the two in step when adding
   * a field. The default empty rootEntities and steps fail validation because both require at
   * least one item.
   */
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field?> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      "name",
      name,
      LiteralType.String,
      setOf(
        Constraint.Internal.Required,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            0,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            0,
          ),
        ),
      ),
    ),
    "label" to ModelObjectMetadata.Field.LiteralValue(
      "label",
      label,
      LiteralType.String,
      setOf(
        Constraint.Internal.Required,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            1,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            1,
          ),
        ),
      ),
    ),
    "workflowAdminRole" to ModelObjectMetadata.Field.Reference(
      "workflowAdminRole",
      workflowAdminRole,
      "//role:roles[*]",
      setOf(
        Constraint.Internal.Reference,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            2,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            2,
          ),
        ),
      ),
    ),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
      "generalProperties",
      generalProperties,
      setOf(
        Constraint.Internal.Required,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            3,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            3,
          ),
        ),
      ),
    ),
    "retentionPolicy" to ModelObjectMetadata.Field.ObjectValue(
      "retentionPolicy",
      retentionPolicy,
      setOf(
        Constraint.Internal.Required,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            4,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            4,
          ),
        ),
      ),
    ),
    "notifications" to ModelObjectMetadata.Field.ObjectValue(
      "notifications",
      notifications,
      setOf(
        Constraint.Internal.Required,
      ),
      setOf(),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            5,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            5,
          ),
        ),
      ),
    ),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
      "rootEntities",
      "name",
      { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
      listOf(
        "WorkflowDefinition.DataAuthoringRootEntityDefinition",
      ),
      rootEntities,
      setOf(
        Constraint.Internal.Required,
        Constraint.Internal.DuplicateKey(),
        Constraint.Internal.KeyPattern(),
        Constraint.Internal.MinItems(1),
        Constraint.Internal.Custom(
          "SemQLAliasMustBeUnique",
          "fco, path -> SemQLAliasMustBeUnique(fco, path).validate(this, \"rootEntities\", rootEntities)",
        ) { fco, path -> SemQLAliasMustBeUnique(fco,path).validate(this, "rootEntities",rootEntities)},
      ),
      setOf(
      ),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            6,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            6,
          ),
        ),
      ),
    ),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(
      "steps",
      "name",
      null,
      listOf(
        "WorkflowDefinition.StartEvent",
        "WorkflowDefinition.EndEvent",
        "WorkflowDefinition.UserTask",
        "WorkflowDefinition.Automation",
        "WorkflowDefinition.Router",
        "WorkflowDefinition.ParallelBlock",
      ),
      steps,
      setOf(
        Constraint.Internal.Required,
        Constraint.Internal.DuplicateKey(),
        Constraint.Internal.KeyPattern(),
        Constraint.Internal.MinItems(1),
      ),
      setOf(
      ),
      mapOf(
        Pair(
          "main",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            7,
          ),
        ),
        Pair(
          "side",
          ModelObjectMetadata.Field.UIOptions(
            null,
            false,
            false,
            7,
          ),
        ),
      ),
    ),
  )
  @Transient
  override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
    ComputedValue.Internal { obj: ModelObject ->
      with(obj as WorkflowDefinition) {
        label
        // A with block yields its last expression, so this computed value is the label derived
        // from name.
        name.labelify()
      }
    },
  )
  /**
   * The key must match the one rootEntities reads its choices from in _fieldsMetadata. With this
   * default supplier that choice list is empty.
   */
  @Transient
  override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
    "AeTJA" to ComputedValue.External(
      "EntityNamesSupplier",
      { obj: ModelObject -> with(obj as WorkflowDefinition) { emptyList<KeyLabel>() } },
      arrayOf(),
    ),
  )
  /**
   * Random for each instance and never serialized, so copies and deserialized objects get new ids.
   * Data class equality and hashCode use only constructor properties, so this id does not affect
   * them.
   */
  @Transient
  override val _transientId: String = Random.nextBytes(16).decodeToString()
  /**
   * If names repeat, associateBy keeps the last item for each name. The DuplicateKey constraint
   * reports the repeat, but the lookup still works.
   */
  @Transient
  val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy{it.name}
  /**
   * Same rule as above: when step names repeat, the last step with that name wins.
   */
  @Transient
  val stepsByKey: Map<String, Step> = steps.associateBy{it.name}
}
