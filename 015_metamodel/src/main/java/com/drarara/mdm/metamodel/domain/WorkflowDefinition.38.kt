package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label is derived from name once, at construction. Changing name through copy() does not
 * recompute it.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(

    public val name: String = "",

    override val label: String = name.labelify().orDefault("")

) : VersionedModelObject(), Labeled  {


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
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> =
            setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> =
            setOf()

        /**
         * Built at construction from the current field values, so it describes this instance only;
         * copy() rebuilds it for the clone. UI order is name 0, label 1, position 2, transition 3,
         * branches 4, the same in "main" and "side". Branches must be present, have at least one
         * item, and have unique names that match the key pattern.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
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
                        Constraint.Internal.MinItems(minItems = 1)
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
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> =
            setOf(
                ComputedValue.Internal(block = { obj ->
                    _internalComputedValuesLambda1(obj = obj)
                })
            )

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> =
            mapOf<String, ComputedValue.External>()

        /**
         * This type string is not the serial name ("ParallelBlock"). The two are used separately
         * and should not be interchanged.
         */
        override val _type: String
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

}
