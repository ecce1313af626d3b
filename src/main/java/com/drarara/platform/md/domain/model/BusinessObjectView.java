/*
 * Represents a business object view owned by an Entity: a graph of BOViewEntity nodes joined by
 * transitions, with one node referenced as the root. Every persisted property and reference is
 * held in the ObjMgr; autoCalc is the only local state. When autoCalc is on, the name and label
 * setters chain into each other so that one call also updates the derived labels. Reachability is
 * computed by walking transitions from the root. Nodes that cannot be reached can be listed or
 * removed. A default browse action can be added to an application's root folder.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public  class BusinessObjectView
		implements IDomainSubject
{

	
	/**
	 * Only stores the manager: it does no registration, sets no defaults and sets no owner link,
	 * unlike the two-argument constructor.
	 */
	protected BusinessObjectView(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
	{
		mObjectMgr = pObjectMgr;
	}
	
	/**
	 * Registers the view, then seeds defaults (root node shown as ICON_LABEL, hierarchy view off,
	 * hierarchy-on-open off, visible on). It then links the view to its owning Entity through the
	 * reference that getEntity and getOwner read.
	 */
	BusinessObjectView(ObjMgr pObjectMgr, Entity pEntity)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		
		mObjectMgr.setPropVal(this, "DisplayRootNodeAs", FormTabDisplay.ICON_LABEL);
		mObjectMgr.setPropVal(this, "EnableHierarchyView", false);
		mObjectMgr.setPropVal(this, "UseHierarchyOnOpen", false);
		mObjectMgr.setPropVal(this, "Visible", true);
		
		mObjectMgr.setReference(this, "EntityOwnsBusinessObjectViews", pEntity);
		
	}
	
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public  String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}
	
	/**
	 * With autoCalc on, a label derived from the name is passed to setLabel, which starts the
	 * cascade; a null derived label leaves the labels untouched. The name itself is always stored.
	 */
	public  void setName(String pName)
	{
		if(isAutoCalc()){
			String label = NameUtil.getLabelFromName(pName);
			if(label != null){
				this.setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}
	
	public  String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}
	
	/**
	 * Second step of the cascade: with autoCalc on, the same text goes to setRootLabel, which
	 * copies it to the root plural label. One setName call can therefore update four properties.
	 */
	public  void setLabel(String pLabel)
	{
		
		if(isAutoCalc()){
			// Automatically set the RootLabel if autocalc is on
			this.setRootLabel(pLabel);
		}
		
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}
	
	public  String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}
	
	public  void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
	
	public  FormTabDisplay getDisplayRootNodeAs()
	{
		FormTabDisplay retValue = (FormTabDisplay) mObjectMgr.getPropVal(this, "DisplayRootNodeAs");
		return retValue;
	}
	
	public  void setDisplayRootNodeAs(FormTabDisplay pDisplayRootNodeAs)
	{
		mObjectMgr.setPropVal(this, "DisplayRootNodeAs", pDisplayRootNodeAs);
	}
	
	/**
	 * Unboxes the stored Boolean, so the property must hold a value; the main constructor seeds
	 * this one and the other two boolean properties.
	 */
	public  boolean isEnableHierarchyView()
	{
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "EnableHierarchyView");
		return retValue;
	}
	
	public  void setEnableHierarchyView(boolean pEnableHierarchyView)
	{
		mObjectMgr.setPropVal(this, "EnableHierarchyView", pEnableHierarchyView);
	}
	
	public  String getFilter()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	}
	
	public  void setFilter(String pFilter)
	{
		mObjectMgr.setPropVal(this, "Filter", pFilter);
	}
	
	public  String getIconUrl()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "IconUrl");
		return retValue;
	}
	
	public  void setIconUrl(String pIconUrl)
	{
		mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
	}
	
	public  String getRequiredRoleName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "RequiredRoleName");
		return retValue;
	}
	
	public  void setRequiredRoleName(String pRequiredRoleName)
	{
		mObjectMgr.setPropVal(this, "RequiredRoleName", pRequiredRoleName);
	}
	
	public  String getRootDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "RootDescription");
		return retValue;
	}
	
	public  void setRootDescription(String pRootDescription)
	{
		mObjectMgr.setPropVal(this, "RootDescription", pRootDescription);
	}
	
	public  String getRootLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "RootLabel");
		return retValue;
	}
	
	/**
	 * Final cascading step: the root plural label follows the root label when autoCalc is on;
	 * setRootPluralLabel cascades no further.
	 */
	public  void setRootLabel(String pRootLabel)
	{
		
		if(isAutoCalc()){
			this.setRootPluralLabel(pRootLabel);
		}
		
		mObjectMgr.setPropVal(this, "RootLabel", pRootLabel);
	}
	
	public  String getRootPluralLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "RootPluralLabel");
		return retValue;
	}
	
	public  void setRootPluralLabel(String pRootPluralLabel)
	{
		mObjectMgr.setPropVal(this, "RootPluralLabel", pRootPluralLabel);
	}
	
	public  boolean isUseHierarchyOnOpen()
	{
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UseHierarchyOnOpen");
		return retValue;
	}
	
	public  void setUseHierarchyOnOpen(boolean pUseHierarchyOnOpen)
	{
		mObjectMgr.setPropVal(this, "UseHierarchyOnOpen", pUseHierarchyOnOpen);
	}
	
	public  boolean isVisible()
	{
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Visible");
		return retValue;
	}
	
	public  void setVisible(boolean pVisible)
	{
		mObjectMgr.setPropVal(this, "Visible", pVisible);
	}
	
				
	
	public  Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsBusinessObjectViews", this);
		return retValue;
	}
	
	public  BOViewEntity addBOViewEntity()
	{
		BOViewEntity child = new BOViewEntity(mObjectMgr, this); 
		return child;
	}
	
	/**
	 * Removes only a node owned by this view; null, or a node of another view, is ignored without
	 * error.
	 */
	public  void removeBOViewEntity(BOViewEntity child)
	{
		if(null!= child && child.getBusinessObjectView() == this){
			mObjectMgr.removeObject(child);
		}
	}	
	
	public  Collection<BOViewEntity> getBOViewEntities()
	{
		Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BusinessObjectViewOwnsBOViewEntities", this);
		return retList;
	}
			
				
	
			
	public  Collection<BrowseBusinessViewAction> getBrowseBusinessViewActions()
	{
		Collection<BrowseBusinessViewAction> retList = mObjectMgr.getReferencingObjects("BrowseBusinessViewActionReferencesBusinessObjectView", this);
		return retList;
	}
			
				
	
			
	public  Collection<DETaskBOView> getUsedInDataEntryTasks()
	{
		Collection<DETaskBOView> retList = mObjectMgr.getReferencingObjects("DETaskBOViewReferencesBOView", this);
		return retList;
	}
			
				
	
			
	public  Collection<DataEntryWorkflowBOView> getUsedInDataEntryWorkflows()
	{
		Collection<DataEntryWorkflowBOView> retList = mObjectMgr.getReferencingObjects("DataEntryWorkflowBOViewReferencesBOView", this);
		return retList;
	}
			
				
	
			
	public  Collection<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations()
	{
		Collection<EmbeddedCollectionNavigation> retList = mObjectMgr.getReferencingObjects("EmbeddedCollectionNavigationReferencesBusinessObjectView", this);
		return retList;
	}
			
				
	
			
	public  Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs()
	{
		Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeNavigationConfigReferencesBusinessObjectView", this);
		return retList;
	}
			
				
	
					
	public BOViewEntity getRootBOViewEntity()
	{	
		BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BusinessObjectViewReferencesRootBOViewEntity", this);
	    return retValue;
 	}

	/**
	 * With autoCalc on and a root whose entity is set, setLabel first pushes the entity label
	 * through label, root label and root plural label. setRootPluralLabel then overwrites the
	 * plural, so swapping the two calls would leave the singular in the plural slot. Entity
	 * "Customer"/"Customers" gives RootLabel "Customer" and RootPluralLabel "Customers". The
	 * reference is set either way.
	 */
	public void setRootBOViewEntity(BOViewEntity toObject)
	{
		if (this.isAutoCalc() && toObject!=null && toObject.getEntity()!=null){
			// Autocomputed Label/Root Label from entity
			this.setLabel(toObject.getEntity().getLabel());
			this.setRootPluralLabel(toObject.getEntity().getPluralLabel());
		}
		mObjectMgr.setReference(this, "BusinessObjectViewReferencesRootBOViewEntity", toObject);
		
 	}
  
	public Collection<BOViewEntity> getRootBOViewEntityCandidates()
	{
		Collection<BOViewEntity> retList = mObjectMgr.getCandidateObjects("BusinessObjectViewReferencesRootBOViewEntity", this);
		return retList;
	}
			
	
	@Override
	@ComputedProperty(dependencies = "name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		retval = retval == null?"<UNKNOWN_NAME>":retval;
		return retval;
	}
	
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner()
	{
		return (IDomainSubject) mObjectMgr
				.getReferencedObject("EntityOwnsBusinessObjectViews", this);
	}
			
	/**
	 * Holds every persisted property and reference of this view; all accessors read and write
	 * through it.
	 */
	protected ObjMgr mObjectMgr;

/**
 * A plain field, not stored in the object manager; it defaults to false, so the label cascades
 * stay off until setAutoCalc(true).
 */
private boolean autoCalc;
	
	
	public void setAutoCalc(boolean pAutoCalc)
	{
		this.autoCalc = pAutoCalc;
	}
	
	public boolean isAutoCalc()
	{
		return autoCalc;
	}

/**
 * Returns the first owned node whose entity name equals entityName, or null if none matches;
 * entityName must not be null because equals is called on it.
 */
public BOViewEntity findBOViewEntity(String entityName) {
		return Iterables.tryFind(getBOViewEntities(), bovEntity -> entityName.equals(bovEntity.getEntity().getName())).orNull();
	}
	
	/**
	 * Get a set of all entities involved inside this business object view.
	 * @param includeUnreachables Should unreachable BO View entities be included.
	 * @return A set of entities.
	 */
	public Set<? extends Entity> getInvolvedEntities(boolean includeUnreachables) {
		// The set collapses duplicates, so two nodes pointing at the same entity add it only once.
		Set<Entity> entities = new HashSet<>();
		Collection<BOViewEntity> boEntities;
		if (includeUnreachables) {
			boEntities = getBOViewEntities();
		} else {
			boEntities = getReachableBOViewEntities();
		}
		for (BOViewEntity boEntity : boEntities) {
			entities.add(boEntity.getEntity());
		}
		return entities;
	}
	
	/**
	 * Starts the walk at the root; with no root set, the result is empty.
	 */
	public Set<BOViewEntity> getReachableBOViewEntities() {
		Set<BOViewEntity> reachable = new HashSet<BOViewEntity>();
		computeReachableBOViewEntities(getRootBOViewEntity(), reachable);
		return reachable;
	}
	
	/**
	 * Takes all owned nodes and removes the reachable ones. For example, a root A linked to B, B
	 * linked back to A, and an unlinked C gives {C}.
	 */
	public Set<BOViewEntity> getUnreachableBOViewEntities() {
		final HashSet<BOViewEntity> unreachable = new HashSet<BOViewEntity>(getBOViewEntities());
		unreachable.removeAll(getReachableBOViewEntities());
		return unreachable;
	}

	public boolean hasUnreachableBOViewEntities() {
		return !getUnreachableBOViewEntities().isEmpty();
	}

	/**
	 * Iterates a set built before any removal, so deleting nodes does not change the loop; each
	 * removal still goes through the ownership check in removeBOViewEntity.
	 */
	public void removeUnreachableBOViewEntities() {
		for (BOViewEntity boEntity : getUnreachableBOViewEntities()) {
			removeBOViewEntity(boEntity);
		}
	}

	/**
	 * Depth-first recursion; the visited check ends cycles such as A to B to A, and null
	 * transition targets are skipped.
	 */
	private void computeReachableBOViewEntities(BOViewEntity pBOEntity, Set<BOViewEntity> pAlreadyReached) {
		
		
		// Root is null or already reached
		if(null == pBOEntity || pAlreadyReached.contains(pBOEntity)){
			return;
		}
		
		// Save this node as being reached.
		pAlreadyReached.add(pBOEntity);
		
		// Cascade on outgoing transitions
		for(BOViewTransition tr : pBOEntity.getTransitions()){
			computeReachableBOViewEntities(tr.getTargetBOViewEntity(), pAlreadyReached);
		}
	}
		
	/**
	 * Creates the node with this view as its owner, then sets its entity, then its name.
	 */
	public BOViewEntity addEntity(String pName, Entity pEntity) {
		BOViewEntity boEntity = addBOViewEntity();
		boEntity.setEntity(pEntity) ;
		
		boEntity.setName(pName);
		return boEntity;

	}
	
	/**
	 * Get the list of nodes, sorted by name.
	 * @return The node list, sorted by name
	 */
	public List<BOViewEntity> getSortedBOViewEntities() {
		final List<BOViewEntity> res = Lists.newArrayList(getBOViewEntities());
		// Sorts a copy, leaving the owned collection untouched; the comparison is case-sensitive
		// and needs every name to be non-null, so "beta","Alpha" becomes "Alpha","beta".
		res.sort((o1,o2) -> o1.getName().compareTo(o2.getName()));
		return res;
	}
	
	/**
	 * Create and returns default browse action for the business object view.<br/>
	 * The created action is added in the root folder of the given application.
	 * @param application Application where the browse action will be created.
	 * @return Browse Action created.
	 */
	public BrowseBusinessViewAction addDefaultBrowseAction(Application application) {
		// The next position is taken from the root folder before the action is created. The action
		// name is the view name plus "Action", so "Customers" becomes "CustomersAction".
		Integer nextPosition = application.getRootFolderAction().computeNextPositionInThisFolder();
		BrowseBusinessViewAction browseAction = application.addBrowseBusinessViewAction();
		
		browseAction.setName(getName()+"Action");
		browseAction.setBusinessObjectView(this);
		browseAction.setParentFolder(application.getRootFolderAction());
		browseAction.setPosInFolder(nextPosition);
		return browseAction;
	}	
}
