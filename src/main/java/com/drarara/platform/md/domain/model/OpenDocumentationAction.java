package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * App action which opens the documentation. 
  * This class has no additional attribute.
 * */
public class OpenDocumentationAction extends AbstractAppAction implements IDomainSubject{

  /**
   * Default protected constructor, which is only called by ObjMgr, the object manager of this domain subject.
   * */
  protected OpenDocumentationAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Used by the object manager only; unlike the application constructor, it writes no owner
    // reference.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * Creates a new action owned by the given application
   * */
  OpenDocumentationAction(ObjMgr pObjectMgr, Application pApplication)
  {
    super(pObjectMgr, pApplication);
    // Uses the same ownership relation name as the other app action types.
    mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
  }

  /**
   * Returns the internal ID, as a UUID
   * @return the corresponding UUID
   * */
  @Override
  public UUID getInternalID()
  {
    // Each internal getter reads a property by its exact key and casts it; another stored type
    // fails with ClassCastException.
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  
  
  /**
   * Returns the internal key responsible for branching
   * @return the internal branch id
   * */
  @Override
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }
  
  /**
   * Returns the internal key responsible for editions
   * @return the internal edition id
   * */
  @Override
  public Long getInternalEditionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }
  
  /**
   * Returns the internal revision key
   * @return the internal revision id
   * */
  @Override
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  
  /**
   * Returns the creation date of the object
   * @return the creation date of the object
   * */
  @Override
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }
  
  
  /**
   * Returns the update date of the object
   * @return the update date
   * */
  @Override
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }
  
  /**
   * Returns the user that created the object. 
   * @return the creation user
   * */
  @Override
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }
  
  /**
   * Returns the user that updated the object. 
   * @return the update user
   * */
  @Override
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * A computed display name.
   * @return the name, or &lt;UNKNOWN_NAME&gt; if there is none
   * */
  @Override
  @ComputedProperty(dependencies = {"name"} )

  public String getDisplayName()
  {
    String retval = ""; 
    retval = getName();
    // Only a null name is replaced by the placeholder text, so toString() never returns null.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval ; 
    return retval;
  }

  
  /**
   * Returns the ID value of the domain object
   * */
  @Override
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }
  

  /**
   * Returns the display name of the domain object
   * */
  @Override
  public String toString()
  {
    return getDisplayName();
  }

  
  /**
   * Returns the realm id of the object
   * @return the realm ID of the object
   * */
  @Override
  public RealmID getRealmID()
  {
     // Realm comes from the object manager, so every object it holds reports the same realm.
     return mObjectMgr.getRealmID();
  }
  

  /**
   * Returns the owner of the object
   * @return the owner of the object
   * see IDomainSubject#getOwner()
   * */
  @Override
  public IDomainSubject getOwner()
  {
    // Delegates to the owner held by AbstractAppAction.
    return super.getOwner();
  }
  
}
