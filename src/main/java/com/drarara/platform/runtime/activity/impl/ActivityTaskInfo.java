/*
 * Holds one human-workflow task together with the activity it belongs to, filled from the query
 * named in the table mapping. Each annotated field receives the column named in its mapping,
 * passed first through the listed converter where one is given. The getters and setters only store
 * and return values. Claim, completion and permission checks, transition lookup, equality, hashing
 * and text form are all handed to TaskSupport with this instance as argument. The application is
 * not a mapped column, so it must be supplied through setApplication before workflow or task
 * definitions are looked up. The nested adapter gives the activity-level view of this same object.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2IntegerConverter;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Informations techniques sur une tache.
 */
@SuppressWarnings("ucd")
@DAOTableMapping(viewSQLRes = "SELECT_ACTIVITY_TASK_INFO.sql")
public class ActivityTaskInfo implements IActivityTask {

    /**
     * The fields from here through workflowName take the ACT_ and O_ columns and describe the
     * activity that owns the task; the unprefixed columns further down describe the task itself.
     */
    @DAOColMapping(colName = "ACT_CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date activityCreationDate;
    @DAOColMapping(colName = "ACT_CREATOR")
    private String activityInitiator;
    @DAOColMapping(colName = "ACT_LABEL")
    private String activityLabel;
    @DAOColMapping(colName = "ACT_COMMENTS")
    private String activityStartComments;
    @DAOColMapping(colName = "ACT_STATUS", converterClass = String2EnumConverter.class)
    private ActivityStatus activityStatus;
    @DAOColMapping(colName = "ACT_SUBMITDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date activitySubmitDate;
    @DAOColMapping(colName = "ACT_TYPE", converterClass = String2EnumConverter.class)
    private ActivityType activityType;
    /**
     * Identifier of the owning activity, which the adapter returns as its own activity UUID; it is
     * distinct from taskUUID below.
     */
    @DAOColMapping(colName = "O_ACTIVITY", converterClass = ByteArray2UUIDConverter.class)
    private UUID activityUUID;
    @DAOColMapping(colName = "ACT_APP_NAME")
    private String applicationName;
    /**
     * Branch of the owning activity's data; it is read only through its own getter and is not
     * forwarded by the adapter.
     */
    @DAOColMapping(colName = "O_DATABRANCH", converterClass = ByteArray2UUIDConverter.class)
    private UUID dataBranchUUID;
    /**
     * The field is a primitive long, so this object never holds a null load ID; the adapter
     * forwards it as the activity's load ID.
     */
    @DAOColMapping(colName = "ACT_LOADID", converterClass = BigDecimal2LongConverter.class)
    private long loadID;
    @DAOColMapping(colName = "ACT_PRIORITY", converterClass = String2EnumConverter.class)
    private ActivityPriority activityPriority;
    /**
     * getHumanWorkflow uses this name to find the workflow definition in the application, so it
     * must match a workflow name known to that application.
     */
    @DAOColMapping(colName = "ACT_WORKFLOW_NAME")
    private String workflowName;
    @DAOColMapping(colName = "ROLE")
    private String taskAssigneeRole;
    @DAOColMapping(colName = "CLAIMDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskClaimDate;
    @DAOColMapping(colName = "COMPLETION_COMMENTS")
    private String taskCompletionComments;
    @DAOColMapping(colName = "COMPLETION_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskCompletionDate;
    @DAOColMapping(colName = "CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskCreationDate;
    @DAOColMapping(colName = "CREATOR")
    private String taskCreationUser;
    /**
     * getHumanTask uses this name to find the task definition inside the workflow resolved from
     * workflowName.
     */
    @DAOColMapping(colName = "TASK_NAME")
    private String taskName;
    @DAOColMapping(colName = "PERFORMER")
    private String taskPerformer;
    /**
     * The field is a primitive boolean, so a task that has not been notified reads as false rather
     * than null.
     */
    @DAOColMapping(colName = "IS_ROLE_NOTIFIED", converterClass = Varchar2BooleanConverter.class)
    private boolean taskRoleNotified;
    @DAOColMapping(colName = "SEQUENCE", converterClass = BigDecimal2IntegerConverter.class)
    private int taskSequence;
    @DAOColMapping(colName = "UPDDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskUpdateDate;
    @DAOColMapping(colName = "UPDATOR")
    private String taskUpdateUser;
    /**
     * Identifier of this task row, as opposed to activityUUID, which identifies the owning
     * activity shared with the adapter.
     */
    @DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class)
    private UUID taskUUID;
    /**
     * The transition is kept here only as names; getTransition returns the resolved transition
     * object through TaskSupport.
     */
    @DAOColMapping(colName = "TRANSITION_TASK")
    private String transitionTaskName;
    @DAOColMapping(colName = "TRANSITION_NAME")
    private String transitionName;
    /**
     * The setter of this field sits near the top of the class and its getter near the end, apart
     * from the other accessor pairs.
     */
    @DAOColMapping(colName = "TASK_REVISION", converterClass = BigDecimal2LongConverter.class)
    private long taskRevision;

    /**
     * This field has no column mapping, so the query never fills it. Until setApplication is
     * called it stays null, and getHumanWorkflow and getHumanTask then fail with a
     * NullPointerException.
     */
    private IApplication mApplication;

    @Override
    public Date getActivityCreationDate() {
        return activityCreationDate;
    }

    public void setActivityCreationDate(Date pActivityCreationDate) {
        activityCreationDate = pActivityCreationDate;
    }

    public void setTaskRevision(long pTaskRevision) {
        taskRevision = pTaskRevision;
    }

    @Override
    public String getActivityInitiator() {
        return activityInitiator;
    }

    public void setActivityInitiator(String pActivityInitiator) {
        activityInitiator = pActivityInitiator;
    }

    @Override
    public String getActivityLabel() {
        return activityLabel;
    }

    public void setActivityLabel(String pActivityLabel) {
        activityLabel = pActivityLabel;
    }

    @Override
    public String getActivityStartComments() {
        return activityStartComments;
    }

    public void setActivityStartComments(String pActivityStartComments) {
        activityStartComments = pActivityStartComments;
    }

    @Override
    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(ActivityStatus pActivityStatus) {
        activityStatus = pActivityStatus;
    }

    @Override
    public Date getActivitySubmitDate() {
        return activitySubmitDate;
    }

    public void setActivitySubmitDate(Date pActivitySubmitDate) {
        activitySubmitDate = pActivitySubmitDate;
    }

    @Override
    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType pActivityType) {
        activityType = pActivityType;
    }

    @Override
    public UUID getActivityUUID() {
        return activityUUID;
    }

    public void setActivityUUID(UUID pActivityUUID) {
        activityUUID = pActivityUUID;
    }

    @Override
    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String pApplicationName) {
        applicationName = pApplicationName;
    }

    public UUID getDataBranchUUID() {
        return dataBranchUUID;
    }

    public void setDataBranchUUID(UUID pDataBranchUUID) {
        dataBranchUUID = pDataBranchUUID;
    }

    @Override
    public long getLoadID() {
        return loadID;
    }

    public void setLoadID(long pLoadID) {
        loadID = pLoadID;
    }

    @Override
    public ActivityPriority getActivityPriority() {
        return activityPriority;
    }

    public void setActivityPriority(ActivityPriority pActivityPriority) {
        activityPriority = pActivityPriority;
    }

    @Override
    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String pWorkflowName) {
        workflowName = pWorkflowName;
    }

    @Override
    public String getTaskAssigneeRole() {
        return taskAssigneeRole;
    }

    public void setTaskAssigneeRole(String pTaskAssigneeRole) {
        taskAssigneeRole = pTaskAssigneeRole;
    }

    @Override
    public Date getTaskClaimDate() {
        return taskClaimDate;
    }

    public void setTaskClaimDate(Date pTaskClaimDate) {
        taskClaimDate = pTaskClaimDate;
    }

    @Override
    public String getTaskCompletionComments() {
        return taskCompletionComments;
    }

    public void setTaskCompletionComments(String pTaskCompletionComments) {
        taskCompletionComments = pTaskCompletionComments;
    }

    @Override
    public Date getTaskCompletionDate() {
        return taskCompletionDate;
    }

    public void setTaskCompletionDate(Date pTaskCompletionDate) {
        taskCompletionDate = pTaskCompletionDate;
    }

    @Override
    public Date getTaskCreationDate() {
        return taskCreationDate;
    }

    public void setTaskCreationDate(Date pTaskCreationDate) {
        taskCreationDate = pTaskCreationDate;
    }

    @Override
    public String getTaskCreationUser() {
        return taskCreationUser;
    }

    public void setTaskCreationUser(String pTaskCreationUser) {
        taskCreationUser = pTaskCreationUser;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String pTaskName) {
        taskName = pTaskName;
    }

    @Override
    public String getTaskPerformer() {
        return taskPerformer;
    }

    public void setTaskPerformer(String pTaskPerformer) {
        taskPerformer = pTaskPerformer;
    }

    @Override
    public boolean isTaskRoleNotified() {
        return taskRoleNotified;
    }

    public void setTaskRoleNotified(boolean pTaskRoleNotified) {
        taskRoleNotified = pTaskRoleNotified;
    }

    @Override
    public int getTaskSequence() {
        return taskSequence;
    }

    public void setTaskSequence(int pTaskSequence) {
        taskSequence = pTaskSequence;
    }

    public Date getTaskUpdateDate() {
        return taskUpdateDate;
    }

    public void setTaskUpdateDate(Date pTaskUpdateDate) {
        taskUpdateDate = pTaskUpdateDate;
    }

    public String getTaskUpdateUser() {
        return taskUpdateUser;
    }

    public void setTaskUpdateUser(String pTaskUpdateUser) {
        taskUpdateUser = pTaskUpdateUser;
    }

    @Override
    public UUID getTaskUUID() {
        return taskUUID;
    }

    public void setTaskUUID(UUID pTaskUUID) {
        taskUUID = pTaskUUID;
    }

    @Override
    public String getTransitionTaskName() {
        return transitionTaskName;
    }

    public void setTransitionTaskName(String pTransitionTaskName) {
        transitionTaskName = pTransitionTaskName;
    }

    /**
     * Classe permettant de donner les informations relative à l'activité mappé par l'instance {@link ActivityTaskInfo}. Permet
     * d'implementer l'interface {@link IActivity}
     */
    public static class ActivityAdapter implements IActivity {
        /**
         * Every getter of the adapter calls back into this task. Values therefore reflect the
         * task's fields at the moment of the call, not at the time the adapter was built.
         */
        private IActivityTask mTask;

        /**
         * The constructor is package-private, so adapters are created inside this package, as the
         * mActivity field initializer does.
         */
        ActivityAdapter(IActivityTask pTask) {
            mTask = pTask;
        }

        @Override
        public UUID getActivityUUID() {
            return mTask.getActivityUUID();
        }

        @Override
        public long getLoadID() {
            return mTask.getLoadID();
        }

        @Override
        public String getApplicationName() {
            return mTask.getApplicationName();
        }

        @Override
        public String getWorkflowName() {
            return mTask.getWorkflowName();
        }

        @Override
        public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
            // This goes through the task, so it carries the same requirement that the task's
            // application has been set.
            return mTask.getHumanWorkflow();
        }

        @Override
        public ActivityType getActivityType() {
            return mTask.getActivityType();
        }

        @Override
        public String getActivityLabel() {
            return mTask.getActivityLabel();
        }

        @Override
        public ActivityPriority getActivityPriority() {
            return mTask.getActivityPriority();
        }

        @Override
        public Date getActivityCreationDate() {
            return mTask.getActivityCreationDate();
        }

        @Override
        public String getActivityInitiator() {
            return mTask.getActivityInitiator();
        }

        @Override
        public String getActivityStartComments() {
            return mTask.getActivityStartComments();
        }

        @Override
        public ActivityStatus getActivityStatus() {
            return mTask.getActivityStatus();
        }

        @Override
        public Date getActivitySubmitDate() {
            return mTask.getActivitySubmitDate();
        }

        @Override
        public List<IActivityTask> getTaskHistory() {
            // The result is always an empty list whatever the task holds, so callers of this
            // adapter see no history; Collections.emptyList is immutable and throws
            // UnsupportedOperationException if anything is added to it.
            return Collections.emptyList();
        }

        @Override
        public IActivityTask getCurrentTask() {
            // The adapter passes itself, with its always-empty history, to TaskSupport.
            return TaskSupport.getCurrentTask(this);
        }

        public IActivityTask getPreviousTask() {
            return TaskSupport.getPreviousTask(this);
        }

        public boolean isPropertiesEditable(ILogicalModelSecurityProvider secuProvider) {
            return TaskSupport.isPropertiesEditable(this);
        }
    }

    /**
     * This initializer runs during construction, before any setter is called. Passing this is
     * workable because the adapter only stores the reference and reads fields later. Each task
     * owns one adapter, and getActivity returns it.
     */
    private IActivity mActivity = new ActivityAdapter(this);

    /**
     * This must be called after loading and before any definition lookup, because the query
     * mapping leaves the application unset.
     */
    public void setApplication(IApplication pApplication) {
        mApplication = pApplication;
    }

    public IApplication getApplication() {
        return mApplication;
    }

    @Override
    public IHumanTask getHumanTask() throws NoSuchTaskException {
        // The lookup runs in two steps: first the workflow by workflowName through the
        // application, then the task by taskName inside that workflow. A missing workflow or task
        // surfaces as the exception thrown by that lookup.
        return getHumanWorkflow().getTask(getTaskName());
    }

    @Override
    public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
        // The application is asked again on every call and nothing is cached, so replacing the
        // application through setApplication takes effect immediately.
        return mApplication.getHumanWorkflow(getWorkflowName());
    }

    public IHumanTask getTransitionHumanTask() throws NoSuchTaskException {
        return TaskSupport.getTransitionHumanTask(this);
    }

    public boolean isTaskComplete() {
        return TaskSupport.isComplete(this);
    }

    @Override
    public boolean isTaskClaimed() {
        return TaskSupport.isClaimed(this);
    }

    @Override
    public long getTaskRevision() {
        return taskRevision;
    }

    @Override
    public IActivity getActivity() {
        // The same adapter instance is returned on every call, so one task always presents one
        // activity object.
        return mActivity;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public void setTransitionName(String pTransitionName) {
        transitionName = pTransitionName;
    }

    public IWorkflowTransition getTransition() throws NoSuchTransitionException {
        return TaskSupport.getTransition(this);
    }

    @Override
    public int hashCode() {
        // Both hashCode and equals are defined by TaskSupport on this instance; change them
        // together so that hash-based collections stay consistent.
        return TaskSupport.hashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return TaskSupport.equal(this, obj);
    }

    @Override
    public String toString() {
        // The text form also comes from TaskSupport and is not built from the fields here.
        return TaskSupport.toString(this);
    }

    /**
     * Each of the four permission checks below passes the caller's security provider along with
     * this task to TaskSupport, so the answer depends on both.
     */
    public boolean isClaimable(ILogicalModelSecurityProvider secuProvider) {
        return TaskSupport.isClaimable(this, secuProvider);
    }

    public boolean isUnclaimable(ILogicalModelSecurityProvider secuProvider) {
        return TaskSupport.isUnclaimable(this, secuProvider);
    }

    public boolean isCompletable(ILogicalModelSecurityProvider secuProvider) {
        return TaskSupport.isCompletable(this, secuProvider);
    }

    public boolean isTaskDataModifiable(ILogicalModelSecurityProvider secuProvider) {
        return TaskSupport.isTaskDataModifiable(this, secuProvider);
    }

}
