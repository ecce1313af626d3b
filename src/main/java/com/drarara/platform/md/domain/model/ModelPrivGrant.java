package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;


/**
 * A model-level privilege grant owned by a Model, holding role flags and Entity Priv Grant
 * children. Properties live in the object manager rather than in fields; only the auto-calculation
 * switch is held locally.
 */
public class ModelPrivGrant implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	/**
	 * Held in a field rather than the object manager, so every instance starts with false,
	 * deserialized ones included, until setAutoCalc(true) is called.
	 */
	private boolean mAutoCalc=false;
	/**
	 * Constructor only provided for deserialization purposes.
	 * @param dummyForConstructorUniqueSignature not used.
	 */
	protected ModelPrivGrant(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Registers nothing and sets no defaults; all state comes from what is deserialized into
		// the object manager.
		mObjectMgr = pObjectMgr;
	}

	ModelPrivGrant(ObjMgr pObjectMgr, Model pModel) {
	    mObjectMgr = pObjectMgr;
		// Registration comes before any setPropVal or setReference call on this object. The flags
		// below start false so that their boolean getters have a value to unbox on a new grant.
		mObjectMgr.registerObject(this);

		//Set feature's defaults
		mObjectMgr.setPropVal(this, "AllowApiPublishingAsUser", false);
		mObjectMgr.setPropVal(this, "AllowDataQualityDocumentation", false);
		mObjectMgr.setPropVal(this, "AllowEnrichmentDocumentation", false);
		mObjectMgr.setPropVal(this, "DataAdminRole", false);
		mObjectMgr.setPropVal(this, "IntegrationWsRole", false);

		//Reference features defaults
		mObjectMgr.setReference(this, "ModelOwnsModelPrivGrants", pModel);
	 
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
	public java.lang.String getName() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	 }
	/**
	* Set the "Name" property. When auto-calculation is active, the label is derived from the name.
	*
	* @param pName the new name.
	*/
	public void setName(String pName) {
		if (isAutoCalc() ) {
			// The label is computed and stored before the name itself. A null label from NameUtil
			// leaves the current label untouched.
			String label=NameUtil.getLabelFromName(pName);
		if (label!=null) {
				setLabel(label);
			}
		}
		// Perform the change
		mObjectMgr.setPropVal(this, "Name", pName);
	 }
	public java.lang.String getLabel() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	 }
	public void setLabel(String pLabel) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Label", pLabel);
	 }
	public java.lang.String getDescription() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	 }
	public void setDescription(String pDescription) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Description", pDescription);
	 }
	public boolean isAllowApiPublishingAsUser() {
		// The cast unboxes the stored value, so a missing value throws NullPointerException. The
		// same holds for the other boolean getters.
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "AllowApiPublishingAsUser");
		return retValue;
	 }
	public void setAllowApiPublishingAsUser(boolean pAllowApiPublishingAsUser) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "AllowApiPublishingAsUser", pAllowApiPublishingAsUser);
	 }
	public boolean isAllowDataQualityDocumentation() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "AllowDataQualityDocumentation");
		return retValue;
	 }
	public void setAllowDataQualityDocumentation(boolean pAllowDataQualityDocumentation) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "AllowDataQualityDocumentation", pAllowDataQualityDocumentation);
	 }
	public boolean isAllowEnrichmentDocumentation() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "AllowEnrichmentDocumentation");
		return retValue;
	 }
	public void setAllowEnrichmentDocumentation(boolean pAllowEnrichmentDocumentation) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "AllowEnrichmentDocumentation", pAllowEnrichmentDocumentation);
	 }
	public boolean isDataAdminRole() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "DataAdminRole");
		return retValue;
	 }
	public void setDataAdminRole(boolean pDataAdminRole) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "DataAdminRole", pDataAdminRole);
	 }
	public boolean isIntegrationWsRole() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "IntegrationWsRole");
		return retValue;
	 }
	public void setIntegrationWsRole(boolean pIntegrationWsRole) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "IntegrationWsRole", pIntegrationWsRole);
	 }
	public java.lang.String getRoleName() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "RoleName");
		return retValue;
	 }
	/**
	* Set the "RoleName" property. When auto-calculation is active, the name follows the role name.
	*
	* @param pRoleName the new role name.
	*/
	public void setRoleName(String pRoleName) {
		// With auto-calculation on, one call cascades: the role name becomes the name, and the
		// name sets the label.
		if (isAutoCalc() ) {
			setName(pRoleName);
		}
		// Perform the change
		mObjectMgr.setPropVal(this, "RoleName", pRoleName);
	 }
 /**
	* Get the owner Model.
	* @return the Model owner.
	*/
	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelPrivGrants", this);	 
		return retValue;
	}
 /**
	* Add a new Entity Priv Grant.
	* @return the created new Entity Priv Grant.
	*/
	public EntityPrivGrant addEntityPrivGrant() {
		EntityPrivGrant child = new EntityPrivGrant(mObjectMgr, this);
		return child;
	}

 /**
	* Remove an Entity Priv Grant owned by this grant.
	*/
	public void removeEntityPrivGrant(EntityPrivGrant child) {
		// Null and grants owned by another ModelPrivGrant are ignored; ownership is checked by
		// identity.
		if ((child != null) && (child.getModelPrivGrant() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
 /**
	* Get the children collection.
	* @return the children collection.
	*/
	public Collection<EntityPrivGrant> getEntityPrivGrants() {
		Collection<EntityPrivGrant> retList = mObjectMgr.getReferencingObjects("ModelPrivGrantOwnsEntityPrivGrants", this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		// A null name shows as "<UNKNOWN_NAME>", so toString never returns null.
		retval = retval == null? "<UNKNOWN_NAME>" : retval;
		return retval;
	}
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	public RealmID getRealmID(){
		return mObjectMgr.getRealmID();
	}
	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsModelPrivGrants", this);
	}	

	/** Activates propagation of values in calculated properties using this Element.
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc=pAutoCalc;		
	}

	/**
	 * @see #setAutoCalc(boolean)
	 */
	public boolean isAutoCalc() {
		return mAutoCalc;
	}
	/**
	* Find a child Entity Priv Grant by name.
	* @param pName name to be found
	* @return the Entity Priv Grant having pName as its Name, or null.
	*/

	public EntityPrivGrant getEntityPrivGrant(String pName) {
		// Linear scan that returns the first child with a matching name, in the order the object
		// manager yields them.
		for(EntityPrivGrant pGrant:getEntityPrivGrants()) {
			if (ObjectUtils.nullSafeEquals(pGrant.getName(), pName)) {
				return pGrant;
			}
		}
		return null;
	}
	// Creates a grant for the entity, named uniquely among the existing grants.
	public EntityPrivGrant addEntityPrivGrant(Entity pEntity) {
		
		// Names are gathered before the new child is created, so the new child's still-unset name
		// never enters the set.
		Set<String> usedNames = new HashSet<>();
		for (EntityPrivGrant entPrivGRant : getEntityPrivGrants()) {
			usedNames.add(entPrivGRant.getName());
		}
		
		// A null pEntity throws NullPointerException here, before any child is created.
		String name = NameUtil.createUnusedName(pEntity.getName(), usedNames, 128);
		EntityPrivGrant privGrant = addEntityPrivGrant();
		privGrant.setEntity(pEntity);
		privGrant.setName(name);
		return privGrant;
	}

}
