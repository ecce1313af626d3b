package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Property values and links live in the object manager, not in fields; every accessor reads or
 * writes through mObjectMgr under the property or link name.
 */
@SuppressWarnings({ "unused", "hiding" })
public class ReferenceAttributeNavigationConfig implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	// Only stores the manager: no registration, no default NavigationMode and no owner link. The
	// boolean exists only to give this constructor a distinct signature.
	@SuppressWarnings("unused")
	protected ReferenceAttributeNavigationConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	ReferenceAttributeNavigationConfig(ObjMgr pObjectMgr,  BOViewEntity pBOViewEntity) {
		mObjectMgr = pObjectMgr;
		// Registration happens before any property or reference is written for this object.
		mObjectMgr.registerObject(this); 
		// default property values
		mObjectMgr.setPropVal(this, "NavigationMode", NavigationMode.MODAL_FORM);
	
		// owner reference
		mObjectMgr.setReference(this, "BOViewEntityOwnsReferenceAttributeNavigationConfigs", pBOViewEntity);
	}

	/**
	 * Property InternalID, DataType : UUID.
	 */
	public UUID getInternalID() {
	UUID retValue= (UUID) mObjectMgr.getPropVal(this, "InternalID");
	return retValue; 
	}

	/**
	 * Property InternalBranchID, DataType : Long.
	 */
	public Long getInternalBranchID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
	return retValue; 
	}

	/**
	 * Property InternalEditionID, DataType : Long.
	 */
	public Long getInternalEditionID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
	return retValue; 
	}

	/**
	 * Property InternalRevisionID, DataType : Long.
	 */
	public Long getInternalRevisionID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
	return retValue; 
	}

	/**
	 * Property InternalCreationDate, DataType : Date.
	 */
	public Date getInternalCreationDate() {
	Date retValue= (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
	return retValue; 
	}

	/**
	 * Property InternalUpdateDate, DataType : Date.
	 */
	public Date getInternalUpdateDate() {
	Date retValue= (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
	return retValue; 
	}

	/**
	 * Property InternalCreationUser, DataType : String.
	 */
	public String getInternalCreationUser() {
	String retValue= (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
	return retValue; 
	}

	/**
	 * Property InternalUpdateUser, DataType : String.
	 */
	public String getInternalUpdateUser() {
	String retValue= (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
	return retValue; 
	}

	/**
	 * Property NavigationMode, DataType : NavigationMode.
	 */
	public NavigationMode getNavigationMode() {
	NavigationMode retValue= (NavigationMode) mObjectMgr.getPropVal(this, "NavigationMode");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #getNavigationMode()}.
	 *
	 * @param pNavigationMode new value for property Navigation Mode
	 */
	public void setNavigationMode(NavigationMode pNavigationMode) {
	mObjectMgr.setPropVal(this, "NavigationMode", pNavigationMode);
	// Clearing follows the property write. BUSINESS_OBJECT_VIEW keeps only the view link, and
	// MODAL_FORM keeps only the form link. Any other mode, or null, clears both.
	if (pNavigationMode!= NavigationMode.BUSINESS_OBJECT_VIEW) {
		this.setBusinessObjectView( null);
	}
	if (pNavigationMode!= NavigationMode.MODAL_FORM
	) {
		this.setForm( null);
	}
	}

	/**
	 * Retrieve object referenced by link 'BOViewEntityOwnsReferenceAttributeNavigationConfigs'.
	 */
	public BOViewEntity getBOViewEntity() {
		BOViewEntity retValue= (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeNavigationConfigs",this); 
		return retValue ;
	}


	/**
	 * Retrieve object referenced by link 'ReferenceAttributeNavigationConfigReferencesFormField'.
	 */
	public FormField getFormField() {
		FormField retValue= (FormField) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesFormField",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceAttributeNavigationConfigReferencesFormField'.
	 * @param toObject to what we want to reference
	 */
	public void setFormField( FormField toObject) {
		mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesFormField", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceAttributeNavigationConfigReferencesFormField'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.FormField }) reférençables par le lien 'ReferenceAttributeNavigationConfigReferencesFormField'.
	 */
	public  Collection<FormField> getFormFieldCandidates() {
		Collection<FormField> retList = mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesFormField", this);
		return retList;
	}

	/**
	 * Retrieve object referenced by link 'ReferenceAttributeNavigationConfigReferencesBusinessObjectView'.
	 */
	public BusinessObjectView getBusinessObjectView() {
		BusinessObjectView retValue= (BusinessObjectView) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesBusinessObjectView",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceAttributeNavigationConfigReferencesBusinessObjectView'.
	 * @param toObject to what we want to reference
	 */
	public void setBusinessObjectView( BusinessObjectView toObject) {
		mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceAttributeNavigationConfigReferencesBusinessObjectView'.
	 * When the form field references an entity, only views rooted on that entity are kept.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.BusinessObjectView }) reférençables par le lien 'ReferenceAttributeNavigationConfigReferencesBusinessObjectView'.
	 */
	public  Collection<BusinessObjectView> getBusinessObjectViewCandidates() {
		// Filtering removes elements from the returned collection in place, so the manager's
		// candidate collection must support Iterator.remove.
		Collection<BusinessObjectView> retList = mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesBusinessObjectView", this);
		Entity refEntity = null;
		if ( getFormField() != null ) {
			refEntity = getFormField().getReferencedEntity();
		}
		
		// With no form field, or a field with no referenced entity, every candidate is returned
		// unfiltered.
		if ( refEntity != null ) {
			final Iterator<?> it = retList.iterator(); 
			while ( it.hasNext() ) {
				final BusinessObjectView candidate = (BusinessObjectView) it.next();
				final BOViewEntity rootEntity = candidate.getRootBOViewEntity();
				// Views without a root BO view entity cannot match the referenced entity, so they
				// are dropped.
				if ( rootEntity == null ) {
					it.remove();
					continue;
				}
				if ( ! refEntity.equals( rootEntity.getEntity() ) ) {
					it.remove();
				}
			}
			return retList;
		} else {
			return retList;
		}
	}

	/**
	 * Retrieve object referenced by link 'ReferenceAttributeNavigationConfigReferencesForm'.
	 */
	public Form getForm() {
		Form retValue= (Form) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesForm",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceAttributeNavigationConfigReferencesForm'.
	 * @param toObject to what we want to reference
	 */
	public void setForm( Form toObject) {
		mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesForm", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceAttributeNavigationConfigReferencesForm'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.Form }) reférençables par le lien 'ReferenceAttributeNavigationConfigReferencesForm'.
	 */
	public  Collection<Form> getFormCandidates() {
		Collection<Form> retList = mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesForm", this);
		return retList;
	}

	/**
	 * Retrieve object referenced by link 'ReferenceAttributeNavigationConfigReferencesFormAttribute'.
	 */
	public FormAttribute getFormAttribute() {
		FormAttribute retValue= (FormAttribute) mObjectMgr.getReferencedObject("ReferenceAttributeNavigationConfigReferencesFormAttribute",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceAttributeNavigationConfigReferencesFormAttribute'.
	 * @param toObject to what we want to reference
	 */
	public void setFormAttribute( FormAttribute toObject) {
		mObjectMgr.setReference(this, "ReferenceAttributeNavigationConfigReferencesFormAttribute", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceAttributeNavigationConfigReferencesFormAttribute'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.FormAttribute }) reférençables par le lien 'ReferenceAttributeNavigationConfigReferencesFormAttribute'.
	 */
	public  Collection<FormAttribute> getFormAttributeCandidates() {
		Collection<FormAttribute> retList = mObjectMgr.getCandidateObjects("ReferenceAttributeNavigationConfigReferencesFormAttribute", this);
		return retList;
	}

	@Override
	public String getDisplayName() {
	String retval = "";
	// Fallback text is the class simple name, " - " and the ID value. A named form field replaces
	// it entirely with just the field name.
	retval = this.getClass().getSimpleName() +" - "+ getIDValue();
	if ((getFormField() != null) && ( getFormField().getName() != null )) {
		retval = getFormField().getName();
	}

		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * Method for getting the Realm ID on which this object belongs.
	 */
	public RealmID getRealmID(){
	 return mObjectMgr.getRealmID();
	}

	/**
	 * Method for getting the Owner of the object. Owner can be null.
	 */
	@Override
	public IDomainSubject getOwner(){
	 // Owner is the same object that getBOViewEntity returns, read through the same owning link.
	 return (IDomainSubject) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeNavigationConfigs",this);
	}


}
