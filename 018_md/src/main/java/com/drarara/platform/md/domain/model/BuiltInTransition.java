package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A built-in workflow transition. It has no name or label, so its display name is built from its
 * class and ID.
 */
public class BuiltInTransition extends AbstractTransition implements IDomainSubject {
  /**
   * Hack de création
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected BuiltInTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // The boolean only gives this constructor a distinct signature. Nothing beyond the superclass
    // setup is done here.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * Constructeur. Crée une instance de BuiltInTransition.
   */
  BuiltInTransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
    super(pObjectMgr, pHumanWorkflow);
    // Links the transition to the workflow through the AbstractHumanWorkflowOwnsTransitions
    // reference.
    this.mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsTransitions", pHumanWorkflow);
  }

  /**
   * Renvoie la valeur de la propriété interne InternalID.
   * @return la valeur de la propriété interne InternalID
   */
  public java.util.UUID getInternalID() {
    java.util.UUID retValue = (java.util.UUID) this.mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalBranchID.
   * @return la valeur de la propriété interne InternalBranchID
   */
  public java.lang.Long getInternalBranchID() {
    java.lang.Long retValue = (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalFromEdition.
   * @return la valeur de la propriété interne InternalFromEdition
   */
  public java.lang.Long getInternalFromEdition() {
    java.lang.Long retValue = (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalToEdition.
   * @return la valeur de la propriété interne InternalToEdition
   */
  public java.lang.Long getInternalToEdition() {
    java.lang.Long retValue = (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalRevisionID.
   * @return la valeur de la propriété interne InternalRevisionID
   */
  public java.lang.Long getInternalRevisionID() {
    java.lang.Long retValue = (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationDate.
   * @return la valeur de la propriété interne InternalCreationDate
   */
  public java.util.Date getInternalCreationDate() {
    java.util.Date retValue = (java.util.Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateDate.
   * @return la valeur de la propriété interne InternalUpdateDate
   */
  public java.util.Date getInternalUpdateDate() {
    java.util.Date retValue = (java.util.Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationUser.
   * @return la valeur de la propriété interne InternalCreationUser
   */
  public java.lang.String getInternalCreationUser() {
    java.lang.String retValue = (java.lang.String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateUser.
   * @return la valeur de la propriété interne InternalUpdateUser
   */
  public java.lang.String getInternalUpdateUser() {
    java.lang.String retValue = (java.lang.String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Renvoie le label d'affichage.
   * @return this.toString()
   */
  public java.lang.String getDisplayName() {
    java.lang.String retval = "";
    // The result is always the runtime class name, then " - ", then the ID value, e.g.
    // "BuiltInTransition - " followed by the ID. It reads no other property, so it carries no
    // ComputedProperty dependencies.
    retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
    return retval;
  }

  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  /**
   * Renvoie le label d'affichage.
   * @return getDisplayName()
   */
  public String toString() {
    return getDisplayName();
  }

  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  public IDomainSubject getOwner() {
    // The owner comes from the superclass and is narrowed to IDomainSubject.
    return (IDomainSubject) super.getOwner();
  }
}
