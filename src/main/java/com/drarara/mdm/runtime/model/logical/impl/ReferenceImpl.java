/*
 * Holds one reference between two entities in the logical model. Its name and physical name are
 * fixed when it is built. The setters fill in the two ends, role names, foreign attribute,
 * mandatory flag, validation scope and propagation settings afterwards. Getters return what was
 * last set, or null (false for the mandatory flag) until then. The unique name is the plain
 * reference name, and the prefixed form puts Reference. in front of it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DeletePropagationType;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType;

public class ReferenceImpl implements IReference {

	private IEntity mFromEntity;
	private String mName;
	private ForeignAttributeImpl mForeignAttribute;
	private boolean mMandatory;
	private String mToRoleName;
	private IEntity mToEntity;
	private SplitDuplicatePropagationType splitDuplicatePropagationType;
	private String mFromRoleName;
	/**
	 * Stored by setValidationScope and read back through getValidationIntegrationJobConfig; the
	 * two method names differ but both use this one field.
	 */
	private IDTDataValidation.IntegrationJobValidationConfig mValidationScope;
	private String mPhysicalName;
	private DeletePropagationType deletePropagationType;

	/**
	 * Reads the same field as getDeletePropagation, so both getters agree.
	 */
	public DeletePropagationType getDeletePropagationType() {
		return deletePropagationType;
	}

	public void setDeletePropagationType(DeletePropagationType deletePropagationType) {
		this.deletePropagationType = deletePropagationType;
	}

	public ReferenceImpl(String pName, String pPhysicalName) {
		mName = pName;
		mPhysicalName = pPhysicalName;
	}

	@Override
	public ForeignAttributeImpl getForeignAttribute() {
		return mForeignAttribute;
	}

	@Override
	public IEntity getFromEntity() {
		return mFromEntity;
	}

	public void setValidationScope(IDTDataValidation.IntegrationJobValidationConfig pValidationScope) {
		mValidationScope = pValidationScope;
	}

	@Override
	public String getFromRoleName() {
		return mFromRoleName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public IEntity getToEntity() {
		return mToEntity;
	}

	@Override
	public String getToRoleName() {
		return mToRoleName;
	}

	@Override
	public boolean isMandatory() {
		return mMandatory;
	}

	public void setForeignAttribute(ForeignAttributeImpl pForeignAttribute) {
		mForeignAttribute = pForeignAttribute;
	}

	public void setFromEntity(IEntity pFromEntityImpl) {
		mFromEntity = pFromEntityImpl;
	}

	public void setFromRoleName(String pFromRoleName) {
		mFromRoleName = pFromRoleName;
	}

	public void setMandatory(boolean pMandatory) {
		mMandatory = pMandatory;
	}

	public void setToEntity(IEntity pToEntityImpl) {
		mToEntity = pToEntityImpl;
	}

	public void setToRoleName(String pToRoleName) {
		mToRoleName = pToRoleName;
	}

	@Override
	public String toString() {
		// Both the from and to entities must be set first, since getName is called on each. A
		// reference CustCountry from Customer to Country prints as CustCountry
		// (Customer->Country).
		return mName + " (" + mFromEntity.getName() + "->" + mToEntity.getName() + ")";
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig() {
		return mValidationScope;
	}

	@Override
	public String getPhysicalName() {
		return mPhysicalName;
	}

	@Override
	public String getUniqueName() {
		return getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// For a reference named CustCountry this gives Reference.CustCountry.
		return "Reference." + getUniqueName();
	}

	@Override
	public DeletePropagationType getDeletePropagation() {
		return deletePropagationType;
	}

	@Override
	public SplitDuplicatePropagationType getSplitDuplicatePropagation() {
		return splitDuplicatePropagationType;
	}

	/**
	 * Read back through getSplitDuplicatePropagation.
	 */
	public void setSplitDuplicatePropagationType(SplitDuplicatePropagationType splitDuplicatePropagationType) {
		this.splitDuplicatePropagationType = splitDuplicatePropagationType;
	}
}
