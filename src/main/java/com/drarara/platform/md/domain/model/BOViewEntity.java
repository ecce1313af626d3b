package com.drarara.platform.md.domain.model;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.backend.field.registry.ComponentName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Configuration of how each entity should be displayed in a business object
 * view
 */
public class BOViewEntity implements IDomainSubject {

	/**
	 * The object manager
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * The protected constructor with the provided Object manager
	 * 
	 */
	protected BOViewEntity(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// This constructor neither registers the object nor sets defaults. The boolean only gives
		// it a signature distinct from the other constructor.
		this.mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for BOViewEntity
	 * 
	 */
	BOViewEntity(ObjMgr pObjectMgr, BusinessObjectView pBusinessObjectView) {
		// The object is registered before any property or reference is written to it. The defaults
		// set here keep the boolean getters, which unbox their values, from reading null on
		// objects built this way.
		this.mObjectMgr = pObjectMgr;
		// Create object
		mObjectMgr.registerObject(this);
		// Initialize property 'DisplayRecordCount': Default value
		mObjectMgr.setPropVal(this, "DisplayRecordCount", DisplayRecordCount.ALWAYS);
		// Initialize property 'EnableUserDefinedSort': Default value
		mObjectMgr.setPropVal(this, "EnableUserDefinedSort", true);
		// Initialize property 'GridAllowed': Default value
		mObjectMgr.setPropVal(this, "GridAllowed", true);
		// Initialize property 'ListAllowed': Default value
		mObjectMgr.setPropVal(this, "ListAllowed", true);
		// Initialize property 'OutlineVisible': Default value
		mObjectMgr.setPropVal(this, "OutlineVisible", false);
		// Initialize property 'OverrideDefaultSort': Default value
		mObjectMgr.setPropVal(this, "OverrideDefaultSort", false);
		// Initialize property 'TableAllowed': Default value
		mObjectMgr.setPropVal(this, "TableAllowed", true);
		// Initialize reference 'BusinessObjectViewOwnsBOViewEntities':
		// composition relationship
		mObjectMgr.setReference(this, "BusinessObjectViewOwnsBOViewEntities", pBusinessObjectView);
	}

	/**
	 * Returns property 'InternalID'
	 * 
	 * @return UUID
	 */
	public UUID getInternalID() {
		UUID retValue = ((UUID) mObjectMgr.getPropVal(this, "InternalID"));
		return retValue;
	}

	/**
	 * Returns property 'InternalBranchID'
	 * 
	 * @return Long
	 */
	public Long getInternalBranchID() {
		Long retValue = ((Long) mObjectMgr.getPropVal(this, "InternalBranchID"));
		return retValue;
	}

	/**
	 * Returns property 'InternalEditionID'
	 * 
	 * @return Long
	 */
	public Long getInternalEditionID() {
		Long retValue = ((Long) mObjectMgr.getPropVal(this, "InternalEditionID"));
		return retValue;
	}

	/**
	 * Returns property 'InternalRevisionID'
	 * 
	 * @return Long
	 */
	public Long getInternalRevisionID() {
		Long retValue = ((Long) mObjectMgr.getPropVal(this, "InternalRevisionID"));
		return retValue;
	}

	/**
	 * Returns property 'InternalCreationDate'
	 * 
	 * @return Date
	 */
	public Date getInternalCreationDate() {
		Date retValue = ((Date) mObjectMgr.getPropVal(this, "InternalCreationDate"));
		return retValue;
	}

	/**
	 * Returns property 'InternalUpdateDate'
	 * 
	 * @return Date
	 */
	public Date getInternalUpdateDate() {
		Date retValue = ((Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"));
		return retValue;
	}

	/**
	 * Returns property 'InternalCreationUser'
	 * 
	 * @return String
	 */
	public String getInternalCreationUser() {
		String retValue = ((String) mObjectMgr.getPropVal(this, "InternalCreationUser"));
		return retValue;
	}

	/**
	 * Returns property 'InternalUpdateUser'
	 * 
	 * @return String
	 */
	public String getInternalUpdateUser() {
		String retValue = ((String) mObjectMgr.getPropVal(this, "InternalUpdateUser"));
		return retValue;
	}

	/**
	 * Returns property 'Name' Logical of this object that can be as an ID.
	 * 
	 * @return String
	 */
	public String getName() {
		String retValue = ((String) mObjectMgr.getPropVal(this, "Name"));
		return retValue;
	}

	/**
	 * Sets property 'Name'
	 * 
	 * @param pName
	 *            the value to set
	 *            <ul>
	 *            <li>Name of this object that can be as an ID.</li>
	 *            </ul>
	 */
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * Returns property 'DisplayRecordCount' If equals to {DisplayRecordCount.ALWAYS}, the number of records in the table will be displayed in the section title.
	 * 
	 * @return DisplayRecordCount
	 */
	public DisplayRecordCount getDisplayRecordCount() {
		DisplayRecordCount retValue = ((DisplayRecordCount) mObjectMgr.getPropVal(this, "DisplayRecordCount"));
		return retValue;
	}

	/**
	 * Sets property 'DisplayRecordCount'
	 * 
	 * @param pDisplayRecordCount
	 *            the value to set
	 *            <ul>
	 *            <li>If enabled, the number of records in the table will be displayed in the section title.</li>
	 *            </ul>
	 */
	public void setDisplayRecordCount(DisplayRecordCount pDisplayRecordCount) {
		mObjectMgr.setPropVal(this, "DisplayRecordCount", pDisplayRecordCount);
	}

	/**
	 * Returns property 'EnableUserDefinedSort' If set to Yes, the user can change the default sort order.
	 * 
	 * @return boolean
	 */
	public boolean isEnableUserDefinedSort() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "EnableUserDefinedSort")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'EnableUserDefinedSort'
	 * 
	 * @param pEnableUserDefinedSort
	 *            the value to set
	 *            <ul>
	 *            <li>If enabled, the user can change the displayed sort order.</li>
	 *            <li>Default is true.</li>
	 *            </ul>
	 */
	public void setEnableUserDefinedSort(boolean pEnableUserDefinedSort) {
		mObjectMgr.setPropVal(this, "EnableUserDefinedSort", pEnableUserDefinedSort);
	}

	/**
	 * Returns property 'GridAllowed' Designates that collection display as grid is allowed at runtime.
	 * 
	 * @return boolean
	 */
	public boolean isGridAllowed() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "GridAllowed")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'GridAllowed'
	 * 
	 * @param pGridAllowed
	 *            the value to set
	 *            <ul>
	 *            <li>Designates that collection display as grid is allowed at runtime.</li>
	 *            <li>Default is true.</li>
	 *            </ul>
	 */
	public void setGridAllowed(boolean pGridAllowed) {
		mObjectMgr.setPropVal(this, "GridAllowed", pGridAllowed);
	}

	/**
	 * Returns property 'ListAllowed' Designates that collection display as list is allowed at runtime.
	 * 
	 * @return boolean
	 */
	public boolean isListAllowed() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "ListAllowed")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'ListAllowed'
	 * 
	 * @param pListAllowed
	 *            the value to set
	 *            <ul>
	 *            <li>Designates that collection display as list is allowed at runtime.</li>
	 *            <li>Default is true.</li>
	 *            </ul>
	 */
	public void setListAllowed(boolean pListAllowed) {
		mObjectMgr.setPropVal(this, "ListAllowed", pListAllowed);
	}

	/**
	 * Returns property 'OutlineVisible' If set to Yes, the outline is visible.
	 * 
	 * @return boolean
	 */
	public boolean isOutlineVisible() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "OutlineVisible")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'OutlineVisible'
	 * 
	 * @param pOutlineVisible
	 *            the value to set
	 */
	public void setOutlineVisible(boolean pOutlineVisible) {
		mObjectMgr.setPropVal(this, "OutlineVisible", pOutlineVisible);
	}

	/**
	 * Returns property 'OverrideDefaultSort' If set to Yes, the default sort order defined in the collection is overridden.
	 * 
	 * @return boolean
	 */
	public boolean isOverrideDefaultSort() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "OverrideDefaultSort")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'OverrideDefaultSort'
	 * 
	 * @param pOverrideDefaultSort
	 *            the value to set
	 *            <ul>
	 *            <li>If enabled, the default sort order defined in the collection is overridden.</li>
	 *            <li>Default is false.</li>
	 *            </ul>
	 */
	public void setOverrideDefaultSort(boolean pOverrideDefaultSort) {
		mObjectMgr.setPropVal(this, "OverrideDefaultSort", pOverrideDefaultSort);
	}

	/**
	 * Returns property 'SortExpression'
	 * 
	 * @return String
	 */
	public String getSortExpression() {
		String retValue = ((String) mObjectMgr.getPropVal(this, "SortExpression"));
		return retValue;
	}

	/**
	 * Sets property 'SortExpression'
	 * 
	 * @param pSortExpression
	 *            the value to set
	 *            <ul>
	 *            <li>SemQL Expression which defines the reference order for the node.</li>
	 *            <li>E.g. Name,Price DESC,UpdateDate ASC</li>
	 *            </ul>
	 */
	public void setSortExpression(String pSortExpression) {
		mObjectMgr.setPropVal(this, "SortExpression", pSortExpression);
	}

	/**
	 * Returns property 'TableAllowed' Designates the table is allowed at runtime.
	 * 
	 * @return boolean
	 */
	public boolean isTableAllowed() {
		boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "TableAllowed")).booleanValue();
		return retValue;
	}

	/**
	 * Sets property 'TableAllowed'
	 * 
	 * @param pTableAllowed
	 *            the value to set
	 *            <ul>
	 *            <li>Designates that the collection display as table is allowed at runtime.</li>
	 *            <li>Default is true.</li>
	 *            </ul>
	 */
	public void setTableAllowed(boolean pTableAllowed) {
		mObjectMgr.setPropVal(this, "TableAllowed", pTableAllowed);
	}

	/**
	 * Returns reference 'BusinessObjectViewOwnsBOViewEntities'
	 * 
	 * @return BusinessObjectView
	 */
	public BusinessObjectView getBusinessObjectView() {
		BusinessObjectView retValue = ((BusinessObjectView) mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewEntities", this));
		return retValue;
	}

	/**
	 * Adds and returns a BOViewTransition to reference 'BOViewEntityOwnsTransitions'
	 * 
	 * @return BOViewTransition
	 */
	public BOViewTransition addBOViewTransition() {
		// The position is taken before the child is created. The new transition is appended after
		// the current highest position.
		Integer np = nextPos();
		BOViewTransition child = new BOViewTransition(this.mObjectMgr, this);
		child.setPosInParent(np);
		return child;
	}

	/**
	 * Removes a BOViewTransition from reference 'BOViewEntityOwnsTransitions' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeBOViewTransition(BOViewTransition child) {
		// The identity check on the parent means a transition owned by another entity is ignored.
		if (child != null && child.getParentBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns reference 'BOViewEntityOwnsTransitions'
	 * 
	 * @return Collection<BOViewTransition>
	 */
	public Collection<BOViewTransition> getTransitions() {
		Collection<BOViewTransition> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsTransitions", this);
		return retList;
	}

	/**
	 * Adds and returns a BusinessEntityBuiltInFilter to reference 'BOViewEntityOwnsBusinessEntityBuiltInFilters'
	 * 
	 * @return BusinessEntityBuiltInFilter
	 */
	public BusinessEntityBuiltInFilter addBusinessEntityBuiltInFilter() {
		BusinessEntityBuiltInFilter child = new BusinessEntityBuiltInFilter(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Removes a BusinessEntityBuiltInFilter from reference 'BOViewEntityOwnsBusinessEntityBuiltInFilters' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeBusinessEntityBuiltInFilter(BusinessEntityBuiltInFilter child) {
		// The identity check on the owner means a filter owned by another entity is ignored.
		if (child != null && child.getBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns reference 'BOViewEntityOwnsBusinessEntityBuiltInFilters'
	 * 
	 * @return Collection<BusinessEntityBuiltInFilter>
	 */
	public Collection<BusinessEntityBuiltInFilter> getBusinessEntityBuiltInFilters() {
		Collection<BusinessEntityBuiltInFilter> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsBusinessEntityBuiltInFilters", this);
		return retList;
	}

	/**
	 * Adds and returns a BusinessEntitySearchTypeConfig to reference 'BOViewEntityOwnsBusinessEntitySearchConfigs'
	 * 
	 * @return BusinessEntitySearchTypeConfig
	 */
	public BusinessEntitySearchTypeConfig addBusinessEntitySearchTypeConfig() {
		BusinessEntitySearchTypeConfig child = new BusinessEntitySearchTypeConfig(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Removes a BusinessEntitySearchTypeConfig from reference 'BOViewEntityOwnsBusinessEntitySearchConfigs' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeBusinessEntitySearchTypeConfig(BusinessEntitySearchTypeConfig child) {
		// A config owned by another entity is not removed, though the renumbering below still
		// runs.
		if (child != null && child.getBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}
		// relocate positions of remaining children.
		List<BusinessEntitySearchTypeConfig> configs = getByPositionSearchTypeConfigs();
		for (int i = 0; i < configs.size(); i++) {
			configs.get(i).setPosInParent(i);
		}
	}

	/**
	 * Returns reference 'BOViewEntityOwnsBusinessEntitySearchConfigs'
	 * 
	 * @return Collection<BusinessEntitySearchTypeConfig>
	 */
	public Collection<BusinessEntitySearchTypeConfig> getBusinessEntitySearchConfigs() {
		Collection<BusinessEntitySearchTypeConfig> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsBusinessEntitySearchConfigs", this);
		return retList;
	}

	/**
	 * Adds and returns a EmbeddedCollectionNavigation to reference 'BOViewEntityOwnsEmbeddedCollectionNavigations'
	 * 
	 * @return EmbeddedCollectionNavigation
	 */
	public EmbeddedCollectionNavigation addEmbeddedCollectionNavigation() {
		EmbeddedCollectionNavigation child = new EmbeddedCollectionNavigation(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Removes a EmbeddedCollectionNavigation from reference 'BOViewEntityOwnsEmbeddedCollectionNavigations' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeEmbeddedCollectionNavigation(EmbeddedCollectionNavigation child) {
		if (child != null && child.getBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns reference 'BOViewEntityOwnsEmbeddedCollectionNavigations'
	 * 
	 * @return Collection<EmbeddedCollectionNavigation>
	 */
	public Collection<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations() {
		Collection<EmbeddedCollectionNavigation> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsEmbeddedCollectionNavigations", this);
		return retList;
	}

	/**
	 * Adds and returns a ReferenceAttributeEditionConfig to reference 'BOViewEntityOwnsReferenceAttributeEditionConfigs'
	 * 
	 * @return ReferenceAttributeEditionConfig
	 */
	public ReferenceAttributeEditionConfig addReferenceAttributeEditionConfig() {
		ReferenceAttributeEditionConfig child = new ReferenceAttributeEditionConfig(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Removes a ReferenceAttributeEditionConfig from reference 'BOViewEntityOwnsReferenceAttributeEditionConfigs' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeReferenceAttributeEditionConfig(ReferenceAttributeEditionConfig child) {
		if (child != null && child.getBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns reference 'BOViewEntityOwnsReferenceAttributeEditionConfigs'
	 * 
	 * @return Collection<ReferenceAttributeEditionConfig>
	 */
	public Collection<ReferenceAttributeEditionConfig> getReferenceAttributeEditionConfigs() {
		Collection<ReferenceAttributeEditionConfig> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
		return retList;
	}

	/**
	 * Adds and returns a ReferenceAttributeNavigationConfig to reference 'BOViewEntityOwnsReferenceAttributeNavigationConfigs'
	 * 
	 * @return ReferenceAttributeNavigationConfig
	 */
	public ReferenceAttributeNavigationConfig addReferenceAttributeNavigationConfig() {
		ReferenceAttributeNavigationConfig child = new ReferenceAttributeNavigationConfig(this.mObjectMgr, this);
		return child;
	}

	/**
	 * Removes a ReferenceAttributeNavigationConfig from reference 'BOViewEntityOwnsReferenceAttributeNavigationConfigs' Only does the remove if part of this object.
	 * 
	 * @param child
	 *            the target to remove. If null, nothing is done.
	 */
	public void removeReferenceAttributeNavigationConfig(ReferenceAttributeNavigationConfig child) {
		if (child != null && child.getBOViewEntity() == this) {
			this.mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns reference 'BOViewEntityOwnsReferenceAttributeNavigationConfigs'
	 * 
	 * @return Collection<ReferenceAttributeNavigationConfig>
	 */
	public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs() {
		Collection<ReferenceAttributeNavigationConfig> retList = this.mObjectMgr.getReferencingObjects("BOViewEntityOwnsReferenceAttributeNavigationConfigs", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewTransitionReferencesTargetBOViewEntity'
	 * 
	 * @return Collection<BOViewTransition>
	 */
	public Collection<BOViewTransition> getTargetInBOViewTransitions() {
		Collection<BOViewTransition> retList = this.mObjectMgr.getReferencingObjects("BOViewTransitionReferencesTargetBOViewEntity", this);
		return retList;
	}

	/**
	 * Returns reference 'BusinessObjectViewReferencesRootBOViewEntity'
	 * 
	 * @return Collection<BusinessObjectView>
	 */
	public Collection<BusinessObjectView> getRootInBusinessObjectViews() {
		Collection<BusinessObjectView> retList = this.mObjectMgr.getReferencingObjects("BusinessObjectViewReferencesRootBOViewEntity", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesCollection'
	 * 
	 * @return CollectionView
	 */
	public CollectionView getCollection() {
		CollectionView retValue = ((CollectionView) mObjectMgr.getReferencedObject("BOViewEntityReferencesCollection", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesCollection'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setCollection(CollectionView toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesCollection", toObject);
	}

	/**
	 * Returns reference 'BOViewEntityReferencesCollection' candidates
	 * 
	 * @return Collection<CollectionView>
	 */
	public Collection<CollectionView> getCollectionCandidates() {
		Collection<CollectionView> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesCollection", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesEntity'
	 * 
	 * @return Entity
	 */
	public Entity getEntity() {
		Entity retValue = ((Entity) mObjectMgr.getReferencedObject("BOViewEntityReferencesEntity", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesEntity'
	 * 
	 * @param toObject
	 *            the target to set. If null, all search type configurations are removed.
	 */
	public void setEntity(Entity toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesEntity", toObject);

		// A null entity clears every search type config. The form, collection and view references
		// are left as they were.
		if (toObject == null) {
			// Iterates over a copy because each removal changes the referencing collection and
			// renumbers the remaining configs.
			Set<BusinessEntitySearchTypeConfig> currentSearchTypeConfig = new HashSet<BusinessEntitySearchTypeConfig>(getBusinessEntitySearchConfigs());
			for (BusinessEntitySearchTypeConfig config : currentSearchTypeConfig) {
				removeBusinessEntitySearchTypeConfig(config);
			}
		} else {
			// The entity reference is written first because synchronizeSearchTypeConfig reads it.
			// setDataEntryFormView resyncs the edition configs, and setForm resyncs the navigation
			// and embedded-collection configs.
			setDataEntryFormView(toObject.getDefaultFormView());
			setCollection(toObject.getDefaultCollection());
			setForm(toObject.getDefaultForm());
			synchronizeSearchTypeConfig();
		}
	}

	/**
	 * Returns reference 'BOViewEntityReferencesEntity' candidates
	 * 
	 * @return Collection<Entity>
	 */
	public Collection<Entity> getEntityCandidates() {
		Collection<Entity> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesEntity", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesForm'
	 * 
	 * @return Form
	 */
	public Form getForm() {
		Form retValue = ((Form) mObjectMgr.getReferencedObject("BOViewEntityReferencesForm", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesForm'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setForm(Form toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesForm", toObject);
		// Both navigation config sets depend on the form, so they are rebuilt on every assignment,
		// including null, which empties them.
		synchronizeReferencesNavigationConfig();
		synchronizeEmbeddedCollectionNavigationConfig();
	}

	/**
	 * Returns reference 'BOViewEntityReferencesForm' candidates
	 * 
	 * @return Collection<Form>
	 */
	public Collection<Form> getFormCandidates() {
		Collection<Form> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesForm", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesActionSet'
	 * 
	 * @return ActionSet
	 */
	public ActionSet getActionSet() {
		ActionSet retValue = ((ActionSet) mObjectMgr.getReferencedObject("BOViewEntityReferencesActionSet", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesActionSet'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setActionSet(ActionSet toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesActionSet", toObject);
	}

	/**
	 * Returns reference 'BOViewEntityReferencesActionSet' candidates
	 * 
	 * @return Collection<ActionSet>
	 */
	public Collection<ActionSet> getActionSetCandidates() {
		Collection<ActionSet> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesActionSet", this);
		retList = FluentIterable.from(retList) //
				.filter(ActionSet.class) //
				.filter(actionSet -> actionSet.getEntity().equals(getCollection().getEntity())) //
				.toList();

		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesDataEntryFormView'
	 * 
	 * @return FormView
	 */
	public FormView getDataEntryFormView() {
		FormView retValue = ((FormView) mObjectMgr.getReferencedObject("BOViewEntityReferencesDataEntryFormView", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesDataEntryFormView'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setDataEntryFormView(FormView toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesDataEntryFormView", toObject);
		// Edition configs depend on the data entry form view and are rebuilt on every assignment.
		synchronizeReferencesEditingConfig();
	}

	/**
	 * Returns reference 'BOViewEntityReferencesDataEntryFormView' candidates
	 * 
	 * @return Collection<FormView>
	 */
	public Collection<FormView> getDataEntryFormViewCandidates() {
		Collection<FormView> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesDataEntryFormView", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesDisplayCard'
	 * 
	 * @return DisplayCard
	 */
	public DisplayCard getDisplayCard() {
		DisplayCard retValue = ((DisplayCard) mObjectMgr.getReferencedObject("BOViewEntityReferencesDisplayCard", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesDisplayCard'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setDisplayCard(DisplayCard toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesDisplayCard", toObject);
	}

	/**
	 * Returns reference 'BOViewEntityReferencesDisplayCard' candidates
	 * 
	 * @return Collection<DisplayCard>
	 */
	public Collection<DisplayCard> getDisplayCardCandidates() {
		Collection<DisplayCard> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesDisplayCard", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesFormView'
	 * 
	 * @return FormView
	 */
	public FormView getFormView() {
		FormView retValue = ((FormView) mObjectMgr.getReferencedObject("BOViewEntityReferencesFormView", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesFormView'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setFormView(FormView toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesFormView", toObject);
		// Edition configs follow the data entry form view when one is set, so changing this view
		// resyncs them only when that reference is null.
		if (getDataEntryFormView() == null) {
			synchronizeReferencesEditingConfig();
		}
	}

	/**
	 * Returns reference 'BOViewEntityReferencesFormView' candidates
	 * 
	 * @return Collection<FormView>
	 */
	public Collection<FormView> getFormViewCandidates() {
		Collection<FormView> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesFormView", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesRecordNodeDisplayCard'
	 * 
	 * @return DisplayCard
	 */
	public DisplayCard getRecordNodeDisplayCard() {
		DisplayCard retValue = ((DisplayCard) mObjectMgr.getReferencedObject("BOViewEntityReferencesRecordNodeDisplayCard", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesRecordNodeDisplayCard'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setRecordNodeDisplayCard(DisplayCard toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesRecordNodeDisplayCard", toObject);
	}

	/**
	 * Returns reference 'BOViewEntityReferencesRecordNodeDisplayCard' candidates
	 * 
	 * @return Collection<DisplayCard>
	 */
	public Collection<DisplayCard> getRecordNodeDisplayCardCandidates() {
		Collection<DisplayCard> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesRecordNodeDisplayCard", this);
		return retList;
	}

	/**
	 * Returns reference 'BOViewEntityReferencesTableView'
	 * 
	 * @return TableView
	 */
	public TableView getTableView() {
		TableView retValue = ((TableView) mObjectMgr.getReferencedObject("BOViewEntityReferencesTableView", this));
		return retValue;
	}

	/**
	 * Sets reference 'BOViewEntityReferencesTableView'
	 * 
	 * @param toObject
	 *            the target to set.
	 */
	public void setTableView(TableView toObject) {
		mObjectMgr.setReference(this, "BOViewEntityReferencesTableView", toObject);
	}

	/**
	 * Returns reference 'BOViewEntityReferencesTableView' candidates
	 * 
	 * @return Collection<TableView>
	 */
	public Collection<TableView> getTableViewCandidates() {
		Collection<TableView> retList = this.mObjectMgr.getCandidateObjects("BOViewEntityReferencesTableView", this);
		return retList;
	}

	/**
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		// Falls back to a fixed placeholder, so the display name and toString never return null.
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	/**
	 * Returns the ID value for this session. The ID is valid during a session.
	 * 
	 * <p>
	 * Avoid using this method unless you know what you do.
	 * </p>
	 * 
	 * @return the ID value or null if not yet set.
	 */
	public IDValue getIDValue() {
		return this.mObjectMgr.getIDValue(this);
	}

	/**
	 * Returns the display name.
	 */
	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return this.mObjectMgr.getRealmID();
	}

	/**
	 * @return the owner of this object or null if it's a root object.
	 */
	@Override
	public IDomainSubject getOwner() {
		// Reads the same composition reference as getBusinessObjectView. It is null only when no
		// owner has been set.
		return (IDomainSubject) this.mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewEntities", this);
	}

	public void setFormByName(String pFormViewName) {
		// The same name is used to look up both the form view and the form on the entity, so an
		// entity must be set. The form view is set first, and setForm then resyncs the navigation
		// and embedded-collection configs.
		this.setFormView(getEntity().getFormView(pFormViewName));
		this.setForm(getEntity().getForm(pFormViewName));

	}

	public void setCollectionByName(String pTableViewName) {
		// The same name is used to look up both the table view and the collection on the entity,
		// so an entity must be set.
		this.setTableView(getEntity().getTableView(pTableViewName));
		this.setCollection(getEntity().getCollection(pTableViewName));
	}

	public void synchronizeReferencesNavigationConfig() {

		// Old configs are keyed by form field. A field still present on the form is taken out of
		// the map and kept with its settings, and whatever remains in the map is deleted as
		// obsolete. A config without a field is deleted at once.
		Map<FormField, ReferenceAttributeNavigationConfig> oldConfigs = new HashMap<FormField, ReferenceAttributeNavigationConfig>();
		// Iterates over a copy so that removals do not alter the collection during the loop.
		for (ReferenceAttributeNavigationConfig refConfig : new ArrayList<ReferenceAttributeNavigationConfig>(getReferenceAttributeNavigationConfigs())) {
			if (refConfig.getFormField() != null) {
				oldConfigs.put(refConfig.getFormField(), refConfig);
			} else {
				removeReferenceAttributeNavigationConfig(refConfig);
			}
		}

		// Create missing ReferenceAttributeNavigationConfig
		if (getForm() != null) {
			for (FormField formfield : getForm().getFormFields()) {
				if (ComponentName.referenceField().equals(formfield.getComponentName())) {
					if (oldConfigs.remove(formfield) == null) {
						ReferenceAttributeNavigationConfig ref = addReferenceAttributeNavigationConfig();
						// New reference navigation configs default to MODAL_FORM.
						ref.setNavigationMode(NavigationMode.MODAL_FORM);
						ref.setFormField(formfield);

					}
				}
			}
		}

		// Remove obsolete
		for (ReferenceAttributeNavigationConfig obsolete : oldConfigs.values()) {
			removeReferenceAttributeNavigationConfig(obsolete);
		}

	}

	public void synchronizeReferencesEditingConfig() {
		Map<FormAttribute, ReferenceAttributeEditionConfig> oldConfigs = new HashMap<FormAttribute, ReferenceAttributeEditionConfig>();
		// Iterates over a copy, because configs without a form attribute are removed during the
		// loop.
		for (ReferenceAttributeEditionConfig refConfig : new ArrayList<ReferenceAttributeEditionConfig>(getReferenceAttributeEditionConfigs())) {
			if (refConfig.getFormAttribute() != null) {
				oldConfigs.put(refConfig.getFormAttribute(), refConfig);
			} else {
				removeReferenceAttributeEditionConfig(refConfig);
			}
		}

		// The data entry form view takes precedence, and the plain form view is used only when
		// none is set.
		FormView deFormView = getDataEntryFormView() == null ? getFormView() : getDataEntryFormView();

		// Create missing ReferenceAttributeEditionConfig
		if (deFormView != null) {
			for (FormSection formSection : deFormView.getFormSections()) {
				for (FormAttribute attr : formSection.getAttributes()) {
					if (attr.getAttributeType() == DisplayAttributeType.REFERENCE) {
						// Attributes whose SemQL expression contains a dot get no edition config,
						// and any existing config for them is removed as obsolete.
						if (!attr.getSemQLExpression().contains(".")) {
							if (oldConfigs.remove(attr) == null) {
								ReferenceAttributeEditionConfig ref = addReferenceAttributeEditionConfig();
								ref.setFormAttribute(attr);
							}
						}
					}
				}
			}
		}

		// Remove old
		for (ReferenceAttributeEditionConfig obsoleteConfig : oldConfigs.values()) {
			removeReferenceAttributeEditionConfig(obsoleteConfig);
		}
	}

	public void synchronizeEmbeddedCollectionNavigationConfig() {
		Map<FormCollection, EmbeddedCollectionNavigation> oldConfigs = new HashMap<FormCollection, EmbeddedCollectionNavigation>();
		// Iterates over a copy, because configs without a form collection are removed during the
		// loop.
		for (EmbeddedCollectionNavigation config : new ArrayList<>(getEmbeddedCollectionNavigations())) {
			if (config.getFormCollection() != null) {
				oldConfigs.put(config.getFormCollection(), config);
			} else {
				removeEmbeddedCollectionNavigation(config);
			}
		}

		// Compute collection used in transition
		final Set<FormCollection> usedCollection = getUsedCollectionInTransition();

		Form form = getForm();
		if (form != null) {
			for (FormCollection formCol : form.getFormCollections()) {
				// A collection used by an EMBEDDED_COLLECTION transition gets no navigation
				// config. Because the short-circuit skips the map removal, any existing config for
				// it stays in oldConfigs and is deleted below.
				if (!usedCollection.contains(formCol) && oldConfigs.remove(formCol) == null) {
					EmbeddedCollectionNavigation nav = addEmbeddedCollectionNavigation();
					nav.setFormCollection(formCol);
					// New embedded-collection navigations start as NOT_NAVIGABLE. Existing ones
					// keep their settings.
					nav.setBrowsingTarget(NavigationMode.NOT_NAVIGABLE);
				}
			}
		}

		for (EmbeddedCollectionNavigation obsoleteConfig : oldConfigs.values()) {
			removeEmbeddedCollectionNavigation(obsoleteConfig);
		}

	}

	/**
	 * Only EMBEDDED_COLLECTION transitions that have a form collection count. Fully qualified
	 * transitions never block a navigation config.
	 */
	private Set<FormCollection> getUsedCollectionInTransition() {
		Set<FormCollection> col = new HashSet<>();
		for (BOViewTransition trans : getTransitions()) {
			if (TransitionType.EMBEDDED_COLLECTION.equals(trans.getTransitionType()) && trans.getFormCollection() != null) {
				col.add(trans.getFormCollection());
			}
		}
		return col;
	}

	/**
	 * Returns one past the highest position and ignores transitions without one. Positions 0,2,5
	 * give 6; no positions give 0.
	 */
	private Integer nextPos() {
		int max = -1;
		for (BOViewTransition trans : getTransitions()) {
			if (trans.getPosInParent() != null) {
				max = Math.max(trans.getPosInParent().intValue(), max);
			}
		}
		return Integer.valueOf(max + 1);
	}

	@ComputedProperty(dependencies = "transitions")
	public List<BOViewTransition> getSortedTransitions() {
		// Returns a sorted copy by posInParent. The transitions collection itself is left
		// unordered.
		return ListUtil.sortedCopy(getTransitions(), ObjectUtils.propertyComparator("posInParent"));
	}

	public BOViewTransition addTransition(String pName, Reference pReferenceRel, BOViewEntity pTargetBOEntity) {
		BOViewTransition trans = addBOViewTransition();
		trans.setName(pName);
		// The transition path is the from-role name of the reference, so pReferenceRel must not be
		// null.
		trans.setTransitionPath(pReferenceRel.getFromRoleName());
		trans.setTargetBOViewEntity(pTargetBOEntity);
		trans.setTransitionType(TransitionType.FULLY_QUALIFIED);
		return trans;
	}

	public BOViewTransition addTransition(String pName, FormCollection collection) {
		BOViewTransition trans = addBOViewTransition();
		trans.setName(pName);
		trans.setFormCollection(collection);
		trans.setTransitionType(TransitionType.EMBEDDED_COLLECTION);
		// The SemQL condition 1<>1 is always false, so the embedded-collection transition is never
		// shown as a form tab.
		trans.setVisibleInFormTabCondition("1<>1");
		return trans;
	}

	@ComputedProperty(dependencies = { "collection", "form" })
	public String getDetail() {
		// Null parts become empty strings, so the separator is always there. A null collection
		// with form F gives ", F", and both null gives ", ".
		return Joiner.on(", ").useForNull("").join(getCollection(), getForm());
	}

	/**
	 * Synchronize searchTypeConfig depending entity
	 */
	public void synchronizeSearchTypeConfig() {
		// The four built-in search types are seeded only when the entity has no config at all, and
		// they take positions 0 to 3 in this order. Once any config exists, missing built-in types
		// are not re-created.
		Collection<BusinessEntitySearchTypeConfig> currentConfigs = getBusinessEntitySearchConfigs();
		// Checking the size works here because the custom-form step below runs after the built-ins
		// are seeded, leaving them at positions 0 to 3.
		if (currentConfigs.size()==0) {
			addSearchTypeConfig(SearchType.TEXT);
			addSearchTypeConfig(SearchType.BY_FORM);
			addSearchTypeConfig(SearchType.ADVANCED);
			addSearchTypeConfig(SearchType.SEMQL);
		}
		
		// This step also deletes custom-form configs whose form no longer belongs to the entity,
		// so it must run before the new ones are appended. Otherwise the appended positions would
		// be counted with the stale configs.
		Collection<SearchForm> toAdd = getSearchTypeConfigCustomFormToAdd();

		toAdd.forEach(searchform -> {
			// Custom-form configs start disabled, so getSerializedSearchConfigurations leaves them
			// out until they are enabled.
			AbstractSearchTypeConfig config= addSearchTypeConfig(SearchType.CUSTOM_FORM);
			config.setCustomForm(searchform);
			config.setEnabled(false);
			
		});
		
	}

	/**
	 * Appends at the end by taking the current count as the position: with configs at 0..3, the
	 * new one gets 4. This holds only while positions stay contiguous from 0, which
	 * removeBusinessEntitySearchTypeConfig keeps by renumbering.
	 */
	private AbstractSearchTypeConfig addSearchTypeConfig(SearchType searchType) {
		// The size is read before the new config is created, so the new config is not counted.
		int pos = getBusinessEntitySearchConfigs().size();
		AbstractSearchTypeConfig config = addBusinessEntitySearchTypeConfig();
		config.setSearchType(searchType);
		config.setPosInParent(pos);
		return config;
	}

	private Collection<SearchForm> getSearchTypeConfigCustomFormToAdd() {
		// Calls getEntity(), so an entity must be set. setEntity only reaches this path in its
		// non-null branch.
		Collection<SearchForm> searchForms = new HashSet<>(getEntity().getSearchForms());

		// Iterates over a snapshot because removing a config changes the referencing collection
		// being read.
		for (BusinessEntitySearchTypeConfig config : ImmutableList
				.copyOf(getBusinessEntitySearchConfigs().stream()
						.filter(conf -> conf.getSearchType().equals(SearchType.CUSTOM_FORM))
						.collect(Collectors.toList()))) {
			// A matching config is kept and its form is taken out of the set. The set ends up
			// holding only the forms that still need a config.
			if (searchForms.contains(config.getCustomForm())) {
				searchForms.remove(config.getCustomForm());
			} else {
				removeBusinessEntitySearchTypeConfig(config);
			}
		}
		return searchForms;
	}
	
	public List<BusinessEntitySearchTypeConfig> getByPositionSearchTypeConfigs(){
		List<BusinessEntitySearchTypeConfig> configs = new ArrayList<>(getBusinessEntitySearchConfigs());
		// Every config must have a position set, because the Integer values are unboxed for
		// comparison.
		configs.sort((o1, o2) -> Integer.compare(o1.getPosInParent(),o2.getPosInParent()));
		return Collections.unmodifiableList(configs);
	}

	public String getSerializedSearchConfigurations() {
		// Only enabled configs are serialized, in position order and joined with ", ". If no
		// config is enabled, the result is an empty string.
		return getByPositionSearchTypeConfigs().stream() //
				.filter(AbstractSearchTypeConfig::isEnabled) //
				.map(conf -> {
					// The metamodel is resolved from this object's realm domain for each enabled
					// config. Serialization uses the JVM default locale.
					MetaModel metamodel = MDAContext.instance().getDomainManager().getDomain(this.mObjectMgr.getRealmID().getDomainID()).getDomainMetaData().getMetaModel();
					return conf.getSerializedConfiguration(metamodel, Locale.getDefault());
				}) //
				.collect(Collectors.joining(", ")); 


	}
	
	public BusinessEntityBuiltInFilter addBusinessEntityBuiltInFilter(String name, String label, String semqlCondition) {
		// The filter is created and attached to this entity before its fields are set.
		BusinessEntityBuiltInFilter filter = addBusinessEntityBuiltInFilter();
		filter.setName(name);
		filter.setLabel(label);
		filter.setSemQLCondition(semqlCondition);
		return filter;
	}
}
