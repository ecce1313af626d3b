/*
 * Exports a collection view's selected records in a single query: it checks that the user may
 * export the view, picks the columns, parses each column's expressions into header and attribute
 * pairs the user may read, queries those attributes for the record list's condition, sort order
 * and limit, drops rows not allowed for export and hands the rows and metadata to a legacy
 * exporter chosen by the export format. The pairs are collected in ExportMetadataBuilder, whose
 * attribute list also becomes the query's select list, so the query's columns follow the headers'
 * order. Authorization, locale and user name come from the current thread's security and locale
 * contexts.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.TableMetaData;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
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
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The export of a collection view in one query: the rows that the record list selects (up to its
 * limit, in its sort order) with the columns' attributes that the user may read, written by the
 * legacy CSV and Excel exporters. Headers are the columns' names, labels or both, as the export
 * config asks.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class LegacyDataExportService implements DataExportService {

	/**
	 * Collaborators are fixed at construction and shared by every export; nothing is kept between
	 * calls.
	 */
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataManagerFactory dataManagerFactory;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessParserProvider dataAccessParserProvider;
	private final UserProfileRepository userProfileRepository;
	private final MessageSource messageSource;

	public LegacyDataExportService(ModelAuthorizationsProvider modelAuthorizationsProvider, DataManagerFactory dataManagerFactory,
			DataAccessModelProvider dataAccessModelProvider, DataAccessParserProvider dataAccessParserProvider,
			UserProfileRepository userProfileRepository, MessageSource messageSource) {
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataManagerFactory = Preconditions.checkNotNull(dataManagerFactory);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
		this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
		this.messageSource = Preconditions.checkNotNull(messageSource);
	}

	/**
	 * Fails with DataPermissionDeniedException before any query when the view may not be exported,
	 * and with NullPointerException when the collection view has no table info; this method itself
	 * does not close the output stream.
	 */
	@Override
	public void export(QueryContext context, ConditionalRecordIDList recordIds, CollectionView collectionView,
			CollectionViewConfig collectionViewConfig, ExportConfig exportConfig, boolean allColumns, OutputStream outputStream) {
		final DataAccessContext dac = context.getDataAccessContext();
		final IView view = dataAccessModelProvider.getDataModel(context.getDloc()).getView(context.getEntity(), context.getViewType());
		final DataAccessModelAuthorizations authorizations = modelAuthorizationsProvider.getDataAccessModelAuthorizations(context.getDloc(),
				SecurityContextHolder.getUserRoles());
		if (!authorizations.isExportAuthorized(view)) {
			throw DataPermissionDeniedException.exportDeniedForView(
					DataAccessContext.getContext(dac.getDloc(), dac.getEntity(), dac.getViewType()));
		}
		final TableInfo tableInfo = Preconditions.checkNotNull(collectionView.getTableInfo(), "no table info for collection view");
		// With allColumns every table column is exported in table order; otherwise only the
		// displayed columns, in the config's order, and a displayed name with no matching table
		// column is dropped by the null filter.
		final List<TableColumn> columns = allColumns ? tableInfo.getTableColumns()
				: collectionViewConfig.getDisplayedColumns().stream().map(tableInfo::getTableColumn).filter(Objects::nonNull)
						.collect(Collectors.toList());

		final Locale locale = LocaleContextHolder.getLocale();
		// The config's LOV format is converted by constant name, so both enums must keep the same
		// constant names or valueOf throws IllegalArgumentException.
		final ExportMetadataBuilder metaData = new ExportMetadataBuilder(locale,
				DataValueFormatter.LovFormat.valueOf(exportConfig.lovFormat().name()));
		final IDataAccessParser parser = dataAccessParserProvider.getDataAccessParser(context.getDloc());
		for (TableColumn column : columns) {
			// Unlike ExportMetaDataFactory, reference columns get no special handling here: every
			// expression of the value source is exported as is and gets the column's header, so a
			// column with three readable expressions yields three columns with the same header.
			for (String expression : column.getValueValueSource().getExpressions()) {
				final DataAccessSelectExpression parsed = parser.parseSelectExpression(view, expression);
				// Invalid or unreadable expressions are skipped one by one, so a column can vanish
				// entirely or lose only some of its attributes.
				if (parsed.isValid() && parsed.isReadable(authorizations)) {
					metaData.add(header(column, exportConfig.headerColumnFormat(), locale), expression, parsed.getTypeInfo());
				}
			}
		}

		final Query query = new Query(view);
		// The select list is the builder's own attribute list, in the same order as its table
		// columns, so value i of a row belongs under header i.
		query.setSelectExpressions(metaData.attributes);
		// Only the record list's filter condition, with its bindings, restricts the rows; sort
		// criteria are added in their given order, so the first one is the primary sort.
		query.appendCondition(new QueryCondition(recordIds.getFilterCondition().getCondition(), recordIds.getFilterCondition().getBindings()));
		for (SortCriteria.Criterion criterion : recordIds.getSortCriteria()) {
			query.addOrderByCriterion(OrderByCriterion.create(criterion.getExpression(), criterion.isAscending()));
		}
		// One page from offset 0 holding at most the record list's limit; every returned row is
		// cast to IEntityDataRow, and rows whose isExportAllowed is false are removed after
		// paging, so the export can hold fewer rows than the limit even when more records match.
		final List<IDataRow> rows = dataManager(context).getDataPage(query, new PageCriteria(0L, recordIds.getLimit())).getRows().stream()
				.filter(row -> ((IEntityDataRow) row).isExportAllowed()).collect(Collectors.toList());

		UserProfile userProfile = userProfileRepository.selectProfile(SecurityContextHolder.getUserName());
		// A user without a stored profile gets a new profile holding only the user name, so the
		// exporter always receives a profile.
		if (userProfile == null) {
			userProfile = new UserProfile(SecurityContextHolder.getUserName());
		}
		// The exporter is created from the config's export format and writes the filtered rows
		// under the metadata's headers.
		LegacyCollectionExporter.create(exportConfig.exportFormat(), locale, userProfile, view, outputStream).export(rows, metaData);
	}

	/**
	 * For a column named FirstName labelled First name: ATTR_NAME gives FirstName, ATTR_LABEL
	 * gives First name, any other format gives FirstName - First name; labels are resolved in the
	 * export locale.
	 */
	private String header(TableColumn column, ExportConfig.HeaderColFormat format, Locale locale) {
		switch (format) {
		case ATTR_NAME:
			return column.getName();
		case ATTR_LABEL:
			return messageSource.getMessage(column.getHeaderLabelKey(), locale);
		default:
			return column.getName() + " - " + messageSource.getMessage(column.getHeaderLabelKey(), locale);
		}
	}

	/**
	 * A load id takes precedence over a batch id; with neither, the data location's data manager.
	 */
	private IDataManager dataManager(QueryContext context) {
		// The ids' Optional values are cast, so a present load id must be a LoadId and a present
		// batch id a BatchId.
		if (context.getLoadId().isPresent()) {
			return dataManagerFactory.createDataManager(context.getDloc(), (LoadId) context.getLoadId().get());
		} else if (context.getBatchId().isPresent()) {
			return dataManagerFactory.createDataManager(context.getDloc(), (BatchId) context.getBatchId().get());
		}
		return dataManagerFactory.createDataManager(context.getDloc());
	}

	/**
	 * The columns that the legacy exporters write: a header with the data type and list of values
	 * format of its values, and the attribute that each row gives them.
	 */
	static class ExportMetadataBuilder {

		/**
		 * Table columns and attributes grow together in add, so index i of one matches index i of
		 * the other; the outer service reads this list directly as its select list.
		 */
		private final TableMetaData tableMetaData = new TableMetaData();
		private final List<String> attributes = new ArrayList<>();
		/**
		 * Locale and LOV format are fixed for the whole export and stamped on every column added.
		 */
		private final Locale locale;
		private final DataValueFormatter.LovFormat lovFormat;

		ExportMetadataBuilder(Locale locale, DataValueFormatter.LovFormat lovFormat) {
			this.locale = locale;
			this.lovFormat = lovFormat;
		}

		/**
		 * Returns this so calls can be chained; duplicates are not checked, so an attribute added
		 * twice yields two columns.
		 */
		ExportMetadataBuilder add(String header, String attribute, DataTypeInfo typeInfo) {
			tableMetaData.addColumn(header).setMeta(DataTypeInfo.class.getName(), typeInfo)
					.setMeta(DataValueFormatter.LovFormat.class.getName(), lovFormat).setMeta(Locale.class.getName(), locale);
			attributes.add(attribute);
			return this;
		}

		TableMetaData getTableMetaData() {
			return tableMetaData;
		}

		/**
		 * Equals the number of table columns, because add keeps both in step.
		 */
		int size() {
			return attributes.size();
		}

		String getAttribute(int index) {
			return attributes.get(index);
		}
	}
}
