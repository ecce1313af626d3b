/*
 * Describes a dashboard embedded in a form. Its name, description, dashboard and application
 * identifiers, size, position, tab and a visibility value are properties held in the object
 * manager, and the form that owns it is linked at creation. It owns a list of parameters:
 * addFormDashboardParameter creates one tied to this dashboard through
 * "FormDashboardOwnsParameters". getParameters reads every object on that association, and
 * removeFormDashboardParameter removes a parameter only if it belongs to this dashboard.
 * Separately, the dashboard can point at a parent form container through its own association. The
 * display name is the plain name property.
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

public class FormDashboard implements IDomainSubject
{
    /**
     * The only state; every getter and setter below goes through it by property or association
     * name.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Only stores the manager. It does not register the object, set the visibility defaults or
     * link a form.
     */
    protected FormDashboard(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    FormDashboard(ObjMgr pObjectMgr, Form pForm)
    {
        mObjectMgr = pObjectMgr;
        // Registers first, then sets the defaults and the owning form. A new dashboard starts with
        // VisibleValue "1", read by the LITERAL interpreter.
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "VisibleValue", "1");
        mObjectMgr.setPropVal(this, "VisibleValueInterpreter", PropertyValueInterpreter.LITERAL);
        mObjectMgr.setReference(this, "FormOwnsFormDashboards", pForm);
    }

    public UUID getInternalID()
    {
        // Each internal getter reads its named property and casts it, so a stored value of another
        // type throws ClassCastException.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName)
    {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getDescription()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public String getDashboard()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Dashboard");
        return retValue;
    }

    public void setDashboard(String pDashboard)
    {
        mObjectMgr.setPropVal(this, "Dashboard", pDashboard);
    }

    public String getDashboardApplication()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "DashboardApplication");
        return retValue;
    }

    public void setDashboardApplication(String pDashboardApplication)
    {
        mObjectMgr.setPropVal(this, "DashboardApplication", pDashboardApplication);
    }

    public Integer getHeight()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Height");
        return retValue;
    }

    public void setHeight(Integer pHeight)
    {
        mObjectMgr.setPropVal(this, "Height", pHeight);
    }

    public Integer getPosInParent()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
        return retValue;
    }

    public void setPosInParent(Integer pPosInParent)
    {
        mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
    }

    public Integer getRelativeWidth()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "RelativeWidth");
        return retValue;
    }

    public void setRelativeWidth(Integer pRelativeWidth)
    {
        mObjectMgr.setPropVal(this, "RelativeWidth", pRelativeWidth);
    }

    public String getTab()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Tab");
        return retValue;
    }

    public void setTab(String pTab)
    {
        mObjectMgr.setPropVal(this, "Tab", pTab);
    }

    public String getVisibleValue()
    {
        // This string is read according to getVisibleValueInterpreter. The two are set separately,
        // so changing one leaves the other as it is.
        String retValue = (String) mObjectMgr.getPropVal(this, "VisibleValue");
        return retValue;
    }

    public void setVisibleValue(String pVisibleValue)
    {
        mObjectMgr.setPropVal(this, "VisibleValue", pVisibleValue);
    }

    public PropertyValueInterpreter getVisibleValueInterpreter()
    {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr.getPropVal(this, "VisibleValueInterpreter");
        return retValue;
    }

    public void setVisibleValueInterpreter(PropertyValueInterpreter pVisibleValueInterpreter)
    {
        mObjectMgr.setPropVal(this, "VisibleValueInterpreter", pVisibleValueInterpreter);
    }

    public Form getForm()
    {
        // Reads the same association as getOwner; this version is typed as Form.
        Form retValue = (Form) mObjectMgr.getReferencedObject("FormOwnsFormDashboards", this);
        return retValue;
    }

    public FormDashboardParameter addFormDashboardParameter()
    {
        // The parameter's package-private constructor links it to this dashboard, so it is
        // returned already attached on the association that getParameters reads.
        FormDashboardParameter child = new FormDashboardParameter(mObjectMgr, this);
        return child;
    }

    public void removeFormDashboardParameter(FormDashboardParameter child)
    {
        // Does nothing for null or for a parameter owned by another dashboard. The check compares
        // by identity with ==, so it passes only when getFormDashboard returns this very instance.
        if ((child != null) && (child.getFormDashboard() == this))
        {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<FormDashboardParameter> getParameters()
    {
        // Collects every object whose "FormDashboardOwnsParameters" link points at this dashboard,
        // the association that addFormDashboardParameter sets.
        Collection<FormDashboardParameter> retList = mObjectMgr.getReferencingObjects("FormDashboardOwnsParameters", this);
        return retList;
    }

    public AbstractFormContainer getParentFormContainer()
    {
        // Typed as AbstractFormContainer, so any subtype, such as FormContainer, can be the
        // parent. This link is separate from ownership by the form.
        AbstractFormContainer retValue = (AbstractFormContainer) mObjectMgr.getReferencedObject("FormDashboardReferencesParentFormContainer", this);
        return retValue;
    }

    public void setParentFormContainer(AbstractFormContainer toObject)
    {
        mObjectMgr.setReference(this, "FormDashboardReferencesParentFormContainer", toObject);
    }

    public Collection<AbstractFormContainer> getParentFormContainerCandidates()
    {
        // The manager supplies the allowed objects for this association; pick one of them before
        // calling setParentFormContainer.
        Collection<AbstractFormContainer> retList = mObjectMgr.getCandidateObjects("FormDashboardReferencesParentFormContainer", this);
        return retList;
    }

    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        // @ComputedProperty declares "name" as its only dependency. A null name yields
        // "<UNKNOWN_NAME>", and unlike FormContainer, no class name is prefixed, so a dashboard
        // named "Sales" prints just "Sales".
        String retval = "";
        retval = getName();
        retval = retval == null? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner()
    {
        // Reads the form association as an IDomainSubject; it is the same object getForm returns.
        return (IDomainSubject)mObjectMgr.getReferencedObject("FormOwnsFormDashboards",this);
    }
}
