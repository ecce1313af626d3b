package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A form of an Entity. Every property and link is held by the ObjMgr, not in fields, so each
 * accessor reads or writes through mObjectMgr by a property or relation name. These names must
 * match the ones the manager knows.
 */
public class Form 
implements IDomainSubject
{

	protected ObjMgr mObjectMgr;


	/**
	 * The boolean only gives this constructor a distinct signature. It stores the manager without
	 * registering the object or setting any property.
	 */
	protected Form(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) 
	{
		mObjectMgr = pObjectMgr;
	}

	Form(ObjMgr pObjectMgr, Entity pEntity) 
	{
		mObjectMgr = pObjectMgr;
		// The object is registered before any property or reference is set, so the manager already
		// holds it when the following calls name it.
		mObjectMgr.registerObject(this);
		// New forms start as non-default. This writes the property directly, so the clearing of
		// other forms in setDefault does not run.
		mObjectMgr.setPropVal(this, "Default", false);

		// This link is what getEntity and getOwner read back as pEntity.
		mObjectMgr.setReference(this, "EntityOwnsForms", pEntity);
	}

	/**
	 * Returns the value of the property InternalID
	 * @return
	 **/
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalBranchID
	 * @return
	 **/
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalEditionID
	 * @return
	 **/
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalRevisionID
	 * @return
	 **/
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalCreationDate
	 * @return
	 **/
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalUpdateDate
	 * @return
	 **/
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalCreationUser
	 * @return
	 **/
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalUpdateUser
	 * @return
	 **/
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");

		return retValue;
	}

	/**
	 * Returns the value of the property Name
	 * @return
	 **/
	public String getName() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");

		return retValue;
	}

	/**
	 * Sets the value of the property Name
	 * @param pName
	 **/
	public void setName(String pName) 
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * Returns the value of the property Description
	 * @return
	 **/
	public String getDescription() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");

		return retValue;
	}

	/**
	 * Sets the value of the property Description
	 * @param pDescription
	 **/
	public void setDescription(String pDescription) 
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * Returns the value of the property Default
	 * @return
	 **/
	public boolean /* $SCUnit domain.Form.Default:getter$ */ isDefault()
	{
		// Unboxing needs a stored value. The two-argument constructor sets it to false.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Default");

		return retValue;
	}

	/**
	 * Sets the value of the property Default
	 * @param pDefault
	 **/
	public void /* $SCUnit domain.Form.Default:setter$ */ setDefault(boolean pDefault)
	{
		// Making this form the default first clears the flag on every form of the same entity,
		// this one included, so at most one form stays default. The inner calls pass false, so
		// they never loop. Passing false, or true when the form is already default, skips the
		// loop.
		if (pDefault && !isDefault()) {
			for (Form formView : getEntity().getForms()) {
				formView.setDefault(false);
			}
		}
		mObjectMgr.setPropVal(this, "Default", pDefault);
	}

	/**
	 * Returns the value of the property Documentation
	 * @return
	 **/
	public String getDocumentation() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Documentation");

		return retValue;
	}

	/**
	 * Sets the value of the property Documentation
	 * @param pDocumentation
	 **/
	public void setDocumentation(String pDocumentation) 
	{
		mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	}

	/**
	 * Returns the Entity 
	 * @return
	 **/
	public Entity getEntity() 
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsForms", this);

		return retValue;
	}


	public FormSection2 addFormSection2() 
	{
		FormSection2 child = new FormSection2(mObjectMgr, this);
		return child;

	}

	public FormContainer addFormContainer() 
	{
		FormContainer child = new FormContainer(mObjectMgr, this);
		return child;

	}

	public FormTab addFormTab() 
	{
		FormTab child = new FormTab(mObjectMgr, this);
		return child;

	}

	public void removeAbstractFormContainer(AbstractFormContainer child)
	{

		// A null child, or one owned by another form, is ignored without error. Ownership is
		// compared by identity.
		if (child != null && child.getForm() == this)
		{
			mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns the FormContainers 
	 * @return
	 **/
	public Collection<AbstractFormContainer> getFormContainers()
	{

		Collection<AbstractFormContainer> retList = mObjectMgr.getReferencingObjects("FormOwnsFormContainers", this);

		return retList;

	}


	public FormChart addFormChart() 
	{
		FormChart child = new FormChart(mObjectMgr, this);
		return child;

	}

	public void removeFormChart(FormChart child)
	{

		if (child != null && child.getForm() == this)
		{
			mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns the FormCharts 
	 * @return
	 **/
	public Collection<FormChart> getFormCharts()
	{

		Collection<FormChart> retList = mObjectMgr.getReferencingObjects("FormOwnsFormCharts", this);

		return retList;

	}


	public FormCollection addFormCollection() 
	{
		FormCollection child = new FormCollection(mObjectMgr, this);
		return child;

	}

	public void removeFormCollection(FormCollection child)
	{

		if (child != null && child.getForm() == this)
		{
			mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns the FormCollections 
	 * @return
	 **/
	public Collection<FormCollection> getFormCollections()
	{

		Collection<FormCollection> retList = mObjectMgr.getReferencingObjects("FormOwnsFormCollections", this);

		return retList;

	}


	public FormDashboard addFormDashboard() 
	{
		FormDashboard child = new FormDashboard(mObjectMgr, this);
		return child;

	}

	public void removeFormDashboard(FormDashboard child)
	{

		if (child != null && child.getForm() == this)
		{
			mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns the FormDashboards 
	 * @return
	 **/
	public Collection<FormDashboard> getFormDashboards()
	{

		Collection<FormDashboard> retList = mObjectMgr.getReferencingObjects("FormOwnsFormDashboards", this);

		return retList;

	}


	public FormField addFormField() 
	{
		FormField child = new FormField(mObjectMgr, this);
		return child;

	}

	public void removeFormField(FormField child)
	{

		if (child != null && child.getForm() == this)
		{
			mObjectMgr.removeObject(child);
		}

	}

	/**
	 * Returns the FormFields 
	 * @return
	 **/
	public Collection<FormField> getFormFields()
	{

		Collection<FormField> retList = mObjectMgr.getReferencingObjects("FormOwnsFormFields", this);

		return retList;

	}

	/**
	 * Returns the BOViewEntities 
	 * @return
	 **/
	public Collection<BOViewEntity> getUsedInBOViewEntities()
	{

		Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesForm", this);

		return retList;

	}

	/**
	 * Returns the EmbeddedCollectionNavigations 
	 * @return
	 **/
	public Collection<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations()
	{

		Collection<EmbeddedCollectionNavigation> retList = mObjectMgr.getReferencingObjects("EmbeddedCollectionNavigationReferencesForm", this);

		return retList;

	}

	/**
	 * Returns the ReferenceAttributeNavigationConfigs 
	 * @return
	 **/
	public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs()
	{

		Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeNavigationConfigReferencesForm", this);

		return retList;

	}


	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName()
	{
		String retval = "";

		retval = getName();

		// A null name gives "<UNKNOWN_NAME>", while an empty name is returned as is. Only name is
		// declared as a dependency, so if this starts reading other properties, list them too.
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);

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
		// Returns the same object as getEntity, reached through the EntityOwnsForms link.
		return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsForms", this);
	}




	/**
	 * Returns the tabs of this form.
	 */
	public Collection<FormTab> getFormTabs(){
		// Builds a new set on each call from the containers that are FormTab instances. Changing
		// the set adds or removes no tab, and it has no order; getSortedFormTabs gives position
		// order.
		return Sets.newHashSet(Iterables.filter(this.getFormContainers(), FormTab.class));
	}
	
	public Collection<FormSection2> getFormSections(){
		return Sets.newHashSet(Iterables.filter(this.getFormContainers(), FormSection2.class));
	}

	public Collection<FormContainer> getCastFormContainers(){
		// Keeps only containers whose runtime class is exactly FormContainer. Instances of its
		// subclasses are left out, which the type filter alone would not do.
		return Sets.newHashSet(FluentIterable.from(this.getFormContainers()).filter(FormContainer.class).filter(c -> c.getClass().equals(FormContainer.class)));
	}
	
	/**
	 * Returns the next free position for a tab
	 */
	public int nextTabPosition() {
		// Starting at -1 makes the first tab position 0. Tabs without a position are skipped.
		// Example: tabs at 0 and 3 plus one unplaced tab give 4, and no tabs give 0.
		int max = -1;
		for(FormTab tab : this.getFormTabs()) {
			if(tab.getPosInParent() != null) {
				max = Math.max(tab.getPosInParent(), max);
			}
		}

		return max + 1;
	}
	
	public List<FormTab> getSortedFormTabs(){
		List<FormTab> tabs = Lists.<FormTab>newArrayList(Iterables.filter(this.getFormContainers(), FormTab.class));
		// Sorts ascending by PosInParent. List.sort is stable, so tabs with equal positions keep
		// the order that getFormContainers returned.
		// Tabs without a position come last.
		tabs.sort(Comparator.comparing(FormTab::getPosInParent, Comparator.nullsLast(Comparator.naturalOrder())));
		return tabs;
	}

	public FormTab addFormTab(String tabName) {
		// No position is assigned to the new tab here.
		FormTab tab = this.addFormTab();
		tab.setName(tabName);
		return tab;
	}


}
