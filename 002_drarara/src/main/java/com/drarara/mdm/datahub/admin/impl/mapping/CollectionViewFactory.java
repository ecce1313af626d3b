package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

/**
 * The entities' collection views. Not mapped yet: a model whose entities define collection views
 * is refused (see {@link DataHubModelElementsNotMapped}).
 */
final class CollectionViewFactory {

    private final DesignTimeComponentRegistryService componentRegistryService;

    CollectionViewFactory(DesignTimeComponentRegistryService componentRegistryService) {
        this.componentRegistryService = componentRegistryService;
    }

    void buildAndMutate(ModelImpl model, DataHubModel source) {
        DataHubModelElementsNotMapped.refuseEntityElements(source, "collection views", Entity::getCollections);
    }
}
