/*
 * An Entity attribute whose type is a ComplexType, with its properties and references stored in
 * the shared ObjMgr. The package constructor seeds both validation scopes with PRE_CONSO and links
 * the attribute to its Entity. It then asks that entity for the next attribute position, so the
 * reference must be set before getEntity() is called. The mandatory and list-of-values answers are
 * derived from the DefinitionAttributes of the referenced ComplexType; with no type set, there are
 * none, and the attribute is not mandatory. With auto-calc on, setName also derives the physical
 * prefix and the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class ComplexAttribute
        extends AbstractAttribute
        implements IDomainSubject
{
    //-- Attributes
    private boolean mAutoCalc = false;

    /** Constructor with <b>PROTECTED</b> visibility, for specialized sub-classes. */
    protected ComplexAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // This constructor sets no default scopes, no owner and no position; those are done only
        // by the entity constructor below.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    ComplexAttribute(ObjMgr pObjectMgr, Entity pEntity)
    {
        // Only the object manager is passed up. Ownership is set explicitly below through
        // "EntityOwnsComplexAttributes".
        super(pObjectMgr);
        // init of default values
        {
            // Both validation scopes default to PRE_CONSO, and callers change them afterwards
            // through their setters.
            mObjectMgr.setPropVal(this, "LOVValidationScope", ValidationScopeType.PRE_CONSO);
            mObjectMgr.setPropVal(this, "MandatoryValidationScope", ValidationScopeType.PRE_CONSO);
        }
        mObjectMgr.setReference(this,"EntityOwnsComplexAttributes",pEntity);
        // getEntity reads the reference set on the line above, so this call must stay after it.
        // The entity hands out the next free position, which is stored as the local position.
        setPosInParent(getEntity().getNewAttributePosition());
    }
    /** GETTER: Property InternalID */
    @Override
    public UUID getInternalID()
    {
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

    /** GETTER: Property InternalEditionID */
    @Override
    public Long getInternalEditionID()
    {
        Long retValue =
            (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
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
    public void setName(String pName)
    {
		// With auto-calc on, the physical prefix and the label are each replaced only when their
		// helper returns non-null. Both are written before the Name property itself.
		if (isAutoCalc())
		{
			String physicalPrefix = ModelNamingRules.getPhysicalPrefixFromName(pName);
			if (physicalPrefix != null)
			{
				setPhysicalPrefix(physicalPrefix);
			}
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
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /** GETTER: Property LOVValidationScope */
    public ValidationScopeType getLOVValidationScope()
    {
        ValidationScopeType retValue =
            (ValidationScopeType) mObjectMgr.getPropVal(this, "LOVValidationScope");
        return retValue;
    }

    /** SETTER: Property LOVValidationScope */
    public void setLOVValidationScope(ValidationScopeType pLOVValidationScope)
    {
        mObjectMgr.setPropVal(this, "LOVValidationScope", pLOVValidationScope);
    }

    /** GETTER: Property MandatoryValidationScope */
    public ValidationScopeType getMandatoryValidationScope()
    {
        ValidationScopeType retValue =
            (ValidationScopeType) mObjectMgr.getPropVal(this, "MandatoryValidationScope");
        return retValue;
    }

    /** SETTER: Property MandatoryValidationScope */
    public void setMandatoryValidationScope(ValidationScopeType pMandatoryValidationScope)
    {
        mObjectMgr.setPropVal(this, "MandatoryValidationScope", pMandatoryValidationScope);
    }

    /** GETTER: Property PhysicalPrefix */
    public String getPhysicalPrefix()
    {
        String retValue =
            (String) mObjectMgr.getPropVal(this, "PhysicalPrefix");
        return retValue;
    }

    /** SETTER: Property PhysicalPrefix */
    public void setPhysicalPrefix(String pPhysicalPrefix)
    {
        mObjectMgr.setPropVal(this, "PhysicalPrefix", pPhysicalPrefix);
    }

    /** GETTER: Reference EntityOwnsComplexAttributes */
	public Entity getEntity()
    {
        // Reads the same ownership reference that the entity constructor set; getOwner returns
        // that same object typed as IDomainSubject.
        Entity retValue = (Entity)
                mObjectMgr.getReferencedObject("EntityOwnsComplexAttributes", this);
        return retValue;
    }

    /** GETTER: Reference ComplexAttributeReferencesComplexType */
     public ComplexType getComplexType()
    {
        ComplexType retValue = (ComplexType)
                mObjectMgr.getReferencedObject("ComplexAttributeReferencesComplexType", this);
        return retValue;
    }

    /** SETTER: Reference ComplexAttributeReferencesComplexType */
    public void setComplexType(ComplexType toObject)
    {
        mObjectMgr.setReference(this, "ComplexAttributeReferencesComplexType", toObject);
    }

    /** GETTER: Candidates for ComplexAttributeReferencesComplexType */
    public Collection<?> getComplexTypeCandidates()
    {
        // The object manager decides which complex types may be referenced; the result is untyped,
        // hence the wildcard.
        Collection<?> retList = mObjectMgr.getCandidateObjects("ComplexAttributeReferencesComplexType", this);
        return retList;
    }

    /** GETTER: Property DisplayName */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        // A null name yields the placeholder, so toString never returns null.
        retval = retval==null?"<UNKNOWN_NAME>":retval;
        return retval;
    }

    @Override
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

    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner()
    {
        // Resolves the owner from the entity ownership reference directly, the same one getEntity
        // reads.
        return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsComplexAttributes", this);
    }

    //-- Specific : Property typeName
	@Override
	@ComputedProperty(dependencies={"complexType.displayName"})
	public String getTypeName()
	{
		// Returns null when no complex type is referenced. Otherwise it returns the type's display
		// name, which itself falls back to a placeholder for a null name.
		if (getComplexType() != null)
			return getComplexType().getDisplayName();
		return null;
	}

	public void setAutoCalc(boolean pAutoCalc)
	{
		// The flag is local to this instance and not stored in the object manager; it starts
		// false.
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc()
	{
		return mAutoCalc;
	}		
	
	public Collection<DefinitionAttribute> getDefinitionAttributes()
	{
		// With no complex type, an empty immutable list is returned, so both has-methods below
		// answer false and the attribute is not mandatory.
		ComplexType type = getComplexType();
		if(type!=null){
			return type.getDefinitionAttributes();
		}
		else{
			return Collections.emptyList(); 
		}
	}
	
	public boolean hasMandatoryDefinitionAttribute()
	{
		// Stops at the first mandatory definition attribute. For example, with attributes
		// [optional, mandatory, optional] it returns true on the second one.
		for (DefinitionAttribute defAttr : this.getDefinitionAttributes()) {
			if(defAttr.isMandatory()) return true;
		}
		return false;
	}
	
	public boolean hasLOVDefinitionAttribute()
	{
		for (DefinitionAttribute defAttr : this.getDefinitionAttributes()) {
			// Returns true as soon as one definition attribute's atomic type is an LOVType;
			// attributes with no atomic type are passed over.
			if (defAttr.getAbstractAtomicType()!=null
					&& defAttr.getAbstractAtomicType() instanceof LOVType
					) return true;
		}
		return false;
	}

	@Override
	@ComputedProperty(dependencies={"posInParent", "entity.parentEntity"})
	public long getGlobalPosInParent(){
		// The owning entity turns this attribute's local position into a position across its
		// hierarchy. The annotation declares posInParent and the entity's parent as the inputs.
		return getEntity().getGlobalPositionInHierarchy(this.getPosInParent());
	}	
	
    @Override
    public boolean isMandatoryAttribute()
    {
        // Whether the attribute is mandatory follows from the complex type's contents: it is true
        // when any of the type's definition attributes is mandatory, not from a flag of its own.
        return hasMandatoryDefinitionAttribute();
    }	
}
