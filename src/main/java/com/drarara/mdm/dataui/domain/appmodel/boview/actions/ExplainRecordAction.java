/*
 * Immutable configuration of an explain action for a record of a given entity, with its explain
 * configuration string; as a plain browsing action it has no items limit.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

@AutoValue
public abstract class ExplainRecordAction implements BrowsingAction {

	public abstract EntityName getEntityName();

	public abstract String getExplainRecordConfig();

	/**
	 * Defaults enable the action only when exactly one record is selected, since both
	 * multi-selection and no selection are switched off.
	 */
	public static Builder builder() {
		return new AutoValue_ExplainRecordAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(false)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false);
		}

	@AutoValue.Builder
	public static abstract class Builder
		extends BrowsingActionBuilder<Builder, ExplainRecordAction> {
		public abstract Builder explainRecordConfig (String explainRecordConfig);
		public abstract Builder entityName (EntityName entityName);
	}

	public static String defaultIconUrl(){
		return "images://mdi/magnify.svg";
	}

	@Override
	public ExplainRecordAction withRecordCondition (FilterCondition condition) {
		return this.toBuilder().recordCondition(condition).build();
	}

	abstract Builder toBuilder();
}
