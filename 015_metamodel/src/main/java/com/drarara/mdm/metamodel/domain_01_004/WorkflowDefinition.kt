package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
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
public data class WorkflowDefinition(
    public val name: String = "",
    public val label: String = labelify(name).orDefault(""),
    public val generalProperties: GeneralProperties = GeneralProperties(),
    public val dataScope: DataAuthoringScope = DataAuthoringScope(),
    public val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 4)

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = this.name,
            type = LiteralType.String,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = this.label,
            type = LiteralType.String,
        ),
        "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
            name = "generalProperties",
            value = this.generalProperties,
        ),
        "dataScope" to ModelObjectMetadata.Field.ObjectValue(
            name = "dataScope",
            value = this.dataScope,
        ),
        "steps" to ModelObjectMetadata.Field.ObjectCollection(
            name = "steps",
            identityFieldName = "name",
            objectTypes = listOf(
                "WorkflowDefinition.StartEvent",
                "WorkflowDefinition.EndEvent",
                "WorkflowDefinition.UserTask",
                "WorkflowDefinition.Automation",
            ),
            values = this.steps,
        ),
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
        ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())

    override fun _type(): String = "WorkflowDefinition"

    /**
     * Only the withers trim; values passed to the constructor stay as given.
     */
    public fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

    public fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())

    public fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
        copy(generalProperties = generalProperties)

    public fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition =
        copy(dataScope = dataScope)

    public fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps)

    public fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList())

    public val stepsArray: Array<Step>
        get() = steps.toTypedArray()

    // Replaces the step that has the same name; steps with other names stay as they are.
    public fun withStepsItem(stepsItem: Step): WorkflowDefinition =
        copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

    public fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // Throws IllegalStateException on a duplicate name, keeping names unique for withStepsItem
        // and getStepsItem.
        check(steps.all { it.name != name }) { "Object with key 'name' already exists in this collection" }
        val newItem = when (type) {
            "WorkflowDefinition.StartEvent" -> WorkflowDefinition.StartEvent(name)
            "WorkflowDefinition.EndEvent" -> WorkflowDefinition.EndEvent(name)
            "WorkflowDefinition.UserTask" -> WorkflowDefinition.UserTask(name)
            "WorkflowDefinition.Automation" -> WorkflowDefinition.Automation(name)
            else -> error("$type: unexpected type for steps")
        }
        // The new step goes last, keeping existing order.
        return copy(steps = steps + newItem)
    }

    /**
     * Drops every step with that name; an unknown name returns an equal copy.
     */
    public fun withoutStepsItem(name: String): WorkflowDefinition =
        copy(steps = steps.filter { it.name != name })

    // Steps indexed by their name for lookups.
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy(Step::name)

    public fun getStepsItem(name: String): Step? = stepsByKey[name]

}
