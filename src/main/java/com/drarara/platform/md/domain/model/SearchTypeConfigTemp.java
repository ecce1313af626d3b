/*
 * Holds one search type configuration that belongs to a BusinessObjectView, keeping every value in
 * the shared ObjMgr instead of in fields. The ObjMgr stores the properties by name, such as
 * "Enabled", and the link to the owning view by the association name
 * "BusinessObjectViewOwnsSearchTypeConfigs". The package-private constructor registers the object,
 * sets its defaults and links it to its view, in that order. The protected constructor only stores
 * the manager, so the object has no defaults and no view link.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

public abstract class SearchTypeConfigTemp implements IDomainSubject {
  /**
   * The one store for this object's property values and references; each getter and setter reads
   * or writes through it by property name.
   */
  protected ObjMgr mObjectMgr;

  /**
   * Only keeps the manager; it does not register the object, set defaults or link an owner. The
   * boolean only makes this signature differ from the other constructor.
   */
  protected SearchTypeConfigTemp(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  SearchTypeConfigTemp(ObjMgr pObjectMgr, BusinessObjectView pBusinessObjectView) {
    mObjectMgr = pObjectMgr;
    // Registration comes before any setPropVal or setReference call, so the manager knows the
    // object before values are attached to it.
    mObjectMgr.registerObject(this);
    // These defaults matter because isEnabled and getPosInBOViewEntity unbox the stored value;
    // they give a new config false and 0 rather than a null.
    mObjectMgr.setPropVal(this, "Enabled", false);
    mObjectMgr.setPropVal(this, "PosInBOViewEntity", 0);

    // Links this config to its owning view. getBusinessObjectView and getOwner both read this same
    // association.
    mObjectMgr.setReference(this, "BusinessObjectViewOwnsSearchTypeConfigs", pBusinessObjectView);
  }

  /**
   * Getters for persistable properties.
   */
  public java.util.UUID getInternalID() {
      java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
    }

  public java.lang.Long getInternalBranchID() {
      java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
    }

  public java.lang.Long getInternalEditionID() {
      java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
    }

  public java.lang.Long getInternalRevisionID() {
      java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
    }

  public java.util.Date getInternalCreationDate() {
      java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
    }

  public java.util.Date getInternalUpdateDate() {
      java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
    }

  public java.lang.String getInternalCreationUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
    }

  public java.lang.String getInternalUpdateUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
    }

  public boolean isEnabled() {
      // Unboxing needs a non-null stored Boolean, which the package-private constructor provides
      // through its default of false.
      boolean retValue = (java.lang.Boolean) mObjectMgr.getPropVal(this, "Enabled");
      return retValue;
    }

  public int getPosInBOViewEntity() {
      // Needs a non-null stored Integer, as for isEnabled; the package-private constructor stores
      // 0.
      int retValue = (java.lang.Integer) mObjectMgr.getPropVal(this, "PosInBOViewEntity");
      return retValue;
    }

  /**
   * Getter for referencing objects.
   */
  public com.drarara.platform.md.domain.model.BusinessObjectView getBusinessObjectView() {
    // Resolves the owning view through the association that the constructor set.
    BusinessObjectView retValue = (BusinessObjectView) mObjectMgr.getReferencedObject("BusinessObjectViewOwnsSearchTypeConfigs", this);
    return retValue;
  }


  /**
   * Setters for persistable properties.
   */
  public void setEnabled(boolean pEnabled) {
          mObjectMgr.setPropVal(this, "Enabled", pEnabled);
    }

  public void setPosInBOViewEntity(int pPosInBOViewEntity) {
          mObjectMgr.setPropVal(this, "PosInBOViewEntity", pPosInBOViewEntity);
    }


  @Override
  public  String getDisplayName() {
    String retval = "";

    // Uses the runtime class's simple name, so a subclass shows its own name before " - " and the
    // manager's ID value.
    retval =  this.getClass().getSimpleName() + " - "+getIDValue();

    return retval;
  }

  public  IDValue getIDValue() {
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
	// Same lookup as getBusinessObjectView, typed as the generic domain owner.
	return (IDomainSubject) mObjectMgr.getReferencedObject("BusinessObjectViewOwnsSearchTypeConfigs", this);
}

}
