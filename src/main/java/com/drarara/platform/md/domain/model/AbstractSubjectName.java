package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Subject name made of ordered SubjectNameAttribute children, joined with a separator. State lives
 * in the ObjMgr under string property names.
 */
public abstract class AbstractSubjectName implements IDomainSubject{
	protected ObjMgr mObjectMgr;

	/**
	 * This ctor is here just to fullfill the task of sub-class ctor in the very common
	 * case when such a sub-class does not have P/R/L/A by itself. 
	 */
	protected AbstractSubjectName( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {        
		// Only stores the manager: no registration and no default Separator, so getSeparator gives
		// whatever the subclass stores.
		mObjectMgr=pObjectMgr;
	}
	
	/**
	* ctor.
	* 
        Create a new instance of AbstractSubjectName.
        An initiate P: Separator = " - ".
        *@param pObjectMgr the object manager that registers this AbstractSubjectName
	 */
	public AbstractSubjectName(  ObjMgr pObjectMgr) {
		mObjectMgr=pObjectMgr;
		// Registration comes first so the Separator default below applies to an object the manager
		// already holds.
		mObjectMgr.registerObject(this);
                // Initiate Separator with default value
                mObjectMgr.setPropVal(this, "Separator", " - ");
        }

	/** 'Internal ID' property getter */
	public UUID getInternalID() {
		UUID retValue;
		retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue; 
	}

	/** 'Internal Branch ID' property getter */
	public Long getInternalBranchID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue; 
	}

	/** 'Internal Edition ID' property getter */
	public Long getInternalEditionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue; 
	}

	/** 'Internal Revision ID' property getter */
	public Long getInternalRevisionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue; 
	}

	/** 'Internal Creation Date' property getter */
	public Date getInternalCreationDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue; 
	}

	/** 'Internal Update Date' property getter */
	public Date getInternalUpdateDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue; 
	}

	/** 'Internal Creation User' property getter */
	public String getInternalCreationUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue; 
	}

	/** 'Internal Update User' property getter */
	public String getInternalUpdateUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue; 
	}

	/** 'Name' property getter */
	public String getName() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue; 
	}

	/** 'Name' property setter */
	public void setName( String pName ) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/** 'Separator' property getter */
	public String getSeparator() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Separator");
		return retValue; 
	}

	/** 'Separator' property setter */
	public void setSeparator( String pSeparator ) {
		mObjectMgr.setPropVal(this, "Separator", pSeparator);
	}


	/** 'SubjectNameAttribute' composite relationship adder */
	public SubjectNameAttribute addSubjectNameAttribute() {
        SubjectNameAttribute child;
        // The child is built with this object as its owner. The method returns it so the caller
        // can set its position and attribute.
        child = new SubjectNameAttribute(mObjectMgr, this);
        return child;
    }

	/** 'SubjectNameAttribute' composite relationship remover */
    public void removeSubjectNameAttribute(SubjectNameAttribute child) {
        // Null and children owned by another subject name, compared by identity, are ignored
        // rather than removed.
        if (child != null && child.getSubjectName() == this) {
            mObjectMgr.removeObject(child);
        }
    }

	/** 'SubjectNameAttribute' composite relationship collection getter */
    public Collection<SubjectNameAttribute> getSubjectNameAttributes() {
        // Comes from the relationship in no order set here; use getSortedSubjectNameAttributes
        // when order matters.
        Collection<SubjectNameAttribute> retList =
            mObjectMgr.getReferencingObjects("AbstractSubjectNameOwnsSubjectNameAttributes",
            								 this);
        return retList;
    }


	/**
	 * Gets the 'display name' of this object, this string is:
	 * <ul>
	 * <li>- Not guarantied to be unique</li>
	 * <li>- Suitable to be displayed very directly</li>
	 * <li>- Interesting for human perception</li>
	 * <li>- Conveys some consistence over the versions</li>
	 * <li>- Could be quite large also</li>
	 * </ul>
	 */ 
    @Override
    @ComputedProperty(dependencies = { "name" }) 
	public String getDisplayName() {
		String retval = "";
                retval = getName();
                retval = (retval==null)?"<UNKNOWN_NAME>":retval;
                return retval;
	}

	/**
	 * Gets the Internal ID for an ObjMgr.
	 */
	public IDValue getIDValue() {
        	return mObjectMgr.getIDValue(this);
	}

	/**
	 * Default toString implementation for domain subjects in MDA UI.
	 */
	@Override
	public String toString(){
	   return getDisplayName();
	}

	/**
	 * Gets the RealmID of this object.
	 */
	public RealmID getRealmID() {
	   return mObjectMgr.getRealmID();
	}

	/**
	 * Gets the potential owner of this object.
	 */
	@Override
	public IDomainSubject getOwner(){
	   // A subject name has no owner, so callers must accept null.
	   return null;
	}

    public List<SubjectNameAttribute> getSortedSubjectNameAttributes() {
        List<SubjectNameAttribute> attrs =
            new ArrayList<>(getSubjectNameAttributes());
        // Collections.sort is stable: attributes with equal PosInName keep the order of the
        // unsorted collection.
        Collections.sort(attrs, new Comparator<SubjectNameAttribute>() {
            @Override
            public int
                compare(SubjectNameAttribute a1, SubjectNameAttribute a2) {
                if (a1 != null && a2 != null) {
                    // Orders by position, e.g. positions 2, 0, 1 come out as 0, 1, 2.
                    return ObjectUtils.defaultCompare(a1.getPosInName(),
                                                      a2.getPosInName());
                } else {
                    return -1;
                }

            }
        });
        return attrs;
    }
}
