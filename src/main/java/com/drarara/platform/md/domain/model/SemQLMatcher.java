/*
 * Holds the matching configuration of one Entity: a golden auto-confirm threshold, seven merge
 * thresholds, three boolean flags and an ordered set of SemQLMatchRule children. No value is kept
 * in a field of its own; every property and reference is read from and written to the shared
 * ObjMgr under a string key. The package constructor seeds the defaults and links the matcher to
 * its entity. New rules get the next free position, and getSortedMatchRules orders rules by
 * position, then name, then internal ID. The deprecated single-expression setters write to the
 * first rule in that order, creating one if none exists.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SemQLMatcher extends AbstractMatcher implements IDomainSubject {

	/**
	 * The defaults seeded by the package constructor (0, 99 and 100) lie within these bounds.
	 */
	public static final int MIN_THRESHOLD = 0;
	public static final int MAX_THRESHOLD = 100;

  // Constructor protege
  protected SemQLMatcher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Sets no property defaults and no owning entity here, unlike the package constructor below.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  // Constructor package
  SemQLMatcher(ObjMgr pObjectMgr, Entity pEntity)
  {
    super(pObjectMgr, pEntity);       
    // Defaults: golden threshold 99, six merge thresholds 0, remerging previously split 100,
    // singletons not auto-confirmed, both grouping flags on. Each key string must match the one
    // its getter reads.
    mObjectMgr.setPropVal(this, "AutoConfirmGoldenThreshold", 99);
    mObjectMgr.setPropVal(this, "AutoConfirmSingletons", false);
    mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmed", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmedWithNewMasters", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmedWithUnconfirmed", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdMergingUnconfirmed", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdMergingUnconfirmedWithNewMasters", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdNewGroup", 0);
    mObjectMgr.setPropVal(this, "MergeThresholdRemergingPreviouslySplit", 100);
    mObjectMgr.setPropVal(this, "UseMultiIterationGrouping", true);
    mObjectMgr.setPropVal(this, "UseTransitiveMatchScore", true);
    mObjectMgr.setReference(this, "EntityOwnsMatcher", pEntity);
  }   

  // Recuperation de la propriete InternalID
  public UUID getInternalID()
  {
    // Each getter casts the raw ObjMgr value, so a value of any other type stored under the key
    // throws ClassCastException.
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }    

  // Recuperation de la propriete InternalBranchID
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }    

  // Recuperation de la propriete InternalEditionID
  public Long getInternalEditionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }    

  // Recuperation de la propriete InternalRevisionID
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }    

  // Recuperation de la propriete InternalCreationDate
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }    

  // Recuperation de la propriete InternalUpdateDate
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }    

  // Recuperation de la propriete InternalCreationUser
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }    

  // Recuperation de la propriete InternalUpdateUser
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }    

  /**
	 * @return the autoConfirmGoldenThreshold
	 */
	public Integer getAutoConfirmGoldenThreshold() {
		// The Integer getters and setters pass null through unchanged, so callers must expect an
		// unset threshold to come back as null.
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "AutoConfirmGoldenThreshold");
		return retValue;
	}

	/**
	 * @param pAutoConfirmGoldenThreshold the autoConfirmGoldenThreshold to set
	 */
	public void setAutoConfirmGoldenThreshold(Integer pAutoConfirmGoldenThreshold) {
		mObjectMgr.setPropVal(this, "AutoConfirmGoldenThreshold", pAutoConfirmGoldenThreshold);
	}

  /**
	 * @return the autoConfirmSingletons
	 */
	public boolean isAutoConfirmSingletons() {
		// Unboxing to the primitive throws NullPointerException if no value was stored; the
		// package constructor seeds this flag, so objects built that way return false by default.
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "AutoConfirmSingletons");
		return retValue;
	}

	/**
	 * @param pAutoConfirmSingletons the autoConfirmSingletons to set
	 */
	public void setAutoConfirmSingletons(boolean pAutoConfirmSingletons) {
		 mObjectMgr.setPropVal(this, "AutoConfirmSingletons", pAutoConfirmSingletons);
	}

	

	/**
	 * @return the mergeThresholdMergingConfirmed
	 */
	public Integer getMergeThresholdMergingConfirmed() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdMergingConfirmed");
		return retValue;
	}

	/**
	 * @param pMergeThresholdMergingConfirmed the mergeThresholdMergingConfirmed to set
	 */
	public void setMergeThresholdMergingConfirmed(Integer pMergeThresholdMergingConfirmed) {
		mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmed", pMergeThresholdMergingConfirmed);
	}

	
	/**
	 * @return the mergeThresholdMergingConfirmedWithNewMasters
	 */
	public Integer getMergeThresholdMergingConfirmedWithNewMasters() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdMergingConfirmedWithNewMasters");
		return retValue;
	}

	/**
	 * @param pMergeThresholdMergingConfirmedWithNewMasters the mergeThresholdMergingConfirmedWithNewMasters to set
	 */
	public void setMergeThresholdMergingConfirmedWithNewMasters(Integer pMergeThresholdMergingConfirmedWithNewMasters) {
		mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmedWithNewMasters", pMergeThresholdMergingConfirmedWithNewMasters);
	}

	
	/**
	 * @return the mergeThresholdMergingConfirmedWithUnconfirmed
	 */
	public Integer getMergeThresholdMergingConfirmedWithUnconfirmed() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdMergingConfirmedWithUnconfirmed");
		return retValue;
	}

	/**
	 * @param pMergeThresholdMergingConfirmedWithUnconfirmed the mergeThresholdMergingConfirmedWithUnconfirmed to set
	 */
	public void setMergeThresholdMergingConfirmedWithUnconfirmed(Integer pMergeThresholdMergingConfirmedWithUnconfirmed) {
		mObjectMgr.setPropVal(this, "MergeThresholdMergingConfirmedWithUnconfirmed", pMergeThresholdMergingConfirmedWithUnconfirmed);
	}

	
	/**
	 * @return the mergeThresholdMergingUnconfirmed
	 */
	public Integer getMergeThresholdMergingUnconfirmed() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdMergingUnconfirmed");
		return retValue;
	}

	/**
	 * @param pMergeThresholdMergingUnconfirmed the mergeThresholdMergingUnconfirmed to set
	 */
	public void setMergeThresholdMergingUnconfirmed(Integer pMergeThresholdMergingUnconfirmed) {
		mObjectMgr.setPropVal(this, "MergeThresholdMergingUnconfirmed", pMergeThresholdMergingUnconfirmed);
	}

	
	/**
	 * @return the mergeThresholdMergingUnconfirmedWithNewMasters
	 */
	public Integer getMergeThresholdMergingUnconfirmedWithNewMasters() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdMergingUnconfirmedWithNewMasters");
		return retValue;
	}

	/**
	 * @param pMergeThresholdMergingUnconfirmedWithNewMasters the mergeThresholdMergingUnconfirmedWithNewMasters to set
	 */
	public void setMergeThresholdMergingUnconfirmedWithNewMasters(Integer pMergeThresholdMergingUnconfirmedWithNewMasters) {
		mObjectMgr.setPropVal(this, "MergeThresholdMergingUnconfirmedWithNewMasters", pMergeThresholdMergingUnconfirmedWithNewMasters);
	}

	
	/**
	 * @return the mergeThresholdNewGroup
	 */
	public Integer getMergeThresholdNewGroup() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdNewGroup");
		return retValue;
	}

	/**
	 * @param pMergeThresholdNewGroup the mergeThresholdNewGroup to set
	 */
	public void setMergeThresholdNewGroup(Integer pMergeThresholdNewGroup) {
		mObjectMgr.setPropVal(this, "MergeThresholdNewGroup", pMergeThresholdNewGroup);
	}

	
	/**
	 * @return the mergeThresholdRemergingPreviouslySplit
	 */
	public Integer getMergeThresholdRemergingPreviouslySplit() {
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "MergeThresholdRemergingPreviouslySplit");
		return retValue;
	}

	/**
	 * @param pMergeThresholdRemergingPreviouslySplit the mergeThresholdRemergingPreviouslySplit to set
	 */
	public void setMergeThresholdRemergingPreviouslySplit(Integer pMergeThresholdRemergingPreviouslySplit) {
		mObjectMgr.setPropVal(this, "MergeThresholdRemergingPreviouslySplit", pMergeThresholdRemergingPreviouslySplit);
	}

		
		/**
		 * @return the useMultiIterationGrouping
		 */
		public boolean isUseMultiIterationGrouping() {
			boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseMultiIterationGrouping");
			return retValue;
		}

		/**
		 * @param pUseMultiIterationGrouping the useMultiIterationGrouping to set
		 */
		public void setUseMultiIterationGrouping(boolean pUseMultiIterationGrouping) {
			mObjectMgr.setPropVal(this, "UseMultiIterationGrouping", pUseMultiIterationGrouping);
		}
	
		/**
		 * @return the useTransitiveMatchScore
		 */
		public boolean isUseTransitiveMatchScore() {
			boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseTransitiveMatchScore");
			return retValue;
		}

		/**
		 * @param pUseTransitiveMatchScore the useTransitiveMatchScore to set
		 */
		public void setUseTransitiveMatchScore(boolean pUseTransitiveMatchScore) {
			mObjectMgr.setPropVal(this, "UseTransitiveMatchScore", pUseTransitiveMatchScore);
		}

	
  // Ajout de l'objet fils SemQLMatchRule
  public SemQLMatchRule addSemQLMatchRule()
  {
    // Ajout de l'objet
    SemQLMatchRule child = new SemQLMatchRule(mObjectMgr, this);
    // The position is set right after construction, so the new rule sorts after the rules that
    // already had positions.
    child.setPosInParent(nextMatchRulePosition());
    return child;
  }

  // Suppression d'un objet fils
  public void removeSemQLMatchRule(SemQLMatchRule child)
  {
    if (child != null)
    {
      // A null child, or one owned by another matcher, is ignored without error.
      if (child.getMatcher() == this) mObjectMgr.removeObject(child);
    }
  }   
  
  // Liste de tous les SemQLMatchRules
  public Collection<SemQLMatchRule> getMatchRules()
  {
    // Order is whatever ObjMgr returns; use getSortedMatchRules when order matters.
    Collection<SemQLMatchRule> retList = mObjectMgr.getReferencingObjects("SemQLMatcherOwnsMatchRules", this);
    return retList;
  }    

  // Recuperation de la propriete "DisplayName"
  /***
   * Display name of a SemQLMatcher.
   * <p />
   * The display is  "SemQLMatcher - Entity name".
   */
  @Override
  @ComputedProperty(dependencies = "entity.displayName")
  public String getDisplayName() {
    String retval = "";
    retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
    // The result is the literal prefix plus the entity's display name; for an entity displayed as
    // "Customer" it gives "SemQLMatcher - Customer". The annotation lists entity.displayName as
    // its dependency.
    retval = "SemQLMatcher" + " - " + this.getEntity().getDisplayName();
    return retval;
  }
  
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    // Delegates to getDisplayName, so it also reads the owning entity.
    return this.getDisplayName();
  }

  public RealmID getRealmID() {
    return  mObjectMgr.getRealmID();
  }
  
  /**
   * Retrieves the Entity owning this matcher.
   * {@inheritDoc}
   */
  @Override
  public IDomainSubject getOwner() {
  	return super.getOwner();
  }
	
  /**
   * The three comparisons act as tie-breakers. For example, rules (pos 1, "A"), (pos 0, "B") and
   * (pos 0, "A") sort as (0, "A"), (0, "B"), (1, "A"). The internal ID decides only when position
   * and name are both equal.
   */
  public List<SemQLMatchRule> getSortedMatchRules() {
    return ListUtil.sortedCopy(getMatchRules(), new Comparator<SemQLMatchRule>() {
      @Override
      public int compare(SemQLMatchRule o1, SemQLMatchRule o2) {
        final int positionCompare = ObjectUtils.defaultCompare(o1.getPosInParent(), o2.getPosInParent());
        if (positionCompare != 0) {
          return positionCompare;
        }
        final int nameCompare = ObjectUtils.defaultCompare(o1.getName(), o2.getName());
        if (nameCompare != 0) {
          return nameCompare;
        }
        final int idCompare = ObjectUtils.defaultCompare(o1.getInternalID(), o2.getInternalID());
        return idCompare;
      }
    });
  }
  // Sets the condition of the first match rule
  @Deprecated
  public void setExpression(String expression) {
		// Writes to the rule at index 0 of the sorted list; on a matcher with no rules it first
		// creates "Rule1".
		firstMatchRule().setCondition(expression);
  }
	
  // All binning expression in one rule
  @Deprecated
  public void addMatcherBinningExpression(String pBinningExpression) {
			// Every call adds another binning expression to that same first rule, never to a new
			// rule.
			firstMatchRule().addSemQLMatchRuleBinningExpression().setExpression(pBinningExpression);
  }

	private SemQLMatchRule firstMatchRule() {
		// An empty matcher gets a rule named and labelled "Rule1". Unlike
		// addSemQLMatchRule(String), this path does not set autoCalc.
		if (getSortedMatchRules().isEmpty()) {
			final SemQLMatchRule rule = addSemQLMatchRule();
			rule.setName("Rule1");
			rule.setLabel("Rule1");
			return rule;
		} else {
			return getSortedMatchRules().get(0);
		}
	}
	
	private Integer nextMatchRulePosition() {
		// Starting at -1 makes the first rule get position 0. Null positions are skipped and gaps
		// are not reused: positions 0, 3 and null give 4.
		int max = -1;
		for (final SemQLMatchRule attr : getMatchRules()) {
			if (attr.getPosInParent() != null) {
				max = Math.max(attr.getPosInParent(), max);
			}
		}
		return max + 1;
	}
	
	@ComputedProperty(dependencies = "entity.entityType")
	public boolean isEntityFuzzy() {
		// Only FUZZY_MATCHED yields true; every other entity type yields false.
		if (getEntity().getEntityType() == EntityType.FUZZY_MATCHED) {
			return true;
		}
		return false;
	}

	public Set<String> getMatchRuleNames() {
		// Duplicate names collapse into one entry and null names are left out, so the set size can
		// be smaller than the rule count.
		Set<String> names = new HashSet<>(); 
		for (SemQLMatchRule rule : getMatchRules()) {
			if (rule.getName() != null) names.add(rule.getName());
		}
		return names;
	}
	
	public SemQLMatchRule addSemQLMatchRule(String name) {
		SemQLMatchRule rule = addSemQLMatchRule();
		// Named rules are created with autoCalc on; the no-argument variant leaves it unset.
		rule.setAutoCalc(true);
		rule.setName(name);
		return rule;
	}
	
	public SemQLMatchRule addSemQLMatchRule(String name, Collection<String> binningExpressions, 
			String matchCondition, int matchScore) {
		SemQLMatchRule matchRule = addSemQLMatchRule(name);
		// A null collection throws NullPointerException here. Each string becomes its own binning
		// expression child, in the collection's iteration order.
		for (String binningExpression : binningExpressions) {
			matchRule.addSemQLMatchRuleBinningExpression(binningExpression);
		}
		matchRule.setCondition(matchCondition);
		matchRule.setMatchScore(matchScore);
		return matchRule;
	}

	public SemQLMatchRule addSemQLMatchRuleWithMatchOn(String name, String matchOnExpression, 
			Collection<String> binningExpressions, 
			String matchCondition, int matchScore) {
		SemQLMatchRule matchRule = addSemQLMatchRule(name, binningExpressions, matchCondition, matchScore);
		// Builds on the four-argument variant, so the rule already has its binning expressions,
		// condition and score before match-on is enabled.
		matchRule.setUsingMatchOn(true);
		matchRule.setMatchOnExpression(matchOnExpression);
		return matchRule;
	}
	
 	public void setAllMergeThresholds(Integer mergeThreshold) {
		// Writes one value to all seven merge thresholds, including the one defaulting to 100; the
		// golden auto-confirm threshold is left untouched.
		this.setMergeThresholdMergingConfirmed(mergeThreshold);
		this.setMergeThresholdMergingConfirmedWithNewMasters(mergeThreshold);
		this.setMergeThresholdMergingConfirmedWithUnconfirmed(mergeThreshold);
		this.setMergeThresholdMergingUnconfirmed(mergeThreshold);
		this.setMergeThresholdMergingUnconfirmedWithNewMasters(mergeThreshold);
		this.setMergeThresholdNewGroup(mergeThreshold);
		this.setMergeThresholdRemergingPreviouslySplit(mergeThreshold);
	}

}
