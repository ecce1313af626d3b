package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String = "",
) : VersionedModelObject(), Labeled {
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * cardinality defaults to the first declared Cardinality, so that enum's order matters.
   */
  @Serializable @SerialName("DataAuthoringRootEntityDefinition")
  data class DataAuthoringRootEntityDefinition(
    val name: String = "",
    val entity: ModelObjectRef<@Contextual Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
    val cardinality: Cardinality = Cardinality.values().first(),
    val semQLAlias: String = orDefault(name, ""),
    val displayCard: ModelObjectRef<@Contextual Any>? = null,
    val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
  ) : ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Child entities indexed by their role name
    @Transient
    val childEntitiesByKey = childEntities.associateBy { it.roleName }
  }


  /**
   * parameterType defaults to the first declared EmailCustomParameterType, so reordering that enum
   * changes the default.
   */
  @Serializable @SerialName("EmailCustomParameter")
  data class EmailCustomParameter(
    val name: String = "",
    val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
    val expression: String? = null,
    val rootEntity: ModelObjectRef<@Contextual Any>? = null,
    val maxRecordCount: Int? = orDefault(1, 0),
    val maxChipsPerRow: Int? = orDefault(DEFAULT_EMAIL_PARAMETER_MAX_CHIPS_PER_ROW, 0),
  ) : ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // These model object hooks are not supported for e-mail custom parameters
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String {
      // Unlike the serial name, this type string is qualified with the outer class.
      return "WorkflowDefinition.EmailCustomParameter"
    }

    /**
     * copy() only carries constructor properties, so the transient computed values must be
     * reassigned by hand or the clone would start with empty sets and maps.
     */
    override fun _clone(): EmailCustomParameter = copy().apply {
      _externalComputedValues = this@EmailCustomParameter._externalComputedValues
      _internalComputedValues = this@EmailCustomParameter._internalComputedValues
    }

    /**
     * The name is trimmed before copying, so " a " and "a" give equal parameters, and the computed
     * values are carried over just as in _clone().
     */
    fun withName(name: String): EmailCustomParameter = copy(name = name.trim()).apply {
      _externalComputedValues = this@EmailCustomParameter._externalComputedValues
      _internalComputedValues = this@EmailCustomParameter._internalComputedValues
    }
  }

  companion object {
    private const val DEFAULT_EMAIL_PARAMETER_MAX_CHIPS_PER_ROW = 3
  }
}
