package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in encoded data, so the class
 * can be renamed without changing the format.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
): VersionedModelObject(), Labeled {

    /**
     * Transient fields are never encoded and, being declared in the body, stay out of equals,
     * hashCode and copy; a copy starts with empty values again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Label defaults are computed from name because defaults are evaluated in parameter order, so
     * decoded data without a label gets the same derived label.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val type: AutomationType? = null,
        val rootEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionForDeletion: String? = null,
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        val deleteAuthorExpression: String? = null,
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUserExpression: String? = null,
        val application: ModelObjectRef<@Contextual Any>? = null,
        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = emptyList(),
        val recipientMaxCount: Int = 1000.orDefault(0),
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val subject: String? = null,
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        val body: String? = null,
        val failOnError: Boolean = true.orDefault(false),
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        val databaseProcedureName: String? = null,
        val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
        val transition: AutomationTransition = AutomationTransition(),
    ): Task() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Lookup maps of the child lists, keyed by element name
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }
        // associateBy keeps the last element when names repeat, so a duplicate name hides earlier
        // entries from these lookups.
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }
        // Built once from the constructor lists; copy() rebuilds them, so they always match those
        // lists.
        @Transient
        private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }
        @Transient
        private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> = databaseProcedureArguments.associateBy { it.name }

    }

}
