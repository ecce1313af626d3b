/*
 * Gives a complex type a subject name whose values all live in the shared object manager. Each
 * getter reads a named property or reference from mObjectMgr instead of a field. The owning
 * complex type is linked through the "ComplexTypeOwnsSubjectName" reference, which backs both
 * getComplexType and getOwner. addSubjectNameAttribute appends a new attribute after the highest
 * position already in use.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ComplexTypeSubjectName extends AbstractSubjectName implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
	//Protected constructor (for derivation)
	protected ComplexTypeSubjectName(boolean dummyForConstructorUniqueSignature,com.drarara.commons.mda.objmgr.ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature,pObjectMgr);
	}

	ComplexTypeSubjectName(com.drarara.commons.mda.objmgr.ObjMgr pObjectMgr,ComplexType pComplexType)
	{
		 super(  pObjectMgr);
		 // Links the new name to pComplexType under the same reference name that getComplexType
		 // and getOwner read back, so both return this complex type.
		 mObjectMgr.setReference(this,"ComplexTypeOwnsSubjectName",pComplexType);
	}


	// MDA_INJECTED_START
	/** com.drarara.commons.mda.domainsubject.IDomainSubject interface  **************************/

	/**
	* Get the value of InternalID
	*/
	@Override		
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalEditionID");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	/** Complex Type related property access methods  
	**/
	/**
	* <B> Get the ComplexType associated to this SubjectName </B> 
	*/
	public ComplexType getComplexType()
	{ 
		ComplexType retValue = (ComplexType)mObjectMgr.getReferencedObject("ComplexTypeOwnsSubjectName",this);
		return retValue;
	}

	/**
	 * Declared as computed from "name", so the result changes whenever getName returns a different
	 * value.
	 */
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getName();
		// A missing name becomes the fixed text "<UNKNOWN_NAME>", so neither getDisplayName nor
		// toString returns null.
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}


	@Override
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString()
	{
		return getDisplayName();
	}

	@Override
  	public RealmID getRealmID()
{
	return mObjectMgr.getRealmID();
}

	@Override
  	public IDomainSubject getOwner() {
	// Follows the same reference as getComplexType, so it returns the owning complex type typed as
	// a domain subject.
	return (IDomainSubject) mObjectMgr.getReferencedObject("ComplexTypeOwnsSubjectName", this);
}

	// MDA_INJECTED_END

	
	public SubjectNameAttribute addSubjectNameAttribute(DefinitionAttribute pDefAttr) {
		// Starting at -1 gives the first attribute of an empty name position 0. With existing
		// positions 0, 2 and 5 the new attribute gets 6, so gaps between positions are kept, not
		// filled.
		int maxPosInName = -1;
		for(SubjectNameAttribute attr: getSubjectNameAttributes()){
			if(attr.getPosInName() > maxPosInName){
				maxPosInName = attr.getPosInName();
			}
		}
		// The attribute is created only after the scan, so its own unset position plays no part in
		// the maximum.
		SubjectNameAttribute attr = this.addSubjectNameAttribute();
		attr.setAbstractAttribute(pDefAttr);
		attr.setPosInName(maxPosInName+1);
		return attr;
}

	
	
}
