package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/***
 * <html>
 * <head>
 * <style>
 * pre {tab-size: 4; }
 * </style>
 * <head>
 * <body>
 * <h1>RetentionPolicy</h1>
 * <table border="1" CELLPADDING="5">
 * <tr>
 * <th>Class</th>
 * <td><pre>RetentionPolicy</pre></td>
 * </tr>
 * <tr>
 * <th>Properties</th>
 * <td><table border="0" CELLPADDING="0">
 * <tr>
 * <td><pre>Description</pre></td>
 * <td><pre>String</pre></td>
 * </tr>
 * <tr>
 * <td><pre>Duration</pre></td>
 * <td><pre>Integer</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalBranchID</pre></td>
 * <td><pre>Long</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalCreationDate</pre></td>
 * <td><pre>Date</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalCreationUser</pre></td>
 * <td><pre>String</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalFromEdition</pre></td>
 * <td><pre>Long</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalID</pre></td>
 * <td><pre>UUID</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalRevisionID</pre></td>
 * <td><pre>Long</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalToEdition</pre></td>
 * <td><pre>Long</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalUpdateDate</pre></td>
 * <td><pre>Date</pre></td>
 * </tr>
 * <tr>
 * <td><pre>InternalUpdateUser</pre></td>
 * <td><pre>String</pre></td>
 * </tr>
 * <tr>
 * <td><pre>Type</pre></td>
 * <td><pre>RetentionType</pre></td>
 * </tr>
 * <tr>
 * <td><pre>Unit</pre></td>
 * <td><pre>RetentionTimeUnit</pre></td>
 * </tr>
 * </table></td>
 * </tr>
 * <tr>
 * <th>Referring</th>
 * <td><table border="0" CELLPADDING="0">
 * <tr>
 * <td><pre>RetentionPolicyOwnsEntityRetentions</pre></td>
 * <td><pre>EntityRetention</pre></td>
 * </tr>
 * </table></td>
 * </tr>
 * </table>
 * </body>
 * </html>
 ***/

public class RetentionPolicy implements IDomainSubject {

	/**
	 * All properties and references live in the object manager. This is the only instance field.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Does not register the object, set the default Type or attach a Model.
	 */
	protected RetentionPolicy(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {

		mObjectMgr = pObjectMgr;

	}

	RetentionPolicy(ObjMgr pObjectMgr, Model pModel) {

		mObjectMgr = pObjectMgr;

		// Registration comes first, so the default Type and the owning Model are set on an object
		// the manager already tracks.
		mObjectMgr.registerObject(this);

		// Initialize the default type.
		mObjectMgr.setPropVal(this, "Type", RetentionType.FOREVER);

		// Adding in containment reference list.
		mObjectMgr.setReference(this, "ModelOwnsRetentionPolicy", pModel);

	}

	/*******************************************************************
	 * Accessors
	 ******************************************************************/

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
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

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * No range or null check; any Integer, including null, is stored as given.
	 */
	public Integer getDuration() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Duration");
		return retValue;
	}

	public void setDuration(Integer pDuration) {
		mObjectMgr.setPropVal(this, "Duration", pDuration);
	}

	/**
	 * Policies built by the owning constructor start as FOREVER. Those built by the boolean
	 * constructor start with whatever the manager holds.
	 */
	public RetentionType getType() {
		RetentionType retValue = (RetentionType) mObjectMgr.getPropVal(this, "Type");
		return retValue;
	}

	public void setType(RetentionType pType) {
		mObjectMgr.setPropVal(this, "Type", pType);
	}

	public RetentionTimeUnit getUnit() {
		RetentionTimeUnit retValue = (RetentionTimeUnit) mObjectMgr.getPropVal(this, "Unit");
		return retValue;
	}

	public void setUnit(RetentionTimeUnit pUnit) {
		mObjectMgr.setPropVal(this, "Unit", pUnit);
	}

	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsRetentionPolicy", this);
		return retValue;
	}

	/*************************************
	 * Methods on container reference EntityRetentions
	 ************************************/

	/**
	 * Add an instance of EntityRetention in EntityRetentions reference.
	 * 
	 * @return Added EntityRetention instance.
	 * 
	 * @see EntityRetention
	 */
	public EntityRetention addEntityRetention() {
		// The new child is built with this policy as its owner. It is returned for the caller to
		// fill in.
		EntityRetention child = new EntityRetention(mObjectMgr, this);
		return child;
	}

	/**
	 * Remove the specified instance of EntityRetention from EntityRetentions
	 * reference.
	 * 
	 * @param child The child EntityRetention to be removed.
	 * 
	 * @see EntityRetention
	 */
	public void removeEntityRetention(EntityRetention child) {
		// Ignores null and any child whose owner is not this very instance (identity check). A
		// child owned by another policy is never removed through this one.
		if (child != null && child.getRetentionPolicy() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	/**
	 * @see EntityRetention
	 */
	public java.util.Collection<EntityRetention> getEntityRetentions() {
		// Children are found through the owning reference rather than held in this object.
		Collection<EntityRetention> retList = mObjectMgr.getReferencingObjects("RetentionPolicyOwnsEntityRetentions", this);
		return retList;
	}

	/**
	 * @return The displayed name for the object.
	 */
	@Override
	public String getDisplayName() {
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " + getIDValue();

		// Every policy shows the same fixed label, regardless of its ID.
		retval = "Retention Policies";

		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsRetentionPolicy", this);
	}

	/**
	 * Returns the entity retention for the given entity name, or null if not found.
	 * 
	 * @param pEntityName : entity name
	 */
	public EntityRetention getEntityRetention(String pEntityName) {
		// Linear scan, first match wins, and the name comparison is exact and case-sensitive. An
		// empty collection or a null pEntityName yields null.
		final Collection<EntityRetention> retList = getEntityRetentions();
		Iterator<EntityRetention> iterator = retList.iterator();
		while (iterator.hasNext()) {
			final EntityRetention entityRetention = iterator.next();
			if (entityRetention.getEntity().getName().equals(pEntityName)) {
				return entityRetention;
			}
		}

		return null;
	}

}
