/*
 * Answers queries about the workflow activities of one application within a data edition. Each
 * query first rejects a closed edition. It then resolves the application from that edition's
 * logical model, checks that the current user may access it, and runs the DAO call restricted to
 * the edition's branch. List and single-activity lookups attach each activity's task history
 * through the task DAO before returning, while count queries skip that step. Queries on
 * administered activities first derive the names of the workflows that the given roles administer.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.backend.runtime.models.LogicalModelAuthorizationsProvider;
import com.drarara.mdm.backend.runtime.models.LogicalModelProvider;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.ClosedDataEditionException;
import com.drarara.platform.runtime.activity.dao.ActivityDao;
import com.drarara.platform.runtime.activity.dao.ActivityTaskDao;
import com.drarara.platform.runtime.activity.dao.DataEditionDao;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Implementation par défaut de l'explorateur d'activités. Elle ne permet d'obtenir que les activités sur lesquelles on dispose
 * d'autorisations d'accès suffisantes.
 */
public class DefaultActivityExplorer implements ActivityExplorer {

    /**
     * All collaborators are final and set once in the constructor, so the explorer keeps no
     * per-call state of its own.
     */
    private final ActivityDao activityDao;
    private final ActivityTaskDao taskDao;
    private final DataEditionDao dataEditionDao;
    private final LogicalModelProvider logicalModelProvider;
    private final DataSecurityContextProvider dataSecurityContextProvider;
    private final LogicalModelAuthorizationsProvider logicalModelAuthorizationsProvider;

    public DefaultActivityExplorer(DataSecurityContextProvider dataSecurityContextProvider,
            LogicalModelProvider logicalModelProvider,
            LogicalModelAuthorizationsProvider logicalModelAuthorizationsProvider, DataEditionDao dataEditionDao,
            ActivityDao activityDao, ActivityTaskDao taskDao) {
        this.dataSecurityContextProvider = dataSecurityContextProvider;
        this.logicalModelProvider = logicalModelProvider;
        this.logicalModelAuthorizationsProvider = logicalModelAuthorizationsProvider;
        this.dataEditionDao = dataEditionDao;
        this.activityDao = activityDao;
        this.taskDao = taskDao;
    }

    /**
     * Only the CLOSED status is rejected and any other status passes. Each public method calls
     * this first, so a closed edition is refused before the model lookup or any activity query.
     */
    private void assertNotClosedDataEdition(DataEditionID dataEditionID) throws ClosedDataEditionException {
        final DataEdition dataEdition = dataEditionDao.getDataEdition(dataEditionID);
        if (dataEdition.getStatus() == DataEditionStatus.CLOSED) {
            throw new ClosedDataEditionException(dataEditionID);
        }
    }

    private IApplication getApplication(String applicationName, DataEditionID dataEditionID) {
        // The application comes from the logical model of the given edition, so the same name can
        // resolve differently in different editions.
        final IApplication app = logicalModelProvider.getLogicalModel(dataEditionID).getApplication(applicationName);

        // Access is judged from the authorizations in the current security context, not from any
        // roles passed to the public methods.
        if (!app.isAccessAuthorized(this.dataSecurityContextProvider.getSecurityContext()
                .getLogicalModelSecurityProvider()
                .getLogicalModelAuthorizations())) {
            // The failure is an unchecked RuntimeException rather than a null return; its message
            // names the current user and the application.
            throw new RuntimeException("User '" + this.dataSecurityContextProvider.getSecurityContext().getUsername()
                    + "' is not authorized " + "for application '" + applicationName + "'");
        }

        return app;
    }

    @Override
    public List<IActivity> getActivities(String applicationName, DataEditionID dataEditionID, long startIndex, int count) {
        assertNotClosedDataEdition(dataEditionID);

        // Paging is left to the DAO, which receives startIndex and count unchanged along with the
        // edition's branch ID.
        final List<Activity> activities = activityDao.getActivities(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(), startIndex, count);

        // History is attached one activity at a time, so a page of n activities makes n calls to
        // the task DAO.
        for (final Activity activity : activities) {
            taskDao.addTaskHistory(activity);
        }

        // The cast retypes the list of Activity to the IActivity element type that the interface
        // method returns.
        return ListUtil.<Activity, IActivity> cast(IActivity.class, activities);
    }

    @Override
    public long getActivitiesCount(String applicationName, DataEditionID dataEditionID) {
        assertNotClosedDataEdition(dataEditionID);
        // This count performs the same edition and access checks as the list query but loads no
        // task history.
        return activityDao.getActivitiesCount(getApplication(applicationName, dataEditionID), dataEditionID.getBranchID());
    }

    @Override
    public IActivity getActivity(String applicationName, DataEditionID dataEditionID, UUID activityUUID) {
        assertNotClosedDataEdition(dataEditionID);

        final Activity activity = activityDao.getActivity(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                activityUUID);

        // When the DAO finds no activity, null is returned as is, without a history lookup.
        if (activity != null) {
            taskDao.addTaskHistory(activity);
        }

        return activity;
    }

    @Override
    public List<IActivity> findInProgressActivities(String applicationName, DataEditionID dataEditionID, String performer,
            long startIndex, int count) {
        assertNotClosedDataEdition(dataEditionID);
        final List<Activity> activities = activityDao.findInProgressActivities(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                performer,
                startIndex,
                count);

        for (final Activity activity : activities) {
            taskDao.addTaskHistory(activity);
        }

        return ListUtil.<Activity, IActivity> cast(IActivity.class, activities);
    }

    @Override
    public List<IActivity> findUserRelatedActivities(String applicationName, DataEditionID dataEditionID, String userName,
            int dayNumber, Set<UUID> activitiyUUIDsToExclude, long startIndex, int count) {
        // dayNumber is checked before the edition, so a negative value fails as an argument error
        // without a call to the data edition DAO; zero is accepted.
        Assert.assertArgumentCondition(dayNumber >= 0, "dayNumber must be >= 0");

        assertNotClosedDataEdition(dataEditionID);

        // The exclusion set is passed to the DAO unchanged and is not checked for null here.
        final List<Activity> activities = activityDao.findUserRelatedActivities(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                userName,
                dayNumber,
                activitiyUUIDsToExclude,
                startIndex,
                count);

        for (final Activity activity : activities) {
            taskDao.addTaskHistory(activity);
        }

        return ListUtil.<Activity, IActivity> cast(IActivity.class, activities);
    }

    @Override
    public long getInProgressActivitiesCount(String applicationName, DataEditionID dataEditionID, String performer) {
        assertNotClosedDataEdition(dataEditionID);
        return activityDao.getInProgressActivitiesCount(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                performer);
    }

    @Override
    public List<IActivity> findPendingActivities(String applicationName, DataEditionID dataEditionID, Set<String> roles,
            long startIndex, int count) {
        assertNotClosedDataEdition(dataEditionID);
        // Unlike the administered queries, this query passes roles on without a null check.
        final List<Activity> activities = activityDao.findPendingActivities(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                roles,
                startIndex,
                count);

        for (final Activity activity : activities) {
            taskDao.addTaskHistory(activity);
        }

        return ListUtil.<Activity, IActivity> cast(IActivity.class, activities);
    }

    @Override
    public long getPendingActivitiesCount(String applicationName, DataEditionID dataEditionID, Set<String> roles) {
        assertNotClosedDataEdition(dataEditionID);
        return activityDao.getPendingActivitiesCount(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                roles);
    }

    @Override
    public long getUserRelatedActivitiesCount(String applicationName, DataEditionID dataEditionID, String userName,
            int dayNumber, Set<UUID> activitiyUUIDsToExclude) throws ClosedDataEditionException {
        // This mirrors the list query: dayNumber is validated first, then the edition, then the
        // application.
        Assert.assertArgumentCondition(dayNumber >= 0, "dayNumber must be >= 0");
        assertNotClosedDataEdition(dataEditionID);
        return activityDao.getUserRelatedActivitiesCount(getApplication(applicationName, dataEditionID),
                dataEditionID.getBranchID(),
                userName,
                dayNumber,
                activitiyUUIDsToExclude);
    }

    @Override
    public List<IActivity> findAdministeredActivities(String applicationName, DataEditionID dataEditionID,
            Set<String> roles, long startIndex, int fetchSize) {
        // roles must be non-null here because they are turned into authorizations by
        // getAdministeredWorkflowNames.
        Assert.assertArgumentNotNull(roles);
        assertNotClosedDataEdition(dataEditionID);
        // getApplication runs here and again inside getAdministeredWorkflowNames, so the logical
        // model is fetched and the user's access is checked twice on each call.
        final IApplication application = getApplication(applicationName, dataEditionID);
        final Set<String> administeredWorkflowNames = getAdministeredWorkflowNames(applicationName, dataEditionID, roles);
        // Activities are selected by workflow name here, not by performer or role as in the other
        // queries.
        final List<Activity> activities = activityDao.findActivitiesByWorkflows(application,
                dataEditionID.getBranchID(),
                administeredWorkflowNames,
                startIndex,
                fetchSize);

        for (final Activity activity : activities) {
            taskDao.addTaskHistory(activity);
        }

        return ListUtil.<Activity, IActivity> cast(IActivity.class, activities);
    }

    @Override
    public long getAdministeredActivitiesCount(String applicationName, DataEditionID dataEditionID, Set<String> roles) {
        Assert.assertArgumentNotNull(roles);
        assertNotClosedDataEdition(dataEditionID);
        final IApplication application = getApplication(applicationName, dataEditionID);
        final Set<String> administeredWorkflowNames = getAdministeredWorkflowNames(applicationName, dataEditionID, roles);
        // The count uses the same workflow-name set as findAdministeredActivities, so the two
        // agree only if the roles and model do not change between the calls.
        return activityDao.getActivitiesByWorkflowsCount(application,
                dataEditionID.getBranchID(),
                administeredWorkflowNames);
    }

    /**
     * Builds authorizations from the given roles instead of the current user's, asks the
     * application which workflows those authorizations administer, and keeps only the names. The
     * HashSet drops duplicate names: if workflows A and B are administered the result is {A, B},
     * and if none are, the set is empty.
     */
    private Set<String> getAdministeredWorkflowNames(String applicationName, DataEditionID dataEditionID, Set<String> roles) {
        final IModel logicalModel = logicalModelProvider.getLogicalModel(dataEditionID);
        final Set<IHumanWorkflow> adminedWorkflows = getApplication(applicationName, dataEditionID).getAdminedWorkflows(logicalModelAuthorizationsProvider
                .getLogicalModelAuthorizations(logicalModel, roles));
        final Set<String> workflowNames = new HashSet<>();

        for (final IHumanWorkflow adminedWorkflow : adminedWorkflows) {
            workflowNames.add(adminedWorkflow.getName());
        }

        return workflowNames;
    }
}
