/*
 * Abstract entity action model object whose properties and owning ActionSetOwnsActions reference
 * are stored in the ObjMgr and keyed by this instance. The owned constructor registers the object,
 * sets defaults and links it to its action set. Setting a label also switches the UseCustomLabel
 * flag, and getDisplayLabel shows the label only while that flag is on. setEntityActionConfig
 * gives an action a name unused among its siblings and a label looked up for a locale.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.i18n.Messages;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Class AbstractEntityAction.
 */
public abstract class AbstractEntityAction
	implements IDomainSubject
{
	/**
	 * Member variables
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Protected constructor with unique signature
	 */
	protected AbstractEntityAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only stores the manager, so PosInParent and the boolean flags stay unset and their
		// unboxing getters would throw NullPointerException.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for AbstractEntityAction member of ActionSet
	 */
	AbstractEntityAction(ObjMgr pObjectMgr, ActionSet pActionSet)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		// Position defaults to 0 rather than after existing siblings; setNextPositionInParent asks
		// the action set for the next slot.
		mObjectMgr.setPropVal(this, "PosInParent", 0);
		mObjectMgr.setPropVal(this, "UseCustomLabel", false);
		mObjectMgr.setPropVal(this, "WaitDialogEnabled", false);
		mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
	}

	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName)
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel)
	{
		// A non-empty label turns the custom label on, while null or "" turns it off, so
		// getDisplayLabel then returns "".
		setUseCustomLabel(!Strings.isNullOrEmpty(pLabel));
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getIconUrl()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "IconUrl");
		return retValue;
	}

	public void setIconUrl(String pIconUrl)
	{
		mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
	}

	public int getPosInParent()
	{
		// The stored Integer is unboxed, so a null property throws NullPointerException.
		int retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
		return retValue;
	}

	public void setPosInParent(int pPosInParent)
	{
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}

	public String getRequiredRole()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "RequiredRole");
		return retValue;
	}

	public void setRequiredRole(String pRequiredRole)
	{
		mObjectMgr.setPropVal(this, "RequiredRole", pRequiredRole);
	}

	public boolean isUseCustomLabel()
	{
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UseCustomLabel");
		return retValue;
	}

	public void setUseCustomLabel(boolean pUseCustomLabel)
	{
		mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
	}

	public boolean isWaitDialogEnabled()
	{
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "WaitDialogEnabled");
		return retValue;
	}

	public void setWaitDialogEnabled(boolean pWaitDialogEnabled)
	{
		mObjectMgr.setPropVal(this, "WaitDialogEnabled", pWaitDialogEnabled);
	}

	public ActionSet getActionSet()
	{
		ActionSet retValue = (ActionSet) mObjectMgr.getReferencedObject("ActionSetOwnsActions", this);
		return retValue;
	}

	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		// Compute the root display name
		String retval = "";
		retval = getName();
		retval = (retval==null) ? "<UNKNOWN_NAME>" : retval;
		// Prefixes the action set name, for example set "Main" and action "Edit" give "Main >
		// Edit"; this throws NullPointerException when no action set is linked.
		retval = getActionSet().getName() + " > " + retval ;
		
		return retval; 
	}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue (this);
	}

	@Override
	public String toString()
	{
		return getDisplayName();
	}

	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner()
	{
		return (IDomainSubject) mObjectMgr.getReferencedObject("ActionSetOwnsActions", this);
	}

	public String getAuthoringMethod() {
		// Base implementation has no authoring method and returns an empty string.
		return "";
	}

	/**
	 * Utility method to set next position in parent Action set
	 */
	public void setNextPositionInParent(ActionSet parent) {
		// The action set computes the position.
		int position = parent.computeNextPositionInThisActionSet();
		setPosInParent(position);
	}

	@ComputedProperty(dependencies = { "label" })
	public String getDisplayLabel() {
		// Without the custom-label flag the stored label is hidden and "" is returned.
		if (isUseCustomLabel()) {
			return getLabel();
		}
		return "";
	}

	public void setDisplayLabel(String label) {
		setLabel(label);
	}

	public void setEntityActionConfig(ImmutableSet<String> siblingNames, String wishedName, String baseLabel, Locale locale) {
		// The name is derived from wishedName so that it does not clash with siblingNames, with
		// 128 passed to NameUtil as its limit.
		setName(NameUtil.createUnusedName(wishedName, siblingNames, 128));
		// The label is looked up from Messages with baseLabel as key; because it goes through
		// setLabel, a non-empty result turns the custom label on.
		setLabel(Messages.getString(baseLabel, locale));
	}

	public boolean hasConfigurationOptions() {
		// Base implementation always reports that configuration options exist.
		return true;
	}

	public Entity getParentEntity() {
		// Returns null when the action is not attached to an action set.
		if (getActionSet() != null) {
			return getActionSet().getEntity();
		}
		return null;
	}
}
