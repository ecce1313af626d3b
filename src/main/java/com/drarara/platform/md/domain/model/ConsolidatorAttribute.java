/*
 * Models one attribute of a consolidator: its name, FLC type, custom ranking expression, a
 * skip-nulls flag and its own publisher rankings. All values are held by the shared ObjMgr under
 * property and reference names. The constructor registers the object, writes defaults and links it
 * to its consolidator; after that, accessors read and write through the manager. setFLCType keeps
 * SkipNulls tied to the chosen type, and setPreferredSources builds ranked publisher entries on
 * top of it.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class ConsolidatorAttribute implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
	protected ObjMgr mObjectMgr;

	//Protected constructor (for derivation)
	protected ConsolidatorAttribute(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr) {
		// Only stores the manager; it does not register the object, write the FLCType and
		// SkipNulls defaults or link an owning consolidator.
		mObjectMgr = pObjectMgr;
	}

	ConsolidatorAttribute(ObjMgr pObjectMgr,Consolidator pConsolidator) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		// Defaults are written straight to the manager, not through setFLCType, so a new attribute
		// starts with FLC type ANY_VALUE and SkipNulls false.
		mObjectMgr.setPropVal(this,"FLCType", FLCType.ANY_VALUE); //MDA_CLASS_COV_EXCLUDE
		mObjectMgr.setPropVal(this,"SkipNulls", false); //MDA_CLASS_COV_EXCLUDE
		mObjectMgr.setReference(this,"ConsolidatorOwnsConsolidatorAttributes",pConsolidator);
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
	public String getAttributeName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"AttributeName");
		return retValue;
	}

	public void setAttributeName(String pAttributeName)
	{
		mObjectMgr.setPropVal(this,"AttributeName",pAttributeName);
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

	public FLCType getFLCType()
	{
		FLCType retValue = (FLCType) mObjectMgr.getPropVal(this,"FLCType");
		return retValue;
	}

	public void setFLCType(FLCType pFLCType)
	{
		mObjectMgr.setPropVal(this,"FLCType", pFLCType);
		// Every type change rewrites SkipNulls: true for PREFERRED_SOURCE and CUSTOM_RANKING,
		// false for any other value, including null. A value set earlier through setSkipNulls is
		// overwritten, so call setSkipNulls after setFLCType to keep a different value.
		if(pFLCType != FLCType.PREFERRED_SOURCE && pFLCType != FLCType.CUSTOM_RANKING){
			setSkipNulls(false);
		} else {
			setSkipNulls(true);
		}
	}		

	public boolean isSkipNulls()
	{
		// The stored Boolean is unboxed here. An attribute built by the package-private
		// constructor always has a stored value, because that constructor writes false at
		// creation.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this,"SkipNulls");
		return retValue;
	}

	public void setSkipNulls(boolean pSkipNulls)
	{
		mObjectMgr.setPropVal(this,"SkipNulls",pSkipNulls);
	}		

	/** Consolidator related property access methods  
	**/
	/**
	* <B> Get the Consolidator associated to this ConsolidatorAttribute </B> 
	*/
	public Consolidator getConsolidator()
	{ 
		Consolidator retValue = (Consolidator)mObjectMgr.getReferencedObject("ConsolidatorOwnsConsolidatorAttributes",this);
		return retValue;
	}

	/** PublishersRanking related property access methods  **/
	/**
	* <B> Add a new FLCPublisherRanking to the PublishersRanking associated to this ConsolidatorAttribute </B>
	*/
	public FLCPublisherRanking addFLCPublisherRanking()
	{
		FLCPublisherRanking child = new FLCPublisherRanking(mObjectMgr,this);
		return child;
	}
	public void removeFLCPublisherRanking(FLCPublisherRanking child)
	{
		//Check if the child is actually a child of this.
		if ((child != null) && (child.getConsolidatorAttribute()==this)) {
			mObjectMgr.removeObject(child);
		}
	}
	/**
	* <B> Get the PublishersRanking associated to this ConsolidatorAttribute </B>
	*/
	public Collection<com.drarara.platform.md.domain.model.FLCPublisherRanking> getPublishersRanking()
	{
		Collection<com.drarara.platform.md.domain.model.FLCPublisherRanking> retList = mObjectMgr.getReferencingObjects("ConsolidatorAttributeOwnsPublishersRanking",this);
		return retList;
	}

	/** com.drarara.commons.mda.domainsubject.IDomainSubject **************************/

	@Override
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " +  this.getIDValue();
		// The class name and ID value are only the fallback; when an attribute name is set, the
		// name alone is shown.
		if(getAttributeName() != null) {
			retval = getAttributeName();
		} 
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
	return (IDomainSubject) mObjectMgr.getReferencedObject("ConsolidatorOwnsConsolidatorAttributes", this);
}
	// MDA_INJECTED_END


	public FLCPublisherRanking addFLCPublisherRanking(Publisher pPub, int pRank) {
	    // Creates the ranking, then sets its publisher and rank as given, without checking for
	    // ranks already in use.
	    FLCPublisherRanking rk = addFLCPublisherRanking();
	    rk.setPublisher(pPub);
	    rk.setRank(pRank);
	    return rk;
    }

	/**
	 * Switches to PREFERRED_SOURCE, which also turns SkipNulls on, then ranks publishers from 1 in
	 * argument order. Earlier rankings stay, so repeated calls add more entries.
	 */
	public void setPreferredSources(Publisher... publishers) {
		this.setFLCType(FLCType.PREFERRED_SOURCE);
		int rank = 1;
		for (Publisher publisher : publishers) {
			this.addFLCPublisherRanking(publisher, rank++);
		}
	}

	
}
