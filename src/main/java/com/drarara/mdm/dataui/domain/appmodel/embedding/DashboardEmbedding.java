package com.drarara.mdm.dataui.domain.appmodel.embedding;

import java.util.Map;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpression;

/**
 * A dashboard of another (dashboard) application embedded in this application. Parameters are either
 * fixed values (resolved) or SemQL expressions evaluated against the data location when the embedding
 * is requested (unresolved).
 */
@AutoValue
public abstract class DashboardEmbedding {

	public abstract String getName();

	public abstract String getDashboardApplicationName();

	public abstract String getDashboardName();

	public abstract ImmutableMap<String, RecordlessSemQLExpression> getUnresolvedParameters();

	public abstract ImmutableMap<String, Object> getResolvedParameters();

	public abstract Builder toBuilder();

	public static Builder builder() {
		return new AutoValue_DashboardEmbedding.Builder()
				.unresolvedParameters(ImmutableMap.of())
				.resolvedParameters(ImmutableMap.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder name(String name);

		public abstract Builder dashboardApplicationName(String dashboardApplicationName);

		public abstract Builder dashboardName(String dashboardName);

		public abstract Builder unresolvedParameters(Map<String, RecordlessSemQLExpression> unresolvedParameters);

		public abstract Builder resolvedParameters(Map<String, Object> resolvedParameters);

		public abstract DashboardEmbedding build();
	}
}
