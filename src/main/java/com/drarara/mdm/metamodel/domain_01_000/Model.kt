/*
 * Model is an immutable, serializable container for seven lists of model objects, each item
 * identified by its name, except publishers, which are identified by their code. Every change goes
 * through the data-class copy and returns a new Model, leaving the receiver untouched. Each list
 * has the same set of operations: replace the whole list, replace items by key, append a new item
 * after a duplicate-key check, remove by key, look up by key, and export as an array. Lookups read
 * private maps that are built from the lists whenever an instance is created, so they always match
 * that instance's lists.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name matches the value returned by _type(), so serialized output and the runtime type
 * report use the same label.
 */
@Serializable @SerialName("Model")
public data class Model(
  public val collections: List<CollectionView> = listOf(),
  public val entities: List<Entity> = listOf(),
  public val forms: List<Form> = listOf(),
  public val publishers: List<Publisher> = listOf(),
  public val steppers: List<Stepper> = listOf(),
  public val workflows: List<Workflow> = listOf(),
  public val workflows2: List<Workflow2> = listOf(),
) : ModelObject() {
  /**
   * The lookup maps are transient, so they are never written out; kotlinx.serialization runs these
   * initializers again on decoding and the maps are rebuilt from the decoded lists. associateBy
   * keeps the last element for a repeated key. For example, with two views both named "a",
   * getCollectionsItem("a") returns the second one.
   */
  @Transient private val collectionsByKey: Map<String, CollectionView> = collections.associateBy { it.name }

  @Transient private val entitiesByKey: Map<String, Entity> = entities.associateBy { it.name }

  @Transient private val formsByKey: Map<String, Form> = forms.associateBy { it.name }

  /**
   * Publishers are keyed by code, not name, and every publisher method below matches on code.
   */
  @Transient private val publishersByKey: Map<String, Publisher> = publishers.associateBy { it.code }

  @Transient private val steppersByKey: Map<String, Stepper> = steppers.associateBy { it.name }

  @Transient private val workflowsByKey: Map<String, Workflow> = workflows.associateBy { it.name }

  @Transient private val workflows2ByKey: Map<String, Workflow2> = workflows2.associateBy { it.name }

  override fun _type(): String = "Model"

  override fun _transientId(): String = ""

  override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

  override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

  /**
   * copy builds a new instance, so the lookup maps are recomputed for the new list. Every other
   * collections mutator ends up here.
   */
  public fun withCollections(collections: List<CollectionView>): Model = copy(collections = collections)

  public fun withCollectionsArray(collections: Array<CollectionView>): Model =
      withCollections(collections.toList())

  /**
   * Every element whose name equals the item's name is replaced, and list order is kept. If no
   * name matches, the list comes back unchanged and the item is not added, so new items must go
   * through withNewCollectionsItem.
   */
  public fun withCollectionsItem(collectionsItem: CollectionView): Model {
    val key = collectionsItem.name
    return withCollections(collections.map {
        if(it.name == key) collectionsItem else it })
  }

  /**
   * The duplicate check runs before the type is checked, so a taken name fails even when the type
   * is also wrong. Both failures throw IllegalStateException through error().
   */
  public fun withNewCollectionsItem(type: String, name: String): Model {
    if (collections.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    // "CollectionView" is the only type accepted. The item is built from the name alone, so its
    // other properties take their constructor defaults.
    val item =
        when (type) {
            "CollectionView" -> CollectionView(name = name)
            else -> error("$type: unexpected type for collections")
        }
    // The new item is appended at the end of the list. For example, [x, y] plus a new "z" gives
    // [x, y, z].
    return withCollections(collections + item)
  }

  /**
   * This removes every element with the given name. An unknown name gives a Model whose list
   * equals the original.
   */
  public fun withoutCollectionsItem(name: String): Model =
      withCollections(collections.filterNot { it.name == name })

  /**
   * This returns null when no view has that name.
   */
  public fun getCollectionsItem(name: String): CollectionView? = collectionsByKey[name]

  /**
   * toTypedArray creates a new array, so writing into the array does not change this Model.
   */
  public fun getCollectionsArray(): Array<CollectionView> = collections.toTypedArray()

  public fun withEntities(entities: List<Entity>): Model = copy(entities = entities)

  public fun withEntitiesArray(entities: Array<Entity>): Model = withEntities(entities.toList())

  /**
   * Entities follow the same rules as collections: replacement matches by name, and a name with no
   * match adds nothing.
   */
  public fun withEntitiesItem(entitiesItem: Entity): Model {
    val key = entitiesItem.name
    return withEntities(entities.map { if(it.name == key) entitiesItem else it })
  }

  /**
   * This rejects a name already used by any entity and accepts only the type "Entity".
   */
  public fun withNewEntitiesItem(type: String, name: String): Model {
    if (entities.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    val item =
        when (type) {
            "Entity" -> Entity(name = name)
            else -> error("$type: unexpected type for entities")
        }
    return withEntities(entities + item)
  }

  public fun withoutEntitiesItem(name: String): Model =
      withEntities(entities.filterNot { it.name == name })

  public fun getEntitiesItem(name: String): Entity? = entitiesByKey[name]

  public fun getEntitiesArray(): Array<Entity> = entities.toTypedArray()

  public fun withForms(forms: List<Form>): Model = copy(forms = forms)

  public fun withFormsArray(forms: Array<Form>): Model = withForms(forms.toList())

  /**
   * Every form whose name matches is replaced in place.
   */
  public fun withFormsItem(formsItem: Form): Model {
    val key = formsItem.name
    return withForms(forms.map { if(it.name == key) formsItem else it })
  }

  /**
   * This rejects a duplicate name before building a Form that has only its name set.
   */
  public fun withNewFormsItem(type: String, name: String): Model {
    if (forms.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    val item =
        when (type) {
            "Form" -> Form(name = name)
            else -> error("$type: unexpected type for forms")
        }
    return withForms(forms + item)
  }

  public fun withoutFormsItem(name: String): Model = withForms(forms.filterNot { it.name == name })

  public fun getFormsItem(name: String): Form? = formsByKey[name]

  public fun getFormsArray(): Array<Form> = forms.toTypedArray()

  public fun withPublishers(publishers: List<Publisher>): Model = copy(publishers = publishers)

  public fun withPublishersArray(publishers: Array<Publisher>): Model =
      withPublishers(publishers.toList())

  /**
   * This matches publishers by code. Replacing one whose code is absent leaves the list unchanged.
   */
  public fun withPublishersItem(publishersItem: Publisher): Model {
    val key = publishersItem.code
    return withPublishers(publishers.map{ if(it.code == key) publishersItem else it })
  }

  /**
   * The check is on code rather than name. For example, if a publisher with code "p1" already
   * exists, adding "p1" again throws.
   */
  public fun withNewPublishersItem(type: String, code: String): Model {
    if (publishers.any { it.code == code }) {
      error("Object with key 'code' already exists in this collection")
    }
    val item =
        when (type) {
            "Publisher" -> Publisher(code = code)
            else -> error("$type: unexpected type for publishers")
        }
    return withPublishers(publishers + item)
  }

  /**
   * This removes every publisher with that code.
   */
  public fun withoutPublishersItem(code: String): Model =
      withPublishers(publishers.filterNot { it.code == code })

  public fun getPublishersItem(code: String): Publisher? = publishersByKey[code]

  public fun getPublishersArray(): Array<Publisher> = publishers.toTypedArray()

  public fun withSteppers(steppers: List<Stepper>): Model = copy(steppers = steppers)

  public fun withSteppersArray(steppers: Array<Stepper>): Model = withSteppers(steppers.toList())

  /**
   * Steppers are replaced by name match, and order is kept.
   */
  public fun withSteppersItem(steppersItem: Stepper): Model {
    val key = steppersItem.name
    return withSteppers(steppers.map{ if(it.name == key) steppersItem else it })
  }

  /**
   * This accepts only "Stepper" and throws if the name is already taken.
   */
  public fun withNewSteppersItem(type: String, name: String): Model {
    if (steppers.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    val item =
        when (type) {
            "Stepper" -> Stepper(name = name)
            else -> error("$type: unexpected type for steppers")
        }
    return withSteppers(steppers + item)
  }

  public fun withoutSteppersItem(name: String): Model =
      withSteppers(steppers.filterNot { it.name == name })

  public fun getSteppersItem(name: String): Stepper? = steppersByKey[name]

  public fun getSteppersArray(): Array<Stepper> = steppers.toTypedArray()

  public fun withWorkflows(workflows: List<Workflow>): Model = copy(workflows = workflows)

  public fun withWorkflowsArray(workflows: Array<Workflow>): Model =
      withWorkflows(workflows.toList())

  /**
   * Workflows are replaced by name match, and an unmatched item is not appended.
   */
  public fun withWorkflowsItem(workflowsItem: Workflow): Model {
    val key = workflowsItem.name
    return withWorkflows(workflows.map{ if(it.name == key) workflowsItem else it })
  }

  /**
   * This accepts only the type "Workflow" and rejects a duplicate name first.
   */
  public fun withNewWorkflowsItem(type: String, name: String): Model {
    if (workflows.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    val item =
        when (type) {
            "Workflow" -> Workflow(name = name)
            else -> error("$type: unexpected type for workflows")
        }
    return withWorkflows(workflows + item)
  }

  public fun withoutWorkflowsItem(name: String): Model =
      withWorkflows(workflows.filterNot { it.name == name })

  public fun getWorkflowsItem(name: String): Workflow? = workflowsByKey[name]

  public fun getWorkflowsArray(): Array<Workflow> = workflows.toTypedArray()

  /**
   * workflows2 is a separate list with its own lookup map. Its names are checked only against each
   * other and not against workflows.
   */
  public fun withWorkflows2(workflows2: List<Workflow2>): Model = copy(workflows2 = workflows2)

  public fun withWorkflows2Array(workflows2: Array<Workflow2>): Model =
      withWorkflows2(workflows2.toList())

  public fun withWorkflows2Item(workflows2Item: Workflow2): Model {
    val key = workflows2Item.name
    return withWorkflows2(workflows2.map {
        if(it.name == key) workflows2Item else it })
  }

  /**
   * A name already present in workflows is still accepted here, because the duplicate check only
   * looks at workflows2.
   */
  public fun withNewWorkflows2Item(type: String, name: String): Model {
    if (workflows2.any { it.name == name }) {
      error("Object with key 'name' already exists in this collection")
    }
    val item =
        when (type) {
            "Workflow2" -> Workflow2(name = name)
            else -> error("$type: unexpected type for workflows2")
        }
    return withWorkflows2(workflows2 + item)
  }

  public fun withoutWorkflows2Item(name: String): Model =
      withWorkflows2(workflows2.filterNot { it.name == name })

  /**
   * This returns the last Workflow2 with that name, or null if there is none.
   */
  public fun getWorkflows2Item(name: String): Workflow2? = workflows2ByKey[name]

  public fun getWorkflows2Array(): Array<Workflow2> = workflows2.toTypedArray()
}
