/*
 * Holds one enricher attached to a data-entry transition, plus an execute flag, entirely inside
 * the object manager, where each accessor reads or writes a named property or reference. The
 * owning constructor registers the object, defaults Execute to false and links it to its
 * transition. That ownership reference drives both getDETransition and getOwner. The enricher link
 * is set package-privately, and getEnricherCandidates asks the manager which objects may fill it.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;

public class DETransitionEnrichment implements IDomainSubject {

	/**
	 * Property object manager.
	 *
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Stores only the manager: unlike the owning constructor it does no registration, sets no
	 * Execute default and links no owner.
	 */
	protected DETransitionEnrichment(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	DETransitionEnrichment(ObjMgr pObjectMgr, DETransition pDETransition) {
		mObjectMgr = pObjectMgr;
		// Registers the object with the manager before any property or reference is written on it.
		mObjectMgr.registerObject(this);
		// Storing false here means a fresh enrichment reads false from isExecute until
		// setExecute(true) is called.
		mObjectMgr.setPropVal(this, "Execute", false);
		mObjectMgr.setReference(this, "DETransitionOwnsDETransitionEnrichment", pDETransition);
	}


	public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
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

	public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}


	public boolean isExecute() {
		// The stored Boolean is unboxed, so this relies on Execute having a value, as the owning
		// constructor guarantees.
		boolean retValue = (java.lang.Boolean) mObjectMgr.getPropVal(this, "Execute");
		return retValue;
	}

	public void setExecute(boolean pExecute) {
		mObjectMgr.setPropVal(this, "Execute", pExecute);
	}


	public DETransition getDETransition() {
		// Follows the ownership reference set in the constructor; DETransition's removal methods
		// compare this result with the transition before deleting.
		DETransition retValue = (com.drarara.platform.md.domain.model.DETransition) mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionEnrichment", this);
		return retValue;
	}


	public AbstractEnricher getEnricher() {
		AbstractEnricher retValue = (com.drarara.platform.md.domain.model.AbstractEnricher) mObjectMgr.getReferencedObject("DETransitionEnrichmentReferencesEnricher", this);
		return retValue;
	}

	void setEnricher(AbstractEnricher toObject) {
		mObjectMgr.setReference(this, "DETransitionEnrichmentReferencesEnricher", toObject);
	}

	Collection<AbstractEnricher> getEnricherCandidates() {
		// Returns what the manager offers as valid targets for the enricher reference, retyped
		// through the double cast.
		Collection<AbstractEnricher> retList = (Collection<AbstractEnricher>) (Collection<?>) mObjectMgr.getCandidateObjects("DETransitionEnrichmentReferencesEnricher", this);
		return retList;
	}

	@Override
	public String getDisplayName() {
		String retval = "";
		// Built from the class name and ID value, e.g. "DETransitionEnrichment - " followed by the
		// IDValue's string form.
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Same reference as getDETransition, returned as IDomainSubject for code that handles any
		// owner.
		return (IDomainSubject) mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionEnrichment", this);
	}
}
