package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.engine.extensionpoint.Parameter;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * AbstractParam PMD implementation.
 */
public abstract class AbstractParam implements IDomainSubject {

   protected ObjMgr mObjectMgr;

   /**
    * Constructor for JAVA deserialization reflection to work with inheritance Do not use this constructor for your
    * needs.
    */
   protected AbstractParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // This constructor only stores the manager and does not register the object.
      mObjectMgr = pObjectMgr;
   }

   /**
    * Constructor for real java object creation
    */
   public AbstractParam(ObjMgr pObjectMgr) {
      mObjectMgr = pObjectMgr;
      // The object is registered with no owner reference, unlike nodes and row check constraints.
      mObjectMgr.registerObject(this);
   }


   /**
    * 
    * @return internalID
    * 	Property InternalID
    */
   public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }

   /**
    * 
    * @return internalBranchID
    * 	Property InternalBranchID
    */
   public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }

   /**
    * 
    * @return internalEditionID
    * 	Property InternalEditionID
    */
   public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
   }

   /**
    * 
    * @return internalRevisionID
    * 	Property InternalRevisionID
    */
   public Long getInternalRevisionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }

   /**
    * 
    * @return internalCreationDate
    * 	Property InternalCreationDate
    */
   public Date getInternalCreationDate() {
      java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }

   /**
    * 
    * @return internalUpdateDate
    * 	Property InternalUpdateDate
    */
   public Date getInternalUpdateDate() {
      java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }

   /**
    * 
    * @return internalCreationUser
    * 	Property InternalCreationUser
    */
   public String getInternalCreationUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }

   /**
    * 
    * @return internalUpdateUser
    * 	Property InternalUpdateUser
    */
   public String getInternalUpdateUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }


   /**
    * 
    * @return paramName
    * 	Property ParamName
    */
   public String getParamName() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "ParamName");
      return retValue;
   }

   /**
    * @param pParamName 
    * 	Property ParamName
    */
   public void setParamName(String pParamName) {
      mObjectMgr.setPropVal(this, "ParamName", pParamName);
   }

   /**
    * 
    * @return value
    * 	Property Value
    */
   public String getValue() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Value");
      return retValue;
   }

   /**
    * @param pValue 
    * 	Property Value
    */
   public void setValue(String pValue) {
      // Value is a plain string property. No type conversion happens on set or get.
      mObjectMgr.setPropVal(this, "Value", pValue);
   }


	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
   @ComputedProperty( dependencies = { "name" } )
	public String getDisplayName()
	{
		String retval = "";
		// This builds the name from the runtime simple class name and the IDValue, e.g.
		// "<SimpleName> - <IDValue>". It reads neither ParamName nor Value.
		retval= getClass().getSimpleName() + " - " + getIDValue();
		return retval;
	}

	/**
	 * Returns the IDValue for this DomainSubject object.
	 * @return the IDValue for this DomainSubject object.
	 */
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	/**
	 * Returns the value of the {@link #getDisplayName()} method.
	 * @return the name of this object.
	 */
	@Override
	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * Returns the realm ID of this object.
	 * @return the realm ID of this object.
	 */
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
	 */
	@Override
	public IDomainSubject getOwner() {
		 
	    // This always returns null, since no owner reference is set by either constructor.
	    return null;
	}
	
	public Parameter getPluginParameter(Locale pLocale)
	{
	   // This always returns null at this level, whatever locale is passed.
	   return null;
	}
}
