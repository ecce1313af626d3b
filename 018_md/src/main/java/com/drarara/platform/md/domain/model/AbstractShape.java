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
 * Abstract implementation of domain class bean for Shape.
 *
 */
public abstract class AbstractShape extends AbstractDiagramElement implements IDomainSubject {

	/**
	 * Constructor with a dummy boolean parameter giving it a unique signature.
	 *
	 * @param dummyForConstructorUniqueSignature Ignored.
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	protected AbstractShape(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Passes both arguments to the matching AbstractDiagramElement constructor; this class
		// adds no state of its own.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
		
	}

	
	/**
	 * Instanciates a domain class object for create or delete subdomain objects or
	 * access properties.
	 *
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	public AbstractShape(ObjMgr pObjectMgr) {
		// Delegates to the superclass without setting any defaults. Height, X and Y therefore
		// start unset and read as -1, 0 and 0.
		super(pObjectMgr);
	}

		/** Type: UUID.
	 * <br>Specifies An internal unique identifier for the object.
	 */
	@Override
	public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

		/**
	 * Type: Long.
	 * <br>Specifies The internal branch identifier of the object.
	 */
	@Override
	public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

		/**
	 * Type: Long.
	 * <br>Specifies The first revision of this object.
	 */
	@Override
	public Long getInternalFromEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

		/**
	 * Type: Long.
	 * <br>Specifies The revision identifier at which the object 
is considered dead.
	 */
	@Override
	public Long getInternalToEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

		/**
	 * Type: Long.
	 * <br>Specifies The revision identifier of the object.
	 */
	@Override
	public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

		/**
	 * Type: Date.
	 * <br>Specifies This date field holds the creation date 
of the object.
	 */
	@Override
	public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

		/**
	 * Type: Date.
	 * <br>Specifies This date field holds the date of the last
update to this object.
	 */
	@Override
	public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

		/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the user 
who created this object.
	 */
	@Override
	public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

		/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the last
user who updated this object.
	 */
	@Override
	public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Height
of the shape in the diagram, -1 when not set.
@return The Integer value of the Height property.
	 */
			public Integer getHeight() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Height");
        // An unset height reads as -1, so this getter never returns null. A stored -1 cannot be
        // told apart from no value.
        if (retValue == null) {
			return -1;
		}
		return retValue;
    }

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Height
of the shape in the diagram.
@param pHeight The new Integer property value.
	 */
		    public void setHeight(Integer pHeight) {
        // Passing null clears the stored value, and the getter then reports -1 again.
        mObjectMgr.setPropVal(this, "Height", pHeight);
    }

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies X position
of the shape in the diagram, 0 when not set.
@return The Integer value of the X property.
	 */
			public Integer getX() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "X");
        // An unset X reads as 0, which looks the same as a stored 0.
        if (retValue == null) {
			return 0;
		}
		return retValue;
    }

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies X position
of the shape in the diagram.
@param pX The new Integer property value.
	 */
		    public void setX(Integer pX) {
        mObjectMgr.setPropVal(this, "X", pX);
    }

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Y position
of the shape in the diagram, 0 when not set.
@return The Integer value of the Y property.
	 */
			public Integer getY() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Y");
        // An unset Y reads as 0, which looks the same as a stored 0.
        if (retValue == null) {
			return 0;
		}
		return retValue;
    }

		/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Y position
of the shape in the diagram.
@param pY The new Integer property value.
	 */
		    public void setY(Integer pY) {
        mObjectMgr.setPropVal(this, "Y", pY);
    }

		/**
	 * Type: Collection<Link>.
	 * <br>
	 * @return The Collection&lt;Link&gt; of the refLinksFrom reference property.
	 */
			    public Collection<AbstractLink> getLinksFrom() {
        // Returns links whose from-shape is this shape. getLinksTo reads the to-shape side, so a
        // link from a shape to itself appears in both.
        Collection<AbstractLink> retList = mObjectMgr.getReferencingObjects("AbstractLinkReferencesFromShape", this);
         return retList;
    }

		/**
	 * Type: Collection<Link>.
	 * <br>
	 * @return The Collection&lt;Link&gt; of the refLinksTo reference property.
	 */
			    public Collection<AbstractLink> getLinksTo() {
        Collection<AbstractLink> retList = mObjectMgr.getReferencingObjects("AbstractLinkReferencesToShape", this);
         return retList;
    }

		@Override
		public String getDisplayName() {
	//Class Display Name is Class Name - ID Value
			String retval = "";
			// Same display form as the other beans: the simple class name, " - ", then the ID
			// value.
			retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
			return retval;
		}

		/** Gets and returns this DomainObject Object Manager ID value. 
	 *
	 * @return the ID value of the domain subject object.
	 */
	@Override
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

	@Override
	public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner comes unchanged from AbstractDiagramElement.
		return super.getOwner();
	}	
	
}
