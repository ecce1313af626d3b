/*
 * Immutable description of a record collection embedded in a form. It holds a label, a collection
 * view, a query config, an optional browsing config, a historization tag, a height, visibility,
 * actions and search filters. build wraps AutoValue's generated build with a consistency check
 * between the query config and the browsing config. Every with-method goes through toBuilder and
 * build, so modified copies are checked too.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import javax.annotation.Nullable;

@AutoValue
public abstract class FormCollection implements FlexElement {

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder name(String name);

		public abstract Builder labelKey(MessageKey labelKey);

		public abstract Builder flexValue(String flexValue);

		public abstract Builder collectionView(CollectionView collectionView);

		public abstract Builder browsingConfig(@Nullable BrowsingConfig browsingConfig);

		public abstract Builder queryConfig(QueryConfig queryConfig);

		public abstract Builder historizationTag(HistorizationTag historizationTag);

		public abstract Builder height(@Nullable String height);

		public abstract Builder visibleValueSource(AtomicValueSource visibleValueSource);

		public abstract Builder actionSet(BrowsingActionSet actionSet);

		public abstract Builder searchFilterTypes(SearchFilterTypes searchFilterTypes);

		public abstract Builder builtInSearchFilters(BuiltInSearchFilters builtInSearchFilters);

		abstract FormCollection autoBuild();

		/**
		 * The rules are as follows. If both configs are transition-based, they must name the same
		 * transition. A transition query config paired with any other browsing config, or with
		 * none, fails. Any other query config accepts any browsing config, including null.
		 */
		public FormCollection build() {
			FormCollection fc = autoBuild();

			BrowsingConfig browsingConfig = fc.getBrowsingConfig();
			QueryConfig queryConfig = fc.getQueryConfig();

			if (browsingConfig instanceof TransitionBrowsingConfig && queryConfig instanceof TransitionQueryConfig) {
				String browsingTransition = ((TransitionBrowsingConfig) browsingConfig).getTransitionName();
				String queryTransition = ((TransitionQueryConfig) queryConfig).getTransitionName();

				if (!browsingTransition.equals(queryTransition)) {
					throw new IllegalStateException("queryConfig and browsingConfig should use the same transition");
				}
			} else if (queryConfig instanceof TransitionQueryConfig) {
				throw new IllegalStateException("browsingConfig should be instanceof TransitionBrowsingConfig");
			}

			return fc;
		}
	}

	public static Builder builder() {
		// Fills visibility with a literal true and sets the filter types, built-in filters and
		// action set from their no-argument factories. The name, label, collection view, query
		// config and historization tag must still be set before build.
		return new AutoValue_FormCollection.Builder()
				.visibleValueSource(AtomicValueSource.fromBooleanLiteral(true))
				.searchFilterTypes(SearchFilterTypes.from())
				.builtInSearchFilters(BuiltInSearchFilters.from())
				.actionSet(BrowsingActionSet.from());
	}

	protected FormCollection() {
		/* for extension */
	}

	public abstract MessageKey getLabelKey();

	public abstract CollectionView getCollectionView();

	public abstract QueryConfig getQueryConfig();

	@Nullable
	public abstract BrowsingConfig getBrowsingConfig();

	/**
	 * Provides the exact height defined for the UI.
	 */
	@Nullable
	public abstract String getHeight();

	public abstract AtomicValueSource getVisibleValueSource();

	public abstract BrowsingActionSet getActionSet();

	public abstract HistorizationTag getHistorizationTag();

	public abstract SearchFilterTypes getSearchFilterTypes();

	public abstract BuiltInSearchFilters getBuiltInSearchFilters();

	public FormCollection withCollectionView(CollectionView collectionView) {
		return toBuilder().collectionView(collectionView).build();
	}

	public FormCollection withBrowsingConfig(@Nullable BrowsingConfig browsingConfig) {
		// A null browsing config builds only when the query config is not transition-based.
		return toBuilder().browsingConfig(browsingConfig).build();
	}

	public FormCollection withActionSet(BrowsingActionSet actionSet) {
		return toBuilder().actionSet(actionSet).build();
	}

	public FormCollection withSearchFilterTypes(SearchFilterTypes types) {
		return toBuilder().searchFilterTypes(types).build();
	}

	public abstract Builder toBuilder();

}
