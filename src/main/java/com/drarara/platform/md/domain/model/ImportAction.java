package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * An Import Action represents the configuration of the authoring import of data directly into the Staging table corresponding to the Entity or Reference Table on which the import Action is defined.
 */

@SuppressWarnings("unused")
public class ImportAction extends AbstractAuthoringAction
   implements IDomainSubject  {


   /*
    * constructor to create a proxy object
    */
   protected ImportAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // Proxy constructor: it sets no default values and no owner reference, so each property
      // reads as whatever the object manager already holds.
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }


   /*
    * constructor
    */
   ImportAction(ObjMgr pObjectMgr, ActionSet pActionSet) {
      super(pObjectMgr, pActionSet);

      // set default property values
      mObjectMgr.setPropVal(this, "AllowOtherPublishers", true);
      // These defaults go straight to the object manager, not through setImportedRecordType. A new
      // action therefore starts as GOLDEN with AllowOtherPublishers still true.
      mObjectMgr.setPropVal(this, "ImportMode", ImportMode.CREATE_AND_UPDATE);
      mObjectMgr.setPropVal(this, "ImportedRecordType", AuthoringRecordType.GOLDEN);

      // set mandatory references
      mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
   }


   /**
    * Each getter reads its value by property name, and the string must match the name under which
    * the object manager stores it.
    */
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
    * Indicates whether this Import Action (editions of records) can be executed by other publishers than the one in the Default Publisher property.
    */

   public boolean isAllowOtherPublishers() {
      // The stored Boolean is unboxed, so a null value throws NullPointerException. The
      // constructor's default of true prevents that for new actions.
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AllowOtherPublishers");
      return retValue;
   }

   /**
    * Sets the value for AllowOtherPublishers
    */

   public void setAllowOtherPublishers(boolean pAllowOtherPublishers) {
      mObjectMgr.setPropVal(this, "AllowOtherPublishers", pAllowOtherPublishers);
   }


   /**
    * Returns the value for ImportMode
    */

   public ImportMode getImportMode() {
      ImportMode retValue = (ImportMode) mObjectMgr.getPropVal(this, "ImportMode");
      return retValue;
   }

   /**
    * Sets the value for ImportMode
    */

   public void setImportMode(ImportMode pImportMode) {
      mObjectMgr.setPropVal(this, "ImportMode", pImportMode);
   }


   /**
    * Defines the type of record to import.
    */

   public AuthoringRecordType getImportedRecordType() {
      AuthoringRecordType retValue = (AuthoringRecordType) mObjectMgr.getPropVal(this, "ImportedRecordType");
      return retValue;
   }

   /**
    * Sets the value for ImportedRecordType
    */

   public void setImportedRecordType(AuthoringRecordType pImportedRecordType) {
      // The record type is stored before the publisher settings change. Choosing GOLDEN clears the
      // default publisher and disallows other publishers; any other type leaves both as they were.
      mObjectMgr.setPropVal(this, "ImportedRecordType", pImportedRecordType);

      // golden records are imported without a default publisher
      if (pImportedRecordType == AuthoringRecordType.GOLDEN) {
         setDefaultPublisher(null);
         setAllowOtherPublishers(false);
      }
   }



   /**
    * Returns the import data app actions referencing this import action.
    */

   public Collection<ImportDataAppAction> getImportDataAppAction() {
      // Inverse lookup: returns the app actions whose ImportDataAppActionReferencesImportAction
      // reference points at this action.
      Collection<ImportDataAppAction> retList = mObjectMgr.getReferencingObjects("ImportDataAppActionReferencesImportAction", this);
      return retList;
   }


   /**
    * Publisher used when importing edition data without defining the publisher.
    */

   public Publisher getDefaultPublisher() {
      Publisher retValue = (Publisher) mObjectMgr.getReferencedObject("ImportActionReferencesDefaultPublisher", this);
      return retValue;
   }

   /**
    * See getter for {@link #getDefaultPublisher() DefaultPublisher} property
    */

   public void setDefaultPublisher(Publisher toObject) {
      // setImportedRecordType passes null here to clear the publisher for GOLDEN imports.
      mObjectMgr.setReference(this, "ImportActionReferencesDefaultPublisher", toObject);
   }

   /**
    * Returns the list of elements from which the DefaultPublisher reference can be set
    */

   public Collection<Publisher> getDefaultPublisherCandidates() {
      // The object manager alone decides which publishers qualify; no filtering is added here.
      Collection<Publisher> retList = mObjectMgr.getCandidateObjects("ImportActionReferencesDefaultPublisher", this);
      return retList;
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

      retval = super.getDisplayName();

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
