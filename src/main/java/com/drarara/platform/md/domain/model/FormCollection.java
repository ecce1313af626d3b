/*
 * Holds the settings of a collection placed on a form. The only field is an ObjMgr, and every
 * property and relation is read and written through it by string name. Changing the target entity
 * starts a cascade: it resets the referenced collection view, the view change copies the table,
 * list and grid allow flags, and then the search type configs are synchronized. Search type
 * configs keep PosInParent values numbered 0 to n-1. Adding a config appends it at the current
 * count, and removing one renumbers the rest in sorted order.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

public class FormCollection implements IDomainSubject
{	
	/**
	 * Backing store for all state. Each accessor below passes this object and a property or
	 * relation name to it.
	 */
	protected ObjMgr mObjectMgr;
	/**
	 * Only stores the manager. Unlike the other constructor, it does not register the object,
	 * write defaults or link an owning form. The boolean is ignored and only gives this
	 * constructor a distinct signature.
	 */
	protected FormCollection(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		mObjectMgr = pObjectMgr;
	}

		
	FormCollection(ObjMgr pObjectMgr, Form pForm)
	{
		mObjectMgr = pObjectMgr;
		// Registration comes before any property write or reference. The defaults give, for
		// example, all three layout flags true and VisibleValue "1".
		mObjectMgr.registerObject(this);
		
		// Set default values for properties
		mObjectMgr.setPropVal(this, "DisplayRecordCount", DisplayRecordCount.ALWAYS);
		mObjectMgr.setPropVal(this, "DocumentationInterpreter", PropertyValueInterpreter.LITERAL);
		mObjectMgr.setPropVal(this, "EnableUserDefinedSort", true);
		mObjectMgr.setPropVal(this, "GridAllowed", true);
		mObjectMgr.setPropVal(this, "ListAllowed", true);
		mObjectMgr.setPropVal(this, "TableAllowed", true);
		mObjectMgr.setPropVal(this, "UseCustomLabel", false);
		mObjectMgr.setPropVal(this, "VisibleValue", "1");
		mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
		
		// Set container relation
		mObjectMgr.setReference(this, "FormOwnsFormCollections", pForm);
	}
	
	// Internal properties	
	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	
	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	
	public Long getInternalEditionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	
	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	
	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	
	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	
	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}
	
	// Get/Set Properties
	public String getName()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}
	
	public void setName(String pName)
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}
	
	public String getLabel()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}
	
	public void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}
	
	public String getPluralLabel()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "PluralLabel");
		return retValue;
	}
	
	public void setPluralLabel(String pPluralLabel)
	{
		mObjectMgr.setPropVal(this, "PluralLabel", pPluralLabel);
	}
	
	public String getDescription()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}
	
	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
	
	public DisplayRecordCount getDisplayRecordCount()
	{
		DisplayRecordCount retValue = (DisplayRecordCount)mObjectMgr.getPropVal(this, "DisplayRecordCount");
		return retValue;
	}
	
	public void setDisplayRecordCount(DisplayRecordCount pDisplayRecordCount)
	{
		mObjectMgr.setPropVal(this, "DisplayRecordCount", pDisplayRecordCount);
	}
	
	public String getDocumentation()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Documentation");
		return retValue;
	}
	
	public void setDocumentation(String pDocumentation)
	{
		mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	}
	
	public PropertyValueInterpreter getDocumentationInterpreter()
	{
		PropertyValueInterpreter retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "DocumentationInterpreter");
		return retValue;
	}
	
	public void setDocumentationInterpreter(PropertyValueInterpreter pDocumentationInterpreter)
	{
		mObjectMgr.setPropVal(this, "DocumentationInterpreter", pDocumentationInterpreter);
	}
	
	/**
	 * The cast unboxes the stored value, so an unset property makes this throw a
	 * NullPointerException. The same holds for the other is* getters. The constructor taking a
	 * Form sets all four of these booleans.
	 */
	public boolean isEnableUserDefinedSort()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "EnableUserDefinedSort");
		return retValue;
	}
	
	public void setEnableUserDefinedSort(boolean pEnableUserDefinedSort)
	{
		mObjectMgr.setPropVal(this, "EnableUserDefinedSort", pEnableUserDefinedSort);
	}
	
	public String getFilter()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	}
	
	public void setFilter(String pFilter)
	{
		mObjectMgr.setPropVal(this, "Filter", pFilter);
	}
	
	public boolean isGridAllowed()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "GridAllowed");
		return retValue;
	}
	
	public void setGridAllowed(boolean pGridAllowed)
	{
		mObjectMgr.setPropVal(this, "GridAllowed", pGridAllowed);
	}
	
	public Integer getHeight()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "Height");
		return retValue;
	}
	
	public void setHeight(Integer pHeight)
	{
		mObjectMgr.setPropVal(this, "Height", pHeight);
	}
	
	public Integer getLimit()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "Limit");
		return retValue;
	}
	
	public void setLimit(Integer pLimit)
	{
		mObjectMgr.setPropVal(this, "Limit", pLimit);
	}
	
	public boolean isListAllowed()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "ListAllowed");
		return retValue;
	}
	
	public void setListAllowed(boolean pListAllowed)
	{
		mObjectMgr.setPropVal(this, "ListAllowed", pListAllowed);
	}
	
	public Integer getPosInParent()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent");
		return retValue;
	}
	
	public void setPosInParent(Integer pPosInParent)
	{
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}
	
	public Integer getRelativeWidth()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "RelativeWidth");
		return retValue;
	}
	
	public void setRelativeWidth(Integer pRelativeWidth)
	{
		mObjectMgr.setPropVal(this, "RelativeWidth", pRelativeWidth);
	}
	
	public String getSortExpression()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "SortExpression");
		return retValue;
	}
	
	public void setSortExpression(String pSortExpression)
	{
		mObjectMgr.setPropVal(this, "SortExpression", pSortExpression);
	}
	
	public boolean isTableAllowed()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "TableAllowed");
		return retValue;
	}
	
	public void setTableAllowed(boolean pTableAllowed)
	{
		mObjectMgr.setPropVal(this, "TableAllowed", pTableAllowed);
	}
	
	public String getTransitionPath()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "TransitionPath");
		return retValue;
	}
	
	public void setTransitionPath(String pTransitionPath)
	{
		mObjectMgr.setPropVal(this, "TransitionPath", pTransitionPath);
	}
	
	public boolean isUseCustomLabel()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "UseCustomLabel");
		return retValue;
	}
	
	public void setUseCustomLabel(boolean pUseCustomLabel)
	{
		mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
	}
	
	public String getVisibleValue()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "VisibleValue");
		return retValue;
	}
	
	public void setVisibleValue(String pVisibleValue)
	{
		mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);
	}
	
	public PropertyValueInterpreter getVisibleValueInterpreter()
	{
		PropertyValueInterpreter retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "VisibleValueInterpreter");
		return retValue;
	}
	
	public void setVisibleValueInterpreter(PropertyValueInterpreter pVisibleValueInterpreter)
	{
		mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);
	}
		
	// Get Container
	public Form getForm()
	{
		Form retValue = (Form)mObjectMgr.getReferencedObject("FormOwnsFormCollections", this);
		return retValue;   
	}
	
	// Add / Get / Remove compositions
	
	public FormCollectionBuiltInFilter addFormCollectionBuiltInFilter()
	{
		// The child's constructor sets its owning reference to this collection, so nothing more is
		// done here.
		FormCollectionBuiltInFilter child = new FormCollectionBuiltInFilter(mObjectMgr, this);
		return child;
	}
	
	public void removeFormCollectionBuiltInFilter(FormCollectionBuiltInFilter child)
	{
		// Null children and children owned by another collection are ignored.
		if (child!=null && child.getFormCollection()==this)
			mObjectMgr.removeObject(child);
	}

	public Collection<FormCollectionBuiltInFilter> getFormCollectionBuiltInFilters()
	{
	   	Collection<FormCollectionBuiltInFilter> retList = mObjectMgr.getReferencingObjects("FormCollectionOwnsFormCollectionBuiltInFilters", this);
		return retList;
	}
	
	public FormCollectionSearchTypeConfig addFormCollectionSearchTypeConfig()
	{
		FormCollectionSearchTypeConfig child = new FormCollectionSearchTypeConfig(mObjectMgr, this);
		return child;
	}
	
	public void removeFormCollectionSearchTypeConfig(FormCollectionSearchTypeConfig child)
	{
		if (child!=null && child.getFormCollection()==this)
			mObjectMgr.removeObject(child);
		
		// update pos
		List<FormCollectionSearchTypeConfig> configs = getByPositionSearchTypeConfigs();
		for (int i=0; i< configs.size(); i++) {
			configs.get(i).setPosInParent(i);
		}
	}

	public Collection<FormCollectionSearchTypeConfig> getFormCollectionSearchConfigs()
	{
	   	Collection<FormCollectionSearchTypeConfig> retList = mObjectMgr.getReferencingObjects("FormCollectionOwnsFormCollectionSearchConfigs", this);
		return retList;
	}

	public Collection<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations()
	{
	   	Collection<EmbeddedCollectionNavigation> retList = mObjectMgr.getReferencingObjects("EmbeddedCollectionNavigationReferencesFormCollection", this);
		return retList;
	}


	public Collection<BOViewTransition> getTransitions()
	{
	   	Collection<BOViewTransition> retList = mObjectMgr.getReferencingObjects("BOViewTransitionReferencesFormCollection", this);
		return retList;
	}

	
	// get/set referenced objects

	public ActionSet getActionSet()
	{
		ActionSet retValue = (ActionSet)mObjectMgr.getReferencedObject("FormCollectionReferencesActionSet", this);
		return retValue;
	}
	
	public void setActionSet(ActionSet toObject)
	{
		mObjectMgr.setReference(this, "FormCollectionReferencesActionSet", toObject);
	}
	
	/**
	 * Keeps only ActionSet instances whose entity equals the current target entity, calling
	 * getTargetEntity once per candidate. A null target entity matches no action set that has an
	 * entity. The result is an immutable list.
	 */
	public Collection<ActionSet> getActionSetCandidates()
	{
		Collection<ActionSet> retList = mObjectMgr.getCandidateObjects("FormCollectionReferencesActionSet", this);
		retList =  FluentIterable.from(retList)
				.filter(ActionSet.class)
				.filter(actionSet -> actionSet.getEntity().equals(getTargetEntity()))
				.toList();
		return retList;
	}

	public CollectionView getCollection()
	{
		CollectionView retValue = (CollectionView)mObjectMgr.getReferencedObject("FormCollectionReferencesCollection", this);
		return retValue;
	}
	
	public void setCollection(CollectionView toObject)
	{
		CollectionView oldCollection = getCollection();
		mObjectMgr.setReference(this, "FormCollectionReferencesCollection", toObject);
		// Flags are copied only when the view actually changes, so setting the same view again
		// keeps flags edited since. Setting null leaves the flags untouched because copyAllowFlags
		// ignores null.
		if (oldCollection == null || !oldCollection.equals(toObject)) {
			copyAllowFlags(toObject);
		}
	}
	
	public Collection<CollectionView> getCollectionCandidates()
	{
		Collection<CollectionView> retList = mObjectMgr.getCandidateObjects("FormCollectionReferencesCollection", this);
		return retList;
	}

	public Entity getTargetEntity()
	{
		Entity retValue = (Entity)mObjectMgr.getReferencedObject("FormCollectionReferencesTargetEntity", this);
		return retValue;
	}
	
	public void setTargetEntity(Entity toObject)
	{
		Entity oldEntity = getTargetEntity();
		mObjectMgr.setReference(this, "FormCollectionReferencesTargetEntity", toObject);
		// Clearing the entity also clears the view and removes every search type config. It
		// iterates a copy because each removal changes the configs. It returns before
		// synchronizing, because synchronizing reads the target entity's search forms.
		if (toObject==null) {
			// remove all links
			setCollection(null);
			for (FormCollectionSearchTypeConfig config : new HashSet<>(getFormCollectionSearchConfigs())) {
				removeFormCollectionSearchTypeConfig(config);
			}
			
			return;
		}
		
		// A first or different entity takes that entity's default collection. Setting the same
		// entity again keeps the chosen view but still resynchronizes the search configs.
		if (oldEntity==null ||  !oldEntity.equals(toObject)) {
			//set default collection
			setCollection(toObject.getDefaultCollection());
		}
		
		synchronizeSearchTypeConfig();
	}
	
	public Collection<Entity> getTargetEntityCandidates()
	{
		Collection<Entity> retList = mObjectMgr.getCandidateObjects("FormCollectionReferencesTargetEntity", this);
		return retList;
	}

	public AbstractFormContainer getParentFormContainer()
	{
		AbstractFormContainer retValue = (AbstractFormContainer)mObjectMgr.getReferencedObject("FormCollectionReferencesParentFormContainer", this);
		return retValue;
	}
	
	public void setParentFormContainer(AbstractFormContainer toObject)
	{
		mObjectMgr.setReference(this, "FormCollectionReferencesParentFormContainer", toObject);
	}
	
	public Collection<AbstractFormContainer> getParentFormContainerCandidates()
	{
		Collection<AbstractFormContainer> retList = mObjectMgr.getCandidateObjects("FormCollectionReferencesParentFormContainer", this);
		return retList;
	}

    // default display name
	@ComputedProperty(dependencies = {"name"})
    public String getDisplayName()
    {
        // Falls back to a placeholder when the name is unset; toString returns the same text.
        String retval = "";
        retval = this.getName();
        retval = retval==null?"<UNKNOWN_NAME>":retval;
        return retval;
    }
    
    // runtime support

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }
    

	public String toString(){
		return this.getDisplayName();
	}
	
	
   
    public RealmID getRealmID(){
        return mObjectMgr.getRealmID();
	}

	/**
	 * Resolves the same owning-form reference as getForm, typed as IDomainSubject.
	 */
	public IDomainSubject getOwner()
	{
		return (IDomainSubject)mObjectMgr.getReferencedObject("FormOwnsFormCollections", this);
	}



	/**
	 * Null is a no-op, so clearing the view never resets the flags.
	 */
	private void copyAllowFlags(CollectionView collection) {
		if(collection!=null){
			
			setTableAllowed(collection.isTableAllowed());
			setListAllowed(collection.isListAllowed());
			setGridAllowed(collection.isGridAllowed());
		}
	}

	/**
	 * Needs a non-null target entity. An empty list is first seeded with TEXT, BY_FORM, ADVANCED
	 * and SEMQL at positions 0 to 3. The helper then drops CUSTOM_FORM configs whose form left the
	 * entity, which renumbers the rest. Only after that is one CUSTOM_FORM config appended per
	 * search form still lacking one, so positions stay contiguous. Example: no configs and an
	 * entity with two search forms end with six configs at positions 0 to 5.
	 */
	public void synchronizeSearchTypeConfig() {

		// in case of form collection on a new target entity, create the list
		Collection<FormCollectionSearchTypeConfig> currentConfigs = getFormCollectionSearchConfigs();
		
		if (currentConfigs.size()==0) {
			addSearchTypeConfig(SearchType.TEXT);
			addSearchTypeConfig(SearchType.BY_FORM);
			addSearchTypeConfig(SearchType.ADVANCED);
			addSearchTypeConfig(SearchType.SEMQL);
		} 

		// Create one entry per forms
		Collection<SearchForm> toAdd = getSearchTypeConfigCustomFormToAdd();
		
		toAdd.forEach(searchform -> {
			AbstractSearchTypeConfig config = addSearchTypeConfig(SearchType.CUSTOM_FORM);
			config.setCustomForm(searchform);
		});
		
	}

	private AbstractSearchTypeConfig addSearchTypeConfig(SearchType searchType) {
		// Taking the count before adding places the new config after the last one, provided
		// positions run 0 to n-1. With four configs, it gets position 4.
		int pos = getFormCollectionSearchConfigs().size();
		AbstractSearchTypeConfig config = addFormCollectionSearchTypeConfig();
		config.setSearchType(searchType);
		config.setPosInParent(pos);
		return config;
	}

	private Collection<SearchForm> getSearchTypeConfigCustomFormToAdd() {

		// A copy of the entity's search forms. The loop shrinks it to the forms that still lack a
		// config.
		Collection<SearchForm> searchForms = new HashSet<>(getTargetEntity().getSearchForms());

		 // Iterates a snapshot of the CUSTOM_FORM configs because removals inside the loop change
		 // the configs. Each form found is struck off the set. A second config for the same form,
		 // or one whose form is gone from the entity, is therefore removed.
		 for (FormCollectionSearchTypeConfig config : ImmutableList.copyOf(
        		 getFormCollectionSearchConfigs().stream()
                 	.filter(conf -> conf.getSearchType().equals(SearchType.CUSTOM_FORM))
                 	.collect(Collectors.toList()))) {
			 if (searchForms.contains(config.getCustomForm())) {
				 searchForms.remove(config.getCustomForm());
				
			 } else {
				 // search form no longer on the entity
				 removeFormCollectionSearchTypeConfig(config);
			 }
		 }
		
		return searchForms;
	}

	public List<FormCollectionSearchTypeConfig> getByPositionSearchTypeConfigs() 
	{
		List<FormCollectionSearchTypeConfig> configs = new ArrayList<FormCollectionSearchTypeConfig>(getFormCollectionSearchConfigs());
		// Integer.compare unboxes both positions, so a config with a null position makes the sort
		// throw. Equal positions keep their prior order because List.sort is stable.
		configs.sort((o1, o2) -> Integer.compare(o1.getPosInParent(), o2.getPosInParent()) );
		return Collections.unmodifiableList(configs);
	}

	/**
	 * Serializes only enabled configs, in position order, using the JVM default locale, and joins
	 * them with ", ". With no enabled configs, the result is an empty string.
	 */
	public String getSerializedSearchConfigurations() {
		return getByPositionSearchTypeConfigs().stream()
				.filter(AbstractSearchTypeConfig::isEnabled)
				.map(conf -> {
					// The metamodel is looked up again for each enabled config through the global
					// MDAContext, using the domain of this object's realm.
					MetaModel metamodel = MDAContext.instance().getDomainManager().getDomain(mObjectMgr.getRealmID().getDomainID())
							.getDomainMetaData()
							.getMetaModel();
					
					return conf.getSerializedConfiguration(metamodel, Locale.getDefault());
				})
				.collect(Collectors.joining(", "));	
	}
	
    /**
     * Builds on the no-argument add, then sets name, label and SemQL condition on the new filter.
     */
    public FormCollectionBuiltInFilter addFormCollectionBuiltInFilter(String name, String label, String semqlCondition) {
    	FormCollectionBuiltInFilter filter = addFormCollectionBuiltInFilter();
    	filter.setName(name);
    	filter.setLabel(label);
    	filter.setSemQLCondition(semqlCondition);
    	return filter;
    }
    
}
