/*
 * Omits "transitionNodes" from a hierarchy view's JSON when the list is null or empty.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionNode;

public abstract class HierarchyViewMixin extends HierarchyView {

	/**
	 * An empty list is treated the same as a null one here.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Override
	public abstract ImmutableList<TransitionNode> getTransitionNodes();
}
