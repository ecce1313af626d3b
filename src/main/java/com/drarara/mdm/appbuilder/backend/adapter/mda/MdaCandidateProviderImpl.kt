/*
 * Walks an MDA model along an absolute selector to collect candidate objects for a referencing
 * object. The public candidates checks the location, gets the model from the supplier and starts
 * from a single ref to the model root. Each fragment then expands every current ref into its
 * children, narrowed by the fragment's filter. MdaObjectExplorer does the navigation.
 * Property-value filters can get their value through the model companion or, when that access
 * crosses into the MDA model, from the MDA model itself.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.appbuilder.backend.core.MdaCandidateProvider
import com.drarara.mdm.appbuilder.backend.core.MdaModelSupplier
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.ModelObjectSelector.Location.MDA
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider

/**
 * Default implementation of MdaCandidateProvider.
 *
 * Uses MdaObjectExplorer to find candidates from a MdaModel source
 */
class MdaCandidateProviderImpl(
    mdaDomainManagerProvider: IRepositoryConfiguredMDAProvider
) : MdaCandidateProvider {
    /**
     * Read once at construction and shared by every supplier this provider creates.
     */
    private val mdaDomainManager = mdaDomainManagerProvider.mdaDomainManager

    override fun newModelSupplier(modelEditionId: ModelEditionId): MdaModelSupplier =
        CachingMdaModelSupplier(mdaDomainManager, modelEditionId)

    override fun candidates(
        modelCompanion: ModelObjectCompanion<*>,
        referencingObject: ModelObject,
        mdaModelSupplier: MdaModelSupplier,
        selector: ModelObjectSelector.ModelAbsolute
    ): Collection<ModelObjectRef<IDomainSubject>> {
        // Only MDA-located selectors are accepted, and any other location throws
        // IllegalStateException before the supplier loads a model.
        check (selector.location == MDA) { "${selector.location}: bad location" }

        return candidates(modelCompanion, referencingObject, mdaModelSupplier.mdaModel(), selector)
    }

    private fun candidates(
        modelCompanion: ModelObjectCompanion<*>,
        referencingObject: ModelObject,
        mdaModel: IDomainSubject,
        selector: ModelObjectSelector.ModelAbsolute
    ): List<ModelObjectRef<IDomainSubject>> {
        // The walk starts from one ref to the model root. s tracks the selector prefix walked so
        // far and only appears in error messages.
        var objects : List<ModelObjectRef<IDomainSubject>> = listOf(ModelObjectRef<IDomainSubject>().resolve(mdaModel))
        var s = ModelObjectSelector.ModelAbsolute(MDA)

        // Example: fragments [a, b] run a over the root with s empty, then b over a's results with
        // s = a. An empty fragment list returns only the root ref.
        for (fragment in selector.fragments) {
            objects = candidates(modelCompanion, referencingObject, objects, s, fragment, mdaModel)
            s = s.concat(fragment)
        }

        return objects
    }

    private fun candidates(
        modelCompanion: ModelObjectCompanion<*>,
        referencingObject: ModelObject,
        objectRefs: Collection<ModelObjectRef<IDomainSubject>>,
        selector: ModelObjectSelector.ModelAbsolute,
        fragment: ModelObjectSelector.Fragment,
        mdaModel: IDomainSubject
    ): List<ModelObjectRef<IDomainSubject>> {
        // A failure in any step is rethrown with the prefix reached before this fragment, and the
        // original exception is kept as the cause.
        return try {
            objectRefs.flatMap { objectRef ->
                val modelObject = objectRef.value!!
                when (fragment) {
                    is ModelObjectSelector.Fragment.Collection -> {
                        // Each collection item adds its own key to the parent ref's keys, so a
                        // result carries its full key path. For example, keys [m] plus a child key
                        // k give [m, k].
                        val children =
                            with(MdaObjectExplorer) { modelObject.children(fragment.name) }

                        filter(modelCompanion, referencingObject, children, fragment.filter, mdaModel)
                            .map { item -> objectRef.copy(objectRef.keys + with(MdaObjectExplorer) { item.keyValue() }).resolve(item) }
                    }
                    is ModelObjectSelector.Fragment.SingleValue -> {
                        // A single-value fragment keeps the parent's keys and gives exactly one
                        // ref for each parent.
                        val child = with(MdaObjectExplorer) { modelObject.child(fragment.name) }

                        listOf(child)
                            .map { objectRef.resolve(it) }
                    }
                }
            }
        } catch (e: Exception) {
            throw IllegalStateException("Failed to get candidates at path $selector", e)
        }
    }

    /**
     * ByType compares the runtime class's simple name, so typeName Entity keeps items whose class
     * is named Entity in any package. ByKey compares each item's keyValue with the filter value.
     */
    private fun filter(
        modelCompanion: ModelObjectCompanion<*>,
        referencingObject: ModelObject,
        items: Collection<IDomainSubject>,
        filter: ModelObjectSelector.Fragment.Collection.Filter,
        mdaModel: IDomainSubject
    ): Collection<IDomainSubject> =
        when (filter) {
            is ModelObjectSelector.Fragment.Collection.Filter.All -> items
            is ModelObjectSelector.Fragment.Collection.Filter.ByKey -> items.filter { with(MdaObjectExplorer) { it.keyValue() } == filter.value }
            is ModelObjectSelector.Fragment.Collection.Filter.ByType -> items.filter { it::class.simpleName == filter.typeName }
            is ModelObjectSelector.Fragment.Collection.Filter.ByPropertyValue -> filterByPropertyValue(modelCompanion, referencingObject, items, filter, mdaModel)
        }

    /**
     * Works out one comparison value, then keeps the items whose property at propertyPath equals
     * it. If the value can't be worked out, no items are kept.
     */
    private fun filterByPropertyValue(
        modelCompanion: ModelObjectCompanion<*>,
        referencingObject: ModelObject,
        items: Collection<IDomainSubject>,
        filter: ModelObjectSelector.Fragment.Collection.Filter.ByPropertyValue,
        mdaModel: IDomainSubject
    ): Collection<IDomainSubject> {
        val value =
            try {
                // A value that starts with '/' or '.' is a selector that the companion resolves
                // against the referencing object.
                when (filter.value.first()) {
                    in listOf('/', '.') -> modelCompanion.valueAtResolvedSelector(
                        referencingObject, filter.value
                    )
                    else -> TODO("Filter by literal value not yet implemented")
                }
            } catch (e: ModelObjectCompanion.CrossBoundaryAccessException) {
                // The value lies in the MDA model: resolve the remaining path from there
                when (val resolvedSelector = e.resolvedSelector) {
                    is ModelObjectSelector.ModelAbsolute -> {
                        // Only an MDA-absolute resolved selector can be followed. Its path leads
                        // to a subject inside mdaModel, and the remaining path is read from that
                        // subject. Any other selector gives no matches.
                        if (resolvedSelector.location == MDA) {
                            val value = with(MdaObjectExplorer) { mdaModel.valueAtPath(resolvedSelector.toPath()) }
                            val model =
                                value as? IDomainSubject
                                    ?: throw IllegalStateException("Value at path $resolvedSelector is not an IDomainSubject")

                            with(MdaObjectExplorer) { model.valueAtPath(e.remainingPath!!) }
                        } else return emptyList()
                    }
                    else -> return emptyList()
                }
            } catch (e: Exception) {
                // Any other failure while getting the value returns an empty result instead of
                // passing the error on.
                return emptyList()
            }

        // Every item is read at the same propertyPath and compared with == against the single
        // value computed above.
        return items.filter { with(MdaObjectExplorer) { it.valueAtPath(Path.of(filter.propertyPath)) } == value }
    }
}
