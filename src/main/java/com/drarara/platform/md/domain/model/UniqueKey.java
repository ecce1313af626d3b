/*
 * Models a unique key of an Entity as a set of KeyAttribute children plus name, label, description
 * and validation settings. Persistent values and links live in the object manager under string
 * names; the auto-calc flag is the only value kept in a plain Java field. Children are created by
 * addKeyAttribute and removed by removeKeyAttribute, and their posInKey values drive both
 * getSortedAttributes and getNewAttributePosition. Validation scope starts as POST_CONSO and
 * switches to PRE_CONSO for keys of basic entities; the allowed scopes come from the owning
 * entity.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UniqueKey implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
	/**
	 * Manager that holds every persistent value of this key; both constructors set it.
	 */
	protected com.drarara.commons.mda.objmgr.ObjMgr mObjectMgr;
	
	
	/**
	 * Stores the manager without registering the object or setting defaults; the boolean only
	 * gives a distinct signature.
	 */
	protected UniqueKey(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
			mObjectMgr = pObjectMgr;
	}
	
	/**
	 * Not stored in the object manager, so it starts false on every new Java instance. It decides
	 * whether setName also derives the label.
	 */
	private boolean mAutoCalc;
	
	/**
	 * Order matters here: the object is registered before any property is set, and the owner
	 * reference is written before getEntity is called, because getEntity reads that reference.
	 */
	UniqueKey(ObjMgr pObjectMgr,
			Entity pEntity)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "ValidationScope", ValidationScopeType.POST_CONSO);
        mObjectMgr.setReference(this, "EntityOwnsUniqueKeys", pEntity);
        if (getEntity().isBasic()) {
			setValidationScope(ValidationScopeType.PRE_CONSO);
		}
			
	}

			
	
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
	
		return retValue;
	
	}
	
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
	
		return retValue;
	
	}
	
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
	
		return retValue;
	
	}
	
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
	
		return retValue;
	
	}
	
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
	
		return retValue;
	
	}
	
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
	
		return retValue;
	
	}
	
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
	
		return retValue;
	
	}
	
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
	
		return retValue;
	
	}
	
	
	
	
	
	
	public String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
	
		return retValue;
	
	}
	
	/**
	 * When auto-calc is on, the label is derived from the new name and replaced only if NameUtil
	 * returns a non-null label. The name itself is stored in either case.
	 */
	public void setName(String pName)
	{
		if(isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	
	}
	
	public String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
	
		return retValue;
	
	}
	
	public void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	
	}
	
	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
	
		return retValue;
	
	}
	
	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	
	}
	
	public String getValidationLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "ValidationLabel");
	
		return retValue;
	
	}
	
	public void setValidationLabel(String pValidationLabel)
	{
		mObjectMgr.setPropVal(this, "ValidationLabel", pValidationLabel);
	
	}
	
	public com.drarara.platform.md.domain.model.ValidationScopeType getValidationScope()
	{
		com.drarara.platform.md.domain.model.ValidationScopeType retValue = (com.drarara.platform.md.domain.model.ValidationScopeType) mObjectMgr.getPropVal(this, "ValidationScope");
	
		return retValue;
	
	}
	
	public void setValidationScope(com.drarara.platform.md.domain.model.ValidationScopeType pValidationScope)
	{
		mObjectMgr.setPropVal(this, "ValidationScope", pValidationScope);
	
	}
	
	
	
	
	
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsUniqueKeys", this);

		return retValue;
		
	}
	
		
	/**
	 * Creates a child KeyAttribute with the same manager and this key, and returns it for the
	 * caller to fill in.
	 */
	public KeyAttribute addKeyAttribute()
	{
		KeyAttribute child = new KeyAttribute(mObjectMgr,this);
		return child;
	}
	
	
	/**
	 * Ignores null children and children whose getKey is a different key, so only this key's own
	 * attributes are removed.
	 */
	public void removeKeyAttribute(KeyAttribute child)
	{
		if (child != null)
		{
			if( child.getKey() == this)
			{
				mObjectMgr.removeObject(child);
			}
		}
	}
	
	
	public Collection<KeyAttribute> getKeyAttributes()
	{
		Collection<KeyAttribute> retList = mObjectMgr.getReferencingObjects("UniqueKeyOwnsKeyAttributes", this);
		return retList;
	}
	
	/**
	 * The object manager finds these configurations from the reverse side of the link, namely
	 * those whose reference points at this key.
	 */
	public Collection<AbstractValidationConfiguration> getValidationConfiguration()
	{
		Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesUniqueKey", this);
		return retList;
	}
	
	
	
	/**
	 * Returns the "<UNKNOWN_NAME>" placeholder when no name is set, so toString never returns
	 * null.
	 */
	@ComputedProperty(dependencies = "name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>": retval;
		return retval;
		
	}
	public com.drarara.commons.mda.objmgr.IDValue getIDValue()
	{
				return mObjectMgr.getIDValue(this);
	}
		
	public String toString()
	{
		return getDisplayName();
	}

		
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
			return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsUniqueKeys", this);
	}

	public void setAutoCalc(boolean pAutoCalc) {
		this.mAutoCalc = pAutoCalc;
	}
	
	public boolean isAutoCalc() {
		return this.mAutoCalc;
	}
	
	/**
	 * Sorts a copy of the attributes by posInKey using ObjectUtils.defaultCompare, leaving the
	 * collection from the object manager untouched.
	 */
	public List<KeyAttribute> getSortedAttributes(){
		List<KeyAttribute> keyattrs = new ArrayList<KeyAttribute>(getKeyAttributes());
		Collections.sort(keyattrs, new Comparator<KeyAttribute>() {
			public int compare(KeyAttribute nka1, KeyAttribute nka2) {
				if(nka1 == null || nka2 == null) {
					return -1;
				}
				return ObjectUtils.defaultCompare(nka1.getPosInKey(), nka2.getPosInKey());
			}
		});
		return keyattrs;
	}
	
	/**
	 * Returns one more than the highest non-null posInKey and skips null positions. With no
	 * positioned attributes the result is 0; for example, positions 0, 2 and null give a max of 2
	 * and a result of 3.
	 */
	Integer getNewAttributePosition() {
		int max = -1;
		for(KeyAttribute attr : getKeyAttributes()) {
			if(attr.getPosInKey() != null) {
				max = Math.max(attr.getPosInKey().intValue(), max);				
			}
		}
		return Integer.valueOf(max + 1);
	}
	
	/**
	 * Delegates to the owning entity, so the allowed scopes follow that entity.
	 */
	public Collection<ValidationScopeType> getValidationScopeCandidates() {
		return getEntity().getValidationScopeCandidates();
	}

}
