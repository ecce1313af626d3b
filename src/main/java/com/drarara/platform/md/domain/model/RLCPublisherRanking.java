/*
 * Stores one publisher-ranking entry that belongs to a Consolidator, with its audit values held in
 * the ObjMgr and read back through casting getters. The package-private constructor passes the
 * ObjMgr to the superclass and then records the owning Consolidator under
 * "ConsolidatorOwnsPublishersRanking". getConsolidator and getOwner read that same reference. The
 * display name comes from the ranked publisher when one is set.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * 
 * Class for the definition of publisher ranking independant of the golden record field to be consolidated.
 */
public class RLCPublisherRanking extends AbstractPublisherRanking implements IDomainSubject
{

  /**
   * Links no Consolidator, so getConsolidator and getOwner have no owner to return until the
   * reference is set.
   */
  protected RLCPublisherRanking(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }


  RLCPublisherRanking(ObjMgr pObjectMgr,Consolidator pConsolidator) {
    super(pObjectMgr);
    // Set after the superclass constructor has run. The name must match the one read in
    // getConsolidator and getOwner.
    mObjectMgr.setReference(this,"ConsolidatorOwnsPublishersRanking",pConsolidator);
  }

  public UUID getInternalID()
  {
    // Each getter casts the stored value, so a value of another type throws ClassCastException.
    UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
    return retValue;
  }
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
    return retValue;
  }
  public Long getInternalFromEdition()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalFromEdition");
    return retValue;
  }
  public Long getInternalToEdition()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalToEdition");
    return retValue;
  }
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
    return retValue;
  }
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
    return retValue;
  }
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
    return retValue;
  }
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
    return retValue;
  }
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
    return retValue;
  }
  public Consolidator getConsolidator()
  {
    Consolidator retValue = (Consolidator)mObjectMgr.getReferencedObject("ConsolidatorOwnsPublishersRanking",this);
    return retValue;
  }

   /**
    * Begins with the class simple name plus the ID, for example "RLCPublisherRanking - 3". When a
    * publisher is set, its display name replaces that text, which gives the publisher's name or
    * "<UNKNOWN_NAME>".
    */
   public String getDisplayName(){
    String retval="";

      retval=this.getClass().getSimpleName()+" - "+this.getIDValue();;
    // getPublisher is called twice, so both calls must return the same publisher for the check to
    // protect the second call.
    if(this.getPublisher()!=null){
      retval=this.getPublisher().getDisplayName();
    }
    return retval;
  }


  public IDValue getIDValue(){
      return mObjectMgr.getIDValue(this);
  }

  public String toString(){
      return this.getDisplayName();
  }

  public RealmID getRealmID(){
      return mObjectMgr.getRealmID();
  }

  public IDomainSubject getOwner(){
      return (IDomainSubject) mObjectMgr.getReferencedObject("ConsolidatorOwnsPublishersRanking",this);
  }

}
