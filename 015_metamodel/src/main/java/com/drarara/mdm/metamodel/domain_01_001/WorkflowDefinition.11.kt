package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Transient members are skipped by the serializer and rebuilt from their initializers on decode.
 * Here they always start empty.
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
public class WorkflowDefinition internal constructor() : VersionedModelObject() {
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

  /**
   * Equality and hashing use only the five constructor fields. The transient id and metadata are
   * left out, so two contexts with the same values compare equal.
   */
  @Serializable
  @SerialName(value = "StartupContext")
  public data class StartupContext internal constructor(
    public val contextType: String = "AUTHOR_FROM_NOTHING",
    public val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
    public val conditionOnSelection: String? = null,
    public val toParentReference: ModelObjectRef<@Contextual Any>? = null,
    public val conditionOnParent: String? = null,
  ) : ModelObject() {
    // Random per-instance id, never serialized.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built from the constructor values, so every copy made by a with method gets metadata
    // matching its own fields. Optional fields that are null still get an entry.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "contextType" to Field.LiteralValue(
        fieldName = "contextType",
        value = contextType,
        literalType = LiteralType.String,
      ),
      "authoredEntity" to Field.Reference(
        fieldName = "authoredEntity",
        value = authoredEntity,
        targetXPath = "//mda:entities[*]",
      ),
      "conditionOnSelection" to Field.LiteralValue(
        fieldName = "conditionOnSelection",
        value = conditionOnSelection,
        literalType = LiteralType.String,
      ),
      "toParentReference" to Field.Reference(
        fieldName = "toParentReference",
        value = toParentReference,
        targetXPath = "//mda:referenceRels[*]",
      ),
      "conditionOnParent" to Field.LiteralValue(
        fieldName = "conditionOnParent",
        value = conditionOnParent,
        literalType = LiteralType.String,
      ),
    )

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

    public override fun _transientId(): String = _transientId

    // Unlike the serial name, this type name includes the enclosing class.
    public override fun _type(): String = "WorkflowDefinition.StartupContext"

    // Each with method returns a new instance through copy(), which reruns the initializers, so
    // the copy also gets a fresh transient id. The receiver is left unchanged.
    public fun withContextType(contextType: String): StartupContext = copy(contextType = contextType)

    public fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
        copy(authoredEntity = authoredEntity)

    public fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
        copy(conditionOnSelection = conditionOnSelection)

    public fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext
        = copy(toParentReference = toParentReference)

    public fun withConditionOnParent(conditionOnParent: String): StartupContext =
        copy(conditionOnParent = conditionOnParent)
  }
}
