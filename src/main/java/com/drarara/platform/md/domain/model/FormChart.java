/*
 * Domain object for a chart placed on a form. It holds no values of its own: every property is
 * read and written in the shared ObjMgr by a string property name, and every link by a relation
 * name. The constructor that takes a Form registers the object, sets its display defaults and
 * links it to its owning Form; the other constructor only keeps the manager. Parameters are
 * created through addFormChartParameter, which links each one back through the
 * "FormChartOwnsQueryAttributes" relation that getQueryAttributes and removeFormChartParameter
 * read as well.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class FormChart implements IDomainSubject
{
    /**
     * Every getter, setter and relation call below goes through this manager, keyed by this
     * instance, so two FormChart objects sharing one manager keep separate values only through
     * that key.
     */
    protected ObjMgr mObjectMgr;
    
    /**
     * Only stores the manager: it does not register the object, set defaults or link a Form. The
     * unused boolean exists only to give this constructor a signature distinct from the package
     * one.
     */
    protected FormChart(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        this.mObjectMgr = pObjectMgr;
    }

    /*package*/FormChart(ObjMgr pObjectMgr, Form pForm)
    {
        // Registration is the first call, ahead of every property and reference set on this
        // object. The defaults that follow pair each free-text value with a LITERAL interpreter,
        // so a new chart has VisibleValue "1" read literally, a card embedding, a divider, a top
        // title and no custom label.
        this.mObjectMgr = pObjectMgr;
        this.mObjectMgr.registerObject(this);
        this.mObjectMgr.setPropVal(this, "DocumentationInterpreter", PropertyValueInterpreter.LITERAL);
        this.mObjectMgr.setPropVal(this, "EmbeddedMode", EmbeddedMode.CARD);
        this.mObjectMgr.setPropVal(this, "ShowDivider", true);
        this.mObjectMgr.setPropVal(this, "TitlePlacement", TitlePlacement.TOP);
        this.mObjectMgr.setPropVal(this, "UseCustomLabel", false);
        this.mObjectMgr.setPropVal(this, "VisibleValue", "1");
        this.mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
        // The owning Form is stored as a relation rather than a field, and getForm and getOwner
        // both read this same relation back.
        this.mObjectMgr.setReference(this, "FormOwnsFormCharts", pForm);
    }

    
    
//    1    InternalID          UUID
    public UUID getInternalID()
    {
        // Property names here must match the names used by the setters and by the constructor's
        // defaults exactly; a misspelled key reads a different, unset property.
        UUID retValue = (UUID)this.mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

//    2    InternalBranchID    Long                  
    public Long getInternalBranchID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }
    

//    3    InternalEditionID   Long                  
    public Long getInternalEditionID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    

//    4    InternalRevisionID  Long                  
    public Long getInternalRevisionID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }
    

//    5    InternalCreationDate Date                  
    public Date getInternalCreationDate()
    {
        Date retValue = (Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }
    

//    6    InternalUpdateDate  Date                  
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }
    

//    7    InternalCreationUser String                
    public String getInternalCreationUser()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }
    

//    8    InternalUpdateUser  String                
    public String getInternalUpdateUser()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }
    

//    9    Name                String                
    public String getName()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName)
    {
        this.mObjectMgr.setPropVal(this, "Name", pName);;
    }

    
    
//    10   Label               String                
    public String getLabel()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel)
    {
        this.mObjectMgr.setPropVal(this, "Label", pLabel);;
    }

    
    
//    11   Description         String                
    public String getDescription()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        this.mObjectMgr.setPropVal(this, "Description", pDescription);;
    }

    
    
//    12   Chart               String                
    public String getChart()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "Chart");
        return retValue;
    }

    public void setChart(String pChart)
    {
        this.mObjectMgr.setPropVal(this, "Chart", pChart);;
    }

    
    
//    13   DashboardApplication String                
    public String getDashboardApplication()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "DashboardApplication");
        return retValue;
    }

    public void setDashboardApplication(String pDashboardApplication)
    {
        this.mObjectMgr.setPropVal(this, "DashboardApplication", pDashboardApplication);;
    }

    
    
//    14   Documentation       String                
    public String getDocumentation()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "Documentation");
        return retValue;
    }

    public void setDocumentation(String pDocumentation)
    {
        this.mObjectMgr.setPropVal(this, "Documentation", pDocumentation);;
    }

    
    
//    15   DocumentationInterpreter PropertyValueInterpreter 
    public PropertyValueInterpreter getDocumentationInterpreter()
    {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter)this.mObjectMgr.getPropVal(this, "DocumentationInterpreter");
        return retValue;
    }

    public void setDocumentationInterpreter(PropertyValueInterpreter pDocumentationInterpreter)
    {
        this.mObjectMgr.setPropVal(this, "DocumentationInterpreter", pDocumentationInterpreter);;
    }

    
    
//    16   EmbeddedMode        EmbeddedMode          
    public EmbeddedMode getEmbeddedMode()
    {
        EmbeddedMode retValue = (EmbeddedMode)this.mObjectMgr.getPropVal(this, "EmbeddedMode");
        return retValue;
    }

    public void setEmbeddedMode(EmbeddedMode pEmbeddedMode)
    {
        this.mObjectMgr.setPropVal(this, "EmbeddedMode", pEmbeddedMode);;
    }

    
    
//    17   Height              Integer               
    public Integer getHeight()
    {
        Integer retValue = (Integer)this.mObjectMgr.getPropVal(this, "Height");
        return retValue;
    }

    public void setHeight(Integer pHeight)
    {
        this.mObjectMgr.setPropVal(this, "Height", pHeight);;
    }

    
    
//    18   PosInParent         Integer               
    public Integer getPosInParent()
    {
        Integer retValue = (Integer)this.mObjectMgr.getPropVal(this, "PosInParent");
        return retValue;
    }

    public void setPosInParent(Integer pPosInParent)
    {
        this.mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);;
    }

    
    
//    19   RelativeWidth       Integer               
    public Integer getRelativeWidth()
    {
        Integer retValue = (Integer)this.mObjectMgr.getPropVal(this, "RelativeWidth");
        return retValue;
    }

    public void setRelativeWidth(Integer pRelativeWidth)
    {
        this.mObjectMgr.setPropVal(this, "RelativeWidth", pRelativeWidth);;
    }

    
    
//    20   ShowDivider        boolean                 Show the card divider.
    public boolean isShowDivider()
    {
        // The cast unboxes a Boolean, so the stored value must be non-null; the Form-taking
        // constructor sets it to true, but an object built with the other constructor gets no
        // default and a null value would throw NullPointerException.
        boolean retValue = (Boolean)this.mObjectMgr.getPropVal(this, "ShowDivider");
        return retValue;
    }

    public void setShowDivider(boolean pShowDivider)
    {
        this.mObjectMgr.setPropVal(this, "ShowDivider", pShowDivider);;
    }

    
    
//    21   TitlePlacement     TitlePlacement          
    public TitlePlacement getTitlePlacement()
    {
        TitlePlacement retValue = (TitlePlacement)this.mObjectMgr.getPropVal(this, "TitlePlacement");
        return retValue;
    }

    public void setTitlePlacement(TitlePlacement pTitlePlacement)
    {
        this.mObjectMgr.setPropVal(this, "TitlePlacement", pTitlePlacement);;
    }

    
    
//    22   UseCustomLabel     boolean                 Displays a custom label.
    public boolean isUseCustomLabel()
    {
        // Like isShowDivider, this relies on the Form-taking constructor having stored false; a
        // null stored value would throw NullPointerException on unboxing.
        boolean retValue = (Boolean)this.mObjectMgr.getPropVal(this, "UseCustomLabel");
        return retValue;
    }

    public void setUseCustomLabel(boolean pUseCustomLabel)
    {
        this.mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);;
    }

    
    
//    23   VisibleValue       String                 Visibility value or expression.
    public String getVisibleValue()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "VisibleValue");
        return retValue;
    }

    public void setVisibleValue(String pVisibleValue)
    {
        this.mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);;
    }

    
    
//    24   VisibleValueInterpreter PropertyValueInterpreter 
    public PropertyValueInterpreter getVisibleValueInterpreter()
    {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter)this.mObjectMgr.getPropVal(this, "VisibleValueInterpreter");
        return retValue;
    }

    public void setVisibleValueInterpreter(PropertyValueInterpreter pVisibleValueInterpreter)
    {
        this.mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);;
    }

    
    
//**********************************
//*********** REFERENCES ***********
//**********************************


//    25   Form
    public Form getForm()
    {
        // Same lookup as getOwner, typed as Form instead of IDomainSubject.
        Form retValue = (Form)this.mObjectMgr.getReferencedObject("FormOwnsFormCharts", this);
        return retValue;
    }
    


//**********************************
//****  REFERENCING RELATIONS   ****
//**********************************

//********* FormChartParameter *********
    public FormChartParameter addFormChartParameter()
    {
        // The child's constructor sets its "FormChartOwnsQueryAttributes" reference to this chart,
        // so the new parameter is found by getQueryAttributes without any further call.
        FormChartParameter child = new FormChartParameter(this.mObjectMgr, this);
        return child;
    }

     public void removeFormChartParameter(FormChartParameter child)
    {
        // Removes only a parameter whose own reference points back to this chart; a null argument
        // or a parameter belonging to another chart is ignored without any error.
        if (child != null && child.getFormChart() == this)
        {
               this.mObjectMgr.removeObject(child);
        }
    }


    public Collection<FormChartParameter> getQueryAttributes()
    {
        // Reads the objects whose "FormChartOwnsQueryAttributes" relation points at this chart,
        // which is the relation addFormChartParameter sets on each child.
        Collection<FormChartParameter> retList = this.mObjectMgr.getReferencingObjects("FormChartOwnsQueryAttributes", this);
        return retList;
    }
    

//********* AbstractFormContainer *********
    public AbstractFormContainer getParentFormContainer()
    {
        AbstractFormContainer retValue = (AbstractFormContainer)this.mObjectMgr.getReferencedObject("FormChartReferencesParentFormContainer", this);
        return retValue;
    }

    public void setParentFormContainer(AbstractFormContainer toObject)
    {
         // Uses the same relation name as getParentFormContainer and
         // getParentFormContainerCandidates, so a container set here is what the getter returns.
         this.mObjectMgr.setReference(this, "FormChartReferencesParentFormContainer", toObject);
    }

    public Collection<AbstractFormContainer> getParentFormContainerCandidates()
    {
        // Returns the containers the manager offers for the parent relation, meant as the choices
        // passed to setParentFormContainer.
        Collection<AbstractFormContainer> retList = this.mObjectMgr.getCandidateObjects("FormChartReferencesParentFormContainer", this);
        return retList;
    }
    


//******* computed properties *******

     @Override
     @ComputedProperty(dependencies = { "name" })
	public String getDisplayName()
	{
        String retval = "";
        retval = getName();
        // A null name becomes "<UNKNOWN_NAME>", while an empty name is returned as "" unchanged,
        // so the result is never null.
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

    public IDValue getIDValue()
    {
        // The identity value comes from the manager for this instance.
        return this.mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        // Because getDisplayName never returns null, toString never does either; a chart with no
        // name prints "<UNKNOWN_NAME>".
        return getDisplayName();
    }

    public RealmID getRealmID()
    {
        return this.mObjectMgr.getRealmID();
    }


    @Override
    public IDomainSubject  getOwner()
    {
        // Reads the same "FormOwnsFormCharts" relation that the Form-taking constructor sets, so
        // the owner of a chart is its Form.
        return (IDomainSubject)this.mObjectMgr.getReferencedObject("FormOwnsFormCharts", this);
    }

	
}
