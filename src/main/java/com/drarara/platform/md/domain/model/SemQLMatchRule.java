/*
 * Holds one match rule of a SemQLMatcher: its name, label, condition, score, optional match-on
 * expression and a set of binning expressions. Values live in the shared ObjMgr, and the owning
 * matcher is linked under "SemQLMatcherOwnsMatchRules". Binning expressions are children that
 * point back to the rule under "SemQLMatchRuleOwnsBinningExpressions". When the in-memory autoCalc
 * flag is on, setName also derives the label from the name. The match-on expression is gated by
 * the UsingMatchOn flag on reading.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Match Rule configured in a SemQL Matcher
 * 
 */
public class SemQLMatchRule implements IDomainSubject {

  protected ObjMgr mObjectMgr;

  /**
   * Score range constants; the constructor's default score of 100 equals MAX_MATCH_SCORE.
   */
  public static final int MIN_MATCH_SCORE = 1;
  public static final int MAX_MATCH_SCORE = 100;

  /**
   * Kept in a plain field, not in the ObjMgr, so each instance starts with it false and it
   * controls only later setName calls.
   */
  private boolean autoCalc = false;

  /**
   * Stores only the manager; no defaults are set, so isUsingMatchOn would have no Boolean to unbox
   * on such an instance.
   */
  protected SemQLMatchRule(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  SemQLMatchRule(ObjMgr pObjectMgr, SemQLMatcher pMatcher) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    // A new rule starts at the top score of 100 and does not use a match-on entity.
    mObjectMgr.setPropVal(this, "MatchScore", 100);
    mObjectMgr.setPropVal(this, "UsingMatchOn", false);

    // Links the rule to its matcher; getMatcher and getOwner both read this association.
    mObjectMgr.setReference(this, "SemQLMatcherOwnsMatchRules", pMatcher);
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
   * Getters and setters for persistable properties.
   */
  public String getName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  public void setName(String pName) {
    // Label derivation happens only with autoCalc on; otherwise setName leaves the label
    // unchanged.
    if(isAutoCalc()) {
      // without a name, the label takes the same empty value
      if(!StringUtils.hasLength(pName)){
        setLabel(pName);
      }else{
        // For a non-empty name the label comes from NameUtil; if it returns null, the previous
        // label stays.
        String label = NameUtil.getLabelFromName(pName);
        if(label != null) {
          setLabel(label);
        }
      }
    }
    // The name is stored after the label, so both have changed by the time this call returns.
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public String getLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  public void setLabel(String pLabel) {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  public String getDescription() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  public void setDescription(String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  public String getColor() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Color");
    return retValue;
  }

  public void setColor(String pColor) {
    mObjectMgr.setPropVal(this, "Color", pColor);
  }

  public String getCondition() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Condition");
    return retValue;
  }

  public void setCondition(String pCondition) {
    mObjectMgr.setPropVal(this, "Condition", pCondition);
  }

  public String getDocumentation() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Documentation");
    return retValue;
  }

  public void setDocumentation(String pDocumentation) {
    mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
  }

  /**
   * Returns the Match On Expression if the Match Rule is using a Match On Entity "usingMatchOn() is true", or null otherwise
   */
  public String getMatchOnExpression() {
    // The stored value is read first, but it is returned only when UsingMatchOn is true. Turning
    // the flag off hides the value without clearing it.
    String retValue = (String) mObjectMgr.getPropVal(this, "MatchOnExpression");
    if(!isUsingMatchOn()) {
      // Makes sure the matchOn is not returned when not used
      return null;
    }
    return retValue;
  }

  public void setMatchOnExpression(String pMatchOnExpression) {
    mObjectMgr.setPropVal(this, "MatchOnExpression", pMatchOnExpression);
  }

  public Integer getMatchScore() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "MatchScore");
    return retValue;
  }

  public void setMatchScore(Integer pMatchScore) {
    mObjectMgr.setPropVal(this, "MatchScore", pMatchScore);
  }

  public Integer getPosInParent() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
    return retValue;
  }

  public void setPosInParent(Integer pPosInParent) {
    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
  }

  public boolean isUsingMatchOn() {
    // Unboxes the stored flag, so it relies on the false default from the package-private
    // constructor or a later set.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UsingMatchOn");
    return retValue;
  }

  public void setUsingMatchOn(boolean pUsingMatchOn) {
    // Toggling this flag changes what getMatchOnExpression and getMatchOn return while the stored
    // expression stays as it is.
    mObjectMgr.setPropVal(this, "UsingMatchOn", pUsingMatchOn);
  }

  /**
   * Getter for referencing objects.
   */
  public SemQLMatcher getMatcher() {
    SemQLMatcher retValue = (SemQLMatcher) mObjectMgr.getReferencedObject("SemQLMatcherOwnsMatchRules", this);
    return retValue;
  }

  /**
   * Getters for composition objects.
   */
  public SemQLMatchRuleBinningExpression addSemQLMatchRuleBinningExpression() {
    // Constructing the child registers it and links it to this rule, so it appears in
    // getBinningExpressions without further calls.
    SemQLMatchRuleBinningExpression child = new SemQLMatchRuleBinningExpression(mObjectMgr, this);
    return child;
  }

  public void removeSemQLMatchRuleBinningExpression(
      com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression child) {
    // Only a child owned by this rule is removed; null or another rule's child is ignored.
    if(child != null && child.getMatchRule() == this) {
      mObjectMgr.removeObject(child);
    }
  }

  public Collection<SemQLMatchRuleBinningExpression> getBinningExpressions() {
    // The children are found by the objects that point to this rule through the ownership
    // association.
    Collection<SemQLMatchRuleBinningExpression> retList = mObjectMgr.getReferencingObjects("SemQLMatchRuleOwnsBinningExpressions",
        this);
    return retList;
  }

  @Override
  @ComputedProperty(dependencies = {"name"})
  public String getDisplayName() {
    String retval = "";

    retval = getName();

    // A null name shows as "<UNKNOWN_NAME>".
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
    return (IDomainSubject) mObjectMgr.getReferencedObject("SemQLMatcherOwnsMatchRules", this);
  }

  public void setAutoCalc(boolean pAutoCalc) {
    autoCalc = pAutoCalc;
  }

  public boolean isAutoCalc() {
    return autoCalc;
  }

  /**
   * Adds a binning expression to the Match Rule
   */
  public SemQLMatchRuleBinningExpression addSemQLMatchRuleBinningExpression(String binningExpression) {

    // Creates and links the child first, then sets its expression, which starts as null.
    SemQLMatchRuleBinningExpression semqLMatchRuleBinning = addSemQLMatchRuleBinningExpression();
    semqLMatchRuleBinning.setExpression(binningExpression);

    return semqLMatchRuleBinning;
  }

  /**
   * Declared to depend on both matchOnExpression and usingMatchOn, since either changes the
   * result.
   */
  @ComputedProperty(dependencies = {"matchOnExpression", "usingMatchOn"})
  public String getMatchOn() {
    // With the flag on, this returns the stored expression, which can be null if none was set.
    // With it off, it returns the fixed text "<Current Entity>".
    if(isUsingMatchOn()) {
      return getMatchOnExpression();
    }
    return "<Current Entity>";
  }

}
