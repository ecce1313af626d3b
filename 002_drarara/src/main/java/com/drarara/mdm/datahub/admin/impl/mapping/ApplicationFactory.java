package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

/**
 * The model's applications. Not mapped yet: a model that defines applications is refused (see
 * {@link DataHubModelElementsNotMapped}).
 */
final class ApplicationFactory {

    private final DashboardDomainService dashboardDomainService;

    ApplicationFactory(DashboardDomainService dashboardDomainService) {
        this.dashboardDomainService = dashboardDomainService;
    }

    void buildAndMutate(ModelImpl model, DataHubModel source) {
        DataHubModelElementsNotMapped.refuseModelElements(source, "applications", source.getApplications());
    }
}
