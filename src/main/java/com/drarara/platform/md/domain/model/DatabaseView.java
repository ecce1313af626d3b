/*
 * Models a named database view owned by a Model and tied to an Entity, with all persistent values
 * kept in the ObjMgr. The creating constructor registers the view, defaults its type to GD and
 * sets the owner. When the in-memory autoCalc flag is on, setName also derives the label and the
 * physical name. getDatabaseViewName adds a fixed prefix to the physical name. Columns are child
 * objects found through an owning reference.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class DatabaseView implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Only stores the manager: no registration, no default ViewType and no owner.
	 */
	protected DatabaseView(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * The view type is set before the owner reference, so a newly created view always starts as
	 * GD.
	 */
	DatabaseView(ObjMgr pObjectMgr, Model pModel) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "ViewType", ViewType.GD);
		mObjectMgr.setReference(this, "ModelOwnsDatabaseViews", pModel);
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

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * autoCalc starts false, so names are derived only after setAutoCalc(true). The label and the
	 * physical name are each computed before the name is stored, and a null result leaves that
	 * value unchanged.
	 */
	public void setName(String pName) {
		if (autoCalc) {

			{
				String label = NameUtil.getLabelFromName(pName);
				if (label != null)
					setLabel(label);
			}
			{
				String physicalName = ModelNamingRules
						.getPhysicalNameFromName(pName);
				if (physicalName != null)
					setPhysicalName(physicalName);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getFilter() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	}

	public void setFilter(String pFilter) {
		mObjectMgr.setPropVal(this, "Filter", pFilter);
	}

	public String getPhysicalName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalName");
		return retValue;
	}

	public void setPhysicalName(String pPhysicalName) {
		mObjectMgr.setPropVal(this, "PhysicalName", pPhysicalName);
	}

	public ViewType getViewType() {
		ViewType retValue = (ViewType) mObjectMgr.getPropVal(this, "ViewType");
		return retValue;
	}

	public void setViewType(ViewType pViewType) {
		mObjectMgr.setPropVal(this, "ViewType", pViewType);
	}

	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject(
				"ModelOwnsDatabaseViews", this);
		return retValue;
	}

	/**
	 * No position is assigned, unlike the BO view links in DataEntryWorkflow.
	 */
	public DatabaseViewColumn addDatabaseViewColumn() {
		DatabaseViewColumn child = new DatabaseViewColumn(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Ignores null and columns belonging to another view.
	 */
	public void removeDatabaseViewColumn(DatabaseViewColumn child) {
		if (child != null && child.getDatabaseView() == this)
			mObjectMgr.removeObject(child);
	}

	public Collection<DatabaseViewColumn> getDatabaseViewColumns() {
		Collection<DatabaseViewColumn> retList = mObjectMgr
				.getReferencingObjects("DatabaseViewOwnsDatabaseViewColumns", this);
		return retList;
	}

	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject(
				"DatabaseViewReferencesEntity", this);
		return retValue;
	}

	public void setEntity(Entity toObject) {
		mObjectMgr.setReference(this, "DatabaseViewReferencesEntity", toObject);
	}

	public Collection<Entity> getEntityCandidates() {
		Collection<Entity> retList = mObjectMgr
				.getCandidateObjects("DatabaseViewReferencesEntity", this);
		return retList;
	}

	/**
	 * un nom lisible par l'utilisateur pour cet objet
	 */
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		// Falls back to "<UNKNOWN_NAME>" when no name is set.
		String retval = "";
		retval = this.getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject(
				"ModelOwnsDatabaseViews", this);
	}

	/**
	 * Prefix added to the physical name by getDatabaseViewName.
	 */
	private static final String PHYSICAL_NAME_PREFIX = "DBV_";

	/**
	 * Kept on this instance only, not set through the object manager like the other values; it
	 * defaults to false.
	 */
	private boolean autoCalc;

	/**
	 * The 17 view types offered as candidates; setViewType does not check against this list.
	 */
	private static final ViewType[] SUPPORTED_VIEW_TYPES = { ViewType.AE,
			ViewType.DU, ViewType.GD, ViewType.GDWE, ViewType.GE, ViewType.GH,
			ViewType.GI, ViewType.GX, ViewType.MD, ViewType.MH, ViewType.MI,
			ViewType.MX, ViewType.SA, ViewType.SAWE, ViewType.SD,
			ViewType.SDWE, ViewType.SE };

	public void setAutoCalc(boolean pAutoCalc) {
		this.autoCalc = pAutoCalc;
	}

	public boolean isAutoCalc() {
		return this.autoCalc;
	}

	/**
	 * A physical name "ORDERS" gives "DBV_ORDERS"; with no physical name, string concatenation
	 * gives "DBV_null".
	 */
	public String getDatabaseViewName() {
		return PHYSICAL_NAME_PREFIX + this.getPhysicalName();
	}

	/**
	 * Arrays.asList returns a fixed-size list backed by the shared static array, so add or remove
	 * throws UnsupportedOperationException.
	 */
	public Collection<ViewType> getViewTypeCandidates() {
		return Arrays.asList(SUPPORTED_VIEW_TYPES);
	}

}
