/*
 * Omits the descriptor's name from its JSON and renames the transitive match score flag.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordName;

abstract class ExplainRecordDescriptorMixin extends ExplainRecordDescriptor {

	@Override
	@JsonIgnore
	public abstract ExplainRecordName getName();

	/**
	 * Published as isTransitiveMatchScoreUsed instead of the name Jackson derives from this
	 * getter.
	 */
	@Override
	@JsonProperty("isTransitiveMatchScoreUsed")
	public abstract boolean isEntityMatcherUsesTransitiveMatchScore();


}
