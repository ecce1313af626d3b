package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Navigation settings for a reference form attribute, owned by a BOViewEntity and stored in the
 * object manager under string keys.
 */
public class ReferenceAttributeNavigationConfig
implements IDomainSubject
{

  //Object lifecycle variables
  protected ObjMgr mObjectMgr;

  // Constructors
  /**
  * Protected constructor allowing sub-classes instantiation.
  */
  protected ReferenceAttributeNavigationConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {

    // This constructor only keeps the manager. It does not register the object or store the
    // default navigation mode.
    mObjectMgr = pObjectMgr;

  }

  /**
  * Package-private constructor used to create a new instance of ReferenceAttributeNavigationConfig owned by the given BOViewEntity.
  */
  ReferenceAttributeNavigationConfig(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity) {

    mObjectMgr = pObjectMgr;

    mObjectMgr.registerObject(this);

    // PROPERTIES
    mObjectMgr.setPropVal(this, "NavigationMode", NavigationMode.MODAL_DEFAULT_FORM);

    // LINKS
    mObjectMgr.setReference(this, "BOViewEntityOwnsReferenceAttributeNavigationConfigs", pBOViewEntity);

  }

  // Property getters
  /**
   * For internal use only.<br>
   */
  public UUID getInternalID() {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public Long getInternalFromEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  public Long getInternalToEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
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

  /**
   * Navigation mode used when navigating through the linked reference attribute.
   */
  public NavigationMode getNavigationMode() {
    NavigationMode retValue = (NavigationMode) mObjectMgr.getPropVal(this, "NavigationMode");
    return retValue;
  }

  public void setNavigationMode(NavigationMode pNavigationMode) {
    mObjectMgr.setPropVal(this, "NavigationMode", pNavigationMode);

   // The mode is stored first. Any mode other than BUSINESS_OBJECT_VIEW clears the linked view, so
   // a view is only kept alongside that mode. Switching to BUSINESS_OBJECT_VIEW keeps whatever
   // view is already set.
   if( pNavigationMode != NavigationMode.BUSINESS_OBJECT_VIEW )
        this.setBusinessObjectView( null );
    }

  // References to other objects, getter / setter and candidates
  /**
   * BOViewEntity to which this configuration belongs.<br>
   */
  public BOViewEntity getBOViewEntity() {
    BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeNavigationConfigs", this);
    return retValue;
  }

  /**
   * Associated getter & setter ( getFormAttribute / setFormAttribute )<br>
   * Form attribute to which this configuration is attached.
   */
  public FormAttribute getFormAttribute() {
    FormAttribute retValue = (FormAttribute) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesFormAttribute", this);
    return retValue;
  }

  public void setFormAttribute(FormAttribute toObject) {
    mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesFormAttribute", toObject);
  }

  /**
   * To get the list of possible objects for the form attribute.
   */
  public Collection<?> getFormAttributeCandidates() {
    Collection<?> retList = (Collection<?>) mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesFormAttribute", this);
    return retList;
  }

  /**
   * Associated getter & setter ( getBusinessObjectView / setBusinessObjectView )<br>
   * Business Object View used for the navigation when the navigation mode is set to BUSINESS_OBJECT_VIEW.
   */
  public BusinessObjectView getBusinessObjectView() {
    BusinessObjectView retValue = (BusinessObjectView) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesBusinessObjectView", this);
    return retValue;
  }

  public void setBusinessObjectView(BusinessObjectView toObject) {
    mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView", toObject);
  }

  /**
   * To get the list of possible objects for the business object view.
   */
  public Collection<?> getBusinessObjectViewCandidates() {
    Entity refEntity=null;
    // Candidates are filtered in place with Iterator.remove, so the returned collection is
    // modified. A collection that does not support removal would throw
    // UnsupportedOperationException.
    Collection<?> retList = (Collection<?>) mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesBusinessObjectView", this);

    /* Filtering the BusinessObjectViews to keep only the Views that
     * matches the Entity referenced by the FormAttribute.
     */

    if( this.getFormAttribute() != null )
        refEntity = this.getFormAttribute().getReferencedEntity();

    // Without a form attribute or a referenced entity there is nothing to match against, and every
    // candidate is returned unfiltered.
    if( refEntity != null ){
        for( Iterator<?> it = retList.iterator(); it.hasNext(); ){
            BusinessObjectView candidate = (BusinessObjectView) it.next();
            BusinessObject businessObject = candidate.getBusinessObject();

            // Check some pb with the root entity of the view's business object.
            if (businessObject == null){
                // Views whose business object or root entity is missing are dropped, because they
                // cannot be matched to an entity.
                it.remove(); continue ;
            }

            BOEntity rootEntity  = businessObject.getRootBOEntity();
            if( rootEntity == null ){
                it.remove(); continue ;
            }

            // Only views whose business object's root entity equals the entity referenced by the
            // form attribute are kept.
            if( !refEntity.equals( rootEntity.getEntity() ) )
                it.remove();
        }
    } else {
        return retList;
    }

    return retList;
  }

  /**
   * This is a convenience method to allow easier identification of the object from many kinds of views in the application.
   * This can be overload as desired by each sub-class.
   * The format of this display name is designed to always be as explicit as possible within the object's context.
   */
  @Override
  public String getDisplayName(){
    String retval="";

    // Example: with no named form attribute the result is the simple class name, " - " and the
    // IDValue. Once the form attribute has a name, that name is used instead.
    retval = this.getClass().getSimpleName()+" - "+getIDValue();
        if(getFormAttribute() !=null && getFormAttribute().getName() != null)
            retval=getFormAttribute().getName();


    return retval;
  }

  /**
  * IDValue is the object unique identifier (OID) with a string representation.
  * Several objects may share the same name, but the OID (IDValue) never changes.
  */
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
  * Gets the ObjMgr's RealmID.
  */
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }


  // The owner is the BOViewEntity this configuration belongs to
  @Override
  public IDomainSubject getOwner(){
    // This is the same link as getBOViewEntity, so the owner is the BOViewEntity.
    return (IDomainSubject) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeNavigationConfigs", this);
  }

}
