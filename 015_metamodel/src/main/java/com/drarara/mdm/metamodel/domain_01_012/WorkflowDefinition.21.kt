package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val label: String,
  val ref: ModelObjectRef?,
  val tasks: List<ModelObject>,
  val transitions: List<ModelObject>,
  val generalProperties: GeneralProperties,
  val retentionPolicy: RetentionPolicy,
  val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

  /**
   * Declared outside the constructor, so kotlinx.serialization skips it, and the data-class
   * equals, hashCode and copy ignore it.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  // Attachment settings of the workflow.
  @Serializable
  @SerialName("GeneralProperties")
  data class GeneralProperties(
    val attachmentMaxFileSize: Int = 10_000.orDefault(0),
    val attachmentMaxFileCount: Int = 5.orDefault(0),
    val attachmentMimeTypes: String? = "*".orDefault(""),
  ) : ModelObject() {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    override fun _constraints(): Nothing {
      throw IllegalStateException("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      throw IllegalStateException("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      throw IllegalStateException("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
      throw IllegalStateException("Not implemented")
    }

    override fun _transientId(): Nothing {
      throw IllegalStateException("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      throw IllegalStateException("Not implemented")
    }

    // This type name differs from the serial name "GeneralProperties", so the two are not
    // interchangeable.
    override fun _type(): String {
      return "WorkflowDefinition.GeneralProperties"
    }

    override fun _clone(): WorkflowDefinition.GeneralProperties {
      // copy() only carries constructor properties, so both computed-value fields are reassigned
      // here. Without this, the clone would start with an empty set and an empty map.
      return copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

    fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): WorkflowDefinition.GeneralProperties {
      // Computed values carry over as in _clone, and only the named field changes. The other with*
      // methods follow the same rule.
      return copy(attachmentMaxFileSize = attachmentMaxFileSize).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

    fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): WorkflowDefinition.GeneralProperties {
      return copy(attachmentMaxFileCount = attachmentMaxFileCount).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

    fun withAttachmentMimeTypes(attachmentMimeTypes: String): WorkflowDefinition.GeneralProperties {
      // Input is trimmed before storing, so " * " becomes "*".
      return copy(attachmentMimeTypes = attachmentMimeTypes.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }
  }

}
