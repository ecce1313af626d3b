/*
 * Models one transition of a data-entry workflow whose properties and relations live in the shared
 * object manager, not in fields. Every getter and setter reads or writes a named property or
 * reference on mObjectMgr. The transition owns two child collections, enrichments and validations.
 * Each add method constructs the child with this transition as owner, then configures it, and each
 * collection is found again by asking which objects reference this transition under an ownership
 * relation name. Name and label fall back to the target task's values, and removal deletes only
 * children that point back to this transition.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Collection;

public class DETransition extends HumanTaskTransition implements IDomainSubject {

  /**
   * The boolean only separates this signature from the owning constructor and is passed through
   * unchanged; no workflow reference is set on this path.
   */
  protected DETransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  DETransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
    super(pObjectMgr, pHumanWorkflow);
    // Records the workflow as owner in the object manager under the ownership relation, after the
    // superclass has finished its own setup.
    mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsAbstractTransitions", pHumanWorkflow);
  }


  /**
   * Like the other Internal* getters, reads the named property and casts it; each cast type must
   * match what the object manager stores under that name.
   */
  @Override
  public java.util.UUID getInternalID() {
    java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  @Override
  public java.lang.Long getInternalBranchID() {
    java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  @Override
  public java.lang.Long getInternalEditionID() {
    java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  @Override
  public java.lang.Long getInternalRevisionID() {
    java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  @Override
  public java.util.Date getInternalCreationDate() {
    java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  @Override
  public java.util.Date getInternalUpdateDate() {
    java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  @Override
  public java.lang.String getInternalCreationUser() {
    java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  @Override
  public java.lang.String getInternalUpdateUser() {
    java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }


  @Override
  public java.lang.String getName() {
  	String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    // When StringUtils.hasText rejects the stored name, the target task's name is used instead;
    // e.g. a null Name with target task "Review" yields "Review".
    if (!StringUtils.hasText(retValue)) {
      retValue = getToTaskName();
    }
    return retValue;
  }

  @Override
  public void setName(java.lang.String pName) {
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  @Override
  public java.lang.String getLabel() {
	  String retValue = (String) mObjectMgr.getPropVal(this, "Label");
	    // Unlike getName, the fallback depends on the custom-label flag and not on the stored
	    // value: with the flag false the target task's label wins even if a Label was stored, and
	    // with it true the stored Label is returned even if null.
	    if (!getUseCustomLabel()) {
	      retValue = getToTaskLabel();
	    }
	    return retValue;
  }

  @Override
  public void setLabel(java.lang.String pLabel) {
    // Stores the label whatever the custom-label flag says; getLabel returns it only while that
    // flag is true.
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  @Override
  public java.lang.String getDescription() {
    java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  @Override
  public void setDescription(java.lang.String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }


  /**
   * The child constructor registers the enrichment and sets this transition as its owner, so it
   * appears in getDETransitionEnrichment at once; enricher and execute flag stay unset here.
   */
  DETransitionEnrichment addDETransitionEnrichment() {

    //Create the new child DETransitionEnrichment
    DETransitionEnrichment child = new DETransitionEnrichment(mObjectMgr, this);

    return child;
  }

  void removeDETransitionEnrichment(DETransitionEnrichment child) {
    // Remove the child object
    if (child != null && child.getDETransition() == this) {
      mObjectMgr.removeObject(child);
    }
  }

  @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
  public java.util.Collection<DETransitionEnrichment> getDETransitionEnrichment() {
    // Children are found by asking which objects reference this transition under the ownership
    // relation, so the result reflects the manager's state at call time; the double cast retypes
    // the untyped collection.
    java.util.Collection<DETransitionEnrichment> retList = (java.util.Collection<DETransitionEnrichment>) (java.util.Collection<?>) mObjectMgr.getReferencingObjects("DETransitionOwnsDETransitionEnrichment", this);
    return retList;
  }

  DETransitionValidation addDETransitionValidation() {

    //Create the new child DETransitionValidation
    DETransitionValidation child = new DETransitionValidation(mObjectMgr, this);

    return child;
  }

  void removeDETransitionValidation(DETransitionValidation child) {
    // Remove the child object
    if (child != null && child.getDETransition() == this) {
      mObjectMgr.removeObject(child);
    }
  }
    
  @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
  public java.util.Collection<DETransitionValidation> getDETransitionValidation() {
    // Same lookup as for enrichments, using the validation ownership relation.
    java.util.Collection<DETransitionValidation> retList = (java.util.Collection<DETransitionValidation>) (java.util.Collection<?>) mObjectMgr.getReferencingObjects("DETransitionOwnsDETransitionValidation", this);
    return retList;
  }

  /**
   * The annotation declares name as the dependency; a null from getName, possible when both the
   * stored name and the target task name are absent, becomes the placeholder.
   */
  @ComputedProperty(dependencies = "name")
  @Override
  public String getDisplayName() {
    String retval = "";
    retval = this.getName();
    retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    return this.getDisplayName();
  }

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {
    return super.getOwner();
  }

  public DETransitionEnrichment addDETransitionEnrichment(
AbstractEnricher pEnricher,
boolean pExecute
  ) {
    // Creates the child through the package-private factory, then sets its enricher and replaces
    // the false Execute default stored by the child constructor.
    final DETransitionEnrichment enrich = addDETransitionEnrichment();
    enrich.setEnricher(pEnricher);
    enrich.setExecute(pExecute);
    return enrich;
  }

  public DETransitionValidation addDETransitionValidation(
    ValidationType pValidationType,
    UniqueKey pUniqueKey,
    DefinitionAttribute pDefinitionAttribute,
    AbstractRowCheckConstraint pValidator,
    AbstractAttribute pAttribute,
    ValidationBehavior pBehavior) {

    final DETransitionValidation validation = addDETransitionValidation();
    validation.setType(pValidationType);
    // Only the argument matching the type is stored: CHECK and PLUGIN keep pValidator, UNIQUE
    // keeps pUniqueKey, and every other type keeps pAttribute, so arguments meant for other types
    // may be null.
    switch (pValidationType) {

      case CHECK:
      case PLUGIN:
        validation.setValidator(pValidator);
        break;
      case UNIQUE:
        validation.setUniqueKey(pUniqueKey);
        break;
      default:
        // DETECT_DUPS, FOREIGN, LOV, MANDATORY
        validation.setAttribute(pAttribute);
        // The definition attribute is kept only for complex attributes; e.g. a MANDATORY
        // validation on a ComplexAttribute records both pAttribute and pDefinitionAttribute, while
        // on any other attribute pDefinitionAttribute is dropped.
        if (pAttribute instanceof ComplexAttribute) {
          validation.setDefinitionAttribute(pDefinitionAttribute);
        }
        break;
    }
    // Behavior is set for every type, after the type-specific fields.
    validation.setBehavior(pBehavior);
    return validation;
  }

  public void removeDETransitionEnrichment(
Collection<DETransitionEnrichment> pToRemove
  ) {
    // Each element goes through the single-item removal, so entries owned by another transition or
    // null are skipped.
    for (DETransitionEnrichment deTaskEnrichment : pToRemove) {
      removeDETransitionEnrichment(deTaskEnrichment);
    }
  }

  public void removeDETransitionValidation(
       Collection<DETransitionValidation> pToRemove
  ) {
    for (DETransitionValidation deTaskEnrichment : pToRemove) {
      removeDETransitionValidation(deTaskEnrichment);
    }
  }

  @Override
  public DataEntryWorkflow getHumanWorkflow() {
    // Narrows the inherited workflow; a workflow of any other type makes this cast throw
    // ClassCastException.
    return (DataEntryWorkflow) super.getHumanWorkflow();
  }
}
