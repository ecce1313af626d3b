/*
 * Streams the records selected by a query context into an export file in batches, after checking
 * that the caller's roles may export the view. export reads pages of at most the batch size, each
 * time adding a condition that selects only the records after the last row read in sort order, and
 * stops at the record limit. Each batch is filtered to export-allowed rows, its database values
 * are converted to logical types, and it is passed to one CollectionExporter, which is closed on
 * success and discarded on a runtime failure. When the legacy system property is set, the whole
 * export is handed to LegacyDataExportService.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SiblingRecordsFilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.query.datamgr.SqlObject;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.CollectionExporter;
import com.drarara.mdm.dataui.domain.dataexport.CollectionExporterFactory;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.impl.GCUtils;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.infra.dataaccess.CollectionViewDefaultDataTypeResolver;
import com.drarara.mdm.dataui.services.browsing.ExportServiceConfigurationProvider;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataExportService implements DataExportService {
    private static final Logger logger = LoggerFactory.getLogger(DefaultDataExportService.class);

    /**
     * Read once when the class loads, so changing the property later has no effect on running
     * instances.
     */
    private static final boolean REVERT_TO_LEGACY_EXPORT_STRATEGY =
            SystemProperties.booleanProp("revertToLegacyExportStrategy", false);

    private final ModelAuthorizationsProvider modelAuthorizationsProvider;
    private final DataManagerFactory dataManagerFactory;
    private final DataAccessModelProvider dataAccessModelProvider;
    private final UserProfileRepository userProfileRepository;
    private final ExportServiceConfigurationProvider exportServiceConfigurationProvider;
    private final SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory;
    /**
     * Non-null only when REVERT_TO_LEGACY_EXPORT_STRATEGY is true; export uses it as the switch to
     * delegate.
     */
    @Nullable
    private final LegacyDataExportService legacyDataExportService;

    /**
     * Built with defaults in the constructor; the setters below can replace it, and both setters
     * reject null.
     */
    private CollectionExporterFactory collectionExporterFactory;
    private ExportMetaDataFactory exportMetaDataFactory;

    public DefaultDataExportService(
            ModelAuthorizationsProvider modelAuthorizationsProvider,
            DataManagerFactory dataManagerFactory,
            DataModelService dataModelService,
            DataAccessModelProvider dataAccessModelProvider,
            DataAccessParserProvider dataAccessParserProvider,
            UserProfileRepository userProfileRepository,
            ExportServiceConfigurationProvider exportServiceConfigurationProvider,
            SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory,
            MessageSource messageSource) {
        this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
        this.dataManagerFactory = Preconditions.checkNotNull(dataManagerFactory);
        this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
        this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
        this.exportServiceConfigurationProvider = Preconditions.checkNotNull(exportServiceConfigurationProvider);
        this.siblingRecordsFilterConditionFactory = Preconditions.checkNotNull(siblingRecordsFilterConditionFactory);

        this.collectionExporterFactory = new CollectionExporterFactory();
        this.exportMetaDataFactory = new ExportMetaDataFactory(
                modelAuthorizationsProvider,
                dataAccessParserProvider,
                dataAccessModelProvider,
                dataModelService,
                messageSource);

        this.legacyDataExportService = REVERT_TO_LEGACY_EXPORT_STRATEGY ? new LegacyDataExportService(
                modelAuthorizationsProvider,
                dataManagerFactory,
                dataAccessModelProvider,
                dataAccessParserProvider,
                userProfileRepository,
                messageSource) : null;
    }

    /**
     * Keeps the given column order and drops names the table does not know, so a displayed column
     * that no longer exists is skipped instead of failing; the result is immutable.
     */
    private static List<TableColumn> tableColumns(List<String> columnNames, TableInfo tableInfo) {
        return columnNames.stream()
                .map(tableInfo::getTableColumn)
                .filter(Objects::nonNull)
                .collect(GuavaCollectors.toImmutableList());
    }

    public void setCollectionExporterFactory(CollectionExporterFactory collectionExporterFactory) {
        this.collectionExporterFactory = Preconditions.checkNotNull(collectionExporterFactory);
    }

    public void setExportMetaDataFactory(ExportMetaDataFactory exportMetaDataFactory) {
        this.exportMetaDataFactory = Preconditions.checkNotNull(exportMetaDataFactory);
    }

    @Override
    public void export(QueryContext context,
                       ConditionalRecordIDList recordIds,
                       CollectionView collectionView,
                       CollectionViewConfig collectionViewConfig,
                       ExportConfig exportConfig,
                       boolean allColumns,
                       OutputStream outputStream) {
        // Runs before the legacy branch, so both strategies enforce the export permission.
        checkAuthorization(context.getDataAccessContext());

        // The random suffix keeps the stopwatch ids of concurrent exports distinct in the debug
        // logs.
        UUID uuid = UUID.randomUUID();
        StopWatch swTotal = new StopWatch("total" + uuid);
        StopWatch swRead = new StopWatch("read" + uuid);
        StopWatch swWrite = new StopWatch("write" + uuid);

        if (legacyDataExportService != null) {
            logger.debug("Using legacy export");
            legacyDataExportService.export(context, recordIds, collectionView, collectionViewConfig, exportConfig, allColumns, outputStream);
            return;
        }

        GCUtils.reset();
        GCUtils.gc();
        GCUtils.logUsage("export started, gc() done");

        swTotal.start();

        TableInfo tableInfo = Preconditions.checkNotNull(collectionView.getTableInfo(), "no table info for collection view");

        // allColumns exports every table column; otherwise only the displayed columns that still
        // resolve in tableInfo.
        List<TableColumn> columns = allColumns ? tableInfo.getTableColumns() : tableColumns(collectionViewConfig.getDisplayedColumns(), tableInfo);

        ExportMetaData exportMetaData = exportMetaDataFactory.computeExportMetaData(
                context.getDataAccessContext(),
                columns,
                exportConfig);

        // A configured size of 0 means one batch: for a limit of 500, batchSize becomes 500.
        int batchSize = exportServiceConfigurationProvider.getBatchSize();
        if (batchSize == 0)
            batchSize = recordIds.getLimit();

        logger.debug("Export: batch size = {}", batchSize);

        int nbRead = 0;
        IView view = dataAccessModelProvider.getDataModel(context.getDloc()).getView(context.getEntity(), context.getViewType());
        DefaultDataTypeResolver defaultDataTypeResolver = new CollectionViewDefaultDataTypeResolver(collectionView);
        IDataManager dataManager = getDataManager(context);
        // Created once and reused for every batch's next-sibling condition.
        BindingNameProvider bindingNameProvider = BindingNameProvider.create("EXP");

        // Sort expressions are selected along with the exported attributes so the last row of a
        // batch carries the values needed to build the next batch's condition.
        ExpressionSet expressionsToQuery = ExpressionSet.from(exportMetaData.attributes())
                .withSet(recordIds.getSortCriteria().getExpressions());

        FilterCondition filterCondition = recordIds.getFilterCondition();

        // Formats and creator come from the current user's profile, or from a fresh profile when
        // none is stored.
        CollectionExporter.Options options = createCollectionExporterOptions(userProfile(), view.getViewName());
        final CollectionExporter collectionExporter = collectionExporterFactory.newCollectionExporter(
                exportConfig.exportFormat(),
                LocaleContextHolder.getLocale(),
                options,
                outputStream);

        boolean doNextQuery;
        try {
        do {
            // Shrinks the final batch so no more than the limit is read: with limit 1000 and batch
            // size 300, the fourth batch is cut to 100.
            if (nbRead + batchSize > recordIds.getLimit())
                batchSize = recordIds.getLimit() - nbRead;
            Query query = createQuery(
                    context.getDataAccessContext(),
                    expressionsToQuery,
                    filterCondition,
                    recordIds.getSortCriteria());

            swRead.start();
            // The page offset is always 0; progress comes from filterCondition moving past the
            // last row read, not from skipping rows.
            List<IDataRow> rows = dataManager.getDataPage(query, new PageCriteria(0L, batchSize)).getRows();
            swRead.stop();
            // Counts every fetched row, including those later dropped by exportableRows, so the
            // limit applies to rows read rather than rows written.
            nbRead += rows.size();

            GCUtils.logUsage(nbRead + " rows read");

            swWrite.start();
            collectionExporter.export(
                    exportableRows(rows, context, defaultDataTypeResolver, dataManager.dbType()),
                    exportMetaData);
            swWrite.stop();

            // Stops on an empty batch, when the limit is reached, or when the cumulative count is
            // below the current batch size. With limit 1000 and batch 300 the counts go 300, 600,
            // 900, 1000, and the loop ends at 1000.
            doNextQuery = !rows.isEmpty() && nbRead < recordIds.getLimit() && nbRead >= batchSize;
            if (doNextQuery) {
                // Every row is cast to IEntityDataRow; the last row of the page is the anchor for
                // the next batch.
                DataRow lastReadRow = DataRow.fromEntityDataRow((IEntityDataRow) rows.get(rows.size() - 1), context, expressionsToQuery);

                // Rebuilt from the original filter each time, so conditions do not pile up across
                // batches; only the sibling part changes.
                filterCondition = FilterCondition.and(
                        recordIds.getFilterCondition(),
                        siblingRecordsFilterConditionFactory.filterConditionForNextSiblingRecords(
                                recordIds.getSortCriteria(),
                                lastReadRow,
                                context.getDataAccessContext(),
                                bindingNameProvider));
            } else if (!rows.isEmpty() && nbRead >= recordIds.getLimit()) {
                // Logged whenever the final batch reaches the limit, even if no further records
                // exist.
                logger.warn("Export limit reached: only the first {} rows will be exported", recordIds.getLimit());
            }
        } while (doNextQuery);
        } catch (RuntimeException e) {
            // A failed batch writes nothing: the exporter only releases what it holds.
            collectionExporter.discard();
            throw e;
        }

        // Reached only when the loop ends normally; a runtime failure takes the discard path
        // instead.
        collectionExporter.close();
        swTotal.stop();

        GCUtils.logUsage("export finished");
        // The collections before and after let the usage logs show the memory taken by the export
        // itself.
        GCUtils.gc();
        GCUtils.logUsage("export finished and gc() done");

        logger.debug("Time spent for reading data (ms):     {}", swRead.getTotalTimeMillis());
        logger.debug("Time spent for writing data (ms):     {}", swWrite.getTotalTimeMillis());
        logger.debug("Time spent for the whole export (ms): {}", swTotal.getTotalTimeMillis());
    }

    /**
     * A load id takes precedence over a batch id; with neither, the data manager is created for
     * the location alone.
     */
    private IDataManager getDataManager(QueryContext context) {
        if (context.getLoadId().isPresent()) {
            return dataManagerFactory.createDataManager(context.getDloc(), (LoadId) context.getLoadId().get());
        } else if (context.getBatchId().isPresent()) {
            return dataManagerFactory.createDataManager(context.getDloc(), (BatchId) context.getBatchId().get());
        } else {
            return dataManagerFactory.createDataManager(context.getDloc());
        }
    }

    /**
     * Builds the query on the context's view, with the given filter as its one condition.
     */
    private Query createQuery(
            DataAccessContext ctx,
            ExpressionSet selectExpressions,
            FilterCondition whereCondition,
            SortCriteria sortCriteria) {
        IDataAccessModel dataModel = dataAccessModelProvider.getDataModel(ctx.getDloc());
        Query query = new Query(dataModel.getView(ctx.getEntity(), ctx.getViewType()));
        // Collected into a set, so duplicate expressions are selected once and their order is not
        // kept.
        query.setSelectExpressions((Collection<String>) StreamSupport.stream(selectExpressions.spliterator(), false).collect(Collectors.toSet()));
        query.appendCondition(new QueryCondition(whereCondition.getCondition(), whereCondition.getBindings()));
        // Order-by criteria are added in the order of the sort criteria, which the sibling
        // condition relies on to define "after the last row".
        for (SortCriteria.Criterion criterion : sortCriteria) {
            query.addOrderByCriterion(OrderByCriterion.create(criterion.getExpression(), criterion.isAscending()));
        }
        return query;
    }

    /**
     * Rows whose isExportAllowed is false are dropped here, after they have already been counted
     * toward the limit.
     */
    private Collection<DataRow> exportableRows(Collection<IDataRow> rows,
                                               QueryContext context,
                                               DefaultDataTypeResolver dataTypeResolver,
                                               DBType dbType) {
        return rows.stream()
                .filter(row -> ((IEntityDataRow) row).isExportAllowed())
                .map(row -> resolveDataTypes((IEntityDataRow) row, context, dataTypeResolver, dbType))
                .collect(Collectors.toList());
    }

    private DataRow resolveDataTypes(IEntityDataRow row,
                                     QueryContext context,
                                     DefaultDataTypeResolver dataTypeResolver,
                                     DBType dbType) {
        // The three-argument collect into a HashMap accepts null values from resolveDataType,
        // which a toMap collector would reject.
        return DataRow.builder()
                .context(context)
                .recordID(RecordID.create(row.getRowID().attributeValuesMap()))
                .dataMap(DataMap.create((Map<String, Object>) row.valueMap().entrySet().stream()
                        .collect(HashMap<String, Object>::new,
                                (m, e) -> m.put(e.getKey(), resolveDataType(e.getKey(), e.getValue(), dataTypeResolver, dbType)),
                                HashMap::putAll)))
                .build();
    }

    /**
     * Only SqlObject values are converted, from their physical value to the expression's default
     * logical type for the database type; other values pass through unchanged.
     */
    @Nullable
    private Object resolveDataType(String semQlExpression, Object value, DefaultDataTypeResolver dataTypeResolver, DBType dbType) {
        if (value instanceof SqlObject) {
            final LogicalDataType defaultDataType = dataTypeResolver.getDefaultDataType(semQlExpression);
            // A missing type aborts the export with a RuntimeException, which in the batch loop
            // leads to the exporter being discarded.
            if (defaultDataType == null)
                throw new RuntimeException("Unable to resolve data type for SemQL expression " + semQlExpression);
            return DataConversionUtil.dbToLogical(((SqlObject) value).getPhysicalValue(), defaultDataType, dbType);
        } else {
            return value;
        }
    }

    private void checkAuthorization(DataAccessContext context) {
        // Authorizations are computed for the location and the current user's roles.
        DataAccessModelAuthorizations authorizations =
                modelAuthorizationsProvider.getDataAccessModelAuthorizations(
                        context.getDloc(),
                        SecurityContextHolder.getUserRoles());

        IView view = dataAccessModelProvider.getDataModel(context.getDloc()).getView(context.getEntity(), context.getViewType());
        if (!authorizations.isExportAuthorized(view)) {
            // The exception gets a new context built from location, entity and view type only, not
            // the caller's context.
            DataAccessContext dac = DataAccessContext.getContext(context.getDloc(), context.getEntity(), context.getViewType());
            throw DataPermissionDeniedException.exportDeniedForView(dac);
        }
    }

    /**
     * Falls back to an unsaved profile named after the current user, so export still works for
     * users with no stored profile.
     */
    private UserProfile userProfile() {
        UserProfile userProfile = userProfileRepository.selectProfile(SecurityContextHolder.getUserName());
        if (userProfile == null)
            userProfile = new UserProfile(SecurityContextHolder.getUserName());
        return userProfile;
    }

    private CollectionExporter.Options createCollectionExporterOptions(UserProfile userProfile, String viewName) {
        final ProfileData profileData = userProfile.getProfileData();
        return CollectionExporter.Options.builder()
                .creator(userProfile.getUserName())
                .title("Data Export from " + viewName)
                .dateFormat(profileData.getDateFormat())
                .dateTimeFormat(profileData.getDateTimeFormat())
                .decimalSeparator(profileData.getDecimalSeparator())
                .build();
    }

}
