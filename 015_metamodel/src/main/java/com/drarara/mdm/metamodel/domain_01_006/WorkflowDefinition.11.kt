package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

  @Serializable
  @SerialName("GeneralProperties")
  data class GeneralProperties(
      val attachmentMaxFileSize: Int = 10000.orDefault(0),
      val attachmentMaxFileCount: Int = 5.orDefault(0),
      val attachmentMimeTypes: String? = "*".orDefault("")
  ) : ModelObject() {
    // Per-instance id built from random bytes; not serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once from the constructor values, so it always matches this instance; each key equals
     * the field's name argument.
     */
    @Transient
    private val _fieldsMetadata = mapOf(
      "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue(
        "attachmentMaxFileSize",
        attachmentMaxFileSize,
        LiteralType.Integer
      ),
      "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue(
        "attachmentMaxFileCount",
        attachmentMaxFileCount,
        LiteralType.Integer
      ),
      "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue(
        "attachmentMimeTypes",
        attachmentMimeTypes,
        LiteralType.String
      ),
    )

    /**
     * Because the field is transient, a decoded or copied instance gets a new id rather than the
     * source's.
     */
    override fun _transientId(): String {
      return _transientId
    }

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
      return _fieldsMetadata
    }

    override fun _constraints(): Set<Constraint.Internal.Custom> {
      return _constraints
    }

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
      return _externalConstraints
    }

    /**
     * Qualified by the outer type, unlike the serial name "GeneralProperties".
     */
    override fun _type(): String {
      return "WorkflowDefinition.GeneralProperties"
    }

    /**
     * copy() makes a new instance, which rebuilds the field metadata and draws a new transient id.
     */
    fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
      copy(attachmentMaxFileSize = attachmentMaxFileSize)

    fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
      copy(attachmentMaxFileCount = attachmentMaxFileCount)

    /**
     * Only the MIME type list is trimmed; " *" is stored as "*". The numeric setters take values
     * as given.
     */
    fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
      copy(attachmentMimeTypes = attachmentMimeTypes.trim())
  }

  @Transient private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
  @Transient private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  /**
   * Holds the values read while this object is initialized; it is never rebuilt afterwards.
   */
  @Transient
  private val _fieldsMetadata = mapOf(
    "status" to ModelObjectMetadata.Field.Enumeration(
      name = "status",
      value = status,
      enumFqn = "com.drarara.mdm.metamodel.domain_01_006.Status",
      enumConstraints = Status.constraints
    ),
    "general" to ModelObjectMetadata.Field.Object(
      name = "general",
      value = general,
    ),
    "model" to ModelObjectMetadata.Field.Box(
      name = "model",
      value = model,
    ),
    "synchronizationMappings" to ModelObjectMetadata.Field.MappedValue(
      name = "synchronizationMappings",
      value = synchronizationMappings,
      fqn = "com.drarara.mdm.metamodel.domain_01_006.SynchronizationMapping"
    )
  )

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
    return _fieldsMetadata
  }

  override fun _constraints(): Set<Constraint.Internal.Custom> {
    return _constraints
  }

  override fun _externalConstraints(): Set<Constraint.External.Custom> {
    return _externalConstraints
  }

  override fun _type(): String {
    return "WorkflowDefinition"
  }
}
