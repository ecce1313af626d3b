package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Maps;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Transition;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.services.browsing.BoViewVariant;

import java.util.Map;

/**
 * Utility methods on {@link TransitionQueryConfig}s.
 * 
 */
public abstract class TransitionQueryConfigUtils {
	
	/**
	 * Converts a transition query config to a simple query config
	 * 
	 * @param queryConfig the transition query config to be used by the returned simple query config
	 * @param eo the entity object for which the return simple query config is destined to
	 * @param variant the variant that contains the entity objects that may be targets of transitions of the entity object
	 * @return a simple query config that targets the target entity object of the transition, filters it accordingly
	 */
	public static SimpleQueryConfig toSimpleQueryConfig(final TransitionQueryConfig queryConfig, final EntityObject eo, final Variant variant) {
		Preconditions.checkNotNull(queryConfig);
		Preconditions.checkNotNull(eo);
		Preconditions.checkNotNull(variant);
		
		// Both variant overloads only supply the variant's entity objects as the possible targets.
		return toSimpleQueryConfig(queryConfig, eo, variant.getEntityObjects());
	}	

	/**
	 * Converts a transition query config to a simple query config
	 * 
	 * @param queryConfig the transition query config to be used by the returned simple query config
	 * @param eo the entity object for which the return simple query config is destined to
	 * @param variant the bo view variant that contains the entity objects that may be targets of transitions of the entity object
	 * @return a simple query config that targets the target entity object of the transition, filters it accordingly
	 */
	public static SimpleQueryConfig toSimpleQueryConfig(final TransitionQueryConfig queryConfig, final EntityObject eo, final BoViewVariant variant) {
		Preconditions.checkNotNull(queryConfig);
		Preconditions.checkNotNull(eo);
		Preconditions.checkNotNull(variant);
		
		return toSimpleQueryConfig(queryConfig, eo, variant.getEntityObjects());
	}
	
	/**
	 * Converts a transition query config to a simple query config
	 * 
	 * @param queryConfig the transition query config to be used by the returned simple query config
	 * @param eo the entity object for which the return simple query config is destined to
	 * @param targetableEOs the entity objects that may be targets of transitions of the entity object
	 * @return a simple query config that targets the target entity object of the transition, filters it accordingly
	 */
	public static SimpleQueryConfig toSimpleQueryConfig(final TransitionQueryConfig queryConfig, final EntityObject eo, final ImmutableCollection<EntityObject> targetableEOs) {
		Preconditions.checkNotNull(queryConfig);
		Preconditions.checkNotNull(eo);
		Preconditions.checkNotNull(targetableEOs);
		
		// Maps.uniqueIndex throws IllegalArgumentException when two entity objects share a name.
		// Target names must therefore be unique.
		return toSimpleQueryConfig(queryConfig, eo, Maps.uniqueIndex(targetableEOs, EntityObject::getName));
	}
	
	private static SimpleQueryConfig toSimpleQueryConfig(final TransitionQueryConfig queryConfig, final EntityObject eo, final Map<String, EntityObject> eos) {
		Preconditions.checkNotNull(queryConfig);
		Preconditions.checkNotNull(eo);
		Preconditions.checkNotNull(eos);
		
		// The transition's target name must match an entity object in eos. Otherwise targetEo is
		// null and reading its data access context fails.
		final Transition transition = eo.getTransitionByName(queryConfig.getTransitionName());
		final EntityObject targetEo = eos.get(transition.getTargetEntityObject());
		
		// Overrides in the query config take precedence. The filter override replaces the
		// transition's filter, and the sort override replaces the target's default sort. The
		// multi-records expression and the data access context always come from the transition and
		// the target.
		return SimpleQueryConfig.builder()
			.multiRecordsExpression(transition.getMultiRecordsExpression())
			.dataAccessContext(targetEo.getDataAccessContext())
			.filterExpression(queryConfig.hasFilterExpressionOverride() ? queryConfig.getFilterExpressionOverride() : transition.getFilterExpression())
			.defaultSort(queryConfig.hasSortCriteriaOverride() ? queryConfig.getSortCriteriaOverride() : targetEo.getDefaultSort())
			.build();
	}

}
