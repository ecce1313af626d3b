package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 
 * Represents an Application Action that launches an Import Action.
 * 
 *
 * @generated
 */

@SuppressWarnings("unused")
public class ImportDataAppAction extends AbstractAppAction implements IDomainSubject  {


   /*
    * constructor to create a proxy object
    */
   protected ImportDataAppAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }


   /*
    * constructor
    */
   ImportDataAppAction(ObjMgr pObjectMgr, Application pApplication) {
      super(pObjectMgr, pApplication);

      // set mandatory references
      mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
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
    * Import Action that can be launched by the application.
    */

   public ImportAction getImportAction() {
      ImportAction retValue = (ImportAction) mObjectMgr.getReferencedObject("ImportDataAppActionReferencesImportAction", this);
      return retValue;
   }

   /**
    * See getter for {@link #getImportAction() ImportAction} property
    */

   public void setImportAction(ImportAction toObject) {
      mObjectMgr.setReference(this, "ImportDataAppActionReferencesImportAction", toObject);
   }

   /**
    * Returns the list of elements from which the ImportAction reference can be set
    */

   public Collection<ImportAction> getImportActionCandidates() {
      Collection<ImportAction> retList = mObjectMgr.getCandidateObjects("ImportDataAppActionReferencesImportAction", this);
      // keep only the actions whose workflow or stepper can import
      retList = retList.stream().filter(action -> (action.getWorkflowOrStepper() != null) && (Boolean) InvocationUtils.invokeSimpleMethod(action.getWorkflowOrStepper(), "canImport")).collect(Collectors.toList());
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
