/*
 * Models a form section whose data all lives in the ObjMgr, except the autoCalc flag. Every getter
 * and setter reads or writes a named property through mObjectMgr and casts the result to the
 * expected type. The package-private constructor fills in default values and links the section to
 * its Form through the "FormOwnsFormContainers" reference. With autoCalc on, setName also derives
 * the label from the new name. The display name puts the display name of the nearest enclosing
 * FormTab in front of the section's own name.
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

public class FormSection2 extends FormContainer implements IDomainSubject {

	/**
	 * Held in a plain field rather than in the ObjMgr, so it starts false on each new instance and
	 * is not among the stored properties; setName is its only reader here.
	 */
	private boolean autoCalc = false;

	/**
	 * Passes both arguments to FormContainer and sets none of the defaults that the other
	 * constructor writes.
	 */
	protected FormSection2(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

	/* package */ FormSection2(ObjMgr pObjectMgr, Form pForm) {
		super(pObjectMgr, pForm);

		// Defaults on creation: the documentation and visibility values are read literally, and
		// the visible value starts as the string "1".
		mObjectMgr.setPropVal(this, "DocumentationInterpreter", PropertyValueInterpreter.LITERAL);
		mObjectMgr.setPropVal(this, "VisibleValue", "1");
		mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
		// pForm goes both to the superclass and to the ownership reference, so the section is
		// created already attached to that form.
		mObjectMgr.setReference(this, "FormOwnsFormContainers", pForm);
		setLayoutDirection(LayoutDirection.COLUMN);
	}

    
    public UUID getInternalID() {
        return (UUID)mObjectMgr.getPropVal(this, "InternalID");
    }
    
    
    public Long getInternalBranchID() {
        return (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    }
    
    
    public Long getInternalEditionID() {
        return (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    }

	public Long getInternalRevisionID() {
		return (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
	}
    
    
    public java.util.Date getInternalCreationDate() {
        return (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    }
    
    
    public java.util.Date getInternalUpdateDate() {
        return (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    }
    
    
    public String getInternalCreationUser() {
        return (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    }
    
    
    public String getInternalUpdateUser() {
        return (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    }
    
    
    public String getName() {
        return (String)mObjectMgr.getPropVal(this, "Name");
    }
    
    
    public void setName(String pName) {
    	// With autoCalc set, the label follows the name. NameUtil derives a label from pName, and
    	// that label replaces the current one only when it is non-null, so a null result keeps the
    	// old label. The label is written before the name.
    	if( isAutoCalc() ) {
    		final String label = NameUtil.getLabelFromName(pName);
    		if( label != null ) {
    			setLabel(label);
    		}
    	}
        mObjectMgr.setPropVal(this, "Name", pName);
    }
    
    
    public String getLabel() {
        return (String)mObjectMgr.getPropVal(this, "Label");
    }
    
    
    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }
  
    
    public String getDescription() {
        return (String)mObjectMgr.getPropVal(this, "Description");
    }
    
    
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }
    
    
    public String getDocumentation() {
        return (String)mObjectMgr.getPropVal(this, "Documentation");
    }
    
    
    public void setDocumentation(String pDocumentation) {
        mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
    }
    
    
    public PropertyValueInterpreter getDocumentationInterpreter() {
        return (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "DocumentationInterpreter");
    }
    
    
    public void setDocumentationInterpreter(PropertyValueInterpreter pDocumentationInterpreter) {
        mObjectMgr.setPropVal(this, "DocumentationInterpreter", pDocumentationInterpreter);
    }
    
    
    public String getVisibleValue() {
        return (String)mObjectMgr.getPropVal(this, "VisibleValue");
    }
    
    
    public void setVisibleValue(String pVisibleValue) {
        mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);
    }
    
    
    public PropertyValueInterpreter getVisibleValueInterpreter() {
        return (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "VisibleValueInterpreter");
    }
    
    
    public void setVisibleValueInterpreter(PropertyValueInterpreter pVisibleValueInterpreter) {
        mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);
    }
    
    @ComputedProperty(
        dependencies=
        {
            "name"
        }
    )
    public String getDisplayName() {
        // Example: the name "Address" under a tab displayed as "Main" gives "Main > Address". A
        // null name becomes "<UNKNOWN_NAME>", and the tab prefix is still added.
        String retval = "";
        retval = getName();
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
        final FormTab tab = getParentFormTab();
        if(tab != null) {
        	retval = tab.getDisplayName() + " > " + retval;
        }
        return retval;
    }
    
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }
    
    /**
     * String concatenation and logging therefore show the tab path together with the name.
     */
    public String toString() {
        return getDisplayName();
    }
 
    
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }
    

	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	public void setAutoCalc(boolean autoCalc) {
		this.autoCalc = autoCalc;
	}

	public boolean isAutoCalc() {
		return autoCalc;
	}

	/**
	 * The search starts at the parent container, not at this section. getDisplayName treats a null
	 * result as meaning there is no tab.
	 */
	public FormTab getParentFormTab() {
		return getFirstFormTabInHierarchy(getParentFormContainer());
	}
    
}
