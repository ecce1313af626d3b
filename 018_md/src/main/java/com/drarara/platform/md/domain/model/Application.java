/*
 * Application keeps all of its persistent state in the ObjMgr property store: each getter and
 * setter reads or writes a named property, and links to other objects are named relations. The
 * registering constructor sets the seven "Enabled" flags to true and attaches the application to
 * its Model through "ModelOwnsApplications". Child objects link themselves to this application
 * when their constructors receive it. The collection getters find children again by reverse lookup
 * on the ownership relations, and the remove methods delete a child only when it belongs to this
 * application. The in-memory auto-calc flag makes setName derive the label, and the named add
 * helpers turn it on for each child before naming it.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoCollectionPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Application
    implements IDomainSubject
{

    /**
     * Every accessor goes through this manager, so the object holds no property values of its own.
     */
    protected ObjMgr        mObjectMgr;
    /**
     * Kept as a plain field rather than a managed property, so it starts false on every instance,
     * whichever constructor built it.
     */
    private boolean         mAutoCalc = false;

    /**
     * Only stores the manager: the object is not registered, gets no default flags and has no
     * owning Model. The boolean exists only to give this constructor a distinct signature.
     */
    protected Application(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super();
        mObjectMgr = pObjectMgr;
    }

    /**
     * Registration comes first so that the property writes and the owner reference below apply to
     * an object the manager already knows.
     */
    Application(ObjMgr pObjectMgr, Model pModel)
    {
        super();
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "ActivitiesSectionEnabled", true);
        mObjectMgr.setPropVal(this, "CertificationQueueEnabled", true);
        mObjectMgr.setPropVal(this, "DashboardEnabled", true);
        mObjectMgr.setPropVal(this, "EntitiesListEnabled", true);
        mObjectMgr.setPropVal(this, "ErrorsNavigationEnabled", true);
        mObjectMgr.setPropVal(this, "HomeSectionEnabled", true);
        mObjectMgr.setPropVal(this, "LineageEnabled", true);
        // getModel and getOwner both read this relation.
        mObjectMgr.setReference(this, "ModelOwnsApplications", pModel);
    }

    /**
     * The Internal* values have no setters here, so they can only come from the manager.
     */
    public UUID getInternalID()
    {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * The label is derived only in auto-calc mode and before the name is stored. If NameUtil
     * returns null, the existing Label is left unchanged.
     */
    public void setName(String pName)
    {
        if (isAutoCalc()) {
            final String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel(label);
            }
        }
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getLabel()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    public String getDescription()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /**
     * The Boolean is unboxed into a primitive, so the flag needs a value; the registering
     * constructor sets all seven enabled flags.
     */
    public boolean isActivitiesSectionEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "ActivitiesSectionEnabled");
        return retValue;
    }

    public void setActivitiesSectionEnabled(boolean pActivitiesSectionEnabled)
    {
        mObjectMgr.setPropVal(this, "ActivitiesSectionEnabled", pActivitiesSectionEnabled);
    }

    public boolean isCertificationQueueEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "CertificationQueueEnabled");
        return retValue;
    }

    public void setCertificationQueueEnabled(boolean pCertificationQueueEnabled)
    {
        mObjectMgr.setPropVal(this, "CertificationQueueEnabled", pCertificationQueueEnabled);
    }

    public String getCertificationQueueRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "CertificationQueueRequiredRoleName");
        return retValue;
    }

    public void setCertificationQueueRequiredRoleName(String pCertificationQueueRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "CertificationQueueRequiredRoleName", pCertificationQueueRequiredRoleName);
    }

    public boolean isDashboardEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "DashboardEnabled");
        return retValue;
    }

    public void setDashboardEnabled(boolean pDashboardEnabled)
    {
        mObjectMgr.setPropVal(this, "DashboardEnabled", pDashboardEnabled);
    }

    public String getDashboardRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "DashboardRequiredRoleName");
        return retValue;
    }

    public void setDashboardRequiredRoleName(String pDashboardRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "DashboardRequiredRoleName", pDashboardRequiredRoleName);
    }

    public boolean isEntitiesListEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "EntitiesListEnabled");
        return retValue;
    }

    public void setEntitiesListEnabled(boolean pEntitiesListEnabled)
    {
        mObjectMgr.setPropVal(this, "EntitiesListEnabled", pEntitiesListEnabled);
    }

    public String getEntitiesListRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "EntitiesListRequiredRoleName");
        return retValue;
    }

    public void setEntitiesListRequiredRoleName(String pEntitiesListRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "EntitiesListRequiredRoleName", pEntitiesListRequiredRoleName);
    }

    public boolean isErrorsNavigationEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "ErrorsNavigationEnabled");
        return retValue;
    }

    public void setErrorsNavigationEnabled(boolean pErrorsNavigationEnabled)
    {
        mObjectMgr.setPropVal(this, "ErrorsNavigationEnabled", pErrorsNavigationEnabled);
    }

    public String getErrorsNavigationRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "ErrorsNavigationRequiredRoleName");
        return retValue;
    }

    public void setErrorsNavigationRequiredRoleName(String pErrorsNavigationRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "ErrorsNavigationRequiredRoleName", pErrorsNavigationRequiredRoleName);
    }

    public boolean isHomeSectionEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "HomeSectionEnabled");
        return retValue;
    }

    public void setHomeSectionEnabled(boolean pHomeSectionEnabled)
    {
        mObjectMgr.setPropVal(this, "HomeSectionEnabled", pHomeSectionEnabled);
    }

    public boolean isLineageEnabled()
    {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "LineageEnabled");
        return retValue;
    }

    public void setLineageEnabled(boolean pLineageEnabled)
    {
        mObjectMgr.setPropVal(this, "LineageEnabled", pLineageEnabled);
    }

    public String getLineageRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "LineageRequiredRoleName");
        return retValue;
    }

    public void setLineageRequiredRoleName(String pLineageRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "LineageRequiredRoleName", pLineageRequiredRoleName);
    }

    public String getRequiredRoleName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "RequiredRoleName");
        return retValue;
    }

    public void setRequiredRoleName(String pRequiredRoleName)
    {
        mObjectMgr.setPropVal(this, "RequiredRoleName", pRequiredRoleName);
    }

    /**
     * Reads the same relation as getOwner, but cast to Model.
     */
    public Model getModel()
    {
        Model retValue = (Model)mObjectMgr.getReferencedObject("ModelOwnsApplications", this);
        return retValue;
    }

    /**
     * The child is linked to this application by its constructor. nextPos runs afterwards and
     * skips workflows with no position, so a new child that has none yet does not change the
     * result.
     */
    public DupsWorkflow addDupsWorkflow()
    {
        DupsWorkflow child = new DupsWorkflow(mObjectMgr, this);
        child.setPosInParent(nextPos());
        return child;
    }

    public DataEntryWorkflow addDataEntryWorkflow()
    {
        DataEntryWorkflow child = new DataEntryWorkflow(mObjectMgr, this);
        child.setPosInParent(nextPos());
        return child;
    }

    /**
     * A null child, or one owned by another application, is ignored without error.
     */
    public void removeAbstractHumanWorkflow(AbstractHumanWorkflow child)
    {
        if (child != null && child.getApplication() == this)
        {
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Covers both workflow kinds, because both are linked through the same ownership relation.
     */
    public Collection<AbstractHumanWorkflow> getHumanWorkflows()
    {
        Collection<AbstractHumanWorkflow> retList = mObjectMgr.getReferencingObjects("ApplicationOwnsHumanWorkflows", this);
        return retList;
    }

    /**
     * Unlike workflows, folders and business object views receive no position here.
     */
    public AppFolder addAppFolder()
    {
        AppFolder child = new AppFolder(mObjectMgr, this);
        return child;
    }

    public void removeAppFolder(AppFolder child)
    {
        if (child != null && child.getApplication() == this)
        {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<AppFolder> getFolders()
    {
        Collection<AppFolder> retList = mObjectMgr.getReferencingObjects("ApplicationOwnsFolders", this);
        return retList;
    }

    public BusinessObjectView addBusinessObjectView()
    {
        BusinessObjectView child = new BusinessObjectView(mObjectMgr, this);
        return child;
    }

    public void removeBusinessObjectView(BusinessObjectView child)
    {
        if (child != null && child.getApplication() == this)
        {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<BusinessObjectView> getBusinessObjectViews()
    {
        Collection<BusinessObjectView> retList = mObjectMgr.getReferencingObjects("ApplicationOwnsBusinessObjectViews", this);
        return retList;
    }

    /**
     * Falls back to "<UNKNOWN_NAME>" when no name is set, so toString never returns null. The
     * dependency on "name" ties this computed value to name changes.
     */
    @Override
    @ComputedProperty(dependencies = {"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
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

    /**
     * Uses the same relation as getModel, typed for the IDomainSubject contract.
     */
    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsApplications", this);
    }

    /**
     * Recomputed on each call from all folders: only folders without a parent folder are kept.
     */
    public Collection<AppFolder> getLevel1Folders()
    {
        return ListUtil.filter(getFolders(), new Predicate<AppFolder>()
            {

                @Override
                public boolean apply(AppFolder pObject)
                {
                    if (pObject.getParentFolder() == null)
                    {
                        return true;
                    }
                    return false;
                }
            });
    }

    /**
     * Auto-calc is switched on before naming, so the name is set in that mode. The flag stays on
     * afterwards.
     */
    public AppFolder addAppFolder(String pName)
    {
        AppFolder folder = addAppFolder();
        folder.setAutoCalc(true);
        folder.setName(pName);
        return folder;
    }

    /**
     * Affects only later setName calls; an existing label is not recalculated.
     */
    public void setAutoCalc(boolean pAutoCalc)
    {
        mAutoCalc = pAutoCalc;
    }

    public boolean isAutoCalc()
    {
        return mAutoCalc;
    }

    /**
     * Same order as the folder helper: auto-calc first, then the name, then the link to the
     * business object.
     */
    public BusinessObjectView addBusinessObjectView(String pName, BusinessObject pBusinessObject)
    {
        BusinessObjectView boView = addBusinessObjectView();
        boView.setAutoCalc(true);
        boView.setName(pName);
        boView.setBusinessObject(pBusinessObject);
        return boView;
    }

    /**
     * "level1Folders" is computed rather than stored, so listeners learn of changes only through
     * this event. The boolean tells them whether the folder was added or removed.
     */
    public void level1FolderUpdated(AppFolder pChangedFolder, boolean pAddition)
    {
        mObjectMgr.firePojoCollectionPropChange(new PojoCollectionPropChangedEvent(this,
            "level1Folders",
            pChangedFolder,
            pAddition));
    }

    /**
     * Auto-calc is turned on before setName so the derived values come from the given name. The
     * managed entity, initiator role and submit job are set afterwards.
     */
    public DupsWorkflow addDupsWorkflow(String pName, Entity pSdpkEntity, String pInitiatorRoleName, ModelJob pOnSubmitJob)
    {
        DupsWorkflow wflow = addDupsWorkflow();
        wflow.setAutoCalc(true);
        wflow.setName(pName);
        wflow.setManagedEntity(pSdpkEntity);
        wflow.setInitiatorRoleName(pInitiatorRoleName);
        wflow.setOnSubmitJob(pOnSubmitJob);
        return wflow;
    }

    public DataEntryWorkflow addDataEntryWorkflow(String pName, String pInitiatorRoleName, Publisher pDePub, ModelJob pOnSubmitJob)
    {
        DataEntryWorkflow wflow = addDataEntryWorkflow();
        wflow.setAutoCalc(true);
        wflow.setName(pName);
        wflow.setInitiatorRoleName(pInitiatorRoleName);
        wflow.setOnSubmitJob(pOnSubmitJob);
        wflow.setDataEntryPublisher(pDePub);
        return wflow;
    }

    /**
     * One task, named after the workflow and assigned to the shared role, serves as the start,
     * submit and cancel task. The list of views must not be null, or the for-each loop throws; an
     * empty list yields a workflow with no handled views.
     */
    public DataEntryWorkflow addSingleTaskDataEntryWorkflow(String name,
        String initiatorAndPerformerRoleName,
        Publisher dePublisher,
        List<BusinessObjectView> handledBOViews,
        ModelJob onSubmitJob)
    {
        DataEntryWorkflow wflow = addDataEntryWorkflow(name, initiatorAndPerformerRoleName, dePublisher, onSubmitJob);
        for (BusinessObjectView businessObjectView : handledBOViews)
        {
            wflow.addDataEntryWorkflowBOView(businessObjectView);
        }
        final DETask task = wflow.addTask(name, initiatorAndPerformerRoleName);
        wflow.setStartTask(task, true);
        wflow.setSubmitTask(task, true);
        wflow.setCancelTask(task, true);
        return wflow;
    }

    /**
     * Returns the first human workflow whose name matches pWorkflowName, compared with
     * ObjectUtils.nullSafeEquals.
     */
    public AbstractHumanWorkflow getHumanWorkflow(String pWorkflowName)
    {
        return ListUtil.findFirst(getHumanWorkflows(), new Predicate<AbstractHumanWorkflow>()
            {
                @Override
                public boolean apply(AbstractHumanWorkflow pObject)
                {

                    return ObjectUtils.nullSafeEquals(pWorkflowName, pObject.getName());
                }
            });

    }

    /**
     * Returns one past the highest position among existing workflows and ignores null positions.
     * For example, positions 0, 2 and null give max 2 and return 3. With no positioned workflows,
     * max stays -1 and the result is 0. Gaps are never refilled.
     */
    private Integer nextPos()
    {
        int max = -1;
        for (AbstractHumanWorkflow attr : getHumanWorkflows())
        {
            if (attr.getPosInParent() != null)
            {
                max = Math.max(attr.getPosInParent(), max);
            }
        }

        return max + 1;
    }

}
