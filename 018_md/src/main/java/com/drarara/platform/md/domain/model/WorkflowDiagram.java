/*
 * Models a workflow diagram owned by an AbstractHumanWorkflow, holding display settings and
 * TaskShape and TaskTransitionLink children in an ObjMgr object manager. The package-private
 * constructor registers the diagram, stores its defaults and links it to the workflow. Children
 * are created and removed only from within the package: the add methods construct a child that
 * links itself to this diagram, and the remove methods delete a child only when it belongs here.
 * The get methods list the children the manager holds through each ownership association.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public  class WorkflowDiagram implements IDomainSubject 
{
    /**
     * Every property and association of the diagram is stored in and read from this manager.
     */
    protected ObjMgr mObjectMgr;
    /**
     * Only keeps the manager. The boolean is not read, and no registration or defaults happen
     * here.
     */
    protected WorkflowDiagram(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

     /**
      * Registers the diagram first, then sets its defaults: transition labels are shown and tasks
      * use the LABEL name format. The owning workflow is linked last.
      */
     WorkflowDiagram(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "ShowTransitionLabel", true);
        mObjectMgr.setPropVal(this, "TaskNameFormat", DiagElemNameFormatType.LABEL);
        mObjectMgr.setReference(this,"AbstractHumanWorkflowOwnsWorkflowDiagrams",pHumanWorkflow);
    }

    public  UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }    
    
    public  Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }    
    
    public  Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
        return retValue;
    }    
    
    public  Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
        return retValue;
    }    
    
    public  Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }    
    
    public  Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }    
    
    public  Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }    
    
    public  String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }    
    
    public  String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }
    
    /**
     * Unboxes the stored Boolean, which the main constructor initialises to true.
     */
    public  boolean isShowTransitionLabel() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this,"ShowTransitionLabel");
        return retValue;
    }
    
    public  void setShowTransitionLabel(boolean pShowTransitionLabel) {
        mObjectMgr.setPropVal(this,"ShowTransitionLabel",pShowTransitionLabel);
    }
    
    public  DiagElemNameFormatType getTaskNameFormat() {
        DiagElemNameFormatType retValue = (DiagElemNameFormatType) mObjectMgr.getPropVal(this,"TaskNameFormat");
        return retValue;
    }
    
    public  void setTaskNameFormat(DiagElemNameFormatType pTaskNameFormat) {
        mObjectMgr.setPropVal(this,"TaskNameFormat",pTaskNameFormat);
    }

    public  AbstractHumanWorkflow getHumanWorkflow() {
        AbstractHumanWorkflow retValue = (AbstractHumanWorkflow) mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsWorkflowDiagrams",this);
        return retValue;
    }
    
     /**
      * The TaskShape constructor links the shape to this diagram, so the shape appears in
      * getTaskShapes.
      */
     TaskShape addTaskShape() 
    {
        TaskShape child = new TaskShape(mObjectMgr,this);
        return child;
    }
    
     /**
      * Removes the shape only when it belongs to this diagram; null or foreign shapes are ignored.
      */
     void removeTaskShape(TaskShape child) 
    {
        if(child != null && child.getWorkflowDiagram() == this) 
        {
            mObjectMgr.removeObject(child);
        }
    }
    
    public  Collection<TaskShape> getTaskShapes() {
        Collection<TaskShape> retList = mObjectMgr.getReferencingObjects("WorkflowDiagramOwnsTaskShapes", this);
        return retList;
    }
    
     /**
      * The TaskTransitionLink constructor sets "WorkflowDiagramOwnsTaskTransitionLinks" to this
      * diagram, which is the association getTaskTransitionLinks reads.
      */
     TaskTransitionLink addTaskTransitionLink() 
    {
        TaskTransitionLink child = new TaskTransitionLink(mObjectMgr,this);
        return child;
    }
    
     /**
      * Checks ownership through child.getWorkflowDiagram, so links from other diagrams are left
      * alone.
      */
     void removeTaskTransitionLink(TaskTransitionLink child) 
    {
        if(child != null && child.getWorkflowDiagram() == this) 
        {
            mObjectMgr.removeObject(child);
        }
    }
    
    public  Collection<TaskTransitionLink> getTaskTransitionLinks() {
        Collection<TaskTransitionLink> retList = mObjectMgr.getReferencingObjects("WorkflowDiagramOwnsTaskTransitionLinks", this);
        return retList;
    }

    
    /**
     * The diagram has no name property, so the display name is the class name plus the manager's
     * ID value.
     */
    @Override
    public String getDisplayName() {
        String retval = "";
        retval =  getClass().getSimpleName() + " - "+ getIDValue() ;
    	return retval;
    }
   
    public IDValue getIDValue() 
    {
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
	 * Reads the same association set in the constructor, so the owner is the AbstractHumanWorkflow
	 * the diagram was created for.
	 */
	@Override
	public IDomainSubject getOwner() {
        return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsWorkflowDiagrams",this);
    }
	
}
