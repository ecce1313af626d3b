/*
 * Decides whether the current user may administer workflows in a data location, and pages or
 * counts the workflow instances shown to such an administrator. Both query methods fill a
 * WorkflowInstanceCriteria.Builder through applyFilters, so a page and its total count always
 * share the same filters; only the page adds sorting, offset and limit. User roles come from
 * SecurityContextHolder and the locale from LocaleContextHolder, so results depend on the calling
 * thread's current user.
 */
package com.drarara.mdm.dataui.services.mytasks;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId;
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService;
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService;
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria;
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus;
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;

import java.math.BigInteger;
import java.util.Set;

import javax.annotation.Nonnull;

public class WorkflowAdminApplicationService {

    private final ModelAuthorizationsProvider logicalModelAuthorization;
    private final WorkflowDefinitionQueryService workflowDefinitionQueryService;
    private final WorkflowInstanceQueryService workflowInstanceQueryService;

    public WorkflowAdminApplicationService(ModelAuthorizationsProvider logicalModelAuthorization,
                                           WorkflowDefinitionQueryService workflowDefinitionQueryService,
                                           WorkflowInstanceQueryService workflowInstanceQueryService) {
        this.logicalModelAuthorization = logicalModelAuthorization;
        this.workflowDefinitionQueryService = workflowDefinitionQueryService;
        this.workflowInstanceQueryService = workflowInstanceQueryService;
    }

    /**
     * True when the user's roles make them a data admin for the data location, or when any
     * deployed workflow definition names one of those roles as its admin role; because of the
     * short-circuit or, definitions are only fetched when the user is not a data admin, and with
     * no deployed definitions the result is false for non-admins.
     */
    public boolean currentUserIsWorkflowAdmin(DataLocationName dataLocationName) {
        ImmutableSet<String> userRoles = SecurityContextHolder.getUserRoles();

        return logicalModelAuthorization.getLogicalModelAuthorizations(dataLocationName, userRoles).isDataAdmin() ||
                workflowDefinitionQueryService.deployedWorkflowDefinitionsDataOfDataLocation(dataLocationName.nameString(), LocaleContextHolder.getLocale())
                        .stream()
                        .anyMatch(workflowDefinitionData -> userRoles.contains(workflowDefinitionData.getAdminRole()));
    }

    /**
     * Passes offset and limit unchanged to the criteria; pair it with
     * countAdministeredWorkflowInstances using the same id and status arguments to get a matching
     * total.
     */
    @Nonnull
    public DataPage<WorkflowInstanceData> administeredWorkflowInstancesData(DataLocationName dataLocationName, BigInteger workflowInstanceId, Set<String> status, WorkflowInstanceCriteria.PropertySort[] propertySorts, long offset, int limit) {
        final WorkflowInstanceCriteria.Builder workflowInstanceCriteriaBuilder = new WorkflowInstanceCriteria.Builder();
        applyFilters(workflowInstanceCriteriaBuilder, workflowInstanceId, status);
        workflowInstanceCriteriaBuilder.orderBy(propertySorts);
        workflowInstanceCriteriaBuilder.offset(offset);
        workflowInstanceCriteriaBuilder.limit(limit);
        return workflowInstanceQueryService.workflowInstancesDataOfCriteria(workflowInstanceCriteriaBuilder.build(), dataLocationName.nameString(), LocaleContextHolder.getLocale());
    }

    /**
     * Uses no sort, offset or limit, so the count covers every instance that the filters match.
     */
    @Nonnull
    public Long countAdministeredWorkflowInstances(DataLocationName dataLocationName, BigInteger workflowInstanceId, Set<String> status) {
        final WorkflowInstanceCriteria.Builder workflowInstanceCriteriaBuilder = new WorkflowInstanceCriteria.Builder();
        applyFilters(workflowInstanceCriteriaBuilder, workflowInstanceId, status);
        return workflowInstanceQueryService.countWorkflowInstancesOfCriteria(workflowInstanceCriteriaBuilder.build(), dataLocationName.nameString());
    }

    /**
     * Always restricts to administered workflows; a null workflowInstanceId adds no id filter, and
     * status must be non-null because it is read directly, with an empty set meaning every status.
     */
    private void applyFilters(WorkflowInstanceCriteria.Builder workflowInstanceCriteriaBuilder, BigInteger workflowInstanceId, Set<String> status) {
        workflowInstanceCriteriaBuilder.administeredWorkflows();
        if (workflowInstanceId != null) {
            workflowInstanceCriteriaBuilder.workflowInstanceId(new WorkflowInstanceId(workflowInstanceId));
        }
        if (!status.isEmpty()) {
            // Each status string must equal a WorkflowExtendedStatus constant name exactly,
            // including case, or Enum.valueOf throws IllegalArgumentException before any query
            // runs.
            workflowInstanceCriteriaBuilder.statusIn(status.stream().map(WorkflowExtendedStatus::valueOf).toArray(WorkflowExtendedStatus[]::new));
        }
    }
}
