/*
 * An authoring action that lives in an ActionSet. It stores a Condition string and refers to one
 * DisplayCard and one FormTab. For each of those it offers a getter, a setter and a list of
 * candidates, all resolved by relation name through the ObjMgr. The display name comes from the
 * inherited name, with a placeholder when that name is null. The domain owner is left to
 * AbstractAuthoringAction.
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

public class ExplainRecordAction extends AbstractAuthoringAction implements IDomainSubject
{
    protected ExplainRecordAction(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
       super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    	
	/**
	 * The action set goes to the base constructor and is also written here under
	 * "ActionSetOwnsActions" after the base constructor returns.
	 */
	ExplainRecordAction(ObjMgr pObjectMgr, ActionSet pActionSet)
	{
		super(pObjectMgr,pActionSet);
		
		// Set references if needed
		mObjectMgr.setReference(this,"ActionSetOwnsActions", pActionSet);
	}
    

	
	public UUID getInternalID() 
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	public Long getInternalBranchID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	/**
	 * A free string stored as is; nothing in this class parses or checks it.
	 */
	public String getCondition() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"Condition");
		return retValue;
	}

	public void setCondition(String pCondition) 
	{
		mObjectMgr.setPropVal(this,"Condition",pCondition);
	}

	public DisplayCard getDisplayCard()
	{
		DisplayCard retValue = (DisplayCard) mObjectMgr.getReferencedObject("ExplainRecordActionReferencesDisplayCard", this);
		return retValue;
	}

	public void setDisplayCard(DisplayCard toObject)
	{
		mObjectMgr.setReference(this,"ExplainRecordActionReferencesDisplayCard", toObject);
	}
	/**
	 * Asks the manager for the DisplayCard objects it offers for the relation that setDisplayCard
	 * writes; the cast is unchecked.
	 */
	public Collection<DisplayCard> getDisplayCardCandidates()
	{
		Collection<DisplayCard> retList = (Collection<DisplayCard>) mObjectMgr.getCandidateObjects("ExplainRecordActionReferencesDisplayCard", this);
		return retList;
	}

	public FormTab getFormTab()
	{
		FormTab retValue = (FormTab) mObjectMgr.getReferencedObject("ExplainRecordActionReferencesFormTab", this);
		return retValue;
	}

	public void setFormTab(FormTab toObject)
	{
		mObjectMgr.setReference(this,"ExplainRecordActionReferencesFormTab", toObject);
	}
	/**
	 * Same pattern as getDisplayCardCandidates, but for the FormTab relation.
	 */
	public Collection<FormTab> getFormTabCandidates()
	{
		Collection<FormTab> retList = (Collection<FormTab>) mObjectMgr.getCandidateObjects("ExplainRecordActionReferencesFormTab", this);
		return retList;
	}

	
	/**
	 * Uses the inherited name: a name of "Explain" gives "Explain", and a null name gives the
	 * literal "<UNKNOWN_NAME>", so this never returns null.
	 */
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getName();
		retval = (retval==null? "<UNKNOWN_NAME>" : retval);
			
		return retval;
	}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
    public String toString()
    {
        return getDisplayName();
    }
	
	public RealmID getRealmID() 
    {
    	return mObjectMgr.getRealmID();
    }
	
	/** domain subject implementation
	*/
	
	@Override
	public IDomainSubject getOwner()
	{
		 // Unlike classes that read an ownership relation themselves, this returns what
		 // AbstractAuthoringAction computes.
		 return super.getOwner();
	}
}
