package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * GlobalSearchConfig entity
 * </p>
 */
@SuppressWarnings({
      "squid:MethodCyclomaticComplexity", "squid:S3776", "squid:S1067", "squid:S00107", "pmd:CyclomaticComplexity",
      "pmd:NPathComplexity", "pmd:CommentSize", "squid:S1192", "squid:S1068", "squid:S1016"
})
public class GlobalSearchConfig implements IDomainSubject {


   protected ObjMgr mObjectMgr;


   // Only stores the manager: the object is not registered and gets no defaults or Application
   // reference here.
   protected GlobalSearchConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super();
      mObjectMgr = pObjectMgr;
      
   }


   /**
    * Package private constructor for containers.
    */
   GlobalSearchConfig(ObjMgr pObjectMgr, Application pApplication) {
      super();
      mObjectMgr = pObjectMgr;
      mObjectMgr.registerObject(this);
      // New configs start with both flags true. The boolean getters unbox the stored Boolean, so
      // they need a non-null value, which these defaults supply.
      mObjectMgr.setPropVal(this, "DisplaySearchForDropdown", true);// $NON-NLS-1$
      mObjectMgr.setPropVal(this, "SortBOViewsAlphabetically", true);// $NON-NLS-1$
      mObjectMgr.setReference(this, "ApplicationOwnsGlobalSearchConfig", pApplication); //$NON-NLS-1$
      
   }



   /**
    * @return Value of the _InternalID_ property
    */
   public UUID getInternalID() {
      final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalBranchID_ property
    */
   public Long getInternalBranchID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalEditionID_ property
    */
   public Long getInternalEditionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalRevisionID_ property
    */
   public Long getInternalRevisionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationDate_ property
    */
   public Date getInternalCreationDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateDate_ property
    */
   public Date getInternalUpdateDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationUser_ property
    */
   public String getInternalCreationUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateUser_ property
    */
   public String getInternalUpdateUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
      return retValue;
   }


   /**
    * @return Value of the _DisplaySearchForDropdown_ property
    */
   public boolean isDisplaySearchForDropdown() {
      final boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "DisplaySearchForDropdown"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _DisplaySearchForDropdown_ property
    * @param pDisplaySearchForDropdown The new property value
    */
   public void setDisplaySearchForDropdown(boolean pDisplaySearchForDropdown) {
      mObjectMgr.setPropVal(this, "DisplaySearchForDropdown", pDisplaySearchForDropdown); //$NON-NLS-1$
   }

   /**
    * @return Value of the _SortBOViewsAlphabetically_ property
    */
   public boolean isSortBOViewsAlphabetically() {
      final boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "SortBOViewsAlphabetically"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _SortBOViewsAlphabetically_ property
    * @param pSortBOViewsAlphabetically The new property value
    */
   public void setSortBOViewsAlphabetically(boolean pSortBOViewsAlphabetically) {
      mObjectMgr.setPropVal(this, "SortBOViewsAlphabetically", pSortBOViewsAlphabetically); //$NON-NLS-1$
   }


   /**
    * Returns the inverse of the application (0..1) of this global search config
    */
   public Application getApplication() {
      final Application retValue = (Application) mObjectMgr.getReferencedObject("ApplicationOwnsGlobalSearchConfig", this); //$NON-NLS-1$
      return retValue;
   }


   /**
    * Create a _GlobalSearchBoViews_ child (0..MANY) of this global search config
    */
   public GlobalSearchBoView addGlobalSearchBoView() {
      // Positions are scanned before the child is created. The new child is referenced from its
      // constructor with no position yet, and unboxing a null position would throw.
      int max = -1;
      for (GlobalSearchBoView bov : getGlobalSearchBoViews()) {
          // Every existing child needs a non-null position here. The new child gets one past the
          // highest position: none gives 0, and positions 0, 1, 4 give 5. Gaps are not refilled.
          max = Math.max(bov.getPosition(), max);
      }
      
      GlobalSearchBoView child = new GlobalSearchBoView(mObjectMgr, this);
      child.setPosition(max+1);
      return child;
   }

   /**
    * Delete a _GlobalSearchBoViews_ child (0..MANY) of this global search config
    */
   public void removeGlobalSearchBoView(GlobalSearchBoView child) {
      // Only a child owned by this config is removed; null or a foreign child is ignored without
      // error.
      if ((child != null) && (child.getGlobalSearchConfig() == this)) {
         mObjectMgr.removeObject(child);
      } 
   }

   public Collection<GlobalSearchBoView> getGlobalSearchBoViews() {
      Collection<GlobalSearchBoView> retList = mObjectMgr.getReferencingObjects("GlobalSearchConfigOwnsGlobalSearchBoViews", this); //$NON-NLS-1$
      // Returns a sorted copy in ascending position order; natural ordering throws on a null
      // position.
      retList = Ordering.natural().onResultOf(element -> ((GlobalSearchBoView) element).getPosition()) //
            .sortedCopy(retList);
      return retList;
   }


   // Always returns the fixed text "Global Search Configuration", whatever the ID.
   @Override
   public String getDisplayName() {
      String retval = ""; //$NON-NLS-1$
      retval = getClass().getSimpleName() + " - " + getIDValue();
      retval = "Global Search Configuration";
      return retval;
   }




   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this); 
   }



   @Override
   public String toString() {
      return getDisplayName();
   }


   public RealmID getRealmID() {
      return mObjectMgr.getRealmID(); 
   }


   /**
    * Returns the owner type (Application) in the containment relationship
    */
   @Override
   public IDomainSubject getOwner() {
      // Same containment reference as getApplication.
      return (IDomainSubject) mObjectMgr.getReferencedObject("ApplicationOwnsGlobalSearchConfig", this); //$NON-NLS-1$
   }




}
