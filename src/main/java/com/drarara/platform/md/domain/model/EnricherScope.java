/*
 * Enricher scope and how it maps to the integration job enricher flags for a given entity type.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.runtime.model.logical.IEnricher;

/**
 * Enumeration that stores the scope of an enricher.
 */
public enum EnricherScope {
    NONE,
    POST_CONSO,
    PRE_CONSO,
    PRE_POST;

    /**
     * NONE turns all three flags off; for a multi-pub entity type PRE_POST sets the external and
     * consolidated flags, and the authoring flag is set only for EntityType.BASIC.
     */
    public IEnricher.IntegrationJobEnricherConfig toIntegrationJobEnricherConfig(EntityType entityType) {
        final boolean executedOnSourceExternalData = entityType.isMultiPub() && (this == PRE_POST || this == PRE_CONSO);
        final boolean executedOnSourceAuthoringData = (entityType == EntityType.BASIC) && (this == PRE_POST || this == PRE_CONSO);
        final boolean executedOnConsolidatedData = entityType.isMultiPub() && (this == PRE_POST || this == POST_CONSO);
        return IEnricher.IntegrationJobEnricherConfig.create(executedOnSourceExternalData, executedOnSourceAuthoringData, executedOnConsolidatedData);
    }
}
