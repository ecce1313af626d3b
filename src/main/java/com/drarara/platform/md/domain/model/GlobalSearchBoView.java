package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * <p>
 * GlobalSearchBoView entity
 * </p>
 */
@SuppressWarnings({
      "squid:MethodCyclomaticComplexity", "squid:S3776", "squid:S1067", "squid:S00107", "pmd:CyclomaticComplexity",
      "pmd:NPathComplexity", "pmd:CommentSize", "squid:S1192", "squid:S1068", "squid:S1016"
})
public class GlobalSearchBoView implements IDomainSubject {


   protected ObjMgr mObjectMgr;


   // Only stores the manager: the object is not registered and gets no defaults or owner reference
   // here.
   protected GlobalSearchBoView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super();
      mObjectMgr = pObjectMgr;
      
   }


   /**
    * Package private constructor for containers.
    */
   GlobalSearchBoView(ObjMgr pObjectMgr, GlobalSearchConfig pGlobalSearchConfig) {
      super();
      mObjectMgr = pObjectMgr;
      // The object is registered with the manager before its defaults and owner reference are
      // written below.
      mObjectMgr.registerObject(this);
      // New views start with at most 5 results and the GD view type.
      mObjectMgr.setPropVal(this, "MaxResults", 5);// $NON-NLS-1$
      mObjectMgr.setPropVal(this, "ViewType", ViewType.GD);// $NON-NLS-1$
      // getGlobalSearchConfig and getOwner both read this same reference.
      mObjectMgr.setReference(this, "GlobalSearchConfigOwnsGlobalSearchBoViews", pGlobalSearchConfig); //$NON-NLS-1$
      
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
    * @return Value of the _Name_ property
    */
   public String getName() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "Name"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Name_ property
    * @param pName The new property value
    */
   public void setName(String pName) {
      mObjectMgr.setPropVal(this, "Name", pName); //$NON-NLS-1$
   }

   /**
    * @return Value of the _Label_ property
    */
   public String getLabel() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "Label"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Label_ property
    * @param pLabel The new property value
    */
   public void setLabel(String pLabel) {
      mObjectMgr.setPropVal(this, "Label", pLabel); //$NON-NLS-1$
   }

   /**
    * @return Value of the _MaxResults_ property
    */
   public Integer getMaxResults() {
      final Integer retValue = (Integer) mObjectMgr.getPropVal(this, "MaxResults"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _MaxResults_ property
    * @param pMaxResults The new property value
    */
   public void setMaxResults(Integer pMaxResults) {
      mObjectMgr.setPropVal(this, "MaxResults", pMaxResults); //$NON-NLS-1$
   }

   /**
    * @return Value of the _Position_ property
    */
   public Integer getPosition() {
      final Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Position"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Position_ property
    * @param pPosition The new property value
    */
   public void setPosition(Integer pPosition) {
      mObjectMgr.setPropVal(this, "Position", pPosition); //$NON-NLS-1$
   }

   /**
    * @return Value of the _ViewType_ property
    */
   public ViewType getViewType() {
      final ViewType retValue = (ViewType) mObjectMgr.getPropVal(this, "ViewType"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _ViewType_ property
    * @param pViewType The new property value
    */
   public void setViewType(ViewType pViewType) {
      mObjectMgr.setPropVal(this, "ViewType", pViewType); //$NON-NLS-1$
   }


   /**
    * Returns the inverse of the global search config (0..1) of this global search BO view
    */
   public GlobalSearchConfig getGlobalSearchConfig() {
      final GlobalSearchConfig retValue = (GlobalSearchConfig) mObjectMgr.getReferencedObject("GlobalSearchConfigOwnsGlobalSearchBoViews", this); //$NON-NLS-1$
      return retValue;
   }


   /**
    * Returns the business object view (0..1) of this global search BO view
    */
   public BusinessObjectView getBusinessObjectView() {
      final BusinessObjectView retValue = (BusinessObjectView) mObjectMgr.getReferencedObject("GlobalSearchBoViewReferencesBusinessObjectView", this); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _BusinessObjectView_ reference
    * @param toObject New reference target
    */
   public void setBusinessObjectView(BusinessObjectView toObject) {

      // The reference is set first because the search type candidates below are filtered against
      // this view's root entity.
      mObjectMgr.setReference(this, "GlobalSearchBoViewReferencesBusinessObjectView", toObject); //$NON-NLS-1$

      // Changing the view resets the search type config to the first remaining candidate, or to
      // null when none match; that call in turn resets the search parameter.
      final Collection<BusinessEntitySearchTypeConfig> searchTypes = getSearchTypeConfigCandidates();
      if (searchTypes.size() > 0) {
         // Which config counts as first depends on the order the manager returns candidates in.
         final BusinessEntitySearchTypeConfig type = searchTypes.iterator().next();
         setSearchTypeConfig(type);
      } else {
        setSearchTypeConfig(null);
      }
      
   }

   /**
    * Returns candidates for the _BusinessObjectView_ reference
    */
   public Collection<BusinessObjectView> getBusinessObjectViewCandidates() {
      final Collection<BusinessObjectView> retList = mObjectMgr.getCandidateObjects("GlobalSearchBoViewReferencesBusinessObjectView", this); //$NON-NLS-1$
      return retList;
   }


   /**
    * Returns the search parameter (0..1) of this global search BO view
    */
   public SearchParameter getSearchParameter() {
      final SearchParameter retValue = (SearchParameter) mObjectMgr.getReferencedObject("GlobalSearchBoViewReferencesSearchParameter", this); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _SearchParameter_ reference
    * @param toObject New reference target
    */
   public void setSearchParameter(SearchParameter toObject) {
      mObjectMgr.setReference(this, "GlobalSearchBoViewReferencesSearchParameter", toObject); //$NON-NLS-1$
      
   }

   /**
    * Returns candidates for the _SearchParameter_ reference
    */
   public Collection<SearchParameter> getSearchParameterCandidates() {
      // Parameters are offered only for a CUSTOM_FORM search type: text parameters of that type's
      // custom form. No type, or any other type, gives an empty immutable list.
      Collection<SearchParameter> retList = mObjectMgr.getCandidateObjects("GlobalSearchBoViewReferencesSearchParameter", this); //$NON-NLS-1$
      final BusinessEntitySearchTypeConfig type = getSearchTypeConfig();
      if ((type != null) && type.getSearchType().equals(SearchType.CUSTOM_FORM)) {
         retList = retList.stream().filter(element -> {
            SearchParameter param = element;

            if (type.getCustomForm().equals(param.getSearchForm())
                  && param.isTextParam()) {
               return true;
            }
            return false;
         }).collect(Collectors.toList());
      } else {
         retList = ImmutableList.of();
      }
      return retList;
   }


   /**
    * Returns the search type config (0..1) of this global search BO view
    */
   public BusinessEntitySearchTypeConfig getSearchTypeConfig() {
      final BusinessEntitySearchTypeConfig retValue = (BusinessEntitySearchTypeConfig) mObjectMgr.getReferencedObject("GlobalSearchBoViewReferencesSearchTypeConfig", this); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _SearchTypeConfig_ reference
    * @param toObject New reference target
    */
   public void setSearchTypeConfig(BusinessEntitySearchTypeConfig toObject) {
      // The reference is set first because getSearchParameterCandidates reads it back through
      // getSearchTypeConfig.
      mObjectMgr.setReference(this, "GlobalSearchBoViewReferencesSearchTypeConfig", toObject); //$NON-NLS-1$

      // A non-TEXT type selects the first parameter candidate, or null if there is none; a TEXT
      // type or a null config clears the parameter.
      if ((toObject != null) && (!SearchType.TEXT.equals(toObject.getSearchType()))) {
         final Collection<?> searchParameters = getSearchParameterCandidates();
         if (searchParameters.size() > 0) {
            this.setSearchParameter((SearchParameter) searchParameters.iterator().next());
         } else {
            this.setSearchParameter(null);
         }
      } else {
         setSearchParameter(null);
      }
      
   }

   /**
    * Returns candidates for the _SearchTypeConfig_ reference
    */
   public Collection<BusinessEntitySearchTypeConfig> getSearchTypeConfigCandidates() {
      Collection<BusinessEntitySearchTypeConfig> retList = mObjectMgr.getCandidateObjects("GlobalSearchBoViewReferencesSearchTypeConfig", this); //$NON-NLS-1$
      // Candidates must share the entity name of this view's root entity; without one there are none.
      final BusinessObjectView view = getBusinessObjectView();
      if ((view == null) || (view.getRootBOViewEntity() == null)) {
         return ImmutableList.of();
      }
      retList = retList.stream() //
            .filter(element -> {
               return getBusinessObjectView().getRootBOViewEntity().getName().equals(element.getBOViewEntity().getName());
            }) //  bo view must be the same
            .filter(element -> {
               // Disabled configs are never candidates.
               if (!element.isEnabled()) {
                  return false;
               }

               // A CUSTOM_FORM config qualifies only if its form has at least one text parameter;
               // any other type qualifies only if it is TEXT.
               if (element.getSearchType().equals(SearchType.CUSTOM_FORM)) {

                  return Iterables.any(element.getCustomForm().getSearchParameters(), parameter -> parameter.isTextParam());
               }
               return SearchType.TEXT.equals(element.getSearchType()); //candidates are only entities configured to text search
            }).collect(Collectors.toList());
      return retList;
   }





   @Override
   public String getDisplayName() {
      String retval = ""; //$NON-NLS-1$
      retval = getName();
      retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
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
    * Returns the owner type (GlobalSearchConfig) in the containment relationship
    */
   @Override
   public IDomainSubject getOwner() {
      // Same containment reference as getGlobalSearchConfig.
      return (IDomainSubject) mObjectMgr.getReferencedObject("GlobalSearchConfigOwnsGlobalSearchBoViews", this); //$NON-NLS-1$
   }


   // Fixed list and order of offered view types; getViewTypeCandidates keeps this order and only
   // drops entries.
   private static final ViewType[] SUPPORTED_VIEW_TYPES = new ViewType[] { ViewType.GD, ViewType.GDWE, ViewType.MD, ViewType.SA, ViewType.SAWE, ViewType.SD, ViewType.SDWE };

   // Recomputed when businessObjectView changes, since support depends on the root entity's type.
   @ComputedProperty(dependencies = "businessObjectView")
   public Collection<ViewType> getViewTypeCandidates() {
      return Arrays.stream(SUPPORTED_VIEW_TYPES)//
            .filter(this::isSupportedViewType)//
            .collect(Collectors.toList());
   }

   public boolean isViewTypeValid() {
      return isSupportedViewType(getViewType());
   }

   private boolean isSupportedViewType(ViewType vt) {
      // With no business object view or no root entity, no view type is supported, so the
      // candidates are empty and isViewTypeValid returns false.
      if ((getBusinessObjectView() == null) || (getBusinessObjectView().getRootBOViewEntity() == null)) {
         return false;
      }
      final Entity boRootEntity = getBusinessObjectView().getRootBOViewEntity().getEntity();
      // DU is excluded even when its entity type supports it; DU is not in SUPPORTED_VIEW_TYPES,
      // so this test matters only for isViewTypeValid.
      if (vt.isSupportedFor(boRootEntity.getEntityType()) && (vt != ViewType.DU)) {
         return true;
      }
      return false;
   }


}
