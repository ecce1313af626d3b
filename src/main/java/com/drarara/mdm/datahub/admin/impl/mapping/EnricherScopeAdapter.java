package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.EnricherScope;
import com.drarara.mdm.datahub.admin.model.EntityType;
import com.drarara.mdm.runtime.model.logical.IEnricher;

import javax.annotation.Nullable;

final class EnricherScopeAdapter {

    private EnricherScopeAdapter() {
        // Statics only
    }
    /**
     *  Compute the {@link IEnricher.IntegrationJobEnricherConfig} of an enricher based on its execution scope and the type of its entity.
     *
     * @param enricherExecutionScope - The enricher execution scope.
     * @param entityType - The type of the entity defining the enricher.
     * @return the integration job configuration of the enricher.
     */
    static IEnricher.IntegrationJobEnricherConfig toIntegrationJobEnricherConfig(@Nullable EnricherScope enricherExecutionScope, @Nullable EntityType entityType) {

        // A null type counts as neither multi publisher nor basic, and a null scope matches none
        // of the three scopes, so either one null gives all three flags false.
        final boolean isMultiPub = EntityTypeAdapter.isMultiPub(entityType);
        final boolean isBasic = EntityTypeAdapter.isBasic(entityType);
        
        final boolean isPrePost = enricherExecutionScope == EnricherScope.PRE_POST;
        final boolean isPreConso = enricherExecutionScope == EnricherScope.PRE_CONSO;
        final boolean isPostConso = enricherExecutionScope == EnricherScope.POST_CONSO;
        // Example: PRE_POST on a multi publisher entity sets source external and consolidated to
        // true. On a basic entity it sets only source authoring. POST_CONSO on a basic entity sets
        // nothing.
        final boolean executedOnSourceExternalData = isMultiPub && (isPrePost || isPreConso);
        final boolean executedOnSourceAuthoringData = isBasic && (isPrePost || isPreConso);
        final boolean executedOnConsolidatedData = isMultiPub && (isPrePost || isPostConso);

        return  IEnricher.IntegrationJobEnricherConfig.create(executedOnSourceExternalData, executedOnSourceAuthoringData, executedOnConsolidatedData);
    }

}
