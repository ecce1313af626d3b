/*
 * A check constraint belonging to an Entity. All of its data, including the Condition text, is
 * read from and written to the ObjMgr under string property names, so the object holds no property
 * values of its own apart from the mAutoCalc flag. The package-private constructor attaches the
 * new constraint to its Entity through the "EntityOwnsAbstractRowCheckConstraints" reference. When
 * auto-calc is on, setName derives and stores a label before it stores the name. getDisplayName
 * and toString give the name, or "<UNKNOWN_NAME>" when the name is null.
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

public class CheckConstraint extends AbstractRowCheckConstraint implements IDomainSubject {
		/** When set, setting the name also derives the label from it. */
		private boolean mAutoCalc = false;
	 /**
	  * Hands both arguments to the superclass and does nothing else, so no owning Entity reference
	  * is set on this path.
	  */
	 protected CheckConstraint(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	CheckConstraint(ObjMgr pObjectMgr, com.drarara.platform.md.domain.model.Entity pEntity ) {
		super(pObjectMgr, pEntity);
		// mObjectMgr is inherited from the superclass; the owner link is written only after the
		// superclass constructor has run.
		mObjectMgr.setReference(this,"EntityOwnsAbstractRowCheckConstraints", pEntity);
	}

	// ************************************************************************
	// Other property values
	// ************************************************************************
	  @Override
	 public java.util.UUID getInternalID() {
		UUID retValue;
		 // Each getter looks the value up by this object and the property name; a stored value of
		 // another type makes the cast throw ClassCastException.
		 retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
		 return retValue;
	}

	  @Override
	 public java.lang.Long getInternalBranchID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		 return retValue;
	}

	  @Override
	 public java.lang.Long getInternalEditionID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		 return retValue;
	}

	  @Override
	 public java.lang.Long getInternalRevisionID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		 return retValue;
	}

	  @Override
	 public java.util.Date getInternalCreationDate() {
		Date retValue;
		 retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		 return retValue;
	}

	  @Override
	 public java.util.Date getInternalUpdateDate() {
		Date retValue;
		 retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		 return retValue;
	}

	  @Override
	 public java.lang.String getInternalCreationUser() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		 return retValue;
	}

	  @Override
	 public java.lang.String getInternalUpdateUser() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		 return retValue;
	}

	  @Override
	 public java.lang.String getName() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Name");
		 return retValue;
	}

	  @Override
	 public void setName(java.lang.String pName) {
	      // The label is derived from the incoming name before Name itself is stored, so the label
	      // follows each rename while auto-calc is on.
	      if( isAutoCalc() ) {
	         final String label=NameUtil.getLabelFromName(pName);

	         // When no label can be derived from the name, the current label is left unchanged
	         // rather than cleared.
	         if( label!=null ) {
	            setLabel(label);
	         }
	      }
	      // Name is stored whether or not a label was derived.
	      mObjectMgr.setPropVal(this, "Name",pName);
	}

	  @Override
	 public java.lang.String getLabel() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Label");
		 return retValue;
	}

	  @Override
	 public void setLabel(java.lang.String pLabel) {
		 mObjectMgr.setPropVal(this, "Label",pLabel);
	}

	  @Override
	 public java.lang.String getDescription() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Description");
		 return retValue;
	}

	  @Override
	 public void setDescription(java.lang.String pDescription) {
		 mObjectMgr.setPropVal(this, "Description",pDescription);
	}

	 public java.lang.String getCondition() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Condition");
		 return retValue;
	}

	 public void setCondition(java.lang.String pCondition) {
		 mObjectMgr.setPropVal(this, "Condition",pCondition);
	}

	

	// ************************************************************************
	// Object methods
	// ************************************************************************

	/**
	 * Computes a default String representation of this object.
	 * 
	 * @return the default string representation
	 */
	@ComputedProperty(dependencies = {"name"})
	  @Override
	 public String getDisplayName() {
		// The empty-string start value is always replaced by getName on the next step.
		String retval = "";
	
		
			retval = getName();
	
		// Only null is replaced: an empty name comes back as an empty string, and a null name
		// gives "<UNKNOWN_NAME>".
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
	
		return retval;
	}

	/** {@inheritDoc} */
	  @Override
	 public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Shares getDisplayName's fallback, so toString never returns null.
		return getDisplayName();
	}

	/** {@inheritDoc} */
	@Override
	public RealmID getRealmID() {
		// The realm comes from the object manager, so every object sharing that manager reports
		// the same realm.
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * mAutoCalc is a plain field, not an ObjMgr property, so it starts false for each instance and
	 * affects only later setName calls.
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc() {
		return mAutoCalc;
	}

	
}
