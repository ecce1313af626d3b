/*
 * Defines a list-of-values type whose state lives in the shared ObjMgr. Each getter and setter
 * reads or writes a named property or reference on that manager, except the auto-calc flag, which
 * is held on the instance. The package constructor makes length, scale and precision not
 * modifiable, sets Length to 128, and links the type to its Model through ModelOwnsLOVTypes.
 * Values are LOVValue objects that point back through LOVTypeOwnsLOVValues. The value list and the
 * lookup by code both read that reference, so a value counts as part of a type only while the
 * reference points here.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;

public class LOVType extends AbstractAtomicType implements IDomainSubject
{
	/**
	 * Held on this instance rather than in ObjMgr and false by default; when true, setName also
	 * derives the label from the new name.
	 */
	private boolean mAutoCalc = false;

	/**
	 * The boolean is only forwarded to the superclass. Unlike the package constructor, this one
	 * writes no default properties and sets no owning Model.
	 */
	protected LOVType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Creates a new type owned by pModel; the values written here (length 128, nothing modifiable)
	 * are what a fresh type starts with.
	 */
	LOVType(ObjMgr pObjectMgr, Model pModel)
	{
		super(pObjectMgr);
		mObjectMgr.setPropVal(this, "LengthModifiable", false);
		mObjectMgr.setPropVal(this, "ScaleModifiable", false);
		mObjectMgr.setPropVal(this, "PrecisionModifiable", false);
		// Default length for a new type; setLength can change it later, while isLengthModifiable
		// still reports false.
		mObjectMgr.setPropVal(this, "Length", 128);
		mObjectMgr.setReference(this, "ModelOwnsLOVTypes", pModel);
	}


	@Override
	public java.util.UUID getInternalID() 
	{ 
		java.util.UUID retValue;
		retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalBranchID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalEditionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalRevisionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public java.util.Date getInternalCreationDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public java.util.Date getInternalUpdateDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public java.lang.String getInternalCreationUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public java.lang.String getInternalUpdateUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	@Override
	public String getName() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * With auto-calc on, the label is written before the name; if NameUtil returns null for the
	 * name, the current label is kept. With auto-calc off, only Name changes.
	 */
	public void setName(String pName) 
	{
		if(isAutoCalc() )
		{
			String label = NameUtil.getLabelFromName(pName);
			if(label != null)
			{
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	@Override
	public String getLabel() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) 
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	@Override
	public String getDescription() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) 
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	@Override
	public Integer getLength() 
	{ 
		Integer retValue;
		retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
		return retValue;
	}

	public void setLength(Integer pLength) 
	{
		mObjectMgr.setPropVal(this, "Length", pLength);
	}

	public String getNullImageUrl() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "NullImageUrl");
		return retValue;
	}

	public void setNullImageUrl(String pNullImageUrl) 
	{
		mObjectMgr.setPropVal(this, "NullImageUrl", pNullImageUrl);
	}

	public String getNullLabel() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "NullLabel");
		return retValue;
	}

	public void setNullLabel(String pNullLabel) 
	{
		mObjectMgr.setPropVal(this, "NullLabel", pNullLabel);
	}

	public String getValidationLabel() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "ValidationLabel");
		return retValue;
	}

	public void setValidationLabel(String pValidationLabel) 
	{
		mObjectMgr.setPropVal(this, "ValidationLabel", pValidationLabel);
	}

	/**
	 * Follows the ModelOwnsLOVTypes reference set by the package constructor; getOwner reads the
	 * same reference.
	 */
	public Model getModel()
	{
		Model retValue;
		retValue = 
		(Model) mObjectMgr.getReferencedObject("ModelOwnsLOVTypes", this);
		return retValue;
	}


	/**
	 * The LOVValue constructor registers the new value with ObjMgr and points it at this type, so
	 * getLOVValues includes it at once; its code, label and image start unset.
	 */
	public LOVValue addLOVValue()
	{
		LOVValue child = new LOVValue(mObjectMgr, this);
		return child;
	}


	/**
	 * Removes only a value that this type owns; null, or a value whose getLOV returns another
	 * type, is ignored without error.
	 */
	public void removeLOVValue(LOVValue child)
	{
		if(child != null && child.getLOV() == this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	/**
	 * Gathers the objects whose LOVTypeOwnsLOVValues reference points to this type; the cast
	 * assumes only LOVValue objects use that reference.
	 */
	public Collection<LOVValue> getLOVValues()
	{
		Collection<LOVValue> retList;
		retList = 
		(Collection<LOVValue>) mObjectMgr.getReferencingObjects("LOVTypeOwnsLOVValues", this);
		return retList;
	}

	/**
	 * Falls back to <UNKNOWN_NAME> when no name is set; the annotation declares name as the only
	 * input.
	 */
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName(); 
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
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
	public IDomainSubject getOwner() 
	{
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsLOVTypes", this);
	}



	/**
	 * These limits return null, so the type gives no bound on precision or length.
	 */
	@Override
	public Integer getMaxPrecision()
	{
		return null;
	}

	@Override
	public Integer getMaxLength()
	{
		return null;
	}

	@Override
	public Integer getMinLength()
	{
		return null;
	}

	/**
	 * Always false here, whatever the LengthModifiable property holds.
	 */
	@Override
	public boolean isLengthModifiable()
	{
		return false;
	}

	@Override
	public Integer getMinPrecision()
	{
		return null;
	}
	
	/**
	 * Affects only later setName calls; turning it on does not recompute the current label.
	 */
	public void setAutoCalc(boolean pAutoCalc)	{	mAutoCalc = pAutoCalc;	}
	public boolean isAutoCalc()				{	return mAutoCalc;		}
	
	/**
	 * Passes an empty string, not null, as the image URL.
	 */
	public LOVValue addLOVValue(final String code, final String label)
	{
		return addLOVValue(code, label, "");
	}
	
	/**
	 * A new value starts with its own auto-calc off, so setCode derives no label here and the
	 * given label is the one stored.
	 */
	public LOVValue addLOVValue(final String code, final String label,  final String imageUrl)
	{
		final LOVValue value = addLOVValue();
		value.setCode(code);
		value.setLabel(label);
		value.setImageUrl(imageUrl);
		return value;
	}
	
	/**
	 * Scans getLOVValues and returns the first value whose code equals pCode, comparing through
	 * nullSafeEquals. If several values share a code, the one returned depends on the order the
	 * collection yields.
	 */
	public LOVValue getLOVValue(final String pCode)
	{
		return ListUtil.findFirst(getLOVValues(), new Predicate<LOVValue>() {
			@Override
			public boolean apply(LOVValue pObject)
			{
				return ObjectUtils.nullSafeEquals(pObject.getCode(), pCode);
			}
		});
	} 
}
