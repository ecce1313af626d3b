/*
 * ModelDiagram is a domain object whose properties and relationships are all stored in a shared
 * ObjMgr under string keys; the class itself keeps only the manager reference and the autoCalc
 * flag. The constructor that takes a Model registers the object, seeds the display defaults, and
 * then links the diagram to its Model through "ModelOwnsModelDiagrams"; getModel and getOwner read
 * that same link back. The add methods create child shapes and links by passing this diagram to
 * their constructors. The get methods list those children by asking the manager for objects that
 * point at this diagram through the named relationships.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class ModelDiagram implements IDomainSubject {

	/**
	 * Every accessor reads and writes through this manager, so two ModelDiagram instances with
	 * different managers never see each other's state.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Only stores the manager, and the boolean is never read. It does not register the object,
	 * seed defaults or set the owning Model, so whoever uses it must do those steps before calling
	 * the accessors.
	 */
	protected ModelDiagram(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}
	
		/**
		 * Registration comes first so that the property and reference writes that follow go to an
		 * object the manager already tracks.
		 */
		ModelDiagram(ObjMgr pObjectMgr, final Model pModel) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);

		// All four name formats start as NAME. Of the seven display flags, only ShowForeignAttr
		// starts true. Seeding matters because the boolean getters unbox the stored Boolean, so a
		// flag with no stored value would throw NullPointerException.
		mObjectMgr.setPropVal(this, "AttrNameFormat", DiagElemNameFormatType.NAME);
		mObjectMgr.setPropVal(this, "EntityNameFormat", DiagElemNameFormatType.NAME);
		mObjectMgr.setPropVal(this, "RefRoleNameFormat", DiagElemNameFormatType.NAME);
		mObjectMgr.setPropVal(this, "ReferenceNameFormat", DiagElemNameFormatType.NAME);
		mObjectMgr.setPropVal(this, "ShowDataType", false);
		mObjectMgr.setPropVal(this, "ShowForeignAttr", true);
		mObjectMgr.setPropVal(this, "ShowInheritLinkName", false);
		mObjectMgr.setPropVal(this, "ShowInheritedAttr", false);
		mObjectMgr.setPropVal(this, "ShowReferenceCardinality", false);
		mObjectMgr.setPropVal(this, "ShowReferenceName", false);
		mObjectMgr.setPropVal(this, "ShowReferenceRoles", false);

		
		// The owning Model is linked last, after the defaults are in place. getModel and getOwner
		// both resolve it through this same relationship name.
		mObjectMgr.setReference(this, "ModelOwnsModelDiagrams", pModel);
	}

	/**
	 * Held on the instance rather than in the manager, so it is not part of the property state the
	 * manager stores and defaults to false for each new object.
	 */
	private boolean mAutoCalc = false;

	/**
	 * The Internal* properties have getters only and are never written in this class, so until
	 * something else sets them these return whatever the manager holds, possibly null.
	 */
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

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(final String pName) {
		// When autoCalc is on, the label is derived from the new name and written before Name
		// itself. If NameUtil returns null, the existing label is left unchanged rather than
		// cleared.
		if (isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(final String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(final String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public DiagElemNameFormatType getAttrNameFormat() {
		DiagElemNameFormatType retValue = (DiagElemNameFormatType) mObjectMgr.getPropVal(this, "AttrNameFormat");
		return retValue;
	}

	public void setAttrNameFormat(final DiagElemNameFormatType pAttrNameFormat) {
		mObjectMgr.setPropVal(this, "AttrNameFormat", pAttrNameFormat);
	}

	public DiagElemNameFormatType getEntityNameFormat() {
		DiagElemNameFormatType retValue = (DiagElemNameFormatType) mObjectMgr.getPropVal(this, "EntityNameFormat");
		return retValue;
	}

	public void setEntityNameFormat(final DiagElemNameFormatType pEntityNameFormat) {
		mObjectMgr.setPropVal(this, "EntityNameFormat", pEntityNameFormat);
	}

	public DiagElemNameFormatType getRefRoleNameFormat() {
		DiagElemNameFormatType retValue = (DiagElemNameFormatType) mObjectMgr.getPropVal(this, "RefRoleNameFormat");
		return retValue;
	}

	public void setRefRoleNameFormat(final DiagElemNameFormatType pRefRoleNameFormat) {
		mObjectMgr.setPropVal(this, "RefRoleNameFormat", pRefRoleNameFormat);
	}

	public DiagElemNameFormatType getReferenceNameFormat() {
		DiagElemNameFormatType retValue = (DiagElemNameFormatType) mObjectMgr.getPropVal(this, "ReferenceNameFormat");
		return retValue;
	}

	public void setReferenceNameFormat(final DiagElemNameFormatType pReferenceNameFormat) {
		mObjectMgr.setPropVal(this, "ReferenceNameFormat", pReferenceNameFormat);
	}

	public boolean isShowDataType() {
		// The cast to Boolean followed by unboxing requires a non-null stored value; the Model
		// constructor seeds one for every flag.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowDataType");
		return retValue;
	}

	public void setShowDataType(final boolean pShowDataType) {
		mObjectMgr.setPropVal(this, "ShowDataType", pShowDataType);
	}

	public boolean isShowForeignAttr() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowForeignAttr");
		return retValue;
	}

	public void setShowForeignAttr(final boolean pShowForeignAttr) {
		mObjectMgr.setPropVal(this, "ShowForeignAttr", pShowForeignAttr);
	}

	public boolean isShowInheritLinkName() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowInheritLinkName");
		return retValue;
	}

	public void setShowInheritLinkName(final boolean pShowInheritLinkName) {
		mObjectMgr.setPropVal(this, "ShowInheritLinkName", pShowInheritLinkName);
	}

	public boolean isShowInheritedAttr() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowInheritedAttr");
		return retValue;
	}

	public void setShowInheritedAttr(final boolean pShowInheritedAttr) {
		mObjectMgr.setPropVal(this, "ShowInheritedAttr", pShowInheritedAttr);
	}

	public boolean isShowReferenceCardinality() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowReferenceCardinality");
		return retValue;
	}

	public void setShowReferenceCardinality(final boolean pShowReferenceCardinality) {
		mObjectMgr.setPropVal(this, "ShowReferenceCardinality", pShowReferenceCardinality);
	}

	public boolean isShowReferenceName() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowReferenceName");
		return retValue;
	}

	public void setShowReferenceName(final boolean pShowReferenceName) {
		mObjectMgr.setPropVal(this, "ShowReferenceName", pShowReferenceName);
	}

	public boolean isShowReferenceRoles() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowReferenceRoles");
		return retValue;
	}

	public void setShowReferenceRoles(final boolean pShowReferenceRoles) {
		mObjectMgr.setPropVal(this, "ShowReferenceRoles", pShowReferenceRoles);
	}



	public Model getModel() {
		// Reads the reference written in the constructor; the result is cast to Model, so the
		// stored object must be a Model.
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelDiagrams", this);
		return retValue;
	}

	// Composed relationship accessors
	public EntityShape addEntityShape() {
		// Builds the child with this diagram's manager and the diagram itself; this method makes
		// no manager call of its own.
		EntityShape child = new EntityShape(mObjectMgr, this);
		return child;
	}

	public void removeEntityShape(final EntityShape child) {
		// This is to ensure that we only remove an item that belongs to the current object
		if (child != null && child.getModelDiagram() == this) {
			// The identity check means a null child or a child whose getModelDiagram returns a
			// different diagram is silently ignored rather than removed.
			mObjectMgr.removeObject(child);
		}
	}

	// Composing relationship accessor
	public Collection<EntityShape> getEntityShapes() {
		// The result comes from the manager's reverse lookup on the relationship name, so it
		// reflects the children that currently reference this diagram.
		Collection<EntityShape> retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsEntityShapes", this);
		return retList;
	}

	// Composed relationship accessors
	public ExtensionLink addExtensionLink() {
		// Follows the same pattern as addEntityShape: the child receives the manager and this
		// diagram.
		ExtensionLink child = new ExtensionLink(mObjectMgr, this);
		return child;
	}

	public void removeExtensionLink(final ExtensionLink child) {
		// This is to ensure that we only remove an item that belongs to the current object
		if (child != null && child.getModelDiagram() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	// Composing relationship accessor
	public Collection<ExtensionLink> getExtensionLinks() {
		Collection<ExtensionLink> retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsExtensionLinks", this);
		return retList;
	}

	// Composed relationship accessors
	public ReferenceLink addReferenceLink() {
		// Follows the same pattern as addEntityShape: the child receives the manager and this
		// diagram.
		ReferenceLink child = new ReferenceLink(mObjectMgr, this);
		return child;
	}

	public void removeReferenceLink(final ReferenceLink child) {
		// This is to ensure that we only remove an item that belongs to the current object
		if (child != null && child.getModelDiagram() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	// Composing relationship accessor
	public Collection<ReferenceLink> getReferenceLinks() {
		Collection<ReferenceLink> retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsReferenceLinks", this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		// A null Name becomes the literal "<UNKNOWN_NAME>", so the display name, and therefore
		// toString, never returns null. An empty name passes through unchanged.
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		// Delegates identity to the manager, so the value depends on the registration done in the
		// Model constructor.
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		// The realm belongs to the manager, not to this diagram, so every object sharing the
		// manager reports the same RealmID.
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Resolves the same reference as getModel but returns it typed as IDomainSubject for the
		// interface.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsModelDiagrams", this);
	}

	/**
	 * <p>
	 * Defines whether auto calculation is enabled. If enabled, auto calculated fields are calculated automatically.
	 * The default value is false.
	 * </p>
	 * @param pAutoCalc
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		// Only setName reads this flag. Turning it on does not recompute an existing label; the
		// label is derived on the next setName call.
		mAutoCalc = pAutoCalc;
	}

	/**
	 * @see #setAutoCalc(boolean pAutoCalc)
	 * @return whether auto calculation is enabled
	 */
	public boolean isAutoCalc() {
		return mAutoCalc;
	}


}
