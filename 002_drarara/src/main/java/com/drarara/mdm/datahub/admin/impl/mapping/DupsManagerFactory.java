package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

/**
 * The entities' duplicate managers (they show the entity's forms and collection views). Not
 * mapped yet: a model whose entities define duplicate managers is refused (see
 * {@link DataHubModelElementsNotMapped}).
 */
final class DupsManagerFactory {

    private DupsManagerFactory() {
        // Statics only
    }

    static void buildAndMutate(ModelImpl model, DataHubModel source) {
        DataHubModelElementsNotMapped.refuseEntityElements(source, "duplicate managers", Entity::getDupsManagers);
    }
}
