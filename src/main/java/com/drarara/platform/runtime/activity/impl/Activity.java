/*
 * Persistent activity record mapped to rows of MTA_INTEG_LOAD whose CLASSNAME column holds
 * "Activity", with each annotated field tied to a column and, where needed, a type converter. Two
 * fields have no column: the task history and the owning IApplication, which ActivityHelper fills
 * in after loading by looking the application up by name and reading tasks ordered by
 * taskSequence. Current task, previous task and editability are not stored but computed by
 * TaskSupport from this object on each call. Equality and hashing depend on activityUUID alone.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@DAOTableMapping(tableName="MTA_INTEG_LOAD", classIndicatorColumnName="CLASSNAME", classIndicatorValue="Activity")
public class Activity implements IActivity{
	/**
	 * These strings match the field names below and serve ActivityHelper as PropFilter property
	 * names, for example to filter updates by the stored activityRevision.
	 */
	public static final String ACTIVITY_REVISION_PROPERTY="activityRevision";
	public static final String APPLICATION_NAME_PROPERTY="applicationName";
	public static final String ACTIVITY_UPDATE_DATE_PROPERTY="activityUpdateDate";

	public static final String ACTIVITY_UUID="activityUUID";
	public static final String ACTIVITY_INITIATOR="activityInitiator";
	public static final String DATA_BRANCH_UUID="dataBranchUUID";

	/**
	 * Primary key stored as bytes through the converter; not updatable, so an update never
	 * rewrites it.
	 */
	@DAOColMapping(colName="UUID", converterClass=ByteArray2UUIDConverter.class, updatable=false, pk=true)
	private UUID activityUUID;

	/**
	 * Optimistic lock counter: ActivityHelper writes a new revision only where the stored row
	 * still holds the previous one.
	 */
	@DAOColMapping(colName="REVISION", converterClass=BigDecimal2LongConverter.class)
	private long activityRevision;

	/**
	 * Set once at creation; updates leave the column unchanged.
	 */
	@DAOColMapping(colName="CREDATE", converterClass=SqlTimestamp2UtilDateConverter.class, updatable=false)
	private Date activityCreationDate;


	@DAOColMapping(colName="CREATOR", updatable=false)
	private String activityInitiator;
	@DAOColMapping(colName="UPDDATE", converterClass=SqlTimestamp2UtilDateConverter.class)
	private Date activityUpdateDate;
	@DAOColMapping(colName="UPDATOR")
	private String activityUpdateUser;

	@DAOColMapping(colName="DESCRIPTION")
	private String activityStartComments;

	/**
	 * Fixed at insert like the other updatable=false columns.
	 */
	@DAOColMapping(colName="O_DATABRANCH", converterClass=ByteArray2UUIDConverter.class, updatable=false)
	private UUID dataBranchUUID;


	/**
	 * Numeric identifier shown by toString next to the workflow name.
	 */
	@DAOColMapping(colName="LOADID", converterClass=BigDecimal2LongConverter.class, updatable=false)
	private long loadID;

	/**
	 * Enum stored as its string form through String2EnumConverter, like priority and type below.
	 */
	@DAOColMapping(colName="STATUS", converterClass=String2EnumConverter.class)
	private ActivityStatus activityStatus;

	@DAOColMapping(colName="SUBMIT_DATE", converterClass=SqlTimestamp2UtilDateConverter.class)
	private Date activitySubmitDate;

	@DAOColMapping(colName="LABEL")
	private String activityLabel;

	/**
	 * Filled either by setApplication from the application's name or directly by
	 * setApplicationName; never rewritten by an update.
	 */
	@DAOColMapping(colName="APP_NAME", updatable=false)
	private String applicationName;


	@DAOColMapping(colName="PRIORITY", converterClass=String2EnumConverter.class)
	private ActivityPriority activityPriority;


	@DAOColMapping(colName="WORKFLOW_NAME", updatable=false)
	private String workflowName;

	@DAOColMapping(colName="LOAD_TYPE", converterClass=String2EnumConverter.class, updatable=false)
	private ActivityType activityType;

	/**
	 * Not mapped to a column; until setTaskHistory runs it is an immutable empty list, so
	 * getTaskHistory returns nothing and adding to it fails.
	 */
	@SuppressWarnings("unchecked")
	private List<IActivityTask> taskHistory = Collections.emptyList();

	/**
	 * Not persisted; unset after the no-argument constructor until setApplication is called, and
	 * getHumanWorkflow needs it.
	 */
	private IApplication	application;

	public UUID getDataBranchUUID() {
		return dataBranchUUID;
	}

	public void setDataBranchUUID(UUID pDataBranchUUID) {
		dataBranchUUID = pDataBranchUUID;
	}

	/**
	 * pApplication must be non-null because setApplication reads its name.
	 */
	public Activity(IApplication pApplication) {
		setApplication(pApplication);
	}

	/**
	 * Leaves application unset; applicationName then comes only from the column or its setter.
	 */
	public Activity() {
	}


	/**
	 * Keeps applicationName in step with the application object, so an activity built this way
	 * persists the right APP_NAME.
	 */
	public void setApplication(IApplication pApplication) {
		this.application = pApplication;
		applicationName = pApplication.getName();
	}

	@Override
	public long getLoadID() {
		return loadID;
	}

	@Override
	public String getApplicationName() {
		return applicationName;
	}


	@Override
	public String getWorkflowName() {
		return workflowName;
	}

	/**
	 * Resolves the workflow by the stored workflowName through the attached application, so
	 * setApplication must have run first.
	 */
	@Override
	public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {

		return application.getHumanWorkflow(workflowName);
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	@Override
	public String getActivityLabel() {
		return activityLabel;
	}

	@Override
	public ActivityPriority getActivityPriority() {
		return activityPriority;
	}

	@Override
	public Date getActivityCreationDate() {
		return activityCreationDate;
	}

	@Override
	public String getActivityInitiator() {
		return activityInitiator;
	}

	@Override
	public String getActivityStartComments() {
		return activityStartComments;
	}

	@Override
	public ActivityStatus getActivityStatus() {
		return activityStatus;
	}

	public void setLoadID(long pLoadID) {
		loadID=pLoadID;
	}

	public void setApplicationName(String pApplicationName) {
		applicationName=pApplicationName;

	}

	public void setWorkflowName(String pWorkflowName) {
		workflowName=pWorkflowName;
	}

	public void setActivityType(ActivityType pActivityType) {
		activityType=pActivityType;
	}

	public void setActivityLabel(String pActivityLabel) {
		activityLabel=pActivityLabel;
	}

	public void setActivityPriority(ActivityPriority pPriority) {
		activityPriority=pPriority;

	}

	public void setActivityCreationDate(Date pCreationDate) {
		activityCreationDate=pCreationDate;

	}

	public void setActivityInitiator(String pInitiator) {
		activityInitiator=pInitiator;

	}

	public void setActivityStartComments(String pStartComments) {
		activityStartComments=pStartComments;
	}

	public void setActivityStatus(ActivityStatus pStatus) {
		activityStatus=pStatus;
	}

	public void setActivitySubmitDate(Date pSubmitDate) {
		activitySubmitDate=pSubmitDate;

	}

	/**
	 * The raw cast lets a List<ActivityTask> be held as List<IActivityTask>; the given list itself
	 * is kept, not copied.
	 */
	public void setTaskHistory(List<ActivityTask> pTaskHistory) {
		taskHistory = (List)pTaskHistory;
	}

	@Override
	public Date getActivitySubmitDate() {
		return activitySubmitDate;
	}

	@Override
	public List<IActivityTask> getTaskHistory() {
		return taskHistory;
	}

	public void setActivityUUID(UUID pActivityUUID) {
		activityUUID=pActivityUUID;
	}

	@Override
	public UUID getActivityUUID() {
		return activityUUID;
	}


	public long getActivityRevision() {
		return activityRevision;
	}

	public void setActivityRevision(long pRevisionID) {
		activityRevision = pRevisionID;
	}



	public void setActivityUpdateDate(Date pDate) {
		activityUpdateDate= pDate;
	}

	public String getActivityUpdateUser() {
		return activityUpdateUser;
	}

	public void setActivityUpdateUser(String pUpdator) {
		activityUpdateUser = pUpdator;
	}


	public Date getActivityUpdateDate() {
		return activityUpdateDate;
	}

	/**
	 * Derived by TaskSupport from this activity on every call rather than cached.
	 */
	@Override
	public IActivityTask getCurrentTask() {
		return TaskSupport.getCurrentTask(this);
	}

	public IActivityTask getPreviousTask() {
		return TaskSupport.getPreviousTask(this);
	}



	/**
	 * Only activityUUID counts; an activity with a null UUID hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activityUUID == null) ? 0 : activityUUID.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals an Activity with the same
	 * UUID; two activities with null UUIDs are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Activity other = (Activity) obj;
		if (activityUUID == null) {
			if (other.activityUUID != null)
				return false;
		} else if (!activityUUID.equals(other.activityUUID))
			return false;
		return true;
	}


	/**
	 * The decision comes from TaskSupport applied to this activity.
	 */
	public boolean isPropertiesEditable(ILogicalModelSecurityProvider secuProvider) {
		return TaskSupport.isPropertiesEditable(this);
	}

	@Override
	public String toString() {
		// With workflowName "Review" and loadID 42 this yields "Review[42]"; a null workflow name
		// prints as "null[42]".
		return new StringBuilder().append(getWorkflowName()).append("[").append(getLoadID()).append("]").toString();
	}

}
