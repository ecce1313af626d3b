/*
 * A publisher ranking owned by a survivorship rule, with all of its data kept in the ObjMgr
 * inherited from AbstractPublisherRanking. The rule-taking constructor links the ranking to its
 * owning rule, and getSurvivorshipRule and getOwner both read that one link back. The audit
 * getters read manager slots by name, and the display name comes from the class name and the
 * manager's ID rather than from any stored name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class ConsoPublisherRanking extends AbstractPublisherRanking implements IDomainSubject {
	/**
	* The boolean parameter only makes this constructor signature unique.
	*/
	protected ConsoPublisherRanking(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
		// Passes straight to the parent's dummy-signature constructor; no owner link is set on
		// this path.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ConsoPublisherRanking(ObjMgr pObjectMgr, AbstractSurvivorshipRule pSurvivorshipRule) {
		super(pObjectMgr);
		// Runs after the parent constructor, which received only the manager; the link name must
		// match the one read by getSurvivorshipRule and getOwner.
		mObjectMgr.setReference(this, "AbstractSurvivorshipRuleOwnsPublisherRankings", pSurvivorshipRule);
	}

	@Override
	public UUID getInternalID(){
		// Casts the manager's stored value, so a value of another type raises ClassCastException
		// here.
		UUID retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalEditionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public AbstractSurvivorshipRule getSurvivorshipRule(){
		AbstractSurvivorshipRule retValue = (AbstractSurvivorshipRule) this.mObjectMgr.getReferencedObject("AbstractSurvivorshipRuleOwnsPublisherRankings", this);
		return retValue;

	}

	@Override
	public String getDisplayName(){
		String retval = "";
		// With no name slot to use, the text is the runtime class's simple name, a separator and
		// the manager's ID value, for example ConsoPublisherRanking - followed by that ID's string
		// form; a subclass would show its own class name.
		retval= this.getClass().getSimpleName()+" - "+this.getIDValue();
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString(){
		return this.getDisplayName();
	}

	@Override
	public RealmID getRealmID(){
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner(){
		// Same link as getSurvivorshipRule, returned through the IDomainSubject interface.
		return (IDomainSubject) this.mObjectMgr.getReferencedObject("AbstractSurvivorshipRuleOwnsPublisherRankings", this);
	}
}
