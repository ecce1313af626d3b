/*
 * Model is an immutable, serializable root object holding two collections keyed by `name`:
 * e2eTests of T_Root and workflowDefinitions of WorkflowDefinition. Each edit returns a new
 * instance built with the data class copy(), then carries over the two computed-value fields by
 * hand. Per-field metadata describes each collection's key, constraints and UI positions for the
 * framework behind VersionedModelObject. Lookup maps built at construction give get-by-name
 * access, and the replace, add and remove methods all match items on that same `name` key.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("Model")
data class Model(
  val e2eTests: List<T_Root> = emptyList(),
  val workflowDefinitions: List<WorkflowDefinition> = emptyList(),
) : VersionedModelObject() {

  /**
   * Serialized under the "x-spec-version" name rather than the property name.
   */
  @SerialName("x-spec-version") override val _specVersion: Version = Version(1, 12)
  /**
   * Not serialized; each construction, including every copy() and every deserialization, draws 16
   * new random bytes, so clones never share this id.
   */
  @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
  @Transient private val _constraints: Set<Constraint.Internal.Custom> = setOf()
  @Transient private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
  /**
   * The metadata captures this instance's own lists as `items`, so it describes only this
   * instance. Positions 0 and 1 put e2eTests before workflowDefinitions in both the "main" and
   * "side" layouts.
   */
  @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.ObjectCollection> = mapOf(
    "e2eTests" to ModelObjectMetadata.Field.ObjectCollection(
      name = "e2eTests", key = "name", keyCandidates = null, itemTypes = listOf("T_Root"), items = e2eTests,
      constraints = setOf(
        Constraint.Internal.Required,
        Constraint.Internal.DuplicateKey(),
        Constraint.Internal.KeyPattern()
      ),
      externalConstraints = setOf(),
      uiOptionsMap = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(
          position = 0
        ),
        "side" to ModelObjectMetadata.Field.UIOptions(
          position = 0
        )
      ),
    ),
    "workflowDefinitions" to ModelObjectMetadata.Field.ObjectCollection(
      name = "workflowDefinitions", key = "name", keyCandidates = null,
      itemTypes = listOf("WorkflowDefinition"), items = workflowDefinitions,
      constraints = setOf(
        Constraint.Internal.Required,
        Constraint.Internal.DuplicateKey(),
        Constraint.Internal.KeyPattern()
      ),
      externalConstraints = setOf(),
      uiOptionsMap = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(
          position = 1
        ),
        "side" to ModelObjectMetadata.Field.UIOptions(
          position = 1
        )
      ),
    )
  )
  /**
   * These are vars so the copying methods can assign them after copy(). copy() runs the
   * constructor again, which resets both fields to empty.
   */
  @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
  @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  override fun _constraints() = _constraints
  override fun _externalConstraints() = _externalConstraints
  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
  override fun _internalComputedValues() = _internalComputedValues
  override fun _externalComputedValues() = _externalComputedValues

  override fun _transientId() = _transientId
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
  override fun _type(): String = "Model"

  /**
   * Without these two assignments the clone would lose its computed values, because copy() resets
   * them to their empty defaults.
   */
  override fun _clone() = copy().also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  fun withE2eTests(e2eTests: List<T_Root>) = copy(e2eTests = e2eTests)
    .also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

  fun withE2eTestsArray(e2eTests: Array<T_Root>) = copy(e2eTests = e2eTests.toList())
    .also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

  fun getE2eTestsArray() = e2eTests.toTypedArray()

  /**
   * Every item whose name equals the new item's name is replaced, keeping its position. For
   * example, with names [a, b] and a new b, the result is [a, new b]. If no name matches, the copy
   * holds the same list content.
   */
  fun withE2eTestsItem(e2eTestsItem: T_Root) = copy(
    e2eTests = e2eTests.map {
      if (it.name == e2eTestsItem.name) e2eTestsItem else it
    }
  ).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  fun withNewE2eTestsItem(type: String, name: String): Model {
    // error() throws IllegalStateException when the name is already taken or the type is not
    // "T_Root", so no copy is made in either case.
    if (e2eTests.any { it.name == name }) error("Object with key 'name' already exists in this collection")
    val newObject = when (type) {
      "T_Root" -> T_Root(name = name)
      else -> error("${type}: unexpected type for e2eTests")
    }
    // The new item is appended, so it comes last in the list.
    return copy(e2eTests = e2eTests + newObject)
      .also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
  }

  /**
   * All items with this name are dropped. An unknown name yields a copy with unchanged content.
   */
  fun withoutE2eTestsItem(name: String) = copy(
    e2eTests = e2eTests.filter {
      it.name != name
    }
  ).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Built once per instance from the constructor list. Every with* method makes a new instance, so
   * this map is rebuilt for it. With duplicate names, associateBy keeps the last item.
   */
  @Transient
  private val e2eTestsByKey: Map<String, T_Root> = e2eTests.associateBy { it.name }

  /**
   * Returns null when no item has this name.
   */
  fun getE2eTestsItem(name: String) = e2eTestsByKey[name]

  fun withWorkflowDefinitions(workflowDefinitions: List<WorkflowDefinition>) = copy(workflowDefinitions = workflowDefinitions)
    .also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

  fun withWorkflowDefinitionsArray(workflowDefinitions: Array<WorkflowDefinition>) = copy(workflowDefinitions = workflowDefinitions.toList())
    .also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

  fun getWorkflowDefinitionsArray() = workflowDefinitions.toTypedArray()

  fun withWorkflowDefinitionsItem(workflowDefinitionsItem: WorkflowDefinition) = copy(
    workflowDefinitions = workflowDefinitions.map {
      if (it.name == workflowDefinitionsItem.name) workflowDefinitionsItem else it
    }
  ).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Same rules as withNewE2eTestsItem: a duplicate name or any type other than
   * "WorkflowDefinition" throws before any copy is made.
   */
  fun withNewWorkflowDefinitionsItem(type: String, name: String): Model {
    if (workflowDefinitions.any { it.name == name }) error("Object with key 'name' already exists in this collection")
    val newObject = when (type) {
      "WorkflowDefinition" -> WorkflowDefinition(name = name)
      else -> error("${type}: unexpected type for workflowDefinitions")
    }
    return copy(workflowDefinitions = workflowDefinitions + newObject)
      .also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
  }

  fun withoutWorkflowDefinitionsItem(name: String) = copy(
    workflowDefinitions = workflowDefinitions.filter {
      it.name != name
    }
  ).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Rebuilt for each new instance. For duplicate names, the last item in the list wins.
   */
  @Transient
  private val workflowDefinitionsByKey: Map<String, WorkflowDefinition> = workflowDefinitions.associateBy { it.name }

  /**
   * Returns null for an unknown name.
   */
  fun getWorkflowDefinitionsItem(name: String) = workflowDefinitionsByKey[name]
}
