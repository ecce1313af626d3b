/*
 * Holds one attribute-and-expression pair owned by a SemQLEnricher, with all values kept in the
 * shared ObjMgr. The package-private constructor registers the object, links it to its enricher
 * under "SemQLEnricherOwnsSemQLEnricherExpressions", then sets both strings to empty.
 * SemQLEnricher creates these through its add methods and uses getEnricher to check ownership
 * before it removes one.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Enricher Expression for an entity enricher
 * 
 */
public class SemQLEnricherExpression implements IDomainSubject {

  protected ObjMgr mObjectMgr;

  /**
   * Stores only the manager, with no registration, owner link or empty-string defaults.
   */
  protected SemQLEnricherExpression(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  SemQLEnricherExpression(ObjMgr pObjectMgr, SemQLEnricher pEnricher) {
    mObjectMgr = pObjectMgr;
    // Registers the object first, so the reference and property writes that follow apply to a
    // known object.
    mObjectMgr.registerObject(this);
    mObjectMgr.setReference(this, "SemQLEnricherOwnsSemQLEnricherExpressions", pEnricher);

    // Empty strings rather than null are the starting values, so a new expression returns "" from
    // both getters until it is set.
    setExpression("");
    setAttributeName("");
  }

  /**
   * Getters for persistable properties.
   */
  public UUID getInternalID() {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public Long getInternalEditionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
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

  /**
   * Getter for referencing objects.
   */
  public SemQLEnricher getEnricher() {
    // SemQLEnricher.removeSemQLEnricherExpression compares this result with itself to decide
    // whether the removal is allowed.
    SemQLEnricher retValue = (SemQLEnricher) mObjectMgr.getReferencedObject("SemQLEnricherOwnsSemQLEnricherExpressions", this);
    return retValue;
  }

  /**
   * Getters and setters for persistable properties.
   */
  public String getAttributeName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "AttributeName");
    return retValue;
  }

  public void setAttributeName(String pAttributeName) {
    mObjectMgr.setPropVal(this, "AttributeName", pAttributeName);
  }

  public String getExpression() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Expression");
    return retValue;
  }

  public void setExpression(String pExpression) {
    mObjectMgr.setPropVal(this, "Expression", pExpression);
  }

  @Override
  public String getDisplayName() {
    String retval = "";

    // A fallback of class name and ID value, used only when the attribute name is null.
    retval = this.getClass().getSimpleName() + " - " + getIDValue();

    String attName = getAttributeName();
    // Only null triggers the fallback. The empty string set by the constructor counts as a name,
    // so a new expression displays as "".
    if(attName != null) {
      retval = getAttributeName();
    }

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
    // Reads the same ownership association as getEnricher.
    return (IDomainSubject) mObjectMgr.getReferencedObject("SemQLEnricherOwnsSemQLEnricherExpressions", this);
  }
}
