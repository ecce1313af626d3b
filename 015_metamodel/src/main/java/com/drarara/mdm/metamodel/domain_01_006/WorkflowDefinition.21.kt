package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {

/**
 * Startup context of a workflow definition, with `with*` methods returning modified copies.
 */

  @Serializable
  @SerialName("StartupContext")
  public data class StartupContext(
    val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
    val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
    val conditionOnSelection: String? = null,
    val toParentReference: ModelObjectRef<@Contextual Any>? = null,
    val conditionOnParent: String? = null,
  ) : ModelObject() {

    /**
     * Not serialized, so every instance gets a fresh random id, including each copy made by the
     * with* methods and each deserialized object.
     */
    @Transient
    private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()

    /**
     * Empty, so no custom internal constraints apply to a startup context.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values, so it reflects the values this instance holds; a
     * with* copy rebuilds it. Keys match the property names.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
        "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity,
            "//mda:entities[*]"),
        "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String ),
        "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference,
            """//mda:referenceRels[toRoleName=.authoredEntity.name]"""),
        "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String ),
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    /**
     * Qualified with the enclosing class name so it differs from the outer WorkflowDefinition
     * type.
     */
    override fun _type(): String = "WorkflowDefinition.StartupContext"
    
    public fun withContextType(contextType: StartupContextType): StartupContext = copy(contextType = contextType)

    public fun withAuthoredEntity(authoredEntity: ModelObjectRef<@Contextual Any>): StartupContext = copy(authoredEntity = authoredEntity)

    /**
     * The value is trimmed here; passing it through the constructor stores it untrimmed.
     */
    public fun withConditionOnSelection(conditionOnSelection: String): StartupContext = copy(conditionOnSelection = conditionOnSelection.trim())

    public fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>): StartupContext = copy(toParentReference = toParentReference)

    /**
     * Trimmed like conditionOnSelection; the constructor does not trim.
     */
    public fun withConditionOnParent(conditionOnParent: String): StartupContext = copy(conditionOnParent = conditionOnParent.trim())
  }
}
