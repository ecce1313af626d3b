/*
 * Models an application action that opens a business object view, and stores its options and links
 * as named entries in the ObjMgr it shares with its AbstractAppAction base. The registering
 * constructor writes defaults and links the action to its owning Application. Choosing a business
 * object view drives two rules: switching to a different view drops the applied filter, and the
 * offered view types narrow to those that the view's root entity type supports. isViewTypeValid
 * checks the stored view type against that same rule.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class BrowseBusinessViewAction extends AbstractAppAction implements IDomainSubject {

	
	
	/**
	 * Offered view types, in this order; getViewTypeCandidates filters them and keeps the order.
	 * DU is not listed, so it can never be a candidate.
	 */
	private static final ViewType [] SUPPORTED_VIEW_TYPES  = {ViewType.GD, ViewType.GDWE, ViewType.MD, ViewType.SA, ViewType.SAWE, ViewType.SD, ViewType.SDWE};
	
	/**
	 * Passes straight to the base and writes no defaults, so the boolean getters here read
	 * whatever the manager already holds.
	 */
	protected BrowseBusinessViewAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	BrowseBusinessViewAction(ObjMgr pObjectMgr, Application pApplication) {
		super(pObjectMgr, pApplication);
		// Both booleans are seeded because their getters unbox the stored value. ViewType defaults
		// to GD, which still counts as invalid until a view with a root entity is set.
		mObjectMgr.setPropVal(this, "NbRecordsBadgeVisible", false);
		mObjectMgr.setPropVal(this, "UseSearchOnOpen", false);
		mObjectMgr.setPropVal(this, "ViewType", ViewType.GD);
		mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
	}


	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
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

	public String getBusinessViewIconOverride() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BusinessViewIconOverride");
		return retValue;
	}

	public void setBusinessViewIconOverride(String pBusinessViewIconOverride) {
		mObjectMgr.setPropVal(this, "BusinessViewIconOverride", pBusinessViewIconOverride);
	}

	public String getBusinessViewLabelOverride() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BusinessViewLabelOverride");
		return retValue;
	}

	public void setBusinessViewLabelOverride(String pBusinessViewLabelOverride) {
		mObjectMgr.setPropVal(this, "BusinessViewLabelOverride", pBusinessViewLabelOverride);
	}

	public String getBusinessViewRootLabelOverride() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BusinessViewRootLabelOverride");
		return retValue;
	}

	public void setBusinessViewRootLabelOverride(String pBusinessViewRootLabelOverride) {
		mObjectMgr.setPropVal(this, "BusinessViewRootLabelOverride", pBusinessViewRootLabelOverride);
	}

	public String getBusinessViewRootPluralLabelOverride() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BusinessViewRootPluralLabelOverride");
		return retValue;
	}

	public void setBusinessViewRootPluralLabelOverride(String pBusinessViewRootPluralLabelOverride) {
		mObjectMgr.setPropVal(this, "BusinessViewRootPluralLabelOverride", pBusinessViewRootPluralLabelOverride);
	}

	public String getNbRecordsBadgeBackgroundColor() {
		String retValue = (String) mObjectMgr.getPropVal(this, "NbRecordsBadgeBackgroundColor");
		return retValue;
	}

	public void setNbRecordsBadgeBackgroundColor(String pNbRecordsBadgeBackgroundColor) {
		mObjectMgr.setPropVal(this, "NbRecordsBadgeBackgroundColor", pNbRecordsBadgeBackgroundColor);
	}

	public boolean isNbRecordsBadgeVisible() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "NbRecordsBadgeVisible");
		return retValue;
	}

	public void setNbRecordsBadgeVisible(boolean pNbRecordsBadgeVisible) {
		mObjectMgr.setPropVal(this, "NbRecordsBadgeVisible", pNbRecordsBadgeVisible);
	}

	public boolean isUseSearchOnOpen() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UseSearchOnOpen");
		return retValue;
	}

	public void setUseSearchOnOpen(boolean pUseSearchOnOpen) {
		mObjectMgr.setPropVal(this, "UseSearchOnOpen", pUseSearchOnOpen);
	}

	public ViewType getViewType() {
		ViewType retValue = (ViewType) mObjectMgr.getPropVal(this, "ViewType");
		return retValue;
	}

	public void setViewType(ViewType pViewType) {
		mObjectMgr.setPropVal(this, "ViewType", pViewType);
	}

	// References

	public BusinessObjectView getBusinessObjectView() {
		BusinessObjectView retValue = (BusinessObjectView) mObjectMgr
				.getReferencedObject("BrowseBusinessViewActionReferencesBusinessObjectView", this);
		return retValue;
	}

	public void setBusinessObjectView(BusinessObjectView toObject) {
		// Objects.equals copes with nulls. Reselecting the same view, or null over null, keeps the
		// filter. Any change clears it before the new reference is stored, so a filter picked
		// under the previous view does not carry over.
		if (!Objects.equals(toObject, getBusinessObjectView())) {
			setAppliedFilter(null);
		}
		mObjectMgr.setReference(this, "BrowseBusinessViewActionReferencesBusinessObjectView", toObject);
	}

	public Collection<BusinessObjectView> getBusinessObjectViewCandidates() {
		Collection<BusinessObjectView> retList = (Collection<BusinessObjectView>) mObjectMgr
				.getCandidateObjects("BrowseBusinessViewActionReferencesBusinessObjectView", this);
		return retList;
	}

	public BusinessEntityBuiltInFilter getAppliedFilter() {
		BusinessEntityBuiltInFilter retValue = (BusinessEntityBuiltInFilter) mObjectMgr
				.getReferencedObject("BrowseBusinessViewActionReferencesAppliedFilter", this);
		return retValue;
	}

	public void setAppliedFilter(BusinessEntityBuiltInFilter toObject) {
		mObjectMgr.setReference(this, "BrowseBusinessViewActionReferencesAppliedFilter", toObject);
	}

	public Collection<BusinessEntityBuiltInFilter> getAppliedFilterCandidates() {
		Collection<BusinessEntityBuiltInFilter> retList = (Collection<BusinessEntityBuiltInFilter>) mObjectMgr
				.getCandidateObjects("BrowseBusinessViewActionReferencesAppliedFilter", this);
		return retList;

	}

	/**
	 * Depends on name, which comes from the base class; a null name shows as "<UNKNOWN_NAME>".
	 */
	@Override
	@ComputedProperty(
			dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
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
		return super.getOwner();
	}
	
	/**
	 * Recomputed when the business object view changes. With no view, or a view lacking a root
	 * entity, the list is empty.
	 */
	@ComputedProperty(dependencies = "businessObjectView")
	public Collection<ViewType> getViewTypeCandidates() {
		return Arrays.stream(SUPPORTED_VIEW_TYPES).filter(this::isViewTypeSupported).collect(Collectors.toList());
	}

	private boolean isViewTypeSupported(ViewType vt) {
		// Without a view or a root view entity every type is rejected, so no candidate is offered
		// and isViewTypeValid returns false.
		if (getBusinessObjectView() != null && getBusinessObjectView().getRootBOViewEntity() != null) {
			Entity boRootEntity = getBusinessObjectView().getRootBOViewEntity().getEntity();
			// The DU test never changes the candidate list, since DU is not in the supported
			// array. It does make isViewTypeValid reject a stored DU even when the entity type
			// allows it.
			return vt.isSupportedFor(boRootEntity.getEntityType()) && vt!=ViewType.DU ;
		}
		return false;
	}
	
	/**
	 * Uses the same rule as the candidate list, so a stored type becomes invalid when the view or
	 * its root entity changes to one that does not support it.
	 */
	public boolean isViewTypeValid() {
		return isViewTypeSupported(getViewType());
	}
}
