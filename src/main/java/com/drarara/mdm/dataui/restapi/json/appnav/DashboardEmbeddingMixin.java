/*
 * Serializes a DashboardEmbedding with its resolved parameter values under "parameters" and omits
 * the map of unresolved SemQL expressions.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpression;

abstract class DashboardEmbeddingMixin extends DashboardEmbedding {

	@Override
	@JsonIgnore
	public abstract ImmutableMap<String, RecordlessSemQLExpression> getUnresolvedParameters();

	/**
	 * The JSON carries values after resolution, as a map of parameter names to plain objects.
	 */
	@Override
	@JsonProperty("parameters")
	public abstract ImmutableMap<String, Object> getResolvedParameters();


}
