package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Map;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class FormChart implements FlexElement {

	/**
	 * The message key used to display label.
	 * 
	 * @return the label key or <code>null</code> when label is not shown.
	 */
	@Nullable
	public abstract MessageKey getLabelKey();

	/**
	 * The documentation field displayed in a Tooltip .
	 * 
	 * @return The documentation tooltip of the field. It may contains markdown formatting.
	 */
	@Nullable
	public abstract AtomicValueSource getDocumentation();

	/**
	 * The name of the dashboard application.
	 * 
	 * @return The name of the dashboard application.
	 */
	public abstract String getDashboardApplicationName();

	/**
	 * The name of the Drarara Chart to use in the dashboard application.
	 * 
	 * @return The name of the Drarara Chart.
	 */
	public abstract String getChartName();

	/**
	 * Parameters specified for the chart.
	 * 
	 * @return The parameters specified for the chart.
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
	 * Embed mode for Embedded Record View.
	 * 
	 * @return the embed mode (Card or Content).
	 */
	public abstract EmbeddedMode getEmbedMode();

	/**
	 * The position of the label in the UI.
	 * 
	 * @return the position of the label in the UI.
	 */
	public abstract LabelPlacement getLabelPlacement();

	/**
	 * Control the visibility of a line between {@code FormSection}.
	 * 
	 * @return {@code true} to show the line.
	 */
	public abstract boolean getShowLabelDivider();

	/**
	 * Only parameters has a default, the empty map. Name, dashboard application, chart name,
	 * visibility, embed mode, label placement and showLabelDivider must all be set before build(),
	 * including the primitive flag.
	 */
	public static Builder builder() {
		return new AutoValue_FormChart.Builder().parameters(ImmutableMap.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(String name);

		public abstract Builder flexValue(@Nullable String flexValue);

		public abstract Builder labelKey(@Nullable MessageKey labelKey);

		public abstract Builder documentation(@Nullable AtomicValueSource documentation);

		public abstract Builder dashboardApplicationName(String dashboardApplicationName);

		public abstract Builder chartName(String chartName);

		/**
		 * Accepts any Map. The property is stored as an ImmutableMap, so later changes to the
		 * caller's map are not seen.
		 */
		public abstract Builder parameters(Map<String, AtomicValueSource> parameters);

		public abstract Builder height(@Nullable String height);

		public abstract Builder visible(AtomicValueSource visible);

		public abstract Builder embedMode(EmbeddedMode embedMode);

		public abstract Builder labelPlacement(LabelPlacement labelPlacement);

		public abstract Builder showLabelDivider(boolean showLabelDivider);

		public abstract FormChart build();
	}
}
