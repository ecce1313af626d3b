package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(

    public override val name: String = "",
    public override val label: String = "",
    public override val icon: String? = null,
    public override val description: String? = null,

    public override val resource: ModelObjectRef<ResourceSource>? = null,
    ) : VersionedModelObject(), Labeled {

    /**
     * Transient, so the serializer never writes or reads it and it is empty after decoding.
     * Because it is declared in the body, it is also left out of equals, hashCode and copy.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

/**
 * label is derived from name when absent, so a decoded Automation that carries only a name still
 * gets a label. SerialName fixes the type name used in encoded data, independent of the class
 * name.
 */
@Serializable
@SerialName("Automation")
public data class Automation(

    public override val name: String = "",
    public override val label: String = name.labelify().orDefault(""),
    public override val icon: String? = null,
    public val position: Point = Point(),
    public val type: AutomationType? = null,
    public val rootEntity: ModelObjectRef<Any>? = null,
    public val conditionForDeletion: String? = null,
    public val deleteType: DeleteType = DeleteType.SOFT_DELETE,
    public val deleteAuthorExpression: String? = null,
    public val integrationJob: ModelObjectRef<Any>? = null,
    public val submitUserExpression: String? = null,
    public val application: ModelObjectRef<Any>? = null,
    public val replyTo: String? = null,
    public val senderName: String? = null,
    public val to: List<EmailRecipientSource> = emptyList(),
    public val recipientMaxCount: Int = 1000,
    public val customParameters: List<EmailCustomParameter> = emptyList(),
    public val subject: String? = null,
    public val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED,
    public val body: String? = null,
    public val failOnError: Boolean = true,
    public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    public val transition: AutomationTransition = AutomationTransition(),
    ) : Task() {

    // Same as in WorkflowDefinition: empty after decoding and ignored by equals.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Child lookups by name, derived from the lists above
    @Transient
    public val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

    // associateBy keeps the last entry when names repeat, so earlier duplicates are reachable only
    // through the list.
    @Transient
    public val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

    // copy() runs the constructor, so these maps are rebuilt and always match the lists.
    @Transient
    public val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }
}
}
