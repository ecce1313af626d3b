/*
 * Filters a hierarchy view for a data access context: the view is removed when its record nodes
 * display card has no authorized primary text, and otherwise unreadable transition node
 * expressions are replaced with boolean literals rather than removing nodes.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionNode;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BrowsingHierarchyViewSecurityProcessor {

	private final DisplayCardSecurityProcessor displayCardProcessor;
	private final ApplicationModelSecuritySupport applicationModelSecuritySupport;

	public BrowsingHierarchyViewSecurityProcessor(
			DisplayCardSecurityProcessor displayCardProcessor
			, ApplicationModelSecuritySupport applicationModelSecuritySupport
			) {
		// Null collaborators are rejected at construction rather than at first use.
		this.displayCardProcessor = Preconditions.checkNotNull(displayCardProcessor);
		this.applicationModelSecuritySupport = Preconditions.checkNotNull(applicationModelSecuritySupport);
	}

	/**
	 * Returns null only when the display card fails. Each transition node is rebuilt from a copy,
	 * so the output holds exactly as many nodes as the input, in the same order.
	 */
	@Nullable
	public HierarchyView processHierarchyView(final HierarchyView hierarchyView,  final DataAccessContext dac) {
		Preconditions.checkNotNull(hierarchyView);
		Preconditions.checkNotNull(dac);

		HierarchyView.Builder hierarchyViewBuilder = hierarchyView.toBuilder();
		DisplayCardValueSource processedDisplayCard = displayCardProcessor.processDisplayCardValueSource(hierarchyView.getRecordNodesValueSource(), dac);
		if(processedDisplayCard == null || processedDisplayCard.getPrimaryText() == null) {
			DebugIndentSupport.log("Removing hierarchy view (minimal display card not authorized)");
			return null;
		}
		hierarchyViewBuilder.recordNodesValueSource(processedDisplayCard);

		List<TransitionNode> transitionNodes = new ArrayList<TransitionNode>();
		for(TransitionNode tn : hierarchyView.getTransitionNodes()) {
			TransitionNode.Builder tnBuilder = tn.toBuilder();

			// Process boolean-like expressions, when not authorized, consider them as if the condition result was false
			if(!applicationModelSecuritySupport.isReadAuthorizedValueSource(tn.getEnabledInHierarchyValueSource(), dac)) {
				// Replacing with a false literal hides the unreadable condition while keeping the
				// node in the hierarchy.
				tnBuilder.enabledInHierarchyValueSource(AtomicValueSource.fromBooleanLiteral(false));
			}
			if(!applicationModelSecuritySupport.isReadAuthorizedValueSource(tn.getExpandedByDefaultValueSource(), dac)) {
				tnBuilder.expandedByDefaultValueSource(AtomicValueSource.fromBooleanLiteral(false));
			}
			
			// When the visibility expression is not authorized, keep the transition node visible
			if(!applicationModelSecuritySupport.isReadAuthorizedValueSource(tn.getVisibleInHierarchyValueSource(), dac)) {
				tnBuilder.visibleInHierarchyValueSource(AtomicValueSource.fromBooleanLiteral(true));
			}
			
			// Authorized expressions are left untouched by the builder copy; only the failed ones
			// were overwritten above.
			transitionNodes.add(tnBuilder.build());
		}
		hierarchyViewBuilder.transitionNodes(transitionNodes);

		return hierarchyViewBuilder.build();
	}

}
