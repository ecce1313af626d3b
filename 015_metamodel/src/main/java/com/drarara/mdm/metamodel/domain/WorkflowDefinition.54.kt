package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import kotlin.random.Random
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  @Required
  val name: String,
  val description: String,
  @Required
  val displayName: KeyLabel,
  @Required
  val enabled: Boolean,
  val startupContext: StartupContext?
) : VersionedModelObject(), Labeled {
  override val icon: String = "drarara-workflow-definition"
  override val nestedObjects: List<ModelObject>
    get() = listOfNotNull(displayName, startupContext)
  override val clazz: String = clazzName(WorkflowDefinitionMetadata)

  /**
   * Sixteen random bytes, drawn fresh for each instance, so two instances built from the same
   * fields still get different ids. It is not serialized, so a deserialized copy also gets a new
   * one.
   */
  private val _transientId = Random.nextBytes(16).decodeToString()
  /**
   * The key comes only from the random id and never from name, so renaming does not change it and
   * equal content does not make equal keys.
   */
  override val key = Key(transientId = _transientId)

  private val _constraints = emptySet<Constraint.Internal.Custom>()
  override fun constraints(): Collection<Constraint> = _constraints

  private val _externalConstraints = emptySet<Constraint.External.Custom>()
  override fun externalConstraints(): Collection<Constraint.External> = _externalConstraints

  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    classMetadata.instanceField("name"),
    classMetadata.instanceField("description"),
    classMetadata.instanceField("displayName",
      uiOptions = UIOptions(extension = "standard/KeyLabelFieldsComponent")),
    classMetadata.instanceField("enabled",
      uiOptions = UIOptions(row = "2", column = "2")),
    classMetadata.instanceField("startupContext",
      uiOptions = UIOptions(extension = "side/StartupContextFieldComponent"))
  )

  override fun fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
    // nameUniquenessValidation
    ComputedValue.Internal {
      // A blank name skips the uniqueness lookup and yields null, so an empty or whitespace-only
      // name is never reported as a duplicate here.
      if (name.isNotBlank()) entitiesWithSameAttributeValue(_transientId, "name", name) else null
    },
    // nameCollisionWithCustomMeasureValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        // Each of these checks pairs this type's name with one other type's name and looks for the
        // same value under "text". Adding a type to collide with means adding another block like
        // this one.
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", CustomMeasureMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithKpiValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", KpiMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithQueryValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", QueryMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithQueryMeasureValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", QueryMeasureMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithQueryJoinPathValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", QueryJoinPathMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithQueryRecordSetValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", QueryRecordSetMetadata to "name"),
          "text",
          name)
      else null
    },
    // nameCollisionWithDashboardValidation
    ComputedValue.Internal {
      if (name.isNotBlank())
        multiKeyElementsWithSameAttributeValues(
          _transientId,
          listOf(WorkflowDefinitionMetadata to "name", DashboardMetadata to "name"),
          "text",
          name)
      else null
    },
    // enabledAuthoredOnTopLevelEntityValidation
    ComputedValue.Internal {
      // Comparing with false means a missing startupContext, authoredEntity or metadata gives
      // false, not true. For example, enabled with no authoredEntity evaluates to false.
      enabled && startupContext?.authoredEntity?.entityMetadata()?.isTopLevel() == false
    },
    // dataRecordOutputWithoutRootInStartFromCondition
    ComputedValue.Internal {
      // Returns null unless the definition is enabled and starts from a selection, so the output
      // lookup runs only in that case.
      if (enabled && startupContext?.contextType == StartupContextType.START_FROM_SELECTION)
        getDataRecordOutputsWithoutRootEntity()
      else null
    },
    // enabledWithStartFromNothingStartupContextValidation
    ComputedValue.Internal {
      enabled && startupContext?.contextType == StartupContextType.START_FROM_NOTHING
    },
    // enabledWithStartFromSelectionStartupContextOnTopLevelEntityValidation
    ComputedValue.Internal {
      // The equality test against a non-null enum value lets the compiler treat startupContext as
      // non-null on the following lines.
      enabled
          && startupContext?.contextType == StartupContextType.START_FROM_SELECTION
          && startupContext.authoredEntity?.entityMetadata()?.isTopLevel() == true
    },
    // enabledWithStartFromSelectionStartupContextOnSmdmInputEntityValidation
    ComputedValue.Internal {
      enabled
          && startupContext?.contextType == StartupContextType.START_FROM_SELECTION
          && startupContext.authoredEntity?.entityMetadata()?.isSmdmInputEntity == true
    },
    // enabledWithRootEntityForGoldenDataValidation
    ComputedValue.Internal {
      // This check and the next differ only in the selectionSourceType they match, GOLDEN_DATA
      // here and GOLDEN_DATA_WITH_ERRORS below.
      enabled
        && startupContext?.contextType == StartupContextType.START_FROM_SELECTION
        && startupContext.authoredEntity?.entityMetadata()?.isTopLevel() == true
        && startupContext.selectionSourceType == SelectionSourceType.GOLDEN_DATA
    },
    // enabledWithRootEntityForGoldenDataWithErrorsValidation
    ComputedValue.Internal {
      enabled
          && startupContext?.contextType == StartupContextType.START_FROM_SELECTION
          && startupContext.authoredEntity?.entityMetadata()?.isTopLevel() == true
          && startupContext.selectionSourceType == SelectionSourceType.GOLDEN_DATA_WITH_ERRORS
    }
  )

  override fun internalComputedValues(): Collection<ComputedValue.Internal>
      = _internalComputedValues

  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
  override fun externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

  init {
    // Property initializers run in declaration order before this block, so _externalComputedValues
    // must stay declared above it. Each object-collection field adds its entries, and a repeated
    // key keeps the later entry.
    classMetadata.fields.filter { it.isObjectCollection() }.forEach { field ->
      _externalComputedValues =
        _externalComputedValues.plus(field.getUiOptionsCollectionExternalComputedValue())
    }
  }

  /**
   * Convenience form that fills description with an empty string.
   */
  constructor(name: String, displayName: KeyLabel, enabled: Boolean, startupContext: StartupContext?)
      : this(name, "", displayName, enabled, startupContext)


  /**
   * Which fields matter depends on contextType. authoredEntity and selectionSourceType apply to
   * START_FROM_SELECTION and START_FROM_PARENT. conditionOnSelection applies only to
   * START_FROM_SELECTION. integrationJob, initiatedAs and dataRecordOutputs apply to
   * START_ON_JOB_COMPLETION. referenceToParentName applies to START_FROM_PARENT.
   */
  @Serializable
  @SerialName("StartupContext")
  class StartupContext(
    @Required
    val contextType: StartupContextType?,
    val authoredEntity: ModelObjectRef<Any>?,
    val selectionSourceType: SelectionSourceType?,
    val conditionOnSelection: String?,
    val integrationJob: ModelObjectRef<Any>?,
    val initiatedAs: String?,
    val dataRecordOutputs: List<DataRecordOutput>,
    val referenceToParentName: String?
  ) : ModelObject() {
    // Random per instance like the outer one. It is not serialized.
    private val _transientId = Random.nextBytes(16).decodeToString()

    private val _constraints = emptySet<Constraint.Internal.Custom>()
    override fun constraints(): Collection<Constraint> = _constraints

    private val _externalConstraints = emptySet<Constraint.External.Custom>()
    override fun externalConstraints(): Collection<Constraint.External> = _externalConstraints

    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "contextType" to ModelObjectMetadata.Field.EnumValue(
        "contextType",
        contextType,
        "StartupContextType",
        {
          // The offered values and the EnumCandidates constraint below list the same four types,
          // so change both sets together.
          setOf(
            StartupContextType.START_FROM_NOTHING,
            StartupContextType.START_FROM_SELECTION,
            StartupContextType.START_ON_JOB_COMPLETION,
            StartupContextType.START_FROM_PARENT
          )
        },
        setOf(
          Constraint.Internal.EnumCandidates(
            setOf(
              StartupContextType.START_FROM_NOTHING,
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_ON_JOB_COMPLETION,
              StartupContextType.START_FROM_PARENT
            )
          ),
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            contextType != null\n                        "
          ) { _, _ ->
            contextType != null
          }
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(index = 0),
          "side" to ModelObjectMetadata.Field.UIOptions(index = 0)
        )
      ),
      "authoredEntity" to ModelObjectMetadata.Field.Reference(
        "authoredEntity",
        authoredEntity,
        "//mda:entities[*]",
        setOf(
          Constraint.Internal.Reference,
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                                if (contextType in listOf(\n                      StartupContextType.START_FROM_SELECTION,\n                      StartupContextType.START_FROM_PARENT\n                    )) it?.isSet() ?: false else true\n                            "
          ) { _, _ ->
            if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT))
              // A null reference object counts as not set, so it fails the constraint when
              // contextType needs an entity.
              authoredEntity?.isSet() ?: false
            else true
          },
          Constraint.Internal.Custom(
            "AuthoredEntityMustBeInDataScope",
            "fco, path -> AuthoredEntityMustBeInDataScope(fco, path).validate(this, \"authoredEntity\", authoredEntity?.value)"
          ) { fco, path ->
            AuthoredEntityMustBeInDataScope(fco, path).validate(this, "authoredEntity", authoredEntity?.value)
          }
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT),
            index = 1),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT),
            index = 1)
        )
      ),
      "selectionSourceType" to ModelObjectMetadata.Field.EnumValue(
        "selectionSourceType",
        selectionSourceType,
        "SelectionSourceType",
        { SelectionSourceType.values().toSet() },
        setOf(
          Constraint.Internal.EnumCandidates(SelectionSourceType.values().toSet()),
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                                if (contextType in listOf(\n                      StartupContextType.START_FROM_SELECTION,\n                      StartupContextType.START_FROM_PARENT\n                    )) it != null else true\n                            "
          ) { _, _ ->
            if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT))
              // With any other contextType, including null, a missing selectionSourceType is
              // accepted.
              selectionSourceType != null
            else true
          }
        ),
        setOf(Constraint.External.Custom("RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors", emptyMap())),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT),
            index = 2),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT),
            index = 2)
        )
      ),
      "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue(
        "conditionOnSelection",
        conditionOnSelection,
        LiteralType.String,
        emptySet(),
        setOf(
          Constraint.External.Custom(
            "SemQLConditionMustBeValid",
            mapOf(
              "model" to { "DATA_ACCESS" },
              "view" to { entityView(authoredEntity) },
              "onlyProcedures" to { "false" }
            )
          )
        ),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            component = ModelObjectMetadata.UIComponent(
              "SemQLConditionFieldComponent",
              mapOf(
                "model" to { "DATA_ACCESS" },
                "view" to { entityView(authoredEntity) },
                "onlyProcedures" to { "false" }
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION),
            index = 3),
          "side" to ModelObjectMetadata.Field.UIOptions(
            component = ModelObjectMetadata.UIComponent(
              "SemQLConditionFieldComponent",
              mapOf(
                "model" to { "DATA_ACCESS" },
                "view" to { entityView(authoredEntity) },
                "onlyProcedures" to { "false" }
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION),
            index = 3)
        )
      ),
      "integrationJob" to ModelObjectMetadata.Field.Reference(
        "integrationJob",
        integrationJob,
        "//mda:modelJobs[*]",
        setOf(
          Constraint.Internal.Reference,
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            if (contextType == StartupContextType.START_ON_JOB_COMPLETION) it?.isSet() ?: false else true\n                        "
          ) { _, _ ->
            if (contextType == StartupContextType.START_ON_JOB_COMPLETION) integrationJob?.isSet() ?: false else true
          }
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 4),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 4)
        )
      ),
      "initiatedAs" to ModelObjectMetadata.Field.LiteralValue(
        "initiatedAs",
        initiatedAs,
        LiteralType.String,
        setOf(
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            contextType != StartupContextType.START_ON_JOB_COMPLETION || !it.isNullOrBlank()\n                        "
          ) { _, _ ->
            contextType != StartupContextType.START_ON_JOB_COMPLETION || !initiatedAs.isNullOrBlank()
          }
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 5),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 5)
        )
      ),
      "referenceToParentName" to ModelObjectMetadata.Field.LiteralValue(
        "referenceToParentName",
        referenceToParentName,
        LiteralType.String,
        setOf(
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                                contextType !in listOf(\n                      StartupContextType.START_FROM_PARENT\n                    )|| it != NONE_KEY_LABEL_VALUE\n                            "
          ) { _, _ ->
            contextType !in listOf(StartupContextType.START_FROM_PARENT) || referenceToParentName != NONE_KEY_LABEL_VALUE
          }
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            component = ModelObjectMetadata.UIComponent(
              "SelectFieldComponent",
              mapOf(
                "required" to { "true" },
                "options" to { _externalComputedValue("OGyoZ").get() }
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_PARENT),
            index = 6),
          "side" to ModelObjectMetadata.Field.UIOptions(
            component = ModelObjectMetadata.UIComponent(
              "SelectFieldComponent",
              mapOf(
                "required" to { "true" },
                "options" to { _externalComputedValue("OGyoZ").get() }
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_PARENT),
            index = 6)
        )
      ),
      "dataRecordOutputs" to ModelObjectMetadata.Field.ObjectCollection(
        "dataRecordOutputs",
        "name",
        { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
        listOf("WorkflowDefinition.DataRecordOutput"),
        dataRecordOutputs,
        setOf(
          Constraint.Internal.Required,
          Constraint.Internal.DuplicateKey(),
          Constraint.Internal.KeyPattern(),
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            contextType != StartupContextType.START_ON_JOB_COMPLETION || it.isNotEmpty()\n                        "
          ) { _, _ ->
            contextType != StartupContextType.START_ON_JOB_COMPLETION || dataRecordOutputs.isNotEmpty()
          }
        ),
        setOf(
          Constraint.External.Custom("AllDataRecordOutputsMustHaveRootEntitiesWithSameCardinality", emptyMap()),
          Constraint.External.Custom("AtMostOneDataRecordOutputWithSingleRecordCardinalityRootEntity", emptyMap())
        ),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 7),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            index = 7)
        )
      )
    )

    override fun fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
      // dataRecordOutputsAccordingToSelectionSourceTypeValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // A record with no dataRecordSource compares null against the context's type. With
        // GOLDEN_DATA on the context, such a record counts as a mismatch.
        context.contextType == StartupContextType.START_ON_JOB_COMPLETION
            && context.dataRecordOutputs.any { it.dataRecordSource?.selectionSourceType != context.selectionSourceType }
      },
      // dataRecordOutputsWithSameContextAsCurrentInitiatedAsValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // When initiatedAs is null, a record whose source or context is null matches it and makes
        // this true.
        context.contextType == StartupContextType.START_ON_JOB_COMPLETION
            && context.dataRecordOutputs.any { it.dataRecordSource?.context == context.initiatedAs }
      },
      // workflowDefinitionEntityInDataScopeValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // True when a reference is set but its value is null, that is, it was given but did not
        // resolve.
        context.authoredEntity?.isSet() == true && context.authoredEntity.value == null
      },
      // nullInputValueForMandatoryRootEntityValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // Only attributes with required == true and isNullValueManagement == false count. A null
        // in either flag leaves the attribute out.
        context.selectionSourceType != null &&
            context.authoredEntity?.entityMetadata()?.isSmdmInputEntity == true &&
            context.authoredEntity.entityMetadata()?.attributes?.any { it.required == true && it.isNullValueManagement == false } == true
      },
      // filterSelectionSourceTypeForGoldenDataValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // GOLDEN_DATA together with a non-blank condition is flagged. A null or whitespace-only
        // condition is not.
        context.selectionSourceType == SelectionSourceType.GOLDEN_DATA &&
            !context.conditionOnSelection.isNullOrBlank()
      },
      // filterSelectionSourceTypeForGoldenDataWithErrorsValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        context.selectionSourceType == SelectionSourceType.GOLDEN_DATA_WITH_ERRORS &&
            !context.conditionOnSelection.isNullOrBlank()
      },
      // rootEntityRequiredForReferenceToParentValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // Tests only for a missing reference object. A present but unset reference is handled by
        // the conditionallyRequired constraint on authoredEntity.
        context.contextType == StartupContextType.START_FROM_PARENT
            && context.authoredEntity == null
      },
      // rootEntityIsReferredToParentEntityValidation
      ComputedValue.Internal { obj ->
        val context = obj as StartupContext
        // Resolved for every context, even when contextType is not START_FROM_PARENT. The result
        // is used only when the parent checks below apply.
        val resolved = PathHelper.resolve(context.authoredEntity?.reference, context.referenceToParentName)
        // True when the parent reference does not resolve, or when it resolves to an entity other
        // than the authored one.
        context.contextType == StartupContextType.START_FROM_PARENT
            && context.authoredEntity?.isSet() == true
            && (resolved == null
            || context.authoredEntity.value != resolved.first.first)
      }
    )

    override fun internalComputedValues(): Collection<ComputedValue.Internal>
        = _internalComputedValues

    // Candidate values looked up by key from the field UI options
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
      "AeTJA" to ComputedValue.External(
        "RootEntityNamesSupplier",
        { obj ->
          (obj as StartupContext).dataRecordOutputs.map {
            // The output name serves as both key and label, so the candidates match
            // dataRecordOutputs one to one and in order.
            KeyLabel(it.name,
              it.name)
          }.toTypedArray()
        },
        arrayOf<KeyLabel>()
      ),
      "OGyoZ" to ComputedValue.External(
        "ReferenceToParentNameSupplier",
        { obj ->
          val entity = (obj as StartupContext).authoredEntity
          // Keeps reference attributes whose path starts with "/@" and resolves back to the
          // authored entity itself. With no authoredEntity or no metadata, the result is an empty
          // array.
          entity?.entityMetadata()?.attributes?.filter { it.isReference() }?.filter {
            val rel = PathHelper.resolve(entity.reference, it.path)
            rel != null
                && it.path.startsWith("/@")
                && rel.first.first.first == entity.value
          }?.map {
            // The key and label are the path text after the first "@". For example, "/@parentRef"
            // becomes "parentRef".
            KeyLabel(it.path.substringAfter("@"), it.path.substringAfter("@"))
          }?.toTypedArray() ?: arrayOf()
        },
        arrayOf<KeyLabel>()
      )
    )
    override fun externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    // associateBy keeps the last output for a repeated name. For example, two outputs named "a"
    // leave only the second in this map. Repeated names are also flagged by the DuplicateKey
    // constraint on dataRecordOutputs.
    private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }

  }

}
