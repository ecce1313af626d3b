package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow")
public class Workflow : VersionedModelObject() {
  /**
   * Immutable settings for starting a workflow. Each with-method returns a modified copy and
   * leaves the receiver unchanged.
   */
  @Serializable
  @SerialName("StartupParameters")
  public data class StartupParameters(
    public val descriptionParamSupported: Boolean = true,
    public val commentParamSupported: Boolean = true,
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = true,
    public val dueDateParamSupported: Boolean = true,
    public val dueDateParamRequired: Boolean = false,
    public val attachmentParamSupported: Boolean = true,
    public val attachmentParamRequired: Boolean = false,
    public val attachmentParamMaxFileSize: Int = 5,
    public val attachmentParamMaxFileCount: Int = 5,
    public val attachmentParamMimeTypes: String? = "*"
  ) : ModelObject() {
    /**
     * A fresh random id is drawn for every instance, including every copy from a with-method. It
     * is not part of equals or hashCode, so two equal instances carry different ids. It is not
     * serialized.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built from the constructor values when the instance is created, so a copy's map always
     * matches its own values. The keys must stay equal to the property names. Being transient, the
     * map is rebuilt on deserialization rather than read from the data.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(   
        "descriptionParamSupported" to  
      ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported"  
          ,descriptionParamSupported,
              LiteralType.Boolean
          ),   
        "commentParamSupported" to  
      ModelObjectMetadata.Field.LiteralValue("commentParamSupported"  
          ,commentParamSupported,
              LiteralType.Boolean
          ),   
        "commentParamRequired" to  
      ModelObjectMetadata.Field.LiteralValue("commentParamRequired"  
          ,commentParamRequired,
              LiteralType.Boolean
          ),   
        "priorityParamSupported" to  
      ModelObjectMetadata.Field.LiteralValue("priorityParamSupported"  
          ,priorityParamSupported,
              LiteralType.Boolean
          ),   
        "dueDateParamSupported" to  
      ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported"  
          ,dueDateParamSupported,
              LiteralType.Boolean
          ),   
        "dueDateParamRequired" to  
      ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired"  
          ,dueDateParamRequired,
              LiteralType.Boolean
          ),   
        "attachmentParamSupported" to  
      ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported"  
          ,attachmentParamSupported,
              LiteralType.Boolean
          ),   
        "attachmentParamRequired" to  
      ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired"  
          ,attachmentParamRequired,
              LiteralType.Boolean
          ),   
        "attachmentParamMaxFileSize" to  
      ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileSize"  
          ,attachmentParamMaxFileSize,
              LiteralType.Integer
          ),   
        "attachmentParamMaxFileCount" to  
      ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileCount"  
          ,attachmentParamMaxFileCount,
              LiteralType.Integer
          ),   
        "attachmentParamMimeTypes" to 
      ModelObjectMetadata.Field.LiteralValue("attachmentParamMimeTypes"
          ,attachmentParamMimeTypes,
              LiteralType.String
          )
    ) 

    /**
     * Always empty: this type declares no custom internal constraints.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    /**
     * Always empty: no external constraints are declared either.
     */
    override fun _externalConstraints(): Set<Constraint.External.Custom> =
        _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "Workflow.StartupParameters"

    public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParameters =
        copy(descriptionParamSupported=descriptionParamSupported)

    public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParameters =
        copy(commentParamSupported=commentParamSupported)

    public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParameters =
        copy(commentParamRequired=commentParamRequired)

    public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParameters =
        copy(priorityParamSupported=priorityParamSupported)

    public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParameters =
        copy(dueDateParamSupported=dueDateParamSupported)

    public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParameters =
        copy(dueDateParamRequired=dueDateParamRequired)

    public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParameters =
        copy(attachmentParamSupported=attachmentParamSupported)

    public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParameters =
        copy(attachmentParamRequired=attachmentParamRequired)

    /**
     * No range check is made, so zero or negative sizes are stored as given.
     */
    public fun withAttachmentParamMaxFileSize(attachmentParamMaxFileSize: Int): StartupParameters =
        copy(attachmentParamMaxFileSize=attachmentParamMaxFileSize)

    public fun withAttachmentParamMaxFileCount(attachmentParamMaxFileCount: Int): StartupParameters
        = copy(attachmentParamMaxFileCount=attachmentParamMaxFileCount)

    /**
     * Accepts only a non-null value, so a null attachmentParamMimeTypes can come only from the
     * constructor or from deserialized data.
     */
    public fun withAttachmentParamMimeTypes(attachmentParamMimeTypes: String): StartupParameters =
        copy(attachmentParamMimeTypes=attachmentParamMimeTypes)
  }
}
