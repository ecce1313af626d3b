/*
 * Builds a CandidatesProvider for one model edition. It pairs the injected MDA and role providers
 * with the caller's model companion and a new MDA model supplier for that edition.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.domain.Model

import jakarta.ws.rs.core.Context

class CandidatesProviderFactory(
        @Context private val mdaCandidateProvider: MdaCandidateProvider,
        @Context private val roleCandidateProvider: PlatformRoleCandidateProvider,
) {

    /**
     * Each call returns a new provider with its own empty cache.
     */
    fun candidatesProvider(modelEditionId: ModelEditionId, modelCompanion: ModelObjectCompanion<Model>) =
            CandidatesProvider(
                    mdaCandidateProvider,
                    roleCandidateProvider,
                    modelCompanion,
                    mdaCandidateProvider.newModelSupplier(modelEditionId),
            )

}
