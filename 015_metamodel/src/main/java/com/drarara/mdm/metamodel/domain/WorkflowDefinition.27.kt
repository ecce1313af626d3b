package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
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
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public val name: String = ""
) : VersionedModelObject(), Labeled {

  /**
   * Drawn per instance and never serialized, so a deserialized or copied object gets a new id.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
          "name",
          name,
          LiteralType.String,
          setOf(Constraint.Internal.Required),
          emptySet(),
          mapOf(
              "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
              "side" to ModelObjectMetadata.Field.UIOptions(order = 0))))

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Serialized under this bare name, not one qualified by WorkflowDefinition.
   */
  @SerialName("DataAuthoringRootEntityDefinition")
  @Serializable
  public data class DataAuthoringRootEntityDefinition(
      public val rootEntity: ModelObjectRef<DataAuthoringDefinition> = ModelObjectRef(),
      public val splitInGroup: Boolean = false,

      ) : ModelObject()

  @Serializable
  @SerialName("DataRecordOutput")
  public data class DataRecordOutput(
      public val name: String = "",
      // The default reference points at the path made of the name.
      public val rootEntity: ModelObjectRef<Any> =
          ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
      public val dataRecordSourceType: SelectionSourceType =
          SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
      public val conditionOnDataRecord: String? = null
  ) : ModelObject() {

    // Runs on every construction, copy() included, so each copy gets its own id.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built once from the constructor values. The with* methods go through copy(), so the new
    // instance's map reflects the changed field. UI order runs 0 to 3 in the same field order for
    // both "main" and "side". The "view" lambdas capture this instance and its rootEntity and run
    // only when invoked.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            name,
            LiteralType.String,
            setOf(Constraint.Internal.Required),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 0))),
        "rootEntity" to ModelObjectMetadata.Field.Reference(
            "rootEntity",
            rootEntity,
            "/rootEntities[*]",
            setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1))),
        "dataRecordSourceType" to ModelObjectMetadata.Field.EnumValue(
            "dataRecordSourceType",
            dataRecordSourceType,
            "SelectionSourceType",
            { SelectionSourceType.values().toSet() },
            setOf(
                Constraint.Internal.Required,
                Constraint.Internal.EnumCandidates(SelectionSourceType.values().toSet())),
            setOf(
                Constraint.External.Custom(
                    "RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors", emptyMap())),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 2))),
        "conditionOnDataRecord" to ModelObjectMetadata.Field.LiteralValue(
            "conditionOnDataRecord",
            conditionOnDataRecord,
            LiteralType.String,
            emptySet(),
            setOf(
                Constraint.External.Custom(
                    "SemQLConditionMustBeValid",
                    mapOf(
                        "model" to { "DATA_ACCESS" },
                        "view" to { entityView(this, rootEntity) },
                        "onlyProcedures" to { "false" }))),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    ModelObjectMetadata.UIComponent(
                        "SemQLConditionFieldComponent",
                        mapOf(
                            "model" to { "DATA_ACCESS" },
                            "view" to { entityView(this, rootEntity) },
                            "onlyProcedures" to { "false" })),
                    order = 3),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    ModelObjectMetadata.UIComponent(
                        "SemQLConditionFieldComponent",
                        mapOf(
                            "model" to { "DATA_ACCESS" },
                            "view" to { entityView(this, rootEntity) },
                            "onlyProcedures" to { "false" })),
                    order = 3))))

    // These are body vars, not constructor parameters, so copy() resets them to these defaults.
    // Every copying method below must reassign them from the source.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal { obj: ModelObject -> obj },
        ComputedValue.Internal { obj: ModelObject -> obj },
        ComputedValue.Internal { obj: ModelObject -> obj })

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    public val rootEntityValueOrNull: Any?
      get() = rootEntity.value

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    override fun _externalComputedValues(): Map<String, ComputedValue.External> =
        _externalComputedValues

    override fun _transientId(): String = _transientId

    // No location has a component at object level. Per-field components live in the fields
    // metadata.
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    // Qualified with the outer class name, unlike the serial name "DataRecordOutput".
    override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

    // Copies keep the computed values of the original instance.
    override fun _clone(): DataRecordOutput =
        copy().apply {
          // Without this, the copy would fall back to the default computed values above. The same
          // applies in each with* method.
          _externalComputedValues = this@DataRecordOutput._externalComputedValues
          _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

    // Trims the name, so " a " becomes "a". The other with* methods store their argument
    // unchanged.
    public fun withName(name: String): DataRecordOutput =
        copy(name = name.trim()).apply {
          _externalComputedValues = this@DataRecordOutput._externalComputedValues
          _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

    public fun withRootEntity(rootEntity: ModelObjectRef<Any>): DataRecordOutput =
        copy(rootEntity = rootEntity).apply {
          _externalComputedValues = this@DataRecordOutput._externalComputedValues
          _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

    public fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): DataRecordOutput =
        copy(dataRecordSourceType = dataRecordSourceType).apply {
          _externalComputedValues = this@DataRecordOutput._externalComputedValues
          _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

    // Takes a non-null String, so this method cannot reset the condition to null. Only the
    // constructor or copy() can.
    public fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
        copy(conditionOnDataRecord = conditionOnDataRecord).apply {
          _externalComputedValues = this@DataRecordOutput._externalComputedValues
          _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }
  }
}
