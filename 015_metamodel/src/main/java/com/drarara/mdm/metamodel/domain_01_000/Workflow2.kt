package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow2")
data class Workflow2(

val name: String = "",

val label: String = name.labelify(),

val dataScope: DataScope = DataScope(),

val steps: List<Event> = listOf()

) : VersionedModelObject() {

    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 0)

    /**
     * Built once from steps at construction, and the last step wins when names repeat. Each copy
     * rebuilds it, and it is not serialized.
     */
    @Transient
        private val stepsByKey = steps.associateBy { it.name }

    override fun _type() = "Workflow2"

    override fun _transientId() = ""

    override fun _constraints() = setOf<Constraint.Internal.Custom>()

    override fun _fieldsMetadata() = mapOf<String,ModelObjectMetadata.Field>()

    override fun _externalConstraints() = setOf<Constraint.External.Custom>()

    /**
     * The label was derived from the old name at construction, and copy keeps it, so renaming
     * leaves the label unchanged.
     */
    fun withName(name: String) = copy(name = name)

    fun withLabel(label: String) = copy(label = label)

    fun withDataScope(dataScope: DataScope) = copy(dataScope = dataScope)

    fun withSteps(steps: List<Event>) = copy(steps = steps)

    fun withStepsArray(steps: Array<Event>) = copy(steps = steps.toList())

    /**
     * Replaces every step whose name matches. If none matches, the list stays unchanged rather
     * than growing.
     */
    fun withStepsItem(stepsItem: Event) = copy(steps = steps.map{if(it.name == stepsItem.name) stepsItem else it})

    fun withNewStepsItem(type: String, name: String): Workflow2 {
        // Names are the lookup key, so a duplicate throws IllegalStateException before anything is
        // added.
        check(steps.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        return copy(steps = steps.plus(
            when (type) {
                "Workflow2.StartEvent" -> StartEvent(
                    name = name
                )
                "Workflow2.EndEvent" -> EndEvent(
                    name = name
                )
                else -> error("$type: unexpected type for steps")
            }
        )
        )
    }

    fun withoutStepsItem(name: String) =
        copy(steps = steps.filter { it.name != name })

        fun getStepsItem(name: String) =
            stepsByKey[name]

    val stepsArray: Array<Event> get() = steps.toTypedArray()

}
