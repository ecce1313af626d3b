package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * GlobalSearchAction entity
 * </p>
 */
@SuppressWarnings({
      "squid:MethodCyclomaticComplexity", "squid:S3776", "squid:S1067", "squid:S00107", "pmd:CyclomaticComplexity",
      "pmd:NPathComplexity", "pmd:CommentSize", "squid:S1192", "squid:S1068", "squid:S1016"
})
public class GlobalSearchAction extends AbstractAppAction implements IDomainSubject {

   /**
    * Default icon for GlobalSearchAction
    */
   private static final String GLOBAL_SEARCH_ACTION_DEFAULT_ICON = "images://mdi/magnify.svg"; //$NON-NLS-1$


   /**
    * Protected constructor.
    */
   protected GlobalSearchAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // Unlike the container constructor below, this one sets no Application reference here.
      super(dummyForConstructorUniqueSignature, pObjectMgr);
      
   }

   /**
    * Package private constructor for containers.
    */
   GlobalSearchAction(ObjMgr pObjectMgr, Application pApplication) {
      super(pObjectMgr, pApplication);
      // Links the new action to its owning Application through the containment reference named
      // here.
      mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication); //$NON-NLS-1$
      
   }



   /**
    * @return Value of the _InternalID_ property
    */
   @Override
   public UUID getInternalID() {
      // Each getter reads its property from the object manager by name and casts it; a stored
      // value of another type throws ClassCastException.
      final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalBranchID_ property
    */
   @Override
   public Long getInternalBranchID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalEditionID_ property
    */
   @Override
   public Long getInternalEditionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalRevisionID_ property
    */
   @Override
   public Long getInternalRevisionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationDate_ property
    */
   @Override
   public Date getInternalCreationDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateDate_ property
    */
   @Override
   public Date getInternalUpdateDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationUser_ property
    */
   @Override
   public String getInternalCreationUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateUser_ property
    */
   @Override
   public String getInternalUpdateUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
      return retValue;
   }


   /**
    * @return Value of the _DisplayName_ property
    */
   @Override
   @ComputedProperty(dependencies = "name")
   public String getDisplayName() {
      String retval = ""; //$NON-NLS-1$
      retval = getName();
      // A missing name becomes "<UNKNOWN_NAME>", so the display name and toString never return
      // null.
      retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
      return retval;
   }



   @Override
   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this); 
   }



   @Override
   public String toString() {
      // Same text as getDisplayName, so this never returns null.
      return getDisplayName();
   }


   @Override
   public RealmID getRealmID() {
      return mObjectMgr.getRealmID(); 
   }


   @Override
   public IDomainSubject getOwner() {
      return super.getOwner();
   }




}
