@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.NONE_KEY_LABEL_VALUE
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathFromAStartEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathToAnEndEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.SemQLAliasMustBeUnique
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Contextual
import kotlinx.serialization.UseContextualSerialization
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.UIOptions
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EmailSectionMustNotContainDatasetParameters
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EmailSectionMustNotContainUnknownParameters
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer
import com.drarara.mdm.metamodel.EditionExpression
import com.drarara.mdm.metamodel.EditionInline
import com.drarara.mdm.metamodel.EditionNested
import com.drarara.mdm.metamodel.EditionOption
import com.drarara.mdm.metamodel.EditionVisible
import com.drarara.mdm.metamodel.ExpressionEditor
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.OneAndOnlyOneEndEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.OneAndOnlyOneStartEvent
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType.SEMQL
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.RouteConditionMaybeRequired
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.StartEventLabelMaybeRequired
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.AuthoredEntityMustBeInDataScope
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.NextUserTaskCondition
import com.drarara.mdm.metamodel.Constraint.External
import com.drarara.mdm.metamodel.Constraint.Internal
import com.drarara.mdm.metamodel.Constraint.Internal.Required

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    val workflowAdminRole: ModelObjectRef<String>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
    val steps: List<Step> = emptyList(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    val notifications: WorkflowNotifications = WorkflowNotifications()
): VersionedModelObject(), Labeled {
    /**
     * A body property, not a constructor parameter, so every copy carries the version written here
     * whatever the source instance held. Serialized under the key x-spec-version.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 12)

    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    override fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return _internalComputedValues
    }

    override fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return _externalComputedValues
    }

    override fun _transientId(): String {
        return _transientId
    }

    /**
     * Each validator captures this instance, so the constraint always checks the object that built
     * it. Copies build their own set from their own steps.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        Constraint.Internal.Custom(
            name = "EveryStepMustHaveAPathFromAStartEvent",
            codeSnippet = "fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)",
            validator = { fco, path ->
                EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)
            }
        )
       ,Constraint.Internal.Custom(
            name = "EveryStepMustHaveAPathToAnEndEvent",
            codeSnippet = "fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)",
            validator = { fco, path ->
                EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)
            }
        )
    )

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        
    )

    /**
     * Built once at construction from the constructor values, so currentValue is a snapshot. A
     * change only shows up through a new instance from copy() or a with* method. Pages 0 to 7
     * order the fields in both locations, and steps is hidden in the side location.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            currentValue = name,
            literalType = LiteralType.String
            ,constraints = setOf(
                Constraint.Internal.Required
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 0
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 0
                )
            )
        )
        ,"label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            currentValue = label,
            literalType = LiteralType.String
            ,constraints = setOf(
                Constraint.Internal.Required
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 1
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 1
                )
            )
        )
        ,"workflowAdminRole" to ModelObjectMetadata.Field.Reference(
            name = "workflowAdminRole",
            currentValue = workflowAdminRole,
            targetMetadataTypePath = "//role:roles[*]"
            ,constraints = setOf(
                Constraint.Internal.Reference
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 2
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 2
                )
            )
        )
        ,"generalProperties" to ModelObjectMetadata.Field.ObjectValue(
            name = "generalProperties",
            currentValue = generalProperties
            ,constraints = setOf(
                Constraint.Internal.Required
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 3
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 3
                )
            )
        )
        ,"retentionPolicy" to ModelObjectMetadata.Field.ObjectValue(
            name = "retentionPolicy",
            currentValue = retentionPolicy
            ,constraints = setOf(
                Constraint.Internal.Required
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 4
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 4
                )
            )
        )
        ,"notifications" to ModelObjectMetadata.Field.ObjectValue(
            name = "notifications",
            currentValue = notifications
            ,constraints = setOf(
                Constraint.Internal.Required
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 5
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 5
                )
            )
        )
        ,"rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
            name = "rootEntities",
            keyPropertyNames = "name",
            keyLabels = { -> _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
            objectTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
            currentValue = rootEntities
            ,constraints = setOf(
                Constraint.Internal.Required
                ,Constraint.Internal.DuplicateKey()
                ,Constraint.Internal.KeyPattern()
                ,Constraint.Internal.MinItems(1)
                ,Constraint.Internal.Custom(
                    name = "SemQLAliasMustBeUnique",
                    codeSnippet = "fco, path -> SemQLAliasMustBeUnique(fco, path).validate(this, \"rootEntities\", rootEntities)",
                    validator = { fco, path ->
                        SemQLAliasMustBeUnique(fco, path).validate(this, "rootEntities", rootEntities)
                    }
                )
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 6
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    page = 6
                )
            )
        )
        ,"steps" to ModelObjectMetadata.Field.ObjectCollection(
            name = "steps",
            keyPropertyNames = "name",
            keyLabels = null,
            objectTypes = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"),
            currentValue = steps
            ,constraints = setOf(
                Constraint.Internal.Required
                ,Constraint.Internal.DuplicateKey()
                ,Constraint.Internal.KeyPattern()
                ,Constraint.Internal.MinItems(1)
            )
            ,externalConstraints = emptySet()
            ,uiOptionsByLocation = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    page = 7
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    visible = false,
                    page = 7
                )
            )
        )
    )

    /**
     * Declared var only so _clone and the with* methods can carry this set over to the copy. The
     * single entry returns its input unchanged.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal {
                obj ->
            obj
        }
    )

    /**
     * The only external value, read lazily by the rootEntities keyLabels lambda, which expects an
     * Array<KeyLabel>. Until the EntityNamesSupplier provider runs, the empty initialValue means
     * no key labels.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
        "AeTJA" to ComputedValue.External(
            providerName = "EntityNamesSupplier",
            argumentProvider = {it -> it.let {
                // Wraps the input in a one-element list, e.g. x becomes [x].
                listOf(it)
            }},
            initialValue = arrayOf<KeyLabel>()
        )
    )

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    // Lookups of root entities and steps by their key
    @Transient
    private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

    /**
     * associateBy keeps the last step for a repeated name. The map is still built when names
     * repeat; the DuplicateKey constraint on steps is what reports them.
     */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /**
     * Location is matched case-insensitively, e.g. "MAIN" also gets the component. Any other
     * location gets null.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = when(location.lowercase()) {
        "main" -> ModelObjectMetadata.UIComponent(name = "WorkflowDefinitionComponent", properties = mapOf<String, Any>())

        else -> null
    }

    override fun _type(): String = "WorkflowDefinition"

    /**
     * copy() reruns every body initializer, so the clone gets a fresh _transientId and fields
     * metadata that point at the clone's values. The two computed-value vars are then reassigned
     * so the clone shares this instance's sets instead of the defaults.
     */
    override fun _clone(): WorkflowDefinition = copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * The name is trimmed, e.g. "  Approval " becomes "Approval". The label is not re-derived,
     * because copy passes the existing label and the labelify default only applies when no label
     * is given.
     */
    fun withName(name: String): WorkflowDefinition = this.copy(
        name = name.trim()
    ).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * The label is trimmed the same way and the name is left as is.
     */
    fun withLabel(label: String): WorkflowDefinition = this.copy(
        label = label.trim()
    ).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * The parameter is non-null, so this method cannot clear the role. copy(workflowAdminRole =
     * null) is the only way shown to do that.
     */
    fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<String>): WorkflowDefinition = this.copy(
        workflowAdminRole = workflowAdminRole
    ).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Null both when no role is set and when the reference holds a null value.
     */
    fun getWorkflowAdminRoleValueOrNull(): String? = workflowAdminRole?.value

    /**
     * Both limits default to 0 and the callback URL to null when absent from the input.
     */
    @Serializable
    data class GeneralProperties(
        val maxTasksPerUser: Int = 0,
        val maxTasksOverall: Int = 0,
        val statusUpdateCallbackUrl: String? = null,
        val attachmentMaxFileSize: Int = 10_000,
        val attachmentMaxFileCount: Int = 5,
        val attachmentMimeTypes: String? = "*"
    ): ModelObject() {

        /**
         * Not serialized and rebuilt by every copy() and every deserialization, so a clone or
         * with-copy never shares this id with its source.
         */
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> =
            emptySet()

        /**
         * Built from the constructor values, so each copy holds metadata for its own values. Size and
         * count are required with a minimum of 1; mime types has no constraints and may be null.
         * pathIndex orders the fields 0, 1, 2 in both "main" and "side".
         */
        @Transient
        private val _fieldsMetadata =
            mapOf(
                ::attachmentMaxFileSize.name to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = ::attachmentMaxFileSize.name,
                        value = attachmentMaxFileSize,
                        type = LiteralType.Integer,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                                Constraint.Internal.Min(1.0),
                            ),
                        emptySet(),
                        uiOptions =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 0),
                                "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 0),
                            ),
                    ),
                ::attachmentMaxFileCount.name to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = ::attachmentMaxFileCount.name,
                        value = attachmentMaxFileCount,
                        type = LiteralType.Integer,
                        constraints =
                            setOf(
                                Constraint.Internal.Required,
                                Constraint.Internal.Min(1.0),
                            ),
                        emptySet(),
                        uiOptions =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 1),
                                "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 1),
                            ),
                    ),
                ::attachmentMimeTypes.name to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = ::attachmentMimeTypes.name,
                        value = attachmentMimeTypes,
                        type = LiteralType.String,
                        constraints = emptySet(),
                        emptySet(),
                        uiOptions =
                            mapOf(
                                "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 2),
                                "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 2),
                            ),
                    ),
            )

        // Each computed value reads its field and yields that field's default.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> =
            setOf(
                ComputedValue.Internal { obj ->
                  (obj as GeneralProperties).run { attachmentMaxFileSize.let { 10000 } }
                },
                ComputedValue.Internal { obj ->
                  (obj as GeneralProperties).run { attachmentMaxFileCount.let { 5 } }
                },
                ComputedValue.Internal { obj ->
                  (obj as GeneralProperties).run { attachmentMimeTypes.let { "*" } }
                },
            )

        /**
         * Empty by default; only a reassignment carried over by _clone or a with-copy can make it
         * non-empty.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> =
            emptyMap()

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _internalComputedValues() = _internalComputedValues

        override fun _externalComputedValues() = _externalComputedValues

        override fun _transientId() = _transientId

        /**
         * No location gets a custom component.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type() = "WorkflowDefinition.GeneralProperties"

        /**
         * copy() reruns every property initializer, which resets both computed-value vars to their
         * defaults, so the apply block copies them back from the source instance.
         */
        override fun _clone() =
            copy().apply {
              this._externalComputedValues = this@GeneralProperties._externalComputedValues
              this._internalComputedValues = this@GeneralProperties._internalComputedValues
            }

        /**
         * Like _clone, this keeps the source's computed values, which copy() would otherwise reset.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
            copy(attachmentMaxFileSize = attachmentMaxFileSize).apply {
              this._externalComputedValues = this@GeneralProperties._externalComputedValues
              this._internalComputedValues = this@GeneralProperties._internalComputedValues
            }

        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
            copy(attachmentMaxFileCount = attachmentMaxFileCount).apply {
              this._externalComputedValues = this@GeneralProperties._externalComputedValues
              this._internalComputedValues = this@GeneralProperties._internalComputedValues
            }

        /**
         * The value is trimmed before storing, so " a " is kept as "a"; the non-null parameter means
         * this setter can never put null back.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
            copy(
                    attachmentMimeTypes = attachmentMimeTypes.trim(),
                )
                .apply {
                  this._externalComputedValues = this@GeneralProperties._externalComputedValues
                  this._internalComputedValues = this@GeneralProperties._internalComputedValues
                }
    }

    /**
     * All three settings are nullable and default to null, so an unset policy serializes with no
     * amount, unit or extra deletes.
     */
    @Serializable
    data class RetentionPolicy(
        val deleteCompletedWorkflowInstanceAfter: Long? = null,
        val deleteCompletedWorkflowInstanceAfterUnit: TimeUnit? = null,
        val extraCascadeDeletes: List<String>? = null,
        val retentionType: RetentionType = RetentionType.FOREVER,
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS
    ): ModelObject() {


        /**
         * Each instance, including every copy, draws a new random id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The retention type, then the duration and its unit, which are edited (and the duration
         * required and positive) only for a PERIOD retention.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "retentionType" to Field.EnumValue("retentionType", retentionType, "RetentionType", { RetentionType.values().toSet() },
                setOf(Required, Internal.EnumCandidates(RetentionType.values().toSet())), emptySet(),
                mapOf("main" to UIOptions(position = 0), "side" to UIOptions(position = 0))),
            "retentionDuration" to Field.LiteralValue("retentionDuration", retentionDuration, LiteralType.Integer,
                setOf(Internal.Custom("conditionallyRequired", "if (retentionType == RetentionType.PERIOD) it != null else true")
                    { _, _ -> if (retentionType == RetentionType.PERIOD) retentionDuration != null else true },
                    Internal.Custom("conditionallyPositive", "if (retentionType == RetentionType.PERIOD && it != null) it > 0 else true")
                    { _, _ -> if (retentionType == RetentionType.PERIOD && retentionDuration != null) retentionDuration > 0 else true }),
                emptySet(), mapOf("main" to UIOptions(null, retentionType == RetentionType.PERIOD, true, 1),
                    "side" to UIOptions(null, retentionType == RetentionType.PERIOD, true, 1))),
            "retentionTimeUnit" to Field.EnumValue("retentionTimeUnit", retentionTimeUnit, "RetentionTimeUnit",
                { RetentionTimeUnit.values().toSet() }, setOf(Required, Internal.EnumCandidates(RetentionTimeUnit.values().toSet())),
                emptySet(), mapOf("main" to UIOptions(null, retentionType == RetentionType.PERIOD, true, 2),
                    "side" to UIOptions(null, retentionType == RetentionType.PERIOD, true, 2))),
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

        // No custom UI component is given for any location.
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        // copy() resets both computed-value holders to their defaults, so the source's holders are
        // assigned back onto the new instance.
        override fun _clone(): RetentionPolicy = copy().also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Returns a new instance and leaves this one unchanged; the metadata is rebuilt for the
        // new type, and the computed values are carried over as in _clone().
        fun withRetentionType(retentionType: RetentionType): RetentionPolicy = copy(retentionType = retentionType).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Takes a non-null Int, so a duration cannot be cleared back to null through this method.
        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy = copy(retentionDuration = retentionDuration).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy = copy(retentionTimeUnit = retentionTimeUnit).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Qualified with the outer class name, since this type is nested in WorkflowDefinition.
        override fun _type(): String {
            return "WorkflowDefinition.RetentionPolicy"
        }

    }

    @Serializable
    data class WorkflowNotifications(
        val disableAllClearTaskEmailsWhenInitiatorReassignsOrDelegates: Boolean = false,
        val notifyAdminOnWorkflowDueDate: Boolean = false
    ): ModelObject() {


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

    /**
     * name, entityToAuthor and definitionOfGoodPath have no defaults, so input that lacks any of
     * them cannot be deserialized.
     */
    @Serializable
    @SerialName("WorkflowDefinition.DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = orDefault(name, ""),
        val displayCard: ModelObjectRef<Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ): ModelObject() {
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        override fun _transientId(): String {
            return _transientId
        }

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf(

        )

        /**
         * definitionOfGoodPath appears twice, once as StringListStringList and once as
         * StringListLevels. The second entry needs a different map key because keys in mapOf must
         * be unique; with the same key the first entry would be replaced.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                currentValue = name,
                literalType = LiteralType.String
                ,constraints = setOf(
                    Constraint.Internal.Required
                    ,Constraint.Internal.KeyPattern()
                )
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = 3,
                        page = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = 3,
                        page = 1
                    )
                )
            )
            ,"entity" to ModelObjectMetadata.Field.Reference(
                name = "entity",
                currentValue = entity,
                targetMetadataTypePath = "//mda:entities[*]"
                ,constraints = setOf(
                    Constraint.Internal.Reference
                )
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 1
                    )
                )
            )
            ,"semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
                name = "semQLAlias",
                currentValue = semQLAlias,
                literalType = LiteralType.String
                ,constraints = setOf(
                    Constraint.Internal.Required
                    ,Constraint.Internal.Pattern("[A-Za-z][A-Za-z0-9_]*")
                )
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 1
                    )
                )
            )
            ,"cardinality" to ModelObjectMetadata.Field.EnumValue(
                name = "cardinality",
                value = cardinality,
                enumName = "Cardinality", values = { Cardinality.values().toSet() }
                ,constraints = setOf(
                    Constraint.Internal.Required
                    ,Constraint.Internal.EnumCandidates(Cardinality.values().toSet())
                )
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = 3,
                        page = 1
                    )
                )
            )
            ,"displayCard" to ModelObjectMetadata.Field.Reference(
                name = "displayCard",
                currentValue = displayCard,
                targetMetadataTypePath = "//mda:entities[name=.entity.name].cards[*]"
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = 3,
                        page = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = 3,
                        page = 1
                    )
                )
            )
            ,"childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities", key = "roleName",
                // Key labels are taken from the external computed value registered under "AeTJA"
                keyCandidates = { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
                types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), value = childEntities,
                constraints = setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern())
                ,uiOptionsByLocation = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 0
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        sizeInGridColumns = -1,
                        page = 0
                    )
                )
            )
        )

        /**
         * Empty, but var so _clone can carry the set over to the copy.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(

        )

        /**
         * The role names of the references into the root entity, as the childEntities' key labels;
         * var for the same reason as the internal set.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            "AeTJA" to ComputedValue.External(providerName = "RoleNamesSupplier", argumentProvider = { listOf(it) },
                initialValue = arrayOf<KeyLabel>())
        )

        /**
         * Regenerated on every construction and copy, like the workflow's id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Case-insensitive, as in the enclosing workflow. Only "main" gets a component.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = when(location.lowercase()) {
            "main" -> ModelObjectMetadata.UIComponent(name = "DataAuthoringRootEntityComponent", properties = mapOf<String, Any>())

            else -> null
        }

        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * Same rule as the workflow's _clone: the computed values are shared and the metadata and
         * id are rebuilt.
         */
        override fun _clone(): DataAuthoringRootEntityDefinition = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }


        /**
         * associateBy keeps the last child on a duplicate roleName, so with two children keyed "a"
         * only the second is reachable here. The map is built once per instance and is not
         * serialized.
         */
        @Transient
        val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        /**
         * The name is trimmed before copying, so the semQLAlias default and the "name" field
         * metadata of the copy see the trimmed value. An explicit semQLAlias is carried over
         * unchanged.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * As in _clone, the computed-value sets of this instance are reassigned to the copy after
         * the copy is built.
         */
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun getEntityValueOrNull(): Any? {
            return entity.value
        }

        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            // copy() only carries constructor properties, so the transient computed values are
            // copied over by hand. Without this, the copy would start with empty sets. The same
            // pattern appears in every with* method.
            return copy(cardinality = cardinality)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            // The alias is trimmed, so " Cust " is stored as "Cust".
            return copy(semQLAlias = semQLAlias.trim())
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withDisplayCard(displayCard: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition {
            return copy(displayCard = displayCard)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun getDisplayCardValueOrNull(): Any? {
            return displayCard?.value
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList())
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            // Replaces every child whose roleName matches; if none matches, the list stays the
            // same and the item is not added. Use withNewChildEntitiesItem to append.
            val copiedList = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }
            val copied = copy(childEntities = copiedList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // Role names must stay unique, because childEntitiesByKey keys on them and associateBy
            // keeps only the last duplicate.
            if (childEntities.any { it.roleName == roleName}) error("Object with key 'roleName' already exists in this collection")
            val copiedList = childEntities +
            (
                when (type) {
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                        DataAuthoringChildEntityDefinition(roleName=roleName)
                    }
                    else -> {error("$type: unexpected type for childEntities")}
                }
            )
            val copied = copy(childEntities = copiedList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            // Removes every child with this roleName. An unknown name yields an equal list, not an
            // error.
            val newChildEntitiesList = childEntities.filter { it.roleName != roleName }
            val copied = copy(childEntities = newChildEntitiesList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            // Looks up the map built when this instance was constructed. Every copy rebuilds it
            // from its own list, so it stays in step with childEntities.
            return childEntitiesByKey[roleName]
        }

        companion object
    }

    /**
     * Sealed, so every step kind is declared in this package and module. The steps field's
     * objectTypes list names the kinds the editor can create.
     */
    @Serializable
    sealed class Step: ModelObject() {
        abstract val name: String

        abstract fun withName(name: String): Step

        abstract val position: Point

        abstract fun withPosition(position: Point): Step
    }

    /**
     * Throws UninitializedPropertyAccessException if _internalComputedValues was never assigned.
     */
    val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues

    val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues

    fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition {
        val result = copy(generalProperties = generalProperties)
        // copy() passes only constructor parameters, so the lateinit computed values start
        // uninitialized on the copy and must be reassigned, or reading them would throw. Every
        // with* method below repeats this step for the same reason.
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition {
        val result = copy(retentionPolicy = retentionPolicy)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun withNotifications(notifications: WorkflowNotifications): WorkflowDefinition {
        val result = copy(notifications = notifications)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition {
        val result = copy(rootEntities = rootEntities)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition {
        val result = copy(rootEntities = rootEntities.toList())
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    /**
     * Returns a new array on each call, so writes to it never reach rootEntities.
     */
    val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
        get() = rootEntities.toTypedArray()

    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition {
        // Replaces every entry whose name matches. If no name matches, the list comes back
        // unchanged and nothing is added.
        val result = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

        fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
            // A duplicate name fails with IllegalStateException before any type is checked.
            check(rootEntities.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            // The type string must match exactly. Any other value fails with IllegalStateException.
            val entry = when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
        name
    )
                else -> error("$type: unexpected type for rootEntities")
            }
            // The new entry is appended, so existing order is kept.
            val result = copy(rootEntities = rootEntities + entry)
            result._externalComputedValues = _externalComputedValues
            result._internalComputedValues = _internalComputedValues
            return result
        }

    fun withoutRootEntitiesItem(name: String): WorkflowDefinition {
        // Removes every entry with that name. An unknown name leaves the list unchanged.
        val result = copy(rootEntities = rootEntities.filter { it.name != name })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    /**
     * Returns null for an unknown name.
     */
    fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? {
        return rootEntitiesByKey[name]
    }

    fun withSteps(steps: List<Step>): WorkflowDefinition {
        val result = copy(steps = steps)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun withStepsArray(steps: Array<Step>): WorkflowDefinition {
        val result = copy(steps = steps.toList())
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    val stepsArray: Array<Step>
        get() = steps.toTypedArray()

    fun withStepsItem(stepsItem: Step): WorkflowDefinition {
        // Same matching as withRootEntitiesItem: all steps with that name are replaced, and none
        // is added if no name matches.
        val result = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

        fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
            // Names must be unique across all step kinds, not just within one type.
            check(steps.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            val entry = when (type) {
                "WorkflowDefinition.ParallelBlock" -> ParallelBlock(
        name
    )
                "WorkflowDefinition.EndEvent" -> EndEvent(
        name
    )
                "WorkflowDefinition.StartEvent" -> StartEvent(
        name
    )
                "WorkflowDefinition.Router" -> Router(
        name
    )
                "WorkflowDefinition.Automation" -> Automation(
        name
    )
                "WorkflowDefinition.UserTask" -> UserTask(
        name
    )
                else -> error("$type: unexpected type for steps")
            }
            val result = copy(steps = steps + entry)
            result._externalComputedValues = _externalComputedValues
            result._internalComputedValues = _internalComputedValues
            return result
        }

    fun withoutStepsItem(name: String): WorkflowDefinition {
        val result = copy(steps = steps.filter { it.name != name })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }

    fun getStepsItem(name: String): Step? {
        return stepsByKey[name]
    }


    /**
     * Written under the "x-spec-version" key; when input lacks that key, deserialization falls back
     * to Version.CURRENT.
     */
    val specVersion: Version get() = _specVersion

    /**
     * The computed label is always name.labelify(), whatever label was stored. The cast throws if
     * the value is applied to another ModelObject type.
     */
    init {
      // The label is computed from the workflow name and depends on no other object.
      _internalComputedValues = setOf(
        ComputedValue.Internal(
          property = "label",
          compute = { obj: ModelObject -> (obj as WorkflowDefinition).run { label; name.labelify() } },
          dependencies = { (it as WorkflowDefinition).run { emptyList<Any>() } },
        ),
      )
    }



    /**
     * A workflow task configured entirely through its constructor properties. Every with... method
     * returns a new instance and leaves this one unchanged. copy() only carries constructor
     * properties, so each method reassigns both computed-value fields from this object; without
     * that step the copy would lose them.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        @EditionVisible
        override val name: String = "",
        @EditionVisible
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        @EditionVisible
        val type: AutomationType? = null,
        @EditionVisible
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        @EditionVisible
        @EditionExpression
        val conditionForDeletion: String? = null,
        @EditionVisible
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        @EditionVisible
        @EditionExpression
        val deleteAuthorExpression: String? = null,
        @EditionVisible
        val integrationJob: ModelObjectRef<Any>? = null,
        @EditionVisible
        @EditionExpression
        val submitUserExpression: String? = null,
        @EditionVisible
        val application: ModelObjectRef<Any>? = null,
        @EditionVisible
        @EditionExpression
        val replyTo: String? = null,
        @EditionVisible
        @EditionExpression
        val senderName: String? = null,
        @EditionVisible
        @EditionNested(min = 1)
        val to: List<EmailRecipientSource> = emptyList(),
        @EditionVisible
        val recipientMaxCount: Int = 1000.orDefault(0),
        @EditionVisible
        val customParameters: List<EmailCustomParameter> = emptyList(),
        @EditionVisible
        @EditionExpression
        val subject: String? = null,
        @EditionVisible
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        @EditionVisible
        @EditionExpression(untrimmable = true, editor = ExpressionEditor.TEXT)
        val body: String? = null,
        @EditionVisible
        val failOnError: Boolean = true.orDefault(false),

        @EditionVisible
        @EditionNested
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        @EditionVisible
        @EditionOption(
            dynamic = true,
            depends = ["application"]
        )
        val databaseProcedureName : String? = null,
        @EditionVisible
        val databaseProcedureArguments : List<DatabaseProcedureArgument> = emptyList(),
        @EditionVisible
        @EditionInline
        val transition: AutomationTransition = AutomationTransition()
    ) : Task() {
        // Type tag for this nested class; it is not the same string as the serial name
        // "Automation".
        override fun _type() = "WorkflowDefinition.Automation"

        // Each copy keeps the computed values of the original object.
        override fun _clone(): Automation = copy().apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Label defaults from the name only at construction, so copy keeps the old label here and
        // renaming never relabels. The name is trimmed before it is stored.
        override fun withName(name: String): Automation = copy(name = name.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The label is trimmed, but unlike the default it is not derived from the name.
        override fun withLabel(label: String): Automation = copy(label = label.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The icon is trimmed; a non-null argument is required, so this method cannot clear the
        // icon back to null.
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        // Setters for references and enums store the argument as given, with no trimming.
        fun withType(type: AutomationType): Automation = copy(type = type).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withRootEntity(rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>): Automation = copy(rootEntity = rootEntity).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no root entity reference is set; otherwise it reads the reference's
        // value.
        fun getRootEntityValueOrNull(): DataAuthoringRootEntityDefinition? = rootEntity?.value
        // Expression values are stored untrimmed, so surrounding whitespace in an expression is
        // kept.
        fun withConditionForDeletion(conditionForDeletion: String): Automation = copy(conditionForDeletion = conditionForDeletion).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withDeleteType(deleteType: DeleteType): Automation = copy(deleteType = deleteType).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation = copy(deleteAuthorExpression = deleteAuthorExpression).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation = copy(integrationJob = integrationJob).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no integration job reference is set.
        fun getIntegrationJobValueOrNull(): Any? = integrationJob?.value
        fun withSubmitUserExpression(submitUserExpression: String): Automation = copy(submitUserExpression = submitUserExpression).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        fun withApplication(application: ModelObjectRef<Any>): Automation = copy(application = application).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no application reference is set.
        fun getApplicationValueOrNull(): Any? = application?.value
        // Unlike the expression setters, reply-to and sender name are trimmed, e.g. "  ops  " is
        // stored as "ops".
        fun withReplyTo(replyTo: String): Automation = copy(replyTo = replyTo.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withSenderName(senderName: String): Automation = copy(senderName = senderName.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withTo(to: List<EmailRecipientSource>): Automation = copy(to = to).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The array is converted to a list, so later writes to the array do not reach this object.
        fun withToArray(to: Array<EmailRecipientSource>): Automation = copy(to = to.toList()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Each call builds a new array from the list, so writing to it leaves the recipients
        // unchanged.
        fun getToArray() : Array<EmailRecipientSource> = to.toTypedArray()


        /**
         * A fresh random id for each instance, never serialized, so it differs after every load and
         * cannot identify a task across reads.
         */
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()
        override fun _transientId() = _transientId
        override fun _constraints() = _constraints
        override fun _externalConstraints() = _externalConstraints
        override fun _fieldsMetadata() = _fieldsMetadata
        override fun _internalComputedValues() = _internalComputedValues
        override fun _externalComputedValues() = _externalComputedValues

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The fields as the model's tree reads them: the name keys the step, references are resolved.
         * Each conditionallyRequired rule delegates to the rule of init() that checks the same field;
         * each field is shown for the automation types that use it, in the order of position.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to Field.LiteralValue("name", name, LiteralType.String, setOf(Required), emptySet(), ui(0)),
            "label" to Field.LiteralValue("label", label, LiteralType.String, setOf(Required), emptySet(), ui(1)),
            "icon" to Field.LiteralValue("icon", icon, LiteralType.String, emptySet(), emptySet(),
                ui(2, component = UIComponent("ImageUrlFieldComponent", emptyMap()))),
            "position" to Field.ObjectValue("position", position, setOf(Required), emptySet(), ui(23)),
            "type" to Field.EnumValue("type", type, "AutomationType", { AutomationType.values().toSet() },
                setOf(Internal.EnumCandidates(AutomationType.values().toSet()),
                    Internal.Custom("conditionallyRequired", "type != null") { fco, path -> typeIsSet(fco, path) }),
                emptySet(), ui(3)),
            "rootEntity" to Field.Reference("rootEntity", rootEntity, "/rootEntities[*]",
                setOf(Internal.Reference,
                    Internal.Custom("conditionallyRequired", "if (type == AutomationType.DELETE) it?.isSet() ?: false else true")
                        { fco, path -> rootEntityIsSet(fco, path) }),
                setOf(External.Custom("RootEntityMustHaveDeleteEnabled", emptyMap())),
                ui(4, type == AutomationType.DELETE)),
            "conditionForDeletion" to Field.LiteralValue("conditionForDeletion", conditionForDeletion, LiteralType.String, emptySet(),
                setOf(External.Custom("SemQLConditionMustBeValid", mapOf(
                    "model" to { "DATA_ACCESS" }, "view" to { entityView(rootEntity, "SA4LK") }, "onlyProcedures" to { "false" }))),
                ui(5, type == AutomationType.DELETE, UIComponent("SemQLConditionFieldComponent", mapOf(
                    "model" to { "DATA_ACCESS" }, "view" to { entityView(rootEntity, "SA4LK") }, "onlyProcedures" to { "false" })))),
            "deleteType" to Field.EnumValue("deleteType", deleteType, "DeleteType", { DeleteType.values().toSet() },
                setOf(Required, Internal.EnumCandidates(DeleteType.values().toSet())), emptySet(), ui(6, type == AutomationType.DELETE)),
            "deleteAuthorExpression" to Field.LiteralValue("deleteAuthorExpression", deleteAuthorExpression, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired", "type != AutomationType.DELETE || !it.isNullOrBlank()")
                    { fco, path -> deleteAuthorExpressionIsSet(fco, path) }),
                setOf(External.Custom("SemQLExpressionMustBeValid", STEP_INSTANCE_SEMQL)),
                ui(7, type == AutomationType.DELETE, UIComponent("SemQLExpressionFieldComponent", STEP_INSTANCE_SEMQL))),
            "integrationJob" to Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]", setOf(Internal.Reference),
                emptySet(), ui(8, type == AutomationType.SUBMIT)),
            "submitUserExpression" to Field.LiteralValue("submitUserExpression", submitUserExpression, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired", "type != AutomationType.SUBMIT || !it.isNullOrBlank()")
                    { fco, path -> submitUserExpressionIsSet(fco, path) }),
                setOf(External.Custom("SemQLExpressionMustBeValid", STEP_INSTANCE_SEMQL)),
                ui(9, type == AutomationType.SUBMIT, UIComponent("SemQLExpressionFieldComponent", STEP_INSTANCE_SEMQL))),
            "application" to Field.Reference("application", application, "//mda:applications[*]",
                setOf(Internal.Reference, Internal.Custom("conditionallyRequired",
                    "if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED) it?.isSet() ?: false else true")
                    { fco, path -> applicationIsSet(fco, path) }),
                emptySet(), ui(10, type == AutomationType.EMAIL)),
            "replyTo" to Field.LiteralValue("replyTo", replyTo, LiteralType.String,
                setOf(Internal.Pattern("""^[a-zA-Z0-9.!#${'$'}%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*${'$'}""")),
                emptySet(), ui(11, type == AutomationType.EMAIL)),
            "senderName" to Field.LiteralValue("senderName", senderName, LiteralType.String, emptySet(), emptySet(),
                ui(12, type == AutomationType.EMAIL)),
            "to" to Field.ObjectCollection("to", "name", null, listOf("WorkflowDefinition.EmailRecipientSource"), to,
                setOf(Required, Internal.DuplicateKey(), Internal.KeyPattern(), Internal.Custom("conditionallyRequired",
                    "type != AutomationType.EMAIL || it.isNotEmpty()") { fco, path -> recipientsAreSet(fco, path) }),
                emptySet(), ui(13, type == AutomationType.EMAIL)),
            "recipientMaxCount" to Field.LiteralValue("recipientMaxCount", recipientMaxCount, LiteralType.Integer,
                setOf(Required, Internal.Min(1.0)), emptySet(), ui(14, type == AutomationType.EMAIL)),
            "customParameters" to Field.ObjectCollection("customParameters", "name", null,
                listOf("WorkflowDefinition.EmailCustomParameter"), customParameters,
                setOf(Required, Internal.DuplicateKey(), Internal.KeyPattern()), emptySet(), ui(15, type == AutomationType.EMAIL)),
            "subject" to Field.LiteralValue("subject", subject, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired", "type != AutomationType.EMAIL || !it.isNullOrBlank()")
                    { fco, path -> subjectIsSet(fco, path) },
                    Internal.Custom("EmailSectionMustNotContainUnknownParameters",
                        "fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, \"subject\", subject)")
                        { fco, path -> subjectHasNoUnknownParameters(fco, path) },
                    Internal.Custom("EmailSectionMustNotContainDatasetParameters",
                        "fco, path -> EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, \"subject\", subject)")
                        { fco, path -> subjectHasNoDatasetParameters(fco, path) }),
                emptySet(), ui(19, type == AutomationType.EMAIL, UIComponent("EmailFieldComponent", mapOf(
                    "emailSection" to { "SUBJECT" }, "customParameters" to { customParameters.toTypedArray() })))),
            "contentType" to Field.EnumValue("contentType", contentType, "EmailContentType", { EmailContentType.values().toSet() },
                setOf(Required, Internal.EnumCandidates(EmailContentType.values().toSet())), emptySet(),
                ui(20, type == AutomationType.EMAIL)),
            "body" to Field.LiteralValue("body", body, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired", "type != AutomationType.EMAIL || !it.isNullOrBlank()")
                    { fco, path -> bodyIsSet(fco, path) },
                    Internal.Custom("EmailSectionMustNotContainUnknownParameters",
                        "fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, \"body\", body)")
                        { fco, path -> bodyHasNoUnknownParameters(fco, path) }),
                emptySet(), ui(21, type == AutomationType.EMAIL, UIComponent("EmailFieldComponent", mapOf(
                    "emailSection" to { "BODY" }, "customParameters" to { customParameters.toTypedArray() })))),
            "failOnError" to Field.LiteralValue("failOnError", failOnError, LiteralType.Boolean, setOf(Required), emptySet(),
                ui(22, type == AutomationType.EMAIL)),
            "workflowMetadataChanges" to Field.ObjectCollection("workflowMetadataChanges", "name",
                { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
                listOf("WorkflowDefinition.WorkflowMetadataChange"), workflowMetadataChanges,
                setOf(Required, Internal.DuplicateKey(), Internal.KeyPattern(), Internal.Custom("conditionallyRequired",
                    "type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()") { fco, path -> workflowMetadataChangesAreSet(fco, path) }),
                emptySet(), ui(16, type == AutomationType.SET_WORKFLOW_METADATA)),
            "databaseProcedureName" to Field.LiteralValue("databaseProcedureName", databaseProcedureName, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired",
                    "type != AutomationType.CALL_DATABASE_PROCEDURE || it != NONE_KEY_LABEL_VALUE") { fco, path -> databaseProcedureIsSet(fco, path) }),
                emptySet(), ui(17, type == AutomationType.CALL_DATABASE_PROCEDURE, UIComponent("SelectFieldComponent", mapOf(
                    "required" to { "false" }, "options" to { _externalComputedValue("OGyoZ").get() })))),
            "databaseProcedureArguments" to Field.ObjectCollection("databaseProcedureArguments", "name",
                { _externalComputedValue("qsVjC").get() as Array<KeyLabel> },
                listOf("WorkflowDefinition.DatabaseProcedureArgument"), databaseProcedureArguments,
                setOf(Required, Internal.DuplicateKey(), Internal.KeyPattern()),
                setOf(External.Custom("AllDatabaseProcedureArgumentsMustBeDefined", emptyMap()),
                    External.Custom("AllDatabaseProcedureArgumentsMustExist", emptyMap())),
                ui(18, type == AutomationType.CALL_DATABASE_PROCEDURE)),
            "transition" to Field.ObjectValue("transition", transition, setOf(Required), emptySet(), ui(24)),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * "AeTJA" gives the key labels of workflowMetadataChanges, "OGyoZ" the options of the
         * databaseProcedureName select, "qsVjC" the key labels of databaseProcedureArguments. The
         * first two suppliers take no argument, the last one the automation.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            "AeTJA" to ComputedValue.External(providerName = "WorkflowMetadataNamesSupplier", argumentProvider = { emptyList() },
                initialValue = emptyArray<KeyLabel>()),
            "OGyoZ" to ComputedValue.External(providerName = "DatabaseProcedureNameSupplier", argumentProvider = { emptyList() },
                initialValue = emptyArray<KeyLabel>()),
            "qsVjC" to ComputedValue.External(providerName = "DatabaseProcedureArgumentNamesSupplier", argumentProvider = { listOf(it) },
                initialValue = emptyArray<KeyLabel>()),
        )

        /**
         * Built once from the list at construction and, being transient, rebuilt on deserialization.
         * If two recipients share a key, the later one wins.
         */
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        /**
         * Keyed by key; a duplicate key keeps the last parameter in the list.
         */
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        /**
         * Keyed by key; a duplicate key keeps the last change in the list.
         */
        @Transient
        private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> =
          workflowMetadataChanges.associateBy { it.name }

        /**
         * Keyed by key; a duplicate key keeps the last argument in the list.
         */
        @Transient
        private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> =
          databaseProcedureArguments.associateBy { it.name }

        // Returns null for a name that is not present. The map is built once at construction. If
        // names repeat, which DuplicateKey reports but does not prevent, associateBy keeps the
        // last element with that name.
        fun getTo(key: String): EmailRecipientSource? {
            return toByKey[key]
        }

        fun getCustomParameters(key: String): EmailCustomParameter? {
            return customParametersByKey[key]
        }

        fun getWorkflowMetadataChanges(key: String): WorkflowMetadataChange? {
            return workflowMetadataChangesByKey[key]
        }

        fun getDatabaseProcedureArguments(key: String): DatabaseProcedureArgument? {
            return databaseProcedureArgumentsByKey[key]
        }

        // Only replaces an entry whose name matches. If no entry matches, the copy has the same
        // list and nothing is added.
        fun withToItem(toItem: EmailRecipientSource): Automation =
            copy(to = to.map { if (it.name == toItem.name) toItem else it }).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewToItem(
            type: String,
            name: String,
        ): Automation {
            // Names act as keys within each collection. A duplicate name throws
            // IllegalStateException before any copy is made, so this instance is left unchanged.
            check(to.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            // Only one type string is accepted. Any other value fails through error() after the
            // duplicate check has passed.
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name))
                else -> error("$type: unexpected type for to")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        // Removing a name that is absent returns a copy with an equal list rather than failing.
        fun withoutToItem(name: String): Automation =
            copy(to = to.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }

        // Reads the map built at construction. Returns null when no entry has this name.
        fun getToItem(name: String): EmailRecipientSource? = toByKey[name]

        // Any Int is stored as given, including zero and negative values.
        fun withRecipientMaxCount(recipientMaxCount: Int): Automation =
            copy(recipientMaxCount = recipientMaxCount).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation =
            copy(customParameters = customParameters).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        // The array is copied into a list, so later writes to the array do not reach this object.
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation =
            copy(customParameters = customParameters.toList()).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        // Builds a fresh array on each call. Writing into it does not change this object.
        fun getCustomParametersArray(): Array<EmailCustomParameter> = customParameters.toTypedArray()

        fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation =
            copy(
                customParameters =
                    customParameters.map {
                        // Elements are matched by name. While names stay unique, at most one
                        // element is replaced.
                        if (it.name == customParametersItem.name) {
                            customParametersItem
                        } else {
                            it
                        }
                    },
            ).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewCustomParametersItem(
            type: String,
            name: String,
        ): Automation {
            // Same key rule as for `to`. The check runs before the type string is examined.
            check(customParameters.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> copy(customParameters = customParameters + EmailCustomParameter(name))
                else -> error("$type: unexpected type for customParameters")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun withoutCustomParametersItem(name: String): Automation =
            copy(customParameters = customParameters.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }

        fun getCustomParametersItem(name: String): EmailCustomParameter? = customParametersByKey[name]

        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges.toList()).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun getWorkflowMetadataChangesArray(): Array<WorkflowMetadataChange> = workflowMetadataChanges.toTypedArray()

        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange): Automation =
            copy(
                workflowMetadataChanges =
                    workflowMetadataChanges.map {
                        if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it
                    },
            ).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewWorkflowMetadataChangesItem(
            type: String,
            name: String,
        ): Automation {
            // Same key rule as for `to`. The check runs before the type string is examined.
            check(workflowMetadataChanges.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" ->
                    copy(workflowMetadataChanges = workflowMetadataChanges + WorkflowMetadataChange(name))
                else -> error("$type: unexpected type for workflowMetadataChanges")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun withoutWorkflowMetadataChangesItem(name: String): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }

        fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? {
            return workflowMetadataChangesByKey[name]
        }

        // Surrounding whitespace is removed, e.g. "  proc_a " is stored as "proc_a". A blank name
        // becomes the empty string, not null.
        fun withDatabaseProcedureName(databaseProcedureName: String): Automation {
            val copy = copy(
                databaseProcedureName = databaseProcedureName.trim()
            )
            // Carry the computed values over, since copy() left them at their empty defaults;
            // every with method repeats this pair of assignments.
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // toList copies the array, so later writes to it do not reach the automation.
        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments.toList()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // toTypedArray returns a new array, so writing into it leaves this automation unchanged.
        fun getDatabaseProcedureArgumentsArray(): Array<DatabaseProcedureArgument> {
            return databaseProcedureArguments.toTypedArray()
        }

        // Replaces every argument whose name matches and keeps the list order. If no name matches,
        // the result holds the same arguments and the item is not added.
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation {
            val destination = mutableListOf<DatabaseProcedureArgument>()
            for (element in databaseProcedureArguments) {
                if (element.name == databaseProcedureArgumentsItem.name) {
                    destination.add(databaseProcedureArgumentsItem)
                } else {
                    destination.add(element)
                }
            }
            val copy = copy(
                databaseProcedureArguments = destination
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withNewDatabaseProcedureArgumentsItem(type: String, name: String): Automation {
            // Names act as keys, so adding a duplicate name fails with IllegalStateException
            // before the type is checked.
            if (databaseProcedureArguments.firstOrNull { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            // Only this exact type string is accepted and anything else throws. The new argument
            // goes at the end of the list.
            return when (type) {
                "WorkflowDefinition.DatabaseProcedureArgument" -> {
                    val databaseProcedureArgumentsItem = DatabaseProcedureArgument(
                        name = name
                    )

                    val copy = copy(
                        databaseProcedureArguments = databaseProcedureArguments + databaseProcedureArgumentsItem
                    )
                    copy._externalComputedValues = _externalComputedValues
                    copy._internalComputedValues = _internalComputedValues
                    copy
                }

                else -> error("$type: unexpected type for databaseProcedureArguments")

            }
        }

        // Drops every argument with this name. An absent name returns a copy with the same
        // arguments, not an error.
        fun withoutDatabaseProcedureArgumentsItem(name: String): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments.filterNot { it.name == name }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun getDatabaseProcedureArgumentsItem(name: String): DatabaseProcedureArgument? {
            return databaseProcedureArgumentsByKey[name]
        }

        // Trimmed like the procedure name; withBody trims the same way.
        fun withSubject(subject: String): Automation {
            val copy = copy(
                subject = subject.trim()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withContentType(contentType: EmailContentType): Automation {
            val copy = copy(
                contentType = contentType
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withBody(body: String): Automation {
            val copy = copy(
                body = body.trim()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withFailOnError(failOnError: Boolean): Automation {
            val copy = copy(
                failOnError = failOnError
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withPosition(position: Point): Automation {
            val copy = copy(
                position = position
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withTransition(transition: AutomationTransition): Automation {
            val copy = copy(
                transition = transition
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        /**
         * Every rule casts its argument to Automation, so passing any other ModelObject throws
         * ClassCastException.
         */
        companion object {
            /** The SemQL of the delete author and submit user expressions: over the workflow's step instance. */
            private val STEP_INSTANCE_SEMQL: Map<String, () -> Any> =
                mapOf("model" to { "WORKFLOW" }, "view" to { "StepInstance" }, "onlyProcedures" to { "false" })

            /** The same options in the main and side editors: at this position, shown when visible. */
            private fun ui(position: Int, visible: Boolean = true, component: UIComponent? = null): Map<String, UIOptions> =
                mapOf("main" to UIOptions(component, true, visible, position), "side" to UIOptions(component, true, visible, position))

            // Per-property rules of the automation, mostly keyed on its type.
            private val initLambda303 = fun(obj: ModelObject): Any { val it = (obj as Automation).to; return (obj).type == AutomationType.EMAIL }
            // This holds for any type other than EMAIL. For EMAIL, it needs at least one recipient
            // source.
            private val initLambda305 = fun(obj: ModelObject): Any { val it = (obj as Automation).to; return (obj).type != AutomationType.EMAIL || it.isNotEmpty() }
            private val initLambda307 = fun(obj: ModelObject): Any { val it = (obj as Automation).recipientMaxCount; return (obj).type == AutomationType.EMAIL }
            // Returns the fixed value 1000 whatever the object holds.
            private val initLambda309 = fun(obj: ModelObject): Any { val it = (obj as Automation).recipientMaxCount; return 1000 }
            private val initLambda311 = fun(obj: ModelObject): Any { val it = (obj as Automation).customParameters; return (obj).type == AutomationType.EMAIL }
            // The subject and body rules return the current customParameters as an array, so
            // adding a parameter changes what both accept.
            private val initLambda313 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).customParameters.toTypedArray() }
            private val initLambda315 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).type == AutomationType.EMAIL }
            // With EMAIL, a null, empty or whitespace-only subject fails this rule.
            private val initLambda317 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).type != AutomationType.EMAIL || !it.isNullOrBlank() }
            private val initLambda319 = fun(obj: ModelObject): Any { val it = (obj as Automation).contentType; return (obj).type == AutomationType.EMAIL }
            private val initLambda321 = fun(obj: ModelObject): Any { val it = (obj as Automation).contentType; return EmailContentType.HTML_PREFORMATTED }
            private val initLambda323 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).customParameters.toTypedArray() }
            private val initLambda325 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).type == AutomationType.EMAIL }
            // With EMAIL, a null, empty or whitespace-only body fails this rule.
            private val initLambda327 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).type != AutomationType.EMAIL || !it.isNullOrBlank() }
            private val initLambda329 = fun(obj: ModelObject): Any { val it = (obj as Automation).failOnError; return (obj).type == AutomationType.EMAIL }
            // Returns true regardless of the current failOnError value.
            private val initLambda331 = fun(obj: ModelObject): Any { val it = (obj as Automation).failOnError; return true }
            private val initLambda333 = fun(obj: ModelObject): Any { val it = (obj as Automation).workflowMetadataChanges; return (obj).type == AutomationType.SET_WORKFLOW_METADATA }
            // For SET_WORKFLOW_METADATA, at least one change is required. An empty list passes for
            // any other type.
            private val initLambda335 = fun(obj: ModelObject): Any { val it = (obj as Automation).workflowMetadataChanges; return (obj).type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty() }
            private val initLambda337 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureName; return (obj).type == AutomationType.CALL_DATABASE_PROCEDURE }
            private val initLambda339 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureName; return (obj).type != AutomationType.CALL_DATABASE_PROCEDURE || it != "__NONE__" }
            private val initLambda341 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureArguments; return (obj).type == AutomationType.CALL_DATABASE_PROCEDURE }
            private val initLambda343 = fun(it: ModelObject): List<Any> { it as Automation; return emptyList() }
            private val initLambda345 = fun(it: ModelObject): List<Any> { it as Automation; return emptyList() }
            // Returns a one-element list that holds the object itself.
            private val initLambda347 = fun(it: ModelObject): List<Any> { return listOf(it as Automation) }
            // Serializers of the properties.
            private val childSerializersAnonymous = fun(): KSerializer<*> { return serializer<AutomationType>() }
            // The contextual serializer falls back to
            // DataAuthoringRootEntityDefinition.serializer() when the module registers none.
            private val childSerializers352 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(DataAuthoringRootEntityDefinition::class, DataAuthoringRootEntityDefinition.serializer(), emptyArray())) }
            private val childSerializers353 = fun(): KSerializer<*> { return serializer<DeleteType>() }
            // With a null fallback, a serializer for the target must be registered in the
            // serializers module, or serialization fails at runtime.
            private val childSerializers354 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(Any::class, null, emptyArray())) }
            private val childSerializers355 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(Any::class, null, emptyArray())) }
            private val childSerializers356 = fun(): KSerializer<*> { return ListSerializer<EmailRecipientSource>(EmailRecipientSource.serializer()) }
            private val childSerializers357 = fun(): KSerializer<*> { return ListSerializer<EmailCustomParameter>(EmailCustomParameter.serializer()) }
            private val childSerializers358 = fun(): KSerializer<*> { return serializer<EmailContentType>() }
            private val childSerializers359 = fun(): KSerializer<*> { return ListSerializer<WorkflowMetadataChange>(WorkflowMetadataChange.serializer()) }
            private val childSerializers360 = fun(): KSerializer<*> { return ListSerializer<DatabaseProcedureArgument>(DatabaseProcedureArgument.serializer()) }
        }



        /**
         * Each entry casts its argument to Automation, so passing any other ModelObject throws
         * ClassCastException.
         */
        fun internalComputedValues(): List<(ModelObject) -> Any> {
            return listOf(
                ::customParametersArray,
                ::bodyVisible,
                ::bodyValid,
                ::failOnErrorVisible,
                ::failOnErrorEnabled,
                ::workflowMetadataChangesVisible,
                ::workflowMetadataChangesValid,
                ::databaseProcedureNameVisible,
                ::databaseProcedureNameValid,
                ::databaseProcedureArgumentsVisible
            )
        }

        /**
         * Three producers, in order: two that yield nothing and one that yields the automation.
         */
        fun externalComputedValues(): List<(ModelObject) -> List<Any>> {
            return listOf(
                ::firstEmptyExternalValues,
                ::secondEmptyExternalValues,
                ::selfExternalValues
            )
        }

        /**
         * Exposes the custom parameters as an array; an empty list gives an empty array.
         */
        private fun customParametersArray(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.customParameters.toTypedArray()
        }

        /**
         * Body, fail-on-error, application, reply-to and sender name are shown only for EMAIL.
         */
        private fun bodyVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.type == AutomationType.EMAIL
        }

        /**
         * Only EMAIL needs a body; a null or blank body is invalid for EMAIL and ignored for other
         * types.
         */
        private fun bodyValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.type != AutomationType.EMAIL || !it.isNullOrBlank()
        }

        private fun failOnErrorVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.failOnError
            return automation.type == AutomationType.EMAIL
        }

        /**
         * Always true: fail-on-error can be edited whenever it is visible, i.e. for EMAIL.
         */
        private fun failOnErrorEnabled(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.failOnError
            return true
        }

        private fun workflowMetadataChangesVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.workflowMetadataChanges
            return automation.type == AutomationType.SET_WORKFLOW_METADATA
        }

        /**
         * SET_WORKFLOW_METADATA needs at least one change; an empty list is invalid only for that
         * type.
         */
        private fun workflowMetadataChangesValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.workflowMetadataChanges
            return automation.type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()
        }

        /**
         * Procedure name and arguments are shown only for CALL_DATABASE_PROCEDURE.
         */
        private fun databaseProcedureNameVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureName
            return automation.type == AutomationType.CALL_DATABASE_PROCEDURE
        }

        /**
         * Only the exact string "__NONE__" fails this check, and only when the type is
         * CALL_DATABASE_PROCEDURE; any other name, including an empty one, passes.
         */
        private fun databaseProcedureNameValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureName
            return automation.type != AutomationType.CALL_DATABASE_PROCEDURE ||
                    it != "__NONE__"
        }

        private fun databaseProcedureArgumentsVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureArguments
            return automation.type == AutomationType.CALL_DATABASE_PROCEDURE
        }

        /**
         * Always empty; the list keeps its position ahead of selfExternalValues in
         * externalComputedValues.
         */
        private fun firstEmptyExternalValues(it: ModelObject): List<Any> {
            it as Automation
            return emptyList()
        }

        /**
         * Always empty, like firstEmptyExternalValues.
         */
        private fun secondEmptyExternalValues(it: ModelObject): List<Any> {
            it as Automation
            return emptyList()
        }

        /**
         * A one-element list holding the automation itself.
         */
        private fun selfExternalValues(it: ModelObject): List<Any> {
            val automation = it as Automation
            return listOf(automation)
        }

        // Validation rules evaluated against this automation
        fun init(): MutableList<(ModelObject, Path) -> Any> {
            // Rules are listed in the order they are evaluated; each returns true when the automation
            // satisfies it.
            return mutableListOf(
                ::typeIsSet,
                ::rootEntityIsSet,
                ::deleteAuthorExpressionIsSet,
                ::submitUserExpressionIsSet,
                ::applicationIsSet,
                ::recipientsAreSet,
                ::workflowMetadataChangesAreSet,
                ::databaseProcedureIsSet,
                ::subjectIsSet,
                ::subjectHasNoUnknownParameters,
                ::subjectHasNoDatasetParameters,
                ::bodyIsSet,
                ::bodyHasNoUnknownParameters
            )
        }

        /**
         * A null type fails here; every other rule compares against a specific type, so a null type
         * makes them pass, and this is the only rule that reports it.
         */
        private fun typeIsSet(fco: ModelObject, path: Path): Any {
            val it = type
            return type != null
        }

        private fun rootEntityIsSet(fco: ModelObject, path: Path): Any {
            val it = rootEntity
            // For DELETE, a missing root entity (null) fails; for any other type, including a null
            // type, this rule passes.
            return if (type == AutomationType.DELETE) it?.isSet() ?: false else true
        }

        /**
         * isNullOrBlank treats whitespace-only text as unset, so "  " fails just like null.
         */
        private fun deleteAuthorExpressionIsSet(fco: ModelObject, path: Path): Any {
            val it = deleteAuthorExpression
            return type != AutomationType.DELETE || !it.isNullOrBlank()
        }

        private fun submitUserExpressionIsSet(fco: ModelObject, path: Path): Any {
            val it = submitUserExpression
            return type != AutomationType.SUBMIT || !it.isNullOrBlank()
        }

        private fun applicationIsSet(fco: ModelObject, path: Path): Any {
            val it = application
            // The application is required only for an EMAIL whose content type is HTML_PREFORMATTED;
            // plain e-mails and other types pass even with no application.
            return if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED)
                // A null reference and a reference that is not set both fail.
                it?.isSet() ?: false
            else
                true
        }

        /**
         * An EMAIL needs at least one To recipient; other types may leave the list empty.
         */
        private fun recipientsAreSet(fco: ModelObject, path: Path): Any {
            val it = to
            return type != AutomationType.EMAIL || it.isNotEmpty()
        }

        private fun workflowMetadataChangesAreSet(fco: ModelObject, path: Path): Any {
            val it = workflowMetadataChanges
            return type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()
        }

        /**
         * Same rule as databaseProcedureNameValid; keep the two in step so the editor flag and the
         * validation result agree.
         */
        private fun databaseProcedureIsSet(fco: ModelObject, path: Path): Any {
            val it = databaseProcedureName
            return type != AutomationType.CALL_DATABASE_PROCEDURE || it != "__NONE__"
        }

        /**
         * A blank subject counts as missing for EMAIL.
         */
        private fun subjectIsSet(fco: ModelObject, path: Path): Any {
            val it = subject
            return type != AutomationType.EMAIL || !it.isNullOrBlank()
        }

        /**
         * This runs for every type, not only EMAIL; the subject value is passed as is, null included.
         */
        private fun subjectHasNoUnknownParameters(fco: ModelObject, path: Path): Any {
            return EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "subject", subject)
        }

        /**
         * Dataset parameters are checked in the subject only.
         */
        private fun subjectHasNoDatasetParameters(fco: ModelObject, path: Path): Any {
            return EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, "subject", subject)
        }

        private fun bodyIsSet(fco: ModelObject, path: Path): Any {
            val it = body
            return type != AutomationType.EMAIL || !it.isNullOrBlank()
        }

        /**
         * This runs for every type; the body value is passed as is, null included.
         */
        private fun bodyHasNoUnknownParameters(fco: ModelObject, path: Path): Any {
            return EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "body", body)
        }

        /**
         * Per-object flags for the editor; each casts its argument to Automation, so any other
         * ModelObject throws ClassCastException.
         */
        fun initValidations(): List<(ModelObject) -> Any> {
            return listOf(
                ::conditionForDeletionEntityView,
                ::isTypeSet,
                ::rootEntityVisible,
                ::isRootEntitySet,
                ::conditionForDeletionVisible,
                ::deleteTypeVisible,
                ::deleteTypeDefault,
                ::deleteAuthorExpressionVisible,
                ::isDeleteAuthorExpressionSet,
                ::integrationJobVisible,
                ::submitUserExpressionVisible,
                ::isSubmitUserExpressionSet,
                ::applicationVisible,
                ::isApplicationSet,
                ::replyToVisible,
                ::senderNameVisible
            )
        }

        /**
         * The deletion condition is edited against a view of the chosen root entity; with no root
         * entity the view is computed from a null reference.
         */
        private fun conditionForDeletionEntityView(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.conditionForDeletion
            return entityView(automation.rootEntity, "SA4LK")
        }

        private fun isTypeSet(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.type
            return automation.type != null
        }

        /**
         * Root entity, condition, delete type and author expression are shown only for DELETE.
         */
        private fun rootEntityVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.rootEntity
            return automation.type == AutomationType.DELETE
        }

        /**
         * Repeats rootEntityIsSet; keep both conditions identical.
         */
        private fun isRootEntitySet(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.rootEntity
            return if (automation.type == AutomationType.DELETE) it?.isSet() ?: false else true
        }

        private fun conditionForDeletionVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.conditionForDeletion
            return automation.type == AutomationType.DELETE
        }

        private fun deleteTypeVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.deleteType
            return automation.type == AutomationType.DELETE
        }

        /**
         * Returns SOFT_DELETE whatever deleteType currently holds, so it is a fixed default, not the
         * current value.
         */
        private fun deleteTypeDefault(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.deleteType
            return DeleteType.SOFT_DELETE
        }

        private fun deleteAuthorExpressionVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.deleteAuthorExpression
            return automation.type == AutomationType.DELETE
        }

        private fun isDeleteAuthorExpressionSet(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.deleteAuthorExpression
            return automation.type != AutomationType.DELETE || !it.isNullOrBlank()
        }

        /**
         * Integration job and submit user expression are shown only for SUBMIT.
         */
        private fun integrationJobVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.integrationJob
            return automation.type == AutomationType.SUBMIT
        }

        private fun submitUserExpressionVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.submitUserExpression
            return automation.type == AutomationType.SUBMIT
        }

        private fun isSubmitUserExpressionSet(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.submitUserExpression
            return automation.type != AutomationType.SUBMIT || !it.isNullOrBlank()
        }

        private fun applicationVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.application
            return automation.type == AutomationType.EMAIL
        }

        /**
         * Repeats applicationIsSet for the per-object flags; a change to one condition must be made in
         * both.
         */
        private fun isApplicationSet(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.application
            return if (automation.type == AutomationType.EMAIL
                && automation.contentType == EmailContentType.HTML_PREFORMATTED)
                it?.isSet() ?: false
            else
                true
        }

        private fun replyToVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.replyTo
            return automation.type == AutomationType.EMAIL
        }

        private fun senderNameVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.senderName
            return automation.type == AutomationType.EMAIL
        }
    }



    /**
     * An immutable transition. Every change goes through copy(), and transient metadata and
     * constraints are rebuilt per instance.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<Step>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),

        val name: String = "outgoing".orDefault(""),
        override val label: String? = labelify(name).orDefault("")
    ) : Transition(), Labeled {

        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        // Copies keep the computed values of this instance.
        override fun _clone() = copy().also {
            // copy() reruns the initializers and would reset both computed-value fields to their
            // defaults. Reassigning them afterwards makes the copy share the source's set and map
            // instances.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * As in _clone, the computed values are carried over after copy(). Every with* method
         * below repeats this, and a new one must do the same.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>) = copy(toStep = toStep).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Returns null both when no reference is set and when the reference has no value.
         */
        override fun getToStepValueOrNull(): Step? = toStep?.value

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * The name is trimmed before storing. The label is not derived again from the new name, so
         * it keeps its current value.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Returns a copy with the given label, trimmed.
         */
        fun withLabel(label: String) = copy(label = label.trim()).also {
            // Passing an empty string stores "", not null. Only a null label makes the computed
            // value fall back to the name.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * The array is copied into a list, so later changes to the caller's array do not affect
         * this transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * A new array is built on each call, so writing into it leaves bendPoints unchanged.
         */
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, so it always describes this instance. A copy
         * rebuilds it from its own values. The widthUsage values 0 to 5 follow the field order.
         * The custom constraints read this instance's toStep and ignore the object and path passed
         * in, except to build the start-event check.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep", toStep, "...steps[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "Required",
                        "\n                            it?.isSet() == true\n                        "
                    ) { _: ModelObject, _: Path -> toStep?.isSet() == true },
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)"
                    ) { fco: ModelObject, path: Path ->
                        TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                    }
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(widthUsage = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(widthUsage = 0)
                )
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance", labelDistance, LiteralType.Number,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 1)
                )
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset", labelOffset, LiteralType.Number,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 2)
                )
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 3)
                )
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label", label, LiteralType.String,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(widthUsage = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(widthUsage = 4)
                )
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern()
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 5)
                )
            )
        )

        /**
         * This is a var only so that clones can overwrite it with the source's set. The second
         * value falls back to labelify(name) when label is null.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> (obj as? AutomationTransition)?.toStep?.value },
            ComputedValue.Internal { obj -> (obj as? AutomationTransition)?.let { it.label ?: labelify(it.name) } }
        )

        /**
         * This starts empty and is only filled by carrying it over from another instance.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    }

    /**
     * The default arguments are evaluated in order, so label can be derived from name when it is
     * not given.
     */
    @Serializable
    @SerialName("Branch")
    public data class Branch(
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled {
        // Steps indexed by their name
        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

        /**
         * This is recomputed on every read and never stored. The "index" field reads it through a
         * lambda and keeps it hidden in the UI.
         */
        private val index: Int?
            get() = this.positionInCollection()

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Each check pairs a name, the source text of its rule and the lambda that runs it. When a
         * rule changes, change both the text and the lambda. The lambdas capture this branch and
         * its steps at construction. Taken together, the rules say a branch has no SUBMIT and no
         * SET_WORKFLOW_METADATA automation, exactly one start event and one end event, and every
         * step lies on a path from the start to an end.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf(
            Constraint.Internal.Custom(
                "noSubmitAutomation",
                "\n                    steps.none { it is Automation && it.type == AutomationType.SUBMIT }\n                ",
            ) { _, _ -> steps.none { it is Automation && it.type == AutomationType.SUBMIT } },
            Constraint.Internal.Custom(
                "noSetWorkflowMetadataAutomation",
                "\n                    steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA }\n                ",
            ) { _, _ -> steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA } },
            Constraint.Internal.Custom(
                "EveryStepMustHaveAPathFromAStartEvent",
                "fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)",
            ) { fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "EveryStepMustHaveAPathToAnEndEvent",
                "fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)",
            ) { fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "OneAndOnlyOneStartEvent",
                "fco, path -> OneAndOnlyOneStartEvent(fco, path).validate(this)",
            ) { fco, path -> OneAndOnlyOneStartEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "OneAndOnlyOneEndEvent",
                "fco, path -> OneAndOnlyOneEndEvent(fco, path).validate(this)",
            ) { fco, path -> OneAndOnlyOneEndEvent(fco, path).validate(this) },
        )

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The UIOptions indexes 0 to 4 set the field order in both the "main" and "side"
         * locations, so keep them unique when adding a field. Name, label, icon and steps are
         * captured as values when the branch is built.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(index = 0),
                ),
            ),
            "index" to ModelObjectMetadata.Field.LiteralValue(
                "index",
                { fco: ModelObject -> (fco as Branch).index },
                LiteralType.Integer,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = false, index = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = false, index = 1),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(index = 2),
                ),
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon",
                icon,
                LiteralType.String,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        index = 3,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        index = 3,
                    ),
                ),
            ),
            "steps" to ModelObjectMetadata.Field.ObjectCollection(
                "steps",
                "name",
                null,
                listOf(
                    "WorkflowDefinition.BranchStartEvent",
                    "WorkflowDefinition.BranchEndEvent",
                    "WorkflowDefinition.UserTask",
                    "WorkflowDefinition.Automation",
                    "WorkflowDefinition.Router",
                ),
                steps,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                    Constraint.Internal.MinItems(1),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(expanded = false, index = 4),
                ),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * Branch has no custom component for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * This follows the "WorkflowDefinition.X" form used for the allowed step types in the
         * "steps" field.
         */
        override fun _type(): String = "WorkflowDefinition.Branch"

        // The copy keeps the computed values of this branch
        override fun _clone(): Branch = copy().apply {
            // copy() rebuilds only the constructor properties and reruns every body initializer,
            // so the computed values must be copied over here or the clone would fall back to the
            // defaults. The clone always gets a fresh _transientId.
            _externalComputedValues = this@Branch._externalComputedValues
            // This is a var only so that _clone can overwrite it on the copy.
            _internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Only the name changes: a label that defaulted from the old name is kept as it was.
         */
        public fun withName(name: String): Branch = copy(
            name = name.trim(),
        ).apply {
          // copy() carries only constructor properties, so these body fields would reset to empty
          // without these two assignments.
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withLabel(label: String): Branch = copy(
            label = label.trim(),
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withIcon(icon: String): Branch = copy(
            icon = icon.trim(),
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * The list is taken as given, with no duplicate-name check.
         */
        public fun withSteps(steps: List<Step>): Branch = copy(
            steps = steps,
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withStepsArray(steps: Array<Step>): Branch = copy(
            steps = steps.toList(),
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Builds a new array on each read, so writing into it does not change steps.
         */
        public val stepsArray: Array<Step>
          get() = steps.toTypedArray()

        /**
         * Replaces every step with the same name and keeps the order; if none matches, nothing is
         * added.
         */
        public fun withStepsItem(stepsItem: Step): Branch = copy(
            steps = steps.map {
              if (it.name == stepsItem.name) {
                stepsItem
              } else {
                it
              }
            },
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withNewStepsItem(
          type: String,
          name: String,
        ): Branch {
          // A duplicate name throws IllegalStateException, since getStepsItem could return only one of
          // them.
          steps.firstOrNull { it.name == name }?.let {
            error("Object with key 'name' already exists in this collection")
          }
          // Any type other than these exact strings throws. The new step is appended last.
          val item: Step = when (type) {
            "WorkflowDefinition.BranchStartEvent" -> {
              BranchStartEvent(name)
            }
            "WorkflowDefinition.Router" -> {
              Router(name)
            }
            "WorkflowDefinition.BranchEndEvent" -> {
              BranchEndEvent(name)
            }
            "WorkflowDefinition.Automation" -> {
              Automation(name)
            }
            "WorkflowDefinition.UserTask" -> {
              UserTask(name)
            }
            else ->
              error("$type: unexpected type for steps")
          }
          return copy(
              steps = steps + item,
          ).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues
          }
        }

        /**
         * Drops every step with this name; an absent name is not an error.
         */
        public fun withoutStepsItem(name: String): Branch = copy(
            steps = steps.filter {
              it.name != name
            },
        ).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues
        }

        public fun getStepsItem(name: String): Step? = stepsByKey[name]



        companion object {
            private fun hasNoSubmitStep(modelObject: ModelObject): Boolean {
                // The cast throws ClassCastException for any object that is not a Branch, so
                // callers must pass only branches.
                val workflow: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                // True only when no step is an Automation of type SUBMIT; a branch with an empty
                // step list counts as having none.
                return workflow.steps.none({ v -> (v is Automation) && ((v as Automation).type == AutomationType.SUBMIT) })
            }

            private fun hasNoMetadataStep(modelObject: ModelObject): Boolean {
                val workflow: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                // As with the submit check, an empty step list yields true; only an Automation of
                // type SET_WORKFLOW_METADATA makes it false.
                return workflow.steps.none({ v -> (v is Automation) && ((v as Automation).type == AutomationType.SET_WORKFLOW_METADATA) })
            }

            // Default position: the branch's place in its owning collection
            private fun position(modelObject: ModelObject): Any? {
                val branch: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                branch.index
                return branch.positionInCollection()
            }

            // Default label: derived from the branch name
            private fun name(modelObject: ModelObject): String {
                val branch: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                branch.label
                return branch.name.labelify()
            }
        }
    }



    /**
     * Equality covers name and position only, so two events with the same values are equal even
     * though their _transientId values differ.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    public data class BranchEndEvent(
        public override val name: String = "",
        public override val position: Point = Point()
    ) : Step(

    ) {

        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Name and position are both Required; name gets groupPriority 0 and position 1,
         * identically for the main and side locations.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf(
                    "name" to ModelObjectMetadata.Field.LiteralValue(
                            "name",
                            this.name,
                            LiteralType.String,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                )
                            )
                        ),
                    "position" to ModelObjectMetadata.Field.ObjectValue(
                            "position",
                            this.position,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                )
                            )
                        )
                )
        /**
         * Reset to empty by every constructor call, copy() included, so the clone and with-methods
         * carry it over by hand.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        /**
         * No custom component for any location; callers always get null.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        /**
         * Qualified with the outer class name, unlike the shorter SerialName that
         * kotlinx.serialization writes as the type discriminator.
         */
        public override fun _type(): String {
            return "WorkflowDefinition.BranchEndEvent"
        }

        /**
         * copy() with no arguments yields a new instance with a new _transientId and rebuilt
         * metadata; the computed values are then reassigned, sharing the same set and map
         * references as the original.
         */
        public override fun _clone(): WorkflowDefinition.BranchEndEvent {
            return copy(

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Surrounding whitespace is dropped, e.g. "  Approve " is stored as "Approve"; an
         * all-whitespace name becomes empty.
         */
        public override fun withName(name: String): BranchEndEvent {
            return copy(
                name = name.trim(),

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Stored as given, unlike withName, which trims.
         */
        public override fun withPosition(position: Point): BranchEndEvent {
            return copy(
                position = position,

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

    }

    /**
     * transition defaults to a new StartEventTransition, so input that omits it still decodes with
     * a value.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    public data class BranchStartEvent(
        public override val name: String = "",
        public override val position: Point = Point(),
        public val transition: StartEventTransition = StartEventTransition()
    ) : Step(

    ) {

        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Adds transition as a Required object field with groupPriority 2, after name (0) and
         * position (1).
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf(
                    "name" to ModelObjectMetadata.Field.LiteralValue(
                            "name",
                            this.name,
                            LiteralType.String,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                )
                            )
                        ),
                    "position" to ModelObjectMetadata.Field.ObjectValue(
                            "position",
                            this.position,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                )
                            )
                        ),
                    "transition" to ModelObjectMetadata.Field.ObjectValue(
                            "transition",
                            transition,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 2
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 2
                                )
                            )
                        )
                )
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        public override fun _type(): String {
            return "WorkflowDefinition.BranchStartEvent"
        }

        /**
         * As in BranchEndEvent: fresh id and metadata, computed values copied by reference.
         */
        public override fun _clone(): WorkflowDefinition.BranchStartEvent {
            return copy(

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Trims like BranchEndEvent.withName; position and transition are kept, since copy() only
         * replaces name.
         */
        public override fun withName(name: String): BranchStartEvent {
            return copy(
                name = name.trim(),

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        public override fun withPosition(position: Point): BranchStartEvent {
            return copy(
                position = position,

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }



      @Serializable
      @SerialName("DataAuthoringChildEntityDefinition")
      data class DataAuthoringChildEntityDefinition(val roleName: String = "", val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()) : ModelObject() {
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.Default.nextBytes(16).decodeToString()
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf()
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        override fun _fieldsMetadata() = _fieldsMetadata
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("roleName" to ModelObjectMetadata.Field.LiteralValue(
          name = "roleName",
          value = roleName,
          literalType = LiteralType.String,
          constraints = setOf(Constraint.Internal.Required),
          externalConstraints = setOf(Constraint.External.Custom("RoleNameMustExist", mapOf())),
          uiOptions = mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0))), "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
          name = "childEntities",
          keyFieldName = "roleName",
          // Key labels are taken from the external computed value registered under "AeTJA"
          keyLabels = {
              _externalComputedValue("AeTJA").get() as Array<KeyLabel>
          },
          supportedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
          value = this.childEntities,
          constraints = setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
          externalConstraints = setOf(),
          uiOptions = mapOf("main" to ModelObjectMetadata.Field.UIOptions(position = 1), "side" to ModelObjectMetadata.Field.UIOptions(position = 1)))
    )
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        override fun _externalComputedValues() = _externalComputedValues
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = mapOf("AeTJA" to ComputedValue.External(
          typeName = "RoleNamesSupplier",
          calculate = { with(it as DataAuthoringChildEntityDefinition) { listOf(this) } },
          inputProperties = arrayOf()
          ))

        @Transient
        val childEntitiesByKey = childEntities.associateBy { it.roleName }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
          // This returns null when no child has this key.
          return childEntitiesByKey[roleName]
        }

        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
          // The stored key is trimmed, so " a " becomes "a".
          return this.copy(roleName = roleName.trim()).apply {
            // copy() re-runs the body initialisers, which resets both computed-value maps to their
            // defaults, so they are reassigned from the source object. Every with* method and _clone
            // relies on this.
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
          return this.copy(childEntities = childEntities).apply {
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
          return this.copy(childEntities = childEntities.toList()).apply {
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }

        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
          // The array is a new copy, so writes to it do not reach childEntities.
          return this.childEntities.toTypedArray()
        }

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
          // Every child whose roleName matches is replaced, and order is kept. If none match, the list
          // is unchanged and the item is not appended.
          return this.copy(childEntities = this.childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }).apply {
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
          // The duplicate-key check runs before the type check, so an existing key fails even for an
          // unsupported type.
          if(this.childEntities.any { it.roleName == roleName }) {
            throw IllegalStateException("Object with key 'roleName' already exists in this collection")
          }
          return when(type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> this.copy(childEntities = this.childEntities.plus(DataAuthoringChildEntityDefinition(roleName = roleName, childEntities = listOf()))).apply {
              this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
              this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
            }
            else -> throw IllegalStateException("$type: unexpected type for childEntities")
          }
        }

        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
          return this.copy(childEntities = this.childEntities.let {
          // Every child with this roleName is dropped. An unknown key still yields a new copy with the
          // same content.
          var newlist = this.childEntities
          newlist = newlist.filter {
            it.roleName != roleName 
          }
          newlist}).apply {
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }

        /**
         * Returning null means no custom UI component for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
          return null
        }

        override fun _type(): String {
          return "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        }

        /**
         * Field values are kept, but a new transient id is generated.
         */
        override fun _clone(): DataAuthoringChildEntityDefinition {
          return this.copy().apply {
            this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
            this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
          }
        }
      }

    @Serializable
    @SerialName("DataRecordOutput")
    public data class DataRecordOutput(
        public val name: String = "",
        // The default reference points at the path made of the name.
        public val rootEntity: ModelObjectRef<Any> =
            ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        public val dataRecordSourceType: SelectionSourceType =
            SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        public val conditionOnDataRecord: String? = null
    ) : ModelObject() {

      // Runs on every construction, copy() included, so each copy gets its own id.
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      // Built once from the constructor values. The with* methods go through copy(), so the new
      // instance's map reflects the changed field. UI order runs 0 to 3 in the same field order for
      // both "main" and "side". The "view" lambdas capture this instance and its rootEntity and run
      // only when invoked.
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(
              "name",
              name,
              LiteralType.String,
              setOf(Constraint.Internal.Required),
              emptySet(),
              mapOf(
                  "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                  "side" to ModelObjectMetadata.Field.UIOptions(order = 0))),
          "rootEntity" to ModelObjectMetadata.Field.Reference(
              "rootEntity",
              rootEntity,
              "/rootEntities[*]",
              setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
              emptySet(),
              mapOf(
                  "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                  "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1))),
          "dataRecordSourceType" to ModelObjectMetadata.Field.EnumValue(
              "dataRecordSourceType",
              dataRecordSourceType,
              "SelectionSourceType",
              { SelectionSourceType.values().toSet() },
              setOf(
                  Constraint.Internal.Required,
                  Constraint.Internal.EnumCandidates(SelectionSourceType.values().toSet())),
              setOf(
                  Constraint.External.Custom(
                      "RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors", emptyMap())),
              mapOf(
                  "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                  "side" to ModelObjectMetadata.Field.UIOptions(order = 2))),
          "conditionOnDataRecord" to ModelObjectMetadata.Field.LiteralValue(
              "conditionOnDataRecord",
              conditionOnDataRecord,
              LiteralType.String,
              emptySet(),
              setOf(
                  Constraint.External.Custom(
                      "SemQLConditionMustBeValid",
                      mapOf(
                          "model" to { "DATA_ACCESS" },
                          "view" to { entityView(this, rootEntity) },
                          "onlyProcedures" to { "false" }))),
              mapOf(
                  "main" to ModelObjectMetadata.Field.UIOptions(
                      ModelObjectMetadata.UIComponent(
                          "SemQLConditionFieldComponent",
                          mapOf(
                              "model" to { "DATA_ACCESS" },
                              "view" to { entityView(this, rootEntity) },
                              "onlyProcedures" to { "false" })),
                      order = 3),
                  "side" to ModelObjectMetadata.Field.UIOptions(
                      ModelObjectMetadata.UIComponent(
                          "SemQLConditionFieldComponent",
                          mapOf(
                              "model" to { "DATA_ACCESS" },
                              "view" to { entityView(this, rootEntity) },
                              "onlyProcedures" to { "false" })),
                      order = 3))))

      // These are body vars, not constructor parameters, so copy() resets them to these defaults.
      // Every copying method below must reassign them from the source.
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
          ComputedValue.Internal { obj: ModelObject -> obj },
          ComputedValue.Internal { obj: ModelObject -> obj },
          ComputedValue.Internal { obj: ModelObject -> obj })

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      public val rootEntityValueOrNull: Any?
        get() = rootEntity.value

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

      override fun _externalComputedValues(): Map<String, ComputedValue.External> =
          _externalComputedValues

      override fun _transientId(): String = _transientId

      // No location has a component at object level. Per-field components live in the fields
      // metadata.
      override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

      // Qualified with the outer class name, unlike the serial name "DataRecordOutput".
      override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

      // Copies keep the computed values of the original instance.
      override fun _clone(): DataRecordOutput =
          copy().apply {
            // Without this, the copy would fall back to the default computed values above. The same
            // applies in each with* method.
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
          }

      // Trims the name, so " a " becomes "a". The other with* methods store their argument
      // unchanged.
      public fun withName(name: String): DataRecordOutput =
          copy(name = name.trim()).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
          }

      public fun withRootEntity(rootEntity: ModelObjectRef<Any>): DataRecordOutput =
          copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
          }

      public fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): DataRecordOutput =
          copy(dataRecordSourceType = dataRecordSourceType).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
          }

      // Takes a non-null String, so this method cannot reset the condition to null. Only the
      // constructor or copy() can.
      public fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
          copy(conditionOnDataRecord = conditionOnDataRecord).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
          }
    }



    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        /**
         * Regenerated for every instance and never serialized, so each copy, clone or deserialized
         * argument gets its own id rather than sharing one.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No object-level custom constraints, because all validation sits on the individual fields
         * in _fieldsMetadata.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Field metadata: both fields are required; the expression must be a valid SemQL expression
        // and is edited with the SemQL expression component.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                )
            ),
            "expression" to ModelObjectMetadata.Field.LiteralValue(
                "expression",
                expression,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                        )
                    )
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        position = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        position = 1
                    ),
                )
            ),
        )

        /**
         * Declared var only so that _clone and the with* methods can carry these values over onto
         * the new copy.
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

        override fun _transientId(): String = _transientId

        /**
         * No custom UI component at any location, so the fields are laid out from their own UI
         * options.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Qualified with the outer class name so that it cannot clash with a
         * DatabaseProcedureArgument type defined elsewhere.
         */
        override fun _type(): String = "WorkflowDefinition.DatabaseProcedureArgument"

        // Copies keep the computed values of the original.
        override fun _clone(): DatabaseProcedureArgument = copy().apply {
            // copy() passes only constructor properties, so transient fields fall back to their
            // defaults and the computed values must be reassigned here.
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }

        /**
         * Only the name is trimmed, and the expression is stored exactly as given.
         */
        fun withName(name: String): DatabaseProcedureArgument = copy(name = name.trim()).apply {
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }

        fun withExpression(expression: String): DatabaseProcedureArgument = copy(expression = expression).apply {
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }
    }



    /**
     * Equality and hashing use only the six constructor properties, so two parameters with the
     * same values are equal even though their transient ids differ.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0)
    ) : ModelObject() {

        /**
         * Sixteen random bytes are decoded as UTF-8, so malformed sequences become replacement
         * characters and the string length varies. Every instance, including each copy and each
         * deserialized object, gets a new id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private var _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values. The visible flags and the custom checks describe
         * this instance only, so a parameter type change shows up only in the new copy's metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "mustNotBeBuiltIn",
                        "\n                            !EmailBuiltinParameters.values().map { it.name }.contains(it)\n                        ",
                        { _, _ -> !EmailBuiltinParameters.values().map { it.name }.contains(name) }
                    )
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            "parameterType" to ModelObjectMetadata.Field.EnumValue(
                "parameterType",
                parameterType,
                "EmailCustomParameterType",
                { EmailCustomParameterType.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(EmailCustomParameterType.values().toSet())
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1)
                )
            ),
            "expression" to ModelObjectMetadata.Field.LiteralValue(
                "expression",
                expression,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Custom(
                        "conditionallyRequired",
                        "\n                            if (parameterType == EmailCustomParameterType.SEMQL) !it.isNullOrBlank() else true\n                        ",
                        { _, _ -> if (parameterType == EmailCustomParameterType.SEMQL) !expression.isNullOrBlank() else true }
                    )
                ),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" }
                        )
                    )
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        uiComponent = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        order = 2
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        uiComponent = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        order = 2
                    )
                )
            ),
            "rootEntity" to ModelObjectMetadata.Field.Reference(
                "rootEntity",
                rootEntity,
                "/rootEntities[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "conditionallyRequired",
                        "\n                            if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) it?.isSet() ?: false else true\n                        ",
                        { _, _ ->
                            if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                        }
                    )
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 3
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 3
                    )
                )
            ),
            "maxRecordCount" to ModelObjectMetadata.Field.LiteralValue(
                "maxRecordCount",
                maxRecordCount,
                LiteralType.Integer,
                setOf(Constraint.Internal.Min(1.0)),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 4
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 4
                    )
                )
            ),
            "maxChipsPerRow" to ModelObjectMetadata.Field.LiteralValue(
                "maxChipsPerRow",
                maxChipsPerRow,
                LiteralType.Integer,
                setOf(Constraint.Internal.Min(1.0)),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 5
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 5
                    )
                )
            )
        )

        // Keeps the fields consistent with the selected parameter type
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // The rules below follow the parameter type. SEMQL keeps only the expression,
                    // while CURRENT_DATASET_AS_CHIPS keeps the root entity and the two limits.
                    // Every other type nulls all four.
                    if (it.parameterType != EmailCustomParameterType.SEMQL && it.expression != null) it.copy(expression = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // Each rule returns the object unchanged once its condition holds, so applying
                    // the rules again has no further effect.
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.rootEntity != null) it.copy(rootEntity = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxRecordCount != null) it.copy(maxRecordCount = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxChipsPerRow != null) it.copy(maxChipsPerRow = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // Switching to CURRENT_DATASET_AS_CHIPS with cleared limits restores 1 record
                    // and 3 chips per row. This is the opposite of the clearing rules above, so
                    // their conditions never hold at the same time.
                    if (it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxRecordCount == null) it.copy(maxRecordCount = 1) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxChipsPerRow == null) it.copy(maxChipsPerRow = 3) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // For example, "  Total " becomes "Total". withName trims too, so a name is
                    // trimmed whichever path sets it.
                    if (it.name != it.name.trim()) it.copy(name = it.name.trim()) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    val count = it.maxRecordCount
                    // This rule keeps the value within the Min(1.0) constraint. For example, 0 or
                    // -5 becomes 1, and null is left alone so the clearing rules still win.
                    if (count != null && count < 1) it.copy(maxRecordCount = 1) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    val count = it.maxChipsPerRow
                    // This works the same way as the record count: any value below 1 becomes 1.
                    if (count != null && count < 1) it.copy(maxChipsPerRow = 1) else it
                }
            }
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * This type has no custom component in any location. Only the expression field uses one,
         * declared in its field metadata.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The owning class name is used as a prefix so the nested parameter gets a type string of
         * its own.
         */
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        /**
         * copy() reruns the transient initializers, which would give a new rule set and an empty
         * external map. Both are reassigned so the clone keeps this instance's values. The id and
         * metadata are still rebuilt.
         */
        override fun _clone(): EmailCustomParameter = copy().apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        /**
         * Unlike the other setters, this one trims its argument. It matches the trimming rule
         * above.
         */
        fun withName(name: String): EmailCustomParameter = copy(name = name.trim()).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        /**
         * The fields that no longer apply are not cleared here. That is left to the computed
         * rules, so until they run the copy may still hold an expression or limits from the old
         * type.
         */
        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter =
            copy(parameterType = parameterType).apply {
                _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                _internalComputedValues = this@EmailCustomParameter._internalComputedValues
            }

        /**
         * Setting an expression on a non-SEMQL parameter is allowed. The computed rules null it
         * again.
         */
        fun withExpression(expression: String): EmailCustomParameter = copy(expression = expression).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        fun withRootEntity(rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>): EmailCustomParameter =
            copy(rootEntity = rootEntity).apply {
                _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                _internalComputedValues = this@EmailCustomParameter._internalComputedValues
            }

        /**
         * Returns null when no reference is set. Otherwise it returns whatever the reference's
         * value gives.
         */
        fun getRootEntityValueOrNull(): DataAuthoringRootEntityDefinition? = rootEntity?.value

        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter = copy(maxRecordCount = maxRecordCount).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter = copy(maxChipsPerRow = maxChipsPerRow).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        /**
         * Hashes the same six constructor fields that equals compares, so equal parameters always
         * share a hash. Transient members, including the random id, are left out.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            // Each step is result * 31 + next hash, so field order affects the value. Int overflow
            // wraps silently, which is harmless for hashing.
            result = result * 31 + parameterType.hashCode()
            // A null field contributes 0.
            result = result * 31 + (expression?.hashCode() ?: 0)
            result = result * 31 + (rootEntity?.hashCode() ?: 0)
            result = result * 31 + (maxRecordCount?.hashCode() ?: 0)
            result = result * 31 + (maxChipsPerRow?.hashCode() ?: 0)
            return result
        }

        /**
         * Equality covers only constructor fields; two instances with the same values are equal
         * even though their transient ids differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // The class is not open, so this accepts exactly EmailCustomParameter instances.
            if (other !is EmailCustomParameter) {
                return false
            }
            if (name != other.name) {
                return false
            }
            if (parameterType != other.parameterType) {
                return false
            }
            if (expression != other.expression) {
                return false
            }
            if (rootEntity != other.rootEntity) {
                return false
            }
            if (maxRecordCount != other.maxRecordCount) {
                return false
            }
            if (maxChipsPerRow != other.maxChipsPerRow) {
                return false
            }
            return true
        }

        // _constraints has no initializer, so this block must assign it exactly once. The lambdas
        // read this instance's own fields, not the fco argument.
        init {
            // The name check compares against the enum constant names exactly and is
            // case-sensitive. The list is rebuilt on every evaluation.
            _constraints = setOf(
                // Built-in parameter names are reserved
                Constraint.Internal.Custom("mustNotBeBuiltIn") { fco: ModelObject, path: Path ->
                    name !in EmailBuiltinParameters.values().map { it.name }
                },
                // A SemQL parameter needs an expression
                Constraint.Internal.Custom("expressionConditionallyRequired") { fco: ModelObject, path: Path ->
                    if (parameterType == SEMQL) !expression.isNullOrBlank() else true
                },
                // A chips parameter needs a root entity
                Constraint.Internal.Custom("rootEntityConditionallyRequired") { fco: ModelObject, path: Path ->
                    if (parameterType == CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                },
            )

            // This reassignment replaces the set built by the property initializer above, which
            // runs first. The effective computed values therefore also include "name" and
            // "expression".
            _internalComputedValues = setOf(
                ComputedValue.Internal(
                    "name",
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) { name !in EmailBuiltinParameters.values().map { it.name } }
                    }
                ),
                ComputedValue.Internal(
                    "expression",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == SEMQL } },
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) {
                            // For SemQL, null, empty and whitespace-only expressions (such as "
                            // ") all yield false. Every other type yields true.
                            if (parameterType == SEMQL) !expression.isNullOrBlank() else true
                        }
                    }
                ),
                ComputedValue.Internal(
                    "rootEntity",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) {
                            // Same rule as the chips constraint in this block. A missing root
                            // entity fails only for CURRENT_DATASET_AS_CHIPS.
                            if (parameterType == CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                        }
                    }
                ),
                ComputedValue.Internal(
                    "maxRecordCount",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject -> 1 }
                ),
                ComputedValue.Internal(
                    "maxChipsPerRow",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject -> 3 }
                ),
            )
        }
    }



        /**
         * sourceType falls back to the first declared EmailRecipientSourceType. name defaults to "",
         * yet the Required rule still applies to it.
         */
        @Serializable
        @SerialName("EmailRecipientSource")
        data class EmailRecipientSource(
            val name: String = "",
            val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
            val roleValue: ModelObjectRef<@Contextual String>? = null,
            val semqlValue: String? = null,
        ) : ModelObject() {

            // Random per-instance id, not part of the serialized form
            override fun _transientId() = _transientId
            @Transient
            val _transientId = Random.nextBytes(16).decodeToString()

            /**
             * The class itself has no rules of its own. All checks are attached per field in
             * _fieldsMetadata.
             */
            override fun _constraints() = _constraints
            @Transient
            val _constraints = setOf<Constraint.Internal.Custom>()

            /**
             * The class itself has no external checks. The SemQL validity check is attached to
             * semqlValue.
             */
            override fun _externalConstraints() = _externalConstraints
            @Transient
            val _externalConstraints = setOf<Constraint.External.Custom>()

            /**
             * Metadata is built once, at construction, from the current field values, so visibility
             * and rule results follow the values. A copy() rebuilds it. Keys match property names.
             * Order runs 0 to 3, the same in "main" and "side".
             */
            override fun _fieldsMetadata() = _fieldsMetadata
            @Transient
            val _fieldsMetadata = mapOf(
                "name" to Field.LiteralValue(
                    "name",
                    name,
                    LiteralType.String,
                    setOf(
                        Constraint.Internal.Required,
                    ),
                    setOf<Constraint.External.Custom>(),
                    mapOf(
                        "main" to Field.UIOptions(order = 0),
                        "side" to Field.UIOptions(order = 0),
                    )
                ),
                "sourceType" to Field.EnumValue(
                    "sourceType",
                    sourceType,
                    "EmailRecipientSourceType",
                    { EmailRecipientSourceType.values().toSet() },
                    setOf(
                        //@formatter:off
        Constraint.Internal.Required,
        Constraint.Internal.EnumCandidates((EmailRecipientSourceType.values().toSet()))
    //@formatter:on
                    ),
                    setOf<Constraint.External.Custom>(),
                    mapOf(
                        "main" to Field.UIOptions(order = 1),
                        "side" to Field.UIOptions(order = 1),
                    )
                ),
                "roleValue" to Field.Reference(
                    "roleValue",
                    roleValue,
                    "//role:roles[*]",
                    setOf(
                        //@formatter:off
        Constraint.Internal.Reference,
        Constraint.Internal.Custom(
                                    "conditionallyRequired",
                                    """
                                if (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) it?.isSet() ?: false else true
                            """
                                ) { fco, path ->
                                    roleValue.let { if (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) it?.isSet() ?: false else true }
                                }
    //@formatter:on
                    ),
                    setOf<Constraint.External.Custom>(),
                    mapOf(
                        "main" to Field.UIOptions(
                            order = 2,
                            visible = sourceType == EmailRecipientSourceType.USERS_FROM_ROLE
                        ),
                        "side" to Field.UIOptions(
                            order = 2,
                            visible = sourceType == EmailRecipientSourceType.USERS_FROM_ROLE
                        ),
                    )
                ),
                "semqlValue" to Field.LiteralValue(
                    "semqlValue",
                    semqlValue,
                    LiteralType.String,
                    setOf(
                        //@formatter:off
        Constraint.Internal.Custom(
                                    "conditionallyRequired",
                                    """
                                if (sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !it.isNullOrBlank() else true
                            """
                                ) { fco, path ->
                                    semqlValue.let { if (sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !it.isNullOrBlank() else true }
                                }
    //@formatter:on
                    ),
                    setOf(
                        Constraint.External.Custom(
                            "SemQLExpressionMustBeValid",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            ),
                        )
                    ),
                    mapOf(
                        "main" to Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                "SemQLExpressionFieldComponent",
                                mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" },
                                )
                            ),
                            order = 3,
                            visible = sourceType in listOf(
                                EmailRecipientSourceType.SEMQL_EMAILS,
                                EmailRecipientSourceType.SEMQL_USERNAMES
                            )
                        ),
                        "side" to Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                "SemQLExpressionFieldComponent",
                                mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" },
                                )
                            ),
                            order = 3,
                            visible = sourceType in listOf(
                                EmailRecipientSourceType.SEMQL_EMAILS,
                                EmailRecipientSourceType.SEMQL_USERNAMES
                            )
                        ),
                    )
                )
            )

            /**
             * These mirror the field rules, in order: roleValue visible, roleValue rule, semqlValue
             * visible, semqlValue rule. Each lambda casts its argument, so passing any type other than
             * EmailRecipientSource throws ClassCastException.
             */
            override fun _internalComputedValues() = _internalComputedValues
            @Transient
            var _internalComputedValues = setOf(
                //@formatter:off
        ComputedValue.Internal { obj -> (obj as EmailRecipientSource).sourceType == EmailRecipientSourceType.USERS_FROM_ROLE },
        ComputedValue.Internal { obj -> if ((obj as EmailRecipientSource).sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) obj.roleValue?.isSet() ?: false else true },
        ComputedValue.Internal { obj -> (obj as EmailRecipientSource).sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES) },
        ComputedValue.Internal { obj -> if ((obj as EmailRecipientSource).sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !obj.semqlValue.isNullOrBlank() else true }
    //@formatter:on
            )
                /**
                 * Only this class can replace the set.
                 */
                private set


            /**
             * No externally computed values. The map is always empty.
             */
            override fun _externalComputedValues() = _externalComputedValues
            @Transient
            var _externalComputedValues = mapOf<String, ComputedValue.External>()
                private set

        /**
         * No custom UI component is used at any location.
         */
        override fun _uiComponent(location: String): UIComponent? = null

        /**
         * The type name is qualified with the outer class, unlike the serial name
         * "EmailRecipientSource".
         */
        override fun _type() = "WorkflowDefinition.EmailRecipientSource"

        /**
         * copy() runs the constructor again, so the clone gets a fresh _transientId and a
         * _fieldsMetadata rebuilt from the same values. The computed-value sets are vars that
         * would fall back to their initial values, so they are copied over by hand.
         */
        override fun _clone() = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Only the name is trimmed, so "  ops " is stored as "ops". The other with-methods store
         * their argument unchanged.
         */
        fun withName(name: String) = copy(
            name = name.trim(),
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * roleValue and semqlValue are kept when the source type changes. Values for the other
         * source types stay in place and are only hidden.
         */
        fun withSourceType(sourceType: EmailRecipientSourceType) = copy(
            sourceType = sourceType,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * This accepts only a non-null reference, so it cannot clear roleValue.
         */
        fun withRoleValue(roleValue: ModelObjectRef<String>) = copy(
            roleValue = roleValue,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * This is null when roleValue is null or holds a null value.
         */
        val roleValueValueOrNull get() = roleValue?.value as String?

        fun withSemqlValue(semqlValue: String) = copy(
            semqlValue = semqlValue,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }
    }

    /**
     * Generated equals and hashCode compare only name and position, so two instances with
     * different transient ids or computed values still compare equal.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(

        /**
         * The step name.
         */
        override val name: String = "",

        /**
         * The visual position.
         */
        override val position: Point = Point()
    ) : Step() {

        /**
         * A random identifier of this instance, not serialized.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * The internal custom constraints declared on this entity.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * The external custom constraints declared on this entity.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * The field metadata of this entity.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            /**
             * The step name.
             */
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                defaultValue = name,
                defaultValueType = LiteralType.String,
                internalConstraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            /**
             * The visual position.
             */
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = position,
                internalConstraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 1)
                )
            )
        )

        /**
         * A var so that _clone, withName and withPosition can copy it onto the new instance.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * Returns the ModelObjectMetadata.UIComponent associated with the provided location, or null otherwise
         *
         * @param location the ui location
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Returns the type name of this model object
         */
        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Creates an exact copy of this object
         */
        override fun _clone(): EndEvent {
            // copy() reruns the body initializers, so the clone gets a new random _transientId and
            // field metadata rebuilt from the same name and position.
            val endEvent = copy()
            // Computed values are not constructor parameters, so copy() resets them to empty; they
            // are carried over by hand to survive cloning.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }

        override fun withName(name: String): EndEvent {
            // The name is trimmed before storing, e.g. "  Approve " becomes "Approve"; the rebuilt
            // metadata then uses the trimmed name as its default value.
            val endEvent = copy(
                name = name.trim()
            )
            // Same carry-over as in _clone, since copy() leaves computed values empty.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }

        override fun withPosition(position: Point): EndEvent {
            // The position is stored as given, unlike the name, which is trimmed.
            val endEvent = copy(
                position = position
            )
            // Same carry-over as in _clone, since copy() leaves computed values empty.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }
    }

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<Any>? = null,
    ) : ModelObject() {
        // Regenerated on every construction, including copy() and deserialization, so each clone
        // or decoded instance gets a different id.
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        // Built from the constructor's collection, so the reference field always describes the
        // current value; copy() rebuilds it for the new instance.
        @Transient
        private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field.Reference<Any>>(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]",
                setOf(Constraint.Internal.Reference),
                setOf(),
                mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 0), "side" to ModelObjectMetadata.Field.UIOptions(order = 0)),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _transientId(): String {
            return _transientId
        }

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        override fun _type(): String {
            return "WorkflowDefinition.MyTasksConfiguration"
        }

        override fun _clone(): MyTasksConfiguration {
            // copy() re-runs the transient initializers, which resets both computed-value fields
            // to empty, so they are carried over by hand here.
            val clone = copy()
            clone._externalComputedValues = this._externalComputedValues
            clone._internalComputedValues = this._internalComputedValues
            return clone
        }

        fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration {
            // Same as _clone(): the new collection is picked up by the rebuilt field metadata,
            // while the computed values are copied across from this instance.
            val clone = copy(collection = collection)
            clone._externalComputedValues = this._externalComputedValues
            clone._internalComputedValues = this._internalComputedValues
            return clone
        }

        // Returns null when no collection reference is set.
        fun getCollectionValueOrNull(): Any? {
            return collection?.value
        }

    }




         /**
          * The label default is derived from name only at construction. withName keeps the existing
          * label, so renaming does not relabel the block.
          */
         @Serializable
         @SerialName("ParallelBlock")
         data class ParallelBlock (
            override val name: String = "",
            override val position: Point = Point(),
            override val label: String = name.labelify().orDefault(""),
            val branches: List<Branch> = listOf(),
            val transition: ParallelBlockTransition = ParallelBlockTransition()
        ) : Step(), Labeled {
            /**
             * Regenerated for every instance, including each copy() and each deserialized object, so a
             * clone never shares this id with its source.
             */
            override fun _transientId() = _transientId
            @Transient
            val _transientId: String = Random.nextBytes(16).decodeToString()

            override fun _constraints() = _constraints
            @Transient
            val _constraints: Set<Constraint.Internal.Custom> =
                setOf()

            override fun _externalConstraints() = _externalConstraints
            @Transient
            val _externalConstraints: Set<Constraint.External.Custom> =
                setOf()

            /**
             * Built at construction from the current field values, so it describes this instance only;
             * copy() rebuilds it for the clone. UI order is name 0, label 1, position 2, transition 3,
             * branches 4, the same in "main" and "side". Branches must be present, have at least one
             * item, and have unique names that match the key pattern.
             */
            override fun _fieldsMetadata() = _fieldsMetadata
            @Transient
            val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf<String, ModelObjectMetadata.Field>(
                    "name" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "name",
                        value = name,
                        type = LiteralType.String,
                        constraints = setOf(Constraint.Internal.Required),
                        _externalConstraints = setOf(),
                        uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(
                          "main" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 0
                          )
    ,
                          "side" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 0
                          )

                        )
                    )
    ,
                    "label" to
                    ModelObjectMetadata.Field.LiteralValue(
                        name = "label",
                        value = label,
                        type = LiteralType.String,
                        constraints = setOf(Constraint.Internal.Required),
                        _externalConstraints = setOf(),
                        uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(
                          "main" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 1
                          )
    ,
                          "side" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 1
                          )

                        )
                    )
    ,
                    "position" to
                    ModelObjectMetadata.Field.ObjectValue(
                        name = "position",
                        value = position,
                        constraints = setOf(Constraint.Internal.Required),
                        _externalConstraints = setOf(),
                        uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(
                          "main" to
                          ModelObjectMetadata.Field.UIOptions(
                              multiline = false,
                              order = 2
                          )
    ,
                          "side" to
                          ModelObjectMetadata.Field.UIOptions(
                              multiline = false,
                              order = 2
                          )

                        )
                    )
    ,
                    "transition" to
                    ModelObjectMetadata.Field.ObjectValue(
                        name = "transition",
                        value = transition,
                        constraints = setOf(Constraint.Internal.Required),
                        _externalConstraints = setOf(),
                        uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(
                          "main" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 3
                          )
    ,
                          "side" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 3
                          )

                        )
                    )
    ,
                    "branches" to
                    ModelObjectMetadata.Field.ObjectCollection(
                        name = "branches",
                        keyField = "name",
                        sortField = null,
                        subTypes = listOf<String>(
                            "WorkflowDefinition.Branch"
                        ),
                        elements = branches,
                        constraints = setOf(
                            Constraint.Internal.Required,
                            Constraint.Internal.DuplicateKey(),
                            Constraint.Internal.KeyPattern(),
                            Constraint.Internal.MinItems(1)
                        ),
                        _externalConstraints = setOf(),
                        uiOptions = mapOf<String, ModelObjectMetadata.Field.UIOptions>(
                          "main" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 4
                          )
    ,
                          "side" to
                          ModelObjectMetadata.Field.UIOptions(
                              order = 4
                          )

                        )
                    )
                )

            /**
             * Declared var so that clone methods can assign the source's set onto the copy after
             * construction.
             */
            override fun _internalComputedValues() = _internalComputedValues
            @Transient
            var _internalComputedValues: Set<ComputedValue.Internal> =
                setOf(
                    ComputedValue.Internal(block = { obj ->
                        _internalComputedValuesLambda1(obj = obj)
                    })
                )

            override fun _externalComputedValues() = _externalComputedValues
            @Transient
            var _externalComputedValues: Map<String, ComputedValue.External> =
                mapOf<String, ComputedValue.External>()

            /**
             * This type string is not the serial name ("ParallelBlock"). The two are used separately
             * and should not be interchanged.
             */
            override fun _type() = _type
            val _type: String
                get() = "WorkflowDefinition.ParallelBlock"

            /**
             * Returns null for every location, so this block defines no custom UI component.
             */
            override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
                null

            override fun _clone(): ParallelBlock =
                copy(
                    name, position, label, branches, transition)
                        .also { clone ->
                           clone._internalComputedValues = this._internalComputedValues
                           clone._externalComputedValues = this._externalComputedValues
                        }
    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new name
     *
     * @param name The modified name.
     * @return A clone with a new name.
     */
            override fun withName(name: String): ParallelBlock =
                copy(name = name.trim())
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new label
     *
     * @param label The modified label.
     * @return A clone with a new label.
     */
            public fun withLabel(label: String): ParallelBlock =
                copy(label = label.trim())
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new position
     *
     * @param position The modified position.
     * @return A clone with a new position.
     */
            override fun withPosition(position: Point): ParallelBlock =
                copy(position = position)
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new transition
     *
     * @param transition The modified transition.
     * @return A clone with a new transition.
     */
            public fun withTransition(transition: ParallelBlockTransition): ParallelBlock =
                copy(transition = transition)
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new branches
     *
     * @param branches The modified branches.
     * @return A clone with a new branches.
     */
            public fun withBranches(branches: List<Branch>): ParallelBlock =
                copy(branches = branches)
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] object by
     * assigning a new branches
     *
     * @param branches The modified branches.
     * @return A clone with a new branches.
     */
            public fun withBranchesArray(branches: Array<Branch>): ParallelBlock =
                copy(branches = branches.toList())
                    .also { clone ->
                       clone._internalComputedValues = this._internalComputedValues
                       clone._externalComputedValues = this._externalComputedValues
                    }

    /**
     * @return The [branches] field as an array
     */
            public val branchesArray: Array<Branch>
                get() = branches.toTypedArray()

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] instance by
     * replacing the objects of the [branches] field that have the same
     * [key][Branch.name] as the given object.
     * Nothing is added if no object in the collection has that key.
     *
     * @param branchesItem The object to put in to the collection
     * @return A clone with the replaced object
     */
            public fun withBranchesItem(branchesItem: Branch): ParallelBlock =
                copy(branches = branches.map {
                // Every item with a matching name is replaced, not just the first. With no match the
                // list keeps the same contents and nothing is added.
                if (it.name == branchesItem.name) branchesItem else it
            })
            .also { clone ->
               clone._internalComputedValues = this._internalComputedValues
               clone._externalComputedValues = this._externalComputedValues
            }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] instance by
     * adding one new object to the [branches] field and return
     * the resulting object.
     *
     * @param type The object type; only "WorkflowDefinition.Branch" is accepted
     * @param name The object key. Key value must be unique among branches
     * @return A clone with the new object
     * @throws IllegalStateException if the key already exists or the type is unexpected
     */
            public fun withNewBranchesItem(type: String, name: String): ParallelBlock {
                // The duplicate-key check runs before the type check, so a duplicate name with an
                // unknown type reports the duplicate. Both failures throw IllegalStateException.
                check(branches.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
                // Only "WorkflowDefinition.Branch" is accepted, matching the single subtype declared
                // for branches in the field metadata.
                return when (type) {
                    "WorkflowDefinition.Branch" -> {
                       // The new branch is appended at the end and has default values apart from its
                       // name.
                       copy(branches = branches + Branch(name=name))
                           .also { clone ->
                              clone._internalComputedValues = this._internalComputedValues
                              clone._externalComputedValues = this._externalComputedValues
                           }
                    }
                    else -> error("$type: unexpected type for branches")
                }
            }

    /**
     * Clone this [WorkflowDefinition.ParallelBlock] instance by
     * removing the objects with the given key from the [branches] field and return
     * the resulting object.
     *
     * @param name The object key.
     * @return A clone without the removed objects
     */
            public fun withoutBranchesItem(name: String): ParallelBlock =
                copy(branches = branches.filterNot {
                // Removes every item with that name. An unknown name leaves the contents unchanged.
                it.name == name
            })
            .also { clone ->
               clone._internalComputedValues = this._internalComputedValues
               clone._externalComputedValues = this._externalComputedValues
            }

            /**
             * Built once from the constructor's branches, so every clone rebuilds it. With duplicate
             * names, associateBy keeps the last item, and an empty list gives an empty map.
             */
            @Transient
            private val branchesByKey: Map<String, Branch> = branches.associateBy {
                it.name
            }

    /**
     * Returns the [branches] field 's item with the given [name].
     *
     * @param name The object key.
     * @return The object, or null if the key is not found in the collection.
     */
            public fun getBranchesItem(name: String): Branch? = branchesByKey[name]

            private fun _internalComputedValuesLambda1(obj: ModelObject): Any {
                return ""
            }
        }



    /**
     * Transition from a parallel block to another step.
     * @property toStep The target step.
     * @property labelDistance The optional label distance of the style.
     * @property labelOffset The optional label offset of the style
     * @property bendPoints The optional bendpoints of the style, used to define the route of the transition.
     * @property name Name of the transition.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
    ) : Transition() {

        /**
         * Recomputed on every construction, so each copy, clone or with* result gets a new id.
         * Being transient, it is never serialized.
         */
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom constraints at object level. Per-field checks live in _fieldsMetadata.
         */
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Per-field validation constraints and UI layout for the "main" and "side" locations.
        override fun _fieldsMetadata() = _fieldsMetadata
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "Required",
                        "\n                            it?.isSet() == true\n                        ",
                    ) { _, _ -> toStep?.isSet() == true },
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                    ) { fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value) },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                ),
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                ),
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 3),
                ),
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 4),
                ),
            ),
        )

        /**
         * The default is a single computed value that returns its input unchanged. Being
         * transient, it is reset to this default after deserialization.
         */
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> =
            setOf(ComputedValue.Internal { obj -> obj })
            /**
             * Only this class's copy helpers may replace it, so computed values follow an object
             * through its derived copies.
             */
            private set

        override fun _externalComputedValues() = _externalComputedValues
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
            /**
             * Only this class's copy helpers reassign it, carrying the original's external values
             * forward.
             */
            private set

        /**
         * No custom UI component is supplied for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies keep the computed values of the original.
        override fun _clone(): ParallelBlockTransition = copy().apply {
            // copy() runs the property initializers again, so the transient computed values would
            // fall back to their defaults. They are reassigned here so the clone keeps the
            // original's.
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        /**
         * Going through copy() rebuilds _fieldsMetadata, so the Required and
         * TargetStepCannotBeAStartEvent checks see the new toStep rather than the old one.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): ParallelBlockTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        /**
         * Null whenever toStep is null.
         */
        override fun getToStepValueOrNull(): Step? = toStep?.value

        /**
         * The distance is stored as given, with no range check in this method.
         */
        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * The offset is stored as given, with no range check in this method.
         */
        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * Only this setter trims the name, and the constructor stores it unchanged. For example, "
         * join " becomes "join".
         */
        fun withName(name: String): ParallelBlockTransition = copy(name = name.trim()).apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * toList() snapshots the array, so later writes to the caller's array do not reach this
         * transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * Builds a new array on each read, so writing into it never changes bendPoints.
         */
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }

    @Serializable
    @SerialName("Point")
    data class Point(val x: Double = 0.0, val y: Double = 0.0) : ModelObject() {

        // Random in-memory identity of this instance; not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor's x and y, so it always matches them: both fields are
        // Required numbers, x first (orderIndex 0) and y second (orderIndex 1) in both "main" and
        // "side".
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue(
                id = "x",
                currentValue = x,
                type = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                literalValuesSuggestions = emptySet(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(orderIndex = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(orderIndex = 0)
                )
            ),
            "y" to ModelObjectMetadata.Field.LiteralValue(
                id = "y",
                currentValue = y,
                type = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                literalValuesSuggestions = emptySet(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(orderIndex = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(orderIndex = 1)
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

        // A Point has no UI component at any location.
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        // This type name differs from the serial name "Point".
        override fun _type(): String = "WorkflowDefinition.Point"

        // Copies keep the computed values of the original
        override fun _clone(): Point = copy().apply {
            // copy() reruns every @Transient initializer, so these two fields would start empty
            // without this; constraints and metadata are rebuilt instead.
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }

        // The copy gets metadata rebuilt for the new x and a fresh transient id, while computed
        // values carry over as in _clone.
        fun withX(x: Double): Point = copy(x = x).apply {
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }

        fun withY(y: Double): Point = copy(y = y).apply {
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }
    }




    /**
     * Being a data class, equality, hashCode and copy() use only the constructor properties, so
     * the transient id, metadata and computed values never affect whether two Routes are equal.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        // Route fields (serialized using their respective serializers)
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val condition: String? = null,
    ) : Transition(), Labeled {
        // ModelObject meta fields (never serialized)
        @Transient private lateinit var _transientId: String
        // Model meta fields (never serialized)
        @Transient private lateinit var _constraints: Set<Constraint.Internal.Custom>
        @Transient private lateinit var _externalConstraints: Set<Constraint.External.Custom>
        @Transient private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        /**
         * These two are var, unlike the other meta fields, so _clone and the with* methods can
         * overwrite what init just built with the original's sets.
         */
        @Transient private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
        @Transient private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

        // Route internal representation (never serialized)
        private val index: Int? get() = this.positionInCollection()

        /**
         * Runs on every construction, including each copy() made by the with* methods, so every
         * instance gets a new transient id and metadata built from its own field values.
         */
        init {

            // Sixteen random bytes are drawn per instance; the id is never carried over by _clone
            // or the with* methods, so a modified Route is a distinct object here even when it is
            // equal by value.
            _transientId = Random.nextBytes(16).decodeToString()
            _constraints = setOf(
            )
            _externalConstraints = setOf(
            )
            // Each metadata value is read once here; this is sound only because every Route field
            // is a val and changes go through copy(), which rebuilds this map. The UI order runs 0
            // to 7 and is the same in both the "main" and "side" locations.
            _fieldsMetadata = mapOf(

                "toStep" to ModelObjectMetadata.Field.Reference(
                    name = "toStep",
                    value = this.toStep,
                    possibleValues = "...steps[*]",
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Reference,

                        Constraint.Internal.Custom(
                            name = "Required",
                            expression = "\n                            it?.isSet() == true\n                        ",
                            expressionFn = { fco: ModelObject, path: Path -> toStep.let { it?.isSet() == true } }
                        ),

                        Constraint.Internal.Custom(
                            name = "TargetStepCannotBeAStartEvent",
                            expression = "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                            expressionFn = { fco: ModelObject, path: Path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value) }
                        )

            ),
                    externalConstraints = setOf(
            )
                ),

                "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                    name = "labelDistance",
                    value = this.labelDistance,
                    valueType = LiteralType.Number,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Required,

            ),
                    externalConstraints = setOf(
            )
                ),

                "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                    name = "labelOffset",
                    value = this.labelOffset,
                    valueType = LiteralType.Number,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Required,

            ),
                    externalConstraints = setOf(
            )
                ),

                "name" to ModelObjectMetadata.Field.LiteralValue(
                    name = "name",
                    value = this.name,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 3,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 3,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Required,

            ),
                    externalConstraints = setOf(
            )
                ),
                "index" to ModelObjectMetadata.Field.LiteralValue(
                    name = "index",
                    value = { it: ModelObject -> it.positionInCollection() },
                    valueType = LiteralType.Integer,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 4,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 4,
                )
            ),
                    constraints = setOf(
            ),
                    externalConstraints = setOf(
            )
                ),
                "label" to ModelObjectMetadata.Field.LiteralValue(
                    name = "label",
                    value = this.label,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 5,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 5,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Required,

            ),
                    externalConstraints = setOf(
            )
                ),

                "condition" to ModelObjectMetadata.Field.LiteralValue(
                    name = "condition",
                    value = this.condition,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    uiComponent = ModelObjectMetadata.UIComponent(
                            name = "SemQLConditionFieldComponent",
                            argsResolvers = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                    order = 6,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    uiComponent = ModelObjectMetadata.UIComponent(
                            name = "SemQLConditionFieldComponent",
                            argsResolvers = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                    order = 6,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Custom(
                            name = "RouteConditionMaybeRequired",
                            expression = "fco, path -> RouteConditionMaybeRequired(fco, path).validate(this, \"condition\", condition)",
                            expressionFn = { fco: ModelObject, path: Path -> RouteConditionMaybeRequired(fco, path).validate(this, "condition", condition) }
                        )

            ),
                    externalConstraints = setOf(

                        Constraint.External.Custom(
                            name = "SemQLConditionMustBeValid",
                            params = mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                            )
                        )

            )
                ),

                "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    null,
                    itemTypes = listOf(
                    "WorkflowDefinition.Point",
                ),
                    value = this.bendPoints,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 7,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 7,
                )
            ),
                    constraints = setOf(

                        Constraint.Internal.Required,

                        Constraint.Internal.DuplicateKey(),

                        Constraint.Internal.KeyPattern()

            ),
                    externalConstraints = setOf(
            )
                ),

            )
            // Both functions read from the object passed in, not from the instance that built
            // them, so the set can be shared by copies. The first gives the label derived from the
            // name, the second the position in the parent collection, or null when there is none.
            _internalComputedValues = setOf(

                ComputedValue. Internal(
                    expressionFn = { obj: ModelObject -> (obj as Route).name.labelify().orDefault("") },
                ),

                ComputedValue. Internal(
                    expressionFn = { obj: ModelObject -> (obj as Route).index },
                ),

            )
            // Route has no external computed values.
            _externalComputedValues = emptyMap()
        }

        // ModelObject meta fields methods
        override fun _transientId(): String = _transientId
        // Model meta fields methods
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        /**
         * Route declares no component of its own for any location; field components come from the
         * metadata above.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        /**
         * Qualified by the outer class, the same way bend point items are named
         * "WorkflowDefinition.Point".
         */
        override fun _type(): String = "WorkflowDefinition.Route"
        /**
         * Shallow clone of this object, caching computed values from original object.
         */
        override fun _clone(): Route = this.copy().also {
            // copy() has just run init and built fresh computed values; these lines put back the
            // original's, while the id and metadata stay those of the new copy.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Builds a new array on every call, so writes to it never reach bendPoints.
         */
        override fun getBendPointsArray(): kotlin.Array<Point> = bendPoints.toTypedArray()
        /**
         * Every with* method follows the same pattern: copy with one field changed, then reuse
         * this object's computed values.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): Route {
            return this.copy(
                toStep = toStep

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Null both when no step reference is set and when the reference has no value.
         */
        override fun getToStepValueOrNull(): Step? = toStep?.value
        override fun withLabelDistance(labelDistance: Double): Route {
            return this.copy(
                labelDistance = labelDistance

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        override fun withLabelOffset(labelOffset: Double): Route {
            return this.copy(
                labelOffset = labelOffset

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        override fun withBendPoints(bendPoints: List<Point>): Route {
            return this.copy(
                bendPoints = bendPoints

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * The array is copied into a list, so later writes to the caller's array do not change
         * this Route.
         */
        override fun withBendPointsArray(bendPoints: kotlin.Array<Point>): Route {
            return this.copy(
                bendPoints = bendPoints.toList()

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Only the name changes: copy() passes the current label along, so the label is not
         * re-derived from the new name.
         */
        fun withName(name: String): Route {
            return this.copy(
                name = name
                .let {
                    // Surrounding whitespace is dropped, so "  Approve " is stored as "Approve".
                    it.trim()
                }

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        fun withLabel(label: String): Route {
            return this.copy(
                label = label
                .let {
                    // Trimmed the same way as the name.
                    it.trim()
                }

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Unlike name and label, the condition is stored untrimmed, and this method cannot set it
         * back to null.
         */
        fun withCondition(condition: String): Route {
            return this.copy(
                condition = condition

            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // Lists the same fields that equals compares. The transient id and the computed index are
        // not shown.
        override fun toString(): String =
            "Route(toStep=$toStep, labelDistance=$labelDistance, labelOffset=$labelOffset, bendPoints=$bendPoints, name=$name, label=$label, condition=$condition)"

        // Uses the same seven fields as equals, combined with the usual factor 31. A null toStep
        // or condition contributes 0 through Kotlin's nullable hashCode. _transientId and computed
        // values are left out, so two routes with the same data hash alike whatever their ids.
        override fun hashCode(): Int {
            var result = toStep.hashCode()
            result = 31 * result + labelDistance.hashCode()
            result = 31 * result + labelOffset.hashCode()
            result = 31 * result + bendPoints.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + condition.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Route) return false
            if (toStep != other.toStep) return false
            // Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0
            // differs from -0.0. This matches Double.hashCode, which hashes the bit pattern, so
            // equal routes always hash alike.
            if (labelDistance.compareTo(other.labelDistance) != 0) return false
            if (labelOffset.compareTo(other.labelOffset) != 0) return false
            if (bendPoints != other.bendPoints) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (condition != other.condition) return false
            return true
        }
    }

    @Serializable
    @SerialName("Router")
    data class Router(
      override val name: String = "",
      override val position: Point = Point(),
      override val label: String = labelify(name).orDefault(""),
      val routes: List<Route> = emptyList(),
    ) : Step(), Labeled {

      /**
       * This is not serialized and is drawn again on every construction, so each copy, clone and
       * deserialized instance gets its own id.
       */
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      // Edited fields, with their display order in the "main" and "side" views.
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
          "name",
          name,
          LiteralType.String,
          setOf(Constraint.Internal.Required),
          emptySet(),
          mapOf(
            "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
            "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
          ),
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
          "label",
          label,
          LiteralType.String,
          setOf(Constraint.Internal.Required),
          emptySet(),
          mapOf(
            "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
            "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
          ),
        ),
        "position" to ModelObjectMetadata.Field.ObjectValue(
          "position",
          position,
          setOf(Constraint.Internal.Required),
          emptySet(),
          mapOf(
            "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
            "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
          ),
        ),
        "routes" to ModelObjectMetadata.Field.ObjectCollection(
          "routes",
          "name",
          null,
          listOf("WorkflowDefinition.Route"),
          routes,
          setOf(
            Constraint.Internal.Required,
            Constraint.Internal.DuplicateKey(),
            Constraint.Internal.KeyPattern(),
            Constraint.Internal.MinItems(1),
          ),
          emptySet(),
          mapOf(
            "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
            "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
          ),
        ),
      )

      /**
       * These are vars so that copies can take the original's values; the single entry derives a
       * label from the router's name.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> =
        setOf(ComputedValue.Internal { obj -> with(obj as Router) { labelify(name) } })

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      /**
       * If two routes share a name, the later one wins here; the DuplicateKey constraint on "routes"
       * is what reports such clashes.
       */
      @Transient
      private val routesByKey = routes.associateBy { it.name }

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

      override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

      override fun _transientId(): String = _transientId

      override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

      override fun _type(): String = "WorkflowDefinition.Router"

      // Copies keep the computed values of the original.
      override fun _clone(): Router = copy().also {
        // copy() reruns the constructor, which resets every @Transient field to its initializer, so
        // the computed values are reassigned here after each copy.
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Only the name changes; the label keeps its old value, because the labelify default applies
       * only when no label is passed.
       */
      override fun withName(name: String): Router = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Surrounding whitespace is trimmed, as in withName.
       */
      fun withLabel(label: String): Router = copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withPosition(position: Point): Router = copy(position = position).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      fun withRoutes(routes: List<Route>): Router = copy(routes = routes).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * toList copies the elements, so later changes to the passed array do not reach this router.
       */
      fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * This returns a fresh array each call; writing to it leaves routes unchanged.
       */
      fun getRoutesArray(): Array<Route> = routes.toTypedArray()

        // Replaces every route whose name matches. When none matches, the list is unchanged and
        // nothing is appended.
        fun withRoutesItem(routesItem: Route): Router {
            return this.copy(routes = this.routes.map {
                if(it.name == routesItem.name) routesItem
                else it
            }).also {
                // copy() reruns the body initializers, which would reset these vars to their
                // defaults. Reassigning them carries the caller's computed values over to the new
                // instance.
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The duplicate-name check runs before the type check, so a taken name fails even for an
        // unknown type. The new route has only its name set and is appended last.
        fun withNewRoutesItem(type: String, name: String): Router {
            when {
                this.routes.any { it.name == name } ->
                    throw IllegalStateException("Object with key 'name' already exists in this collection")
                type == "WorkflowDefinition.Route" -> {
                    val item = Route(name = name)
                    return this.copy(routes = this.routes + item).also {
                        it._externalComputedValues = this._externalComputedValues
                        it._internalComputedValues = this._internalComputedValues
                    }
                }
                else -> throw IllegalStateException("$type: unexpected type for routes")
            }
        }

        // Removes every route with that name, and an unknown name yields an equal copy. This can
        // leave the list below the MinItems(1) declared in the metadata.
        fun withoutRoutesItem(name: String): Router {
            return this.copy(routes = this.routes.filter { it.name != name }).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The index is built once per instance. It stays in step because every change goes through
        // copy(). With duplicate names, associateBy keeps the last route, and an unknown name
        // gives null.
        fun getRoutesItem(name: String): Route? = routesByKey[name]
    }

    /**
     * Entry node of a workflow. Field metadata and computed values are rebuilt from the
     * constructor arguments on every copy().
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = labelify(name).orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<String>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Captures the property values and the startup context type at construction. A with* call
         * therefore yields fresh metadata, for example updated visibility after
         * withStartupContext.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Custom(
                        "StartEventLabelMaybeRequired",
                        "fco, path -> StartEventLabelMaybeRequired(fco, path).validate(this, \"label\", label)",
                    ) { fco, path -> StartEventLabelMaybeRequired(fco, path).validate(this, "label", label) }
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            // The initiator role only applies when the workflow is not started by a job
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                "initiatorRequiredRole",
                initiatorRequiredRole,
                "//role:roles[*]",
                setOf(Constraint.Internal.Reference),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 2,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 2,
                    ),
                ),
            ),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
                "defaultPriority",
                defaultPriority,
                "Priority",
                { Priority.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(Priority.values().toSet()),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(hidden = false, order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(hidden = false, order = 4),
                ),
            ),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue(
                "startupContext",
                startupContext,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 5),
                ),
            ),
            // The startup parameters only apply when the workflow is not started by a job
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue(
                "startupParameters",
                startupParameters,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 6,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 6,
                    ),
                ),
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue(
                "transition",
                transition,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 7),
                ),
            ),
        )

        /**
         * Each entry receives the object as a StartEvent and returns either the same instance or a
         * corrected copy. setOf keeps insertion order.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Starting on job completion makes the initiator role field invisible, so any
                // stored role is dropped to match.
                if (event.startupContext.contextType == StartupContextType.START_ON_JOB_COMPLETION) {
                    event.copy(initiatorRequiredRole = null)
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                if (event.startupContext.contextType == StartupContextType.START_ON_JOB_COMPLETION) {
                    // The parameters are reset to an empty default rather than null, because the
                    // field is non-nullable and Required.
                    event.copy(startupParameters = StartupParametersDefinition())
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Null, "" and whitespace-only labels all count as missing and are rebuilt from
                // name.
                if (event.label.isNullOrBlank()) {
                    event.copy(label = labelify(event.name).orDefault(""))
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Applied unconditionally. For example, " Start " becomes "Start", and an
                // already-trimmed name is copied unchanged.
                event.copy(name = event.name.trim())
            },
        )

        /**
         * Declared var so the apply blocks below can carry the source's map into copies.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * A null result means no custom UI component at any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Qualified with the outer type, matching the nesting in WorkflowDefinition.
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        /**
         * copy() resets both computed-value vars to their initializers. Reassigning them keeps any
         * sets that were replaced on this instance.
         */
        override fun _clone(): StartEvent = copy().apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The name is trimmed here as well as in the computed value, so the stored name never
         * keeps surrounding spaces.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Trimming can leave "", for example from "   ". The label computed value then refills it
         * from name.
         */
        fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Accepts only a non-null role. A role is cleared by the job-completion computed value.
         */
        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<String>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Null when no role reference is set.
         */
        val initiatorRequiredRoleValueOrNull: String?
            get() = initiatorRequiredRole?.value

        fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Switching to START_ON_JOB_COMPLETION changes field visibility in the rebuilt metadata.
         * The stored role and parameters stay until the computed values run.
         */
        fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }



        // The label check is delegated to StartEventLabelMaybeRequired under the field name
        // "label".
        private fun validateLabel(fco: ModelObject, path: Path): Any? =
            StartEventLabelMaybeRequired(fco, path).validate(this, "label", label)

        companion object {

            // Startup parameters only apply when the workflow is not started on job completion
            private fun internalStartupParametersEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                // The startupParameters receiver is not used, so the result depends only on the
                // context type.
                startupParameters.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

            private fun defaultLabel(obj: ModelObject): Any = with(obj as StartEvent) {
                // The label is ignored here, so the result is always the labelified name, even
                // when a label is set.
                label.let { name.labelify() }
            }

            // The required role only applies when the workflow is not started on job completion
            private fun initiatorRequiredRoleEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                initiatorRequiredRole.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

            private fun computedDefaultPriority(obj: ModelObject): Any = with(obj as StartEvent) {
                // This always yields NORMAL, whatever defaultPriority holds.
                defaultPriority.let { Priority.NORMAL }
            }

            // Startup parameters only apply when the workflow is not started on job completion
            private fun startupParametersEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                startupParameters.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

        }
    }

    @Serializable
    @SerialName("StartEventTransition")
    public data class StartEventTransition(
        public override val toStep: ModelObjectRef<Step>? = null,
        public override val labelDistance: Double = orDefault(0.5, 0.0).toDouble(),
        public override val labelOffset: Double = 0.0,
        public override val bendPoints: List<Point> = emptyList(),
        /**
         * The name of the transition.
         */
        public val name: String = orDefault("outgoing", ""),
    ) : Transition() {
        /**
         * Random bytes decoded as UTF-8 and regenerated on every construction, so each copy and
         * each deserialized instance gets a new id. It is never written to or read from the
         * serialized form.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from the constructor values. The constraint lambdas capture this
         * instance's toStep, so a changed step needs a new copy, not a mutation. "Required" passes
         * only when toStep is non-null and isSet() is true. Ranks 0 to 4 give the same field order
         * in both "main" and "side".
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf("toStep" to ModelObjectMetadata.Field.Reference(
                    "toStep",
                    toStep,
                    "...steps[*]",
                    setOf(
                        Constraint.Internal.Reference,
                        Constraint.Internal.Custom(
                            "Required",
                            "\n                            it?.isSet() == true\n                        ",
                            { fco: ModelObject, path: Path -> toStep.let { it?.isSet() ?: false } }
                        ),
                        Constraint.Internal.Custom(
                            "TargetStepCannotBeAStartEvent",
                            "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                            { fco: ModelObject, path: Path ->
                                TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                            }
                        )
                    ),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(rank = 0), "side" to ModelObjectMetadata.Field.UIOptions(rank = 0))
                ), "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                    "labelDistance",
                    labelDistance,
                    LiteralType.Number,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 1), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 1))
                ), "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                    "labelOffset",
                    labelOffset,
                    LiteralType.Number,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 2), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 2))
                ), "name" to ModelObjectMetadata.Field.LiteralValue(
                    "name",
                    name,
                    LiteralType.String,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 3), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 3))
                ), "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    null,
                    listOf("WorkflowDefinition.Point"),
                    bendPoints,
                    setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 4), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 4))
                ))

        /**
         * Always yields "outgoing"; the current name is read but not used. Declared var so the
         * with* methods and _clone can carry it into copies.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> =
                setOf(ComputedValue.Internal { obj: ModelObject ->
                    (obj as StartEventTransition).run { name.let { "outgoing" } }
                })

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        /**
         * No UI component for any location.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        /**
         * Qualified with the outer class name, the same form "WorkflowDefinition.Point" uses in
         * the bendPoints metadata.
         */
        public override fun _type(): String {
            return "WorkflowDefinition.StartEventTransition"
        }

        /**
         * copy() reruns every property initializer, which rebuilds the id, the constraints and the
         * field metadata from the copied values. The computed-value vars would fall back to their
         * defaults, so they are carried over from this instance by hand.
         */
        public override fun _clone(): StartEventTransition {
            return copy().apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }
        /**
         * Takes a non-null reference, so a step cannot be cleared through this method. Like every
         * with* method, it returns a new instance and leaves this one unchanged.
         */
        public override fun withToStep(toStep: ModelObjectRef<Step>): StartEventTransition {
            return copy(toStep = toStep).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun getToStepValueOrNull(): Step? {
            return toStep?.value
        }

        public override fun withLabelDistance(labelDistance: Double): StartEventTransition {
            return copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun withLabelOffset(labelOffset: Double): StartEventTransition {
            return copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * Only the name is trimmed on the way in; "  a " is stored as "a". Every other with*
         * method stores its argument unchanged.
         */
        public fun withName(name: String): StartEventTransition {
            return copy(name = name.trim()).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun withBendPoints(bendPoints: List<Point>): StartEventTransition {
            return copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * The array is copied into a list, so later writes to the caller's array do not reach this
         * transition.
         */
        public override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition {
            return copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * Returns a fresh array on each call; writing to it leaves bendPoints unchanged.
         */
        public override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }

    }

    /**
     * Startup settings of a workflow. Every with* method returns a new instance and leaves this
     * one unchanged.
     */
    @SerialName("StartupContext")
    @Serializable
    data class StartupContext(
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<Any>? = null,
        val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = listOf(),
        val referenceToParentName: String? = null
    ) : ModelObject() {
        // Regenerated on each copy, so a with* result has an id that differs from its source.
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * The fields as the model's tree reads them, so that the entity and job references are resolved.
         * contextType decides which fields are shown and required: START_FROM_SELECTION and
         * START_FROM_PARENT need authoredEntity and selectionSourceType, START_ON_JOB_COMPLETION needs
         * integrationJob, a non-blank initiatedAs and at least one data record output, START_FROM_PARENT
         * also referenceToParentName.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() },
                setOf(Internal.EnumCandidates(StartupContextType.values().toSet()),
                    Internal.Custom("conditionallyRequired", "contextType != null") { _, _ -> contextType != null }),
                emptySet(), ui(0)),
            "authoredEntity" to Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]",
                setOf(Internal.Reference,
                    Internal.Custom("conditionallyRequired",
                        "if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) it?.isSet() ?: false else true")
                        { _, _ -> if (contextType in SELECTION_TYPES) authoredEntity?.isSet() ?: false else true },
                    Internal.Custom("AuthoredEntityMustBeInDataScope",
                        "fco, path -> AuthoredEntityMustBeInDataScope(fco, path).validate(this, \"authoredEntity\", authoredEntity?.value)")
                        { fco, path -> AuthoredEntityMustBeInDataScope(fco, path).validate(this, "authoredEntity", authoredEntity?.value) }),
                emptySet(), ui(1, contextType in SELECTION_TYPES)),
            "selectionSourceType" to Field.EnumValue("selectionSourceType", selectionSourceType, "SelectionSourceType",
                { SelectionSourceType.values().toSet() },
                setOf(Internal.EnumCandidates(SelectionSourceType.values().toSet()),
                    Internal.Custom("conditionallyRequired",
                        "if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) it != null else true")
                        { _, _ -> if (contextType in SELECTION_TYPES) selectionSourceType != null else true }),
                setOf(Constraint.External.Custom("RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors", emptyMap())),
                ui(2, contextType in SELECTION_TYPES)),
            "conditionOnSelection" to Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String, emptySet(),
                setOf(Constraint.External.Custom("SemQLConditionMustBeValid", mapOf(
                    "model" to { "DATA_ACCESS" }, "view" to { entityView(authoredEntity) }, "onlyProcedures" to { "false" }))),
                ui(3, contextType == StartupContextType.START_FROM_SELECTION, UIComponent("SemQLConditionFieldComponent", mapOf(
                    "model" to { "DATA_ACCESS" }, "view" to { entityView(authoredEntity) }, "onlyProcedures" to { "false" })))),
            "integrationJob" to Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]",
                setOf(Internal.Reference, Internal.Custom("conditionallyRequired",
                    "if (contextType == StartupContextType.START_ON_JOB_COMPLETION) it?.isSet() ?: false else true")
                    { _, _ -> if (contextType == StartupContextType.START_ON_JOB_COMPLETION) integrationJob?.isSet() ?: false else true }),
                emptySet(), ui(4, contextType == StartupContextType.START_ON_JOB_COMPLETION)),
            "initiatedAs" to Field.LiteralValue("initiatedAs", initiatedAs, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired",
                    "contextType != StartupContextType.START_ON_JOB_COMPLETION || !it.isNullOrBlank()")
                    { _, _ -> contextType != StartupContextType.START_ON_JOB_COMPLETION || !initiatedAs.isNullOrBlank() }),
                emptySet(), ui(5, contextType == StartupContextType.START_ON_JOB_COMPLETION)),
            "dataRecordOutputs" to Field.ObjectCollection("dataRecordOutputs", "name",
                { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
                listOf("WorkflowDefinition.DataRecordOutput"), dataRecordOutputs,
                setOf(Required, Internal.DuplicateKey(), Internal.KeyPattern(), Internal.Custom("conditionallyRequired",
                    "contextType != StartupContextType.START_ON_JOB_COMPLETION || it.isNotEmpty()")
                    { _, _ -> contextType != StartupContextType.START_ON_JOB_COMPLETION || dataRecordOutputs.isNotEmpty() }),
                setOf(Constraint.External.Custom("AllDataRecordOutputsMustHaveRootEntitiesWithSameCardinality", emptyMap()),
                    Constraint.External.Custom("AtMostOneDataRecordOutputWithSingleRecordCardinalityRootEntity", emptyMap())),
                ui(7, contextType == StartupContextType.START_ON_JOB_COMPLETION)),
            "referenceToParentName" to Field.LiteralValue("referenceToParentName", referenceToParentName, LiteralType.String,
                setOf(Internal.Custom("conditionallyRequired",
                    "contextType !in listOf(StartupContextType.START_FROM_PARENT) || it != NONE_KEY_LABEL_VALUE")
                    { _, _ -> contextType != StartupContextType.START_FROM_PARENT || referenceToParentName != NONE_KEY_LABEL_VALUE }),
                emptySet(), ui(6, contextType == StartupContextType.START_FROM_PARENT, UIComponent("SelectFieldComponent", mapOf(
                    "required" to { "true" }, "options" to { _externalComputedValue("OGyoZ").get() })))),
        )

        // These two are vars so that the copies made below can carry them over, because copy()
        // resets @Transient fields to their initializers.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        /**
         * "AeTJA" gives the key labels of dataRecordOutputs (the workflow's root entities, from this
         * context), "OGyoZ" the options of the referenceToParentName select (the references of the
         * authored entity).
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            "AeTJA" to ComputedValue.External(providerName = "RootEntityNamesSupplier", argumentProvider = { listOf(it) },
                initialValue = emptyArray<KeyLabel>()),
            "OGyoZ" to ComputedValue.External(providerName = "ReferenceToParentNameSupplier",
                argumentProvider = { listOf((it as StartupContext).authoredEntity) }, initialValue = emptyArray<KeyLabel>()),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        // Keeps both computed-value sets but gets a new transient id; the field metadata is rebuilt
        // from the copied values.
        override fun _clone(): StartupContext {
            return this.copy().apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withContextType(contextType: StartupContextType): StartupContext {
            return this.copy(contextType = contextType).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
            return this.copy(authoredEntity = authoredEntity).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun getAuthoredEntityValueOrNull(): Any? {
            return this.authoredEntity?.value
        }

        fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext {
            return this.copy(selectionSourceType = selectionSourceType).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
            return this.copy(conditionOnSelection = conditionOnSelection).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): StartupContext {
            return this.copy(integrationJob = integrationJob).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun getIntegrationJobValueOrNull(): Any? {
            return this.integrationJob?.value
        }

        fun withInitiatedAs(initiatedAs: String): StartupContext {
            // Only this setter and withReferenceToParentName trim their input; values passed
            // through the constructor are kept as given.
            return this.copy(initiatedAs = initiatedAs.trim()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withReferenceToParentName(referenceToParentName: String): StartupContext {
            return this.copy(referenceToParentName = referenceToParentName.trim()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>): StartupContext {
            return this.copy(dataRecordOutputs = dataRecordOutputs).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>): StartupContext {
            // toList copies the array, so later writes to the caller's array do not reach this
            // object.
            return this.copy(dataRecordOutputs = dataRecordOutputs.toList()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        // Returns a new array on each call; writing into it does not change the list.
        fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()

        // Replaces every output whose name matches. If none matches, the list is unchanged and the
        // item is not added.
        fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput): StartupContext {
            return this.copy(dataRecordOutputs = this.dataRecordOutputs.map {
                if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
            }).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
            // The duplicate-name check runs before the type check, so an existing name fails even
            // when the type is wrong.
            if (this.dataRecordOutputs.find { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            // Only this exact type string is accepted. Anything else throws IllegalStateException,
            // as a duplicate name does.
            return when (type) {
                "WorkflowDefinition.DataRecordOutput" -> {
                    this.copy(dataRecordOutputs = this.dataRecordOutputs + DataRecordOutput(name)).apply {
                        _externalComputedValues = this@StartupContext._externalComputedValues
                        _internalComputedValues = this@StartupContext._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for dataRecordOutputs")
            }
        }

        fun withoutDataRecordOutputsItem(name: String): StartupContext {
            // Drops every entry with this name; an unknown name gives an equal copy.
            return this.copy(dataRecordOutputs = this.dataRecordOutputs.filter { it.name != name }).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        // Data record outputs indexed by name
        @Transient
        private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }

        // Returns null when no output has this name.
        fun getDataRecordOutputsItem(name: String): DataRecordOutput? {
            return this.dataRecordOutputsByKey[name]
        }


        companion object {
            /** The context types that start from selected records. */
            private val SELECTION_TYPES = listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)

            /** The same options in the main and side editors: at this position, shown when visible. */
            private fun ui(position: Int, visible: Boolean = true, component: UIComponent? = null): Map<String, UIOptions> =
                mapOf("main" to UIOptions(component, true, visible, position), "side" to UIOptions(component, true, visible, position))
        }

    }




    /**
     * Startup options for a workflow. Every *Required flag carries a requiredImpliesSupported
     * constraint that fails when it is true and its *Supported flag is false. For example,
     * commentParamSupported = false with commentParamRequired = true fails, and any pair with
     * Required = false passes. The defaults keep every Required flag false.
     */
    @Serializable
    @SerialName(value = "StartupParametersDefinition")
    public data class StartupParametersDefinition public constructor(
      @SerialName(value = "descriptionParamSupported")
      public val descriptionParamSupported: Boolean = true.orDefault(false),
      @SerialName(value = "commentParamSupported")
      public val commentParamSupported: Boolean = true.orDefault(false),
      @SerialName(value = "commentParamRequired")
      public val commentParamRequired: Boolean = false,
      @SerialName(value = "priorityParamSupported")
      public val priorityParamSupported: Boolean = true.orDefault(false),
      @SerialName(value = "dueDateParamSupported")
      public val dueDateParamSupported: Boolean = false,
      @SerialName(value = "dueDateParamRequired")
      public val dueDateParamRequired: Boolean = false,
      @SerialName(value = "nextTaskAssigneeSupported")
      public val nextTaskAssigneeSupported: Boolean = false,
      @SerialName(value = "nextTaskAssigneeRequired")
      public val nextTaskAssigneeRequired: Boolean = false,
      @SerialName(value = "attachmentParamSupported")
      public val attachmentParamSupported: Boolean = true.orDefault(false),
      @SerialName(value = "attachmentParamRequired")
      public val attachmentParamRequired: Boolean = false,
      @SerialName(value = "showWaitDialog")
      public val showWaitDialog: Boolean = true.orDefault(false),
    )  : ModelObject()  {
      /**
       * Empty. Per-field custom constraints live in _fieldsMetadata instead.
       */
      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      /**
       * Empty. No field declares external constraints either.
       */
      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      /**
       * Every entry is a Boolean LiteralValue marked Required. nextTaskAssigneeSupported is also
       * validated through NextUserTaskCondition with the field's current value.
       */
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      /**
       * Returns the instance's current set, which may be one shared with the instance it was cloned
       * from.
       */
      override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

      /**
       * Returns the instance's current map, which may be one shared with the instance it was cloned
       * from.
       */
      override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

      /**
       * Per-instance identity that ignores field values. Two equal data-class instances still return
       * different ids.
       */
      override fun _transientId(): String = _transientId

      /**
       * No custom UI component for any location.
       */
      override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

      /**
       * Type key in Outer.Nested form. It must stay in sync with the class name used elsewhere to
       * resolve this type.
       */
      override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

      /**
       * copy() reruns the property initializers, which would reset both computed-value collections
       * to their defaults. The current collections are reassigned so the clone shares them, while
       * _transientId and _fieldsMetadata are rebuilt for the clone.
       */
      override fun _clone(): StartupParametersDefinition = copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * Same carry-over as _clone; only the named flag differs from this instance.
       */
      public fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
          StartupParametersDefinition = copy(descriptionParamSupported = descriptionParamSupported).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * Same carry-over as _clone; only the named flag differs from this instance.
       */
      public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition
          = copy(commentParamSupported = commentParamSupported).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * Same carry-over as _clone. The new value is checked against commentParamSupported only when
       * constraints are evaluated, not here.
       */
      public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition
          = copy(commentParamRequired = commentParamRequired).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * Same carry-over as _clone; only the named flag differs from this instance.
       */
      public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition
          = copy(priorityParamSupported = priorityParamSupported).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * Built once per instance from that instance's field values, so a copy with a changed flag
       * gets its own map. Field order sets labelOrder 0 to 10, the same in "main" and "side"; keep
       * them in step when adding or reordering fields.
       */
      @Transient
      private val _fieldsMetadata: Map<String, Field.LiteralValue> = mapOf(
        "descriptionParamSupported" to Field.LiteralValue(
          fieldName = "descriptionParamSupported",
          fieldValue = this.descriptionParamSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 0),
            "side" to Field.UIOptions(labelOrder = 0)
          ),
        ),
        "commentParamSupported" to Field.LiteralValue(
          fieldName = "commentParamSupported",
          fieldValue = this.commentParamSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 1),
            "side" to Field.UIOptions(labelOrder = 1)
          ),
        ),
        "commentParamRequired" to Field.LiteralValue(
          fieldName = "commentParamRequired",
          fieldValue = this.commentParamRequired,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required,
            Constraint.Internal.Custom(
              "requiredImpliesSupported",
              "\n                            commentParamSupported || !commentParamRequired\n                        ",
              { fco, path ->
                          commentParamSupported || !commentParamRequired
                      }
            )
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 2),
            "side" to Field.UIOptions(labelOrder = 2)
          ),
        ),
        "priorityParamSupported" to Field.LiteralValue(
          fieldName = "priorityParamSupported",
          fieldValue = this.priorityParamSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 3),
            "side" to Field.UIOptions(labelOrder = 3)
          ),
        ),
        "dueDateParamSupported" to Field.LiteralValue(
          fieldName = "dueDateParamSupported",
          fieldValue = this.dueDateParamSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 4),
            "side" to Field.UIOptions(labelOrder = 4)
          ),
        ),
        "dueDateParamRequired" to Field.LiteralValue(
          fieldName = "dueDateParamRequired",
          fieldValue = this.dueDateParamRequired,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required,
            Constraint.Internal.Custom(
              "requiredImpliesSupported",
              "\n                            dueDateParamSupported || !dueDateParamRequired\n                        ",
              { fco, path ->
                          dueDateParamSupported || !dueDateParamRequired
                      }
            )
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 5),
            "side" to Field.UIOptions(labelOrder = 5)
          ),
        ),
        "nextTaskAssigneeSupported" to Field.LiteralValue(
          fieldName = "nextTaskAssigneeSupported",
          fieldValue = this.nextTaskAssigneeSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required,
            Constraint.Internal.Custom(
              "NextUserTaskCondition",
              "fco, path -> NextUserTaskCondition(fco, path).validate(this, \"nextTaskAssigneeSupported\", nextTaskAssigneeSupported)",
              { fco, path ->
                          NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported",
                          nextTaskAssigneeSupported)
                    }
            )
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 6),
            "side" to Field.UIOptions(labelOrder = 6)
          ),
        ),
        "nextTaskAssigneeRequired" to Field.LiteralValue(
          fieldName = "nextTaskAssigneeRequired",
          fieldValue = this.nextTaskAssigneeRequired,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required,
            Constraint.Internal.Custom(
              "requiredImpliesSupported",
              "\n                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired\n                        ",
              { fco, path ->
                          nextTaskAssigneeSupported || !nextTaskAssigneeRequired
                      }
            )
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 7),
            "side" to Field.UIOptions(labelOrder = 7)
          ),
        ),
        "attachmentParamSupported" to Field.LiteralValue(
          fieldName = "attachmentParamSupported",
          fieldValue = this.attachmentParamSupported,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 8),
            "side" to Field.UIOptions(labelOrder = 8)
          ),
        ),
        "attachmentParamRequired" to Field.LiteralValue(
          fieldName = "attachmentParamRequired",
          fieldValue = this.attachmentParamRequired,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required,
            Constraint.Internal.Custom(
              "requiredImpliesSupported",
              "\n                            attachmentParamSupported || !attachmentParamRequired\n                        ",
              { fco, path ->
                          attachmentParamSupported || !attachmentParamRequired
                      }
            )
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 9),
            "side" to Field.UIOptions(labelOrder = 9)
          ),
        ),
        "showWaitDialog" to Field.LiteralValue(
          fieldName = "showWaitDialog",
          fieldValue = this.showWaitDialog,
          fieldType = LiteralType.Boolean,
          internalConstraints = setOf(
            Constraint.Internal.Required
          ),
          externalConstraints = setOf(),
          uiOptions = mapOf(
            "main" to Field.UIOptions(labelOrder = 10),
            "side" to Field.UIOptions(labelOrder = 10)
          ),
        )
      )

      /**
       * Empty by default. A var for the same carry-over reason as _internalComputedValues.
       */
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      /**
       * Each entry casts its argument to StartupParametersDefinition, so passing any other model
       * object throws ClassCastException. A var so that _clone and the with* methods can copy it
       * onto the new instance.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).descriptionParamSupported
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).commentParamSupported
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).commentParamRequired
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).priorityParamSupported
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).dueDateParamSupported
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).dueDateParamRequired
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).nextTaskAssigneeSupported
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).nextTaskAssigneeRequired
        },
        ComputedValue.Internal { obj ->
          (obj as StartupParametersDefinition).attachmentParamSupported
        }
      )

        // Each copy keeps the computed values of this instance.
        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(
            dueDateParamSupported = dueDateParamSupported
        ).apply {
            // The data class copy() only carries constructor properties, so without these two
            // lines the copy's lateinit fields would be unset. The same collections are shared
            // with this instance, and this instance must already have both set.
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(
            dueDateParamRequired = dueDateParamRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(
            nextTaskAssigneeSupported = nextTaskAssigneeSupported
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(
            nextTaskAssigneeRequired = nextTaskAssigneeRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(
            attachmentParamSupported = attachmentParamSupported
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(
            attachmentParamRequired = attachmentParamRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withShowWaitDialog(showWaitDialog: Boolean) = copy(
            showWaitDialog = showWaitDialog
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        /**
         * Returns false only when a comment is required but not supported. Supported=false with
         * required=true gives false, and every other pairing gives true. The fco and path
         * arguments are not read.
         */
        private fun commentRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
            return (startupParametersDefinition.commentParamSupported || !startupParametersDefinition.commentParamRequired)
        }

        /**
         * Same rule for the due date: false only for supported=false with required=true.
         */
        private fun dueDateRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
            return (startupParametersDefinition.dueDateParamSupported || !startupParametersDefinition.dueDateParamRequired)
        }

        /**
         * Passes the field name and the field's current value so the condition can report against
         * that field. Its result is returned unchanged.
         */
        private fun validateNextUserTaskCondition(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
            return NextUserTaskCondition(fco, path).validate(startupParametersDefinition, "nextTaskAssigneeSupported", startupParametersDefinition.nextTaskAssigneeSupported)
        }

        /**
         * Same rule for the next task assignee: false only for supported=false with required=true.
         */
        private fun nextTaskAssigneeRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
            return (startupParametersDefinition.nextTaskAssigneeSupported || !startupParametersDefinition.nextTaskAssigneeRequired)
        }

        /**
         * Same rule for attachments: false only for supported=false with required=true.
         */
        private fun attachmentRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
            return (startupParametersDefinition.attachmentParamSupported || !startupParametersDefinition.attachmentParamRequired)
        }



        /**
         * Ignores the object's state and always yields true once the cast has checked its type.
         */
        private fun computeDescriptionParamSupported(obj: ModelObject): Any {
            val startupParametersDefinition = obj as StartupParametersDefinition
            return true
        }

        private fun computeCommentParamSupported(obj: ModelObject): Any {
            val startupParametersDefinition = obj as StartupParametersDefinition
            return true
        }

        /**
         * Same rule as commentRequiredImpliesSupported, but evaluated over obj rather than a
         * captured instance. For example, supported=true with required=true yields true.
         */
        private fun computeCommentParamRequired(obj: ModelObject): Any {
            val startupParametersDefinition = obj as StartupParametersDefinition
            return (startupParametersDefinition.commentParamSupported || !startupParametersDefinition.commentParamRequired)
        }

        private fun computePriorityParamSupported(obj: ModelObject): Any {
            val startupParametersDefinition = obj as StartupParametersDefinition
            return true
        }

        /**
         * Same rule as dueDateRequiredImpliesSupported, but evaluated over obj. For example,
         * supported=false with required=true yields false.
         */
        private fun computeDueDateParamRequired(obj: ModelObject): Any {
            val startupParametersDefinition = obj as StartupParametersDefinition
            return (startupParametersDefinition.dueDateParamSupported || !startupParametersDefinition.dueDateParamRequired)
        }





    }


    /**
     * Narrows the inherited name, position and label to non-null. Being sealed, its subclasses
     * must live in this package and module.
     */
    // The common part of the transitions of the steps (the shape their overrides name)
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val toStep: ModelObjectRef<Step>?
        abstract val labelDistance: Double
        abstract val labelOffset: Double
        abstract val bendPoints: List<Point>

        abstract fun withToStep(toStep: ModelObjectRef<Step>): Transition
        abstract fun getToStepValueOrNull(): Step?
        abstract fun withLabelDistance(labelDistance: Double): Transition
        abstract fun withLabelOffset(labelOffset: Double): Transition
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract fun getBendPointsArray(): Array<Point>
    }

    @Serializable
    @SerialName("TaskWorkflowDueDateNotifications")
    data class TaskWorkflowDueDateNotifications(
        val notifyCandidatesOrAssignee: Boolean = false,
    ) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "notifyCandidatesOrAssignee" to ModelObjectMetadata.Field.LiteralValue(
                "notifyCandidatesOrAssignee", notifyCandidatesOrAssignee, LiteralType.Boolean, setOf(Constraint.Internal.Required),
                emptySet(), mapOf("main" to UIOptions(position = 0), "side" to UIOptions(position = 0)),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.TaskWorkflowDueDateNotifications"

        override fun _clone(): TaskWorkflowDueDateNotifications = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskWorkflowDueDateNotifications =
            copy(notifyCandidatesOrAssignee = notifyCandidatesOrAssignee).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {
        abstract override val name: String

        abstract override val position: Point

        abstract override val label: String

        abstract fun withLabel(label: String): Task

        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    @Serializable
    @SerialName("TaskAssignmentNotifications")
    data class TaskAssignmentNotifications(
        val enableCandidateNotifications: Boolean = true.orDefault(false),
        val enableAssigneeNotifications: Boolean = true.orDefault(false),
        ) : ModelObject() {

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built from the flag values at construction, so every copy rebuilds it from the new
         * values. Both fields are Required and hold positions 0 and 1 in both the "main" and
         * "side" layouts.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "enableCandidateNotifications" to ModelObjectMetadata.Field.LiteralValue(
                "enableCandidateNotifications",
                enableCandidateNotifications,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 0),
                ),
            ),
            "enableAssigneeNotifications" to ModelObjectMetadata.Field.LiteralValue(
                "enableAssigneeNotifications",
                enableAssigneeNotifications,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 1),
                ),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj: ModelObject ->
                (obj as TaskAssignmentNotifications).run { enableCandidateNotifications.let { true } }
            },
            ComputedValue.Internal { obj: ModelObject ->
                (obj as TaskAssignmentNotifications).run { enableAssigneeNotifications.let { true } }
            },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.TaskAssignmentNotifications"

        // Copies keep the computed values of the original
        override fun _clone(): TaskAssignmentNotifications = copy().apply {
            // copy() reruns every property initializer, so the result gets a new _transientId and
            // the default computed values. These two assignments carry the original's computed
            // values over, which is why both fields are var.
            _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
            _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
        }

        /**
         * Same carry-over as _clone, so changing one flag keeps the computed values.
         */
        fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): TaskAssignmentNotifications =
            copy(enableCandidateNotifications = enableCandidateNotifications).apply {
                _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
                _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
            }

        fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): TaskAssignmentNotifications =
            copy(enableAssigneeNotifications = enableAssigneeNotifications).apply {
                _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
                _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
            }
    }

    /**
     * equals and hashCode cover only the four constructor properties, so two instances with
     * different transient ids and computed values still compare equal.
     */
    @Serializable
    @SerialName("TaskTimeLimitNotifications")
    data class TaskTimeLimitNotifications(
        val maxDurationMinutes: Int? = null,
        val notifyCandidatesOrAssignee: Boolean = false,
        val notifyAdmin: Boolean = false,
        val notifyRole: ModelObjectRef<String>? = null
    ) : ModelObject() {

        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * This is always empty here, and every copy re-creates the same empty set.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; it stays consistent only because every change
         * goes through copy. maxDurationMinutes lacks Required, so null is accepted there, while
         * both booleans are Required. "main" and "side" use the same field order.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "maxDurationMinutes" to ModelObjectMetadata.Field.LiteralValue(
                "maxDurationMinutes", maxDurationMinutes, LiteralType.Integer, emptySet(), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            "notifyCandidatesOrAssignee" to ModelObjectMetadata.Field.LiteralValue(
                "notifyCandidatesOrAssignee", notifyCandidatesOrAssignee, LiteralType.Boolean,
                setOf(Constraint.Internal.Required), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1)
                )
            ),
            "notifyAdmin" to ModelObjectMetadata.Field.LiteralValue(
                "notifyAdmin", notifyAdmin, LiteralType.Boolean,
                setOf(Constraint.Internal.Required), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2)
                )
            ),
            "notifyRole" to ModelObjectMetadata.Field.Reference(
                "notifyRole", notifyRole, "//role:roles[*]",
                setOf(Constraint.Internal.Reference), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3)
                )
            )
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * This is null when no role reference is set.
         */
        val notifyRoleValueOrNull: String?
            get() = notifyRole?.value

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * There is no custom UI component at any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The name is qualified with the enclosing class to tell this type apart from other nested
         * types.
         */
        override fun _type(): String = "WorkflowDefinition.TaskTimeLimitNotifications"

        /**
         * copy() runs the body initializers again, so the clone gets a fresh _transientId and
         * metadata rebuilt from the copied values. The computed-value vars would reset to empty,
         * so they are carried over by hand.
         */
        override fun _clone(): TaskTimeLimitNotifications = copy().apply {
            _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
            _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
        }

        /**
         * Each with-method returns a new instance rather than mutating this one. The copy's field
         * metadata then reflects the new value, and the computed values are carried over as in
         * _clone.
         */
        fun withMaxDurationMinutes(maxDurationMinutes: Int): TaskTimeLimitNotifications =
            copy(maxDurationMinutes = maxDurationMinutes).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskTimeLimitNotifications =
            copy(notifyCandidatesOrAssignee = notifyCandidatesOrAssignee).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        fun withNotifyAdmin(notifyAdmin: Boolean): TaskTimeLimitNotifications =
            copy(notifyAdmin = notifyAdmin).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        /**
         * The parameter is non-null, so this method cannot clear the role back to null.
         */
        fun withNotifyRole(notifyRole: ModelObjectRef<String>): TaskTimeLimitNotifications =
            copy(notifyRole = notifyRole).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }


        companion object {}
    }

    /**
     * The serialized tag "UserTask" differs from what _type() reports
     * ("WorkflowDefinition.UserTask"), so changing one does not change the other. The default
     * taskType is the first constant declared in UserTaskType, so reordering that enum changes the
     * type given to tasks built without one.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<String>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = listOf(),
        val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
        val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
        val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications()
    ) : Task() {
        /**
         * A fresh random value per instance, drawn when the object is built. It is a body
         * property, not a constructor parameter, so data-class equals, hashCode and toString
         * ignore it, and copy() or deserialization yields a new one. decodeToString replaces byte
         * sequences that are not valid UTF-8 with U+FFFD, so the result's length varies and need
         * not be 16 characters.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints on the object itself. Field-level ones live in the field
         * metadata.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * No external constraints on the object itself. The stepper and assigneeCondition fields
         * carry their own.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Per-field metadata: value, constraints and UI options for the "main" and "side" views.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            ("name") to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 0),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 0)
            )),
            ("label") to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 1)
            )),
            ("icon") to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String, setOf(), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", mapOf()), false, false, 2),
                ("side") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", mapOf()), false, false, 2)
            )),
            ("application") to ModelObjectMetadata.Field.Reference("application", this.application, "//mda:applications[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("Required", """
                            it?.isSet() == true
                        """) { _, path -> initLambda54(this, path) }), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 3)
            )),
            ("assigneeRequiredRole") to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", this.assigneeRequiredRole, "//role:roles[*]", setOf(Constraint.Internal.Reference), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 4)
            )),
            ("assigneeCondition") to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", this.assigneeCondition, LiteralType.String, setOf(), setOf(Constraint.External.Custom("SemQLConditionMustBeValid", mapOf(
                ("model") to { "WORKFLOW" },
                ("view") to { "AssigneeCandidateResolverView" },
                ("onlyProcedures") to { "false" }
            ))), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("SemQLConditionFieldComponent", mapOf(
                    ("model") to { "WORKFLOW" },
                    ("view") to { "AssigneeCandidateResolverView" },
                    ("onlyProcedures") to { "false" }
                )), false, false, 5),
                ("side") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("SemQLConditionFieldComponent", mapOf(
                    ("model") to { "WORKFLOW" },
                    ("view") to { "AssigneeCandidateResolverView" },
                    ("onlyProcedures") to { "false" }
                )), false, false, 5)
            )),
            ("assigneeCanRelease") to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", this.assigneeCanRelease, LiteralType.Boolean, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 6),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 6)
            )),
            ("taskType") to ModelObjectMetadata.Field.EnumValue("taskType", this.taskType, "UserTaskType", { UserTaskType.values().toSet() }, setOf(Constraint.Internal.Required, Constraint.Internal.EnumCandidates(UserTaskType.values().toSet())), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 7),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 7)
            )),
            ("entity") to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("conditionallyRequired", """
                            if (taskType in listOf(UserTaskType.DATA_AUTHORING)) it?.isSet() ?: false else true
                        """) { _, path -> initLambda66(this, path) }), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 8),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 8)
            )),
            ("stepper") to ModelObjectMetadata.Field.Reference("stepper", this.stepper, "//mda:entities[name=.entity.name].steppers[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("conditionallyRequired", """
                            if (taskType in listOf(UserTaskType.DATA_AUTHORING)) it?.isSet() ?: false else true
                        """) { _, path -> initLambda68(this, path) }), setOf(Constraint.External.Custom("UserTaskStepperHierarchyMustComplyWithDataScope", mapOf())), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 9),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 9)
            )),
            ("myTasksConfiguration") to ModelObjectMetadata.Field.ObjectValue("myTasksConfiguration", this.myTasksConfiguration as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 10),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 10)
            )),
            ("taskAssignmentNotifications") to ModelObjectMetadata.Field.ObjectValue("taskAssignmentNotifications", this.taskAssignmentNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 11),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 11)
            )),
            ("taskTimeLimitNotifications") to ModelObjectMetadata.Field.ObjectValue("taskTimeLimitNotifications", this.taskTimeLimitNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 12),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 12)
            )),
            ("taskWorkflowDueDateNotifications") to ModelObjectMetadata.Field.ObjectValue("taskWorkflowDueDateNotifications", this.taskWorkflowDueDateNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 13),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 13)
            )),
            ("transitions") to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null, listOf("WorkflowDefinition.UserTaskTransition"), this.transitions, setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 14),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 14)
            )),
            ("position") to ModelObjectMetadata.Field.ObjectValue("position", this.position as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 15),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 15)
            ))
        )

        /**
         * Six internal computed values, evaluated against the object passed in rather than this
         * instance. Two are constant paths, then the name, transitions and application.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(ComputedValue.Internal { obj -> initLambda70(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda72(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda74(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda76(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda78(obj as ModelObject) })

        /**
         * No external computed values for this type.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        public override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        public override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        public override fun _transientId(): String = _transientId
        /**
         * Returns null for every location.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        public override fun _type(): String = "WorkflowDefinition.UserTask"
        // Computed values are not constructor properties, so each copy carries them over explicitly.
        public override fun _clone(): UserTask = this.copy().apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public override fun withName(name: String): UserTask = this.copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public override fun withLabel(label: String): UserTask = this.copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        /**
         * icon is trimmed like name and label; assigneeCondition below is stored exactly as
         * passed.
         */
        public override fun withIcon(icon: String): UserTask = this.copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withApplication(application: ModelObjectRef<Any>): UserTask =
                this.copy(application = application).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        /**
         * null when no application reference is set; otherwise whatever the reference holds.
         */
        public fun getApplicationValueOrNull(): Any? = application?.value
        public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<String>): UserTask =
                this.copy(assigneeRequiredRole = assigneeRequiredRole).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun getAssigneeRequiredRoleValueOrNull(): String? = assigneeRequiredRole?.value
        public fun withAssigneeCondition(assigneeCondition: String): UserTask =
                this.copy(assigneeCondition = assigneeCondition).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
                this.copy(assigneeCanRelease = assigneeCanRelease).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskType(taskType: UserTaskType): UserTask = this.copy(taskType = taskType).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withEntity(entity: ModelObjectRef<Any>): UserTask = this.copy(entity = entity).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun getEntityValueOrNull(): Any? = entity?.value
        public fun withStepper(stepper: ModelObjectRef<Any>): UserTask = this.copy(stepper = stepper).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun getStepperValueOrNull(): Any? = stepper?.value
        public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
                this.copy(myTasksConfiguration = myTasksConfiguration).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskAssignmentNotifications(taskAssignmentNotifications: TaskAssignmentNotifications):
                UserTask = this.copy(taskAssignmentNotifications = taskAssignmentNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withTaskTimeLimitNotifications(taskTimeLimitNotifications: TaskTimeLimitNotifications): UserTask =
                this.copy(taskTimeLimitNotifications = taskTimeLimitNotifications).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskWorkflowDueDateNotifications(taskWorkflowDueDateNotifications:
                TaskWorkflowDueDateNotifications): UserTask =
                this.copy(taskWorkflowDueDateNotifications = taskWorkflowDueDateNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
                this.copy(transitions = transitions).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        /**
         * toList() copies the array, so changing the array afterwards leaves this task untouched.
         * getTransitionsArray likewise hands out a fresh array on each call.
         */
        public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
                this.copy(transitions = transitions.toList()).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()
        // Replaces the transition that has the same name as the given one.
        public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
                this.copy(transitions = transitions.map { t -> if (t.name == transitionsItem.name) transitionsItem else
                        t }).apply {
            // If no transition has that name, the list comes back unchanged and the item is not
            // appended. Every transition with that name is replaced, so duplicates all become the
            // new item.
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        // Built once from the constructor's list, so each copy gets a fresh index. If two
        // transitions share a name, the last one wins.
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // Rejects a duplicate name with IllegalStateException before copying, which keeps
            // names unique for the index lookup.
            check(transitions.all { it.name != name }) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    copy(
                        transitions = transitions + UserTaskTransition(name = name)
                    ).apply {
                        // the copy keeps the computed values of this task
                        _externalComputedValues = this@UserTask._externalComputedValues
                        _internalComputedValues = this@UserTask._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for transitions")
            }
        }

        fun withoutTransitionsItem(name: String): UserTask {
            // An unknown name is not an error; the copy then holds the same transitions.
            return copy(
                transitions = transitions.filterNot { it.name == name }
            ).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }
        }

        // Returns null when no transition has this name.
        fun getTransitionsItem(name: String): UserTaskTransition? {
            return transitionsByKey[name]
        }

        override fun withPosition(position: Point): UserTask {
            // copy resets both computed-value fields to empty, so they are reassigned from this
            // task.
            return copy(
                position = position
            ).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }
        }

        private fun initLambda54(obj: ModelObject, path: Path): Any {
                    // Backs the custom "Required" constraint on application. Comparing with ==
                    // true makes a null reference fail instead of yielding null, so only a
                    // non-null application reporting isSet() passes.
                    return (((obj as WorkflowDefinition.UserTask).application?.isSet() == true))
        }

        /**
         * Receives the object under validation. The path argument is not read.
         */
        private fun initLambda66(obj: ModelObject, path: Path): Any {

                                        val _this = obj as WorkflowDefinition.UserTask;
                                        // Mirrors the "conditionallyRequired" source text for
                                        // entity. Only DATA_AUTHORING requires a set entity, and a
                                        // null entity fails through the elvis to false. Every
                                        // other task type passes whatever entity holds.
                                        return if (_this.taskType in listOf(UserTaskType.DATA_AUTHORING)) _this.entity?.isSet() ?: false else true

        }

        private fun initLambda68(obj: ModelObject, path: Path): Any {

                                        val _this = obj as WorkflowDefinition.UserTask;
                                        // Same rule as for entity, applied to stepper. A
                                        // DATA_AUTHORING task needs both set, so an entity alone
                                        // does not pass.
                                        return if (_this.taskType in listOf(UserTaskType.DATA_AUTHORING)) _this.stepper?.isSet() ?: false else true

        }

        private fun initLambda70(obj: ModelObject): Any? {
                    // The same path for every instance, independent of obj. It pairs with the
                    // dotted form in the next computed value.
                    return "//mm:metadata/mm:wf"
        }

        private fun initLambda72(obj: ModelObject): Any? {
                    // The dotted counterpart of the path above. Keep both in step when either
                    // changes.
                    return "metadata.wf"
        }

        private fun initLambda74(obj: ModelObject): Any? {
                    // The task's name, which is also the name transitions elsewhere are keyed by.
                    return (obj as WorkflowDefinition.UserTask).name
        }

        private fun initLambda76(obj: ModelObject): Any? {
                    return (obj as WorkflowDefinition.UserTask).transitions
        }

        private fun initLambda78(obj: ModelObject): Any? {
                    return (obj as WorkflowDefinition.UserTask).application
        }

    }


    /**
     * Serialized as "UserTaskTransition", which is independent of the Kotlin class name. _type()
     * below returns the qualified form "WorkflowDefinition.UserTaskTransition". That form is also
     * the one the fieldTypes lists use.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName("UserTaskTransition")
    public data class UserTaskTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        public val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        public val icon: String? = null,
        public val requiredRole: ModelObjectRef<String>? = null,
        public val userTaskCompletionRequired: Boolean = true.orDefault(false),
        public val validations: List<UserTaskTransitionValidation> = emptyList<WorkflowDefinition.UserTaskTransitionValidation>().orDefault(emptyList()),
        public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        public val showWaitDialog: Boolean = true.orDefault(false),
        public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : WorkflowDefinition.Transition(), Labeled {
        /**
         * Not serialized. A fresh random value is drawn for each instance, including deserialized
         * ones and those made by copy(). It identifies this object in memory only and is never
         * stable across loads.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Kept empty here; per-field rules live in _fieldsMetadata instead. Because this is a val,
         * copy() rebuilds it empty.
         */
        @Transient
        private val _constraints: Set<Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<External.Custom> = setOf()

        /**
         * Built once in the constructor from the current property values. It is recomputed on
         * copy() rather than shared. The map keeps insertion order, but display order comes from
         * the UIOptions order values 0..12, used identically for "main" and "side". For example,
         * bendPoints is third in the constructor yet shown last at order 12. A new field needs
         * both a unique order and an entry here.
         */
        @Transient
        private val _fieldsMetadata: Map<String, Field> = mapOf(
            "toStep" to Field.Reference(
                name = "toStep",
                value = toStep,
                constraints = setOf(
                    Internal.Reference,
                    Internal.Custom("Required", """
                            it?.isSet() == true
                        """) { fco: ModelObject, path: Path -> _fieldsMetadataLambda1(this, fco, path) },
                    Internal.Custom("TargetStepCannotBeAStartEvent", """fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)""") { fco: ModelObject, path: Path -> _fieldsMetadataLambda2(this, fco, path) }
                ),
                externalConstraints = setOf(),
                referencedEntityXPath = "...steps[*]",
                uiOptions = mapOf("main" to Field.UIOptions(order = 0), "side" to Field.UIOptions(order = 0))
            ),
            "labelDistance" to Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                type = LiteralType.Number,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 1), "side" to Field.UIOptions(order = 1))
            ),
            "labelOffset" to Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                type = LiteralType.Number,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 2), "side" to Field.UIOptions(order = 2))
            ),
            "name" to Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 3), "side" to Field.UIOptions(order = 3))
            ),
            "label" to Field.LiteralValue(
                name = "label",
                value = label,
                type = LiteralType.String,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 4), "side" to Field.UIOptions(order = 4))
            ),
            "icon" to Field.LiteralValue(
                name = "icon",
                value = icon,
                type = LiteralType.String,
                constraints = setOf(

                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(uiComponent = UIComponent(type = "ImageUrlFieldComponent", properties = emptyMap()), order = 5), "side" to Field.UIOptions(uiComponent = UIComponent(type = "ImageUrlFieldComponent", properties = emptyMap()), order = 5))
            ),
            "requiredRole" to Field.Reference(
                name = "requiredRole",
                value = requiredRole,
                constraints = setOf(
                    Internal.Reference
                ),
                externalConstraints = setOf(),
                referencedEntityXPath = "//role:roles[*]",
                uiOptions = mapOf("main" to Field.UIOptions(order = 6), "side" to Field.UIOptions(order = 6))
            ),
            "userTaskCompletionRequired" to Field.LiteralValue(
                name = "userTaskCompletionRequired",
                value = userTaskCompletionRequired,
                type = LiteralType.Boolean,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 7), "side" to Field.UIOptions(order = 7))
            ),
            "validations" to Field.ObjectCollection(
                name = "validations",
                value = validations,
                fieldTypes = listOf("WorkflowDefinition.UserTaskTransitionValidation"),
                constraints = setOf(
                    Internal.Required,
                    Internal.DuplicateKey(),
                    Internal.KeyPattern()
                ),
                externalConstraints = setOf(
                    External.Custom("UserTaskTransitionValidationsMustExist", emptyMap())
                ),
                uiOptions = mapOf("main" to Field.UIOptions(uiComponent = UIComponent(type = "UserTaskTransitionValidationsFieldComponent", properties = emptyMap()), order = 8), "side" to Field.UIOptions(uiComponent = UIComponent(type = "UserTaskTransitionValidationsFieldComponent", properties = emptyMap()), order = 8))
            ),
            "behaviorOnTransition" to Field.EnumValue(
                name = "behaviorOnTransition",
                value = behaviorOnTransition,
                enumName = "OnTransitionBehavior",
                candidateKeys = { OnTransitionBehavior.values().toSet() },
                constraints = setOf(
                    Internal.Required,
                    Internal.EnumCandidates(OnTransitionBehavior.values().toSet())
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 9), "side" to Field.UIOptions(order = 9))
            ),
            "showWaitDialog" to Field.LiteralValue(
                name = "showWaitDialog",
                value = showWaitDialog,
                type = LiteralType.Boolean,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 10), "side" to Field.UIOptions(order = 10))
            ),
            "transitionParameters" to Field.ObjectValue(
                name = "transitionParameters",
                value = transitionParameters,
                constraints = setOf(
                    Internal.Required
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 11), "side" to Field.UIOptions(order = 11))
            ),
            "bendPoints" to Field.ObjectCollection(
                name = "bendPoints",
                value = bendPoints,
                fieldTypes = listOf("WorkflowDefinition.Point"),
                constraints = setOf(
                    Internal.Required,
                    Internal.DuplicateKey(),
                    Internal.KeyPattern()
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 12), "side" to Field.UIOptions(order = 12))
            )
        )

        /**
         * This is a var so that _clone() can hand the same set to the copy instead of the freshly
         * built one.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda5(obj) },
            ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda7(obj) },
            ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda9(obj) },
            ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda11(obj) }
        )

        private fun _fieldsMetadataLambda1(o: UserTaskTransition, fco: ModelObject, path: Path): Any = o.toStep?.isSet() == true
        private fun _fieldsMetadataLambda2(o: UserTaskTransition, fco: ModelObject, path: Path): Any =
            TargetStepCannotBeAStartEvent(fco, path).validate(o, "toStep", o.toStep?.value)
        private fun _internalComputedValuesLambda5(obj: ModelObject): Any = (obj as UserTaskTransition).run { label.let { name.labelify() } }
        private fun _internalComputedValuesLambda7(obj: ModelObject): Any = (obj as UserTaskTransition).run { userTaskCompletionRequired.let { true } }
        private fun _internalComputedValuesLambda9(obj: ModelObject): Any = (obj as UserTaskTransition).run { validations.let { emptyList<UserTaskTransitionValidation>() } }
        private fun _internalComputedValuesLambda11(obj: ModelObject): Any = (obj as UserTaskTransition).run { showWaitDialog.let { true } }

        /**
         * No external computed values exist for this type; the empty map is still shared with
         * clones.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(

        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No custom component for any location, so callers get null for every location string.
         */
        override fun _uiComponent(location: String): UIComponent? = null

        /**
         * Must match the strings in fieldTypes lists (compare "WorkflowDefinition.Point" for
         * bendPoints). Changing it alone breaks that lookup.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * copy() reruns the property initializers. The clone therefore gets a new _transientId and
         * a _fieldsMetadata rebuilt from the copied values. Only the two computed-value vars are
         * carried over from this instance.
         */
        override fun _clone(): UserTaskTransition = this.copy().also { clone ->
            clone._externalComputedValues = this._externalComputedValues
            // Assigned by reference, so the original and the clone share one set object.
            clone._internalComputedValues = this._internalComputedValues
        }

        /**
         * The target step in which the workflow process goes after the transition has been executed.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): UserTaskTransition =
            copy(toStep = toStep).apply {
                // copy() rebuilds only from constructor properties, so without these two
                // assignments the new instance would fall back to the empty defaults and lose its
                // computed values. The copy shares the same map and set instances rather than
                // duplicates.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // This is null when no target step is set.
        override fun getToStepValueOrNull(): Step? = toStep?.value

        /**
         * A distance used to manage the position of the transition name label, relatively to the transition drawing curve.
         */
        override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
            copy(labelDistance = labelDistance).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * An offset used to manage the position of the transition name label, relatively to the transition drawing curve.
         */
        override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
            copy(labelOffset = labelOffset).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Name of the element.
         */
        public fun withName(name: String): UserTaskTransition =
            copy(name = name.trim()).apply {
                // The name is trimmed here, so " approve " becomes "approve". The constructor and
                // copy() store the value untouched.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Display label of the element (can contain spaces, accented characters, etc...).
         */
        public fun withLabel(label: String): UserTaskTransition =
            copy(label = label.trim()).apply {
                // The label is trimmed the same way as the name.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * The transition icon.
         */
        public fun withIcon(icon: String): UserTaskTransition =
            copy(icon = icon.trim()).apply {
                // The icon is trimmed. Its parameter is non-null, so a wither can never set the
                // icon back to null.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Role authorized to execute this transition.
         */
        public fun withRequiredRole(requiredRole: ModelObjectRef<String>): UserTaskTransition =
            copy(requiredRole = requiredRole).apply {
                // The parameter is non-null, so a null role can only come from the constructor
                // default.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // This is null when no required role is set.
        public fun getRequiredRoleValueOrNull(): String? = requiredRole?.value

        public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition =
            copy(userTaskCompletionRequired = userTaskCompletionRequired).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Validations that are executed when executiong the transition.
         */
        public fun withValidations(validations: List<UserTaskTransitionValidation>): UserTaskTransition =
            copy(validations = validations).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Validations that are executed when executiong the transition.
         */
        public fun withValidationsArray(validations: Array<UserTaskTransitionValidation>): UserTaskTransition =
            copy(validations = validations.toList()).apply {
                // toList() builds a new list, so later writes to the passed array do not reach
                // this transition.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // A fresh array is returned on each call, so writing into it leaves validations unchanged.
        public fun getValidationsArray(): Array<UserTaskTransitionValidation> = validations.toTypedArray()

        public fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition =
            copy(behaviorOnTransition = behaviorOnTransition).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Display a wait dialog when the transition is running.
         */
        public fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition =
            copy(showWaitDialog = showWaitDialog).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        public fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition =
            copy(transitionParameters = transitionParameters).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * A list defining all the bend point the transition drawing must go through.
         */
        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * A list defining all the bend point the transition drawing must go through.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                // As with validations, the array is copied into a new list.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // Returns a new array each time; changing it does not move the stored bend points.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }



    /**
     * Flags for which parameters a user task transition accepts. Each "...Required" flag is valid
     * only while its matching "...Supported" flag is true, and the fields metadata checks this
     * pair by pair. The description and priority flags have no Required counterpart.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        /**
         * Not serialized, so a new value is drawn on every construction: deserializing, copy(),
         * _clone() and each with* call all give a different id. It does not follow a logical value
         * across copies.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No object-level constraints. Every check on this class is attached to a single field in
         * the fields metadata.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Also empty. This class defines no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Each field is a required boolean shown at the same position in the "main" and "side" locations
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeSupported",
                nextTaskAssigneeSupported,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "NextUserTaskCondition",
                        "fco, path -> NextUserTaskCondition(fco, path).validate(this, \"nextTaskAssigneeSupported\", nextTaskAssigneeSupported)",
                    ) { fco, path ->
                        NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported", nextTaskAssigneeSupported)
                    },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeRequired",
                nextTaskAssigneeRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired\n                        ",
                    ) { _, _ -> nextTaskAssigneeSupported || !nextTaskAssigneeRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "descriptionParamSupported",
                descriptionParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                ),
            ),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamSupported",
                commentParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamRequired",
                commentParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            commentParamSupported || !commentParamRequired\n                        ",
                    ) { _, _ -> commentParamSupported || !commentParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 4),
                ),
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "priorityParamSupported",
                priorityParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 5),
                ),
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamSupported",
                dueDateParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 6),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 6),
                ),
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamRequired",
                dueDateParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            dueDateParamSupported || !dueDateParamRequired\n                        ",
                    ) { _, _ -> dueDateParamSupported || !dueDateParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 7),
                ),
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamSupported",
                attachmentParamSupported,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 8),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 8),
                ),
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamRequired",
                attachmentParamRequired,
                LiteralType.Boolean,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "requiredImpliesSupported",
                        "\n                            attachmentParamSupported || !attachmentParamRequired\n                        ",
                    ) { _, _ -> attachmentParamSupported || !attachmentParamRequired },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 9),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 9),
                ),
            ),
        )

        /**
         * Six entries, each returning its input unchanged. Declared var so that _clone and the
         * with* methods can carry this set over to the copy.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
            ComputedValue.Internal { obj -> obj },
        )

        /**
         * A var for the same reason as the internal set. It stays empty unless a copy receives it
         * from its source.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No UI component is provided for any location, so every lookup returns null.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The type name is qualified by the enclosing class. It differs from the serial name
         * "UserTaskTransitionParameters".
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        // Copies keep the computed values of the original object
        override fun _clone(): UserTaskTransitionParameters = copy().apply {
            // copy() reruns every @Transient initializer. The new object therefore gets its own id
            // and fields metadata built from its own values, but the computed values would revert
            // to their initializers unless reassigned here.
            _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
            _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
        }

        /**
         * Returns a new object and leaves this one as it is. The constraint lambdas in the new
         * object's metadata capture the new instance, so validation reads the updated value.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).apply {
                // Carries over the external computed values, since copy() would reset them to the
                // empty map.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                // Carries over the internal computed values, since copy() would rebuild the
                // initializer's set.
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * The value is not coerced. Setting true while nextTaskAssigneeSupported is false gives an
         * object whose requiredImpliesSupported constraint evaluates to false.
         */
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            copy(descriptionParamSupported = descriptionParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * Turning this off does not clear commentParamRequired. If that flag is true, the result
         * fails requiredImpliesSupported.
         */
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(commentParamSupported = commentParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * As with the assignee pair, true here with commentParamSupported false gives an object
         * that fails requiredImpliesSupported.
         */
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(commentParamRequired = commentParamRequired).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * Priority has no Required flag, so any value passes the field checks beyond Required.
         */
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            copy(priorityParamSupported = priorityParamSupported).apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates if a task transition should support the "due date" parameter or not
         *
         * default false
         */
        // The copy keeps the computed values of this instance.
        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)
            .apply {
                // copy() only carries constructor properties, so without these two assignments the
                // new instance would have empty computed values.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                // The new instance refers to the same set and map as this one rather than to
                // duplicates.
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates if a task transition  _requires_ the "due date" parameter or not
         *
         * default false
         */
        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)
            .apply {
                // Every with* method has to carry the computed values across in the same way.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates that a task transition should support the "attachment" parameter or not
         *
         * default true
         */
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)
            .apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates that a task transition _requires_ the "attachment" parameter or not
         *
         * default false
         */
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)
            .apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }



        /**
         * Path-aware form of the commentValid rule; it ignores the object and path it receives and
         * reads only this instance's flags.
         */
        @Transient
        private val commentValidWithPath = { fco: ModelObject, p: Path ->
            commentParamSupported || !commentParamRequired
        }

        @Transient
        private val dueDateValidWithPath = { fco: ModelObject, p: Path ->
            dueDateParamSupported || !dueDateParamRequired
        }

        @Transient
        private val attachmentValidWithPath = { fco: ModelObject, p: Path ->
            attachmentParamSupported || !attachmentParamRequired
        }
    }


       /**
        * All parameters have defaults, so any of them may be absent when decoding. Only these five
        * take part in equals, hashCode and serialization.
        */
       @Serializable
       @SerialName("UserTaskTransitionValidation")
       public data class UserTaskTransitionValidation(
           public val entityName: String = "",
           public val constraintName: String = "",
           public val constraintType: String = "",
           public val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.entries.first(),
           public val overridden: Boolean = false,
       ) : ModelObject() {
           /**
            * Every instance gets a fresh random id, copies included, because copy() runs this
            * initializer again. It is not part of equals or hashCode and is never serialized.
            */
           override fun _transientId() = _transientId
           @Transient
           val _transientId: String = Random.nextBytes(16).decodeToString()

           override fun _constraints() = _constraints
           @Transient
           val _constraints: Set<Constraint.Internal.Custom> = emptySet()

           override fun _externalConstraints() = _externalConstraints
           @Transient
           val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

           /**
            * Built once from the constructor values; changing a field through a with* method yields a
            * new instance whose map is rebuilt. The order values 0 to 4 follow declaration order and
            * are the same in the "main" and "side" layouts.
            */
           override fun _fieldsMetadata() = _fieldsMetadata
           @Transient
           val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
               mapOf(
                   "entityName" to
                       ModelObjectMetadata.Field.LiteralValue(
                           name = "entityName",
                           value = entityName,
                           literalType = LiteralType.String,
                           constraints =
                               setOf(
                                   Constraint.Internal.Required,
                               ),
                           externalConstraints = emptySet(),
                           uiComponents =
                               mapOf(
                                   "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                                   "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                               ),
                       ),
                   "constraintName" to
                       ModelObjectMetadata.Field.LiteralValue(
                           name = "constraintName",
                           value = constraintName,
                           literalType = LiteralType.String,
                           constraints =
                               setOf(
                                   Constraint.Internal.Required,
                               ),
                           externalConstraints = emptySet(),
                           uiComponents =
                               mapOf(
                                   "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                                   "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                               ),
                       ),
                   "constraintType" to
                       ModelObjectMetadata.Field.LiteralValue(
                           name = "constraintType",
                           value = constraintType,
                           literalType = LiteralType.String,
                           constraints =
                               setOf(
                                   Constraint.Internal.Required,
                               ),
                           externalConstraints = emptySet(),
                           uiComponents =
                               mapOf(
                                   "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                                   "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                               ),
                       ),
                   "constraintBehavior" to
                       ModelObjectMetadata.Field.EnumValue(
                           name = "constraintBehavior",
                           value = constraintBehavior,
                           enumClassName = "ValidationConstraintBehavior",
                           enumValues = { ValidationConstraintBehavior.entries.toSet() },
                           enumConstraints =
                               setOf(
                                   Constraint.Internal.Required,

                                   Constraint.Internal.EnumCandidates(ValidationConstraintBehavior.entries.toSet()),
                               ),
                           externalConstraints = emptySet(),
                           uiComponents =
                               mapOf(
                                   "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                                   "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                               ),
                       ),
                   "overridden" to
                       ModelObjectMetadata.Field.LiteralValue(
                           name = "overridden",
                           value = overridden,
                           literalType = LiteralType.Boolean,
                           constraints =
                               setOf(
                                   Constraint.Internal.Required,
                               ),
                           externalConstraints = emptySet(),
                           uiComponents =
                               mapOf(
                                   "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
                                   "side" to ModelObjectMetadata.Field.UIOptions(order = 4),
                               ),
                       ),
               )

           /**
            * Declared outside the constructor, so copy() resets this to empty. That is why _clone and
            * every with* method reassign it afterwards.
            */
           override fun _internalComputedValues() = _internalComputedValues
           @Transient
           var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

           override fun _externalComputedValues() = _externalComputedValues
           @Transient
           var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

           /**
            * This type defines no UI component, so every location yields null.
            */
           override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
               when (location) {
                   else -> null
               }

           /**
            * The name is qualified with the outer class, which keeps it distinct from a top-level
            * type with the same simple name.
            */
           override fun _type(): String = "WorkflowDefinition.UserTaskTransitionValidation"

           // Copies keep the computed values of the original.
           override fun _clone(): UserTaskTransitionValidation = this.copy().also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }

           /**
            * Only the three string setters trim, so " Customer " is stored as "Customer". Values
            * passed to the constructor directly are kept untrimmed.
            */
           public fun withEntityName(entityName: String): UserTaskTransitionValidation = this.copy(entityName = entityName.trim()).also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }

           public fun withConstraintName(constraintName: String): UserTaskTransitionValidation = this.copy(constraintName = constraintName.trim()).also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }

           public fun withConstraintType(constraintType: String): UserTaskTransitionValidation = this.copy(constraintType = constraintType.trim()).also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }

           /**
            * No trimming applies here; the enum or boolean value is stored unchanged, and the
            * computed values are carried over as in _clone.
            */
           public fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior): UserTaskTransitionValidation = this.copy(constraintBehavior = constraintBehavior).also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }

           public fun withOverridden(overridden: Boolean): UserTaskTransitionValidation = this.copy(overridden = overridden).also {  it._externalComputedValues = this._externalComputedValues
                   it._internalComputedValues = this._internalComputedValues
    }
       }

    /**
     * A change of the metadata of a field in a Workflow.
     */
    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(

        /**
         * the name of the field on which you want to change the metadata
         */
        val name: String = "",

        /**
         * the new metadata expression
         */
        val expression: String = ""

    ) : ModelObject() {

        // Each instance draws 16 random bytes, and copy() runs this initializer again, so copies
        // and clones get a new id. Bytes that are not valid UTF-8 decode to replacement
        // characters. @Transient keeps the id out of serialized output.
        override fun _transientId() = _transientId
        @Transient
        val _transientId = Random.nextBytes(16).decodeToString()

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String {
            // Qualified with the outer class name to tell it apart from top-level types.
            return "WorkflowDefinition.WorkflowMetadataChange"
        }

        // copy() only carries constructor properties. The computed values are body properties and
        // would reset to empty without these two assignments. The name is trimmed, so " a " is
        // stored as "a".
        fun withName(name: String) = copy(name = name.trim())
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }

        // Unlike the name, the expression is stored exactly as given, without trimming.
        fun withExpression(expression: String) = copy(expression = expression)
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }

        override fun _constraints() = _constraints
        @Transient
        val _constraints = setOf<Constraint.Internal.Custom>()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints = setOf<Constraint.External.Custom>()

        // Built once per instance from the current name and expression as initial values. After a
        // change, the copy made by withName or withExpression rebuilds it. Parameter values are
        // lambdas, so they are read only when called.
        override fun _fieldsMetadata() = _fieldsMetadata
        @Transient
        val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field.LiteralValue>(
            "name" to
                ModelObjectMetadata.Field.LiteralValue(
                    attributeName = "name",
                    initialValue = name,
                    type = LiteralType.String,
                    constraints = setOf(
                        Constraint.Internal.Required
                    ),
                    externalConstraints = setOf(
                        // none
                    ),
                    uiOptions = mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            expanded = false,
                            rows = 0
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            expanded = false,
                            rows = 0
                        )
                    )
                ),
            "expression" to
                ModelObjectMetadata.Field.LiteralValue(
                    attributeName = "expression",
                    initialValue = expression,
                    type = LiteralType.String,
                    constraints = setOf(
                        Constraint.Internal.Required
                    ),
                    externalConstraints = setOf(
                        Constraint.External.Custom(
                            name = "SemQLExpressionMustBeValid",
                            parameters = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        )
                    ),
                    uiOptions = mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                name = "SemQLExpressionFieldComponent",
                                parameters = mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" }
                                )
                            ),
                            rows = 1
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                name = "SemQLExpressionFieldComponent",
                                parameters = mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" }
                                )
                            ),
                            rows = 1
                        )
                    )
                )
        )

        // A var so that copies can receive the source instance's values after construction.
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues = setOf<ComputedValue.Internal>()

        override fun _externalComputedValues() = _externalComputedValues
        @Transient
        var _externalComputedValues = mapOf<String, ComputedValue.External>()
        // The clone keeps the computed values but gets a fresh _transientId.
        override fun _clone() = copy()
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }
    }
}
