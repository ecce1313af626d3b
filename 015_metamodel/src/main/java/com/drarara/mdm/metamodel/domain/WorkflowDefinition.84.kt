package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val displayName: String,
    val entity: ModelObjectRef,
    val taskDefinitions: List<WorkflowTaskDefinition> = emptyList(),
    override val labels: List<String> = emptyList(),
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
    val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Built once from the constructor values. The keys are the property names, and taskDefinitions
     * is marked expanded.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to name.asField(LiteralType.String, Constraint.Internal.IsDefined),
        "displayName" to displayName.asField(LiteralType.String),
        "entity" to entity.asField(),
        "taskDefinitions" to taskDefinitions.asField(expanded = true),
        "labels" to labels.asField(LiteralType.String),
        "generalProperties" to generalProperties.asField(),
        "retentionPolicy" to retentionPolicy.asField(),
        "notifications" to notifications.asField(
            attributes = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    renderHeader = false   // -> don't render the table 'header'
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    renderHeader = true,    // -> render section 'header'
                    collapsed = true        // -> section is collapsed by default
                )
            )
        ),
    )
    /**
     * A var so that copies can take over the source's computed values after construction; copy()
     * alone would leave this empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues


    /**
     * Notification settings shown under both the "main" and "side" locations. The flag defaults to
     * false.
     */
    @Serializable
    @SerialName("WorkflowNotifications")
    data class WorkflowNotifications(
        val notifyAdminOnWorkflowDueDate: Boolean = false,
    ) : ModelObject() {

        /**
         * Each instance draws its own 16 random bytes, so copy(), _clone() and the with-method all
         * get a new id, not the source's.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Built once from the flag's value at construction. A changed flag needs a new instance,
         * such as one from withNotifyAdminOnWorkflowDueDate, to show in the metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "notifyAdminOnWorkflowDueDate" to ModelObjectMetadata.Field.LiteralValue(
                "notifyAdminOnWorkflowDueDate",
                notifyAdminOnWorkflowDueDate,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(),
                    "side" to ModelObjectMetadata.Field.UIOptions()
                )
            )
        )
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No UI component is given for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Qualified with the outer class name.
         */
        override fun _type(): String = "WorkflowDefinition.WorkflowNotifications"

        // The copy keeps this instance's computed values
        override fun _clone(): WorkflowNotifications = copy().apply {
            _externalComputedValues = this@WorkflowNotifications._externalComputedValues
            _internalComputedValues = this@WorkflowNotifications._internalComputedValues
        }

        /**
         * copy() resets the transient computed values to empty, so they are copied over here.
         * Field metadata is rebuilt by copy() from the new flag.
         */
        fun withNotifyAdminOnWorkflowDueDate(notifyAdminOnWorkflowDueDate: Boolean): WorkflowNotifications =
            copy(notifyAdminOnWorkflowDueDate = notifyAdminOnWorkflowDueDate).apply {
                _externalComputedValues = this@WorkflowNotifications._externalComputedValues
                _internalComputedValues = this@WorkflowNotifications._internalComputedValues
            }
    }
}
