package com.drarara.mdm.metamodel.domain_01_011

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
class WorkflowDefinition(override val id : String,

                         /**
                          * The workflow label.
                          */
                         override val label : String,
                         override val definitionLabel : String
) : VersionedModelObject(), Labeled {
    /**
     * Transient, so computed values are left out of serialized form and are empty again after
     * deserialization until something assigns them.
     */
    @Transient
    private var _internalComputedValues : Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues : Map<String, ComputedValue.External> = emptyMap()

    /**
     * Entries must match the property names exactly.
     */
    override fun _required(): Set<String> = setOf("label", "definitionLabel")
    override fun _constraints(): Set<Constraint.Internal> = emptySet()
    override fun _externalConstraints(): Set<Constraint.External> = emptySet()
    override fun _fieldsMetadata(): Map<String, FieldMetadata> = emptyMap()
    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
    override fun _transientId(): String = id
    /**
     * The cast throws ClassCastException if _uiComponent() returns any other component type.
     */
    override fun _uiComponent(location: String): UIComponent.WorkflowDefinitionUIComponent = _uiComponent() as UIComponent.WorkflowDefinitionUIComponent
    /**
     * Each call builds a new set. The value depends on the WorkflowForm root and label, both found
     * by this object's definitionLabel, and on this definition's own label.
     */
    override fun _internalComputedValues(): Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal(
            type = ExpressionType.ValueExpression,
            code = "Form Definition",
            language = null,
            features = listOf(
                FeatureDependency(
                    target = "metamodel.domain.WorkflowForm.root",
                    identity = listOf(
                        IdentityDependency(
                            target = "definitionLabel",
                            optional = false
                        )
                    ),
                    properties = null,
                    optional = false
                ),
                FeatureDependency(
                    target = "metamodel.domain.WorkflowForm.label",
                    identity = listOf(
                        IdentityDependency(
                            target = "definitionLabel",
                            optional = false
                        )
                    ),
                    properties = null,
                    optional = false
                ),
                FeatureDependency(
                    target = "metamodel.domain.WorkflowDefinition.label",
                    identity = listOf(),
                    properties = null,
                    optional = false
                )
            ),
            parameters = null
        )
    )

    override fun _type(): String = "WorkflowDefinition"

    /**
     * The constructor takes only id, label and definitionLabel, so the transient computed values
     * must be carried over here or the clone would start with empty ones.
     */
    override fun _clone(): WorkflowDefinition =
        WorkflowDefinition(id, label, definitionLabel).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(

            /**
             * The maximum size for an attachment.
             */
            val attachmentMaxFileSize : Int = 10000.orDefault(0),

            /**
             * The maximum number of files that can be attached.
             */
            val attachmentMaxFileCount : Int = 5.orDefault(0),

            /**
             * Allowed MIME types for the attachments.
             */
            val attachmentMimeTypes : String? = "*".orDefault("")
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues : Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues : Map<String, ComputedValue.External> = emptyMap()

        /**
         * These members throw IllegalStateException on any call, so callers must not reach them on
         * GeneralProperties.
         */
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * A data class copy() rebuilds only constructor properties, so the body fields reset to
         * empty and have to be reassigned.
         */
        override fun _clone(): GeneralProperties = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Every with-method returns a new instance and leaves this one unchanged, carrying the
         * transient computed values across as _clone does.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize : Int) : GeneralProperties {
            return copy(attachmentMaxFileSize = attachmentMaxFileSize).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentMaxFileCount(attachmentMaxFileCount : Int) : GeneralProperties {
            return copy(attachmentMaxFileCount = attachmentMaxFileCount).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentMimeTypes(attachmentMimeTypes : String) : GeneralProperties {
            // Only the MIME types value is trimmed before it is stored; the numeric setters store
            // their argument as given.
            return copy(attachmentMimeTypes = attachmentMimeTypes.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }
}
