/*
 * Holds one binning expression string owned by a SemQLMatchRule, kept in the shared ObjMgr. The
 * package-private constructor registers the object and links it to its rule under
 * "SemQLMatchRuleOwnsBinningExpressions" but sets no expression, so the value is null until
 * setExpression is called. SemQLMatchRule creates these, lists them and checks getMatchRule before
 * it removes one. The display name joins the owning rule's display name with the expression.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Binning Expression for a Match Rule
 * 
 */
public class SemQLMatchRuleBinningExpression implements IDomainSubject {

  protected ObjMgr mObjectMgr;

  /**
   * Stores only the manager, with no registration or owner link.
   */
  protected SemQLMatchRuleBinningExpression(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  SemQLMatchRuleBinningExpression(ObjMgr pObjectMgr, SemQLMatchRule pMatchRule) {
    mObjectMgr = pObjectMgr;
    // Registers the object before linking it, so the reference attaches to a known object.
    mObjectMgr.registerObject(this);

    mObjectMgr.setReference(this, "SemQLMatchRuleOwnsBinningExpressions", pMatchRule);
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
   * Getters for referencing objects.
   */
  public SemQLMatchRule getMatchRule() {
    // SemQLMatchRule.removeSemQLMatchRuleBinningExpression compares this result with itself before
    // removing the child.
    SemQLMatchRule retValue = (SemQLMatchRule) mObjectMgr.getReferencedObject("SemQLMatchRuleOwnsBinningExpressions", this);
    return retValue;
  }


  /**
   * Getters and setters for persistable properties.
   */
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

    retval = this.getClass().getSimpleName() + " - " + getIDValue();

    // Needs an owning rule, since it calls getDisplayName on the result of getMatchRule. The text
    // starts from the rule's display name, which may be "<UNKNOWN_NAME>".
    retval = getMatchRule().getDisplayName();

    // A rule named "R1" with expression "SOUNDEX(Name)" gives "R1 - SOUNDEX(Name)". With a null
    // expression, only "R1" is shown.
    if(getExpression() != null) {
      retval += " - " + getExpression();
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
    // Reads the same ownership association as getMatchRule.
    return (IDomainSubject) mObjectMgr.getReferencedObject("SemQLMatchRuleOwnsBinningExpressions", this);
  }
}
