package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Workflow Definition
 *
 * Definition of a workflow
 */
@Serializable @SerialName("WorkflowDefinition")
public class WorkflowDefinition private constructor(
    override val label: String,
    public val businessKey: Map<String, BusinessKeyValue> = emptyMap(),
    public val description: String? = null,
    public val unusedReferences: Set<Reference?>,
    public val sharedTypes: Set<SharedType>?,
    public val startupParametersDefinition: StartupParametersDefinition?,
    public val realtimeJMSGroup: String?,
    public val realtimeSynchronous: Boolean,
    public val realtimeSynchronousTimeout: Int,
    public val realtimeTxScope: WfTransactionScope.Enumeration?,
    public val sequenceGenerator: PostgreSQLSequenceGenerator?,
    public val files: Set<File>,
    public val files_files: File?,
    public val offlineDatabaseIndex: Int?,
    public val icon: Icon.Reference?,
) : VersionedModelObject(),
    Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Not serialized either; a decoded instance starts with an empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * StartupParametersDefinition
     */
    @Serializable @SerialName("StartupParametersDefinition")
    public class StartupParametersDefinition(
        public val descriptionParamSupported: Boolean = true.orDefault(false),
        public val commentParamSupported: Boolean = true.orDefault(false),
        public val commentParamRequired: Boolean = false,
        public val priorityParamSupported: Boolean = true.orDefault(false),
        public val dueDateParamSupported: Boolean = false,
        public val dueDateParamRequired: Boolean = false,
        public val nextTaskAssigneeSupported: Boolean = false,
        public val nextTaskAssigneeRequired: Boolean = false,
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        public val attachmentParamRequired: Boolean = false,
        public val showWaitDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {

        // Excluded from serialization like the outer class's set; a decoded definition starts with
        // no computed values.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

    /**
     * Step
     */
    @Serializable @SerialName("Step")
    public sealed class Step : ModelObject() {
        public abstract val name: String
        /**
         * Returns the Step supertype, so callers need a cast to keep the concrete subtype.
         */
        public abstract fun withName(name: String) : Step
        public abstract val position: Point
        public abstract fun withPosition(position: Point) : Step
    }

    /**
     * Task
     */
    @Serializable @SerialName("Task")
    public sealed class Task : Step(), Labeled {
        abstract override val name: String
        abstract override val position: Point
        abstract override val label: String
        /**
         * Narrows the result to Task, unlike withName and withPosition, which return Step.
         */
        abstract fun withLabel(label: String) : Task
        /**
         * Plain nullable String, unlike the Icon.Reference used for the workflow's own icon;
         * withIcon takes only a non-null value, so it cannot clear an icon.
         */
        public abstract val icon: String?
        public abstract fun withIcon(icon: String) : Task
    }
}
