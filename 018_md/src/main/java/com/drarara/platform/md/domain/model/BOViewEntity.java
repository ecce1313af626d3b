/*
 * Holds the configuration of one entity inside a business object view, storing every value and
 * link as a named property or reference in the shared ObjMgr rather than in fields. The package
 * constructor registers the object, seeds its three flags and links it to its owning
 * BusinessObjectView. Setting the form view or the data entry form view resynchronises the child
 * navigation and editing configs for reference attributes, which are created and removed through
 * the add/remove methods. The display name and the transition list are computed from the linked
 * BOEntity and the owning view.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BOViewEntity implements IDomainSubject
{
    /**
     * The only state of the object; every getter and setter below goes through it, and it is
     * passed on to each child config created here.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Only captures the manager: unlike the other constructor it does not register the object, set
     * defaults or link an owner. The boolean is not read.
     */
    protected BOViewEntity(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    BOViewEntity(ObjMgr pObjectMgr, BusinessObjectView pBusinessObjectView)
    {
        mObjectMgr = pObjectMgr;
        // Registers the object with the manager before any default value or owner link is written
        // for it.
        mObjectMgr.registerObject(this);
        // Defaults are user-defined sort on and both overrides off; the boolean getters unbox
        // these values, so a flag left without a value would throw a NullPointerException there.
        mObjectMgr.setPropVal(this, "EnableUserDefinedSort", true);
        mObjectMgr.setPropVal(this, "OverrideDefaultSort", false);
        mObjectMgr.setPropVal(this, "OverrideDisplayName", false);

        // cross link
        mObjectMgr.setReference(this, "BusinessObjectViewOwnsBOViewEntities", pBusinessObjectView);
    }

    public UUID getInternalID()
    {
        
        
        
        // Read-only bookkeeping value; no method in this class writes it.
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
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

    public String getDisplayNameExpression()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "DisplayNameExpression");
        
        return retValue;
    }

    public void setDisplayNameExpression(String pDisplayNameExpression)
    {
        
        mObjectMgr.setPropVal(this, "DisplayNameExpression", pDisplayNameExpression);
    }

    /**
     * Unboxes the stored Boolean, so this relies on the constructor default or a later setter
     * having written a value.
     */
    public boolean isEnableUserDefinedSort()
    {
        
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "EnableUserDefinedSort");
        
        return retValue;
    }

    public void setEnableUserDefinedSort(boolean pEnableUserDefinedSort)
    {
        
        mObjectMgr.setPropVal(this, "EnableUserDefinedSort", pEnableUserDefinedSort);
    }

    public boolean isOverrideDefaultSort()
    {
        
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "OverrideDefaultSort");
        
        return retValue;
    }

    public void setOverrideDefaultSort(boolean pOverrideDefaultSort)
    {
        
        mObjectMgr.setPropVal(this, "OverrideDefaultSort", pOverrideDefaultSort);
    }

    public boolean isOverrideDisplayName()
    {
        
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "OverrideDisplayName");
        
        return retValue;
    }

    public void setOverrideDisplayName(boolean pOverrideDisplayName)
    {
        
        mObjectMgr.setPropVal(this, "OverrideDisplayName", pOverrideDisplayName);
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

    /**
     * Reads the same owning link the constructor sets; getOwner returns the same object typed as
     * IDomainSubject.
     */
    public BusinessObjectView getBusinessObjectView()
    {

        // parent collection read property implementation
        
        BusinessObjectView retValue = (BusinessObjectView)mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewEntities", this);
        
        return retValue;
    }

    public ReferenceAttributeEditionConfig addReferenceAttributeEditionConfig()
    {

        
        // lt implementation
        
        ReferenceAttributeEditionConfig child = new ReferenceAttributeEditionConfig(mObjectMgr, this);
        // The new config's constructor receives this object, which is how it gets its owner link
        // and later shows up in getReferenceAttributeEditionConfigs.
        return child;
    }

    public void removeReferenceAttributeEditionConfig(ReferenceAttributeEditionConfig child)
    {

        
        // lt implementation
        
        if (child != null && child.getBOViewEntity() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Reverse lookup of every edition config whose owning reference names this object; the
     * synchronise methods iterate over a copy because they remove from it.
     */
    public Collection<ReferenceAttributeEditionConfig> getReferenceAttributeEditionConfigs()
    {
        
        // lt read property implementation
        
        Collection<ReferenceAttributeEditionConfig> retList = mObjectMgr.getReferencingObjects("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
        
        return retList;
    }

    public ReferenceAttributeNavigationConfig addReferenceAttributeNavigationConfig()
    {

        
        // lt implementation
        
        ReferenceAttributeNavigationConfig child = new ReferenceAttributeNavigationConfig(mObjectMgr, this);
        return child;
    }

    public void removeReferenceAttributeNavigationConfig(ReferenceAttributeNavigationConfig child)
    {

        
        // lt implementation
        
        if (child != null && child.getBOViewEntity() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs()
    {
        
        // lt read property implementation
        
        Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("BOViewEntityOwnsReferenceAttributeNavigationConfigs", this);
        
        return retList;
    }


    public BOEntity getBOEntity()
    {

        
        // reference for "BOEntity" read property implementation
        
        BOEntity retValue = (BOEntity)mObjectMgr.getReferencedObject("BOViewEntityReferencesBOEntity", this);
        
        return retValue;
    }

    public void setBOEntity( BOEntity toObject )
    {
        
        // reference for "BOEntity" write property implementation
        
        mObjectMgr.setReference(this, "BOViewEntityReferencesBOEntity", toObject);
    }

    /**
     * Candidates come straight from the manager, with no filtering in this class.
     */
    public Collection<?> getBOEntityCandidates()
    {
        
        // reference for "BOEntity" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOViewEntityReferencesBOEntity", this);
        

        
        return retList;
    }

    public FormView getFormView()
    {

        
        // reference for "formView" read property implementation
        
        FormView retValue = (FormView)mObjectMgr.getReferencedObject("BOViewEntityReferencesFormView", this);
        
        return retValue;
    }

    /**
     * After relinking, navigation configs are rebuilt against the new form view. Editing configs
     * are rebuilt here only when no data entry form is set, because only then does
     * synchronizeReferencesEditingConfig read the form view; with a data entry form set, changing
     * the form view leaves them as they are.
     */
    public void setFormView( FormView toObject )
    {
        // reference for "formView" write property implementation
        
        mObjectMgr.setReference(this, "BOViewEntityReferencesFormView", toObject);
        synchronizeReferencesNavigationConfig();

        if(getDataEntryFormView()==null) {
            // Without a data entry form, editing configs follow the form view
            synchronizeReferencesEditingConfig();
        }

    }

    public Collection<?> getFormViewCandidates()
    {
        
        // reference for "formView" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOViewEntityReferencesFormView", this);
        

        
        return retList;
    }

    public TableView getTableView()
    {

        
        // reference for "tableView" read property implementation
        
        TableView retValue = (TableView)mObjectMgr.getReferencedObject("BOViewEntityReferencesTableView", this);
        
        return retValue;
    }

    public void setTableView( TableView toObject )
    {
        
        // reference for "tableView" write property implementation
        
        mObjectMgr.setReference(this, "BOViewEntityReferencesTableView", toObject);
    }

    public Collection<?> getTableViewCandidates()
    {
        
        // reference for "tableView" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOViewEntityReferencesTableView", this);
        

        
        return retList;
    }

    public FormView getDataEntryFormView()
    {

        
        // reference for "dataEntryFormView" read property implementation
        
        FormView retValue = (FormView)mObjectMgr.getReferencedObject("BOViewEntityReferencesDataEntryFormView", this);
        
        return retValue;
    }

    /**
     * Editing configs are rebuilt on every call; setting null makes them follow the plain form
     * view again.
     */
    public void setDataEntryFormView( FormView toObject )
    {
        
        // reference for "dataEntryFormView" write property implementation
        
        mObjectMgr.setReference(this, "BOViewEntityReferencesDataEntryFormView", toObject);
        synchronizeReferencesEditingConfig();
        
    }

    public Collection<?> getDataEntryFormViewCandidates()
    {
        
        // reference for "dataEntryFormView" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOViewEntityReferencesDataEntryFormView", this);
        

        
        return retList;
    }


    /**
     * Falls back to the simple class name, a dash and the ID value, and uses the linked BOEntity's
     * display name instead whenever one is linked, which is why that name is declared as the
     * dependency.
     */
    @Override
    @ComputedProperty(dependencies = { "bOEntity.displayName" })
    public String getDisplayName()
    {
        // This is the computed property default implementation
        String retval="";
        retval = getClass().getSimpleName() + " - " + getIDValue();
        BOEntity entity = getBOEntity();
        if (entity != null) {
            retval =  entity.getDisplayName();
        }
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
        return (IDomainSubject)mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewEntities", this);
    }


    /**
     * Needs a linked BOEntity with an entity, otherwise the chained calls throw a
     * NullPointerException. Going through setFormView means the navigation and editing configs are
     * resynchronised as well.
     */
    public void setFormViewByName(String pFormViewName) {

        // looks up the view in the entity of the BO entity
        setFormView(getBOEntity().getEntity().getFormView(pFormViewName));
    }

    /**
     * Same lookup as setFormViewByName, but setTableView runs no config synchronisation.
     */
    public void setTableViewByName(String pTableViewName) {

        // looks up the view in the entity of the BO entity
        setTableView(getBOEntity().getEntity().getTableView(pTableViewName));
    }

    /**
     * Keeps the BOEntity's sorted transition order and maps each transition to the owning view's
     * matching BOViewTransition, skipping those without a match; e.g. sorted transitions [A, B, C]
     * where only A and C have view transitions give [A, C]. Without a BOEntity the result is
     * Collections.emptyList(), which cannot be modified.
     */
    @ComputedProperty(dependencies = { "BOEntity.sortedTransitions"})
    public List<BOViewTransition> getBOViewTransitions()
    {
        BOEntity boEntity = getBOEntity();
        if (boEntity != null) {
            List<BOViewTransition> viewTrans = new ArrayList<BOViewTransition>();
            for(BOTransition boViewTransition : boEntity.getSortedTransitions()) {
                // Needs an owning BusinessObjectView whenever a BOEntity is linked.
                BOViewTransition trans = getBusinessObjectView().getBOViewTransition(boViewTransition);
                if (trans != null) {
                    viewTrans.add(trans);
                }
            }
            return viewTrans;
        }
        return Collections.emptyList();
    }
    
    /**
     * Reconciles navigation configs with the reference attributes of the current form view.
     * Existing configs are indexed by their form attribute, each reference attribute met in the
     * form consumes its entry or gets a new config, and whatever is left in the map is removed.
     * For example, configs for attributes X and Y with a form holding reference attributes Y and Z
     * keep Y, create Z and delete X; with no form view every config is deleted.
     */
    public void synchronizeReferencesNavigationConfig() {
        
        Map<FormAttribute, ReferenceAttributeNavigationConfig> oldConfigs = new HashMap<FormAttribute, ReferenceAttributeNavigationConfig>();

        // To avoid concurrent modification exception, we store the existing references configuration in a new array list
        for (ReferenceAttributeNavigationConfig refConfig : new ArrayList<ReferenceAttributeNavigationConfig>(getReferenceAttributeNavigationConfigs())) {
            // A config without a form attribute can never be matched, so it is removed at once
            // instead of being indexed.
            if (refConfig.getFormAttribute() != null) {
                oldConfigs.put(refConfig.getFormAttribute(), refConfig);                
            }
            else {
                removeReferenceAttributeNavigationConfig(refConfig);
            }
        }
        if (getFormView() != null) {

            for (FormSection formSection : getFormView().getFormSections()) {
                for (FormAttribute attr : formSection.getAttributes()) {
                    if(attr.getAttributeType() == DisplayAttributeType.REFERENCE) {
                        // remove both looks up and consumes the entry, so a matched attribute
                        // keeps its existing config and is excluded from the deletion pass at the
                        // end; null means no config existed for it.
                        if(oldConfigs.remove(attr)==null) {
                            // We link an attribute that doesn't have configs => we create it
                            ReferenceAttributeNavigationConfig ref = addReferenceAttributeNavigationConfig();
                            // New configs open the target in a modal default form; existing
                            // configs keep whatever mode they have.
                            ref.setNavigationMode(NavigationMode.MODAL_DEFAULT_FORM);
                            ref.setFormAttribute(attr);
                        }
                    }
                }
            }
        }

        // remaining configs don't have matching attributes. Let's destroy them
        for (ReferenceAttributeNavigationConfig obsolete : oldConfigs.values()) {
            removeReferenceAttributeNavigationConfig(obsolete);
        }
    }
    
    /**
     * Same reconciliation as the navigation configs, but against the data entry form view when one
     * is set and the form view otherwise, and only for reference attributes whose SemQL expression
     * has no dot.
     */
    public void synchronizeReferencesEditingConfig() {
        Map<FormAttribute, ReferenceAttributeEditionConfig> oldConfigs = new HashMap<FormAttribute, ReferenceAttributeEditionConfig>();

        // To avoid concurrent modification exception, we store the existing references configuration in a new array list
        for (ReferenceAttributeEditionConfig refConfig : new ArrayList<ReferenceAttributeEditionConfig>(getReferenceAttributeEditionConfigs())) {
            if (refConfig.getFormAttribute() != null) {                
                oldConfigs.put(refConfig.getFormAttribute(), refConfig);
            }
            else {
                // no more matching attribute. Delete the editing config because we don't need it
                removeReferenceAttributeEditionConfig(refConfig);
            }
        }
        // With a data entry form set, the form view is ignored here; with neither set, deFormView
        // is null and every remaining config is deleted by the final loop.
        final FormView deFormView = this.getDataEntryFormView()==null ? this.getFormView(): this.getDataEntryFormView();

        if (deFormView != null) {

            for (FormSection formSection : deFormView.getFormSections()) {
                for (FormAttribute attr : formSection.getAttributes()) {
                    // An expression such as "customer" qualifies, while "customer.address" is
                    // skipped and, if it had a config, that config is deleted below.
                    if(attr.getAttributeType() == DisplayAttributeType.REFERENCE
                            && !attr.getSemQLExpression().contains(".") ) {
                        // Handle only references on simple references
                        if(oldConfigs.remove(attr)==null) {
                            // We link an attribute that doesn't have configs => we create it
                            ReferenceAttributeEditionConfig ref = addReferenceAttributeEditionConfig();
                            // Unlike navigation configs, new editing configs only get their
                            // attribute set here.
                            ref.setFormAttribute(attr);
                        }
                    }
                }
            }
        }

        // remaining configs don't have matching attributes. Let's destroy them
        for (ReferenceAttributeEditionConfig obsoleteConfig : oldConfigs.values()) {
            removeReferenceAttributeEditionConfig(obsoleteConfig);
        }
    }	
}
