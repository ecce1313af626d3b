/*
 * Filters a collection view against the context of the collection's records. The view is dropped
 * when that context is not readable. Otherwise the display card is processed first, because each
 * presentation depends on it: list info needs a primary text, grid info needs a primary image, and
 * table info needs at least one column whose component config survives. The default display mode
 * is kept unless its info was removed, in which case the first surviving mode in table, list, grid
 * order is used. An IllegalStateException from the builder turns into null.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView.DisplayMode;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.GridListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.ListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import javax.annotation.Nullable;

public class CollectionViewSecurityProcessor {

	private final ApplicationModelSecuritySupport securitySupport;
	private final ComponentConfigSecurityProcessor componentConfigSecurityProcessor;
	private final DisplayCardSecurityProcessor displayCardProcessor;

	public CollectionViewSecurityProcessor(
			final ApplicationModelSecuritySupport securitySupport,
			final ComponentConfigSecurityProcessor componentConfigSecurityProcessor,
			final DisplayCardSecurityProcessor displayCardProcessor) {
		this.securitySupport = securitySupport;
		this.componentConfigSecurityProcessor = componentConfigSecurityProcessor;
		this.displayCardProcessor = displayCardProcessor;
	}

	@Nullable
	public CollectionView processCollectionView(final CollectionView collectionView, final DataAccessContext collectionContext) {
		Preconditions.checkNotNull(collectionView, "collectionView must not be null");
		Preconditions.checkNotNull(collectionContext, "context must not be null");

		if (!securitySupport.isReadAuthorized(collectionContext)) {
			DebugIndentSupport.log("Removing collection view (data access context is not read authorized)");
			return null;
		}
		
		CollectionView.Builder processedBuilder = collectionView.toBuilder();


		// Display card
		DisplayCardValueSource processedDisplayCard = null;
		// Without a display card, processedDisplayCard stays null, which later removes list and
		// grid info and any table display card column.
		if (collectionView.hasDisplayCardValueSource()) {
			processedDisplayCard = DebugIndentSupport.call(() -> displayCardProcessor.processDisplayCardValueSource(collectionView.getDisplayCardValueSource(), collectionContext), "Processing display card");
			processedBuilder.displayCardValueSource(processedDisplayCard);
		}

		final DisplayCardValueSource displayCardCopy = processedDisplayCard; // Multiple lambdas used below

		// Table info
		DisplayMode specifiedDisplayMode = collectionView.getDefaultDisplayMode(); // Display mode to keep unless its info was removed
		DisplayMode fallbackDisplayMode = null; // Display mode to switch to if the specified one could not be satisfied
		if (collectionView.hasTableInfo()) {
			final TableInfo tableInfo = DebugIndentSupport.call(() -> processTableInfo(collectionView.getTableInfo(), collectionContext, displayCardCopy), "Processing table info");
			processedBuilder.tableInfo(tableInfo);

			if (tableInfo == null) {
				specifiedDisplayMode = specifiedDisplayMode == DisplayMode.TABLE ? null : specifiedDisplayMode;
			} else {
				// Because later blocks only set the fallback while it is still null, the first
				// surviving mode in table, list, grid order wins.
				fallbackDisplayMode = fallbackDisplayMode == null ? DisplayMode.TABLE : fallbackDisplayMode;
			}
		}

		//list info
		if (collectionView.hasListInfo()) {
			final ListInfo listInfo = DebugIndentSupport.call(() -> processListInfo(collectionView.getListInfo(), collectionContext, displayCardCopy), "Processing list info");
			processedBuilder.listInfo(listInfo);
			if (listInfo == null) {
				specifiedDisplayMode = specifiedDisplayMode == DisplayMode.LIST ? null : specifiedDisplayMode;
			} else {
				fallbackDisplayMode = fallbackDisplayMode == null ? DisplayMode.LIST : fallbackDisplayMode;
			}
		}

		//grid list info
		if (collectionView.hasGridListInfo()) {
			final GridListInfo gridListInfo = DebugIndentSupport.call(() -> processGridListInfo(collectionView.getGridListInfo(), collectionContext, displayCardCopy), "Processing grid list info");
			processedBuilder.gridListInfo(gridListInfo);
			if (gridListInfo == null) {
				specifiedDisplayMode = specifiedDisplayMode == DisplayMode.GRID ? null : specifiedDisplayMode;
			} else {
				fallbackDisplayMode = fallbackDisplayMode == null ? DisplayMode.GRID : fallbackDisplayMode;
			}
		}

		// Choose display mode
		if (specifiedDisplayMode != null) {
			processedBuilder.defaultDisplayMode(specifiedDisplayMode);
		} else if (fallbackDisplayMode != null) {
			processedBuilder.defaultDisplayMode(fallbackDisplayMode);
		}

		// The builder throws when no valid collection view can be built after filtering
		try {
			return processedBuilder.build();
		}  catch (IllegalStateException e) {
			// Returning null here lets the caller remove the enclosing form collection.
			DebugIndentSupport.log("Removing collection view (unable to create a valid collection view after filtering. Illegal State Message was \"{}\"", e.getMessage());
			return null;
		}
	}

	/**
	 * Each column is processed on its own, and columns whose component config is not readable are
	 * dropped; the survivors are collected into a set, so equal columns collapse into one. The
	 * table survives only if at least one column remains.
	 */
	@Nullable
	private TableInfo processTableInfo(TableInfo tableInfo, final DataAccessContext dac, @Nullable final DisplayCardValueSource processedDisplayCard) {
		Preconditions.checkNotNull(tableInfo, "tableInfo must not be null");
		Preconditions.checkNotNull(dac, "dac must not be null");

		// Columns
		ImmutableSet<TableColumn> authorizedColumns = tableInfo.getTableColumns().stream()
				.map(col -> DebugIndentSupport.call(() -> processTableColumn(col, dac), "Processing table column {}", col.getName()))
				.filter(p -> p != null)
				.collect(GuavaCollectors.toImmutableSet());

		// If no table column considered as valid : discard the table info
		if (authorizedColumns.isEmpty()) {
			DebugIndentSupport.log("Removing table info (no column authorized )");
			return null;
		}
		tableInfo = tableInfo.withColumns(ImmutableSet.copyOf(authorizedColumns));

		// Display card. If there is no primary text, remove the display card column.
		if (tableInfo.hasDisplayCardColumn()
				&& (processedDisplayCard == null || processedDisplayCard.getPrimaryText() == null)) {
			// Only the display card column is removed; the table info itself is kept.
			DebugIndentSupport.log("Removing table info display card (no primary text)");
			tableInfo = tableInfo.withNoDisplayCardInfo();
		}

		return tableInfo;
	}

	/**
	 * A column is removed as soon as any property of its component config is unreadable; otherwise
	 * it is returned with the same config.
	 */
	@Nullable
	private TableColumn processTableColumn(final TableColumn tableColumn, final DataAccessContext dac) {
		Preconditions.checkNotNull(tableColumn);
		Preconditions.checkNotNull(dac);

		// Component Config
		ComponentConfig config = DebugIndentSupport.call(() -> componentConfigSecurityProcessor.processComponentConfig(tableColumn.getComponentConfig(), dac), "Processing component config");
		if (config == null) {
			DebugIndentSupport.log("Removing table column [{}] view (component config not authorized)",
					tableColumn.getName());
			return null;
		}

		return tableColumn.withComponentConfig(config);
	}
	
	/**
	 * The list presentation renders the display card, so it is kept only while the processed card
	 * still has a primary text.
	 */
	private ListInfo processListInfo(final ListInfo listInfo, final DataAccessContext collectionContext, @Nullable final DisplayCardValueSource processedDisplayCard) {
		if (processedDisplayCard != null && processedDisplayCard.getPrimaryText() != null) {
			return listInfo;
		} else {
			DebugIndentSupport.log("Removing list info (no authorized display card primary text)");
			return null;
		}		
	}

	/**
	 * The grid presentation needs the card's primary image; a card with text but no image still
	 * removes the grid info.
	 */
	private GridListInfo processGridListInfo(final GridListInfo gridListInfo, final DataAccessContext collectionContext, @Nullable final DisplayCardValueSource processedDisplayCard) {
		if (processedDisplayCard != null && processedDisplayCard.getPrimaryImage() != null) {
			return gridListInfo;
		} else {
			DebugIndentSupport.log("Removing list info (no authorized display card primary image)");
			return null;
		}		
	}	
}
