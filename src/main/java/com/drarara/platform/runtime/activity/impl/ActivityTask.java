package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2IntegerConverter;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Date;
import java.util.UUID;

/****************************************************************************
 * <p>A task within a human workflow without reference to its data.</p>
 */
@DAOTableMapping(
        tableName="MTA_ACT_TASK",
        classIndicatorColumnName="CLASSNAME",
        classIndicatorValue="ActivityTask"
        )
public class ActivityTask implements IActivityTask {

    //-------------------------------------------------------------------------
    // Public static final fields
    //-------------------------------------------------------------------------
    public static final String TASK_UUID_PROPERTY                 = "taskUUID";
    /**
     * Each value equals the name of the field it refers to. Renaming a field requires changing its
     * constant too.
     */
    public static final String ACTIVITY_UUID_PROPERTY             = "activityUUID";
    public static final String TASK_REVISION_PROPERTY             = "taskRevision";
    public static final String TASK_CLAIM_DATE_PROPERTY           = "taskClaimDate";
    public static final String TASK_PERFORMER_PROPERTY            = "taskPerformer";
    public static final String TASK_COMPLETION_DATE_PROPERTY      = "taskCompletionDate";
    public static final String TASK_SEQUENCE_PROPERTY             = "taskSequence";
    public static final String TASK_ASSIGNEE_ROLE_PROPERTY        = "taskAssigneeRole";

    //------------------------------------------------------------------------
    // Private members
    //-------------------------------------------------------------------------
    @DAOColMapping(
            colName = "UUID",
            converterClass = ByteArray2UUIDConverter.class,
        updatable=false,
        pk=true)
    private UUID taskUUID;

    /**
     * The numeric column is read as BigDecimal and narrowed to long by the converter.
     */
    @DAOColMapping(
            colName = "REVISION",
            converterClass = BigDecimal2LongConverter.class)
    private long taskRevision;

    /**
     * Written at insert only; later calls to setTaskCreationDate change the object but not the
     * stored row.
     */
    @DAOColMapping(
            colName = "CREDATE",
            converterClass = SqlTimestamp2UtilDateConverter.class,
        updatable=false)
    private Date taskCreationDate;

    @DAOColMapping(
            colName = "CREATOR",
        updatable=false)
    private String taskCreationUser;

    @DAOColMapping(
            colName = "UPDDATE",
            converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskUpdateDate;

    @DAOColMapping(
            colName = "UPDATOR")
    private String taskUpdateUser;

    /**
     * Not updatable: once the row is inserted, the owning activity is never rewritten by an
     * update, even if a setter changes the field.
     */
    @DAOColMapping(
            colName = "O_ACTIVITY",
            converterClass = ByteArray2UUIDConverter.class,
        updatable=false /* Immutable */)
    private UUID activityUUID;
    
    /**
     * Not mapped to a column; only activityUUID is persisted. A task loaded through the DAO has no
     * activity until setActivity is called, and every forwarding method below dereferences this
     * field.
     */
    private Activity activity;

    /**
     * Written at insert only; the name is also the key used to find the human task in the
     * workflow.
     */
    @DAOColMapping(
        colName = "TASK_NAME", 
        updatable=false)                                /* Immutable */
    private String taskName;

    /**
     * Written at insert only, so a later setTaskAssigneeRole does not move a persisted task to
     * another role.
     */
    @DAOColMapping(
        colName = "ROLE", 
        updatable=false)                                /* Immutable */
    private String taskAssigneeRole;

    /**
     * Stored in a VARCHAR column and converted to a boolean on read.
     */
    @DAOColMapping(
            colName = "IS_ROLE_NOTIFIED",
            converterClass = Varchar2BooleanConverter.class)
    private boolean taskRoleNotified;

    @DAOColMapping(
            colName = "CLAIMDATE",
            converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskClaimDate;

    @DAOColMapping(
        colName = "PERFORMER")
    private String taskPerformer;

    @DAOColMapping(
            colName = "COMPLETION_DATE",
            converterClass = SqlTimestamp2UtilDateConverter.class)
    private Date taskCompletionDate;

    @DAOColMapping(
        colName = "COMPLETION_COMMENTS")
    private String taskCompletionComments;

    /**
     * Together with transitionName, this records the transition taken, which getTransition and
     * getTransitionHumanTask resolve.
     */
    @DAOColMapping(
        colName = "TRANSITION_TASK")
    private String transitionTaskName;

    @DAOColMapping(
        colName = "TRANSITION_NAME")
    private String transitionName;

    /**
     * The numeric column is read as BigDecimal and narrowed to int; it orders this task among the
     * other tasks of the activity.
     */
    @DAOColMapping(
        colName = "SEQUENCE",
        converterClass = BigDecimal2IntegerConverter.class)
    private int taskSequence;

    /**
     * Sets the activity this task is included in.
     * @param pActivity The activity to set.
     */
    public void setActivity(Activity pActivity) {
        // Passing null throws a NullPointerException here. The reference and its UUID are set
        // together so that the persisted O_ACTIVITY column matches the object the forwarding
        // methods read.
        this.activity=pActivity;
        this.activityUUID = pActivity.getActivityUUID();
    }

    /**
     * Gets the activity this task is included in.
     * 
     * @return The activity
     */
    @Override
    public Activity getActivity() { return this.activity;}

    /**
     * Read from the field, so it works even when only the UUID was loaded and no activity is
     * attached.
     */
    @Override
    public UUID getActivityUUID() { return activityUUID;}
    /**
     * Changes only the UUID and leaves the activity reference as it is, so the two can point to
     * different activities if used after setActivity.
     */
    public void setActivityUUID(UUID pActivityUUID) { activityUUID = pActivityUUID; }

    /**
     * Gets the Task name.
     * @return the name of the Human task. 
     */
    @Override
    public String getTaskName() { return this.taskName;}

    /**
     * Gets the Task creation date.
     * @return the task creation date. 
     */
    @Override
    public Date getTaskCreationDate() { return taskCreationDate;}
    
    @Override
    public String getTaskCreationUser() { return taskCreationUser;}

    /**
     * Gets the Task assignee role.
     * @return the task assignee role. 
     */
    @Override
    public String getTaskAssigneeRole() { return taskAssigneeRole;}

    /**
     * Indicates whether the assignee role has already been notified.
     * @return TRUE if the role has already been notified. 
     */
    @Override
    public boolean isTaskRoleNotified() { return taskRoleNotified;}

    /**
     * Gets the Task claim date.
     * @return the task claim date. 
     */
    @Override
    public Date getTaskClaimDate() { return taskClaimDate;}

    /**
     * Gets the Task performer.
     * @return the performer. 
     */
    @Override
    public String getTaskPerformer() { return taskPerformer;}

    /**
     * Gets the Task completion date.
     * @return the task completion date. 
     */
    @Override
    public Date getTaskCompletionDate() { return taskCompletionDate;}

    /**
     * Gets the Task completion comments set by the performer.
     * @return the task completion comments. 
     */
    @Override
    public String getTaskCompletionComments() { return taskCompletionComments;}

    /**
     * Gets the name of the task reached by the transition.
     * @return the transition task name. 
     */
    @Override
    public String getTransitionTaskName() { return this.transitionTaskName;}

    /**
     * Gets the name of the transition.
     * @return the transition name. 
     */
    public String getTransitionName() { return this.transitionName;}

    /**
     * Only the transition name is set here; the target task name is set separately with
     * setTransitionTaskName.
     */
    public void setTransitionName(String pTransitionName) { this.transitionName=pTransitionName;}

    /**
     * Gets the Task transition 
     * @return the task transition. 
     * @throws NoSuchTransitionException 
     */
    public IWorkflowTransition getTransition() throws NoSuchTransitionException {
        // Resolved by the helper from this task's stored transition fields, not from a cached
        // reference.
        return TaskSupport.getTransition(this);
    }

    /**
     * Gets the Task sequence.
     * @return the task sequence order among other tasks.
     */
    @Override
    public int getTaskSequence() { return this.taskSequence;}

    /**
     * Gets the Task revision.
     * @return the task revision. 
     */
    @Override
    public long getTaskRevision() { return this.taskRevision;}

    /**
     * The primary key. It is null until setTaskUUID is called, and the mapping never updates it
     * after insert.
     */
    @Override
    public UUID getTaskUUID() { return this.taskUUID;}

    /**
     * Update date and user are the only audit columns rewritten on update; creation date and user
     * are insert-only.
     */
    public void setTaskUpdateDate(Date pDate)
    {
    	this.taskUpdateDate = pDate;
    }
    
    public String getTaskUpdateUser() { return taskUpdateUser;}
    public void setTaskUpdateUser(String pUpdator)
    {
    	this.taskUpdateUser = pUpdator;
    }

    public Date getTaskUpdateDate() { return taskUpdateDate;}

    public void setTaskSequence(int pSequence)
    {
    	this.taskSequence = pSequence;
    }
    /**
     * Sets the Human task name
     * 
     * @param pTaskName Human task name
     */
    public void setTaskName(String pTaskName)
    {
    	this.taskName=pTaskName;
    }

    /**
     * Sets the task creation date
     * @param pCreationDate datetime
     */
    public void setTaskCreationDate(Date pCreationDate)
    {
    	this.taskCreationDate=pCreationDate;
    }

    /**
     * Sets the task creator
     * @param pCreationUser user name
     */
    public void setTaskCreationUser(String pCreationUser)
    {
    	this.taskCreationUser=pCreationUser;
    }

    /**
     * Sets the role on which the task was created
     * 
     * @param pAssigneeRole assignee role name
     */
    public void setTaskAssigneeRole(String pAssigneeRole)
    {
    	this.taskAssigneeRole=pAssigneeRole;
    }
    
    public void setTaskRoleNotified(boolean pRoleNotifiedOnCreation)
    {
    	this.taskRoleNotified=pRoleNotifiedOnCreation;
    }
    
    /**
     * Sets the date on which this task was claimed.
     * @param pClaimDate claim datetime
     */
    public void setTaskClaimDate(Date pClaimDate)
    {
    	this.taskClaimDate=pClaimDate;
    }

    /**
     * Set the task performer
     * 
     * @param pTaskPerformer performer
     */
    public void setTaskPerformer(String pTaskPerformer)
    {
    	this.taskPerformer=pTaskPerformer;
    }

    /**
     * Sets the Task completion date.
     * 
     * @param pCompletionDate task completion date
     */
    public void setTaskCompletionDate(Date pCompletionDate)
    {
    	this.taskCompletionDate=pCompletionDate;
    }

    /**
     * Sets the Task completion comments.
     * @param pCompletionComments The completion comments to set.
     */
    public void setTaskCompletionComments(String pCompletionComments)
    {
    	this.taskCompletionComments=pCompletionComments;
    }

    /**
     * Sets the name of the task reached by the transition.
     * 
     * @param pTransitionTaskName The transition task name.
     */
    public void setTransitionTaskName(String pTransitionTaskName)
    {
    	this.transitionTaskName=pTransitionTaskName;
    }

    /**
     * The revision is mapped to an updatable column; this setter only changes the value held by
     * the object.
     */
    public void setTaskRevision(long pRevisionID)
    {
    	this.taskRevision=pRevisionID;
    }
    
    public void setTaskUUID(UUID pUUID)
    {
    	this.taskUUID=pUUID;
    }
    
    //-------------------------------------------------------------------------
    // Forwarding methods to activity
    //-------------------------------------------------------------------------
    @Override
    public long getLoadID() { return this.activity.getLoadID(); }

    /**
     * Like every forwarding method in this section, this throws a NullPointerException when the
     * activity has not been set, even if activityUUID is known.
     */
    @Override
    public String getWorkflowName() { return this.activity.getWorkflowName(); }
   
    @Override
    public String getApplicationName() { return this.activity.getApplicationName(); }
   
    @Override
    public ActivityType getActivityType() { return this.activity.getActivityType(); }

    @Override
    public String getActivityLabel() { return this.activity.getActivityLabel(); }

    @Override
    public ActivityPriority getActivityPriority() { return this.activity.getActivityPriority(); }
   
    @Override
    public Date getActivityCreationDate() { return this.activity.getActivityCreationDate(); }

    @Override
    public String getActivityInitiator() { return this.activity.getActivityInitiator(); }

    @Override
    public String getActivityStartComments() { return this.activity.getActivityStartComments(); }

    @Override
    public ActivityStatus getActivityStatus() { return this.activity.getActivityStatus(); }

    @Override
    public Date getActivitySubmitDate() { return this.activity.getActivitySubmitDate(); }

    @Override
    public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException { 
        return this.activity.getHumanWorkflow();
    }

    @Override
    public IHumanTask getHumanTask() throws NoSuchTaskException { 
        // The human task is looked up by this task's name in the activity's workflow. A name that
        // the workflow does not define ends in NoSuchTaskException.
        return this.activity.getHumanWorkflow().getTask(this.taskName);
    }

    public IHumanTask getTransitionHumanTask() throws NoSuchTaskException { 
        // Resolved by the helper from this task, separately from getHumanTask, which uses the
        // task's own name.
        return TaskSupport.getTransitionHumanTask(this);
    }

    public boolean isTaskComplete() {
        // Completion is derived from the task's fields by the helper rather than stored as its own
        // column.
        return TaskSupport.isComplete(this);
    }

    @Override
    public boolean isTaskClaimed() {
        // Claim state is derived from the task's fields by the helper, not stored as a flag.
        return TaskSupport.isClaimed(this);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashing is delegated to the same helper as equals, so both follow one rule. Change them
        // together to keep the equals/hashCode contract.
        return TaskSupport.hashCode(this);
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object pObject) {
        return TaskSupport.equal(this, pObject);
    }
    
    /**
     * This returns a detailed String representation of this Task.
     * @return a detailed String representation of this Task.
     */
    @Override
    public String toString() {
        return TaskSupport.toString(this);
    }
    
    /**
     * Return <code>true</code> if the task is claimable.
     * 
     * @param pSecuProvider
     * @return TRUE if the task is claimable
     */
    public boolean isClaimable(final ILogicalModelSecurityProvider pSecuProvider)
    {
        // The answer depends on the caller's security provider, so the same task can be claimable
        // for one user and not for another.
        return TaskSupport.isClaimable(this, pSecuProvider);
    }
    
    /**
     * Return <code>true</code> if the task is un-claimable.
     * 
     * @param pSecuProvider
     * @return TRUE if the task is un-claimable
     */
    public boolean isUnclaimable(final ILogicalModelSecurityProvider pSecuProvider)
    {
        // Evaluated by the helper against the given security provider.
        return TaskSupport.isUnclaimable(this, pSecuProvider);
    }

    /**
     * Return <code>true</code> if the task is completable.
     * 
     * @param pSecuProvider
     * @return TRUE if the task is completable
     */
    public boolean isCompletable(final ILogicalModelSecurityProvider pSecuProvider)
    {
        // Evaluated by the helper against the given security provider.
        return TaskSupport.isCompletable(this, pSecuProvider);
    }

    /**
     * Indicates whether the task data can be modified.
     * @param pSecuProvider
     * @return TRUE if the task data can be modified
     */
    public boolean isTaskDataModifiable(final ILogicalModelSecurityProvider pSecuProvider)
    {
        // Evaluated by the helper against the given security provider; covers the task's data, not
        // the task record itself.
        return TaskSupport.isTaskDataModifiable(this, pSecuProvider);
    }
}
