/*
 * Builds UI collection descriptors (record-id source, display card, and table, list and grid
 * layouts) for an entity's data-access view. Built-in views come from the entity's own attributes
 * and default display card, and are optionally cached per entity name and view type. Other views
 * come from a logical collection view definition, limited by the allow flags, and can gain a
 * fuzzy-lookup score column and a computed errors column. Any column whose expression does not
 * parse as a valid select expression on the view is dropped. The prefixed and colorization methods
 * take an already built view and return a copy with its display card, columns or table info
 * replaced.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.GridListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.ListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.impl.colorist.FieldValueColorist;
import com.drarara.mdm.dataui.domain.appmodel.impl.colorist.GoldenHistoryValueColorist;
import com.drarara.mdm.dataui.domain.appmodel.impl.colorist.MasterHistoryValueColorist;
import com.drarara.mdm.dataui.domain.appmodel.impl.colorist.MasterSurvivorshipValueColorist;
import com.drarara.mdm.dataui.domain.appmodel.impl.colorist.ValueColorization;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class CollectionViewFactory {
	private final DataLocationName dlocName;
	private final IDataAccessModel dataAccessModel;
	private final DataModelService dataModelService;
	private final MessageKeyFactory msgKeyFactory;
	private final IDataAccessParser expressionParser;
	private final FieldFactory fieldFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
	private final FieldValueColorist masterSurvivorshipValueColorist;
	private final FieldValueColorist goldenHistoryValueColorist;
	private final FieldValueColorist masterHistoryValueColorist;

	/**
	 * Holds built-in views keyed by entity name and view type; the class only adds entries, so a
	 * cached view lives as long as this factory and later model changes are not seen through it.
	 */
	private final ConcurrentHashMap<BuiltinCollectionCacheKey, CollectionView> builtinCollectionCache =  new ConcurrentHashMap<>();
	private final boolean useBuiltinCollectionCache;

	public CollectionViewFactory(DataLocationName dlocName,
					IDataAccessModel dataAccessModel,
					DataModelService dataModelService,
					MessageKeyFactory msgKeyFactory,
					IDataAccessParser expressionParser,
					FieldFactory fieldFactory, DisplayCardValueSourceFactory displayCardValueSourceFactory) {

		this.dataAccessModel = dataAccessModel;
		this.dlocName = dlocName;
		this.dataModelService = dataModelService;
		this.msgKeyFactory = msgKeyFactory;
		this.expressionParser = expressionParser;
		this.fieldFactory = fieldFactory;
		this.displayCardValueSourceFactory = displayCardValueSourceFactory;

		// Read once per factory, defaulting to true; when false, every built-in request builds a
		// fresh view.
		this.useBuiltinCollectionCache = SystemProperties.booleanProp(
						"com.drarara.mdm.dataui.domain.appmodel.useBuiltinCollectionCache", true);

		// Each colorist is created once per factory and reused by configureColorization for every
		// view.
		this.masterSurvivorshipValueColorist = new MasterSurvivorshipValueColorist(dataAccessModel, expressionParser, dataModelService);
		this.goldenHistoryValueColorist = new GoldenHistoryValueColorist(dataAccessModel, expressionParser, dataModelService);
		this.masterHistoryValueColorist = new MasterHistoryValueColorist(dataAccessModel, expressionParser, dataModelService);
	}

	/**
	 * Only the entity's name reaches the cache key, so two IEntity instances with the same name
	 * share one cached result; viewType is a string that must name a DataAccessViewType.
	 */
	public CollectionView createBuiltinCollectionView(IEntity entity, String viewType) {

		EntityName entityName = entity.getEntityName();
		DataAccessViewType dataAcessViewType = DataAccessViewType.valueOf(viewType);

		if(this.useBuiltinCollectionCache) {

			BuiltinCollectionCacheKey key = BuiltinCollectionCacheKey.create(entityName, dataAcessViewType);

			// computeIfAbsent on a ConcurrentHashMap builds at most once per key, even when
			// callers race; it takes the name and type from the key rather than the arguments.
			return this.builtinCollectionCache.computeIfAbsent(key, k -> doCreateBuiltinCollectionView(k.entity(), k.viewType()));
		}

		return doCreateBuiltinCollectionView(entityName, dataAcessViewType);

	}

	private CollectionView doCreateBuiltinCollectionView(EntityName entityName, DataAccessViewType viewType) {

		// The view is looked up again by name, so the IEntity used from here on is the view's
		// entity, not the caller's.
		IView view = dataAccessModel.getView(entityName, viewType);
		IEntity entity = view.getEntity();
		DataAccessContext dataAccessContext = this.toDataAccessContext(view);

		CollectionView.Builder colBuilder = CollectionView.builder();

		colBuilder.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(dataAccessContext));

		DisplayCardValueSource displayCardValueSource = this.displayCardValueSourceFactory.createDisplayCardValueSource(entity.getDefaultDisplayCard(), dataAccessContext);

		colBuilder.displayCardValueSource(displayCardValueSource);

		// One flag drives the avatar in both table and list; a null or empty avatar image value
		// turns it off everywhere.
		boolean showAvatar = !Strings.isNullOrEmpty(entity.getDefaultDisplayCard().getAvatarImageValue());

		AppModelViewAttributesHelper helper = new AppModelViewAttributesHelper(view);

		TableInfo.Builder tiBuilder = TableInfo.builder()
						.entityName(entityName)
						.tableColumns(StreamUtils.concatIterables(helper.getIdOrUserDataAttributes(), helper.getNonIdOrUserAttributes())
										.filter(attribute -> this.isAvailableSelectExpr(attribute.getName(), view))
										.map(this.fieldFactory::createTableColumn)
										.collect(GuavaCollectors.toImmutableList()))
						.showDisplayCardAvatar(showAvatar)
						.tableRowLines(1)
						.allowCustomSort(true);

		if (showAvatar) {
			// The display-card column only gets a label and its fixed 200 width when the avatar is
			// shown.
			tiBuilder.displayCardColumnLabelKey(this.msgKeyFactory.createLabelMessageKey(entity))
							.displayCardColumnDefaultWidth(200);
		}
		colBuilder.tableInfo(tiBuilder.build());

		colBuilder.listInfo(ListInfo.builder()
						.listItemLines(2)
						.showDisplayCardAvatar(showAvatar)
						.showDivider(false)
						.build());

		// A grid layout exists only when the display card has a primary image, so without one only
		// table and list are offered.
		if (displayCardValueSource.getPrimaryImage() != null) {
			colBuilder.gridListInfo(GridListInfo.builder()
							.columns(4)
							.gridTileHeight("1:1")
							.gridTileLines(1)
							.textPosition("bottom")
							.build());
		}

		colBuilder.defaultDisplayMode(CollectionView.DisplayMode.TABLE);
		colBuilder.displayRecordCount(CollectionView.DisplayRecordCount.ON_DEMAND);

		return colBuilder.build();

	}

	public CollectionView createCollectionView(IEntity entity,
					com.drarara.mdm.runtime.model.logical.CollectionView logicalCollectionView,
					String viewType,
					boolean allowUserSort,
					boolean allowTable,
					boolean allowList,
					boolean allowGrid,
					@Nullable CollectionDisplayType defaultDisplayType,
					DisplayRecordCount logicalDisplayRecordCount
	) {
		return doCreateCollectionView(entity, logicalCollectionView, viewType, allowUserSort, allowTable, allowList, allowGrid, null, defaultDisplayType, logicalDisplayRecordCount);
	}

	public CollectionView createFuzzyLookupCollectionView(IEntity entity,
					com.drarara.mdm.runtime.model.logical.CollectionView logicalCollectionView,
					String viewType,
					boolean allowUserSort,
					boolean allowTable,
					boolean allowList,
					boolean allowGrid,
					FuzzyLookupRule fuzzyLookupRule,
					@Nullable CollectionDisplayType defaultDisplayType,
					DisplayRecordCount logicalDisplayRecordCount
	) {
		return doCreateCollectionView(entity, logicalCollectionView, viewType, allowUserSort, allowTable, allowList, allowGrid, fuzzyLookupRule, defaultDisplayType, logicalDisplayRecordCount);
	}

	/**
	 * Builds through the normal path with table forced on, list and grid forced off, TABLE as the
	 * default mode and record count NEVER, then rewrites the display card and each column with the
	 * prefix.
	 */
	public CollectionView createPrefixedCollectionView(IEntity entity,
					com.drarara.mdm.runtime.model.logical.CollectionView logicalCollectionView,
					DataAccessViewType dataAccessViewType,
					String prefix) {

		CollectionView collectionView = doCreateCollectionView(entity, logicalCollectionView, dataAccessViewType.name(), true, true,
						false, false, null, CollectionDisplayType.TABLE, DisplayRecordCount.NEVER);

		IView view = dataAccessModel.getView(entity.getEntityName(), dataAccessViewType);

		if(collectionView.getDisplayCardValueSource() != null) {
			collectionView = collectionView.withDisplayCardValueSource(this.displayCardValueSourceFactory.prefixDisplayCardValueSource(collectionView.getDisplayCardValueSource(), view, prefix));
		}
		// Table info is set only when the logical view has table info, so requireNonNull fails for
		// a logical view without it; columns land in a set, so columns that compare equal after
		// prefixing become one.
		ImmutableSet<TableColumn> tableColumns = Objects.requireNonNull(collectionView.getTableInfo())
						.getTableColumns().stream()
						.map(tableColumn -> fieldFactory.prefixTableColumn(tableColumn, view, prefix))
						.collect(GuavaCollectors.toImmutableSet());

		TableInfo tableInfo = collectionView.getTableInfo().withColumns(tableColumns);

		collectionView = collectionView.withTableInfo(tableInfo);

		return collectionView;
	}

	/**
	 * Shared body of the public creators; each layout is built only when the logical view defines
	 * it and its allow flag is true.
	 */
	private CollectionView doCreateCollectionView(
					IEntity entity,
					com.drarara.mdm.runtime.model.logical.CollectionView logicalCollectionView,
					String viewType,
					boolean allowUserSort,
					boolean allowTable,
					boolean allowList,
					boolean allowGrid,
					@Nullable FuzzyLookupRule fuzzyLookupRule,
					@Nullable CollectionDisplayType defaultDisplayType,
					DisplayRecordCount logicalDisplayRecordCount
	) {

		// Here the view is looked up by the IEntity and the raw view-type string.
		IView view = dataAccessModel.getView(entity, viewType);

		DataAccessContext dataAccessContext = this.toDataAccessContext(view);

		CollectionView.Builder colBuilder = CollectionView.builder();

		colBuilder.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(dataAccessContext));

		// Without a display card in the logical view, none is set, so callers must handle a null
		// display-card source.
		if (logicalCollectionView.hasDisplayCard()) {
			colBuilder.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(
							logicalCollectionView.getDisplayCard(),
							dataAccessContext));
		}

		// The score column reads the value named FuzzyLookupScore; it is sortable, 100 wide, and
		// ends up only in the table, so with tables disallowed it is built and then dropped.
		TableColumn fuzzyLookupScoreColumn = null;
		if (fuzzyLookupRule != null) {
			fuzzyLookupScoreColumn = TableColumn.builder()
							.name("FuzzyLookupScore")
							.headerLabelKey(this.msgKeyFactory.createCollectionViewFuzzyLookupScoreColumnLabelMessageKey())
							.componentConfig(ComponentConfig.create(ComponentName.textField(), Map.of("value", AtomicValueSource.fromStringExpression("FuzzyLookupScore"))))
							.defaultWidth(100)
							.sortable(true)
							.build();
		}

		if(logicalCollectionView.hasTableInfo() && allowTable) {

			// Logical columns are filtered by their value expression rather than their name.
			Stream<TableColumn> logicialViewColumns = logicalCollectionView.getTableInfo()
							.getTableColumns()
							.stream()
							.filter(col -> this.isAvailableSelectExpr(col.getValueExpression(), view))
							.map(col -> fieldFactory.createTableColumn(view, col));

			Stream<TableColumn> computedColumns = streamComputedColumns(view);

			// Final order: logical columns, computed columns, then the fuzzy score column last.
			List<TableColumn> tableColumns = Stream.concat(logicialViewColumns, computedColumns).collect(Collectors.toList());

			if (fuzzyLookupScoreColumn != null) {
				tableColumns.add(fuzzyLookupScoreColumn);
			}

			TableInfo.Builder tiBuilder = TableInfo.builder()
							.entityName(entity.getEntityName())
							.collectionName(Optional.of(logicalCollectionView.getName()))
							.tableColumns(tableColumns)
							.showDisplayCardAvatar(logicalCollectionView.getTableInfo().isShowDisplayCard())
							.tableRowLines(logicalCollectionView.getTableInfo().getTableRowLines())
							.allowCustomSort(allowUserSort);

			if (logicalCollectionView.getTableInfo().isShowDisplayCard()) {
				tiBuilder.displayCardColumnLabelKey(this.msgKeyFactory.createDisplayCardColumnLabelMessageKey(logicalCollectionView));
				// A missing configured width falls back to 200, the same as the built-in view.
				tiBuilder.displayCardColumnDefaultWidth(
								logicalCollectionView.getTableInfo().getDisplayCardColumnWidth() == null
										? 200
										: logicalCollectionView.getTableInfo().getDisplayCardColumnWidth());
			}

			colBuilder.tableInfo(tiBuilder.build());
		}

		if(logicalCollectionView.hasListInfo() && allowList) {

			colBuilder.listInfo(ListInfo.builder()
							.listItemLines(logicalCollectionView.getListInfo().getListItemLines())
							.showDisplayCardAvatar(logicalCollectionView.getListInfo().getShowDisplayCardAvatar())
							.showDivider(logicalCollectionView.getListInfo().getShowDivider())
							.build());
		}

		if(logicalCollectionView.hasGridListInfo() && allowGrid) {

			colBuilder.gridListInfo(GridListInfo.builder()
							.columns(logicalCollectionView.getGridListInfo().getColumns())
							.gridTileHeight(logicalCollectionView.getGridListInfo().getGridTileHeight())
							.gridTileLines(logicalCollectionView.getGridListInfo().getGridTileLines())
							.textPosition(logicalCollectionView.getGridListInfo().getTextPosition().name().toLowerCase())
							.build());
		}

		// An explicit display type wins and must share its constant name with a DisplayMode;
		// otherwise the first layout actually built, in table, list, grid order, becomes the
		// default, and if none was built no default mode is set.
		if(defaultDisplayType != null) {
			colBuilder.defaultDisplayMode(CollectionView.DisplayMode.valueOf(defaultDisplayType.name()));
		} else if(logicalCollectionView.hasTableInfo() && allowTable) {
			colBuilder.defaultDisplayMode(CollectionView.DisplayMode.TABLE);
		} else if(logicalCollectionView.hasListInfo() && allowList) {
			colBuilder.defaultDisplayMode(CollectionView.DisplayMode.LIST);
		} else if(logicalCollectionView.hasGridListInfo() && allowGrid) {
			colBuilder.defaultDisplayMode(CollectionView.DisplayMode.GRID);
		}

		// Record count is mapped by constant name, so both enums must share names.
		colBuilder.displayRecordCount(CollectionView.DisplayRecordCount.valueOf(logicalDisplayRecordCount.name()));

		return colBuilder.build();
	}

	/**
	 * Returns the same view untouched when it has no table or colorization is off; otherwise only
	 * the table info is swapped for the colorist's output, and any value outside the three handled
	 * ones throws.
	 */
	CollectionView configureColorization(CollectionView collectionView, DataAccessContext collectionViewContext, ValueColorization colorization) {

		Preconditions.checkNotNull(collectionView);
		Preconditions.checkNotNull(collectionViewContext);
		Preconditions.checkNotNull(colorization);

		if(!collectionView.hasTableInfo()) {
			return collectionView;
		}

		if (colorization == ValueColorization.NO_COLORIZATION) {
			return collectionView;
		}

		FieldValueColorist colorist;

		switch (colorization) {
			case MASTER_SURVIVING_VALUE -> colorist = this.masterSurvivorshipValueColorist;
			case MASTER_HISTORY_CURRENT_VALUE -> colorist = this.masterHistoryValueColorist;
			case GOLDEN_HISTORY_CURRENT_VALUE -> colorist = this.goldenHistoryValueColorist;
			default -> throw new IllegalArgumentException("Unexpected Colorization");
		}

		return collectionView.withTableInfo(colorist.colorize(Objects.requireNonNull(collectionView.getTableInfo()), collectionViewContext));
	}

	/**
	 * Passes no default display type, so the default mode falls back to the first layout built.
	 */
	CollectionView createCollectionView(IBusinessObjectView boView, IBOViewEntity viewEntity, String viewType) {

		return this.createCollectionView(
						viewEntity.getEntity(),
						viewEntity.getBrowsingCollection(),
						viewType,
						viewEntity.isEnableUserDefinedSort(),
						viewEntity.isTableAllowed(),
						viewEntity.isListAllowed(),
						viewEntity.isGridAllowed(),
						null,
						viewEntity.getDisplayRecordCount()
		);
	}

	private boolean isAvailableSelectExpr(String expr, IView view) {

		// A valid parse means the expression can be selected on this view; invalid columns are
		// skipped silently instead of failing the whole view.
		return this.expressionParser.parseSelectExpression(view, expr).isValid();
	}

	/**
	 * The context combines this factory's data location with the given view's own entity name and
	 * view type.
	 */
	private DataAccessContext toDataAccessContext(IView targetView) {
		return DataAccessContext.getContext(
						this.dlocName,
						EntityName.valueOf(targetView.getEntity().getName()),
						DataAccessViewType.valueOf(targetView.getViewType()));
	}

	/**
	 * Only error-record view types get computed columns, and only when the view has a lineage
	 * navigation named Errors; every computed column is then forced to non-sortable.
	 */
	private Stream<TableColumn> streamComputedColumns(IView view) {
		Stream<TableColumn.Builder> columns = Stream.empty();

		if(view.getDataAccessViewType().isRecordWithErrorViewType()) {
			Stream<TableColumn.Builder> errorColumns = view.tryGetLineageNavigation("Errors")
							.map(errors -> {
								TableColumn.Builder errorsColumn = generateComputedColumnErrors(errors);
								return Stream.of(errorsColumn);
							})
							.orElse(Stream.empty());

			columns = Stream.concat(columns, errorColumns);
		}

		return columns.map(tc -> tc.sortable(false).build());
	}

	private TableColumn.Builder generateComputedColumnErrors(ILineageNavigation errors) {
		IView view = errors.getToView();

		// A missing declared length counts as 512.
		int nameLen = Objects.requireNonNullElse(
						view.getAttribute("ConstraintName").getDataTypeInfo().getLength(),
						512
		);
		int typeLen = Objects.requireNonNullElse(
						view.getAttribute("ConstraintType").getDataTypeInfo().getLength(),
						512
		);

		double maxOccurrencesReal = 2001.0 / (nameLen + typeLen + 4); // value separator
		// With lengths 50 and 20, 2001 / 74 = 27.04, giving a limit of 27; with both at the
		// default 512, 2001 / 1028 gives 1; once the sum passes 1997 the ratio drops below 1 and
		// the limit becomes 0.
		int maxOccurrences = maxOccurrencesReal < 1 ? 0 : (int)Math.floor(maxOccurrencesReal);

		// Joins "name: type" pairs from the Errors navigation with ", ", sorted by name then type,
		// into one string capped at maxOccurrences pairs.
		AtomicValueSource valueSource = AtomicValueSource.fromStringExpression(
						"""
						lookup
						  string_agg(ConstraintName || ': ' || ConstraintType)
						  separated by ', '
						  from %s
						  order by ConstraintName asc, ConstraintType asc
						  limit %d
						end""".formatted(
										errors.getName(),
										maxOccurrences
						)
		);
		// Returns a builder instead of a column so streamComputedColumns can set sortability
		// before building.
		return TableColumn.builder()
						.name(errors.getName())
						.headerLabelKey(this.msgKeyFactory.createErrorBrowsingErrorsColumnLabelKey())
						.visibleByDefault(true)
						.componentConfig(ComponentName.textField(), Map.of("value", valueSource));
	}

	/**
	 * Equality covers both entity name and view type, so each entity gets a separate cache entry
	 * per view type.
	 */
	@AutoValue
	static abstract class BuiltinCollectionCacheKey {

		public abstract EntityName entity();
		public abstract DataAccessViewType viewType();

		public static BuiltinCollectionCacheKey create(EntityName entity, DataAccessViewType viewType) {

			return new AutoValue_CollectionViewFactory_BuiltinCollectionCacheKey(entity, viewType);
		}
	}
}
