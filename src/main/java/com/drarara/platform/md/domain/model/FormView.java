/*
 * Keeps a form view's settings in the shared ObjMgr rather than in fields: every getter and setter
 * reads or writes a named property for this object, and relations are named references in the
 * manager. The package constructor registers the object, stores the defaults and links the owning
 * Entity. It then makes the view its entity's default when the entity has none. setDefault clears
 * the flag on the entity's other views before setting it here. New sections get the next free flow
 * position, and two computed flags derive which layouts are usable from the default layout and the
 * two switch flags.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FormView implements IDomainSubject {
    /**
     * Handle to the object manager that holds all of this view's properties and references; every
     * accessor dereferences it, so it must be set by one of the constructors before any other
     * call.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Ctor for accepting ObjMgr.
     */
    protected FormView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    // MODELER: Constructor
    FormView(ObjMgr pObjectMgr, Entity pEntity) {
        // Steps run in order: register, store defaults, link the owning entity, then call
        // setDefault. The last call makes this view the default when
        // getEntity().getDefaultFormView() is null. Because Default was just stored as false,
        // isDefault() is false there, so setDefault(true) first sets false on each view returned
        // by getFormViews and then stores true here.
        mObjectMgr = pObjectMgr;
        // MODELER: Register
        mObjectMgr.registerObject(this);
        // MODELER: Set default values
        mObjectMgr.setPropVal(this, "AllowUserLayoutSwitch", false);
        mObjectMgr.setPropVal(this, "AutoLayoutSwitch", false);
        mObjectMgr.setPropVal(this, "AutoLayoutSwitchWidth", 700);
        // Storing false here is what lets the closing setDefault call read isDefault() without
        // unboxing a missing value.
        mObjectMgr.setPropVal(this, "Default", false);
        mObjectMgr.setPropVal(this, "DefaultLayout", LayoutType.FLOW);
        mObjectMgr.setPropVal(this, "FlowAttributesLabelAlignment", LabelAlignment.RIGHT);
        mObjectMgr.setPropVal(this, "FlowExpandableSections", false);
        mObjectMgr.setPropVal(this, "FlowMaxAttributeValueWidth", 1000);
        mObjectMgr.setPropVal(this, "FlowMinAttributeValueWidth", 300);
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorBehavior", SectionNavigatorBehavior.TOC);
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorEnabled", true);
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorPosition", SectionNavigatorPosition.LEFT);
        mObjectMgr.setPropVal(this, "GridAttributesLabelAlignment", LabelAlignment.RIGHT);
        mObjectMgr.setPropVal(this, "Layout", OldLayoutType.ONE_COLUMN);
        // MODELER: Set references
        mObjectMgr.setReference(this, "EntityOwnsFormViews", pEntity);

        // MODELER: any custom post creation tasks
        setDefault(getEntity().getDefaultFormView()==null);
    }

    public UUID getInternalID() {
        @SuppressWarnings("unchecked")
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getDescription() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /**
     * Casts the stored value to Boolean and unboxes it, so if the manager returns null for this
     * property the call throws NullPointerException; the same holds for the other boolean getters.
     */
    public boolean isAllowUserLayoutSwitch() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AllowUserLayoutSwitch");
        return retValue;
    }

    public void setAllowUserLayoutSwitch(boolean pAllowUserLayoutSwitch) {
        mObjectMgr.setPropVal(this, "AllowUserLayoutSwitch", pAllowUserLayoutSwitch);
    }

    public boolean isAutoLayoutSwitch() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AutoLayoutSwitch");
        return retValue;
    }

    public void setAutoLayoutSwitch(boolean pAutoLayoutSwitch) {
        mObjectMgr.setPropVal(this, "AutoLayoutSwitch", pAutoLayoutSwitch);
    }

    public Integer getAutoLayoutSwitchWidth() {
        @SuppressWarnings("unchecked")
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "AutoLayoutSwitchWidth");
        return retValue;
    }

    public void setAutoLayoutSwitchWidth(Integer pAutoLayoutSwitchWidth) {
        mObjectMgr.setPropVal(this, "AutoLayoutSwitchWidth", pAutoLayoutSwitchWidth);
    }

    public boolean isDefault() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Default");
        return retValue;
    }

    /**
     * Switching on clears the flag on every form view of the owning entity, then stores true here.
     * For example, with views A (default) and B, B.setDefault(true) sets A and B to false and then
     * B to true. The clearing runs only when this view is not already default; switching off
     * simply stores false. It calls getEntity(), so it fails on a view with no owning entity.
     */
    public void setDefault(boolean pDefault) {
        if (pDefault && !isDefault()) {
            Collection<FormView> colls = getEntity().getFormViews();
            for (FormView formView : colls) {
                formView.setDefault(false);
            }
        }
        mObjectMgr.setPropVal(this, "Default", pDefault);
    }

    public LayoutType getDefaultLayout() {
        @SuppressWarnings("unchecked")
        LayoutType retValue = (LayoutType) mObjectMgr.getPropVal(this, "DefaultLayout");
        return retValue;
    }

    public void setDefaultLayout(LayoutType pDefaultLayout) {
        mObjectMgr.setPropVal(this, "DefaultLayout", pDefaultLayout);
    }

    public LabelAlignment getFlowAttributesLabelAlignment() {
        @SuppressWarnings("unchecked")
        LabelAlignment retValue = (LabelAlignment) mObjectMgr.getPropVal(this, "FlowAttributesLabelAlignment");
        return retValue;
    }

    public void setFlowAttributesLabelAlignment(LabelAlignment pFlowAttributesLabelAlignment) {
        mObjectMgr.setPropVal(this, "FlowAttributesLabelAlignment", pFlowAttributesLabelAlignment);
    }

    public boolean isFlowExpandableSections() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "FlowExpandableSections");
        return retValue;
    }

    public void setFlowExpandableSections(boolean pFlowExpandableSections) {
        mObjectMgr.setPropVal(this, "FlowExpandableSections", pFlowExpandableSections);
    }

    public Integer getFlowMaxAttributeValueWidth() {
        @SuppressWarnings("unchecked")
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "FlowMaxAttributeValueWidth");
        return retValue;
    }

    public void setFlowMaxAttributeValueWidth(Integer pFlowMaxAttributeValueWidth) {
        mObjectMgr.setPropVal(this, "FlowMaxAttributeValueWidth", pFlowMaxAttributeValueWidth);
    }

    public Integer getFlowMinAttributeValueWidth() {
        @SuppressWarnings("unchecked")
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "FlowMinAttributeValueWidth");
        return retValue;
    }

    public void setFlowMinAttributeValueWidth(Integer pFlowMinAttributeValueWidth) {
        mObjectMgr.setPropVal(this, "FlowMinAttributeValueWidth", pFlowMinAttributeValueWidth);
    }

    public SectionNavigatorBehavior getFlowSectionNavigatorBehavior() {
        @SuppressWarnings("unchecked")
        SectionNavigatorBehavior retValue = (SectionNavigatorBehavior) mObjectMgr.getPropVal(this, "FlowSectionNavigatorBehavior");
        return retValue;
    }

    public void setFlowSectionNavigatorBehavior(SectionNavigatorBehavior pFlowSectionNavigatorBehavior) {
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorBehavior", pFlowSectionNavigatorBehavior);
    }

    public boolean isFlowSectionNavigatorEnabled() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "FlowSectionNavigatorEnabled");
        return retValue;
    }

    public void setFlowSectionNavigatorEnabled(boolean pFlowSectionNavigatorEnabled) {
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorEnabled", pFlowSectionNavigatorEnabled);
    }

    public SectionNavigatorPosition getFlowSectionNavigatorPosition() {
        @SuppressWarnings("unchecked")
        SectionNavigatorPosition retValue = (SectionNavigatorPosition) mObjectMgr.getPropVal(this, "FlowSectionNavigatorPosition");
        return retValue;
    }

    public void setFlowSectionNavigatorPosition(SectionNavigatorPosition pFlowSectionNavigatorPosition) {
        mObjectMgr.setPropVal(this, "FlowSectionNavigatorPosition", pFlowSectionNavigatorPosition);
    }

    public LabelAlignment getGridAttributesLabelAlignment() {
        @SuppressWarnings("unchecked")
        LabelAlignment retValue = (LabelAlignment) mObjectMgr.getPropVal(this, "GridAttributesLabelAlignment");
        return retValue;
    }

    public void setGridAttributesLabelAlignment(LabelAlignment pGridAttributesLabelAlignment) {
        mObjectMgr.setPropVal(this, "GridAttributesLabelAlignment", pGridAttributesLabelAlignment);
    }

    public OldLayoutType getLayout() {
        @SuppressWarnings("unchecked")
        OldLayoutType retValue = (OldLayoutType) mObjectMgr.getPropVal(this, "Layout");
        return retValue;
    }

    public void setLayout(OldLayoutType pLayout) {
        mObjectMgr.setPropVal(this, "Layout", pLayout);
    }

    /**
     * Follows the EntityOwnsFormViews reference set in the constructor; getOwner reads the same
     * reference.
     */
    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsFormViews", this);
        return retValue;
    }

    /**
     * Builds the section with this view as its owner, then gives it flow position nextPos(); the
     * position is computed after the section is constructed.
     */
    public FormSection addFormSection() {
        FormSection child = new FormSection(mObjectMgr, this);
        child.setFlowPosition(nextPos());
        return child;
    }

    /**
     * Removes the section from the manager only when it belongs to this view; a null section or
     * one owned by another view is ignored without error.
     */
    public void removeFormSection(FormSection child) {
        if (child!=null && child.getFormView()==this) {
          mObjectMgr.removeObject(child);
        }
    }

    public Collection<FormSection> getFormSections() {
        @SuppressWarnings("unchecked")
        Collection<FormSection> retList = mObjectMgr.getReferencingObjects("FormViewOwnsFormSections", this);
        return retList;
    }

    public Collection<BOViewEntity> getUsedInBOViewEntitiesForDE() {
        @SuppressWarnings("unchecked")
        Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesDataEntryFormView", this);
        return retList;
    }

    public Collection<BOViewEntity> getUsedInBOViewEntities() {
        @SuppressWarnings("unchecked")
        Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesFormView", this);
        return retList;
    }

    // CUSTOMIZATION: DisplayName_Pattern
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
        // Falls back to "<UNKNOWN_NAME>" when no name is stored, so this never returns null and
        // toString never returns null either.
        String retval = "";
        retval = getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    /**
     * Transient ID of the object.
     * @return the IDValue
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * The display name of this object.
     * @return the display name
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Return the realm model ID for this object.
     * @return the realm model ID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    // MODELER: OWNED
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsFormViews", this);
    }

    /**
     * Sorts a new list copied from getFormSections, so reordering it leaves the manager's
     * collection untouched; null entries sort first and the rest are ordered by flow position via
     * ObjectUtils.defaultCompare.
     */
    public List<FormSection> getSortedFormSections() {
        List<FormSection> formSections = new ArrayList<FormSection>(this.getFormSections());
        Collections.sort(formSections, new Comparator<FormSection> () {
            @Override
            public int compare(FormSection pO1, FormSection pO2) {
                if (pO1 == pO2) {
                    return 0;
                } else if (pO1 == null) {
                    return -1;
                } else if (pO2 == null) {
                    return 1;
                }

                return ObjectUtils.defaultCompare(pO1.getFlowPosition(), pO2.getFlowPosition());
            }
        });
        return formSections;
    }

    public FormSection addFormSection(String pName) {
        final FormSection section = this.addFormSection();
        section.setName(pName);
        return section;
    }
    
	/**
	 * Returns one more than the largest non-null flow position among this view's sections,
	 * skipping sections with no position. No sections gives -1 + 1 = 0; positions 0, 2 and null
	 * give 3.
	 */
	private Integer nextPos() {
		int max=-1;
		for (FormSection section : this.getFormSections() ) {
			if (section.getFlowPosition()!=null) {
				max=Math.max(section.getFlowPosition(),max);
			}
		}
		return max+1;
	}

    /**
     * The dependency list names exactly the three properties this value reads. The result is true
     * when the default layout is GRID, or when either switch flag is on. For example, default FLOW
     * with both flags false gives false here but true from isFlowLayoutUsable. A null default
     * layout throws NullPointerException at equals.
     */
    @ComputedProperty(dependencies={"autoLayoutSwitch", "allowUserLayoutSwitch", "defaultLayout"})
    public boolean isGridLayoutUsable() {
    	if (getDefaultLayout().equals(LayoutType.GRID)) {
    		return true;
    	}
    	return (isAllowUserLayoutSwitch() || isAutoLayoutSwitch());
    }

    @ComputedProperty(dependencies={"autoLayoutSwitch", "allowUserLayoutSwitch", "defaultLayout"})
    public boolean isFlowLayoutUsable() {
    	// Mirrors isGridLayoutUsable with FLOW as the layout that is always usable when it is the
    	// default.
    	if (getDefaultLayout().equals(LayoutType.FLOW)) {
    		return true;
    	}
    	return (isAllowUserLayoutSwitch() || isAutoLayoutSwitch());
    }
}
