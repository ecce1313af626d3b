package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
  @property:Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @property:Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @property:Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

  @Serializable
  @SerialName("GeneralProperties")
  data class GeneralProperties(
    val attachmentMaxFileSize: Int = 10000.orDefault(0),
    val attachmentMaxFileCount: Int = 5.orDefault(0),
    val attachmentMimeTypes: String? = "*".orDefault(""),
  ) : ModelObject() {
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    // Fresh for every instance, including ones made by copy() or by deserialization, because the
    // field is transient and its initializer runs again.
    @property:Transient
    private val _transientId = Random.nextBytes(16).decodeToString()

    @property:Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @property:Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built once from the constructor values. The with* methods go through copy(), so this map
    // always matches the fields of the object it sits on.
    @property:Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
      mapOf(
        "attachmentMaxFileSize" to
            ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize",
                attachmentMaxFileSize,
                LiteralType.Integer
            ),
        "attachmentMaxFileCount" to
            ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount",
                attachmentMaxFileCount,
                LiteralType.Integer
            ),
        "attachmentMimeTypes" to
            ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes",
                attachmentMimeTypes,
                LiteralType.String
            )
      )

    override fun _transientId(): String = _transientId

    // Qualified by the outer class name so it differs from the outer type's "WorkflowDefinition"
    // serial name.
    override fun _type(): String = "WorkflowDefinition.GeneralProperties"

    public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties =
        copy(
            attachmentMaxFileSize = attachmentMaxFileSize
        )

    public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties =
        copy(
            attachmentMaxFileCount = attachmentMaxFileCount
        )

    // Only this setter trims. Surrounding whitespace never reaches the stored value, but a blank
    // string stays empty rather than null.
    public fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties =
        copy(
            attachmentMimeTypes = attachmentMimeTypes.trim()
        )
  }
}
