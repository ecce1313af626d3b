package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

/**
 * Survivorship rule for the ID of an entity.
 * @generated
 */

@SuppressWarnings("unused")
public class IdSurvivorshipRule extends AbstractSurvivorshipRule
   implements IDomainSubject  {


   /*
    * constructor to create a proxy object
    */
   protected IdSurvivorshipRule(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }


   /*
    * constructor
    */
   IdSurvivorshipRule(ObjMgr pObjectMgr, Entity pEntity) {
      super(pObjectMgr, pEntity);

      // set mandatory references
      mObjectMgr.setReference(this, "EntityOwnsSurvivorshipRules", pEntity);
   }

	
   @Override
   public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }
   @Override
   public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }
   @Override
   public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
   }
   @Override
   public Long getInternalRevisionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }
   @Override
   public Date getInternalCreationDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }
   @Override
   public Date getInternalUpdateDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }
   
   @Override
   public String getInternalCreationUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }
   
   @Override
   public String getInternalUpdateUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }

   
   /**
    * Returns the name of this element.
    */
   
   @Override
   public String getName() {
         String retValue = (String) mObjectMgr.getPropVal(this, "Name");
         return retValue;
   }
   
   /**
    * Changes the name of this element.
    */
   
   @Override
   public void setName(String pName) {
      // If the label will be automatically calculated, the label has to be set first.
      if (isAutoCalc()) {
         if (!StringUtils.hasLength(pName)) {
            setLabel(pName);
         } else {
            final String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
               setLabel(label);
            }
         }
      }
      mObjectMgr.setPropVal(this, "Name", pName);
   }
   
   /**
    * Returns the label of this element.
    */
   
   @Override
   public String getLabel() {
         String retValue = (String) mObjectMgr.getPropVal(this, "Label");
         return retValue;
   }
   
   /**
    * Changes the label of this element.
    */
   
   @Override
   public void setLabel(String pLabel) {
      mObjectMgr.setPropVal(this, "Label", pLabel);
   }
   
   /**
    * Returns the description of this element.
    */
   
   @Override
   public String getDescription() {
         String retValue = (String) mObjectMgr.getPropVal(this, "Description");
         return retValue;
   }
   
   /**
    * Changes the description of this element.
    */
   
   @Override
   public void setDescription(String pDescription) {
      mObjectMgr.setPropVal(this, "Description", pDescription);
   }
   
   /**
    * Returns the displayed name of this element.
    */
   
   @ComputedProperty(dependencies = { "name" })
   @Override
   public String getDisplayName() {
         String retval = "";
         retval = getName();
         retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
      return retval;
   }
   
   /**
    * Returns the IDValue of this element.
    */
   
   @Override
   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this);
   }
   
   /**
    * Returns a String representation of this element.
    */
   
   @Override
   public String toString() {
      return getDisplayName();
   }
   
   /**
    * Returns the realm ID of this element.
    */
   
   @Override
   public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
   }
   
   @Override
   public IDomainSubject getOwner() {
      // Just update return type of overridden method
      return super.getOwner();
   }


}
