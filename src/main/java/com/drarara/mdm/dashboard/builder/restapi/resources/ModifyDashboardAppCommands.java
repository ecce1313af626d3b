/*
 * Describes a change request against an existing dashboard app: an optional update of the app's
 * own info, plus four collections of per-item commands for queries, charts, dashboards and data
 * sources. Each item command is one of three immutable value types that share the ModifyCmd
 * marker, and each is built through its own builder. The outer builder starts the four collections
 * empty, and its build() refuses a request that would change nothing.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;

import javax.annotation.Nullable;

@AutoValue
public abstract class ModifyDashboardAppCommands {
	
	/**
	 * Marker type with no methods; it lets one collection mix add, remove and update commands, so
	 * code reading the collections must tell them apart by their concrete type.
	 */
	public interface ModifyCmd {		
	}
	
	/**
	 * Names an existing item and the revision it is removed from; it carries no content.
	 */
	@AutoValue
	public static abstract class RemoveCmd implements ModifyCmd {
		
		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder revisionId(RevisionId revisionId);
			public abstract Builder name(String name);
			public abstract RemoveCmd build();
		}
		
		public abstract RevisionId revisionId();
		public abstract String name();
		
		public static Builder builder() {
			return new AutoValue_ModifyDashboardAppCommands_RemoveCmd.Builder();
		}
		
	}
	
	/**
	 * Unlike the other two commands, it carries no revision id, only a name and content.
	 */
	@AutoValue
	public static abstract class AddCmd implements ModifyCmd {
		
		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder name(String name);
			public abstract Builder content(YamlContent content);
			public abstract AddCmd build();
		}
		
		public abstract String name();
		public abstract YamlContent content();
		
		public static Builder builder() {
			return new AutoValue_ModifyDashboardAppCommands_AddCmd.Builder();
		}
	}
	
	@AutoValue
	public static abstract class UpdateCmd implements ModifyCmd {
		
		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder revisionId(RevisionId revisionId);
			/**
			 * Only name may be left unset or null here; build() throws IllegalStateException if
			 * revisionId or content was never set.
			 */
			public abstract Builder name(@Nullable String name);
			public abstract Builder content(YamlContent content);
			public abstract UpdateCmd build();
		}
		
		public abstract RevisionId revisionId();
		@Nullable
		public abstract String name();
		public abstract YamlContent content();
		
		public static Builder builder() {
			return new AutoValue_ModifyDashboardAppCommands_UpdateCmd.Builder();
		}
	}
	
	@AutoValue.Builder
	public static abstract class Builder {
		
		public abstract Builder appInfoCmd(@Nullable UpdateCmd appInfoCmd);
		
		public abstract Builder queryCmds(ImmutableCollection<ModifyCmd> queryCmds);
		public abstract Builder chartCmds(ImmutableCollection<ModifyCmd> chartCmds);
		public abstract Builder dashboardCmds(ImmutableCollection<ModifyCmd> dashboardCmds);
		public abstract Builder dataSourceCmds(ImmutableCollection<ModifyCmd> dataSourceCmds);

		abstract ModifyDashboardAppCommands _build();
		
		/**
		 * Unlike the nested builders, this checks the assembled value. When appInfoCmd is null, at
		 * least one of the four collections must be non-empty, or checkState throws
		 * IllegalStateException. For example, no appInfoCmd and one RemoveCmd in chartCmds passes,
		 * no appInfoCmd with four empty collections throws, and an appInfoCmd alone with all
		 * collections empty passes.
		 */
		public ModifyDashboardAppCommands build() {
			final ModifyDashboardAppCommands cmds = _build();
			if(cmds.appInfoCmd() == null) {
				Preconditions.checkState(!cmds.chartCmds().isEmpty() || 
						!cmds.dashboardCmds().isEmpty() || 
						!cmds.dataSourceCmds().isEmpty() || 
						!cmds.queryCmds().isEmpty(),
						"Cannot define an empty DashboardAppPatchCommands");
			}
			
			return cmds;
		}
	}
	

	@Nullable
	public abstract UpdateCmd appInfoCmd();

	public abstract ImmutableCollection<ModifyCmd> queryCmds();
	public abstract ImmutableCollection<ModifyCmd> chartCmds();
	public abstract ImmutableCollection<ModifyCmd> dashboardCmds();
	public abstract ImmutableCollection<ModifyCmd> dataSourceCmds();

	/**
	 * Seeds all four collections with empty lists, so a caller need set only the ones it uses;
	 * without this, build() would fail on any collection left unset.
	 */
	public static Builder builder() {
		return new AutoValue_ModifyDashboardAppCommands.Builder()
				.queryCmds(ImmutableList.of())
				.chartCmds(ImmutableList.of())
				.dashboardCmds(ImmutableList.of())
				.dataSourceCmds(ImmutableList.of())
				;
	}
}
