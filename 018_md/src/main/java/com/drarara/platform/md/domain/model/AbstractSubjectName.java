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
 * 
 * Abstract implementation of domain class bean for SubjectName.
 *
 */
public abstract class AbstractSubjectName implements IDomainSubject {

	protected ObjMgr mObjectMgr;
	
	/**
	 * Constructor with a dummy boolean parameter giving it a unique signature.
	 * The object is not registered in the object manager.
	 *
	 * @param dummyForConstructorUniqueSignature Ignored.
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	protected AbstractSubjectName(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Leaves the object unregistered and without the default separator.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Instanciates a domain class object, registers it in the object manager
	 * and sets the default separator.
	 *
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */	 
	public AbstractSubjectName(ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		
		// The " - " separator default is set only on this registered path. Objects built by the
		// dummy-flag constructor get no separator from this class.
		mObjectMgr.setPropVal(this, "Separator", " - ");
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
	 * Type: String.
	 * <br>
	 * <br>Specifies Name of the automatic
	 * name generation rule
	 * @return The String value of the Name property.
	 */
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies Name of the automatic
	 * name generation rule
	 * @param pName The new String property value.
	 */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

	/**
	 * Type: String.
	 * <br>Default: " - "
	 * @return The String value of the Separator property.
	 */
    public String getSeparator() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Separator");
        return retValue;
    }

	/**
	 * Type: String.
	 * <br>Default: " - "
	 * @param pSeparator The new String property value.
	 */
    public void setSeparator(String pSeparator) {
        mObjectMgr.setPropVal(this, "Separator", pSeparator);
    }

	/**
	 * Creates and adds a new Child SubjectNameAttribute.<br>
	 * <br>
	 * @return The domain subject object.
	 */
    public SubjectNameAttribute addSubjectNameAttribute() {
        // The child's constructor is given this name, so no separate attach call follows the
        // creation.
        SubjectNameAttribute child = new SubjectNameAttribute(mObjectMgr, this);
        return child;
    }

	/**
	 * Remove a Child SubjectNameAttribute.<br>
	 * <br>
	 * @param child The domain object which must be removed.
	 */
    public void removeSubjectNameAttribute(SubjectNameAttribute child) {
        // Null children and children owned by another subject name are ignored without error, so
        // removal never touches another name's attribute.
        if (child != null) {
            // This is an identity comparison: the owner must be this exact instance.
            if (child.getSubjectName() == this) {
                mObjectMgr.removeObject(child);
            }
        }
    }

    /**
	 * Type: Collection<SubjectNameAttribute>.<br>
	 * <br>
	 * @return The Collection&lt;SubjectNameAttribute&gt; of the refSubjectNameAttributes reference property.
	 */
    public Collection<SubjectNameAttribute> getSubjectNameAttributes() {
        // Returns attributes owned by this name through the ownership association. The collection
        // is unsorted; use getSortedSubjectNameAttributes for name order.
        Collection<SubjectNameAttribute> retList = mObjectMgr.getReferencingObjects("AbstractSubjectNameOwnsSubjectNameAttributes", this);
         return retList;
    }

		@ComputedProperty(dependencies={"name"})
		@Override
		public String getDisplayName() {
		// Get the name
			String retval = "";
			retval = getName();
			// A null name is shown as <UNKNOWN_NAME>, so the display name is never null.
			retval = (retval==null)?"<UNKNOWN_NAME>":retval;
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
		// No owner: a subject name is a root object.
		return null;
	}	
	
	
	 /**
     * 
     * @return the sorted list of Subject Name Attributes of this Subject Name.
     */
	public List<SubjectNameAttribute> getSortedSubjectNameAttributes() {
		
		// Copies into a new list, so sorting does not reorder the collection the manager returned.
		List<SubjectNameAttribute> attrs = new ArrayList<SubjectNameAttribute>(getSubjectNameAttributes());
		Collections.sort(attrs, new Comparator<SubjectNameAttribute>() {

			@Override
			public int compare(SubjectNameAttribute a1, SubjectNameAttribute a2) {
				if (a1==null||a2==null) return -1;
				
				// Orders attributes by position in name, ascending. Collections.sort is stable, so
				// equal positions keep their prior relative order.
				return ObjectUtils.defaultCompare(a1.getPosInName(), a2.getPosInName());
			}
		});
		
		return attrs;
	}
	
}
