/*
 * Models one tab of a form as a form container whose properties live in the shared ObjMgr under
 * string keys. The package-private constructor creates a new tab: it passes the form to the
 * superclass, seeds display and visibility defaults, and links the tab to its form through the
 * FormOwnsFormContainers reference. The protected constructor rebuilds an existing tab without
 * defaults. setName can also rewrite the label when the in-memory autoCalc switch is on, and
 * getDisplayName builds a path from the owning form's display name and this tab's name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

public class FormTab extends AbstractFormContainer
		implements IDomainSubject {
	/**
	 * Constructor use to recreate objects. This constructor should not be used
	 * to create a new object
	 *
	 * @param  dummyForConstructorUniqueSignature a dummy parameter just to have a unique constructor signature
	 */
	protected FormTab(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
			
	
	/**
	 * Default Ctor
	 */
	FormTab( ObjMgr pObjectMgr, Form pForm) {
		// The superclass receives the form and assigns the inherited mObjectMgr, so the defaults
		// below can only be written after this call.
		super(pObjectMgr, pForm);
			    
	    //Initialize property with their default value.
					    mObjectMgr.setPropVal(this, "DisplayFormTabAs", FormTabDisplay.LABEL);
					    // Documentation and visibility both start with the LITERAL interpreter,
					    // and the visible value starts as the string "1"; a recreated tab gets
					    // none of these defaults and keeps what the ObjMgr already holds.
					    mObjectMgr.setPropVal(this, "DocumentationInterpreter", PropertyValueInterpreter.LITERAL);
					    mObjectMgr.setPropVal(this, "VisibleValue", "1");
					    mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
					    
	    //Create references between objects	    
					    mObjectMgr.setReference(this, "FormOwnsFormContainers", pForm);
	}

	/**
	 * Neither constructor writes InternalID or the other Internal* values below; each getter
	 * returns whatever the ObjMgr holds for this tab, cast to the declared type.
	 */
	@Override
	public UUID getInternalID() {
		UUID retValue;
		
		retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");  
		return retValue;
	}
			
					//Property InternalBranchID 
					@Override
					public Long getInternalBranchID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");  
						return retValue;
					}
			
					//Property InternalEditionID 
					@Override
					public Long getInternalEditionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");  
						return retValue;
					}
			
					//Property InternalRevisionID 
					@Override
					public Long getInternalRevisionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");  
						return retValue;
					}
			
					//Property InternalCreationDate 
					@Override
					public Date getInternalCreationDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");  
						return retValue;
					}
			
					//Property InternalUpdateDate 
					@Override
					public Date getInternalUpdateDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");  
						return retValue;
					}
			
					//Property InternalCreationUser 
					@Override
					public String getInternalCreationUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");  
						return retValue;
					}
			
					//Property InternalUpdateUser 
					@Override
					public String getInternalUpdateUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");  
						return retValue;
					}
			
	
					//Property Name 
					public String getName() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "Name");  
						return retValue;
					}
					/**
					 * With autoCalc on, the label is derived from the new name and stored before
					 * the name itself, and a null label from NameUtil leaves the existing label
					 * unchanged; with autoCalc off, only Name changes.
					 */
					public void setName(String pName) {
						if (isAutoCalc()) {
							String label = NameUtil.getLabelFromName(pName);
							if (label != null) {
								setLabel(label);
							}
						}
						mObjectMgr.setPropVal(this, "Name", pName);		
					}
							
	
					//Property Label 
					public String getLabel() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "Label");  
						return retValue;
					}
					public void setLabel(String pLabel) {
						// Also reached from setName when autoCalc is on, so in that mode a label
						// set here is replaced by the next setName call whose name yields a
						// non-null label.
						mObjectMgr.setPropVal(this, "Label", pLabel);
					}
							
	
					//Property Description 
					public String getDescription() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "Description");  
						return retValue;
					}
					public void setDescription(String pDescription) {
						mObjectMgr.setPropVal(this, "Description", pDescription);
					}
							
	
					//Property DisplayFormTabAs 
					public FormTabDisplay getDisplayFormTabAs() {
						FormTabDisplay retValue;
						
						retValue = (FormTabDisplay)mObjectMgr.getPropVal(this, "DisplayFormTabAs");  
						return retValue;
					}
					public void setDisplayFormTabAs(FormTabDisplay pDisplayFormTabAs) {
						mObjectMgr.setPropVal(this, "DisplayFormTabAs", pDisplayFormTabAs);
					}
							
	
					//Property Documentation 
					public String getDocumentation() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "Documentation");  
						return retValue;
					}
					public void setDocumentation(String pDocumentation) {
						mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
					}
							
	
					//Property DocumentationInterpreter 
					public PropertyValueInterpreter getDocumentationInterpreter() {
						PropertyValueInterpreter retValue;
						
						retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "DocumentationInterpreter");  
						return retValue;
					}
					public void setDocumentationInterpreter(PropertyValueInterpreter pDocumentationInterpreter) {
						mObjectMgr.setPropVal(this, "DocumentationInterpreter", pDocumentationInterpreter);
					}
							
	
					//Property IconUrl 
					public String getIconUrl() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "IconUrl");  
						return retValue;
					}
					public void setIconUrl(String pIconUrl) {
						mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
					}
							
	
					//Property PosInParent 
					@Override
					public Integer getPosInParent() {
						Integer retValue;
						
						retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent");
						// A missing position reads as -1 instead of null, so a tab whose
						// PosInParent was never set, or was set to null through setPosInParent,
						// reports -1.
						if (retValue==null) {
							retValue=-1;
						}
						return retValue;
					}
					@Override
					public void setPosInParent(Integer pPosInParent) {
						mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
					}
							
	
					//Property VisibleValue 
					public String getVisibleValue() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "VisibleValue");  
						return retValue;
					}
					public void setVisibleValue(String pVisibleValue) {
						mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);
					}
							
	
					//Property VisibleValueInterpreter 
					public PropertyValueInterpreter getVisibleValueInterpreter() {
						PropertyValueInterpreter retValue;
						
						retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "VisibleValueInterpreter");  
						return retValue;
					}
					public void setVisibleValueInterpreter(PropertyValueInterpreter pVisibleValueInterpreter) {
						mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);
					}
							

	//getDisplayName method implementation
	@Override
	@ComputedProperty(dependencies={"name"})	
	public String getDisplayName() {
		String retval = "";
		
		retval = this.getName();;
		// A null name shows as "<UNKNOWN_NAME>" rather than the text "null".
		retval = (retval==null) ? "<UNKNOWN_NAME>" : retval;
		// Prefixes the owning form's display name, so the form reference must be set; for example,
		// a form displayed as Customer and a tab named Address give "Customer > Address".
		retval = this.getForm().getDisplayName() + " > " + retval;
		 return retval;
	}
	

	
	@Override
	public IDValue getIDValue(){
		return mObjectMgr.getIDValue(this);
	}
	
	//toString method implementation
	@Override
	public String toString() {
		return getDisplayName();
	}
	

	//return the realmID for this domain subject
	@Override
	public RealmID getRealmID(){
	   return mObjectMgr.getRealmID();
	}
                        
	//Implementation of IDomainSubject interface which has a reference named FormOwnsFormContainers
	@Override
	public IDomainSubject getOwner() {
	   // Owner lookup is left to the superclass, which received the form in the constructor above.
	   return super.getOwner();
	}


	//When set, setName also derives the label from the name.
	private boolean autoCalc = false;
	/**
	 * autoCalc is a plain field, not an ObjMgr property, so it is not stored with the tab's other
	 * values. It starts false on every instance, recreated ones included, and must be switched on
	 * before setName for that call to derive the label.
	 */
	public void setAutoCalc(boolean autoCalc) {
		this.autoCalc = autoCalc;
	}
	public boolean isAutoCalc() {
		return autoCalc;
	}

}
