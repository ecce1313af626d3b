package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * 
 * Abstract implementation of domain class bean for Transition.
 *
 */
public abstract class AbstractTransition implements IDomainSubject {

	protected ObjMgr mObjectMgr;
	
	/**
	 * Constructor with a dummy boolean parameter giving it a unique signature.
	 * The object is not registered in the object manager.
	 *
	 * @param dummyForConstructorUniqueSignature Ignored.
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	protected AbstractTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Leaves the object unregistered and with no owning workflow, so getHumanWorkflow has
		// nothing to return until one is set.
		mObjectMgr = pObjectMgr;
	}

	
	/**
	 * Instanciates a domain class object, registers it in the object manager
	 * and attaches it to its owning workflow.
	 *
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 * @param pHumanWorkflow the HumanWorkflow which owns this Transition.
	  */
	AbstractTransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		
		// Attaches the transition to its workflow at construction. getHumanWorkflow and getOwner
		// read this same association.
		mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsTransitions", pHumanWorkflow);
	}

	/**
	 * Type: UUID.
	 * <br>Specifies An internal unique identifier for the object.
	 */
	public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The internal branch identifier of the object.
	 */
	public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The first revision of this object.
	 */
	public Long getInternalFromEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier at which the object 
	 * is considered dead.
	 */
	public Long getInternalToEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier of the object.
	 */
	public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the creation date 
	 * of the object.
	 */
	public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the date of the last
	 * update to this object.
	 */
	public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the user 
	 * who created this object.
	 */
	public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the last
	 * user who updated this object.
	 */
	public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Type: AbstractHumanWorkflow.<br>
	 * @return The AbstractHumanWorkflow value of the RefOwnerWorkflow reference property.
	 */
    public AbstractHumanWorkflow getHumanWorkflow() {
        AbstractHumanWorkflow retValue = (AbstractHumanWorkflow) mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsTransitions", this);
        return retValue;
    }

    /**
	 * Type: Collection<TaskTransitionLink>.<br>
	 * @return The Collection&lt;TaskTransitionLink&gt; of the TaskTransitionLink reference property.
	 */
    public Collection<TaskTransitionLink> getTaskTransitionLinks() {
        // These are links that reference this transition. getTaskTransitionLink treats this as
        // holding at most one.
        Collection<TaskTransitionLink> retList = mObjectMgr.getReferencingObjects("TaskTransitionLinkReferencesAbstractTransition", this);
         return retList;
    }

	/**
	 * Type: AbstractNode.<br>
	 * <br>The origin node.<br>
	 * @return The AbstractNode value of the RefFromNode reference property.
	 */
    public AbstractNode getFromNode() {
        AbstractNode retValue = (AbstractNode) mObjectMgr.getReferencedObject("AbstractTransitionReferencesFromNode", this);
        return retValue;
    }

	/**
	 * Type: AbstractNode.<br>
	 * <br>The origin node.<br>
	 * @param toObject The new AbstractNode reference
	 */
    public void setFromNode(AbstractNode toObject) {
        // The model reference is set before the diagram link is updated.
        mObjectMgr.setReference(this, "AbstractTransitionReferencesFromNode", toObject);
        // Keeps the diagram in step: the link's from-shape becomes the new node's task shape.
        // toObject must not be null because its task shape is read, and this call may create the
        // link first.
        this.getTaskTransitionLink().setFromShape(toObject.getTaskShape());
    }

    /**
	 * Type: Collection<AbstractNode>.<br>
	 * <br>The origin node.<br>
	 * @return The Collection&lt;AbstractNode&gt; of the RefFromNode reference property candidates.
	 */
    public Collection<?> getFromNodeCandidates() {
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractTransitionReferencesFromNode", this);
         return retList;
    }

	/**
	 * Type: AbstractNode.<br>
	 * <br>The target node.<br>
	 * @return The AbstractNode value of the RefToNode reference property.
	 */
    public AbstractNode getToNode() {
        AbstractNode retValue = (AbstractNode) mObjectMgr.getReferencedObject("AbstractTransitionReferencesToNode", this);
        return retValue;
    }

	/**
	 * Type: AbstractNode.<br>
	 * <br>The target node.<br>
	 * @param toObject The new AbstractNode reference
	 */
    public void setToNode(AbstractNode toObject) {
        mObjectMgr.setReference(this, "AbstractTransitionReferencesToNode", toObject);
        // Same rule for the target end: the link's to-shape follows the new to-node, which must
        // not be null.
        this.getTaskTransitionLink().setToShape(toObject.getTaskShape());
    }

    /**
	 * Type: Collection<AbstractNode>.<br>
	 * <br>The target node.<br>
	 * @return The Collection&lt;AbstractNode&gt; of the RefToNode reference property candidates.
	 */
    public Collection<?> getToNodeCandidates() {
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractTransitionReferencesToNode", this);
         return retList;
    }

		@Override
		public String getDisplayName() {
		//Class Display Name is Class Name - ID Value
			String retval = "";
			// Uses the runtime subclass's simple name, then " - ", then the ID value.
			retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
			return retval;
		}
		
	/**
	 * Gets and returns this DomainObject Object Manager ID value. 
	 *
	 * @return the ID value of the domain subject object.
	 */
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}
	
	/**
	 * @return the display name of this object
	 */
    	 @Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the workflow from the same association as getHumanWorkflow.
		return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsTransitions",this);
	}
	
	 /**
		 * Get the unique TaskTransitionLink owned by this Transition. 
		 * It is created if not existing, unless the object manager is read only.
		 * @return the unique TaskTransitionLink, or null in read only mode when none exists.
		 */
	 public TaskTransitionLink getTaskTransitionLink() {
	        // An empty collection means no link exists yet. If there are several, the collection's
	        // iteration order decides which one is returned.
	        Collection<TaskTransitionLink> col = getTaskTransitionLinks();
	        if (col.isEmpty()) {
	        	// A read-only manager yields null instead of a newly created link, so callers must
	        	// handle null.
	        	if (!mObjectMgr.isReadOnly()) {
		        	// The link is created through the owning workflow's diagram, so the human
		        	// workflow and its diagram must already be set before the first call.
		        	TaskTransitionLink link = getHumanWorkflow().getWorkflowDiagram().addTaskTransitionLink();
		    		// Ties the newly created link to this transition before it is returned.
		    		link.setAbstractTransition(this);
		    		return link;
	        	} else {
	        		// read only mode
	        		return null;
	        	}
	        }
	        return col.iterator().next();
	    }
	
}
