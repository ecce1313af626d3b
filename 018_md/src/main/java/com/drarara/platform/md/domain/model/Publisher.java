/*
 * Represents a data source that belongs to a Model, with its name, label, code, description and
 * active flag all stored in the ObjMgr. The package-private constructor registers the object, sets
 * Active to true and links it to its Model under "ModelOwnsPublishers", and getModel and getOwner
 * follow that link. When auto calculation is switched on, setName also derives the label and code
 * before it stores the name. Two reverse lookups return the rankings and data-entry workflows that
 * point at this publisher.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * 
 * The Source.
 */
public class Publisher implements IDomainSubject
{

  /**
   * All persistent state goes through this manager. Only mAutoCalc lives in the Java object
   * itself.
   */
  protected ObjMgr mObjectMgr;

  /**
   * Stores the manager only. It does not register the object or set Active, so isActive depends on
   * that value being supplied some other way.
   */
  protected Publisher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Set the ObjMgr
    mObjectMgr=pObjectMgr;
  
  }


  Publisher(ObjMgr pObjectMgr,Model pModel) {
    //Set the ObjMgr
    mObjectMgr=pObjectMgr;
    // Registration comes before any property or reference is written for this object.
    mObjectMgr.registerObject(this);
    // isActive unboxes the stored Boolean, so it needs a non-null Active value; this default
    // provides one.
    mObjectMgr.setPropVal(this, "Active",true);
    mObjectMgr.setReference(this,"ModelOwnsPublishers",pModel);
  }

  public UUID getInternalID()
  {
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
  public String getName()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"Name");
    return retValue;
  }

  /**
   * The label is set only when NameUtil returns a non-null value. The code is the name upper-cased
   * with the default locale, so "crmSource" gives code "CRMSOURCE". When auto calculation is on
   * and the name is null, the name is cleared but the code is left as it was.
   */
  public void setName(String pName)
  {
    // Derive label and code from the name when auto calculation is on
    if(isAutoCalc()){
    	
    	// Label
    	String label=NameUtil.getLabelFromName(pName);
    	if(label!=null){
    	  this.setLabel(label);
    	}
    	
    	// Code
    	if(pName!=null){
    	  this.setCode(pName.toUpperCase());
    	}
    	
    }
  	// Runs after the derived values are set and whether or not auto calculation is on.
  	mObjectMgr.setPropVal(this,"Name",pName);
  }


  public String getLabel()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"Label");
    return retValue;
  }

  public void setLabel(String pLabel)
  {
  	mObjectMgr.setPropVal(this,"Label",pLabel);
  }


  public String getDescription()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"Description");
    return retValue;
  }

  public void setDescription(String pDescription)
  {
  	mObjectMgr.setPropVal(this,"Description",pDescription);
  }


  public boolean isActive()
  {
    // Unboxing a null Active value throws NullPointerException.
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this,"Active");
    return retValue;
  }

  public void setActive(boolean pActive)
  {
  	mObjectMgr.setPropVal(this,"Active",pActive);
  }


  public String getCode()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"Code");
    return retValue;
  }

  public void setCode(String pCode)
  {
  	mObjectMgr.setPropVal(this,"Code",pCode);
  }


  public Model getModel()
  {
    Model retValue = (Model)mObjectMgr.getReferencedObject("ModelOwnsPublishers",this);
    return retValue;
  }

  /**
   * Returns the rankings that point at this publisher through the named reference, so the result
   * changes as rankings are added or relinked.
   */
  public Collection<AbstractPublisherRanking> getUsedInConsolidation()
  {
    Collection<AbstractPublisherRanking> retList = mObjectMgr.getReferencingObjects("AbstractPublisherRankingReferencesPublisher",this);
    return retList;
  }
  /**
   * Returns the data-entry workflows that reference this publisher as their data-entry source.
   */
  public Collection<DataEntryWorkflow> getUsedInDataEntryWorkflows()
  {
    Collection<DataEntryWorkflow> retList = mObjectMgr.getReferencingObjects("DataEntryWorkflowReferencesDataEntryPublisher",this);
    return retList;
  }

  /**
   * Computed property.
   */
  @ComputedProperty(dependencies = "name")
  public String getDisplayName(){
    // Falls back to "<UNKNOWN_NAME>" only when the name is null, so an empty name is shown as an
    // empty string.
    String retval="";
    retval=this.getName();
    retval=(retval==null)?"<UNKNOWN_NAME>":retval;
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
      return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsPublishers",this);
  }

	//Attribute is used to distinguish between user input and autocalc.	
	private boolean mAutoCalc=false;	
	/**
	 * Affects only later setName calls. The flag is not stored in the ObjMgr, so it starts false
	 * on every new Java instance.
	 */
	public void setAutoCalc(boolean pAutoCalc){
		this.mAutoCalc=pAutoCalc;
	}
	public boolean isAutoCalc(){
		return mAutoCalc;
	}

}
