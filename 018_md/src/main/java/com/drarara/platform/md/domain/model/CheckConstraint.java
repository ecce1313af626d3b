/*
 * A row-level check constraint whose state lives in the shared ObjMgr rather than in Java fields:
 * each getter and setter reads or writes a named property through getPropVal or setPropVal. The
 * package constructor links the new constraint to its owning Entity through the
 * "EntityOwnsAbstractRowCheckConstraints" reference. The only local state is the auto-calc flag.
 * When that flag is set, setName derives the Label from the name before storing it, so
 * setAutoCalc(true) must come before setName to have any effect. The display name and toString
 * fall back to a placeholder when Name is null.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

public class CheckConstraint
        extends AbstractRowCheckConstraint
        implements IDomainSubject
{
    //-- Attributes
    private boolean mAutoCalc = false;

    /** Constructor with <b>PROTECTED</b> visibility, for specialized sub-classes. */
    protected CheckConstraint(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // The boolean only gives this constructor a signature distinct from the owning-entity one;
        // it is passed straight up, and no owner reference is set here.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /** Constructor with <b>PACKAGE</b> visibility: creates the check constraint owned by the given entity. */
    CheckConstraint(ObjMgr pObjectMgr, Entity pEntity)
    {
        super(pObjectMgr, pEntity);
        // Once the superclass constructor has run with the same entity, the ownership link is
        // recorded in the object manager.
        mObjectMgr.setReference(this,"EntityOwnsAbstractRowCheckConstraints",pEntity);
    }
    /** GETTER: Property InternalID */
    @Override
    public UUID getInternalID()
    {
        // Stored values come back as Object and are cast, so a property holding another type would
        // fail here with ClassCastException.
        UUID retValue =
            (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /** GETTER: Property InternalBranchID */
    @Override
    public Long getInternalBranchID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /** GETTER: Property InternalFromEdition */
    @Override
    public Long getInternalFromEdition()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    /** GETTER: Property InternalToEdition */
    @Override
    public Long getInternalToEdition()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    /** GETTER: Property InternalRevisionID */
    @Override
    public Long getInternalRevisionID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /** GETTER: Property InternalCreationDate */
    @Override
    public Date getInternalCreationDate()
    {
        Date retValue =
            (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /** GETTER: Property InternalUpdateDate */
    @Override
    public Date getInternalUpdateDate()
    {
        Date retValue =
            (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /** GETTER: Property InternalCreationUser */
    @Override
    public String getInternalCreationUser()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /** GETTER: Property InternalUpdateUser */
    @Override
    public String getInternalUpdateUser()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /** GETTER: Property Name */
    @Override
    public String getName()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /** SETTER: Property Name */
    @Override
    public void setName(String pName)
    {
		// Auto-calc runs before the name is stored. A label derived by NameUtil replaces the
		// current label, and a null result leaves the existing label untouched.
		if (isAutoCalc())
		{
			String label = NameUtil.getLabelFromName(pName);
			if (label != null)
			{
				setLabel(label);
			}
		}	     
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    /** GETTER: Property Label */
    @Override
    public String getLabel()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    /** SETTER: Property Label */
    @Override
    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    /** GETTER: Property Description */
    @Override
    public String getDescription()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    /** SETTER: Property Description */
    @Override
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /** GETTER: Property Condition */
    public String getCondition()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Condition");
        return retValue;
    }

    /** SETTER: Property Condition */
    public void setCondition(String pCondition)
    {
        mObjectMgr.setPropVal(this, "Condition", pCondition);
    }

    /** GETTER: Property DisplayName */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        // A null name becomes the literal placeholder, so neither the display name nor toString
        // ever returns null.
        retval = retval==null?"<UNKNOWN_NAME>":retval;
        return retval;
    }

    @Override
    public IDValue getIDValue()
    {
        // Identity is owned by the object manager, not computed from this object's properties.
        return mObjectMgr.getIDValue(this);
    }

    /** Returns the display-name */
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
	public IDomainSubject getOwner()
    {
        // Ownership is resolved by the superclass rather than by reading the owning reference
        // here.
        return super.getOwner();
    }

    public void setAutoCalc(boolean pAutoCalc)
	{
		// The flag is held only on this Java instance, not in the object manager. It starts false
		// on every new object and affects only later setName calls.
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc()
	{
		return mAutoCalc;
	}	

}
