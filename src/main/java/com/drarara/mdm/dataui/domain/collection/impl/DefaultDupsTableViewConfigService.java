/*
 * Builds the display settings for a duplicates-manager table by merging the stored preference for
 * the context with the defaults of the definition's table view. The mode is always TABLE. Each
 * resolver receives the preference, which may be null, and falls back to the table view's
 * defaults. Unlike the collection-view service, there is no fuzzy-column handling, no custom-sort
 * switch, no grid settings, and a sort entry needs only to name an existing column.
 */
package com.drarara.mdm.dataui.domain.collection.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView.DisplayMode;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.DupsTableViewConfigService;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreferenceRepository;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.userprefs.collection.DupsManagerTableViewContext;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Default implementation of {@link DupsTableViewConfigService}.
 */
public class DefaultDupsTableViewConfigService implements DupsTableViewConfigService {
	
	private final CollectionViewPreferenceRepository collectionViewPreferenceRepository;
	
	public DefaultDupsTableViewConfigService(CollectionViewPreferenceRepository collectionViewPreferenceRepository) {
		super();
		this.collectionViewPreferenceRepository = Preconditions.checkNotNull(collectionViewPreferenceRepository);
	}
	
	@Override
	public CollectionViewConfig getDupsTableViewConfig(DupsManagerTableViewContext context, DupsManagerDefinition dupsManagerDefinition) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(dupsManagerDefinition);
		// Every resolver dereferences the table view, so a definition without one is rejected up
		// front.
		Preconditions.checkArgument(dupsManagerDefinition.getTableView() != null);

		// Null when nothing is stored for this context; each resolver treats null as "use
		// defaults".
		CollectionViewPreference pref = collectionViewPreferenceRepository.getCollectionViewPreference(context);
		
		return CollectionViewConfig.builder()
				.displayMode(DisplayMode.TABLE)
				.columnSizes(getColumnSizes(pref, dupsManagerDefinition.getTableView()))
				.displayCardColumnSize(getDisplayCardColumnSize(pref, dupsManagerDefinition.getTableView()))
				.displayedColumns(getDisplayedColumns(pref, dupsManagerDefinition.getTableView()))
				.sortDescriptor(getSortDescriptor(pref, dupsManagerDefinition.getTableView()))
				.build();
	}
	
	/**
	 * With no preference the sort is empty. Otherwise the stored entries are kept in order if they
	 * name "$$DisplayCard" or an existing table column. Whether the column is sortable is not
	 * checked.
	 */
	private List<ColumnSort> getSortDescriptor(@Nullable CollectionViewPreference pref, DupsTableView tableView) {
		if(pref == null) return ImmutableList.of();
		return pref
				.getSettings()
				.getSortDescriptor()
				.stream()
				.filter(csort -> {
					if(csort.getColumnName().equals("$$DisplayCard")) {
						return true;
					}
					else if(tableView.getTableColumn(csort.getColumnName()) != null) {
						return true;
					}
					return false;
				})
				.collect(GuavaCollectors.toImmutableList());
	}
	
	/**
	 * If there is a preference with a non-empty list, the stored names are kept in stored order,
	 * and names that are not table columns are dropped: stored [Name, Removed] with no Removed
	 * column yields [Name]. Otherwise the visible-by-default columns are used in table order.
	 */
	private List<String> getDisplayedColumns(@Nullable CollectionViewPreference pref, DupsTableView tableView) {
		if(pref != null && !pref.getSettings().getDisplayedColumns().isEmpty()) {
			return pref
					.getSettings()
					.getDisplayedColumns()
					.stream()
					.filter(name -> tableView.getTableColumn(name) != null)
					.collect(GuavaCollectors.toImmutableList());
		}
		else {
			return tableView
					.getTableColumns()
					.stream()
					.filter(column -> column.isVisibleByDefault())
					.map(DupsTableColumn::getName)
					.collect(GuavaCollectors.toImmutableList());
		}
	}
	
	/**
	 * The table view is not checked for a display card column here. A stored size wins, otherwise
	 * the table view's default width is returned.
	 */
	private Integer getDisplayCardColumnSize(@Nullable CollectionViewPreference pref, DupsTableView tableView) {
		if(pref != null && pref.getSettings().getDisplayCardColumnSize() != null) {
			return pref.getSettings().getDisplayCardColumnSize();
		}
		return tableView.getDisplayCardColumnDefaultWidth();
	}
	
	/**
	 * One entry per table column, keyed by name. A stored width for that name overrides the
	 * column's default width, and stored widths for names that are not columns are ignored.
	 */
	private Map<String, Integer> getColumnSizes(@Nullable CollectionViewPreference pref, DupsTableView tableView) {
		return tableView.getTableColumns().stream()
				.collect(GuavaCollectors.toImmutableMap(
						DupsTableColumn::getName, 
						column -> pref != null && pref.getSettings().getColumnSizes().containsKey(column.getName()) ? 
										pref.getSettings().getColumnSizes().get(column.getName()) : 
										column.getDefaultWidth()));
	}
}
