package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.i18n.Messages;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * AbstractSearchTypeConfig PMD implementation.
 */
public abstract class AbstractSearchTypeConfig implements IDomainSubject {

   protected ObjMgr mObjectMgr;

   /**
    * Constructor for JAVA deserialization reflection to work with inheritance Do not use this constructor for your
    * needs.
    */
   protected AbstractSearchTypeConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // This constructor only stores the manager. It skips registration and the Enabled and
      // PosInParent defaults.
      mObjectMgr = pObjectMgr;
   }

   /**
    * Constructor for real java object creation
    */
   public AbstractSearchTypeConfig(ObjMgr pObjectMgr) {
      mObjectMgr = pObjectMgr;
      mObjectMgr.registerObject(this);
      // Initialize defaults
      mObjectMgr.setPropVal(this, "Enabled", true);
      mObjectMgr.setPropVal(this, "PosInParent", 0);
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
    * @return enabled
    * 	Property Enabled
    */
   public boolean isEnabled() {
      // This unboxes the stored Boolean. The constructor default of true keeps it non-null for new
      // objects.
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Enabled");
      return retValue;
   }

   /**
    * @param pEnabled 
    * 	Property Enabled
    */
   public void setEnabled(boolean pEnabled) {
      mObjectMgr.setPropVal(this, "Enabled", pEnabled);
   }


   /**
    * 
    * @return posInParent
    * 	Property PosInParent
    */
   public int getPosInParent() {
      // This unboxes the stored Integer. The constructor default of 0 keeps it non-null for new
      // objects.
      int retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
      return retValue;
   }

   /**
    * @param pPosInParent 
    * 	Property PosInParent
    */
   public void setPosInParent(int pPosInParent) {
      mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
   }


   /**
    * 
    * @return searchType
    * 	Property SearchType
    */
   public SearchType getSearchType() {
      SearchType retValue = (SearchType) mObjectMgr.getPropVal(this, "SearchType");
      return retValue;
   }

   /**
    * Package private setter.
    * @param pSearchType 
    * 	Property SearchType
    */
   void setSearchType(SearchType pSearchType) {
      // This is package-private, so only code in this package can change the search type.
      mObjectMgr.setPropVal(this, "SearchType", pSearchType);
   }


   /**
    * 
    * @return customForm
    * 	Reference SearchForm (may be null)
    */
   public SearchForm getCustomForm() {
      SearchForm retValue = (SearchForm) mObjectMgr.getReferencedObject("AbstractSearchTypeConfigReferencesCustomForm", this);
      return retValue;
   }

   /**
    * @param toObject 
    * 	Reference SearchForm (may be null)
    */
   public void setCustomForm(SearchForm toObject) {
      mObjectMgr.setReference(this, "AbstractSearchTypeConfigReferencesCustomForm", toObject);
   }

   /**
    * 
    * @return customFormCandidates
    * 	Reference SearchForm
    */
   public Collection<SearchForm> getCustomFormCandidates() {
      // Candidates come from the same reference that getCustomForm and setCustomForm use.
      Collection<SearchForm> retList = mObjectMgr.getCandidateObjects("AbstractSearchTypeConfigReferencesCustomForm", this);
      return retList;
   }


	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
	public String getDisplayName()
	{
		String retval = "";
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
		 
	    // This always returns null. No owner reference is set for search type configs.
	    return null;
	}
	
	public String getSerializedConfiguration(MetaModel metaModel, Locale locale)
	{
		// <form label>(<search type label>) or <search type label><built-in suffix>
		Map<Enum<?>, EnumValDef> values = metaModel.getEnumValues(SearchType.class, locale);
		// SearchType has no constructor default and is set only through the package-private
		// setter. If it is unset, or has no label in the metamodel map for this locale, this line
		// throws NullPointerException.
		String searchTypeLabel = values.get(getSearchType()).getLabel();
		String label = searchTypeLabel;
		// The form label is used only for CUSTOM_FORM with a form attached. For example, form
		// "Orders" and type label "Custom Form" give "Orders(Custom Form)". CUSTOM_FORM without a
		// form falls through to the built-in suffix.
		if ( getSearchType().equals(SearchType.CUSTOM_FORM) && getCustomForm() != null )
		{
			label = getCustomForm().getLabel() + "(" + label + ")";
		}
		else
		{
			// This appends the localized built-in suffix directly after the search type label,
			// with no separator added here.
			label += Messages.getString("ReferenceFormFieldConfigurationPropertiesSection_BuiltIn", locale);
		}
	    
	    return label;
	}
}
