package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * FormField keeps no state in Java fields: every property and link is read and written through
 * mObjectMgr by string key. A key must match the name the object manager knows, in both the getter
 * and the setter.
 */
public class FormField extends AbstractField  implements IDomainSubject
{
    ////////////////////////
    // Constructor
    //////////////////////////

    protected FormField(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    FormField(ObjMgr pObjectMgr, Form pForm)
    {
        super(pObjectMgr);
        // Visible by default, value taken literally
        mObjectMgr.setPropVal(this, "VisibleValue", "1");
        mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
        // getForm, getOwner and getEntity all read this same FormOwnsFormFields link.
        mObjectMgr.setReference(this, "FormOwnsFormFields", pForm);
    }


    ////////////////////////
    // Properties getters
    //////////////////////////

   /**
    * getter for property InternalID
    *
    * Attribute for storing ID internally.
    *
    **/
    @Override
    public UUID getInternalID()
    {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

   /**
    * getter for property InternalBranchID
    *
    * Attribute for storing Branch ID internally.
    *
    **/
    @Override
    public Long getInternalBranchID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

   /**
    * getter for property InternalEditionID
    *
    * Attribute for storing Edition ID internally.
    *
    **/
    @Override
    public Long getInternalEditionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

   /**
    * getter for property InternalRevisionID
    *
    * Attribute for storing revision ID internally.
    *
    **/
    @Override
    public Long getInternalRevisionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

   /**
    * getter for property InternalCreationDate
    *
    * Date of object creation.
    *
    **/
    @Override
    public Date getInternalCreationDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

   /**
    * getter for property InternalUpdateDate
    *
    * Date of the last modification.
    *
    **/
    @Override
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

   /**
    * getter for property InternalCreationUser
    *
    **/
    @Override
    public String getInternalCreationUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

   /**
    * getter for property InternalUpdateUser
    *
    **/
    @Override
    public String getInternalUpdateUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

   /**
    * getter for property Name
    *
    * Internal name of the Object. 
    *
    **/
    @Override
    public String getName()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

   /**
    * getter for property Label
    *
    * Label of the Object. 
    * Label is used to display information. 
    * Related property: Name
    *
    **/
    @Override
    public String getLabel()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

   /**
    * getter for property Description
    *
    * Description of the Object. 
    *
    **/
    @Override
    public String getDescription()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

   /**
    * getter for property RelativeWidth
    *
    * RelativeWidth specifies what part of total width must be used for this attribute relative to all other attribute in the section.
    *
    **/
    public Integer getRelativeWidth()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "RelativeWidth");
        return retValue;
    }

   /**
    * getter for property VisibleValue
    *
    * Specifies whether this field is visible in a form.
    *
    **/
    public String getVisibleValue()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "VisibleValue");
        return retValue;
    }

   /**
    * getter for property VisibleValueInterpreter
    *
    * Specifies how the VisibleValue property is interpreted.
    *
    **/
    public PropertyValueInterpreter getVisibleValueInterpreter()
    {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr.getPropVal(this, "VisibleValueInterpreter");
        return retValue;
    }

    ////////////////////////
    // Properties setters
    //////////////////////////

   /**
    * setter for property Name
    *
    * Internal name of the Object. 
    *
    **/
    @Override
    public void setName( final String pName)
    {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

   /**
    * setter for property Label
    *
    * Label of the Object. 
    * Label is used to display information. 
    * Related property: Name
    *
    **/
    @Override
    public void setLabel( final String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

   /**
    * setter for property Description
    *
    * Description of the Object. 
    *
    **/
    @Override
    public void setDescription( final String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

   /**
    * setter for property RelativeWidth
    *
    * RelativeWidth specifies what part of total width must be used for this attribute relative to all other attribute in the section.
    *
    **/
    public void setRelativeWidth( final Integer pRelativeWidth)
    {
        mObjectMgr.setPropVal(this, "RelativeWidth", pRelativeWidth);
    }

   /**
    * setter for property VisibleValue
    *
    * Specifies whether this field is visible in a form.
    *
    **/
    public void setVisibleValue( final String pVisibleValue)
    {
        mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);
    }

   /**
    * setter for property VisibleValueInterpreter
    *
    * Specifies how the VisibleValue property is interpreted.
    *
    **/
    public void setVisibleValueInterpreter( final PropertyValueInterpreter pVisibleValueInterpreter)
    {
        mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);
    }

    ////////////////////////
    // References getters
    //////////////////////////

   /**
    * Getter to access target of link FormOwnsFormFields
    *
    **/
    public Form getForm()
    {
        Form retValue = (Form) mObjectMgr.getReferencedObject("FormOwnsFormFields", this);
        return retValue;
    }

   /**
    * Getter to access targets of link ReferenceAttributeNavigationConfigReferencesFormField
    *
    **/
    public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs()
    {
        Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeNavigationConfigReferencesFormField", this);
        return retList;
    }

   /**
    * Getter to access target of link FormFieldReferencesParentFormContainer
    *
    **/
    public AbstractFormContainer getParentFormContainer()
    {
        AbstractFormContainer retValue = (AbstractFormContainer) mObjectMgr.getReferencedObject("FormFieldReferencesParentFormContainer", this);
        return retValue;
    }

   /**
    * Getter to access candidates for link FormFieldReferencesParentFormContainer
    *
    **/
    public Collection<AbstractFormContainer> getParentFormContainerCandidates()
    {
        Collection<AbstractFormContainer> retList = mObjectMgr.getCandidateObjects("FormFieldReferencesParentFormContainer", this);
        return retList;
    }

    ////////////////////////
    // References setters
    //////////////////////////

   /**
    * Setter to the target of link FormFieldReferencesParentFormContainer
    *
    **/
    public   void setParentFormContainer(AbstractFormContainer toObject)
    {
        mObjectMgr.setReference(this, "FormFieldReferencesParentFormContainer", toObject);
    }


    ////////////////////////
    // Derived attributes
    //////////////////////////

    @Override
    @ComputedProperty(dependencies= {"name"})
    public  String getDisplayName()
    {
		String	retval	= "";	
        retval	= getName();
        // Only null is replaced by the placeholder. An empty name is returned as an empty string.
        retval	= (retval == null) ? "<UNKNOWN_NAME>" : retval;
                return retval;
    }

    ////////////////////////
    // ObjectMgr related operations
    //////////////////////////
    //////////////////////////
    // IDValue getter
    //////////////////////////
    @Override
    public IDValue	getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }
    
    //////////////////////////
    // toString
    //////////////////////////
    @Override
    public String	toString()
    {
        // This goes through getDisplayName, so it never returns null.
        return 	getDisplayName();
    }
    
    //////////////////////////
    // RealmID getter
    //////////////////////////
    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    ////////////////////////
    // IDomainSubject derived method implementations
    //////////////////////////
 
    @Override
    public IDomainSubject getOwner()
    {
        // This returns the same object as getForm, typed as IDomainSubject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("FormOwnsFormFields", this);
    }


    ////////////////////////
    // User methods
    //////////////////////////
public void addLiteralStringProp(String name, String value){
        
        // Each call adds a new component property. Nothing here checks for an existing property of
        // the same name, so calling twice with one name adds two.
        ComponentProperty prop=addComponentProperty();
        prop.setName(name);
        prop.setValueInterpreter(PropertyValueInterpreter.LITERAL);
        prop.setDataType(RuntimeDataType.STRING);
        // The value is set after the interpreter and data type, so it is stored as a literal
        // string.
        prop.setValue(value);    
}
    @Override
    public Entity getEntity()
    {
        // This goes through the owning form. If that link yields null, this throws
        // NullPointerException instead of returning null.
        return this.getForm().getEntity();
    }
}
