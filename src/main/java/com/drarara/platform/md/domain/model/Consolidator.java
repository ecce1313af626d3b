/*
 * Models a consolidator owned by an entity, with its type, ranking expressions and two child
 * collections: consolidator attributes and publisher rankings. No value is kept in a field of its
 * own. The constructor registers the object with the ObjMgr, and every accessor reads or writes a
 * named property or follows a named reference there. Children are created by passing this object
 * to their constructors. They are found again by asking the manager for objects that reference it,
 * so each collection reflects what the manager holds at call time. Helper methods build rankings
 * from publisher lists and remove children one by one.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Consolidator implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
	/**
	 * Manager that stores every property and reference of this object; it is passed on to each
	 * child created here.
	 */
	protected ObjMgr mObjectMgr;

	//Protected constructor (for derivation)
	protected Consolidator(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	Consolidator(ObjMgr pObjectMgr,Entity pEntity) {
		mObjectMgr = pObjectMgr;
		// Registers the object before any property is written. The defaults below then make a new
		// consolidator of type RLC with RLC type ANY_VALUE until a setter changes them.
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this,"ConsolidatorType", ConsolidatorType.RLC); //MDA_CLASS_COV_EXCLUDE
		mObjectMgr.setPropVal(this,"RLCType", RLCType.ANY_VALUE); //MDA_CLASS_COV_EXCLUDE
		mObjectMgr.setReference(this,"EntityOwnsConsolidator",pEntity);
	}	
	
	// MDA_INJECTED_START
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	public Long getInternalBranchID() { //MDA_CLASS_COV_EXCLUDE
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() { //MDA_CLASS_COV_EXCLUDE
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() { //MDA_CLASS_COV_EXCLUDE
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() { //MDA_CLASS_COV_EXCLUDE
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() { //MDA_CLASS_COV_EXCLUDE
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() { //MDA_CLASS_COV_EXCLUDE
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() { //MDA_CLASS_COV_EXCLUDE
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() { //MDA_CLASS_COV_EXCLUDE
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	/** actual attributes access methods  
	**/
	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"Description");
		return retValue;
	}

	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this,"Description",pDescription);
	}		

	public ConsolidatorType getConsolidatorType()
	{
		ConsolidatorType retValue = (ConsolidatorType) mObjectMgr.getPropVal(this,"ConsolidatorType");
		return retValue;
	}

	public void setConsolidatorType(ConsolidatorType pConsolidatorType)
	{
		mObjectMgr.setPropVal(this,"ConsolidatorType", pConsolidatorType);
	}		

	public String getCustomRankingExpression()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"CustomRankingExpression");
		return retValue;
	}

	public void setCustomRankingExpression(String pCustomRankingExpression)
	{
		mObjectMgr.setPropVal(this,"CustomRankingExpression",pCustomRankingExpression);
	}		

	public String getOrderByExpression()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"OrderByExpression");
		return retValue;
	}

	public void setOrderByExpression(String pOrderByExpression)
	{
		mObjectMgr.setPropVal(this,"OrderByExpression",pOrderByExpression);
	}		

	public RLCType getRLCType()
	{
		RLCType retValue = (RLCType) mObjectMgr.getPropVal(this,"RLCType");
		return retValue;
	}

	public void setRLCType(RLCType pRLCType)
	{
		mObjectMgr.setPropVal(this,"RLCType", pRLCType);
	}		

	/** Entity related property access methods  
	**/
	/**
	* <B> Get the Entity associated to this Consolidator </B> 
	*/
	public Entity getEntity()
	{ 
		Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsConsolidator",this);
		return retValue;
	}

	/** Consolidator Attributes related property access methods  **/
	/**
	* <B> Add a new ConsolidatorAttribute to the Consolidator Attributes associated to this Consolidator </B>
	*/
	public ConsolidatorAttribute addConsolidatorAttribute()
	{
		ConsolidatorAttribute child = new ConsolidatorAttribute(mObjectMgr,this);
		return child;
	}
	/**
	 * A null child, or one owned by another consolidator, is ignored silently, so this method only
	 * ever removes this consolidator's own attributes.
	 */
	public void removeConsolidatorAttribute(ConsolidatorAttribute child)
	{
		//Check if the child is actually a child of this.
		if ((child != null) && (child.getConsolidator()==this)) {
			mObjectMgr.removeObject(child);
		}
	}
	/**
	* <B> Get the Consolidator Attributes associated to this Consolidator </B>
	*/
	public Collection<com.drarara.platform.md.domain.model.ConsolidatorAttribute> getConsolidatorAttributes()
	{
		// The result comes from a manager query by reference name and is returned without copying;
		// clearConsolidationAttributes copies it before removing entries.
		Collection<com.drarara.platform.md.domain.model.ConsolidatorAttribute> retList = mObjectMgr.getReferencingObjects("ConsolidatorOwnsConsolidatorAttributes",this);
		return retList;
	}
	/** PublishersRanking related property access methods  **/
	/**
	* <B> Add a new RLCPublisherRanking to the PublishersRanking associated to this Consolidator </B>
	*/
	public RLCPublisherRanking addRLCPublisherRanking()
	{
		RLCPublisherRanking child = new RLCPublisherRanking(mObjectMgr,this);
		return child;
	}
	public void removeRLCPublisherRanking(RLCPublisherRanking child)
	{
		//Check if the child is actually a child of this.
		if ((child != null) && (child.getConsolidator()==this)) {
			mObjectMgr.removeObject(child);
		}
	}
	/**
	* <B> Get the PublishersRanking associated to this Consolidator </B>
	*/
	public Collection<com.drarara.platform.md.domain.model.RLCPublisherRanking> getPublishersRanking()
	{
		Collection<com.drarara.platform.md.domain.model.RLCPublisherRanking> retList = mObjectMgr.getReferencingObjects("ConsolidatorOwnsPublishersRanking",this);
		return retList;
	}

	/** com.drarara.commons.mda.domainsubject.IDomainSubject **************************/

	@Override
	@ComputedProperty(dependencies="entity.displayName") //MDA_CLASS_COV_EXCLUDE
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " +  this.getIDValue();
		// The text is "Consolidator - " followed by the owning entity's display name, which is why
		// the computed property depends on entity.displayName.
		retval = "Consolidator - " +  this.getEntity().getDisplayName();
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
	public IDomainSubject getOwner() {
	return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsConsolidator", this);
}
	// MDA_INJECTED_END

	 
	  
	
	public RLCPublisherRanking addRLCPublisherRanking(Publisher pPub, int pRank) {
	    // Creates the ranking first, then sets its publisher and rank. The rank is stored as
	    // given, with no check against ranks already in use.
	    RLCPublisherRanking rk = addRLCPublisherRanking();
	    rk.setPublisher(pPub);
	    rk.setRank(pRank);
	    return rk;
    }
	
	
	/**
	 * The type goes through setFLCType on the new attribute, so its SkipNulls flag is set as a
	 * side effect of the chosen type.
	 */
	public ConsolidatorAttribute  addConsolidatorAttribute(String pAttributeName, FLCType pType){
	    ConsolidatorAttribute consoAttr = addConsolidatorAttribute();
	    consoAttr.setAttributeName(pAttributeName);
	    consoAttr.setFLCType(pType);
	    return consoAttr;
    }
	
	
	
	/**
	 * Switches to PREFERRED_SOURCE and ranks publishers in argument order from 1: A, B, C get
	 * ranks 1, 2 and 3. Existing rankings are not removed, so a second call adds new rankings next
	 * to the old ones. With no arguments, only the type changes.
	 */
	public void setPreferredSources(Publisher... publishers) {
		this.setRLCType(RLCType.PREFERRED_SOURCE);
		int rank = 1;
		for (Publisher publisher : publishers) {
			this.addRLCPublisherRanking(publisher, rank++);
		}
	}
	
	public void clearConsolidationAttributes() {
		// The loop walks a copy, so removals through the manager cannot alter the sequence being
		// iterated, whatever collection the manager returned.
		List<ConsolidatorAttribute> attributes = new ArrayList<ConsolidatorAttribute>(this.getConsolidatorAttributes());
		for (ConsolidatorAttribute consolidatorAttribute : attributes) {
			this.removeConsolidatorAttribute(consolidatorAttribute);
		}
	}
	
	
	private void clearRLCPublisherRankings() {
		 // Uses the same copy-then-remove pattern as clearConsolidationAttributes, applied to the
		 // publisher rankings.
		 List<RLCPublisherRanking> rankings = new ArrayList<RLCPublisherRanking>(this.getPublishersRanking());
		 for (RLCPublisherRanking rlcPublisherRanking : rankings) {
			this.removeRLCPublisherRanking(rlcPublisherRanking);
		}
		
	}

}
