/*
 * A survivorship rule for one entity that keeps every property in the ObjMgr under a property
 * name, so each getter and setter is a read or write against that shared manager rather than a
 * field. The entity constructor seeds defaults (not default rule, decay of 1 day, no override) and
 * links the rule to its entity. Owned SurvivorshipRuleAttribute children are found through the
 * reverse reference "StandardSurvivorshipRuleOwnsAttributes". setDefaultRule keeps at most one
 * default rule among the entity's standard rules. getEffectiveAttributesNames builds on that: a
 * default rule gets every consolidator output attribute not listed by a non-default rule.
 * setAttributes and configureOverride fill the rule from a set of names and a runtime
 * OverrideRule.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class StandardSurvivorshipRule extends AbstractSurvivorshipRule implements IDomainSubject {

	/**
	 * Only forwards to the superclass: no defaults are seeded and no owning entity is linked here,
	 * unlike the entity constructor below.
	 */
	protected StandardSurvivorshipRule(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);

	}

	StandardSurvivorshipRule(ObjMgr pObjectMgr, Entity pEntity) {
		super(pObjectMgr, pEntity);
		// Code Injection for Standard Survivorship Rules (begin)
		mObjectMgr.setPropVal(this, "DefaultRule", false);
		mObjectMgr.setPropVal(this,
				  "OverrideDecayTimeDuration", 1);
		mObjectMgr.setPropVal(this,
				  "OverrideDecayTimeUnit", OverrideDecayTimeUnit.DAYS);
		mObjectMgr.setPropVal(this,
				  "OverrideStrategy", OverrideStrategy.NO_OVERRIDE);
		mObjectMgr.setReference(this, "EntityOwnsSurvivorshipRules", pEntity);
		// Code Injection for Standard Survivorship Rules (end)
	}

	@Override
	public UUID getInternalID() {
    
    UUID retValue = (UUID) mObjectMgr.getPropVal(this,
          "InternalID");
		return retValue;
    
	}

	@Override
	public Long getInternalBranchID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalBranchID");
		return retValue;
    
	}

	@Override
	public Long getInternalEditionID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalEditionID");
		return retValue;
    
	}

	@Override
	public Long getInternalRevisionID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalRevisionID");
		return retValue;
    
	}

	@Override
	public Date getInternalCreationDate() {
    
    Date retValue = (Date) mObjectMgr.getPropVal(this,
          "InternalCreationDate");
		return retValue;
    
	}

	@Override
	public Date getInternalUpdateDate() {
    
    Date retValue = (Date) mObjectMgr.getPropVal(this,
          "InternalUpdateDate");
		return retValue;
    
	}

	@Override
	public String getInternalCreationUser() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "InternalCreationUser");
		return retValue;
    
	}

	@Override
	public String getInternalUpdateUser() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "InternalUpdateUser");
		return retValue;
    
	}

	@Override
	public String getName() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "Name");
		return retValue;
    
	}

	@Override
	public void setName(String pName) {
    // Code injection for Abstract Survivorship Rules (begin)
    //Automatically set the label if
    // the auto calc property is set and name can be normalized
    if (isAutoCalc()) {
      // A null or empty name is copied into the label as is, so clearing the name also clears an
      // auto-calculated label.
      if(!StringUtils.hasLength(pName)) {
        setLabel(pName); // empty the current value of label
      } else {
        // When NameUtil gives null the current label is kept; the label is only updated while
        // isAutoCalc is true, and the name itself is stored afterwards in every case.
        String label = NameUtil.getLabelFromName(pName);
        if(label!= null) {
          setLabel(label);
        }
      }
    }
    // End of code injection for Abstract Survivorship Rules (end)
    
    mObjectMgr.setPropVal(this, "Name", pName);
    
	}

	@Override
	public String getLabel() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "Label");
		return retValue;
    
	}

	@Override
	public void setLabel(String pLabel) {
    
    mObjectMgr.setPropVal(this, "Label", pLabel);
    
	}

	@Override
	public String getDescription() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "Description");
		return retValue;
    
	}

	@Override
	public void setDescription(String pDescription) {
    
    mObjectMgr.setPropVal(this, "Description",
          pDescription);
    
  }

  public boolean isDefaultRule() {

    // Unboxes the stored Boolean; rules built with the entity constructor start at false.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "DefaultRule");
		return retValue;
    
	}

	public void setDefaultRule(boolean pDefaultRule) {
    
    mObjectMgr.setPropVal(this, "DefaultRule",
          pDefaultRule);
		// Turning one rule on turns off every other default rule of the same entity. Example:
		// rules A (default) and B; B.setDefaultRule(true) leaves only B as default. Setting false
		// never promotes another rule, so an entity can end with no default rule.
		if(pDefaultRule){
			// make sure there is only one default rule per entity
			for(StandardSurvivorshipRule rule : getEntity().getStandardSurvivorsipRules()) {
				// The identity check skips the rule just set; the recursive call passes false, so
				// it does not loop back into this branch.
				if(rule != this && rule.isDefaultRule()){
					rule.setDefaultRule(false);
				}
			}
		}
	}

	public int getOverrideDecayTimeDuration() {
    
    // Unboxed to int like isDefaultRule; the entity constructor seeds 1.
    int retValue = (Integer) mObjectMgr.getPropVal(this,
          "OverrideDecayTimeDuration");
		return retValue;
    
	}

	public void setOverrideDecayTimeDuration(int pOverrideDecayTimeDuration) {
    
    mObjectMgr.setPropVal(this,
          "OverrideDecayTimeDuration", pOverrideDecayTimeDuration);
    
	}

	public OverrideDecayTimeUnit getOverrideDecayTimeUnit() {
    
	  OverrideDecayTimeUnit retValue = (OverrideDecayTimeUnit) mObjectMgr.getPropVal(this,
          "OverrideDecayTimeUnit");
		return retValue;
    
	}

	public void setOverrideDecayTimeUnit(OverrideDecayTimeUnit pOverrideDecayTimeUnit) {
    
    mObjectMgr.setPropVal(this,
          "OverrideDecayTimeUnit", pOverrideDecayTimeUnit);
    
	}

	public OverrideStrategy getOverrideStrategy() {
    
	  OverrideStrategy retValue = (OverrideStrategy) mObjectMgr.getPropVal(this,
          "OverrideStrategy");
		return retValue;
    
	}

	public void setOverrideStrategy(OverrideStrategy pOverrideStrategy) {
    
    mObjectMgr.setPropVal(this,
          "OverrideStrategy", pOverrideStrategy);
    
  }

  public SurvivorshipRuleAttribute addSurvivorshipRuleAttribute() {
    
    // The new attribute is owned by this rule and returned without a name; setAttributes names it
    // right after creation.
    SurvivorshipRuleAttribute child = new SurvivorshipRuleAttribute(mObjectMgr,
          this);
		return child;
    
	}

	public void removeSurvivorshipRuleAttribute(SurvivorshipRuleAttribute child) {
    
    if (child != null) {
      // Null children and children owned by another rule are ignored without error.
      if (child.getSurvivorshipRule() == this) {
        mObjectMgr.removeObject(child);
      }
    }
    
  }

  public Collection<SurvivorshipRuleAttribute> getAttributes() {
		Collection<SurvivorshipRuleAttribute> retList =
        mObjectMgr.getReferencingObjects(
          "StandardSurvivorshipRuleOwnsAttributes",
              this);
    return retList;
    
	}

	@Override
	@ComputedProperty(dependencies = "name")
	public String getDisplayName() {
		String retval = "";
		retval =  getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue() {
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
		return super.getOwner();
	}

	// code injection for standard survivorship rule (begin)
	public void setAttributes(ImmutableSet<String> ruleAttributes) {
		// Snapshots the attributes first, so removing objects does not change the collection being
		// walked.
		for(SurvivorshipRuleAttribute a : ImmutableList.copyOf(getAttributes())) {
			removeSurvivorshipRuleAttribute(a);
		}
		// One new attribute per name; an empty set leaves the rule with no attributes.
		for(String attributeName : ruleAttributes) {
			addSurvivorshipRuleAttribute().setAttributeName(attributeName);
		}
	}

	public void configureOverride(OverrideRule overrideRule) {
		// Maps the runtime strategy by enum constant name, so valueOf throws
		// IllegalArgumentException when no constant has that name.
		setOverrideStrategy(OverrideStrategy.valueOf(overrideRule.getStrategy().name()));
		// Decay duration and unit are copied only for WITH_DECAY; for other strategies the earlier
		// decay values stay stored.
		if(getOverrideStrategy() == OverrideStrategy.WITH_DECAY) {
			setOverrideDecayTimeDuration(overrideRule.getDecayTimeDuration());
			setOverrideDecayTimeUnit(OverrideDecayTimeUnit.valueOf(overrideRule.getDecayTimeUnit().name()));
		}
	}

	// MUST have more than one survivorshipRuleAttributes
	// Or must be the default survivorship rule
	public boolean isMultiAttributes() {
		// True for a default rule or for more than one attribute. Example: non-default with 1
		// attribute gives false, with 2 gives true, and a default rule with 0 gives true.
		return !isDefaultRule() && getAttributes().size() <= 1 ? false : true;
	}

	@Override
	@ComputedProperty(dependencies = "overrideStrategy")
	public boolean isConsolidateRuleSectionEnabled() {
		// consolidate rule section not supported when override strategy is of type always from MDM authored
		return !getOverrideStrategy().equals(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM);
	}

	public Collection<OverrideStrategy> getOverrideStrategyCandidates() {
		// every override strategy but with decay
		return Arrays.stream(OverrideStrategy.values()).filter(strat -> !strat.equals(OverrideStrategy.WITH_DECAY)).collect(Collectors.toList());
	}

	@Override
	public String getSerializedAttributes() {
		// Names are joined with ", " in the order getAttributes returns them; no attributes gives
		// "".
		return getAttributes().stream().map(SurvivorshipRuleAttribute::getAttributeName).collect(Collectors.joining(", "));
	}

	@Override
	public boolean getDefaultRuleForTable() {
		return isDefaultRule();
	}

	@Override
	public String getOverrideStrategyForTable() {
		return getOverrideStrategy().name();
	}

	public List<String> getAttributesNames() {
		return getAttributes().stream()
				.map(SurvivorshipRuleAttribute::getAttributeName)
				.collect(Collectors.toList());
	}

	/**
	 * Returns the list of attributes names that this survivorship rule actually applies to. A non-default rule apply
	 * to the attributes selected in this rule. A default rule applies to all attributes which are not explicitly listed
	 * in other rules
	 *
	 * @param semQLModel the SemQL attribute expressions-related model
	 * @return the list of attributes names that this survivorship rule actually applies to
	 */
	public List<String> getEffectiveAttributesNames(SemQLAttributeProviderRegistry semQLModel) {
		if (isDefaultRule()) {
			// Looks up the SemQL mapping by the entity's name and flattens its consolidator output
			// provider into one SemQL text per attribute expression.
			SemQLAttributeExpressionProvider attrProvider = semQLModel.getSemQLAttrMapping(getEntity().getName()).getConsolidatorOutputAttrProvider();
			final Set<String> allAttributes = SemQLAttrExpressionUtil.flatten(attrProvider).stream()
					.map(SemQLAttributeExpression::getSemQLText).collect(Collectors.toSet());
			// Gathers names from all non-default rules of the entity; this default rule is
			// filtered out with them.
			final Set<String> attributesInNonDefaultRules = getEntity().getStandardSurvivorsipRules().stream()
					.filter(r -> !r.isDefaultRule())
					.flatMap(r -> r.getAttributesNames().stream())
					.collect(Collectors.toSet());
			// Example: all attributes {A, B, C} and non-default rules naming {B} give [A, C]; both
			// sets come from Collectors.toSet, so the order is not defined.
			return ImmutableList.copyOf(Sets.difference(allAttributes, attributesInNonDefaultRules));
		} else {
			// A non-default rule applies to exactly its own attribute names.
			return getAttributesNames();
		}
	}
	// code injection for standard survivorship rule (end)
}
