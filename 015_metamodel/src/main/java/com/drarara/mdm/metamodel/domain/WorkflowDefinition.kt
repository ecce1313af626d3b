package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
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
                ,Constraint.Internal.MinItems(minItems = 1)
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
                ,Constraint.Internal.MinItems(minItems = 1)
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
        val statusUpdateCallbackUrl: String? = null
    ): ModelObject()

    /**
     * All three settings are nullable and default to null, so an unset policy serializes with no
     * amount, unit or extra deletes.
     */
    @Serializable
    data class RetentionPolicy(
        val deleteCompletedWorkflowInstanceAfter: Long? = null,
        val deleteCompletedWorkflowInstanceAfterUnit: TimeUnit? = null,
        val extraCascadeDeletes: List<String>? = null
    ): ModelObject()

    @Serializable
    data class WorkflowNotifications(
        val disableAllClearTaskEmailsWhenInitiatorReassignsOrDelegates: Boolean = false
    ): ModelObject()

    /**
     * name, entityToAuthor and definitionOfGoodPath have no defaults, so input that lacks any of
     * them cannot be deserialized.
     */
    @Serializable
    @SerialName("WorkflowDefinition.DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        override val name: String,
        val entityToAuthor: ModelObjectRef<EntityDefinition>,
        val definitionOfGoodPath: List<String>,
        val actions: Set<DataAuthoringAction> = mutableSetOf(),
        val authorizedRolesPerAction: List<AuthorizedRolesPerAction> = mutableListOf(),
        val filterOnRootEntity: Predicate? = null
    ): ModelObject(), Named {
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
            Constraint.Internal.Custom(
                name = "DataAuthoringRootEntityDefinitionHasOnePathToItself",
                codeSnippet = "fco, path -> DataAuthoringRootEntityDefinitionHasOnePathToItself(fco, path).validate(this)",
                validator = { fco, path ->
                    DataAuthoringRootEntityDefinitionHasOnePathToItself(fco, path).validate(this)
                }
            )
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
            ,"entityToAuthor" to ModelObjectMetadata.Field.Reference(
                name = "entityToAuthor",
                currentValue = entityToAuthor,
                targetMetadataTypePath = "/dataset:datasets[@type='shared']/entities/values[*]"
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
            ,"definitionOfGoodPath" to ModelObjectMetadata.Field.LiteralValue(
                name = "definitionOfGoodPath",
                currentValue = definitionOfGoodPath,
                literalType = LiteralType.StringListStringList
                ,constraints = setOf(
                    Constraint.Internal.Required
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
            ,"actions" to ModelObjectMetadata.Field.LiteralValue(
                name = "actions",
                currentValue = actions,
                literalType = LiteralType.StringSet
                ,constraints = setOf(
                    Constraint.Internal.Required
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
            ,"definitionOfGoodPathDefault" to ModelObjectMetadata.Field.LiteralValue(
                name = "definitionOfGoodPath",
                currentValue = definitionOfGoodPath,
                literalType = LiteralType.StringListLevels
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
            ,"filterOnRootEntity" to ModelObjectMetadata.Field.ObjectValue(
                name = "filterOnRootEntity",
                currentValue = filterOnRootEntity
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
         * Empty, but var for the same reason as the internal set.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            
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
    }

    /**
     * Sealed, so every step kind is declared in this package and module. The steps field's
     * objectTypes list names the kinds the editor can create.
     */
    @Serializable
    sealed class Step: ModelObject(), Named {
        abstract override val name: String

        /**
         * A method, not a property, so each step kind decides where its label comes from.
         */
        abstract fun getLabel(): String

        abstract fun getNextStep(): ModelObjectRef<String>?

        abstract fun getNextStepLabelsByPathCondition(): Map<String, String>?
    }
}
