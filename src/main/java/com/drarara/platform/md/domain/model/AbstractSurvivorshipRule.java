/*
 * Models a survivorship rule owned by an Entity, keeping its properties and relations in the
 * shared ObjMgr, so each getter and setter is a lookup keyed by a property or relation name
 * against this object. The consolidation settings (strategy, ordering expression, null skipping)
 * go together with a set of ConsoPublisherRanking children. configureConsolidation copies a
 * ConsolidationRule into both, and getPreferedPublisherList reads the rankings back ordered by
 * rank. Only the autocalc flag lives in the Java object itself.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public abstract class AbstractSurvivorshipRule implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	
	/**
	 * Only stores the manager: the object is not registered and gets no defaults or owner, unlike
	 * the Entity constructor below.
	 */
	protected AbstractSurvivorshipRule(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr) {
		mObjectMgr=pObjectMgr;
	}
	/**
	 * Registers the new rule, then writes the defaults (skip-nulls off, CUSTOM_RANKING) and links
	 * it to its entity through EntityOwnsSurvivorshipRules, which getEntity and getOwner read
	 * back.
	 */
	AbstractSurvivorshipRule(ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr=pObjectMgr;
		// Object Creation
		mObjectMgr.registerObject(this);
		// Default Values
		mObjectMgr.setPropVal(this, "ConsolidationSkipNulls", false);
		mObjectMgr.setPropVal(this, "ConsolidationStrategy", ConsolidationStrategy.CUSTOM_RANKING);

		// Parent Setting
		mObjectMgr.setReference(this, "EntityOwnsSurvivorshipRules", pEntity);
	}
	
	public UUID getInternalID() {
		UUID retValue=(UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
		
	public Long getInternalBranchID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
		
	public Long getInternalEditionID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
		
	public Long getInternalRevisionID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
		
	public Date getInternalCreationDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
		
	public Date getInternalUpdateDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
		
	public String getInternalCreationUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
		
	public String getInternalUpdateUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}
	public String getName() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}
	/**
	 * Held in the Java object rather than in ObjMgr, so it starts true for every instance and
	 * decides whether setName also rewrites the label.
	 */
	private boolean autocalc = true;
	
	/**
	 * With autocalc on, the label is written before the name. A null or empty name is copied to
	 * the label as is. Otherwise NameUtil derives the label, and a null result leaves the old
	 * label in place.
	 */
	public void setName(String pName) {
		if (isAutoCalc()) {
			if (!StringUtils.hasLength(pName))
				setLabel(pName);
			else {
				String label = NameUtil.getLabelFromName(pName);
				if (label!=null)
					setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}
	public String  getLabel() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}
	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}
	public String  getDescription() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}
	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
	public String  getConsolidationOrderByExpression() {
		String retValue=(String)mObjectMgr.getPropVal(this, "ConsolidationOrderByExpression");
		return retValue;
	}
	public void setConsolidationOrderByExpression(String pConsolidationOrderByExpression) {
		mObjectMgr.setPropVal(this, "ConsolidationOrderByExpression", pConsolidationOrderByExpression);
	}
	/**
	 * Unboxes the stored Boolean; the constructor's default of false gives it a value for rules
	 * built that way.
	 */
	public boolean  isConsolidationSkipNulls() {
		boolean retValue=(Boolean)mObjectMgr.getPropVal(this, "ConsolidationSkipNulls");
		return retValue;
	}
	public void setConsolidationSkipNulls(boolean pConsolidationSkipNulls) {
		mObjectMgr.setPropVal(this, "ConsolidationSkipNulls", pConsolidationSkipNulls);
	}
	public ConsolidationStrategy  getConsolidationStrategy() {
		ConsolidationStrategy retValue=(ConsolidationStrategy)mObjectMgr.getPropVal(this, "ConsolidationStrategy");
		return retValue;
	}
	/**
	 * Any strategy other than PREFERRED_PUBLISHER drops every publisher ranking. The rankings are
	 * first copied into a list, so the removals do not run over the live ObjMgr collection.
	 */
	public void setConsolidationStrategy(ConsolidationStrategy pConsolidationStrategy) {
		mObjectMgr.setPropVal(this, "ConsolidationStrategy", pConsolidationStrategy);

		if (!pConsolidationStrategy.equals(ConsolidationStrategy.PREFERRED_PUBLISHER)) {
			List<ConsoPublisherRanking> publishers =  getPublisherRankings().stream().collect(Collectors.toList());
			for (int i = 0; i < publishers.size(); i++) {
				ConsoPublisherRanking  pub = publishers.get(i);
				removeConsoPublisherRanking(pub);
			}
		}
	}
	public String  getDocumentation() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Documentation");
		return retValue;
	}
	public void setDocumentation(String pDocumentation) {
		mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	}
	public Entity getEntity() {
		Entity retValue=(Entity)mObjectMgr.getReferencedObject("EntityOwnsSurvivorshipRules", this);
		return retValue;
	}
	public ConsoPublisherRanking addConsoPublisherRanking() {
		ConsoPublisherRanking child=new ConsoPublisherRanking(mObjectMgr, this);
		return child;
	}
	/**
	 * A null child or a ranking owned by another rule is ignored, so only this rule's own children
	 * are removed.
	 */
	public void  removeConsoPublisherRanking(ConsoPublisherRanking child) {
		if ((child!=null) && (child.getSurvivorshipRule()==this))
			mObjectMgr.removeObject(child);
	}
	public Collection<ConsoPublisherRanking>  getPublisherRankings() {
		Collection<ConsoPublisherRanking> retList=mObjectMgr.getReferencingObjects("AbstractSurvivorshipRuleOwnsPublisherRankings", this);
		return retList;
	}
	
	/**
	 * Falls back to "<UNKNOWN_NAME>" when no name is set; toString returns the same text.
	 */
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		String retval="";
		retval=getName();
		retval = (retval==null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}
	@Override public String toString() {
		return getDisplayName();
	}
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	@Override public IDomainSubject getOwner() {
		return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsSurvivorshipRules", this);
	}

	public boolean isAutoCalc() {
		return autocalc;
	}

	public void setAutoCalc(boolean auto) {
		this.autocalc = auto;
	}

	/**
	 * Sorts the rankings by ascending rank and maps each one to its publisher through a Guava
	 * transform view. For rankings A=2, B=0, C=1 the result is [B, C, A].
	 */
	@ComputedProperty(dependencies={"publisherRankings", "consolidationStrategy"})
	public List<Publisher> getPreferedPublisherList() {
		return Lists.transform(FluentIterable.from(getPublisherRankings()).toSortedList(Ordering.natural().onResultOf(item -> ((AbstractPublisherRanking) item).getRank())), item -> item.getPublisher());
	}

	/**
	 * The strategy is matched by enum constant name, so a name with no match in
	 * ConsolidationStrategy makes valueOf throw. The publisher list is applied last, so the
	 * rankings it builds are not cleared by the strategy change.
	 */
	public void configureConsolidation(ConsolidationRule consolidationRule) {
		setConsolidationStrategy(ConsolidationStrategy.valueOf(consolidationRule.getStrategy().name()));
		setConsolidationOrderByExpression(consolidationRule.getRankingExpression());
		setConsolidationSkipNulls(consolidationRule.isSkipNulls());
		setConsolidationPreferredPublishers(consolidationRule.getPreferredPublihers());
	}

	/**
	 * Removes every existing ranking from a snapshot copy, then creates one ranking per code in
	 * list order, with ranks counting from 0: ["A", "B"] gives A rank 0 and B rank 1. An empty
	 * list leaves no rankings. Each publisher is looked up by code in the entity's model.
	 */
	public void setConsolidationPreferredPublishers(List<String> preferredPubliherCodes) {
		for (ConsoPublisherRanking consoPubRanking : ImmutableList.copyOf(getPublisherRankings())) {
			this.removeConsoPublisherRanking(consoPubRanking);
		}
		int rank = 0;
		for (String publisherCode : preferredPubliherCodes) {
			ConsoPublisherRanking rk = addConsoPublisherRanking();
			rk.setPublisher(getEntity().getModel().getPublisher(publisherCode));
			rk.setRank(rank++);
		}
	}

	/**
	 * Compares this rule with the entity's ID survivorship rule using equals.
	 */
	public boolean isIdSurvivorshipRule() {
		return this.getEntity().getIdSurvivorshipRule().equals(this);
	}

	/**
	 * The ID rule sorts under "0", which in string order comes before names that start with
	 * letters.
	 */
	public String getNameUsedInSort() {
		if(isIdSurvivorshipRule()) {
			return "0";
		}
		return this.getName();
	}

    /**
     * Fixed answers at this level; these methods are not final, so subclasses can replace them.
     */
    public boolean isConsolidateRuleSectionEnabled() {
        return true;
    }

    public boolean isConsolidationSkipNullsComponentEnabled() {
        return true;
    }

    public String getSerializedAttributes() {
        String attrNames = "";
        return attrNames;
    }

    public String getOverrideStrategyForTable() {
        return "";
    }

    public boolean getDefaultRuleForTable() {
        return false;
    }

	/**
	 * Returns a new list of every ConsolidationStrategy constant, in declaration order.
	 */
	public Collection<ConsolidationStrategy> getConsolidationStrategyCandidates() {
		return Arrays.stream(ConsolidationStrategy.values()).collect(Collectors.toList());
	}
}
