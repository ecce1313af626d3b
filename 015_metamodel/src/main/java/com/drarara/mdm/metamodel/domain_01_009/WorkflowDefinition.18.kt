package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault("")
) : VersionedModelObject(), Labeled {
  /**
   * Declared in the body, so it is left out of equals, hashCode and serialization and is empty
   * after deserializing. It is carried across copies by hand.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  @Serializable
  @SerialName("MyTasksConfiguration")
  data class MyTasksConfiguration(
    val collection: ModelObjectRef<@Contextual Any>? = null
  ) : ModelObject() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

    override fun _clone() = copy().apply {
      _internalComputedValues = this@MyTasksConfiguration._internalComputedValues
      _externalComputedValues = this@MyTasksConfiguration._externalComputedValues
    }

    // These members always throw IllegalStateException. The Nothing return type marks them as
    // never returning normally.
    override fun _constraints(): Nothing {
      error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      error("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
      error("Not implemented")
    }

    override fun _transientId(): Nothing {
      error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      error("Not implemented")
    }

    fun withCollection(collection: ModelObjectRef<@Contextual Any>) =
            copy(collection = collection).apply {
              this._internalComputedValues = this@MyTasksConfiguration._internalComputedValues
              this._externalComputedValues = this@MyTasksConfiguration._externalComputedValues
            }

  }

  @Serializable
  @SerialName("ParallelBlock")
  data class ParallelBlock(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = name.labelify().orDefault(""),
    val branches: List<Branch> = emptyList(),
    val transition: ParallelBlockTransition = ParallelBlockTransition()
  ) : Step(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * This runs in the constructor, so every copy rebuilds it from its own branches. With
     * duplicate names the last branch wins the key. It is not serialized.
     */
    @Transient
    private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

    override fun _type() = "WorkflowDefinition.ParallelBlock"

    /**
     * copy() carries only constructor properties, so the computed values are reassigned here or
     * they would reset to empty.
     */
    override fun _clone() = copy().apply {
      _internalComputedValues = this@ParallelBlock._internalComputedValues
      _externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    override fun _constraints(): Nothing {
      error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      error("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
      error("Not implemented")
    }

    override fun _transientId(): Nothing {
      error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      error("Not implemented")
    }

    /**
     * copy() passes the current label, so label is not re-derived from the new name. The name is
     * stored trimmed, e.g. " a " becomes "a".
     */
    override fun withName(name: String) = copy(name = name.trim()).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    fun withLabel(label: String) = copy(label = label.trim()).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    override fun withPosition(position: Point) = copy(position = position).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    fun withTransition(transition: ParallelBlockTransition) = copy(transition = transition).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    fun withBranches(branches: List<Branch>) = copy(branches = branches).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    /**
     * toList() makes a new list, so later writes to the array do not reach this block.
     */
    fun withBranchesArray(branches: Array<Branch>) = copy(branches = branches.toList()).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

    fun getBranchesArray(): Array<Branch> =
            this.branches.toTypedArray()

    // Replaces the branch that has the same name as the given one
    fun withBranchesItem(branchesItem: Branch) = copy(branches = branches.map {
      // Only branches whose name matches are replaced, in place, keeping order. With no match the
      // list is unchanged; with duplicate names every match is replaced.
      if (it.name == branchesItem.name) branchesItem
      else it
    }).apply {
      this._internalComputedValues = this@ParallelBlock._internalComputedValues
      this._externalComputedValues = this@ParallelBlock._externalComputedValues
    }

  }
}
