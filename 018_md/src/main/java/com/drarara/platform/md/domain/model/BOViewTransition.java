package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

/**
 * A transition shown in a business object view. All its state lives in the ObjMgr, keyed by this
 * instance and a property or reference name, so the class itself holds only the manager.
 */
public class BOViewTransition implements IDomainSubject {
  /**
   * Hack de création
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected BOViewTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // The boolean is never read and only gives this constructor a distinct signature. Unlike the
    // package constructor, it neither registers the object nor sets its owner.
    this.mObjectMgr = pObjectMgr;
  }

  /**
   * Référence vers l'ObjectMgr qui gère l'objet.
   */
  protected ObjMgr mObjectMgr;

  /**
   * Constructeur. Crée une instance de BOViewTransition.
   */
  BOViewTransition(ObjMgr pObjectMgr, BusinessObjectView pBusinessObjectView) {
    this.mObjectMgr = pObjectMgr;
    // Registers the object with its manager before any reference is stored on it.
    this.mObjectMgr.registerObject(this);
    // getBusinessObjectView and getOwner read this owner back, and they must use the same
    // reference name.
    this.mObjectMgr.setReference(this, "BusinessObjectViewOwnsBOViewTransitions", pBusinessObjectView);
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
   * Renvoie la valeur de la référence BusinessObjectView.
   * @return la valeur la référence BusinessObjectView
   */
  public BusinessObjectView getBusinessObjectView() {
    BusinessObjectView retValue = (BusinessObjectView) this.mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewTransitions", this);
    return retValue;
  }

  /**
   * Renvoie la valeur de la référence BOTransition.
   * @return la valeur la référence BOTransition
   */
  public BOTransition getBOTransition() {
    BOTransition retValue = (BOTransition) this.mObjectMgr.getReferencedObject("BOViewTransitionReferencesBOTransition", this);
    return retValue;
  }

  /**
   * Positionne la valeur de la référence BOTransition.
   * @param toObject est la nouvelle valeur pour la référence BOTransition
   */
  public void setBOTransition(BOTransition toObject) {
    this.mObjectMgr.setReference(this, "BOViewTransitionReferencesBOTransition", toObject);
  }

  /**
   * Renvoie la liste des objets candidats pour la référence BOTransition.
   * @return la liste des objets candidats pour la référence BOTransition
   */
  public java.util.Collection < ? > getBOTransitionCandidates() {
    java.util.Collection < ? > retList = this.mObjectMgr.getCandidateObjects("BOViewTransitionReferencesBOTransition", this);
    return retList;
  }

  /**
   * Renvoie le label d'affichage.
   * @return this.toString()
   */
  @ComputedProperty(dependencies = {
  "BOTransition.displayName"
  })
  public java.lang.String getDisplayName() {
    // The fallback is the class name and ID, e.g. "BOViewTransition - " followed by the ID value.
    // Once a BOTransition is set, its display name replaces the fallback.
    java.lang.String retval = "";
    retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
    BOTransition trans = getBOTransition();
    if (trans != null) {
      retval = trans.getDisplayName();
    }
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
    // This returns the same object as getBusinessObjectView, read through the same reference and
    // typed as IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject("BusinessObjectViewOwnsBOViewTransitions", this);
  }

  @ComputedProperty(dependencies = {
  "BOTransition.targetBOEntity"
  })
  public BOViewEntity getTargetBOViewEntity() {
    // Resolves the view entity that wraps the transition's target entity inside the owning view.
    // It returns null when there is no transition or the transition has no target.
    if (getBOTransition() != null) {
      BOEntity targetBOEntity = getBOTransition().getTargetBOEntity();
      if (targetBOEntity != null) {
        return getBusinessObjectView().getBOViewEntity(targetBOEntity);
      }
    }
    return null;
  }

  @ComputedProperty(dependencies = {
  "BOTransition.reference"
  })
  public Reference getReference() {
    // This returns null without a BOTransition. Otherwise it delegates, so the reference always
    // mirrors the linked transition.
    if (this.getBOTransition() == null) {
      return null;
    }
    return this.getBOTransition().getReference();
  }

  @ComputedProperty(dependencies = {
  "BOTransition.filter"
  })
  public java.lang.String getFilter() {
    // As for getReference, this returns null without a BOTransition and otherwise returns the
    // filter of the linked transition.
    if (this.getBOTransition() == null) {
      return null;
    }
    return this.getBOTransition().getFilter();
  }
}
