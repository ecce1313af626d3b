package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

/**
 * The entities' forms. Not mapped yet: a model whose entities define forms is refused (see
 * {@link DataHubModelElementsNotMapped}).
 */
final class FormFactory {

    private final DesignTimeComponentRegistryService componentRegistryService;
    private final DashboardDomainService dashboardDomainService;

    FormFactory(DesignTimeComponentRegistryService componentRegistryService,
            DashboardDomainService dashboardDomainService) {
        this.componentRegistryService = componentRegistryService;
        this.dashboardDomainService = dashboardDomainService;
    }

    void buildAndMutate(ModelImpl model, DataHubModel source) {
        DataHubModelElementsNotMapped.refuseEntityElements(source, "forms", Entity::getForms);
    }
}
