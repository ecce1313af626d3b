/*
 * Supplies, for a reference field of a model object, the map of objects it may point to, keyed by
 * resolved selector text. candidates checks that the field is a reference, builds a cache key and
 * asks the catalog, which computes only on a miss. computeCandidates sends MDA and role selectors
 * to their external providers and every other selector to the model companion. The catalog lives
 * as long as this provider, so results are reused across calls on one instance.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.mdm.appbuilder.backend.core.CandidateCatalog.CandidateKey
import com.drarara.mdm.metamodel.ExternalCandidatesProvider
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.ModelObjectSelector.ModelAbsolute
import com.drarara.mdm.metamodel.domain.Model

class CandidatesProvider(
        private val mdaCandidateProvider: MdaCandidateProvider,
        private val roleCandidateProvider: PlatformRoleCandidateProvider,
        private val modelCompanion: ModelObjectCompanion<Model>,
        val mdaModelSupplier: MdaModelSupplier,
) : ExternalCandidatesProvider {


    private val candidateCatalog = CandidateCatalog()

    override fun candidates(owner: ModelObject, fieldName: String): Map<String, ModelObjectRef<*>> {

        val field = owner._fieldsMetadata()[fieldName]
                ?: error("No field '$fieldName' in the provided object")

        val reference = field as? ModelObjectMetadata.Field.Reference<*>
                ?: error("Field '$fieldName' is not a reference")

        val selector = ModelObjectSelector.of(reference.selector)

        val candidateKey = candidateKey(reference.selector, selector, owner, fieldName)

        // If no key could be built, the candidates are computed directly and the result is not
        // stored.
        return candidateKey?.let {
            candidateCatalog.getCandidates(it) { computeCandidates(selector, owner, fieldName) }
        } ?: computeCandidates(selector, owner, fieldName)
    }

    private fun computeCandidates(selector: ModelObjectSelector, objectToEdit: ModelObject, fieldName: String) =
            when {
                // LOCAL absolute selectors, like non-absolute ones, go to the companion, so the
                // inner LOCAL branch below is never reached.
                selector is ModelAbsolute && selector.location != ModelObjectSelector.Location.LOCAL -> {
                    when (selector.location) {
                        ModelObjectSelector.Location.MDA -> mdaCandidateProvider.candidates(modelCompanion, objectToEdit, mdaModelSupplier, selector)
                        ModelObjectSelector.Location.ROLE -> roleCandidateProvider.candidates(selector)
                        ModelObjectSelector.Location.LOCAL -> error("Not reachable")
                    }.toList()
                }

                else -> modelCompanion.candidates(objectToEdit, fieldName).toList()

            }.associateBy {

                // Each candidate is keyed by the selector resolved against its keys. If two
                // resolve to the same text, associateBy keeps the later one.
                selector.resolve(it.keys).toString()
            }

    private fun candidateKey(rawSelector: String, selector: ModelObjectSelector, objectToEdit: ModelObject, fieldName: String): CandidateKey? =
            try {
                CandidateKey(
                        rawSelector,
                        if (selector is ModelAbsolute) null else modelCompanion.path(objectToEdit).toString(),
                        modelCompanion.referenceDependencies(objectToEdit, fieldName).map { "${it.expression}=${it.value}" }
                )
            } catch (e: Exception) {
                // Without a key the candidates are computed without caching
                null
            }
}
