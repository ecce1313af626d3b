/*
 * Models one navigation transition from a parent BOViewEntity, and keeps almost all of its state
 * as named properties and references inside the shared ObjMgr instead of in fields. Each getter
 * reads a value by its string key and casts it, and each setter writes it back under the same key,
 * so the keys here must match what the manager knows. The registering constructor seeds defaults
 * and links the owning entity. setFormCollection relies on that link to find or create the target
 * BOViewEntity in the parent's business object view. Only createNewBusinessEntity lives in a plain
 * field, and choosing a form collection sets it as a side effect.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Joiner;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class BOViewTransition implements IDomainSubject {

	/**
	 * Holds every property and reference of this object, and every accessor goes through it, so it
	 * must be set before any of them is called.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Not stored in the manager, so it is not a managed property. setFormCollection sets it to
	 * true when it had to add a new view entity for the collection's target, and to false when one
	 * already existed.
	 */
	private boolean createNewBusinessEntity = false;


	/**
	 * Only binds the manager: it neither registers this object nor sets defaults or the owner
	 * link, so the boolean getters and getParentBOViewEntity see whatever the manager already
	 * holds for it.
	 */
	protected BOViewTransition(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super();
		mObjectMgr = pObjectMgr;
	}
	
	
	/**
	 * Registers the object first, because the setPropVal and setReference calls that follow
	 * address it through the manager.
	 */
	BOViewTransition(ObjMgr pObjectMgr, BOViewEntity pParentBOViewEntity) {
		super();
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "DisplayFormTabAs", FormTabDisplay.LABEL);
		mObjectMgr.setPropVal(this, "DisplayTransitionNodeAs", FormTabDisplay.ICON_LABEL);
		// EnableHierarchy and TransitionVisible hold text whose meaning is given by their paired
		// interpreter; with LITERAL the defaults are the strings "0" and "1".
		mObjectMgr.setPropVal(this, "EnableHierarchy", "0");
		mObjectMgr.setPropVal(this, "EnableHierarchyInterpreter", PropertyValueInterpreter.LITERAL);
		// Both booleans are seeded because isExpandHierarchyByDefault and isUseCustomLabel unbox
		// the stored value.
		mObjectMgr.setPropVal(this, "ExpandHierarchyByDefault", false);
		mObjectMgr.setPropVal(this, "TransitionType", TransitionType.FULLY_QUALIFIED);
		mObjectMgr.setPropVal(this, "TransitionVisible", "1");
		mObjectMgr.setPropVal(this, "TransitionVisibleInterpreter", PropertyValueInterpreter.LITERAL);
		mObjectMgr.setPropVal(this, "UseCustomLabel", false);
		
		// getParentBOViewEntity, getOwner and setFormCollection all read the owner link set here.
		mObjectMgr.setReference(this, "BOViewEntityOwnsTransitions", pParentBOViewEntity);		
	}

	// Properties
	 
 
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
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
 
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalCreationDate");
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
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalUpdateUser");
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
 
	public String getPluralLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "PluralLabel");
		return retValue;
	}
 
	public void setPluralLabel(String pPluralLabel) {
		mObjectMgr.setPropVal(this, "PluralLabel", pPluralLabel);
	}
 
	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}
 
	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
 
	public FormTabDisplay getDisplayFormTabAs() {
		FormTabDisplay retValue = (FormTabDisplay) mObjectMgr.getPropVal(this,
				"DisplayFormTabAs");
		return retValue;

	}
 
	public void setDisplayFormTabAs(FormTabDisplay pDisplayFormTabAs) {
		mObjectMgr.setPropVal(this, "DisplayFormTabAs", pDisplayFormTabAs);
	}
 
	public FormTabDisplay getDisplayTransitionNodeAs() {
		FormTabDisplay retValue = (FormTabDisplay) mObjectMgr.getPropVal(this,
				"DisplayTransitionNodeAs");
		return retValue;
	}
 
	public void setDisplayTransitionNodeAs(
			FormTabDisplay pDisplayTransitionNodeAs) {
		mObjectMgr.setPropVal(this, "DisplayTransitionNodeAs",
				pDisplayTransitionNodeAs);
	}
 
	public String getEnableHierarchy() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "EnableHierarchy");
		return retValue;
	}
 
	public void setEnableHierarchy(String pEnableHierarchy) {
		mObjectMgr.setPropVal(this, "EnableHierarchy", pEnableHierarchy);
	}
 
	public PropertyValueInterpreter getEnableHierarchyInterpreter() {
		PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr
				.getPropVal(this, "EnableHierarchyInterpreter");
		return retValue;
	}
 
	public void setEnableHierarchyInterpreter(
			PropertyValueInterpreter pEnableHierarchyInterpreter) {
		mObjectMgr.setPropVal(this, "EnableHierarchyInterpreter",
				pEnableHierarchyInterpreter);
	}
 
	public boolean isExpandHierarchyByDefault() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this,
				"ExpandHierarchyByDefault");
		return retValue;
	}
 
	public void setExpandHierarchyByDefault(boolean pExpandHierarchyByDefault) {
		mObjectMgr.setPropVal(this, "ExpandHierarchyByDefault",
				pExpandHierarchyByDefault);
	}
 
	public String getFilter() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	}
 
	public void setFilter(String pFilter) {
		mObjectMgr.setPropVal(this, "Filter", pFilter);
	}
 
	public String getIconUrl() {
		String retValue = (String) mObjectMgr.getPropVal(this, "IconUrl");
		return retValue;
	}
 
	public void setIconUrl(String pIconUrl) {
		mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
	}
 
	public Integer getPosInParent() {
		Integer retValue = (Integer) mObjectMgr
				.getPropVal(this, "PosInParent");
		return retValue;
	}
 
	public void setPosInParent(Integer pPosInParent) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}
 
	public String getTransitionPath() {
		String retValue = (String) mObjectMgr.getPropVal(this, "TransitionPath");
		return retValue;
	}
 
	public void setTransitionPath(String pTransitionPath) {
		mObjectMgr.setPropVal(this, "TransitionPath", pTransitionPath);
	}
 
	public TransitionType getTransitionType() {
		TransitionType retValue = (TransitionType) mObjectMgr
				.getPropVal(this, "TransitionType");
		return retValue;
	}
 
	public void setTransitionType(TransitionType pTransitionType) {
		mObjectMgr.setPropVal(this, "TransitionType", pTransitionType);
	}
 
	public String getTransitionVisible() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"TransitionVisible");
		return retValue;
	}
 
	public void setTransitionVisible(String pTransitionVisible) {
		mObjectMgr.setPropVal(this, "TransitionVisible", pTransitionVisible);
	}
 
	public PropertyValueInterpreter getTransitionVisibleInterpreter() {
		PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr
				.getPropVal(this, "TransitionVisibleInterpreter");
		return retValue;
	}
 
	public void setTransitionVisibleInterpreter(
			PropertyValueInterpreter pTransitionVisibleInterpreter) {
		mObjectMgr.setPropVal(this, "TransitionVisibleInterpreter",
				pTransitionVisibleInterpreter);
	}
 
	public boolean isUseCustomLabel() {
		boolean retValue = (Boolean) mObjectMgr
				.getPropVal(this, "UseCustomLabel");
		return retValue;
	}
 
	public void setUseCustomLabel(boolean pUseCustomLabel) {
		mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
	}
 
	public String getVisibleInFormTabCondition() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"VisibleInFormTabCondition");
		return retValue;
	}
 
	public void setVisibleInFormTabCondition(
			String pVisibleInFormTabCondition) {
		mObjectMgr.setPropVal(this, "VisibleInFormTabCondition",
				pVisibleInFormTabCondition);
	}

	// References
	
	public BOViewEntity getParentBOViewEntity() {
		// Reads the same owner reference that the registering constructor set and that getOwner
		// returns.
		BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject(
				"BOViewEntityOwnsTransitions", this);
		return retValue;
	}
	 
	public BOViewEntity getTargetBOViewEntity() {
		BOViewEntity retValue =
				 (BOViewEntity) mObjectMgr.getReferencedObject("BOViewTransitionReferencesTargetBOViewEntity", this);
		return retValue;
	}
	 
	public void setTargetBOViewEntity(BOViewEntity toObject) {
		 mObjectMgr.setReference(this, "BOViewTransitionReferencesTargetBOViewEntity", toObject); 
	}
	 
	/**
	 * Lists what the manager allows as a target for this reference; the cast to a collection of
	 * BOViewEntity is unchecked.
	 */
	public Collection<BOViewEntity> getTargetBOViewEntityCandidates() {
		Collection<BOViewEntity> retList =
				(Collection<BOViewEntity>) mObjectMgr.getCandidateObjects("BOViewTransitionReferencesTargetBOViewEntity", this);
		return retList;
	}
	 
	public FormCollection getFormCollection() {
		FormCollection retValue =
				(FormCollection) mObjectMgr.getReferencedObject("BOViewTransitionReferencesFormCollection", this);
		return retValue;
	}
	 
	/**
	 * Besides storing the reference, it resolves the view entity for the collection's target
	 * entity by name and points this transition at it.
	 */
	public void setFormCollection(FormCollection toObject) {
		mObjectMgr.setReference(this, "BOViewTransitionReferencesFormCollection", toObject);
		// With a null collection only the reference is written, and the target view entity and
		// createNewBusinessEntity keep their previous values.
		if(toObject != null) {		
			Entity entity = toObject.getTargetEntity();
			if(entity != null) {
				// Lookup is by entity name in the parent's business object view, so the parent
				// reference must already be set, as the registering constructor does. For example,
				// a collection targeting entity "Order" reuses an existing "Order" view entity,
				// and otherwise one is added.
				BOViewEntity targetViewEntity = getParentBOViewEntity().getBusinessObjectView().findBOViewEntity(entity.getName());
				setCreateNewBusinessEntity(targetViewEntity == null);
				if(targetViewEntity == null) {
					// The entity passed to addEntity is fetched again by name from the model
					// reached through the view's own entity, not taken from the collection.
					targetViewEntity = getParentBOViewEntity().getBusinessObjectView().addEntity(entity.getName(), getParentBOViewEntity().getBusinessObjectView().
							getEntity().getModel().getEntity(entity.getName()));						
				}
				setTargetBOViewEntity(targetViewEntity);
			}
				
		}
	}
	 
	public Collection<FormCollection> getFormCollectionCandidates() {
		Collection<FormCollection> retList =
				(Collection<FormCollection>) mObjectMgr.getCandidateObjects("BOViewTransitionReferencesFormCollection", this);
		return retList;

	}

	@Override
	public String getDisplayName() {
		// A null name shows as "<UNKNOWN_NAME>", so the display name and toString never return
		// null.
		String retval = "";
		retval = getName();
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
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
 
	/**
	 * Same owner reference as getParentBOViewEntity, typed as IDomainSubject for the
	 * domain-subject contract.
	 */
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("BOViewEntityOwnsTransitions", this);
	}
	
	/**
	 * Recomputed when type, filter, path or form collection change. For FULLY_QUALIFIED, path and filter
	 * are joined with nulls as empty text. For example, path "A.B" and a null filter give "A.B, ".
	 * Any other type shows the form collection's name, so a collection must be set.
	 */
	@ComputedProperty(
			dependencies = { "filter", "transitionPath", "formCollection", "transitionType"})
	public String getDetail() {
		switch (getTransitionType()) {
		case FULLY_QUALIFIED: {
			return Joiner.on(", ").useForNull("").join(getTransitionPath(), getFilter());
		}
		default:
			return getFormCollection().getDisplayName();
		}
	}
	
	
	
	/**
	 * Reports the flag from the last setFormCollection call whose collection had a non-null target
	 * entity; it starts false.
	 */
	public boolean isCreateNewBusinessEntity() {
		return createNewBusinessEntity;
	}
	
	
	public void setCreateNewBusinessEntity(boolean create) {
		this.createNewBusinessEntity = create;
	}

}
