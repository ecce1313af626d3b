/*
 * Describes a user-defined data type that belongs to a Model and is based on a BuiltInType. Apart
 * from the auto-calc flag, every property and link is kept in the ObjMgr under string keys, not in
 * Java fields. The length, precision and scale getters defer to the linked built-in type, and
 * changing that type resets all three. With auto-calc on, setting the name also derives the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class UserDefinedType extends AbstractAtomicType implements com.drarara.commons.mda.domainsubject.IDomainSubject {
	/**
	 * Held only in this Java field, not through ObjMgr. It starts false, so setName leaves the
	 * label alone until setAutoCalc(true) is called.
	 */
	private boolean mAutoCalc = false;

	/**
	 * Unlike the other constructor, this one sets no owning-model reference.
	 */
	protected UserDefinedType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	UserDefinedType(ObjMgr pObjectMgr, Model pModel) {
		super(pObjectMgr);
		// getModel and getOwner both read back this reference.
		mObjectMgr.setReference(this, "ModelOwnsUserDefinedTypes", pModel);
	}

	@Override
	public UUID getInternalID() {
		// Each internal getter reads the named ObjMgr property and casts it, so a stored value of
		// another type fails with ClassCastException.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");

		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");

		return retValue;
	}

	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");

		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");

		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");

		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");

		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");

		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");

		return retValue;
	}

	@Override
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");

		return retValue;
	}

	public void setName(String pName) {
		// The label is set before the name, and only when NameUtil yields a non-null label;
		// otherwise the existing label is kept.
		if (isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	@Override
	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");

		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	@Override
	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");

		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	@Override
	public Integer getLength() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
		// The stored length is returned only when the built-in type allows it to be changed. For
		// example, a fixed built-in length of 10 hides a stored 50. With no built-in type, null is
		// returned even if a length is stored.
		BuiltInType bt = getBuiltInType();
		if (bt != null) {
			if (!bt.isLengthModifiable()) {
				retValue = bt.getLength();
			}
		} else {
		  retValue = null;
		}

		return retValue;
	}

	public void setLength(Integer pLength) {
		// The value is stored unconditionally, though getLength may hide it.
		mObjectMgr.setPropVal(this, "Length", pLength);
	}

	@Override
	public Integer getPrecision() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Precision");
		// Same rule as getLength: a fixed built-in precision wins, and no built-in type gives
		// null.
		BuiltInType bt = getBuiltInType();
		if (bt != null) {
			if (!bt.isPrecisionModifiable()) {
				retValue = bt.getPrecision();
			}
		} else {
		  retValue = null;
		}

		return retValue;
	}

	public void setPrecision(Integer pPrecision) {
		mObjectMgr.setPropVal(this, "Precision", pPrecision);
	}

	@Override
	public Integer getScale() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Scale");
		// Same rule for scale.
		BuiltInType bt = getBuiltInType();
		if (bt != null) {
			if (!bt.isScaleModifiable()) {
				retValue = bt.getScale();
			}
		} else {
			retValue = null;
		}

		return retValue;
	}

	public void setScale(Integer pScale) {
		mObjectMgr.setPropVal(this, "Scale", pScale);
	}

	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsUserDefinedTypes", this);

		return retValue;
	}

	public BuiltInType getBuiltInType() {
		BuiltInType retValue = (BuiltInType) mObjectMgr.getReferencedObject("UserDefinedTypeReferencesBuiltInType", this);

		return retValue;
	}

	public void setBuiltInType(BuiltInType toObject) {
		BuiltInType oldBt = getBuiltInType();
		// The reference is set first and then compared by identity, so reassigning the same object
		// keeps the user's length, precision and scale.
		mObjectMgr.setReference(this, "UserDefinedTypeReferencesBuiltInType", toObject);
		// Reset length, precision and scale when the built-in type changes.
		if ( oldBt != toObject) {
			initLenPrecScale(toObject);
		}
	}

	public Collection<BuiltInType> getBuiltInTypeCandidates() {
		// The ObjMgr supplies the objects that may be assigned through this reference.
		Collection<BuiltInType> retList = mObjectMgr.getCandidateObjects("UserDefinedTypeReferencesBuiltInType", this);

		return retList;
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		
		String  retval = "";
		retval = getName();
		// A missing name shows as "<UNKNOWN_NAME>". The annotation marks the result as depending
		// on the name.
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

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
		
		// This reads the same owning-model reference as getModel.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsUserDefinedTypes", this);  // TODO: avoid casting.
	}

	@Override
	public boolean isLengthModifiable() {
		// This type reports its own sizes as fixed and has no bounds, while its getters consult
		// the built-in type's flags instead.
		return false;
	}

	@Override
	public boolean isPrecisionModifiable() {
		return false;
	}

	@Override
	public boolean isScaleModifiable() {
		return false;
	}
	
	private void initLenPrecScale(BuiltInType pNewType) {
		// The sizes are copied in order length, scale, precision; a null type clears all three.
		if (pNewType != null) {
			setLength(pNewType.getLength());
			setScale(pNewType.getScale());
			setPrecision(pNewType.getPrecision());
		} else {
			setLength(null);
			setScale(null);
			setPrecision(null);
		}	
	}

	@Override
	public Integer getMaxLength() {
		return null;
	}

	@Override
	public Integer getMaxPrecision() {
		return null;
	}

	@Override
	public Integer getMinPrecision() {
		return null;
	}

	@Override
	public Integer getMinLength() {
		return null;
	}
	
	public void setAutoCalc(boolean pAutoCalc) {
		 mAutoCalc=pAutoCalc;
	}
	
	public boolean isAutoCalc() {
		return mAutoCalc;
	}
}
