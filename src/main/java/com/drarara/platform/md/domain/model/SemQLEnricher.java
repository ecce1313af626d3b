/*
 * Holds one SemQL-based enricher that belongs to an Entity and owns a set of
 * SemQLEnricherExpression children. The parent AbstractEnricher holds the manager and builds the
 * object; this class then links it to its Entity under "EntityOwnsEnrichers". Children are made by
 * constructing them with this enricher, which registers them and links them back under
 * "SemQLEnricherOwnsSemQLEnricherExpressions". Listing and removing children both go through that
 * same association in the ObjMgr.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class SemQLEnricher extends AbstractEnricher implements IDomainSubject {

  /**
   * Passes straight to the parent's matching constructor and adds no defaults or owner link of its
   * own.
   */
  protected SemQLEnricher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * After the parent constructor has run, links this enricher to its entity through the
   * "EntityOwnsEnrichers" association.
   */
  SemQLEnricher(ObjMgr pObjectMgr, Entity pEntity) {
    super(pObjectMgr, pEntity);
    mObjectMgr.setReference(this, "EntityOwnsEnrichers", pEntity);
  }

  /**
   * Getters for persistable properties.
   */
  @Override
  public UUID getInternalID() {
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


  /**
   * Getters for composition objects.
   */
  public SemQLEnricherExpression addSemQLEnricherExpression() {
    // The child's constructor registers it and links it to this enricher, so the new expression is
    // at once part of getSemQLEnricherExpressions.
    SemQLEnricherExpression child = new SemQLEnricherExpression(mObjectMgr, this);
    return child;
  }

  public void removeSemQLEnricherExpression(com.drarara.platform.md.domain.model.SemQLEnricherExpression child) {
    // Removes only a child whose owner is this enricher; a null child or one owned by another
    // enricher is ignored without an error.
    if(child != null && child.getEnricher() == this) {
      mObjectMgr.removeObject(child);
    }
  }

  public Collection<SemQLEnricherExpression> getSemQLEnricherExpressions() {
    // The children are whatever objects point to this enricher through the ownership association;
    // there is no list kept here.
    Collection<SemQLEnricherExpression> retList = mObjectMgr.getReferencingObjects("SemQLEnricherOwnsSemQLEnricherExpressions", this);
    return retList;
  }


  /**
   * The annotation declares that the display name depends on the "name" property.
   */
  @Override
@ComputedProperty(dependencies={"name"})
  public  String getDisplayName() {
    String retval = "";

    retval =  getName();

    // A null name shows as "<UNKNOWN_NAME>" instead of null.
    retval = retval == null?  "<UNKNOWN_NAME>" : retval;

    return retval;
  }

  @Override
public  IDValue getIDValue() {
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
	// Delegates the owner lookup to AbstractEnricher.
	return super.getOwner();
}

/**
 * Adds an expression to Enricher
 *
 */
public SemQLEnricherExpression addEnricherExpression(String pAttributeName, String expression){
	// The child starts with empty attribute name and expression from its constructor; these two
	// calls overwrite both, e.g. ("code", "UPPER(code)") gives an expression with exactly those
	// values.
	SemQLEnricherExpression expr=addSemQLEnricherExpression();
	expr.setAttributeName(pAttributeName);
	expr.setExpression(expression);
	return expr;
}
}
