package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The serial name is the type name used in polymorphic serialization, so renaming the class does
 * not change the encoded form. The nullable sets keep null apart from an empty set.
 */
@Serializable
@SerialName("Workflow")
data class Workflow(
  override val key: String,
  override val initialVersionId: String? = null,
  override val id: String? = null,
  override val majorVersion: String? = null,
  override val minorVersion: String? = null,
  override val name: String,
  override val description: String,
  override val subtitle: String,
  override val deleted: Boolean = false,
  override val label: String,
  override val displayNameTemplate: String? = null,
  override val dataOwnershipAdministrationRoles: String,
  override val dataOwnershipAuthorRoles: String,
  override val dataOwnershipExecutionRoles: String,
  val startupParameters: StartupParameters,
  val startupContexts: Set<StartupContext>? = null,
  val stateNamespaces: Set<StateNamespace>? = null,
  val states: Set<State>? = null,
  override val customProperties: Map<String, String> = emptyMap(),
  override val propertyGroups: Map<String, Map<String, String>> = emptyMap(),
  override val tags: Map<String, String> = emptyMap()
) : VersionedModelObject() {
  /**
   * Equality comes only from the constructor parameters. Two contexts with the same values
   * collapse into one entry of Workflow.startupContexts, whatever their _transientId.
   */
  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
    val contextType: String = "AUTHOR_FROM_NOTHING",
    val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
    val conditionOnSelection: String? = null,
    val selectionSourceType: String = "HUB_DATA",
    val toParentReference: ModelObjectRef<@Contextual Any>? = null,
    val parentSourceType: String = "HUB_DATA",
    val conditionOnParent: String? = null
  ) : ModelObject() {
    /**
     * Excluded from serialization and regenerated for every instance, including each decoded or
     * copy()-made one, so it is never stable across a round trip. As a body property it is also
     * left out of the data-class equals and hashCode.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * There are no custom internal constraints, so validation here relies on whatever the base
     * type applies.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    /**
     * There are no external constraints for this type.
     */
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once at construction from the constructor values, so copy() rebuilds it. Keys must
     * match the property names and cover every constructor parameter. The two Reference entries
     * carry the XPath that selects their candidate targets.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf("contextType" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "contextType",
                   value = contextType,
                   literalType = LiteralType.String,
             ),
        "authoredEntity" to
            ModelObjectMetadata.Field.Reference(
                   propertyName = "authoredEntity",
                   value = authoredEntity,
                   xpathQuery = "//mda:entities[*]",
             ),
        "conditionOnSelection" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "conditionOnSelection",
                   value = conditionOnSelection,
                   literalType = LiteralType.String,
             ),
        "selectionSourceType" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "selectionSourceType",
                   value = selectionSourceType,
                   literalType = LiteralType.String,
             ),
        "toParentReference" to
            ModelObjectMetadata.Field.Reference(
                   propertyName = "toParentReference",
                   value = toParentReference,
                   xpathQuery = "//mda:referenceRels[*]",
             ),
        "parentSourceType" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "parentSourceType",
                   value = parentSourceType,
                   literalType = LiteralType.String,
             ),
        "conditionOnParent" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "conditionOnParent",
                   value = conditionOnParent,
                   literalType = LiteralType.String,
             ))
  }

  /**
   * All parameters except the MIME types are required, so decoding fails when any of them is
   * absent.
   */
  @Serializable
  @SerialName("StartupParameters")
  data class StartupParameters(
    val descriptionParamSupported: Boolean,
    val commentParamSupported: Boolean,
    val commentParamRequired: Boolean,
    val priorityParamSupported: Boolean,
    val dueDateParamSupported: Boolean,
    val dueDateParamRequired: Boolean,
    val attachmentParamSupported: Boolean,
    val attachmentParamRequired: Boolean,
    val attachmentParamMaxFileSize: Int,
    val attachmentParamMaxFileCount: Int,
    val attachmentParamMimeTypes: String? = null
  ) : ModelObject() {
    /**
     * Same rule as in StartupContext: a fresh value for every instance, never serialized and never
     * part of equality.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * There are no custom internal constraints for the startup parameters.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    /**
     * There are no external constraints for the startup parameters.
     */
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Typed as LiteralValue because every field here is a literal. Adding a Reference field would
     * need the wider Field type used in StartupContext.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
        mapOf("descriptionParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "descriptionParamSupported",
                   value = descriptionParamSupported,
                   literalType = LiteralType.Boolean,
             ),
        "commentParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "commentParamSupported",
                   value = commentParamSupported,
                   literalType = LiteralType.Boolean,
             ),
        "commentParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "commentParamRequired",
                   value = commentParamRequired,
                   literalType = LiteralType.Boolean,
             ),
        "priorityParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "priorityParamSupported",
                   value = priorityParamSupported,
                   literalType = LiteralType.Boolean,
             ),
        "dueDateParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "dueDateParamSupported",
                   value = dueDateParamSupported,
                   literalType = LiteralType.Boolean,
             ),
        "dueDateParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "dueDateParamRequired",
                   value = dueDateParamRequired,
                   literalType = LiteralType.Boolean,
             ),
        "attachmentParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "attachmentParamSupported",
                   value = attachmentParamSupported,
                   literalType = LiteralType.Boolean,
             ),
        "attachmentParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "attachmentParamRequired",
                   value = attachmentParamRequired,
                   literalType = LiteralType.Boolean,
             ),
        "attachmentParamMaxFileSize" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "attachmentParamMaxFileSize",
                   value = attachmentParamMaxFileSize,
                   literalType = LiteralType.Int,
             ),
        "attachmentParamMaxFileCount" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "attachmentParamMaxFileCount",
                   value = attachmentParamMaxFileCount,
                   literalType = LiteralType.Int,
             ),
        "attachmentParamMimeTypes" to
            ModelObjectMetadata.Field.LiteralValue(
                   propertyName = "attachmentParamMimeTypes",
                   value = attachmentParamMimeTypes,
                   literalType = LiteralType.String,
             ))
  }
}
