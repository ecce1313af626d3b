/*
 * Builds the hierarchy view of one entity object of a business object view under a given view
 * type: a value source for its record nodes and a list of transition nodes. The record node
 * display card is taken in order from the record display card, then the display card, then the
 * entity's default display card. Each kept transition becomes a node whose enabled, visible and
 * expanded-by-default flags are boolean value sources made from conditions built by the condition
 * factories, all in the same data access context.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionNode;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HierarchyViewFactory {

	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
	private final DataLocationName dataLocationName;
	private final BooleanPropertyConditionFactory booleanPropertyConditionFactory;
	private final DataModelService dataModelService;
	private final MessageKeyFactory messageKeyFactory;
	private final SemqlAvailabilitySupport semqlAvailabilitySupport;

	/**
	 * Each dependency except semqlAvailabilitySupport is checked with Preconditions.checkNotNull,
	 * which throws NullPointerException on null; semqlAvailabilitySupport is stored as given.
	 */
	public HierarchyViewFactory(
			DataLocationName dataLocationName,
			DataModelService dataModelService,
			BooleanPropertyConditionFactory booleanPropertyConditionFactory,
			MessageKeyFactory messageKeyFactory,
			DisplayCardValueSourceFactory displayCardValueSourceFactory,
			SemqlAvailabilitySupport semqlAvailabilitySupport) {
		this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.displayCardValueSourceFactory = Preconditions.checkNotNull(displayCardValueSourceFactory);
		this.messageKeyFactory = Preconditions.checkNotNull(messageKeyFactory);
		this.booleanPropertyConditionFactory = Preconditions.checkNotNull(booleanPropertyConditionFactory);
		this.semqlAvailabilitySupport = semqlAvailabilitySupport;
	}

	/**
	 * eo must not be null. viewType sets the data access context used by every value source and
	 * condition below. includedEntityObjects are the entity objects of the variant: as its entity
	 * objects' transitions, a transition node leads to one of them.
	 */
	public HierarchyView createHierachyView(final IBOViewEntity eo, final DataAccessViewType viewType,
			final Set<String> includedEntityObjects) {
		Preconditions.checkNotNull(eo);
		// The context is keyed by this factory's data location, the entity object's entity name
		// and the requested view type.
		final DataAccessContext dataAccessContext = DataAccessContext.getContext(dataLocationName,
				eo.getEntity().getEntityName(), viewType);
		final HierarchyView.Builder builder = HierarchyView.builder();

		// For example, an entity object with no record display card but with a display card uses
		// the display card; with neither, the entity's default display card is used.
		if (eo.getRecordDisplayCard() != null) {
			builder.recordNodesValueSource(
					displayCardValueSourceFactory.createDisplayCardValueSource(eo.getRecordDisplayCard(), dataAccessContext));
		} else if (eo.getDisplayCard() != null) {
			builder.recordNodesValueSource(
					displayCardValueSourceFactory.createDisplayCardValueSource(eo.getDisplayCard(), dataAccessContext));
		} else {
			builder.recordNodesValueSource(
					displayCardValueSourceFactory.createDisplayCardValueSource(eo.getEntity().getDefaultDisplayCard(), dataAccessContext));
		}

		// With no transitions, transitionNodes is never set on the builder; if transitions exist
		// but all are dropped, an empty list is set.
		if (!eo.getTransitions().isEmpty()) {
			List<TransitionNode> transitionNodes = new LinkedList<>();
			for (IBOViewTransition t : eo.getTransitions()) {
				// Transitions not available for this view type, or leading to an entity object not
				// in the variant, are dropped. The list keeps the order of the remaining transitions.
				if (includedEntityObjects.contains(t.getTargetBOViewEntity().getName())
						&& semqlAvailabilitySupport.isAvailableTransition(eo, t, viewType)) {
					// A new condition factory is made for each transition, each wrapping the
					// shared booleanPropertyConditionFactory.
					String isTransitionNodeEnabledCondition = 
							new TransitionNodeEnabledConditionFactory(booleanPropertyConditionFactory).getCondition(t, dataAccessContext);
					String isTransitionNodeVisibleCondition = 
							new ShowTransitionInHierarchyConditionFactory(booleanPropertyConditionFactory).getCondition(t, eo, dataAccessContext);
					// The expanded condition is derived from the visible condition, so the visible
					// one must be built first.
					String isTransitionNodeExpandedCondition = 
							new ExpandNodeByDefaultConditionFactory().getCondition(t, isTransitionNodeVisibleCondition);

					transitionNodes.add(
							TransitionNode
							.builder()
							.transitionName(t.getName())
							.displayMode(LogicalModelUtils.toDisplayMode(t.getDisplayTransitionNodeAs()))
							.iconUrl(t.getIconUrl())
							.labelKey(messageKeyFactory.createPluralLabelMessageKey(t))
							.enabledInHierarchyValueSource(
								dataModelService
								.forValueSource()
								.createBooleanValueSourceFromCondition(isTransitionNodeEnabledCondition))
							.visibleInHierarchyValueSource(
								dataModelService
								.forValueSource()
								.createBooleanValueSourceFromCondition(isTransitionNodeVisibleCondition))
							.expandedByDefaultValueSource(
								dataModelService
								.forValueSource()
								.createBooleanValueSourceFromCondition(isTransitionNodeExpandedCondition))
							.build());
				}
			}
			builder.transitionNodes(transitionNodes);
		}

		return builder.build();
	}

}
