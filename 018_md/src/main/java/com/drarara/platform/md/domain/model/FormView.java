/*
 * Keeps one form view of an entity, with its layout settings stored as named properties in the
 * shared ObjMgr rather than in Java fields. Every getter and setter reads or writes its property
 * by name, and the owning Entity and the child FormSections are reached through named references
 * the ObjMgr resolves. The main constructor registers the object, fills in layout defaults, links
 * it to its entity, and makes it the entity's default view if none exists yet. Sections get flow
 * positions on creation, and getSortedFormSections orders them by that position.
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
   * Holds no state of its own beyond this manager, so every property and reference of the view
   * lives in the ObjMgr and is shared with whoever else reads it there.
   */
  protected ObjMgr mObjectMgr;

  /**
   * Only stores the manager: it does not register the object, set any defaults or link an entity,
   * so none of the properties set by the other constructor exist yet.
   */
  protected FormView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  FormView(ObjMgr pObjectMgr, Entity pEntity) {
    mObjectMgr = pObjectMgr;
    // Registration comes first because the setPropVal and setReference calls below are made
    // against this object.
    mObjectMgr.registerObject(this);
    // The boolean getters unbox the stored Boolean, so each boolean property is given a value here
    // before anything reads it.
    mObjectMgr.setPropVal(this, "AllowUserLayoutSwitch", false);
    mObjectMgr.setPropVal(this, "AutoLayoutSwitch", false);
    mObjectMgr.setPropVal(this, "AutoLayoutSwitchWidth", 700);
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
    // The owner reference must be set before the next line, because setDefault and getEntity both
    // read it.
    mObjectMgr.setReference(this, "EntityOwnsFormViews", pEntity);
    // The new view becomes the default only when the entity has none yet. For an entity with no
    // default, setDefault(true) sees isDefault() as false from the value just stored, clears the
    // flag on the entity's views, then sets it on this one.
    setDefault(getEntity().getDefaultFormView() == null);
  }
  
  /**
   * Read-only internal bookkeeping values, returned as stored, with no setters on this class.
   */
  public UUID getInternalID() {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;

  }
  public Long getInternalBranchID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;

  }
  public Long getInternalFromEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;

  }
  public Long getInternalToEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;

  }
  public Long getInternalRevisionID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;

  }
  public Date getInternalCreationDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;

  }
  public Date getInternalUpdateDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;

  }
  public String getInternalCreationUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;

  }
  public String getInternalUpdateUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;

  }
  public String getName() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }
  public void setName(String pName) {
    mObjectMgr.setPropVal(this, "Name", pName);
  }
  public String getDescription() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }
  public void setDescription(String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }
  /**
   * Unboxes the stored Boolean, which the main constructor sets to false.
   */
  public boolean isAllowUserLayoutSwitch() {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "AllowUserLayoutSwitch");
    return retValue;
  }
  public void setAllowUserLayoutSwitch(boolean pAllowUserLayoutSwitch) {
    mObjectMgr.setPropVal(this, "AllowUserLayoutSwitch", pAllowUserLayoutSwitch);
  }
  public boolean isAutoLayoutSwitch() {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "AutoLayoutSwitch");
    return retValue;
  }
  public void setAutoLayoutSwitch(boolean pAutoLayoutSwitch) {
    mObjectMgr.setPropVal(this, "AutoLayoutSwitch", pAutoLayoutSwitch);
  }
  public Integer getAutoLayoutSwitchWidth() {
    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "AutoLayoutSwitchWidth");
    return retValue;
  }
  public void setAutoLayoutSwitchWidth(Integer pAutoLayoutSwitchWidth) {
    mObjectMgr.setPropVal(this, "AutoLayoutSwitchWidth", pAutoLayoutSwitchWidth);
  }
  public boolean isDefault() {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "Default");
    return retValue;
  }
  /**
   * Keeps at most one default view per entity when views are switched through this method. Turning
   * a view on clears the flag on every view of the owning entity first. Turning it off, or setting
   * true on a view that is already default, skips the loop. The inner calls pass false, so they
   * never loop again.
   */
  public void setDefault(boolean pDefault) {
    if(pDefault && !isDefault()){
      for(FormView formView : getEntity().getFormViews()){
        formView.setDefault(false);
      }
    }
    // Stored last, so this view ends up with the requested value even if the loop above also
    // visited it.
    mObjectMgr.setPropVal(this, "Default", pDefault);
  }
  public LayoutType getDefaultLayout() {
    LayoutType retValue = (LayoutType)mObjectMgr.getPropVal(this, "DefaultLayout");
    return retValue;
  }
  public void setDefaultLayout(LayoutType pDefaultLayout) {
    mObjectMgr.setPropVal(this, "DefaultLayout", pDefaultLayout);
  }
  public LabelAlignment getFlowAttributesLabelAlignment() {
    LabelAlignment retValue = (LabelAlignment)mObjectMgr.getPropVal(this, "FlowAttributesLabelAlignment");
    return retValue;
  }
  public void setFlowAttributesLabelAlignment(LabelAlignment pFlowAttributesLabelAlignment) {
    mObjectMgr.setPropVal(this, "FlowAttributesLabelAlignment", pFlowAttributesLabelAlignment);
  }
  public boolean isFlowExpandableSections() {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "FlowExpandableSections");
    return retValue;
  }
  public void setFlowExpandableSections(boolean pFlowExpandableSections) {
    mObjectMgr.setPropVal(this, "FlowExpandableSections", pFlowExpandableSections);
  }
  public Integer getFlowMaxAttributeValueWidth() {
    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "FlowMaxAttributeValueWidth");
    return retValue;
  }
  public void setFlowMaxAttributeValueWidth(Integer pFlowMaxAttributeValueWidth) {
    mObjectMgr.setPropVal(this, "FlowMaxAttributeValueWidth", pFlowMaxAttributeValueWidth);
  }
  public Integer getFlowMinAttributeValueWidth() {
    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "FlowMinAttributeValueWidth");
    return retValue;
  }
  public void setFlowMinAttributeValueWidth(Integer pFlowMinAttributeValueWidth) {
    mObjectMgr.setPropVal(this, "FlowMinAttributeValueWidth", pFlowMinAttributeValueWidth);
  }
  public SectionNavigatorBehavior getFlowSectionNavigatorBehavior() {
    SectionNavigatorBehavior retValue = (SectionNavigatorBehavior)mObjectMgr.getPropVal(this, "FlowSectionNavigatorBehavior");
    return retValue;
  }
  public void setFlowSectionNavigatorBehavior(SectionNavigatorBehavior pFlowSectionNavigatorBehavior) {
    mObjectMgr.setPropVal(this, "FlowSectionNavigatorBehavior", pFlowSectionNavigatorBehavior);
  }
  public boolean isFlowSectionNavigatorEnabled() {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "FlowSectionNavigatorEnabled");
    return retValue;
  }
  public void setFlowSectionNavigatorEnabled(boolean pFlowSectionNavigatorEnabled) {
    mObjectMgr.setPropVal(this, "FlowSectionNavigatorEnabled", pFlowSectionNavigatorEnabled);
  }
  public SectionNavigatorPosition getFlowSectionNavigatorPosition() {
    SectionNavigatorPosition retValue = (SectionNavigatorPosition)mObjectMgr.getPropVal(this, "FlowSectionNavigatorPosition");
    return retValue;
  }
  public void setFlowSectionNavigatorPosition(SectionNavigatorPosition pFlowSectionNavigatorPosition) {
    mObjectMgr.setPropVal(this, "FlowSectionNavigatorPosition", pFlowSectionNavigatorPosition);
  }
  public LabelAlignment getGridAttributesLabelAlignment() {
    LabelAlignment retValue = (LabelAlignment)mObjectMgr.getPropVal(this, "GridAttributesLabelAlignment");
    return retValue;
  }
  public void setGridAttributesLabelAlignment(LabelAlignment pGridAttributesLabelAlignment) {
    mObjectMgr.setPropVal(this, "GridAttributesLabelAlignment", pGridAttributesLabelAlignment);
  }
  public OldLayoutType getLayout() {
    OldLayoutType retValue = (OldLayoutType)mObjectMgr.getPropVal(this, "Layout");
    return retValue;
  }
  public void setLayout(OldLayoutType pLayout) {
    mObjectMgr.setPropVal(this, "Layout", pLayout);
  }

  /**
   * Follows the EntityOwnsFormViews reference set by the main constructor.
   */
  public Entity getEntity() {
    Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsFormViews", this);
    return retValue;
  }
  /**
   * Creates the section as a child of this view, then gives it the next free flow position so it
   * sorts after the existing sections.
   */
  public FormSection addFormSection() {
    FormSection child = new FormSection(mObjectMgr, this);

    child.setFlowPosition(nextPos());

    return child;
  }

  public void removeFormSection(FormSection child) {
    // A null section, or one owned by another view, is ignored without error.
    if ((child != null) && (child.getFormView() == this)) {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Sections are found by looking up everything that points at this view through
   * FormViewOwnsFormSections, in whatever order the ObjMgr returns.
   */
  public Collection<FormSection> getFormSections() {
    Collection<FormSection> retList = mObjectMgr.getReferencingObjects("FormViewOwnsFormSections", this);
    return retList;
  }

  public Collection<BOViewEntity> getUsedInBOViewEntities() {
    Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesFormView", this);
    return retList;
  }

  /**
   * Same lookup as getUsedInBOViewEntities but over the data-entry reference, so a BOViewEntity
   * can show up in either list or both.
   */
  public Collection<BOViewEntity> getUsedInBOViewEntitiesForDE() {

    Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesDataEntryFormView", this);
    return retList;
  }
  
  /**
   * Falls back to the literal "<UNKNOWN_NAME>" when no name is stored.
   */
  @ComputedProperty(dependencies = {"name"})
  public String getDisplayName(){
    String retval = "";
    retval = this.getName();
    retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
    return retval;
  }
  
  public IDValue getIDValue(){
    return mObjectMgr.getIDValue(this);
  }
  
  public String toString() {
    return getDisplayName();
  }
  
  public  RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  
  /**
   * Resolves the same EntityOwnsFormViews reference as getEntity, typed as a domain subject.
   */
  @Override
  public IDomainSubject getOwner() {
    return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsFormViews", this);
  }

 public List<FormSection> getSortedFormSections() {
   // Copied into a new list so the sort does not reorder the collection returned by the ObjMgr.
   List<FormSection> formSections = new ArrayList<FormSection>(getFormSections());
   Collections.sort(formSections, new Comparator<FormSection>() {
     
    @Override
    public int compare(FormSection pO1, FormSection pO2) {
      // Null sections sort before all others. Non-null ones compare by flow position through
      // ObjectUtils.defaultCompare. Collections.sort is stable, so sections with equal positions
      // keep their original order.
      if (pO1 == pO2)
          return 0;
      if (pO1 == null) {
          return -1;
      }
      if (pO2 == null) {
          return 1;
      }
      return ObjectUtils.defaultCompare(pO1.getFlowPosition(), pO2.getFlowPosition());
    }
  });
   return formSections;
  }

  /**
   * Same as addFormSection(), then names the new section.
   */
  public FormSection addFormSection(String pName) {
    FormSection section = addFormSection();
    section.setName(pName);
    return section;
  }  
  
  /**
   * Returns one more than the highest flow position in use, ignoring sections with a null
   * position. With no positioned sections, max stays -1 and the result is 0. With positions 0 and
   * 3, the result is 4, so gaps are not refilled.
   */
  private Integer nextPos() {

    int max = -1;
    for(FormSection section : getFormSections()){
      if(section.getFlowPosition()!=null){
        max = Math.max(section.getFlowPosition(), max);
      }
      
    }
    return max+1;

  }
  
  /**
   * A grid is usable when it is the default layout, or when either layout switch is on. For
   * example, with FLOW as default and both switches false, the result is false. Turning on either
   * switch makes it true.
   */
  @ComputedProperty(dependencies = {"autoLayoutSwitch", "allowUserLayoutSwitch", "defaultLayout"})
  public boolean isGridLayoutUsable() {

	  if (getDefaultLayout().equals(LayoutType.GRID)) {
		return true;
	  }else if(! (isAllowUserLayoutSwitch() || isAutoLayoutSwitch())){
	    return false;
	  }
	  
	  return true;
	}
  
  
  /**
   * Mirror of isGridLayoutUsable for the flow layout. With GRID as default and no switch on, the
   * result is false.
   */
  @ComputedProperty(dependencies = {"autoLayoutSwitch", "allowUserLayoutSwitch", "defaultLayout"})
  public boolean isFlowLayoutUsable() {

    if (getDefaultLayout().equals(LayoutType.FLOW)) {
      return true;
    }else if(! (isAllowUserLayoutSwitch() || isAutoLayoutSwitch())){
      return false;
    }
    
    return true;
  }

}
