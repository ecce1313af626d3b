package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * A variable of a model edition. Its value may be obtained from the result of an SQL query
 * run through a data provider, and falls back to a typed on-error value.
 * </p>
 *
 */
public class ModelEditionVariable implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Stores the manager only, with no registration, no default Type and no owner reference.
	 */
	protected ModelEditionVariable(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}
	
		ModelEditionVariable(ObjMgr pObjectMgr, final Model pModel) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);

		// Type starts as STRING, so the typed on-error value is the raw text until the type is
		// changed.
		mObjectMgr.setPropVal(this, "Type", DMEVariableType.STRING);

		
		mObjectMgr.setReference(this, "ModelOwnsModelEditionVariables", pModel);
	}

	
	/**
	 * Held on the instance rather than in the manager. Changes are announced only when they go
	 * through setLastValue.
	 */
	private Object mLastValue;


	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(final String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(final String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * The value to be used when an error occurs while obtaining the variable's value.
	 */
	public String getOnErrorValue() {
		String retValue = (String) mObjectMgr.getPropVal(this, "OnErrorValue");
		return retValue;
	}

	/**
	 * The value to be used when an error occurs while obtaining the variable's value.
	 */
	public void setOnErrorValue(final String pOnErrorValue) {
		mObjectMgr.setPropVal(this, "OnErrorValue", pOnErrorValue);
	}

	/**
	 * <p>
	 * The Data Provider used for this variable.
	 * </p>
	 */
	public String getProviderName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "ProviderName");
		return retValue;
	}

	/**
	 * <p>
	 * The Data Provider used for this variable.
	 * </p>
	 */
	public void setProviderName(final String pProviderName) {
		mObjectMgr.setPropVal(this, "ProviderName", pProviderName);
	}

	/**
	 * <p>
	 * The SQL Query to be executed to obtain the variable's value.
	 * </p>
	 */
	public String getQueryString() {
		String retValue = (String) mObjectMgr.getPropVal(this, "QueryString");
		return retValue;
	}

	/**
	 * <p>
	 * The SQL Query to be executed to obtain the variable's value.
	 * </p>
	 */
	public void setQueryString(final String pQueryString) {
		mObjectMgr.setPropVal(this, "QueryString", pQueryString);
	}

	/**
	 * The variable's type
	 */
	public DMEVariableType getType() {
		DMEVariableType retValue = (DMEVariableType) mObjectMgr.getPropVal(this, "Type");
		return retValue;
	}

	/**
	 * The variable's type
	 */
	public void setType(final DMEVariableType pType) {
		mObjectMgr.setPropVal(this, "Type", pType);
	}


	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelEditionVariables", this);
		return retValue;
	}

	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsModelEditionVariables", this);
	}

	/**
	 * <p>
	 * A Variable's last calculated value.
	 * </p>
	 * @return The last Variable's value.
	 *
	 */
	public Object getLastValue() {
		return mLastValue;
	}

	/**
	 * <p>
	 * A Variable's last calculated value.
	 * </p>
	 * @param pLastValue
	 */
	public void setLastValue(Object pLastValue) {
		// The old value is captured before it is overwritten so the event carries both. The event
		// fires even when the new value equals the old one.
		Object oldValue = this.mLastValue;
		this.mLastValue = pLastValue;
		mObjectMgr.firePojoPropChange(new PojoPropChangedEvent(this, "lastValue" , oldValue , pLastValue));
	}

	/**
	 * Returns a typed value based on OnErrorValue and Variable's type.
	 * Falls back to the raw OnErrorValue if it cannot be converted.
	 *
	 * @return the typed on-error value
	 */
	public Object getTypedOnErrorValue() {
		try {
			// A null type throws inside the switch and falls to the catch, which returns the raw
			// text.
			switch (getType()) {
			case BOOLEAN:
				// This parse never throws: only "true" in any letter case gives true, and any
				// other text, including null, gives false.
				return Boolean.parseBoolean(getOnErrorValue());
			case NUMBER:
				// For example "42" gives 42L, while "4.2", a number outside the long range, or
				// null throws and yields the raw string instead.
				return Long.parseLong(getOnErrorValue());
			case STRING:
			default:
				return getOnErrorValue();
			}
		} catch (Exception e) {
			// Callers may therefore receive a String even when the type is NUMBER.
			return getOnErrorValue();
		}
	}

}
