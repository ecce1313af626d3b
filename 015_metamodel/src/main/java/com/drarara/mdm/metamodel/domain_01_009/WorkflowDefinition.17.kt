package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val description: String? = null,
  val entity: ModelObjectRef,
  val tasks: List<ModelObject>,
  val transitions: List<ModelObject>,
  val generalProperties: GeneralProperties,
  val retentionPolicy: RetentionPolicy,
): Labeled, VersionedModelObject() {
  @Transient private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
  @Transient private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable
  @SerialName("GeneralProperties")
  data class GeneralProperties(
    // Attachment settings
    // Maximum size for attachment files
    val attachmentMaxFileSize: Int = 10000.orDefault(0),
    // Maximum number of attachment files
    val attachmentMaxFileCount: Int = 5.orDefault(0),
    // Allowed MIME types; defaults to "*"
    val attachmentMimeTypes: String? = "*".orDefault(""),
  ): ModelObject() {
    // Excluded from serialization and defaulting to empty, so a decoded or newly constructed
    // instance has usable values without assignment.
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Qualified with the outer class so it differs from the nested SerialName.
    override fun _type() = "WorkflowDefinition.GeneralProperties"

    override fun _constraints() =
      error("Not implemented")

    override fun _externalConstraints() =
      error("Not implemented")

    override fun _fieldsMetadata() =
      error("Not implemented")

    override fun _externalComputedValues() =
      error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String) =
      error("Not implemented")

    public override fun _clone() =
      copy().also {
        // copy() rebuilds only constructor properties, so the computed-value sets would otherwise
        // be reset to empty; this carries them over, sharing the same Set and Map instances rather
        // than copies.
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

    fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
      copy(
        attachmentMaxFileSize = attachmentMaxFileSize,
      ).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

    fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
      copy(
        attachmentMaxFileCount = attachmentMaxFileCount,
      ).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

    // The value is stored trimmed, so " * " becomes "*"; values passed through the constructor are
    // not trimmed.
    fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
      copy(
        attachmentMimeTypes = attachmentMimeTypes.trim(),
      ).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
  }
}
