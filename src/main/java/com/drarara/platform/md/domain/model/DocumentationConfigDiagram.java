/*
 * Represents a diagram entry inside a DocumentationConfig. The instance holds only its ObjMgr, and
 * every getter and setter reads or writes a named property or relation in that manager, keyed by
 * this object. The composition constructor registers the object and links it to its owning
 * DocumentationConfig. That link is read back under the same relation name by both
 * getDocumentationConfig and getOwner. An optional ModelDiagram reference, when set, replaces the
 * name as the display name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class DocumentationConfigDiagram implements IDomainSubject {
	/**
	 * The only state kept in the instance; each property and relation value is stored in and
	 * fetched from this manager under this object.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Only stores the manager: it neither registers the object nor sets an owner link, and the
	 * boolean exists only to give this constructor a distinct signature.
	 */
	protected DocumentationConfigDiagram(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructs DocumentationConfigDiagram in the context of a composition relation.
	 */
	DocumentationConfigDiagram(ObjMgr pObjectMgr, DocumentationConfig pDocumentationConfig) {
		mObjectMgr = pObjectMgr;
		// Registration comes before the owner link, so the relation is written for an object the
		// manager already tracks.
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DocumentationConfigOwnsDocumentationConfigDiagrams", pDocumentationConfig);
	}

	public UUID getInternalID() {
		// The manager returns untyped values that are cast to the declared type here; the audit
		// getters below follow the same read-and-cast pattern with their own property names.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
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

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public Integer getPosition() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Position");
		return retValue;
	}

	public void setPosition(Integer pPosition) {
		mObjectMgr.setPropVal(this, "Position", pPosition);
	}

	public DocumentationConfig getDocumentationConfig() {
		// Uses the relation name written by the composition constructor, so it yields the owner
		// passed in at construction unless the relation is changed later.
		DocumentationConfig retValue = (DocumentationConfig) mObjectMgr.getReferencedObject("DocumentationConfigOwnsDocumentationConfigDiagrams",
				this);
		return retValue;
	}

	public ModelDiagram getModelDiagram() {
		ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("DocumentationConfigDiagramReferencesModelDiagram",
				this);
		return retValue;
	}

	/**
	 * Sets the value of the modelDiagram role.
	 * 
	 * @see getModelDiagram()
	 */
	public void setModelDiagram(ModelDiagram toObject) {
		mObjectMgr.setReference(this, "DocumentationConfigDiagramReferencesModelDiagram", toObject);
	}

	/**
	 * Returns the list of candidate objects for the modelDiagram role.
	 */
	public Collection<ModelDiagram> getModelDiagramCandidates() {
		// The manager computes which ModelDiagram objects may fill this relation; this method only
		// forwards the relation name and this object.
		Collection<ModelDiagram> retList = mObjectMgr.getCandidateObjects("DocumentationConfigDiagramReferencesModelDiagram",
				this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
		// The name is the fallback: a null name becomes "<UNKNOWN_NAME>", and a set ModelDiagram
		// overrides both, e.g. name "Main" with a referenced diagram shown as "Sales" yields
		// "Sales".
		retval = this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		if (this.getModelDiagram() != null) {
			retval = this.getModelDiagram().getDisplayName();
		}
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
		// Reads the same relation as getDocumentationConfig, so both return the same owner, typed
		// here as IDomainSubject.
		return (IDomainSubject) mObjectMgr.getReferencedObject("DocumentationConfigOwnsDocumentationConfigDiagrams",
				this);
	}
}
