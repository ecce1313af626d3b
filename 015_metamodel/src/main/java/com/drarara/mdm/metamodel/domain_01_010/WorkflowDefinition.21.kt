package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The fixed serial name keeps the encoded form unchanged if the class is renamed or moved.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = "",
    public val entity: ModelObjectRef,
    public val tasks: List<ModelObject>,
    public val transitions: List<ModelObject>,
    public val general: WorkflowDefinition.GeneralProperties = GeneralProperties(),
    public val retentionPolicy: RetentionPolicy) : VersionedModelObject(), Labeled {
    /**
     * This field is not serialized and is lateinit. After decoding, it must be assigned before any
     * read, or the read throws UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
    
    @Transient
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

        // Attachment limits and accepted MIME types of a workflow definition.
        @Serializable
        @SerialName("GeneralProperties")
        public data class GeneralProperties(
            public val attachmentMaxFileSize: Int = orDefault(10000, 0),
            public val attachmentMaxFileCount: Int = orDefault(5, 0),
            public val attachmentMimeTypes: String? = orDefault("*", "")
        ) : ModelObject() {
            // This field is excluded from serialization. A decoded instance starts with an empty
            // set here, unlike the lateinit fields of the outer class.
            @Transient
            private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

            @Transient
            private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
            public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int):WorkflowDefinition.GeneralProperties {
                val res =this.copy(attachmentMaxFileSize=attachmentMaxFileSize) 
                            
                // copy() only carries constructor properties, so these body-declared transient
                // fields would reset to empty in the result. They are reassigned by reference to
                // keep the computed values.
                res._externalComputedValues = this._externalComputedValues
                res._internalComputedValues = this._internalComputedValues
                return res
            }
            
            public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int):WorkflowDefinition.GeneralProperties {
                val res =this.copy(attachmentMaxFileCount=attachmentMaxFileCount) 
                            
                res._externalComputedValues = this._externalComputedValues
                res._internalComputedValues = this._internalComputedValues
                return res
            }
            
            public fun withAttachmentMimeTypes(attachmentMimeTypes: String):WorkflowDefinition.GeneralProperties {
                // The copy stores the MIME type string trimmed, so surrounding whitespace never
                // reaches it.
                val res =this.copy(attachmentMimeTypes=attachmentMimeTypes.trim()) 
                            
                res._externalComputedValues = this._externalComputedValues
                res._internalComputedValues = this._internalComputedValues
                return res
            }
            
            final override fun `_constraints`(): Nothing = error("Not implemented")
            
            final override fun `_externalConstraints`(): Nothing = error("Not implemented")
            
            final override fun `_fieldsMetadata`(): Nothing = error("Not implemented")
            
            final override fun `_externalComputedValues`(): Nothing = error("Not implemented")
            
            final override fun `_transientId`(): Nothing = error("Not implemented")
            
            final override fun `_uiComponent`(location: String): Nothing = error("Not implemented")
            
            final override fun `_clone`(): WorkflowDefinition.GeneralProperties {
                // As in the with-methods, copy() alone would drop both computed-value fields.
                var c =this.copy()
                c._externalComputedValues = this._externalComputedValues
                c._internalComputedValues = this._internalComputedValues
                return c
            }
            
            final override fun `_type`(): String = "WorkflowDefinition.GeneralProperties"
        }
    
}
