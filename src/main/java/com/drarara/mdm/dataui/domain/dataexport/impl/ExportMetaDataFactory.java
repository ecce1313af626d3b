/*
 * Turns a list of table columns into export metadata: for each column it finds the attributes to
 * export, checks that the current user may read them, and appends a header column to a
 * TableMetaData and the attribute to a parallel list, so position i of both describes the same
 * exported value. The model, view, parser, authorizations and header provider are resolved once
 * per call from the data access context and the current security and locale contexts, then shared
 * by every column. Reference columns take their own path through the view's many-to-one
 * navigations, and every other column is expanded from its value source's expressions. The result
 * bundles the locale, the table layout and the attribute list.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.TableMetaData;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.ExportHeaderFormat;
import com.drarara.mdm.dataui.domain.dataexport.ExportHeaderProvider;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Computes what an export writes for the columns of a collection view: one or more attributes a
 * column (a reference gives its foreign ID attributes or its display name, as the export config
 * asks, a complex value its child attributes), each with its header, data type and list of values
 * format. What the user may not read is left out.
 */
public class ExportMetaDataFactory {

	/**
	 * Collaborators are set once by the constructor and never change, so one factory can serve
	 * many calls; all per-export state lives in local variables of computeExportMetaData.
	 */
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataAccessParserProvider dataAccessParserProvider;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataModelService dataModelService;
	private final MessageSource messageSource;

	public ExportMetaDataFactory(ModelAuthorizationsProvider modelAuthorizationsProvider, DataAccessParserProvider dataAccessParserProvider,
			DataAccessModelProvider dataAccessModelProvider, DataModelService dataModelService, MessageSource messageSource) {
		// Each dependency is checked eagerly, so a missing one fails with NullPointerException at
		// construction rather than during an export.
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.messageSource = Preconditions.checkNotNull(messageSource);
	}

	/**
	 * Columns are processed in the given order and each may add zero, one or several export
	 * columns; a column whose navigation is unknown or unauthorized, or whose expressions are all
	 * invalid or unreadable, adds none, so the result can be empty.
	 */
	public ExportMetaData computeExportMetaData(DataAccessContext context, List<TableColumn> columns, ExportConfig exportConfig) {
		final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(context.getDloc());
		final IView view = dataAccessModel.getView(context.getEntity(), context.getViewType());
		final IDataAccessParser parser = dataAccessParserProvider.getDataAccessParser(context.getDloc());
		final DataAccessModelAuthorizations authorizations = modelAuthorizationsProvider.getDataAccessModelAuthorizations(context.getDloc(),
				SecurityContextHolder.getUserRoles());
		final Locale locale = LocaleContextHolder.getLocale();
		// Headers are built in the current thread's locale, which is also stored on every column
		// for value formatting.
		final ExportHeaderProvider headers = new ExportHeaderProvider(headerFormat(exportConfig.headerColumnFormat()), locale, messageSource,
				view, parser, dataAccessModel.getLabelProvider());
		// The config's LOV format is converted by constant name, so both enums must keep the same
		// names or valueOf throws IllegalArgumentException.
		final DataValueFormatter.LovFormat lovFormat = DataValueFormatter.LovFormat.valueOf(exportConfig.lovFormat().name());

		final TableMetaData tableMetaData = new TableMetaData();
		final List<String> attributes = new ArrayList<>();
		for (TableColumn column : columns) {
			final ValueSource valueSource = column.getValueValueSource();
			final MessageKey labelKey = column.getHeaderLabelKey();
			if (valueSource instanceof ReferenceValueSource) {
				final ReferenceValueSource reference = (ReferenceValueSource) valueSource;
				// The navigation is matched by name against the reference's single record
				// expression; the first match wins.
				final Optional<IManyToOneReferenceNavigation> navigation = view.getManyToOneReferenceNavigations().stream()
						.filter(candidate -> candidate.getName().equals(reference.getSingleRecordExpression())).findFirst();
				// An unknown or unauthorized navigation drops the whole column: neither its IDs
				// nor its display name are exported.
				if (navigation.isEmpty() || !authorizations.isNavigationAuthorized(navigation.get())) {
					continue;
				}
				// IDs are written unless display names were asked for and the navigation has one:
				// REF_DISPLAY_NAME falls back to IDs when no display name exists, REF_ID always
				// writes IDs, and any other format writes IDs here and, below, the display name
				// too when there is one.
				if (exportConfig.referenceFormat() != ExportConfig.ReferenceFormat.REF_DISPLAY_NAME
						|| !AttributeNames.hasReferencedForeignDisplayName(navigation.get())) {
					for (String foreignId : reference.getForeignIdValueSource().getIdExpressions()) {
						// The header depends on the ID expression's prefix: publisher IDs and
						// source IDs get their own headers, any other ID the plain foreign ID
						// header.
						final String header = foreignId.startsWith(AttributeNames.PUBLISHERID_PREFIX)
								? headers.getReferenceForeignPublisherIdHeader(column.getName(), labelKey)
								: foreignId.startsWith(AttributeNames.SOURCEID_PREFIX)
										? headers.getReferenceForeignSourceIdHeader(column.getName(), labelKey)
										: headers.getReferenceForeignIdHeader(column.getName(), labelKey);
						addColumn(tableMetaData, attributes, view, foreignId, header, lovFormat, locale);
					}
				}
				// The display name comes after any IDs, and only when the format is not REF_ID and
				// the navigation has one; with REF_DISPLAY_NAME it is then the column's only
				// output.
				if (exportConfig.referenceFormat() != ExportConfig.ReferenceFormat.REF_ID
						&& AttributeNames.hasReferencedForeignDisplayName(navigation.get())) {
					addColumn(tableMetaData, attributes, view,
							dataModelService.forExpression().getForeignDNAttribute(reference.getSingleRecordExpression(), context),
							headers.getReferenceForeignDisplayNameHeader(column.getName(), labelKey), lovFormat, locale);
				}
				// Reference columns never fall through to the expression loop below.
				continue;
			}
			// Only atomic value sources get name-based headers; any other source gets one header
			// per expression, built from that expression.
			final boolean atomic = valueSource instanceof AtomicValueSource;
			for (String expression : valueSource.getExpressions()) {
				final DataAccessSelectExpression parsed = parser.parseSelectExpression(view, expression);
				// Invalid or unreadable expressions are skipped one by one, so a multi-expression
				// column can lose some of its attributes and keep the rest.
				if (!parsed.isValid() || !parsed.isReadable(authorizations)) {
					continue;
				}
				final DataTypeInfo typeInfo = parsed.getTypeInfo();
				// An atomic attribute with a list of values gets the LOV label header only when
				// labels are exported; with any other LOV format, or no LOV, it gets the simple
				// attribute header.
				final String header = !atomic ? headers.getComplexAttributeHeader(expression, labelKey)
						: typeInfo != null && typeInfo.getLov() != null && lovFormat == DataValueFormatter.LovFormat.LABEL
								? headers.getLOVLabelHeader(column.getName(), labelKey)
								: headers.getSimpleAttributeHeader(column.getName(), labelKey);
				tableMetaData.addColumn(header).setMeta(DataTypeInfo.class.getName(), typeInfo)
						.setMeta(DataValueFormatter.LovFormat.class.getName(), lovFormat).setMeta(Locale.class.getName(), locale);
				attributes.add(expression);
			}
		}
		return ExportMetaData.builder().locale(locale).tableMetaData(tableMetaData).attributes(attributes).build();
	}

	/**
	 * Unlike the expression path, the attribute is not parsed here: its data type is attached only
	 * when the view contains it, so an attribute the view lacks gets no DataTypeInfo meta.
	 */
	private static void addColumn(TableMetaData tableMetaData, List<String> attributes, IView view, String attribute, String header,
			DataValueFormatter.LovFormat lovFormat, Locale locale) {
		final ColumnMetaData column = tableMetaData.addColumn(header).setMeta(Locale.class.getName(), locale)
				.setMeta(DataValueFormatter.LovFormat.class.getName(), lovFormat);
		if (view.containsAttribute(attribute)) {
			column.setMeta(DataTypeInfo.class.getName(), view.getAttribute(attribute).getDataTypeInfo());
		}
		attributes.add(attribute);
	}

	/**
	 * ATTR_NAME and ATTR_LABEL map to name-only and label-only headers; every other config value
	 * falls to name and label, and a null format throws NullPointerException from the switch.
	 */
	private static ExportHeaderFormat headerFormat(ExportConfig.HeaderColFormat format) {
		switch (format) {
		case ATTR_NAME:
			return ExportHeaderFormat.COLUMN_NAME;
		case ATTR_LABEL:
			return ExportHeaderFormat.COLUMN_LABEL;
		default:
			return ExportHeaderFormat.COLUMN_NAME_AND_LABEL;
		}
	}
}
