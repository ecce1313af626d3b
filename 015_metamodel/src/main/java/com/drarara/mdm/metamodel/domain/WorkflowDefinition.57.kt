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
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is what is stored for this type, so renaming the Kotlin class keeps stored data
 * readable, but changing this name does not.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
  /**
   * A fresh random value is drawn for every instance, so two objects built from the same data are
   * not expected to share this id.
   */
  override val _transientId: String = Random.nextBytes(16).decodeToString()
  /**
   * The outer definition declares no constraints, field metadata or computed values of its own;
   * all checks and UI rules sit on StartupContext.
   */
  override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
  override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * The startup context's contextType decides which other fields are shown and required.
   * START_FROM_SELECTION and START_FROM_PARENT need authoredEntity and selectionSourceType.
   * START_ON_JOB_COMPLETION needs integrationJob, a non-blank initiatedAs and at least one data
   * record output. START_FROM_PARENT also needs referenceToParentName. conditionOnSelection is
   * shown only for START_FROM_SELECTION.
   */
  @Serializable
  @SerialName("StartupContext")
  class StartupContext(
    private val contextType: StartupContextType? = null,
    private val authoredEntity: ModelObjectRef<Any>? = null,
    private val selectionSourceType: SelectionSourceType? =
      SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
    private val conditionOnSelection: String? = null,
    private val integrationJob: ModelObjectRef<Any>? = null,
    private val initiatedAs: String? = null,
    private val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
    private val referenceToParentName: String? = null,
  ) : ModelObject() {
    // Drawn per instance, like the outer id.
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    // Outputs indexed by their name
    private val dataRecordOutputsByKey = dataRecordOutputs.associateBy { it.name }

    // Empty because every rule for this class is attached to a single field in _fieldsMetadata.
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    // Cross-object rules are likewise attached to individual fields, such as selectionSourceType
    // and dataRecordOutputs.
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Visibility flags are computed once here from contextType, and contextType is a val, so a
    // different startup type needs a new instance. Each map key must match the field name passed
    // as the first argument. Each Custom constraint carries a textual form of its rule plus a
    // lambda that delegates to a named check such as contextTypeRequired. UI order runs from 0 to
    // 7 and is the same for "main" and "side", so a new field needs its own slot in both maps.
    // dataRecordOutputs is keyed by "name" with a DuplicateKey constraint. dataRecordOutputsByKey
    // is built with associateBy, so with a repeated name only the last output is kept there. The
    // dataRecordOutputs supplier casts the "AeTJA" value to Array<KeyLabel>, so
    // RootEntityNamesSupplier must return that type or the cast throws ClassCastException.
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "contextType" to ModelObjectMetadata.Field.EnumValue(
        "contextType",
        contextType,
        "StartupContextType",
        {
          // The candidate list appears twice, in this supplier and in EnumCandidates. A new
          // StartupContextType must be added to both, or it is offered but rejected, or accepted
          // but not offered.
          setOf(
            StartupContextType.START_FROM_NOTHING,
            StartupContextType.START_FROM_SELECTION,
            StartupContextType.START_ON_JOB_COMPLETION,
            StartupContextType.START_FROM_PARENT,
          )
        },
        setOf(
          Constraint.Internal.EnumCandidates(
            setOf(
              StartupContextType.START_FROM_NOTHING,
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_ON_JOB_COMPLETION,
              StartupContextType.START_FROM_PARENT,
            )
          ),
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            contextType != null\n                        "
          ) { fco, path -> contextTypeRequired(this, fco, path) },
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
          "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
        ),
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
          ) { fco, path -> authoredEntityRequired(this, fco, path) },
          Constraint.Internal.Custom(
            "AuthoredEntityMustBeInDataScope",
            "fco, path -> AuthoredEntityMustBeInDataScope(fco, path).validate(this, \"authoredEntity\", authoredEntity?.value)"
          ) { fco, path -> authoredEntityInDataScope(this, fco, path) },
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_FROM_PARENT,
            ),
            order = 1,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_FROM_PARENT,
            ),
            order = 1,
          ),
        ),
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
          ) { fco, path -> selectionSourceTypeRequired(this, fco, path) },
        ),
        setOf(
          Constraint.External.Custom("RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors", emptyMap()),
        ),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_FROM_PARENT,
            ),
            order = 2,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType in listOf(
              StartupContextType.START_FROM_SELECTION,
              StartupContextType.START_FROM_PARENT,
            ),
            order = 2,
          ),
        ),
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
              "onlyProcedures" to { "false" },
            )
          ),
        ),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            ModelObjectMetadata.UIComponent(
              "SemQLConditionFieldComponent",
              mapOf(
                "model" to { "DATA_ACCESS" },
                "view" to { entityView(authoredEntity) },
                "onlyProcedures" to { "false" },
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION),
            order = 3,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            ModelObjectMetadata.UIComponent(
              "SemQLConditionFieldComponent",
              mapOf(
                "model" to { "DATA_ACCESS" },
                "view" to { entityView(authoredEntity) },
                "onlyProcedures" to { "false" },
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_SELECTION),
            order = 3,
          ),
        ),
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
          ) { fco, path -> integrationJobRequired(this, fco, path) },
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 4,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 4,
          ),
        ),
      ),
      "initiatedAs" to ModelObjectMetadata.Field.LiteralValue(
        "initiatedAs",
        initiatedAs,
        LiteralType.String,
        setOf(
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                            contextType != StartupContextType.START_ON_JOB_COMPLETION || !it.isNullOrBlank()\n                        "
          ) { fco, path -> initiatedAsRequired(this, fco, path) },
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 5,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 5,
          ),
        ),
      ),
      "referenceToParentName" to ModelObjectMetadata.Field.LiteralValue(
        "referenceToParentName",
        referenceToParentName,
        LiteralType.String,
        setOf(
          Constraint.Internal.Custom(
            "conditionallyRequired",
            "\n                                contextType !in listOf(\n                      StartupContextType.START_FROM_PARENT\n                    )|| it != NONE_KEY_LABEL_VALUE\n                            "
          ) { fco, path -> referenceToParentNameRequired(this, fco, path) },
        ),
        emptySet(),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            ModelObjectMetadata.UIComponent(
              "SelectFieldComponent",
              mapOf(
                "required" to { "true" },
                "options" to { _externalComputedValue("OGyoZ").get() },
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_PARENT),
            order = 6,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            ModelObjectMetadata.UIComponent(
              "SelectFieldComponent",
              mapOf(
                "required" to { "true" },
                "options" to { _externalComputedValue("OGyoZ").get() },
              )
            ),
            visible = contextType in listOf(StartupContextType.START_FROM_PARENT),
            order = 6,
          ),
        ),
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
          ) { fco, path -> dataRecordOutputsRequired(this, fco, path) },
        ),
        setOf(
          Constraint.External.Custom("AllDataRecordOutputsMustHaveRootEntitiesWithSameCardinality", emptyMap()),
          Constraint.External.Custom("AtMostOneDataRecordOutputWithSingleRecordCardinalityRootEntity", emptyMap()),
        ),
        mapOf(
          "main" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 7,
          ),
          "side" to ModelObjectMetadata.Field.UIOptions(
            visible = contextType == StartupContextType.START_ON_JOB_COMPLETION,
            order = 7,
          ),
        ),
      ),
    )

    // setOf keeps insertion order, so iterating this set yields internalComputedValue1 through
    // internalComputedValue17 in the listed order.
    override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
      ComputedValue.Internal { internalComputedValue1(it) },
      ComputedValue.Internal { internalComputedValue2(it) },
      ComputedValue.Internal { internalComputedValue3(it) },
      ComputedValue.Internal { internalComputedValue4(it) },
      ComputedValue.Internal { internalComputedValue5(it) },
      ComputedValue.Internal { internalComputedValue6(it) },
      ComputedValue.Internal { internalComputedValue7(it) },
      ComputedValue.Internal { internalComputedValue8(it) },
      ComputedValue.Internal { internalComputedValue9(it) },
      ComputedValue.Internal { internalComputedValue10(it) },
      ComputedValue.Internal { internalComputedValue11(it) },
      ComputedValue.Internal { internalComputedValue12(it) },
      ComputedValue.Internal { internalComputedValue13(it) },
      ComputedValue.Internal { internalComputedValue14(it) },
      ComputedValue.Internal { internalComputedValue15(it) },
      ComputedValue.Internal { internalComputedValue16(it) },
      ComputedValue.Internal { internalComputedValue17(it) },
    )
    // These keys are the ids that _fieldsMetadata looks up through _externalComputedValue. "AeTJA"
    // feeds the dataRecordOutputs key labels and "OGyoZ" feeds the referenceToParentName options,
    // so a renamed key must be renamed at those lookups too.
    override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
      "AeTJA" to ComputedValue.External("RootEntityNamesSupplier",{ rootEntityNames(it) }, emptyArray()),
      "OGyoZ" to ComputedValue.External("ReferenceToParentNameSupplier",{ referenceToParentNames(it) }, emptyArray()),
    )
  }

}
