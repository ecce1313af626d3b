/*
 * Holds the notification settings of one workflow task: nine trigger flags for task events, five
 * recipient flags, and a link to the owning WorkflowTask. No state lives in Java fields. Every
 * getter and setter reads or writes a named property through the inherited ObjMgr, so the name
 * strings must match the metamodel. The flag getters unbox the stored value, so they rely on the
 * task constructor having stored false for each flag. getTriggers and getSerializedTriggers build
 * one display string from the trigger flags, using metamodel labels, and setTriggers ignores any
 * write to that computed value.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WorkflowTaskNotification extends AbstractWorkflowNotification 
	implements IDomainSubject
{
	/**
	 * Passes the marker flag and ObjMgr straight to the superclass; unlike the constructor below,
	 * it stores no flag values and no owning task reference.
	 */
	protected WorkflowTaskNotification(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	
	/**
	 * Creates a notification owned by the given task; all fourteen flags start as false, which
	 * gives every boolean getter a non-null value to unbox.
	 */
	WorkflowTaskNotification(ObjMgr pObjectMgr, WorkflowTask pWorkflowTask)
	{
		super(pObjectMgr);
		// Initialize Attribute Properties
		mObjectMgr.setPropVal(this, "IsOnSubmitPostJob", false);
		mObjectMgr.setPropVal(this, "IsOnTaskAssign", false);
		mObjectMgr.setPropVal(this, "IsOnTaskFinish", false);
		mObjectMgr.setPropVal(this, "IsOnTaskPendingMaxReached", false);
		mObjectMgr.setPropVal(this, "IsOnTaskReassign", false);
		mObjectMgr.setPropVal(this, "IsOnTaskRunningMaxReached", false);
		mObjectMgr.setPropVal(this, "IsOnTaskStart", false);
		mObjectMgr.setPropVal(this, "IsOnTaskTotalMaxReached", false);
		mObjectMgr.setPropVal(this, "IsOnTaskUnassign", false);
		mObjectMgr.setPropVal(this, "ToAssignedAssignee", false);
		mObjectMgr.setPropVal(this, "ToMembersOfAssignedRole", false);
		mObjectMgr.setPropVal(this, "ToMembersOfAssignerRole", false);
		mObjectMgr.setPropVal(this, "ToPerformersOfTask", false);
		mObjectMgr.setPropVal(this, "ToUnassignedAssignee", false);
		// Initialize Reference Properties
		mObjectMgr.setReference(this, "WorkflowTaskOwnsNotifications", pWorkflowTask);
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public UUID getInternalID()
	{
		// Each Internal* getter reads the ObjMgr property of the same name and casts it; a stored
		// value of another type fails the cast with ClassCastException.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return  retValue;
	}
	
	
	/**
	 * When to Send On Submit Post Job<br>
	 * 
	 * @return IsOnSubmitPostJob
	 */
	public boolean isIsOnSubmitPostJob()
	{
		// The Boolean cast is unboxed into a primitive, so a null stored value throws
		// NullPointerException; the same holds for every flag getter below.
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnSubmitPostJob");
		return retValue;
	}
	
	
	public void setIsOnSubmitPostJob(boolean pIsOnSubmitPostJob)
	{
		mObjectMgr.setPropVal(this, "IsOnSubmitPostJob", pIsOnSubmitPostJob);
	}
	
	
	/**
	 * When to Send On Task Assign<br>
	 * 
	 * @return IsOnTaskAssign
	 */
	public boolean isIsOnTaskAssign()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskAssign");
		return retValue;
	}
	
	
	public void setIsOnTaskAssign(boolean pIsOnTaskAssign)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskAssign", pIsOnTaskAssign);
	}
	
	
	/**
	 * Finish<br>
	 * 
	 * @return IsOnTaskFinish
	 */
	public boolean isIsOnTaskFinish()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskFinish");
		return retValue;
	}
	
	
	public void setIsOnTaskFinish(boolean pIsOnTaskFinish)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskFinish", pIsOnTaskFinish);
	}
	
	
	/**
	 * Max Pending Reached<br>
	 * 
	 * @return IsOnTaskPendingMaxReached
	 */
	public boolean isIsOnTaskPendingMaxReached()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskPendingMaxReached");
		return retValue;
	}
	
	
	public void setIsOnTaskPendingMaxReached(boolean pIsOnTaskPendingMaxReached)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskPendingMaxReached", pIsOnTaskPendingMaxReached);
	}
	
	
	/**
	 * Reassign<br>
	 * 
	 * @return IsOnTaskReassign
	 */
	public boolean isIsOnTaskReassign()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskReassign");
		return retValue;
	}
	
	
	public void setIsOnTaskReassign(boolean pIsOnTaskReassign)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskReassign", pIsOnTaskReassign);
	}
	
	
	/**
	 * Max Running Reached<br>
	 * 
	 * @return IsOnTaskRunningMaxReached
	 */
	public boolean isIsOnTaskRunningMaxReached()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskRunningMaxReached");
		return retValue;
	}
	
	
	public void setIsOnTaskRunningMaxReached(boolean pIsOnTaskRunningMaxReached)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskRunningMaxReached", pIsOnTaskRunningMaxReached);
	}
	
	
	/**
	 * Start<br>
	 * 
	 * @return IsOnTaskStart
	 */
	public boolean isIsOnTaskStart()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskStart");
		return retValue;
	}
	
	
	public void setIsOnTaskStart(boolean pIsOnTaskStart)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskStart", pIsOnTaskStart);
	}
	
	
	/**
	 * Max Total Reached<br>
	 * 
	 * @return IsOnTaskTotalMaxReached
	 */
	public boolean isIsOnTaskTotalMaxReached()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskTotalMaxReached");
		return retValue;
	}
	
	
	public void setIsOnTaskTotalMaxReached(boolean pIsOnTaskTotalMaxReached)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskTotalMaxReached", pIsOnTaskTotalMaxReached);
	}
	
	
	/**
	 * Unassign<br>
	 * 
	 * @return IsOnTaskUnassign
	 */
	public boolean isIsOnTaskUnassign()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "IsOnTaskUnassign");
		return retValue;
	}
	
	
	public void setIsOnTaskUnassign(boolean pIsOnTaskUnassign)
	{
		mObjectMgr.setPropVal(this, "IsOnTaskUnassign", pIsOnTaskUnassign);
	}
	
	
	/**
	 * Assigned Assignee<br>
	 * 
	 * @return ToAssignedAssignee
	 */
	public boolean isToAssignedAssignee()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "ToAssignedAssignee");
		return retValue;
	}
	
	
	public void setToAssignedAssignee(boolean pToAssignedAssignee)
	{
		mObjectMgr.setPropVal(this, "ToAssignedAssignee", pToAssignedAssignee);
	}
	
	
	/**
	 * Members of the Assigned Role<br>
	 * 
	 * @return ToMembersOfAssignedRole
	 */
	public boolean isToMembersOfAssignedRole()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "ToMembersOfAssignedRole");
		return retValue;
	}
	
	
	public void setToMembersOfAssignedRole(boolean pToMembersOfAssignedRole)
	{
		mObjectMgr.setPropVal(this, "ToMembersOfAssignedRole", pToMembersOfAssignedRole);
	}
	
	
	/**
	 * Members of the Role that Assigned the Task<br>
	 * 
	 * @return ToMembersOfAssignerRole
	 */
	public boolean isToMembersOfAssignerRole()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "ToMembersOfAssignerRole");
		return retValue;
	}
	
	
	public void setToMembersOfAssignerRole(boolean pToMembersOfAssignerRole)
	{
		mObjectMgr.setPropVal(this, "ToMembersOfAssignerRole", pToMembersOfAssignerRole);
	}
	
	
	/**
	 * Users Assigned to this Task<br>
	 * 
	 * @return ToPerformersOfTask
	 */
	public boolean isToPerformersOfTask()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "ToPerformersOfTask");
		return retValue;
	}
	
	
	public void setToPerformersOfTask(boolean pToPerformersOfTask)
	{
		mObjectMgr.setPropVal(this, "ToPerformersOfTask", pToPerformersOfTask);
	}
	
	
	/**
	 * Unassigned Assignee<br>
	 * 
	 * @return ToUnassignedAssignee
	 */
	public boolean isToUnassignedAssignee()
	{
		boolean retValue =  (Boolean)mObjectMgr.getPropVal(this, "ToUnassignedAssignee");
		return retValue;
	}
	
	
	public void setToUnassignedAssignee(boolean pToUnassignedAssignee)
	{
		mObjectMgr.setPropVal(this, "ToUnassignedAssignee", pToUnassignedAssignee);
	}
	
	
	/**
	 * 
	 * @return WorkflowTask
	 */
	public WorkflowTask getWorkflowTask()
	{
		// Reads the same ownership reference that the constructor sets and getOwner returns.
		WorkflowTask retValue =  (WorkflowTask)mObjectMgr.getReferencedObject("WorkflowTaskOwnsNotifications", this);
		return retValue;
	}
	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		// getName comes from the superclass; a null name is replaced by the fixed placeholder, so
		// this method, and toString through it, never returns null.
		retval = (retval == null)? "<UNKNOWN_NAME>" : retval;
		return  retval;
	}
	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	
	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
	
	@Override
	public RealmID getRealmID()
	{
		// The realm comes from the ObjMgr, not from the owning task.
		return mObjectMgr.getRealmID();
	}
	
	
	@Override
	public IDomainSubject getOwner()
	{
		// Same reference as getWorkflowTask, returned as IDomainSubject so the task serves as this
		// notification's owner.
		return (IDomainSubject)mObjectMgr.getReferencedObject("WorkflowTaskOwnsNotifications", this);
	}
	
	/**
	 * Lists the flag properties the trigger text is derived from; the entries are lower-camel
	 * forms of the nine names read in getSerializedTriggers.
	 */
	@ComputedProperty(dependencies = {"isOnTaskStart", "isOnTaskFinish","isOnTaskAssign", "isOnTaskUnassign","isOnTaskReassign", "isOnTaskPendingMaxReached", "isOnTaskRunningMaxReached", "isOnTaskTotalMaxReached", "isOnSubmitPostJob"})	
	public String getTriggers() {
		// Uses the JVM default locale, so the label language depends on how the running process is
		// configured.
		return getSerializedTriggers(Locale.getDefault());
	}

	public String getSerializedTriggers(Locale locale){
		// Resolves this object's metamodel through the MDAContext singleton, then the domain
		// manager, then the domain found by the realm's domain ID, then that domain's metadata.
		MetaModel metamodel = MDAContext.instance().getDomainManager()
			.getDomain(mObjectMgr.getRealmID().getDomainID()).getDomainMetaData().getMetaModel();

		StringBuilder triggersBuilder = new StringBuilder();
		// The output follows this fixed list order, not the order in which flags were set; the
		// recipient flags are not part of it.
		List<String> propertyNames = Arrays.asList("IsOnTaskStart", "IsOnTaskFinish", "IsOnTaskAssign","IsOnTaskUnassign", "IsOnTaskReassign", "IsOnTaskPendingMaxReached", "IsOnTaskRunningMaxReached", "IsOnTaskTotalMaxReached", "IsOnSubmitPostJob");
		
		// The piece returned by getLabelIfTrue for each name is appended in turn, with the same
		// metamodel and locale passed every time.
		propertyNames.forEach(propertyName -> {triggersBuilder.append(getLabelIfTrue( metamodel, propertyName, locale));});

		String triggers = triggersBuilder.toString();
		// Any non-empty result has its last two characters cut off, for example a built string of
		// length 16 becomes its first 14 characters; an empty string is returned unchanged.
		if (triggers.length() >= 1) {
			triggers = triggers.substring(0, triggers.length()-2); //remove last separator
		}
		return triggers;
	}
	
	/**
	 * Overrides only to attach this dependency list; the recipient text itself is built by the
	 * superclass.
	 */
	@Override
	@ComputedProperty(dependencies = {"toPerformersInWorkflow", "toPerformersOfOtherTask", "toMembersOfAdminRole", "toMembersOfAssignedRole" ,"toMembersOfAssignerRole", "toPerformersOfTask", "toAssignedAssignee", "toUnassignedAssignee"})	
	public String getRecipients() {
		return super.getRecipients();
	}

	/**
	 * getTriggers always rebuilds the value from the flags, so nothing written here can make the
	 * trigger text differ from them.
	 */
	public void setTriggers(String fake) {
		//do nothing: triggers are computed
	}
}
