package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Root class for Workflows.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(

    /**
     * Indicates the entity that can initiate this workflow
     */
    val initiatedOn: ModelObjectRef<Entity>,

    /**
     * Authorizations for viewing this workflow in the Monitoring pages. Implies the TECHNICAL_VIEW.  For Workflows tied
     * to search or update profiles, authorizations for starting the workflow are inherited from authorizations for
     * those profiles.
     */
    val monitorVisibilityRoles: List<Role> = emptyList(),

    /**
     * Used to uniquely identify the workflow
     */
    val code: String,

    /**
     * If true, users won't receive notifications in their MDM workflow task inbox about the status of the workflows
     * that they started.
     */
    val disableWorkflowNotificationInbox: Boolean = false,

    /**
     * Profiles that can start this workflow
     */
    val triggerableFrom: List<ProfileRef<SearchProfileRef, UpdateProfile>>,

    /**
     * Roles that are allowed to delegate a workflow task.
     */
    val taskDelegationAllowedForRoles: List<Role> = emptyList(),

    /**
     * Roles that are allowed to access the Start Page
     */
    val starterRoles: List<Role> = emptyList(),

    /**
     * Roles that are allowed to access the workflow on the Tasks Page
     */
    val taskVisibilityRoles: List<Role>

) : VersionedModelObject(), Labeled {

    /**
     * SerialName fixes the name used as the polymorphic type discriminator. Renaming the Kotlin
     * class leaves encoded data readable; changing this string does not.
     */
    @Serializable
    @SerialName("StartupContext")
    class StartupContext(
        val contextType: StartupContextType? = null,

        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,

        val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),

        /**
         * Only Enabled for the GOLDEN_DATA and STAGING_DATA selection source types. Entity's "Where Clause" that will be
         * used to load the staging and golden data for the actual record currently being authored.
         */
        val conditionOnSelection: String? = null,

        /**
         * If Golden or Staging is selected, this field allows the user to decide which integration job should be used to
         * start the workflow. When null then this is the default integration job that is used.
         */
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,

        /**
         * The name of an integration job rule to use as initiasedAs instead of the generated rule name. This rule will
         * apply when accepting a record from the staging area.  This property is hidden if there is already a single
         * rule that applies for the current entity.  The default is to use the generated rule name for the current
         * entity when Golden Data or Staging Data is selected. This allows multiple rules for the same entity.
         */
        val initiatedAs: String? = null,

        /**
         * If not empty, these outputs must be filled. If empty, the outputs are copied as is from the input.
         */
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),

        /**
         * If not empty, should match the name of a parent context. In practice, this property should be filled except in
         * the case of the twin records context which is always in edit mode.
         */
        val referenceToParentName: String? = null

    ) : ModelObject() {

        /**
         * name is the key used by findDataRecordOutputByKey. It should be unique within one
         * context, or only the last output with that name is found.
         */
        @Serializable
        @SerialName("DataRecordOutput")
        class DataRecordOutput(
            /**
             * Expression evaluated as a java string at runtime
             */
            val valueExpression: String?,

            val name: String,

            val label: String? = null,

            val description: String? = null,

            val valueMustBeUnique: Boolean = false

        ) : ModelObject()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Built once from dataRecordOutputs when the object is created. kotlinx.serialization also
         * runs transient initializers on decode, so decoded contexts get the map too. associateBy
         * keeps the last output for a repeated name, so earlier outputs with that name cannot be
         * reached by key.
         */
        @Transient
        private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = run{
            dataRecordOutputs.associateBy { it.name }
        }

        /**
         * Get the data record output item identified by the given key
         *
         * @param key DataRecordOutput name value
         * @return map item or null if it cannot be found
         */
        fun findDataRecordOutputByKey(key: String): DataRecordOutput? {
            // Returns null for an unknown name, and for every name when dataRecordOutputs is
            // empty.
            return dataRecordOutputsByKey[key]
        }

        /**
         * Must cover the same eight properties that equals compares, with the transient fields
         * left out of both. Each null field adds 0. With every nullable field null and no outputs
         * the result is 31: the empty list hashes to 1, and the last step multiplies that by 31.
         */
        override fun hashCode(): Int {
            var result = contextType?.hashCode() ?: 0
            result = 31 * result + (authoredEntity?.hashCode() ?: 0)
            // SelectionSourceType is an enum, and enum hashCode is identity-based. This value
            // therefore changes between JVM runs and must not be stored or compared across
            // processes.
            result = 31 * result + (selectionSourceType?.hashCode() ?: 0)
            result = 31 * result + (conditionOnSelection?.hashCode() ?: 0)
            result = 31 * result + (integrationJob?.hashCode() ?: 0)
            result = 31 * result + (initiatedAs?.hashCode() ?: 0)
            // A list hash depends on order. The same outputs in another order give a different
            // hash, and equals then finds the contexts unequal.
            result = 31 * result + dataRecordOutputs.hashCode()
            result = 31 * result + (referenceToParentName?.hashCode() ?: 0)
            return result
        }

        /**
         * Contexts that differ only in transient state compare equal. The class is final, so the
         * is check accepts only StartupContext itself.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartupContext) return false

            if (contextType != other.contextType) return false
            if (authoredEntity != other.authoredEntity) return false
            if (selectionSourceType != other.selectionSourceType) return false
            if (conditionOnSelection != other.conditionOnSelection) return false
            if (integrationJob != other.integrationJob) return false
            if (initiatedAs != other.initiatedAs) return false
            if (dataRecordOutputs != other.dataRecordOutputs) return false
            if (referenceToParentName != other.referenceToParentName) return false

            return true
        }
    }


    /**
     * Nothing here ties a Required flag to its Supported flag. Whoever builds the definition keeps
     * that pairing.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    class StartupParametersDefinition(
        /**
         * Should the 'Task Name' and 'Task Description' parameters should be shown?
         */
        val descriptionParamSupported: Boolean,

        /**
         * Should the 'Task Comments' parameter be shown?
         */
        val commentParamSupported: Boolean,

        /**
         * Should the 'Task Comments' parameter be compulsory? (Implies commentParamSupported)
         */
        val commentParamRequired: Boolean,

        /**
         * Should the 'Task Priority' parameter be shown?
         */
        val priorityParamSupported: Boolean,

        /**
         * Should the 'Due Date' parameter shown?
         */
        val dueDateParamSupported: Boolean,

        /**
         * Should the 'Due Date' parameter be compulsory (Implies dueDateParamSupported) ?
         */
        val dueDateParamRequired: Boolean,

        /**
         * Should the 'Next Task Assignee' parameter be shown ?
         */
        val nextTaskAssigneeSupported: Boolean,

        /**
         * Should the 'Next Task Assignee' parameter be compulsory (Implies nextTaskAssigneeSupported) ?
         */
        val nextTaskAssigneeRequired: Boolean,

        /**
         * Should the 'Attachments' parameters can be provided?
         */
        val attachmentParamSupported: Boolean,

        /**
         * Should the 'Attachments' parameters be compulsory? (Implies attachmentParamSupported)
         */
        val attachmentParamRequired: Boolean,

        /**
         * Show the Wait for Workflow Completion? Dialog when Start Button is Pressed
         */
        val showWaitDialog: Boolean

    ) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    }

    /**
     * Transient, so this field is left out of the encoded form and each decoded instance starts
     * empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()


    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mutableMapOf()

}
