package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Definition of a Workflow.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition private constructor(
  public val name: String,
  override val label: String,
) : VersionedModelObject(), Labeled {
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("ParallelBlock")
  public data class ParallelBlock(
    public val name: String = "",
    public val position: WorkflowDefinition.Point = WorkflowDefinition.Point(),
    override val label: String = name.labelify().orDefault(""),
    public val branches: List<WorkflowDefinition.Branch> = emptyList(),
    public val transition: WorkflowDefinition.ParallelBlockTransition = WorkflowDefinition.ParallelBlockTransition(),
  ) : WorkflowDefinition.Step(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Built once per instance from branches, so every copy rebuilds it. If two branches share a
    // name, the last one wins.
    @Transient
    private val branchesByKey: Map<String, WorkflowDefinition.Branch> =
        branches.associateBy { it.name }

    public fun withBranchesItem(branchesItem: WorkflowDefinition.Branch): WorkflowDefinition.ParallelBlock {
      // Replaces every branch with the same name. If none matches, the list stays the same and
      // nothing is added.
      return copy(
          branches = branches.map { if (it.name == branchesItem.name) { branchesItem } else { it } }
      ).apply {
        // The copy keeps the computed values of this block
        _externalComputedValues = this@ParallelBlock._externalComputedValues
        _internalComputedValues = this@ParallelBlock._internalComputedValues
      }
    }

    public fun withNewBranchesItem(type: String, name: String): WorkflowDefinition.ParallelBlock {
      // Throws IllegalStateException if the name is taken or the type is not the Branch type
      // string. A new branch goes at the end.
      if (branches.firstOrNull { it.name == name } != null) { error("Object with key 'name' already exists in this collection") }
      when(type) {
        "WorkflowDefinition.Branch" -> {
          val item = WorkflowDefinition.Branch(name = name)
          // copy() only passes constructor values, so the computed values would start empty unless
          // set again here.
          return copy(branches = branches + item).apply {
            _externalComputedValues = this@ParallelBlock._externalComputedValues
            _internalComputedValues = this@ParallelBlock._internalComputedValues
          }
        }
        else -> {
          error("$type: unexpected type for branches")
        }
      }
    }

    public fun withoutBranchesItem(name: String): WorkflowDefinition.ParallelBlock {
      // Removes all branches with this name. An unknown name leaves the branch list as it was.
      return copy(branches = branches.filterNot { it.name == name }).apply {
        _externalComputedValues = this@ParallelBlock._externalComputedValues
        _internalComputedValues = this@ParallelBlock._internalComputedValues
      }
    }

    // Null when no branch has this name.
    public fun getBranchesItem(name: String): WorkflowDefinition.Branch? =
        branchesByKey.get(name)
  }
}
