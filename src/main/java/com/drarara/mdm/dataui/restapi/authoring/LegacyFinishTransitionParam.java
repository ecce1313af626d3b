/*
 * Reads and writes the optional finishTransition query parameter of a legacy workflow task
 * stepper.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;

import jakarta.ws.rs.QueryParam;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The workflow transition of a legacy workflow task's finish, as a query parameter (absent on the
 * step exit links).
 */
public class LegacyFinishTransitionParam {

	public static final String FINISH_TRANSITION_PARAM = "finishTransition";

	/**
	 * Null when the request has no finishTransition parameter.
	 */
	@QueryParam(FINISH_TRANSITION_PARAM)
	private LegacyWorkflowTransitionName finishTransition;

	public LegacyFinishTransitionParam() {
	}

	public LegacyFinishTransitionParam(LegacyWorkflowTransitionName finishTransition) {
		this.finishTransition = Preconditions.checkNotNull(finishTransition);
	}

	@Nullable
	public LegacyWorkflowTransitionName getFinishTransition() {
		return finishTransition;
	}

	/**
	 * ImmutableMap.of rejects a null value, so only an object holding a transition can be turned
	 * into link parameters, such as one made by the one-argument constructor.
	 */
	public Map<String, Object> toUriParams() {
		return ImmutableMap.of(FINISH_TRANSITION_PARAM, finishTransition);
	}
}
