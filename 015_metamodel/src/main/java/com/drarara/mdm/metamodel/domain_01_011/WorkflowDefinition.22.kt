package com.drarara.mdm.metamodel.domain_01_011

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
data class WorkflowDefinition(val name: String, override val label: String, val workingDepartment: ModelObjectRef<Department>? = null, val steps: List<Step> = listOf(), val transitions: List<Any> = listOf(), val generalProperties: GeneralProperties? = null, val retentionPolicy: RetentionPolicy? = null) : Labeled, VersionedModelObject() {

  /**
   * Transient fields are not serialized, so after decoding they are always empty until they are
   * set again.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("MyTasksConfiguration")
  public data class MyTasksConfiguration(
    val collection: ModelObjectRef<@Contextual Any>? = null
  ) : ModelObject() {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Every constraint and metadata hook throws IllegalStateException, so callers must not use
    // these on this type.
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

    // copy() only carries constructor parameters, so without these assignments a clone would lose
    // its computed values and reset them to empty.
    override fun _clone(): `MyTasksConfiguration` =
        copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    public fun withCollection(collection: ModelObjectRef<Any>): `MyTasksConfiguration` =
        copy(collection = collection).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
  }

  /**
   * When no label is given, it is derived once from name at construction. Later copies keep
   * whatever label they already have.
   */
  @Serializable
  @SerialName("ParallelBlock")
  public data class ParallelBlock(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = orDefault(labelify(name), ""),
    public val branches: List<Branch> = emptyList(),
    public val transition: ParallelBlockTransition = ParallelBlockTransition()
  ) : Step(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Branches indexed by their name
    @Transient
    private val branchesByKey: Map<String, Branch> = this.branches.associateBy({ it.name }, { it })

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.ParallelBlock"

    override fun _clone(): `ParallelBlock` =
        copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * The name is trimmed, but the label is kept as it is. Renaming a block whose label came from
     * labelify does not change that label.
     */
    public override fun withName(name: String): `ParallelBlock` =
        copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * The label is trimmed, so "  Review " is stored as "Review".
     */
    public fun withLabel(label: String): `ParallelBlock` =
        copy(label = label.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    public override fun withPosition(position: Point): `ParallelBlock` =
        copy(position = position).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    public fun withTransition(transition: ParallelBlockTransition): `ParallelBlock` =
        copy(transition = transition).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    public fun withBranches(branches: List<Branch>): `ParallelBlock` =
        copy(branches = branches).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    public fun withBranchesArray(branches: Array<Branch>): `ParallelBlock` =
        copy(branches = branches.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

    /**
     * This returns a new array, so writing into it leaves branches unchanged.
     */
    public fun getBranchesArray(): Array<Branch> = this.branches.toTypedArray()

    /**
     * Every branch whose name matches is replaced. If no name matches, the list is returned
     * unchanged and the item is not appended. The private branch index is built again from the new
     * list by copy().
     */
    public fun withBranchesItem(branchesItem: Branch): `ParallelBlock` =
        copy(branches = branches.map { if (it.name == branchesItem.name) branchesItem else it }).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
  }

}
