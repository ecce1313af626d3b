/*
 * Immutable request to create a dashboard app: its name, its app-info YAML and four collections of
 * named YAML items (queries, charts, dashboards and data sources), each item a NewFCOCommand.
 * Unlike the modify request, this builder seeds no defaults. All six properties must therefore be
 * set before build(), which otherwise throws IllegalStateException, and that includes collections
 * meant to be empty.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dashboard.core.YamlContent;

@AutoValue
public abstract class NewDashboardAppCommand {
	
	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder appName(String appName);
		
		public abstract Builder appInfo(YamlContent appInfo);
		public abstract Builder queries(ImmutableCollection<NewFCOCommand> queries);
		public abstract Builder charts(ImmutableCollection<NewFCOCommand> charts);
		public abstract Builder dashboards(ImmutableCollection<NewFCOCommand> dashboards);
		public abstract Builder dataSources(ImmutableCollection<NewFCOCommand> dataSources);

		public abstract NewDashboardAppCommand build();
		
	}
	
	public abstract String getAppName();
	
	public abstract YamlContent getAppInfo();
	public abstract ImmutableCollection<NewFCOCommand> getQueries();
	public abstract ImmutableCollection<NewFCOCommand> getCharts();
	public abstract ImmutableCollection<NewFCOCommand> getDashboards();
	public abstract ImmutableCollection<NewFCOCommand> getDataSources();
	
	public static Builder builder() {
		return new AutoValue_NewDashboardAppCommand.Builder();
	}
	

	/**
	 * One new item: a name and its YAML content, both required by build().
	 */
	@AutoValue
	public static abstract class NewFCOCommand {
		
		@AutoValue.Builder
		public static abstract class Builder {
			
			public abstract Builder name(String name);
			public abstract Builder content(YamlContent content);
			
			public abstract NewFCOCommand build();
		}
		
		public abstract String getName();
		public abstract YamlContent getContent();
		
		public static Builder builder() {
			return new AutoValue_NewDashboardAppCommand_NewFCOCommand.Builder();
		}
		
	}

	
}
