/*
 * Navigation settings for an embedded collection, owned by a BOViewEntity, with all state held in
 * the shared ObjMgr. The browsing target chooses between opening a form or a business object view.
 * When the target is set and the matching reference is still empty, a default form or view is
 * picked from the candidates. View candidates are narrowed to views whose root entity is the
 * target entity of the chosen FormCollection, so setting the form collection first narrows the
 * view that gets auto-picked.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public class EmbeddedCollectionNavigation
    implements IDomainSubject
{
  /**
   * The manager that stores every property and reference of this object; both constructors set it.
   */
  protected ObjMgr mObjectMgr;
  /**
   * Constructor for subtypes
   */
  protected EmbeddedCollectionNavigation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Only stores the manager; it neither registers the object nor sets defaults or an owner.
    mObjectMgr = pObjectMgr;
  }
  /**
   * Constructor for instanciation
   */
  EmbeddedCollectionNavigation(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity) {
    mObjectMgr = pObjectMgr;
    // Registration comes before any property or reference is written. The default BrowsingTarget
    // below is written directly to the manager, not through setBrowsingTarget, so no form is
    // picked at construction.
    mObjectMgr.registerObject(this);
    // Set default values for properties
    mObjectMgr.setPropVal(this, "BrowsingTarget", NavigationMode.MODAL_FORM);
    // relationships
    mObjectMgr.setReference(this, "BOViewEntityOwnsEmbeddedCollectionNavigations", pBOViewEntity);
  }
  // Business properties accessors
  public UUID getInternalID() {
    // Each getter casts the stored value, so a value of another type would throw
    // ClassCastException.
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
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
  
    return retValue;
  }
  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
  
    return retValue;
  }
  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
  
    return retValue;
  }
  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
  
    return retValue;
  }
  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
  
    return retValue;
  }
  public NavigationMode getBrowsingTarget() {
    NavigationMode retValue = (NavigationMode) mObjectMgr.getPropVal(this, "BrowsingTarget");
  
    return retValue;
  }
  public void setBrowsingTarget(NavigationMode pBrowsingTarget) {
  
    // The target is stored first; the default pick below never replaces a form or view that is
    // already set.
    mObjectMgr.setPropVal(this, "BrowsingTarget", pBrowsingTarget);
  
    // Pick a default target when none is set yet
    if (pBrowsingTarget == NavigationMode.MODAL_FORM && getForm() == null) {
      // Prefers the first candidate marked default, else the first candidate of any kind. For
      // example, [A, B(default)] gives B, [A, B] gives A, and an empty list leaves the form unset.
      Form form = getFormCandidates().stream().filter(Form::isDefault)
          .findFirst().orElseGet(() -> getFormCandidates().stream()
              .findFirst().orElse(null));
  
      if (form != null) {
        setForm(form);
      }
    } else if (pBrowsingTarget == NavigationMode.BUSINESS_OBJECT_VIEW && getBusinessObjectView() == null) {
      // Takes the first candidate after the root-entity filtering in
      // getBusinessObjectViewCandidates. Targets other than these two modes pick nothing.
      BusinessObjectView boView = getBusinessObjectViewCandidates().stream()
          .findFirst().orElse(null);
      if (boView != null) {
        setBusinessObjectView(boView);
      }
    }
  }
  // Relationship accessors
  /**
   * Get the referenced BOViewEntity.
   * 
   * @return the referenced BOViewEntity.
   */
  public BOViewEntity getBOViewEntity() {
    // Reads the same owning relationship that getOwner returns.
    BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsEmbeddedCollectionNavigations", this);
  
    return retValue;
  }
  public FormCollection getFormCollection() {
    FormCollection retValue = (FormCollection) mObjectMgr.getReferencedObject("EmbeddedCollectionNavigationReferencesFormCollection", this);
  
    return retValue;
  }
  /**
   * set the relationship's \ref towards a FormCollection
   * 
   * @param toObject
   *          the FormCollection the relationship towards
   */
  public void setFormCollection(FormCollection toObject) {
    mObjectMgr.setReference(this, "EmbeddedCollectionNavigationReferencesFormCollection", toObject);
  }
  public Collection<FormCollection> getFormCollectionCandidates() {
    Collection<FormCollection> retList = mObjectMgr.getCandidateObjects("EmbeddedCollectionNavigationReferencesFormCollection", this);
  
    return retList;
  }
  public BusinessObjectView getBusinessObjectView() {
    BusinessObjectView retValue = (BusinessObjectView) mObjectMgr.getReferencedObject("EmbeddedCollectionNavigationReferencesBusinessObjectView", this);
  
    return retValue;
  }
  /**
   * set the relationship's \ref towards a BusinessObjectView
   * 
   * @param toObject
   *          the BusinessObjectView the relationship towards
   */
  public void setBusinessObjectView(BusinessObjectView toObject) {
    mObjectMgr.setReference(this, "EmbeddedCollectionNavigationReferencesBusinessObjectView", toObject);
  }
  public Collection<BusinessObjectView> getBusinessObjectViewCandidates() {
    Collection<BusinessObjectView> retList = mObjectMgr.getCandidateObjects("EmbeddedCollectionNavigationReferencesBusinessObjectView", this);
  
    Entity refEntity = null;
    // With no form collection or no target entity, the manager's candidates are returned
    // unfiltered.
    if (getFormCollection() != null) {
      refEntity = getFormCollection().getTargetEntity();
    }
  
    // Keep only the views rooted on the collection's target entity
    if (refEntity != null) {
      // Removes in place through the iterator, so the collection returned by the manager must
      // support Iterator.remove.
      final Iterator<?> it = retList.iterator();
      while (it.hasNext()) {
        final BusinessObjectView candidate = (BusinessObjectView) it.next();
        final BOViewEntity rootEntity = candidate.getRootBOViewEntity();
  
        // Views without a root BOViewEntity can never match the target entity, so they are
        // dropped.
        if (rootEntity == null) {
          it.remove();
          continue;
        }
        // Keeps only views whose root entity equals the target entity. For example, with target E,
        // views rooted on E, on F and on nothing reduce to the one rooted on E.
        if (! refEntity.equals(rootEntity.getEntity())) {
          it.remove();
        }
      }
      return retList;
    }
  
    return retList;
  }
  public Form getForm() {
    Form retValue = (Form) mObjectMgr.getReferencedObject("EmbeddedCollectionNavigationReferencesForm", this);
  
    return retValue;
  }
  /**
   * set the relationship's \ref towards a Form
   * 
   * @param toObject
   *          the Form the relationship towards
   */
  public void setForm(Form toObject) {
    mObjectMgr.setReference(this, "EmbeddedCollectionNavigationReferencesForm", toObject);
  }
  public Collection<Form> getFormCandidates() {
    Collection<Form> retList = mObjectMgr.getCandidateObjects("EmbeddedCollectionNavigationReferencesForm", this);
  
    return retList;
  }
  /**
   * Computes the string to display for this object
   * 
   * @return the string to display
   */
  @Override
  public String getDisplayName() {
    String retval = "";
    // Uses the runtime class, so a subclass shows its own simple name followed by " - " and the
    // object id.
    retval = ((Object) this).getClass().getSimpleName() + " - " + getIDValue();
  
    return retval;
  }
  /**
   * Returns the unique id of this object.
   * 
   * @return the object id
   */
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getDisplayName();
  }
  /**
   * Returns the physical realm identifier of this object.
   * 
   * @return the realm identifier
   */
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  @Override
  public IDomainSubject getOwner() {
    // Same owning relationship as getBOViewEntity, cast to IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject("BOViewEntityOwnsEmbeddedCollectionNavigations", this);
  
  }
}
