/*
 * Entity action tied to a DupsManager, with every property and reference read and written through
 * the shared ObjMgr under string keys. setDupsActionConfig builds the action's name from a
 * localized prefix plus the manager's name, hands it to setEntityActionConfig, then links the
 * manager. Once a manager is linked, getAuthoringMethod reports that manager's name instead of the
 * inherited value. The owner-taking constructor turns editing on for a new action, while the
 * boolean-flag constructor only forwards to the superclass and sets no defaults.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.platform.md.i18n.Messages;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * Abstract entity action for Manage Duplicates panel trigger
 */
public abstract class AbstractManageDupsAction extends AbstractEntityAction implements IDomainSubject {


	/**
	 * The boolean only makes this signature different from the other constructor; no EnableEdit
	 * default or owner reference is set here.
	 */
	protected AbstractManageDupsAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * After the superclass constructor, EnableEdit is set to true and the owning ActionSet is
	 * recorded under "ActionSetOwnsActions", so a newly built action starts editable and attached
	 * to its set.
	 */
	AbstractManageDupsAction(ObjMgr pObjectMgr, ActionSet pGroupActionSetOwnsActions) {
		super(pObjectMgr, pGroupActionSetOwnsActions);
		mObjectMgr.setPropVal(this, "EnableEdit", true);
		mObjectMgr.setReference(this, "ActionSetOwnsActions", pGroupActionSetOwnsActions);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getCondition() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Condition");
		return retValue;
	}

	public void setCondition(String pCondition) {
		mObjectMgr.setPropVal(this, "Condition", pCondition);
	}

	public boolean isEnableEdit() {
		// The stored Boolean is unboxed into a primitive, so a value that was never set throws a
		// NullPointerException here; the owner-taking constructor stores true, so actions built
		// through it read true.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "EnableEdit");
		return retValue;
	}

	public void setEnableEdit(boolean pEnableEdit) {
		mObjectMgr.setPropVal(this, "EnableEdit", pEnableEdit);
	}

	/**
	 * Returned boxed, so null means no limit has been stored.
	 */
	public Integer getItemsLimit() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "ItemsLimit");
		return retValue;
	}

	public void setItemsLimit(Integer pItemsLimit) {
		mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit);
	}

	public DupsManager getDupsManager() {
		DupsManager retValue = (DupsManager) mObjectMgr.getReferencedObject("AbstractManageDupsActionReferencesDupsManager", this);
		return retValue;
	}

	/**
	 * Replaces any previously linked manager, which also changes what getAuthoringMethod returns.
	 */
	public void setDupsManager(DupsManager toObject) {
		mObjectMgr.setReference(this, "AbstractManageDupsActionReferencesDupsManager", toObject);
	}

	public Collection<DupsManager> getDupsManagerCandidates() {
		Collection<DupsManager> retList = mObjectMgr.getCandidateObjects("AbstractManageDupsActionReferencesDupsManager", this);

		return retList;
	}

	/**
	 * The result is the inherited name, or the literal "<UNKNOWN_NAME>" when no name is set; the
	 * annotation declares that it derives from the name property.
	 */
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = ""; //$NON-NLS-1$
		retval = this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$

		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * Initialize the entity action for manage duplicates panel
	 *
	 * @param pDupsManager the related {@link DupsManager}
	 * @param siblingNames the set of sibling names of this action
	 * @param pBaseName the base name of the action
	 * @param pEntityOrBundleDisplayName the entity or bundle display name
	 * @param pLocale the user locale
	 */
	@SuppressWarnings("deprecation")
	public void setDupsActionConfig(DupsManager pDupsManager, //
			ImmutableSet<String> siblingNames, String pBaseName, //
			String pEntityOrBundleDisplayName, Locale pLocale) {
		// The localized text for pBaseName is joined directly to the manager name with no
		// separator; for example a prefix of "Manage " and a manager named "Customers" give
		// "Manage Customers". setEntityActionConfig then receives this as the wished name,
		// together with siblingNames, and only after that is the manager linked.
		final String wishedName = Messages.getString(pBaseName, pLocale) + pDupsManager.getName();
		setEntityActionConfig(siblingNames, wishedName, pEntityOrBundleDisplayName, pLocale);
		setDupsManager(pDupsManager);
	}
	
	@Override
	@ComputedProperty(dependencies = "dupsManager" )
	@SuppressWarnings("deprecation")
	public String getAuthoringMethod() {
		// Each call to getDupsManager does a fresh lookup through ObjMgr. The superclass value is
		// used only when no manager is linked.
		if (getDupsManager() != null) {
			return getDupsManager().getName();
		}
		return super.getAuthoringMethod();
	}
}
