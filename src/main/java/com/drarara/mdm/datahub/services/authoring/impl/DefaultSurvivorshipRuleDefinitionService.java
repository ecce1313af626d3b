/*
 * Answers read-only questions about an entity's survivorship rules for a data location: which rule
 * names exist, which attribute names fall within a rule's scope, and which public override
 * strategy a rule has. Every call resolves the models again through the injected providers, and
 * the class keeps no state of its own. Rule names and strategies come from the logical model,
 * while attribute names come from the data access model's SA4L view. getAttributeNames and
 * getOverrideStrategy find their rule through the private getSurvivorshipRule, so the lookup works
 * the same way in both.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;

import java.util.Set;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultSurvivorshipRuleDefinitionService implements SurvivorshipRuleDefinitionService {
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

	public DefaultSurvivorshipRuleDefinitionService(
			DataAccessModelProvider dataAccessModelProvider,
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(dataLocationLogicalModelProvider);
	}

	@Override
	public ImmutableSet<SurvivorshipRuleName> getSurvivorshipRuleNames(DataLocationName dataLocationName,
																																		 EntityName entityName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IEntity entity = model.getEntity(entityName);
		// Rule names are collected into an immutable set, so a name that appears twice is returned
		// once.
		return entity.getSurvivorshipRuleSet().getSurvivorshipRules().stream()
				.map(SurvivorshipRule::getName)
				.collect(GuavaCollectors.toImmutableSet());

	}



	@Override
	public Set<String> getAttributeNames(DataLocationName dataLocationName,
	                                     EntityName entityName,
	                                     SurvivorshipRuleName survivorshipRuleName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		Preconditions.checkNotNull(survivorshipRuleName);

		final SurvivorshipRule survivorshipRule = getSurvivorshipRule(
			dataLocationName,
			entityName,
			survivorshipRuleName);

		// Attribute names come from the entity's SA4L view in the data access model rather than
		// from the logical entity, so the names returned are view attribute names.
		IView view = dataAccessModelProvider.getDataModel(dataLocationName).getView(entityName,
		                                                                            DataAccessViewType.SA4L);

		// The view decides which of its attributes match the rule's scope; only their names are
		// kept, in an immutable set.
		return view.findAttributesMatchingRuleScope(survivorshipRule.getRuleScope())
				.stream()
				.map(IViewAttribute::getName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	@Override
	public OverrideStrategy getOverrideStrategy(DataLocationName dataLocationName,
																							EntityName entityName, SurvivorshipRuleName survivorshipRuleName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		Preconditions.checkNotNull(survivorshipRuleName);


		final SurvivorshipRule survivorshipRule = getSurvivorshipRule(
				dataLocationName,
				entityName,
				survivorshipRuleName);

		// The model strategy is narrowed to three public values: NO_OVERRIDE and
		// ALWAYS_AUTHORED_FROM_MDM keep their meaning, and every other strategy becomes OVERRIDE.
		// This is the same split permitsActualValueOverride uses in the status query service.
		switch (survivorshipRule.getOverrideRule().getStrategy()) {
			case NO_OVERRIDE:
				return OverrideStrategy.NO_OVERRIDE;
			case ALWAYS_AUTHORED_FROM_MDM:
				return OverrideStrategy.AUTHORED_FROM_MDM;
			default:
				return OverrideStrategy.OVERRIDE;
		}
	}


	/**
	 * Resolves the entity from the logical model and asks its rule set for the named rule; what
	 * happens for an unknown name is left to the rule set.
	 */
	private SurvivorshipRule getSurvivorshipRule(DataLocationName dataLocationName,
	                                             EntityName entityName,
	                                             SurvivorshipRuleName survivorshipRuleName) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IEntity entity = model.getEntity(entityName);
		return entity.getSurvivorshipRuleSet()
				.getSurvivorshipRule(survivorshipRuleName);
	}

}
