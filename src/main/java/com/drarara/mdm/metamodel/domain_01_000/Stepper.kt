/*
 * Models an immutable, serializable stepper: a named definition that refers to a root entity and a
 * root collection step, and holds an ordered list of steps. Each step is either a collection step
 * or a form step. Changes go through the with-methods, which return modified copies, so each copy
 * builds its own name lookups from its own list. Steps are keyed by name: getters read precomputed
 * maps, and withNewStepsItem refuses a name already present. The file-level annotation makes the
 * Any-typed references use contextual serialization.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_000

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Stepper")
data class Stepper(
    val rootEntity: ModelObjectRef<Any> = ModelObjectRef(),
    val name: String = "",
    val label: String? = null,
    val rootCollectionStep: ModelObjectRef<Any> = ModelObjectRef(),
    val steps: List<AbstractStep> = listOf()
) : VersionedModelObject() {
    /**
     * Serialized under the key x-spec-version rather than the property name.
     */
    @SerialName("x-spec-version") override val _specVersion: Version = Version(1, 0)
    /**
     * associateBy keeps the last step for a repeated name, so with steps [a, b, a'] all named by
     * key, getStepsItem on that name returns a'. Marked transient so the map is never written out.
     */
    @Transient private val stepsByKey = steps.associateBy { it.name }
    /**
     * Built on first access and then reused for this instance; since every change makes a new
     * copy, the cached list cannot go stale.
     */
    val formSteps: List<FormStep> by lazy {
        this._fieldsOfType(FormStep::class)
    }
    /**
     * Same last-wins rule as stepsByKey for repeated form step names.
     */
    private val formStepsByKey: Map<String, FormStep> by lazy {
        formSteps.associateBy { it.name }
    }

    override fun _transientId(): String = ""

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    override fun _type(): String = "Stepper"

    fun withRootEntity(rootEntity: ModelObjectRef<Any>): Stepper =
        this.copy(rootEntity = rootEntity)

    fun withName(name: String): Stepper =
        this.copy(name = name)

    fun withLabel(label: String): Stepper =
        this.copy(label = label)

    fun withRootCollectionStep(rootCollectionStep: ModelObjectRef<Any>): Stepper =
        this.copy(rootCollectionStep = rootCollectionStep)

    fun withSteps(steps: List<AbstractStep>): Stepper =
        this.copy(steps = steps)

    fun withStepsArray(steps: Array<AbstractStep>): Stepper =
        this.copy(steps = steps.toList())

    /**
     * Replaces, in place, each step whose name equals stepsItem.name. For example, [a, b] with b'
     * gives [a, b']. If no name matches, the list is unchanged and nothing is appended.
     */
    fun withStepsItem(stepsItem: AbstractStep): Stepper =
        this.copy(steps = steps.map { element ->
            element.takeIf { it.name != stepsItem.name } ?: stepsItem
        })

    /**
     * Throws IllegalStateException through error() for a duplicate name, before any step is built.
     */
    fun withNewStepsItem(type: String, name: String): Stepper {
        if (this.steps.any { element -> element.name == name }) {
            error("Object with key 'name' already exists in this collection")
        }
        // These strings equal the _type values of the two step classes; any other string throws.
        val newMember = when (type) {
            "Stepper.CollectionStep" -> CollectionStep(
                name = name
            )
            "Stepper.FormStep" -> FormStep(
                name = name
            )
            else -> error("${type}: unexpected type for steps")
        }
        // Appends at the end, so existing step order is kept.
        return this.copy(steps = this.steps + newMember)
    }

    /**
     * Drops every step with that name; an unknown name yields an equal copy.
     */
    fun withoutStepsItem(name: String): Stepper =
        this.copy(steps = this.steps.filter { it.name != name })

    /**
     * Returns null when no step has this name.
     */
    fun getStepsItem(name: String): AbstractStep? =
        stepsByKey[name]

    /**
     * Allocates a new array on each call.
     */
    fun getStepsArray(): Array<AbstractStep> =
        steps.toTypedArray()

    fun getFormStepsItem(name: String): FormStep? =
        formStepsByKey[name]

    fun getFormStepsArray(): Array<FormStep> =
        formSteps.toTypedArray()

    /**
     * The sealed hierarchy here has two kinds: CollectionStep and FormStep. Code that switches on
     * the step kind must handle both.
     */
    @Serializable
    @SerialName("AbstractStep")
    sealed class AbstractStep : ModelObject() {
        // Serves as the key for lookup, replacement and duplicate checks in Stepper.
        abstract val name: String
        abstract val label: String?
        abstract val parentCollectionStep: ModelObjectRef<Any>?
    }

    @Serializable
    @SerialName("CollectionStep")
    data class CollectionStep(
        override val name: String = "",
        override val label: String? = null,
        override val parentCollectionStep: ModelObjectRef<Any>? = null,
        val collectionView: ModelObjectRef<Any> = ModelObjectRef()
    ) : AbstractStep() {
        override fun _transientId(): String = ""

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

        /**
         * Matches the type string that withNewStepsItem accepts for this class.
         */
        override fun _type(): String = "Stepper.CollectionStep"

        fun withCollectionView(collectionView: ModelObjectRef<Any>): CollectionStep =
            this.copy(collectionView = collectionView)

        /**
         * The returned copy is not placed in any Stepper. Because withStepsItem matches by name,
         * passing the renamed step there will not replace its old entry.
         */
        fun withName(name: String): CollectionStep =
            this.copy(name = name)

        fun withLabel(label: String): CollectionStep =
            this.copy(label = label)

        fun withParentCollectionStep(parentCollectionStep: ModelObjectRef<Any>): CollectionStep =
            this.copy(parentCollectionStep = parentCollectionStep)


    }

    @Serializable
    @SerialName("FormStep")
    data class FormStep(
        override val name: String = "",
        override val label: String? = null,
        override val parentCollectionStep: ModelObjectRef<Any>? = null,
        val formTab: ModelObjectRef<Any> = ModelObjectRef()
    ) : AbstractStep() {
        override fun _transientId(): String = ""

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

        /**
         * Matches the type string that withNewStepsItem accepts for this class.
         */
        override fun _type(): String = "Stepper.FormStep"

        fun withFormTab(formTab: ModelObjectRef<Any>): FormStep =
            this.copy(formTab = formTab)

        fun withName(name: String): FormStep =
            this.copy(name = name)

        /**
         * Takes a non-null label, so this method cannot reset label back to null.
         */
        fun withLabel(label: String): FormStep =
            this.copy(label = label)

        fun withParentCollectionStep(parentCollectionStep: ModelObjectRef<Any>): FormStep =
            this.copy(parentCollectionStep = parentCollectionStep)


    }
}
