package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Map;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class FormDashboard implements FlexElement {

	/**
	 * The name of the dashboard application.
	 * 
	 * @return The name of the dashboard application.
	 */
	public abstract String getDashboardApplicationName();

	/**
	 * The name of the Drarara Dashboard to use in the dashboard application.
	 * 
	 * @return The name of the Drarara Dashboard.
	 */
	public abstract String getDashboardName();

	/**
	 * The name of the tab to use inside the Drarara Dashboard.
	 * 
	 * @return The name of the tab.
	 */
	public abstract String getTabName();

	/**
	 * Parameters specified for the dashboard.
	 * 
	 * @return The parameters specified for the dashboard.
	 */
	public abstract ImmutableMap<String, AtomicValueSource> getParameters();

	/**
	 * The height displayed in the UI.
	 * 
	 * @return the height displayed in the UI.
	 */
	@Nullable
	public abstract String getHeight();

	/**
	 * The value sources used to evaluate whether the field should be visible.
	 * 
	 * @return the visible value source.
	 */
	public abstract AtomicValueSource getVisible();

	/**
	 * Only parameters has a default, the empty map. Name, dashboard application, dashboard name,
	 * tab name and visibility have no default and must be set before build().
	 */
	public static Builder builder() {
		return new AutoValue_FormDashboard.Builder().parameters(ImmutableMap.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(String name);

		public abstract Builder flexValue(@Nullable String flexValue);

		public abstract Builder dashboardApplicationName(String dashboardApplicationName);

		public abstract Builder dashboardName(String dashboardName);

		public abstract Builder tabName(String tabName);

		/**
		 * Accepts any Map. The property is stored as an ImmutableMap, so later changes to the
		 * caller's map are not seen.
		 */
		public abstract Builder parameters(Map<String, AtomicValueSource> parameters);

		public abstract Builder height(@Nullable String height);

		public abstract Builder visible(AtomicValueSource visible);

		public abstract FormDashboard build();
	}
}
