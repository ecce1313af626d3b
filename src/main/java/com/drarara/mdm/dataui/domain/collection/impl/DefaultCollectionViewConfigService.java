/*
 * Builds the effective display settings for a collection by merging the user's stored preference,
 * looked up by context key, with the defaults declared on the CollectionView.
 * getCollectionViewConfig fetches the preference once and passes it, possibly null, to one private
 * resolver per setting. Each resolver falls back to the view's defaults when there is no
 * preference or when the preference names something the view cannot show. The display mode is
 * resolved first, because the FuzzyLookupScore column, its sort and its size are kept only when
 * the caller enables fuzzy lookup and the resolved mode is TABLE.
 */
package com.drarara.mdm.dataui.domain.collection.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView.DisplayMode;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewContext;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreferenceRepository;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort.SortDirection;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Default implementation of {@link CollectionViewConfigService}.
 */
public class DefaultCollectionViewConfigService implements CollectionViewConfigService {
	
	/**
	 * Source of stored preferences; it is only read here, once per getCollectionViewConfig call.
	 */
	private final CollectionViewPreferenceRepository preferencesRepository;
	
	public DefaultCollectionViewConfigService(@Nonnull CollectionViewPreferenceRepository preferencesRepository) {
		super();
		this.preferencesRepository = Preconditions.checkNotNull(preferencesRepository);
	}
	
	/**
	 * Get the configuration view from a {@link CollectionViewContext} key and a {@link CollectionView}.
	 */
	@Override
	@Nonnull
	public CollectionViewConfig getCollectionViewConfig(@Nonnull CollectionViewContext key, @Nonnull CollectionView collectionView, boolean fuzzyLookupEnabled) {
		Preconditions.checkNotNull(key);

		CollectionViewPreference preference = preferencesRepository.getCollectionViewPreference(key);
		DisplayMode configuredDisplayMode = getConfiguredDisplayMode(preference, collectionView);
		// For example, if the preference selects GRID, the config carries no FuzzyLookupScore
		// column, sort entry or size, even when the caller passes true.
		boolean fuzzyLookupEnabledForDisplayMode = fuzzyLookupEnabled && configuredDisplayMode == DisplayMode.TABLE; // Fuzzy can be only present in table mode.
		Map<String, Integer> configuredColumnSizes = new HashMap<>(getConfiguredColumnSizes(preference, collectionView, fuzzyLookupEnabledForDisplayMode));

		return CollectionViewConfig.builder()
				.displayMode(configuredDisplayMode)
				.sortDescriptor(getConfiguredSortDescriptor(preference, collectionView, fuzzyLookupEnabledForDisplayMode))
				.displayedColumns(getConfiguredDisplayedColumns(preference, collectionView, fuzzyLookupEnabledForDisplayMode))
				.columnSizes(configuredColumnSizes)
				.displayCardColumnSize(getConfiguredDisplayCardColumnSize(preference, collectionView))
				.gridListColumns(getConfiguredGridListColumns(preference, collectionView))
				.build();
	}
	
	/**
	 * A stored mode wins only if it appears in validDisplayModes; a null stored mode, or a stored
	 * GRID on a view that has only table info, falls back to the view's default mode.
	 */
	private DisplayMode getConfiguredDisplayMode(CollectionViewPreference pref, CollectionView collectionView) {
		List<DisplayMode> validCollectionTypes = validDisplayModes(collectionView);
		if(pref != null && validCollectionTypes.contains(pref.getSettings().getDisplayMode())) {
			return pref.getSettings().getDisplayMode();
		}
		else {
			return collectionView.getDefaultDisplayMode();
		}
	}

	/**
	 * With no preference, the only sort ever returned is descending FuzzyLookupScore, and only
	 * when fuzzy is enabled. With a preference, stored entries survive only if the view has table
	 * info that allows custom sort, and then each must pass filterColumnSort, keeping the stored
	 * order.
	 */
	private List<ColumnSort> getConfiguredSortDescriptor(CollectionViewPreference pref, CollectionView collectionView, boolean fuzzyLookupEnabled) {
		checkCollectionView(collectionView);
		if(pref == null) {
			return fuzzyLookupEnabled ? List.of(ColumnSort.create("FuzzyLookupScore", SortDirection.DESC)) : List.of(); // Fuzzy sorted first if enabled.
		}
		else {
			if(!collectionView.hasTableInfo()) return List.of();
			TableInfo tableInfo = collectionView.getTableInfo();
			if(tableInfo == null || !tableInfo.getAllowCustomSort()) {
				return List.of();
			}
			else {
				return FluentIterable
						.from(pref.getSettings().getSortDescriptor())
						.filter(sort -> filterColumnSort(collectionView, sort, tableInfo, fuzzyLookupEnabled))
						.toList();
			}
		}
	}

	/**
	 * Decides whether one stored sort entry is still usable. Null entries are dropped.
	 * "$$DisplayCard" is accepted whenever the table has a display card column. FuzzyLookupScore
	 * is rejected unless fuzzy is enabled. Any other name must be an existing column whose atomic
	 * value source is a SemQL expression, or whose reference value source has a primary or
	 * secondary display text that is one; unknown columns and other value source types are
	 * rejected.
	 */
	private static boolean filterColumnSort(CollectionView collectionView, ColumnSort columnSort, TableInfo tableInfo, boolean fuzzyLookupEnabled) {
		if (collectionView.getTableInfo() == null || columnSort == null) {
			return false;
		}

		if (tableInfo.hasDisplayCardColumn() && columnSort.getColumnName().equals("$$DisplayCard")) {
			return true;
		}

		if (Objects.equals(columnSort.getColumnName(), "FuzzyLookupScore") && !fuzzyLookupEnabled) {
			return false;
		}

		TableColumn tableColumn = tableInfo.getTableColumn(columnSort.getColumnName());

		if (tableColumn != null) {
			ValueSource vs = tableColumn.getValueValueSource();
			if (vs instanceof AtomicValueSource) {
				AtomicValueSource valueSource = (AtomicValueSource) vs;
				return valueSource.isSemQLExpression();
			} else if (vs instanceof ReferenceValueSource) {
				ReferenceValueSource valueSource = (ReferenceValueSource) vs;
				DisplayCardValueSource displayCardValueSource = valueSource.getDisplayCardValueSource();
				if ((displayCardValueSource.getPrimaryText() != null
						&& displayCardValueSource.getPrimaryText().isSemQLExpression())
						|| (displayCardValueSource.getSecondaryText() != null
						&& displayCardValueSource.getSecondaryText().isSemQLExpression())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * With no table info there are no columns. If there is no preference or its stored list is
	 * empty, the visible-by-default table columns are used in table order. Otherwise the stored
	 * names are kept in stored order: stored [A, FuzzyLookupScore, Gone] with fuzzy disabled and
	 * no column Gone yields [A].
	 */
	private List<String> getConfiguredDisplayedColumns(CollectionViewPreference pref, CollectionView collectionView, boolean fuzzyLookupEnabled) {
		checkCollectionView(collectionView);
		if(!collectionView.hasTableInfo()) return List.of();
		checkTableInfo(collectionView.getTableInfo());
		
		if(pref == null || pref.getSettings().getDisplayedColumns().isEmpty()) {
			return FluentIterable
					.from(collectionView.getTableInfo().getTableColumns())
					.filter(tc -> fuzzyLookupEnabled || !Objects.equals(tc.getName(), "FuzzyLookupScore")) // Fuzzy Only if enabled
					.filter(TableColumn::isVisibleByDefault)
					.transform(TableColumn::getName)
					.toList();
		}
		else {
			return FluentIterable
					.from(pref.getSettings().getDisplayedColumns())
					.filter(name -> fuzzyLookupEnabled || !Objects.equals(name, "FuzzyLookupScore")) // Fuzzy Only if enabled
					.filter(name -> collectionView.getTableInfo().getTableColumn(name) != null)
					.toList();
		}
	}
	
	/**
	 * Every table column gets an entry, except FuzzyLookupScore when fuzzy is off. A stored width
	 * for that column name overrides its default width, and stored widths for names that are not
	 * table columns are ignored.
	 */
	private ImmutableMap<String, Integer> getConfiguredColumnSizes(CollectionViewPreference pref, CollectionView collectionView, boolean fuzzyLookupEnabled) {
		checkCollectionView(collectionView);
		if(!collectionView.hasTableInfo()) return ImmutableMap.of();
		
		Preconditions.checkState(collectionView.getTableInfo() != null);
		return collectionView
				.getTableInfo()
				.getTableColumns()
				.stream()
				.filter(tc -> fuzzyLookupEnabled || !Objects.equals(tc.getName(), "FuzzyLookupScore"))
				.collect(GuavaCollectors.toImmutableMap(
						TableColumn::getName, 
						tc -> 
							pref != null && pref.getSettings().getColumnSizes().containsKey(tc.getName()) ? pref.getSettings().getColumnSizes().get(tc.getName()) : tc.getDefaultWidth()
						));
	}
	
	/**
	 * Returns null unless the view has a display card value source and table info, and the table
	 * has a display card column; then a stored size wins over the table's default width.
	 */
	private Integer getConfiguredDisplayCardColumnSize(CollectionViewPreference pref, CollectionView collectionView) {
		checkCollectionView(collectionView);
		if(!collectionView.hasDisplayCardValueSource()) return null;
		if(!collectionView.hasTableInfo()) return null;
		
		checkTableInfo(collectionView.getTableInfo());
		if(!collectionView.getTableInfo().hasDisplayCardColumn()) {
			return null;
		}
		
		if(pref != null && pref.getSettings().getDisplayCardColumnSize() != null) {
			return pref.getSettings().getDisplayCardColumnSize();
		}
		return collectionView.getTableInfo().getDisplayCardColumnDefaultWidth();
	}
	
	/**
	 * Returns null when the view has no grid list info; otherwise a stored column count wins over
	 * the count declared in the grid list info.
	 */
	private Integer getConfiguredGridListColumns(CollectionViewPreference pref, CollectionView collectionView) {
		checkCollectionView(collectionView);
		if(!collectionView.hasGridListInfo()) return null;

		if(pref != null && pref.getSettings().getGridListColumns() != null) {
			return pref.getSettings().getGridListColumns();
		}
		return Objects.requireNonNull(collectionView.getGridListInfo()).getColumns();
	}
	
	/**
	 * Modes are collected in the order TABLE, GRID, LIST. An empty result means any stored mode is
	 * ignored and the default mode is used.
	 */
	private List<DisplayMode> validDisplayModes(CollectionView collectionView) {
		List<DisplayMode> validCollectionTypes = new ArrayList<>();
		
		if(collectionView.hasTableInfo()) {
			validCollectionTypes.add(DisplayMode.TABLE);
		}
		if(collectionView.hasGridListInfo()) {
			validCollectionTypes.add(DisplayMode.GRID);
		}
		if(collectionView.hasListInfo()) {
			validCollectionTypes.add(DisplayMode.LIST);
		}
		
		return validCollectionTypes;
	}

	private static void checkCollectionView(CollectionView collectionView) {
		Preconditions.checkNotNull(collectionView, "collectionView must not be null");
	}
	
	private static void checkTableInfo(TableInfo tableInfo) {
		Preconditions.checkNotNull(tableInfo, "collectionView tableInfo must not be null");
	} 
}
