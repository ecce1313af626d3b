/*
 * Holds one search-type configuration entry owned by a DupsManager, with its shared search-type
 * state inherited from AbstractSearchTypeConfig. The composition constructor links the new entry
 * to its manager through the "DupsManagerOwnsCheckoutSearchConfigs" relation. DupsManager lists,
 * orders and removes its entries through the other side of that same relation. Audit fields, ID
 * and realm are all read from the inherited ObjMgr, and the display name combines the runtime
 * class name with the ID value.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class DupsCheckoutSearchTypeConfig extends AbstractSearchTypeConfig implements IDomainSubject {
	// ==========================================================================
	// INITIALIZATION / FINALIZATION
	// ==========================================================================
	protected DupsCheckoutSearchTypeConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Passes the flag straight to the superclass constructor; no owner link is written on this
		// path.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Constructs DupsCheckoutSearchTypeConfig in the context of a composition relation.
	 */
	/* package */ DupsCheckoutSearchTypeConfig(ObjMgr pObjectMgr, DupsManager pDupsManager) {
		super(pObjectMgr);
		// mObjectMgr is the inherited field, which the superclass constructor has set by this
		// point; DupsManager.getCheckoutSearchConfigs finds this entry through exactly this
		// relation.
		mObjectMgr.setReference(this, "DupsManagerOwnsCheckoutSearchConfigs", pDupsManager);
	}

	// ==========================================================================
	// ATTRIBUTES
	// ==========================================================================
	@Override
	public UUID getInternalID() {
		// Each audit override reads its value directly from the manager under the same property
		// name as the other domain classes, casting the untyped result.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	// ==========================================================================
	// ROLES
	// ==========================================================================
	public DupsManager getDupsManager() {
		// DupsManager.removeDupsCheckoutSearchTypeConfig compares this result with itself before
		// deleting, so an entry is only removed by its own manager.
		DupsManager retValue = (DupsManager) mObjectMgr.getReferencedObject("DupsManagerOwnsCheckoutSearchConfigs",
				this);
		return retValue;
	}

	// ==========================================================================
	// TECHNICAL
	// ==========================================================================
	@Override
	public String getDisplayName() {
		String retval = "";
		// getSimpleName uses the runtime class, so this gives "DupsCheckoutSearchTypeConfig - "
		// followed by the ID value's string form, and a subclass would show its own class name
		// instead.
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Same relation as getDupsManager, so the owner and the DupsManager are the same object.
		return (IDomainSubject) mObjectMgr.getReferencedObject("DupsManagerOwnsCheckoutSearchConfigs", this);
	}
}
