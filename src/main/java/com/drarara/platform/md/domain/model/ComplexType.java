/*
 * A named structure owned by a Model, made of DefinitionAttributes and optionally one
 * ComplexTypeSubjectName, which entity ComplexAttributes reference as their type. It keeps no
 * property fields; every value and link goes through the ObjMgr, and the model constructor
 * registers the object there before linking it to its model. The typed add helpers build a
 * DefinitionAttribute bound to this type, switch on its auto-calc, and set its name and a builtin
 * type from the model's BuiltinTypeHelper. They then apply length, precision or scale where given.
 * setName keeps an existing subject name's name equal to the type's own.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ComplexType
        implements IDomainSubject
{
    //-- Attributes
    private boolean mAutoCalc = false;

    //-- Members
    protected ObjMgr mObjectMgr;

    //-- Constructors

    /** Constructor with <b>PROTECTED</b> visibility, for specialized sub-classes. */
    protected ComplexType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // Only the manager is stored; this constructor does no registration and sets no model
        // link.
        mObjectMgr = pObjectMgr;
    }

    ComplexType(ObjMgr pObjectMgr, Model pModel)
    {
        mObjectMgr = pObjectMgr;

        // The object is registered first and then linked to its owning model; the protected
        // constructor does neither.
        mObjectMgr.registerObject(this);

        mObjectMgr.setReference(this, "ModelOwnsComplexTypes", pModel);
    }

    /** GETTER: Property InternalID */
    public UUID getInternalID()
    {
        UUID retValue =
            (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /** GETTER: Property InternalBranchID */
    public Long getInternalBranchID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /** GETTER: Property InternalEditionID */
    public Long getInternalEditionID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /** GETTER: Property InternalRevisionID */
    public Long getInternalRevisionID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /** GETTER: Property InternalCreationDate */
    public Date getInternalCreationDate()
    {
        Date retValue =
            (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /** GETTER: Property InternalUpdateDate */
    public Date getInternalUpdateDate()
    {
        Date retValue =
            (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /** GETTER: Property InternalCreationUser */
    public String getInternalCreationUser()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /** GETTER: Property InternalUpdateUser */
    public String getInternalUpdateUser()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /** GETTER: Property Name */
    public String getName()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /** SETTER: Property Name */
    public void setName(String pName)
    {
		// The label is derived from the name only when auto-calc is on, and only when NameUtil
		// returns a non-null label.
		if (isAutoCalc())
		{
			String label = NameUtil.getLabelFromName(pName);
			if (label != null)
			{
				setLabel(label);
			}
		}        
        mObjectMgr.setPropVal(this, "Name", pName);

        //-- Update subjectname/name to the subjectname entity
        if (this.getSubjectName() != null)
        {
            // The new name is copied to the one-to-one subject name when it exists, so the two
            // names stay equal after each rename.
            this.getSubjectName().setName(pName);
        }

    }

    /** GETTER: Property Label */
    public String getLabel()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    /** SETTER: Property Label */
    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    /** GETTER: Property Description */
    public String getDescription()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    /** SETTER: Property Description */
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /** GETTER: Reference ModelOwnsComplexTypes */
    public Model getModel()
    {
        Model retValue = (Model)
                mObjectMgr.getReferencedObject("ModelOwnsComplexTypes", this);
        return retValue;
    }

    /** ADD: Child for ComplexTypeOwnsDefinitionAttributes */
     public DefinitionAttribute addDefinitionAttribute()
    {
        // The child is bound to this type through its constructor, and nothing else is set on it
        // here; the typed helpers below fill in name and type.
        DefinitionAttribute retChild =
                new DefinitionAttribute ( mObjectMgr, this);

        return retChild;
    }

    public void removeDefinitionAttribute(DefinitionAttribute child)
    {
        // A null child, or a child owned by another complex type, is silently ignored. Only a
        // child whose getComplexType() is this object is removed from the manager.
        if (child!=null)
        {
            //-- check that the object belongs to the list before removing
            if (child.getComplexType() == this)
            {
                mObjectMgr.removeObject(child);
            }
        }
    }

    /** GETTER: List for ComplexTypeOwnsDefinitionAttributes */
    public Collection<DefinitionAttribute> getDefinitionAttributes()
    {
        Collection<DefinitionAttribute> retList =
                mObjectMgr.getReferencingObjects("ComplexTypeOwnsDefinitionAttributes", this);
        return retList;
    }

    /** ADD-one: One-to-One Referencing object for ComplexTypeOwnsSubjectName */
    public ComplexTypeSubjectName createComplexTypeSubjectName()
    {
        // An existing subject name is reused, so repeated calls return the same object. Its name
        // is reset to the type's name on every call.
        ComplexTypeSubjectName retChild = (ComplexTypeSubjectName)
                mObjectMgr.getReferencingObject("ComplexTypeOwnsSubjectName", this);
        if (retChild==null)
        {
            retChild = new ComplexTypeSubjectName( mObjectMgr, this);
        }
        //-- copy name to subject name
        retChild.setName(this.getName());
        return retChild;
    }

    public void removeComplexTypeSubjectName()
    {
        // Does nothing when no subject name exists or when it points at another complex type.
        ComplexTypeSubjectName child = (ComplexTypeSubjectName)
                mObjectMgr.getReferencingObject("ComplexTypeOwnsSubjectName", this);
        if (child!=null)
        {
            //-- check that the object belongs to the list before removing
            if (child.getComplexType() == this)
            {
                mObjectMgr.removeObject(child);
            }
        }
    }

    /** GETTER: One-to-One Referencing object for ComplexTypeOwnsSubjectName */
    public ComplexTypeSubjectName getSubjectName()
    {
        ComplexTypeSubjectName retValue = (ComplexTypeSubjectName)
                mObjectMgr.getReferencingObject("ComplexTypeOwnsSubjectName", this);
        return retValue;
    }

    /** GETTER: List for ComplexAttributeReferencesComplexType */
    public Collection<ComplexAttribute> getComplexAttributes()
    {
        Collection<ComplexAttribute> retList =
                mObjectMgr.getReferencingObjects("ComplexAttributeReferencesComplexType", this);
        return retList;
    }

    /** GETTER: Property DisplayName */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        retval = retval==null?"<UNKNOWN_NAME>":retval;
        return retval;
    }

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    /** Returns the display-name */
    @Override
   public String toString()
    {
        return getDisplayName();
    }

    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    //-- Implements IDomainSubject
    @Override
	public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsComplexTypes", this);
    }

    //-- Specific
	public void setAutoCalc(boolean pAutoCalc)
	{
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc()
	{
		return mAutoCalc;
	}

	public ComplexTypeSubjectName createComplexTypeSubjectName(String pSeparator, DefinitionAttribute... pDefAttr)
	 {
		 ComplexTypeSubjectName subjName = getSubjectName();
		 if (subjName != null)
		 {
			 // The old attributes are removed while walking a copy, so the removals never change
			 // the collection being iterated. When no subject name exists, a new one is created
			 // instead.
			 for (SubjectNameAttribute attr : new ArrayList<SubjectNameAttribute>(getSubjectName().getSubjectNameAttributes()))
			 {
				 getSubjectName().removeSubjectNameAttribute(attr);
			 }
		 }
		 else
		 {
			 subjName = createComplexTypeSubjectName();
		 }
		 // The separator is overwritten, and the given attributes are added in argument order.
		 // With no attributes given, the subject name ends up empty.
		 subjName.setSeparator(pSeparator);
		 for (DefinitionAttribute definitionAttribute : pDefAttr) {
			 subjName.addSubjectNameAttribute(definitionAttribute);
		 }
		 return subjName;
	}
	
	
    //-- Specific add attribute
    public DefinitionAttribute addDefinitionAttribute(String pAttributeName, AbstractAtomicType pType)
	{
		 DefinitionAttribute defattr;
		 defattr = addDefinitionAttribute();
		 // Auto-calc is switched on before the name is set, because setName consults the flag only
		 // at the moment it is called.
		 defattr.setAutoCalc(true);
		 defattr.setName(pAttributeName);
		 defattr.setAbstractAtomicType(pType);
		 return defattr;
	}

	public DefinitionAttribute addStringAttribute(String pAttributeName, int pLength)
	{
		 // The builtin type is looked up through the owning model's helper, so getModel() must not
		 // be null for any of these helpers.
		 DefinitionAttribute atomicAttribute = this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getStringType());
		 atomicAttribute.setLength(pLength);
		 return atomicAttribute;
	}

	public DefinitionAttribute addStringAttribute(String pAttributeName)
	{
		 DefinitionAttribute atomicAttribute = this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getStringType());
		 return atomicAttribute;
	}

	public DefinitionAttribute addLongTextAttribute(String pAttributeName)
	{
		 return this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getLongTextType());
	}
	
	public DefinitionAttribute addBinaryAttribute(String pAttributeName)
	{
		 return this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getBinaryType());
	}

	public DefinitionAttribute addBooleanAttribute(String pAttributeName)
	{
		 return this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getBooleanType());
	}

	public DefinitionAttribute addIntegerAttribute(String pAttributeName)
	{
		 return addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getIntegerType());
	}

	public DefinitionAttribute addLongIntegerAttribute(String pAttributeName)
	{
		return addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getLongIntegerType());
	}

	public DefinitionAttribute addDecimalAttribute(String pAttributeName, Integer precision, Integer scale)
	{
		 // Precision and scale are passed to the attribute exactly as given, including null.
		 DefinitionAttribute attr = this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getDecimalType());
		 attr.setPrecision(precision);
		 attr.setScale(scale);
		 return attr;
	}

	public DefinitionAttribute addDatetimeAttribute(String pAttributeName)
	{
		 // This helper and addTimestampAttribute both use the timestamp builtin type, so the
		 // attributes they create differ only in name.
		 return this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getTimestampType());
	}

	public DefinitionAttribute addTimestampAttribute(String pAttributeName)
	{
		 return this.addDefinitionAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getTimestampType());
	}
	
	public List<DefinitionAttribute> getOrderedDefinitionAttributes()
	{
		 // Sorts a copy with AbstractAttributeComparator, so the collection held by the manager is
		 // not reordered.
		 List<DefinitionAttribute> retList = new ArrayList<DefinitionAttribute>(this.getDefinitionAttributes());
		 Collections.sort(retList, new AbstractAttributeComparator());
		 return retList;
	}	

	public DefinitionAttribute getDefinitionAttribute(String pName)
	{
		for (DefinitionAttribute attr : this.getDefinitionAttributes())
		{
			// A linear scan that returns the first attribute whose name equals pName exactly, or
			// null when none does. A null pName matches nothing.
			if (attr.getName().equals(pName))
				return attr;
		}
		return null;
	}	
}
