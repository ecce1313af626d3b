/*
 * A single parameter attached to a FormChart. It keeps its values in the ObjMgr inherited from
 * AbstractDashboardParameter and reads them by property name, like the chart does. The
 * Form-chart-taking constructor links it to its chart through "FormChartOwnsQueryAttributes", the
 * relation that FormChart.getQueryAttributes and removeFormChartParameter read, and that
 * getFormChart and getOwner here read back. New instances are created through
 * FormChart.addFormChartParameter.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class FormChartParameter extends AbstractDashboardParameter implements IDomainSubject
{
    
    /**
     * Passes the manager up without linking any chart, so getFormChart and getOwner have no chart
     * set until a reference is stored.
     */
    protected FormChartParameter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /*package*/FormChartParameter(ObjMgr pObjectMgr, FormChart pFormChart)
    {
        super(pObjectMgr);
        // Called after the superclass constructor so that mObjectMgr is already set; this link is
        // what makes the parameter visible in its chart's getQueryAttributes.
        this.mObjectMgr.setReference(this, "FormChartOwnsQueryAttributes", pFormChart);
    }

    

//**********************************
//** Inherited from AbstractDashboardParameter **
//**********************************
    
//    1    InternalID          UUID
    @Override
	public UUID getInternalID()
    {
        // Each inherited getter is overridden with the same manager lookup by property name, keyed
        // by this instance.
        UUID retValue = (UUID)this.mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

//    2    InternalBranchID    Long                  
    @Override
	public Long getInternalBranchID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }
    

//    3    InternalEditionID   Long                  
    @Override
	public Long getInternalEditionID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    

//    4    InternalRevisionID  Long                  
    @Override
	public Long getInternalRevisionID()
    {
        Long retValue = (Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }
    

//    5    InternalCreationDate Date                  
    @Override
	public Date getInternalCreationDate()
    {
        Date retValue = (Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }
    

//    6    InternalUpdateDate  Date                  
    @Override
	public Date getInternalUpdateDate()
    {
        Date retValue = (Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }
    

//    7    InternalCreationUser String                
    @Override
	public String getInternalCreationUser()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }
    

//    8    InternalUpdateUser  String                
    @Override
	public String getInternalUpdateUser()
    {
        String retValue = (String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }
    




//**********************************
//*********** REFERENCES ***********
//**********************************


//    9    FormChart
    public FormChart getFormChart()
    {
        // FormChart.removeFormChartParameter compares this result with the chart, so a parameter
        // removes only from the chart it is linked to.
        FormChart retValue = (FormChart)this.mObjectMgr.getReferencedObject("FormChartOwnsQueryAttributes", this);
        return retValue;
    }
    

	
//******* computed properties *******

     @ComputedProperty(dependencies = { "name" })
     @Override
	public String getDisplayName()
	{
        String retval = "";
        retval = getName();
        // A null name becomes "<UNKNOWN_NAME>"; the name comes from the inherited getName.
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

    @Override
	public IDValue getIDValue()
    {
        return this.mObjectMgr.getIDValue(this);
    }

    @Override
	public String toString()
    {
        // Never null, because getDisplayName substitutes the placeholder for a missing name.
        return getDisplayName();
    }

    @Override
	public RealmID getRealmID()
    {
        return this.mObjectMgr.getRealmID();
    }


    @Override
	public IDomainSubject  getOwner()
    {
        // Same relation as getFormChart, so the owner of a parameter is its chart.
        return (IDomainSubject)this.mObjectMgr.getReferencedObject("FormChartOwnsQueryAttributes", this);
    }

	
}
