/*
 * Manages stored data imports, from the first upload to the run that writes the records.
 * createImport turns the screen's table columns into the entity columns that can be imported. It
 * builds default settings from the user's profile and stores content, settings and entity info
 * under a new UUID. Every other call that takes an importId reloads those parts from the import
 * repository, then normalizes the settings and the mapping against the current file headers before
 * returning or using them. performImport runs an ImportPerformer over the file and deletes the
 * stored import once the run completes or aborts. Named mappings are kept apart in the mapping
 * repository.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import static com.drarara.mdm.core.domain.DataAccessViewType.SA4L;
import static com.drarara.mdm.core.domain.DataAccessViewType.SD4L;
import static com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType.REFERENCE;
import static com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType.SIMPLE;
import static com.drarara.mdm.dataui.domain.dataexport.ExportHeaderFormat.COLUMN_LABEL;
import static com.drarara.mdm.dataui.domain.dataexport.ExportHeaderProvider.getReferenceForeignPublisherIdSuffix;
import static com.drarara.mdm.dataui.domain.dataexport.ExportHeaderProvider.getReferenceForeignSourceIdSuffix;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityAttribute;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityColumn;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityInfo;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.Settings;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContent;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapperSupport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportFormat;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.Column;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.Type;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingRepository;
import com.drarara.mdm.dataui.domain.dataimport.DataImportPreview;
import com.drarara.mdm.dataui.domain.dataimport.DataImportRepository;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.dataimport.ExcelUtils;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-import state: every import lives in the two repositories, so each public method
 * rereads what it needs by importId and context.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataImportService implements DataImportService {

	/**
	 * Appended to a reference column's name when a reference to a fuzzy-matched entity in the SD4L
	 * view is split into two columns, e.g. column "Customer" yields "Customer.$$PublisherId$$" and
	 * "Customer.$$SourceId$$".
	 */
	static final String PUBLISHER_ID_COLNAME_SUFFIX = ".$$PublisherId$$";
	static final String SOURCE_ID_COLNAME_SUFFIX = ".$$SourceId$$";

	/**
	 * Compared against the lower-cased filename, so "DATA.TSV" also gets a tab field separator;
	 * every other file gets a comma.
	 */
	private static final String TAB_SEPARATED_VALUE_EXTENSION = ".tsv";
	/**
	 * Upper bound that fixedSettings applies to numberOfDisplayedRows; the lower bound there is 1.
	 */
	private static final int MAX_NUMBER_OF_ROWS_IN_PREVIEW = 500;
	private static final String DEFAULT_QUOTATION_CHARACTER = "\"";

	private static final Logger logger = LoggerFactory.getLogger(DefaultDataImportService.class);

	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final ApplicationModelProvider applicationModelProvider;
	private final UserProfileRepository userProfileRepository;
	private final DataModelService dataModelService;
	private final DataImportRepository dataImportRepository;
	private final DataImportMappingRepository dataImportMappingRepository;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessParserProvider dataAccessParserFactory;
	/**
	 * These three helpers, and the content wrapper support below, are built by the constructor
	 * from the injected services rather than injected themselves.
	 */
	private final ImportMappingSuggester importMappingSuggester;
	private final ImportPerformerFactory importPerformerFactory;
	private final ReferenceValueSourceSupport refValueSourceSupport;
	/**
	 * The locale is read once when the service is built, not per call. Reference header suffixes
	 * read the current locale on each call instead.
	 */
	private final Locale locale = LocaleContextHolder.getLocale();
	private final DataImportContentWrapperSupport dataImportContentWrapperSupport;

	public DefaultDataImportService(ModelAuthorizationsProvider modelAuthorizationsProvider,
			ApplicationModelProvider applicationModelProvider,
			UserProfileRepository userProfileRepository,
			DataModelService dataModelService,
			DataQueryService dataQueryService,
			DataImportRepository dataImportRepository,
			DataImportMappingRepository dataImportMappingRepository,
			DataAccessModelProvider dataAccessModelProvider,
			MasterAuthoringIdGenerationService masterAuthoringIdGenerationService,
			GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService,
			MessageSource messageSource,
			DataAccessParserProvider dataAccessParserFactory,
			SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService) {
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider);
		this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		// The query service is null-checked but not kept in a field; it only reaches the import
		// performer factory below.
		Preconditions.checkNotNull(dataQueryService);
		this.dataImportRepository = Preconditions.checkNotNull(dataImportRepository);
		this.dataImportMappingRepository = Preconditions.checkNotNull(dataImportMappingRepository);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserFactory = dataAccessParserFactory;
		this.importMappingSuggester = new ImportMappingSuggester(dataAccessModelProvider, dataAccessParserFactory,
				messageSource);
		this.importPerformerFactory = new ImportPerformerFactory(dataAccessModelProvider, dataAccessParserFactory,
				applicationModelProvider, dataModelService, dataQueryService, masterAuthoringIdGenerationService,
				goldenAuthoringIdGenerationService, survivorshipRuleDefinitionService);
		this.refValueSourceSupport = new ReferenceValueSourceSupport(dataModelService);
		this.dataImportContentWrapperSupport = new DataImportContentWrapperSupport();
	}

	/**
	 * Builds the entity side of a new import once, from the table definition, and stores it so
	 * that later calls can reuse it. Column building, duplicate removal, parent filtering and
	 * insertion of the mandatory attributes must happen before indexing by expression, because
	 * uniqueIndex rejects repeated keys.
	 */
	@Override
	public DataImport createImport(DataImportContext context, String filename, byte[] content, DataImportFormat format,
			TableInfo tableInfo, Optional<EntityName> parentEntityName, ImportMode importMode) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(filename);
		Preconditions.checkNotNull(content);
		Preconditions.checkNotNull(format);
		Preconditions.checkNotNull(parentEntityName);
		Preconditions.checkNotNull(tableInfo);

		DataImportContent importContent = DataImportContent.builder()
				.filename(filename)
				.format(format)
				.content(content)
				.build();

		// The working view type picks the id attribute: getIdAttributeName accepts only SA4L and
		// SD4L and throws IllegalStateException for any other view type.
		DataAccessViewType workingViewType = context.authoredRecordType()
				.getWorkingViewType();
		DataAccessContext dataAccessContext = DataAccessContext.getContext(context.dlocName(), context.entityName(),
				workingViewType);
		IView view = dataAccessModelProvider.getDataModel(context.dlocName())
				.getView(context.entityName(), workingViewType);
		String idAttributeName = getIdAttributeName(dataAccessContext);

		IDataAccessParser parser = dataAccessParserFactory.getDataAccessParser(context.dlocName());
		DataAccessModelAuthorizations authorizations = modelAuthorizationsProvider
				.getDataAccessModelAuthorizations(context.dlocName(), SecurityContextHolder.getUserRoles());
		// Each table column maps to zero, one or two entity columns (see toEntityColumns), so
		// flatMap is used and ineligible columns just vanish.
		List<EntityColumn> entityColumns = tableInfo.getTableColumns()
				.stream()
				.flatMap(column -> toEntityColumns(context.dlocName(), column, parser, view, authorizations, idAttributeName).stream())
				.collect(Collectors.toList());
		removeDuplicateExpressions(entityColumns);
		// With a parent entity, the columns that point at the parent are dropped, so imported rows
		// keep the parent of the current context.
		parentEntityName.ifPresent(it -> removeForeignExpressions(entityColumns, context.dlocName(), it));
		// Each insert goes to index 0, so the order of these calls decides the column order.
		// Example: columns [A, B] for a MASTER import lacking both attributes become [Id, A, B]
		// and then [PublisherID, Id, A, B].
		addAttributeIfMissing(context, entityColumns, idAttributeName);
		if (context.authoredRecordType() == AuthoredRecordType.MASTER) {
			addAttributeIfMissing(context, entityColumns, "PublisherID");
		}
		// Expressions are unique at this point, since removeDuplicateExpressions ran and
		// addAttributeIfMissing adds only absent expressions; uniqueIndex would otherwise throw
		// IllegalArgumentException.
		Map<String, EntityColumn> entityColumnsByExpression = Maps.uniqueIndex(entityColumns,
				EntityColumn::expression);

		// Only for SEMQL id generation are the attributes the id depends on recorded. Each gets
		// the name of the column that carries it, or an empty Optional when no column does.
		IDGeneratorType idGenerationType = dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor(dataAccessContext)
				.idGenerationType();
		EntityInfo entityInfo = EntityInfo.builder()
				.name(context.entityName().nameString())
				.columns(ImmutableList.copyOf(entityColumns))
				.idType(idGenerationType)
				.idAttribute(EntityAttribute.builder()
						.name(idAttributeName)
						.columnName(Optional.ofNullable(entityColumnsByExpression.get(idAttributeName))
								.map(EntityColumn::name))
						.build())
				.semQLIdAttributes(idGenerationType != IDGeneratorType.SEMQL ? ImmutableList.of()
						: dataModelService.forExpression().getSemQLIdDependencies(dataAccessContext)
								.stream()
								.map(name -> EntityAttribute.builder()
										.name(name)
										.columnName(Optional.ofNullable(entityColumnsByExpression.get(name))
												.map(EntityColumn::name))
										.build())
								.collect(GuavaCollectors.toImmutableList()))
				.build();

		Settings defaultSettings = defaultSettings(context.userName(), importContent, importMode);

		// The repository assigns the UUID. The returned DataImport is then rebuilt from storage,
		// so it passes through the same fixing as later reads.
		UUID uuid = dataImportRepository.createImport(context, importContent, defaultSettings, entityInfo);
		return dataImport(context, uuid);
	}

	/**
	 * Reads the view again from the context's own location, entity and view type, and returns the
	 * golden id name for SA4L or the source id name for SD4L.
	 */
	private String getIdAttributeName(DataAccessContext context) {
		IView view = dataAccessModelProvider.getDataModel(context.getDloc())
				.getView(context.getEntity(), context.getViewType());
		if (context.getViewType() == SA4L) {
			return AttributeNames.goldenIdName(view);
		} else if (context.getViewType() == SD4L) {
			return AttributeNames.sourceIdName(view);
		}
		throw new IllegalStateException(context.getViewType() + ": unexpected view type for import");
	}

	/**
	 * Inserts a SIMPLE column at the front whose name and expression are both the attribute name
	 * and whose header is the label key of the view attribute. Nothing changes when a column with
	 * that expression already exists.
	 */
	private void addAttributeIfMissing(DataImportContext context, List<EntityColumn> entityColumns, String attributeExpression) {
		IView view = dataAccessModelProvider.getDataModel(context.dlocName())
				.getView(context.entityName(), context.authoredRecordType()
						.getWorkingViewType());
		MessageKeyFactory messageKeyFactory = new MessageKeyFactory(context.dlocName());
		if (missingExpression(entityColumns, attributeExpression)) {
			entityColumns.add(0, EntityColumn.builder()
					.name(attributeExpression)
					.headerText(messageKeyFactory.createLabelMessageKey(view.getAttribute(attributeExpression)))
					.expression(attributeExpression)
					.attributeType(SIMPLE)
					.build());
		}
	}

	private boolean missingExpression(List<EntityColumn> entityColumns, String expression) {
		return entityColumns.stream().noneMatch(entityColumn -> expression.equals(entityColumn.expression()));
	}

	/**
	 * Replaces the uploaded file but keeps the stored settings and mapping. For non-Excel files
	 * the settings stay as they were, so a field separator chosen from the old filename is kept
	 * even if the extension changes.
	 */
	@Override
	public DataImport updateImport(DataImportContext context, UUID importId, String filename, byte[] content,
			DataImportFormat format) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);
		Preconditions.checkNotNull(filename);
		Preconditions.checkNotNull(content);
		Preconditions.checkNotNull(format);

		DataImportContent dataImportContent = DataImportContent.builder()
				.filename(filename)
				.format(format)
				.content(content)
				.build();
		dataImportRepository.updateImport(context, importId, dataImportContent);
		// For Excel content, the sheet list is reread from the new bytes, and the previously
		// selected sheet survives only if it still exists.
		if (format.isExcelFormat()) {
			// excel sheets may have changed
			Settings settings = dataImportRepository.getSettings(context, importId);
			dataImportRepository.updateSettings(context, importId, fixedExcelSheets(settings, dataImportContent));
		}
		return dataImport(context, importId);
	}

	/**
	 * Stores settings and mapping as given; they are only clamped and fixed when read back through
	 * the other methods.
	 */
	@Override
	public void updateImport(DataImportContext context, UUID importId, Settings settings, DataImportMapping mapping) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);
		Preconditions.checkNotNull(settings);
		Preconditions.checkNotNull(mapping);

		dataImportRepository.updateSettings(context, importId, settings);
		dataImportRepository.updateMapping(context, importId, mapping);
	}

	@Override
	public DataImport getDataImport(DataImportContext context, UUID importId) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);
		return dataImport(context, importId);
	}

	@Override
	public DataImportPreview getPreview(DataImportContext context, UUID importId) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);

		// The preview reads the stored content with clamped settings, so the number of preview
		// rows stays between 1 and 500.
		DataImportContent content = dataImportRepository.getImportContent(context, importId);
		Settings settings = fixedSettings(dataImportRepository.getSettings(context, importId));
		return dataImportContentWrapperSupport.getPreview(content.format(), content.content(), settings);
	}

	@Override
	public DataImportMapping suggestMapping(DataImportContext context, UUID importId) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);

		// The headers come from the file itself, using the stored settings, e.g. separator, sheet
		// and header flag, and the suggested mapping is fixed against them before it is returned.
		// It is not stored here.
		Settings settings = fixedSettings(dataImportRepository.getSettings(context, importId));
		EntityInfo entityInfo = dataImportRepository.getEntityInfo(context, importId);
		DataImportContent content = dataImportRepository.getImportContent(context, importId);
		String[] headers = dataImportContentWrapperSupport.getHeaders(content.format(),
				content.content(), settings);
		DataImportMapping mapping = importMappingSuggester.suggestMapping(context, settings, entityInfo, headers);
		return fixedMapping(context, mapping, headers, entityInfo);
	}

	/**
	 * Runs one import step for the stepper. alreadyImported and alreadyRejected carry the totals
	 * of earlier steps; they are checked to be non-negative and added back into the returned
	 * counts.
	 */
	@Override
	@SneakyThrows
	public DataImportResult performImport(DataImportContext context, UUID importId,
			StepperProcessor<StepperInstance> stepperProcessor, StepperInstance stepperInstance, boolean ignoreErrors,
			int alreadyImported, int alreadyRejected) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(importId);
		Preconditions.checkNotNull(stepperProcessor);
		Preconditions.checkNotNull(stepperInstance);
		Preconditions.checkArgument(alreadyImported >= 0);
		Preconditions.checkArgument(alreadyRejected >= 0);

		Preconditions.checkState(stepperProcessor.canImportData(stepperInstance),
				"Stepper cannot import data");

		GCUtils.reset();

		GCUtils.logUsage("about to perform import");
		DataImportContent content = dataImportRepository.getImportContent(context, importId);
		Settings settings = fixedSettings(dataImportRepository.getSettings(context, importId));
		EntityInfo entityInfo = dataImportRepository.getEntityInfo(context, importId);
		// With a header row the mapping matches columns by header name, without one by position,
		// so each case reads its own stored mapping.
		DataImportMapping mapping = settings.headers()
				? dataImportRepository.getNamedMapping(context, importId)
				: dataImportRepository.getOrderedMapping(context, importId);

		DataImportResult result;
		// The wrapper is closed by try-with-resources before the stored import may be deleted
		// below, even if the performer throws.
		try (DataImportContentWrapper wrapper = dataImportContentWrapperSupport.createWrapper(content.format(),
				content.content(), settings)) {
			String[] headers = wrapper.headers();
			// The mapping is fixed against the headers of the wrapper that will be read, so mapped
			// columns line up with the file actually processed.
			mapping = fixedMapping(context, mapping, headers, entityInfo);
			ImportPerformer importPerformer = importPerformerFactory.newImportPerformer(stepperProcessor,
					stepperInstance, context, entityInfo, mapping, headers);
			// The sum is widened to long before adding, so two large int counts cannot overflow.
			result = importPerformer.performImport(wrapper, ignoreErrors,
					(long) alreadyImported + alreadyRejected);
		}

		// Only COMPLETED and ABORTED end an import; any other status keeps the stored import so
		// that later calls with the same id still find it.
		if (isTerminal(result.status())) {
			dataImportRepository.deleteImport(context, importId);
		}

		// Example: 200 imported and 10 rejected in earlier steps, plus 50 and 2 in this step, are
		// returned as 250 and 12.
		return result.toBuilder()
				.nbRowsImported(result.nbRowsImported() + alreadyImported)
				.nbRowsRejected(result.nbRowsRejected() + alreadyRejected)
				.build();
	}

	private static boolean isTerminal(DataImportResult.Status status) {
		return status == DataImportResult.Status.COMPLETED || status == DataImportResult.Status.ABORTED;
	}

	@Override
	public void createMapping(DataImportContext context, String name, DataImportMapping mapping) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(mapping);
		dataImportMappingRepository.createMapping(context.toDataImportMappingContext(), name, mapping);
	}

	/**
	 * Only ORDERED mappings are listed, and only by name.
	 */
	@Override
	public List<String> listMappingNames(DataImportContext context) {
		Preconditions.checkNotNull(context);
		return dataImportMappingRepository.listMappings(context.toDataImportMappingContext(), Type.ORDERED)
				.stream()
				.map(DataImportMapping::name)
				.collect(Collectors.toList());
	}

	/**
	 * Reads a saved mapping by type and name, fixes it against the current file headers and entity
	 * columns of this import, then stores the fixed copy as the import's mapping before returning
	 * it.
	 */
	@Override
	public DataImportMapping loadMapping(DataImportContext context, Type type, String name, UUID importId) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(type);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(importId);
		DataImportMapping mapping = dataImportMappingRepository.readMapping(context.toDataImportMappingContext(), type,
				name);
		DataImportContent importContent = dataImportRepository.getImportContent(context, importId);
		Settings settings = dataImportRepository.getSettings(context, importId);
		EntityInfo entityInfo = dataImportRepository.getEntityInfo(context, importId);
		String[] headers = dataImportContentWrapperSupport.getHeaders(importContent.format(),
				importContent.content(), settings);
		mapping = fixedMapping(context, mapping, headers, entityInfo);
		dataImportRepository.updateMapping(context, importId, mapping);
		return mapping;
	}

	@Override
	public void saveMapping(DataImportContext context, String name, DataImportMapping mapping) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(mapping);
		dataImportMappingRepository.updateMapping(context.toDataImportMappingContext(), name, mapping);
	}

	@Override
	public void deleteMapping(DataImportContext context, String name) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		dataImportMappingRepository.deleteMapping(context.toDataImportMappingContext(), name);
	}

	/**
	 * Keeps the first column for each expression and removes later ones in place. Example: [A(x),
	 * B(y), C(x)] becomes [A(x), B(y)].
	 */
	private static void removeDuplicateExpressions(List<EntityColumn> entityColumns) {
		Set<String> metExpressions = new HashSet<>();
		Iterator<EntityColumn> iterator = entityColumns.iterator();
		while (iterator.hasNext()) {
			String expression = iterator.next().expression();
			if (metExpressions.contains(expression)) {
				iterator.remove();
				continue;
			}
			metExpressions.add(expression);
		}
	}

	/**
	 * For parent entity "Customer" the expressions removed are FID_Customer, plus
	 * PublisherID_Customer and SourceID_Customer when the entity is multi-publisher.
	 */
	private void removeForeignExpressions(List<EntityColumn> entityColumns, DataLocationName dataLocationName,
			EntityName entityName) {
		ExpressionSet foreignExpressions = dataModelService.forEntity().isMultiPub(dataLocationName, entityName)
				? ExpressionSet.from("FID_" + entityName, "PublisherID_" + entityName, "SourceID_" + entityName)
				: ExpressionSet.from("FID_" + entityName);
		Iterator<EntityColumn> iterator = entityColumns.iterator();
		while (iterator.hasNext()) {
			String expression = iterator.next().expression();
			if (foreignExpressions.contains(expression)) {
				logger.debug("Removing expression {} (re-parenting not allowed)", expression);
				iterator.remove();
			}
		}
	}

	/**
	 * Assembles the DataImport view of a stored import. An empty NAMED mapping is replaced by a
	 * suggestion, which is returned but not written back, so the stored mapping stays empty until
	 * updateImport or loadMapping saves one.
	 */
	private DataImport dataImport(DataImportContext context, UUID importId) {
		DataImportContent importContent = dataImportRepository.getImportContent(context, importId);
		Settings settings = fixedSettings(dataImportRepository.getSettings(context, importId));
		DataImportMapping mapping = settings.headers()
				? dataImportRepository.getNamedMapping(context, importId)
				: dataImportRepository.getOrderedMapping(context, importId);
		EntityInfo entityInfo = dataImportRepository.getEntityInfo(context, importId);
		String[] headers = dataImportContentWrapperSupport.getHeaders(importContent.format(),
				importContent.content(), settings);
		if (mapping.type() == Type.NAMED && mapping.columns()
				.isEmpty()) {
			mapping = suggestMapping(context, importId);
		}
		mapping = fixedMapping(context, mapping, headers, entityInfo);
		return DataImport.builder()
				.importId(importId)
				.filename(importContent.filename())
				.format(importContent.format())
				.entityInfo(entityInfo)
				.settings(settings)
				.mapping(mapping)
				.build();
	}

	/**
	 * A missing profile is replaced by a fresh UserProfile for the same name, whose profile data
	 * supplies the date, date-time and decimal formats. Defaults are 100 displayed rows, a header
	 * row and a double-quote quotation character.
	 */
	@SneakyThrows
	private Settings defaultSettings(String userName, DataImportContent importContent, ImportMode importMode) {
		UserProfile userProfile = userProfileRepository.selectProfile(userName);
		if (userProfile == null) {
			userProfile = new UserProfile(userName);
		}
		ProfileData profileData = userProfile.getProfileData();

		Settings.Builder settingsBuilder = Settings.builder()
				.numberOfDisplayedRows(100)
				.importMode(importMode)
				.headers(true)
				.sheets(ImmutableList.of())
				.selectedSheet("")
				.dateFormat(profileData.getDateFormat())
				.dateTimeFormat(profileData.getDateTimeFormat())
				.fieldSeparator(
						importContent.filename()
								.toLowerCase()
								.endsWith(TAB_SEPARATED_VALUE_EXTENSION)
												? "\t"
												: ",")
				.quotationCharacter(DEFAULT_QUOTATION_CHARACTER)
				.decimalSeparator(profileData.getDecimalSeparator());

		// Excel content must list at least one sheet, and the first is selected; an empty list
		// raises IllegalStateException, and read failures become RuntimeException.
		if (importContent.format()
				.isExcelFormat()) {
			List<String> sheets;
			try (InputStream is = new ByteArrayInputStream(importContent.content())) {
				sheets = ExcelUtils.sheets(is, importContent.format()
						.getExcelVersion());
				Preconditions.checkState(!sheets.isEmpty(), "Excel file '%s' contains no sheet!", importContent.filename());
			} catch (IOException e) {
				throw new RuntimeException("Unable to read Excel content", e);
			}
			settingsBuilder.sheets(ImmutableList.copyOf(sheets))
					.selectedSheet(sheets.get(0));
		}
		return settingsBuilder.build();
	}

	/**
	 * Rereads the sheet names of new Excel content. Example: selected "Q2" with new sheets [Q1,
	 * Q3] becomes Q1, while selected "Q3" is kept. Other settings are copied unchanged.
	 */
	@SneakyThrows
	private static Settings fixedExcelSheets(Settings settings, DataImportContent importContent) {
		List<String> sheets;
		try (InputStream is = new ByteArrayInputStream(importContent.content())) {
			sheets = ExcelUtils.sheets(is, importContent.format()
					.getExcelVersion());
			Preconditions.checkState(!sheets.isEmpty(), "Excel file '%s' contains no sheet!", importContent.filename());
		} catch (IOException e) {
			throw new RuntimeException("Unable to read Excel content", e);
		}
		return settings.toBuilder()
				.sheets(ImmutableList.copyOf(sheets))
				.selectedSheet(sheets.contains(settings.selectedSheet()) ? settings.selectedSheet() : sheets.get(0))
				.build();
	}

	/**
	 * Clamps the displayed row count to 1 to 500: 0 or a negative value gives 1, 800 gives 500,
	 * and 100 stays 100.
	 */
	private static Settings fixedSettings(Settings settings) {
		int maxRows = Math.min(MAX_NUMBER_OF_ROWS_IN_PREVIEW, Math.max(1, settings.numberOfDisplayedRows()));
		return settings.toBuilder()
				.numberOfDisplayedRows(maxRows)
				.build();
	}

	/**
	 * Aligns a mapping with the file's headers and the entity columns this import may write. The
	 * allowed names are the entity column names, the id attribute and, for MASTER imports,
	 * PublisherID, minus the parent record attribute when there is one. The publisher is then
	 * chosen from the master authoring config, or set to null without one.
	 */
	private DataImportMapping fixedMapping(DataImportContext context, DataImportMapping mapping,
			String[] headers, EntityInfo entityInfo) {
		Set<String> entityColumnNames = entityInfo.columns()
				.stream()
				.map(EntityColumn::name)
				.collect(Collectors.toSet());
		entityColumnNames.add(entityInfo.idAttribute()
				.name());
		if (context.authoredRecordType() == AuthoredRecordType.MASTER) {
			entityColumnNames.add("PublisherID");
		}
		if (context.parentRecordDNAttribute().isPresent()) {
			entityColumnNames.remove(context.parentRecordDNAttribute().get());
		}

		// The result has exactly one column per header, in file order. A header unknown to the
		// mapping gets an empty column, and mapped columns whose header is absent from the file
		// are dropped. Example: headers [Name, City] with a mapping for Name→[Name, Secret] give
		// Name→[Name] and an empty City.
		List<Column> fixedColumns = new ArrayList<>(headers.length);
		// Reused for every header: it is cleared first and copied into an immutable list, so no
		// column shares it.
		List<String> fixedEntityColumnNames = new LinkedList<>();
		for (String header : headers) {
			Column column = mapping.getColumnByName(header);
			if (column != null) {
				fixedEntityColumnNames.clear();
				for (String entityColumnName : column.entityColumns()) {
					if (entityColumnNames.contains(entityColumnName)) {
						fixedEntityColumnNames.add(entityColumnName);
					}
				}
				column = column.toBuilder()
						.entityColumns(ImmutableList.copyOf(fixedEntityColumnNames))
						.build();
			} else {
				column = Column.emptyColumn(header);
			}
			fixedColumns.add(column);
		}
		DataImportMapping.Builder builder = DataImportMapping.builder()
				.name(mapping.name())
				.type(mapping.type())
				.columns(ImmutableList.copyOf(fixedColumns));
		// Publisher rules: no publisher or an unknown code other than PUBLISHER_MAPPED_BY_COLUMN
		// falls back to the default publisher, or to that marker when there is no default. When
		// other publishers are not allowed, the default replaces even a valid choice and must
		// exist, else IllegalStateException.
		if (context.masterAuthoringConfig()
				.isPresent()) {
			MasterAuthoringConfig masterAuthoringConfig = context.masterAuthoringConfig()
					.get();
			String mappedPublisher = mapping.publisher();
			if (mappedPublisher == null) {
				builder.publisher(masterAuthoringConfig.defaultPublisher()
						.orElse("PUBLISHER_MAPPED_BY_COLUMN"));
			} else if (!publisherExists(context, mappedPublisher)
					&& !mappedPublisher.equals("PUBLISHER_MAPPED_BY_COLUMN")) {
				builder.publisher(masterAuthoringConfig.defaultPublisher()
						.orElse("PUBLISHER_MAPPED_BY_COLUMN"));
			} else if (!masterAuthoringConfig.allowOtherPublishers()) {
				builder.publisher(masterAuthoringConfig.defaultPublisher()
						.orElseThrow(() -> new IllegalStateException(
								"Default publisher must be specified if allowOtherPublishers is true")));
			} else {
				builder.publisher(mappedPublisher);
			}
		} else {
			builder.publisher(null);
		}
		return builder.build();
	}

	/**
	 * A publisher exists when its code is a key of the application model's publisher map.
	 */
	private boolean publisherExists(DataImportContext context, String publisherCode) {
		return applicationModelProvider.getApplicationModel(context.dlocName(), context.appName())
				.getPublishers()
				.containsKey(publisherCode);
	}

	/**
	 * Decides how one table column becomes import targets. Binary atomic values, literal values
	 * without an expression, unwritable or unauthorized attributes and nested reference
	 * expressions yield nothing. An atomic value yields one column on its first expression, and
	 * the id attribute skips the writability check. A reference yields one foreign golden id
	 * column, or, in SD4L for a fuzzy-matched entity, separate foreign publisher id and source id
	 * columns.
	 */
	private Collection<EntityColumn> toEntityColumns(DataLocationName dataLocationName, TableColumn column,
			IDataAccessParser parser, IView view, DataAccessModelAuthorizations authorizations, String idAttributeName) {
		ValueSource valueSource = column.getValueValueSource();

		if (valueSource instanceof AtomicValueSource) {
			if (((AtomicValueSource) valueSource).getValueDescriptor()
					.getDataType() == DataType.BINARY) {
				logger.debug("Column {} not eligible to import (binary value)", column.getName());
				return Collections.emptyList();
			}

			if (valueSource.getExpressions()
					.isEmpty()) {
				logger.debug("Column {} not eligible to import (literal value)", column.getName());
				return Collections.emptyList();
			}
			// Only the first expression of the value source is used for an atomic column.
			String expression = valueSource.getExpressions()
					.iterator()
					.next();

			if (!expression.equals(idAttributeName) && !isWritable(expression, parser, view, authorizations)) {
				logger.debug("Column {} not eligible to import (expression [{}] not writable)", column.getName(),
						expression);
				return Collections.emptyList();
			}
			return Collections.singleton(EntityColumn.builder()
					.name(column.getName())
					.headerText(column.getHeaderLabelKey())
					.expression(expression)
					.attributeType(ExportAttributeType.fromValueSource(column.getValueValueSource(), parser, view))
					.build());
		} else if (valueSource instanceof ReferenceValueSource) {
			ReferenceValueSource referenceValueSource = (ReferenceValueSource) valueSource;
			String expression = referenceValueSource.getSingleRecordExpression();
			if (dataModelService.forExpression()
					.isNestedSingleRecordExpression(expression)) {
				logger.debug("Column {} not eligible to import (expression [{}] is a nested reference)",
						column.getName(), expression);
				return Collections.emptyList();
			}

			// The view type is read from the view passed in, which createImport built from the
			// working view type of the context.
			DataAccessViewType viewType = view.getDataAccessViewType();
			if (viewType == SD4L && refValueSourceSupport.isReferenceToFuzzyMatchedEntity(dataLocationName,
					referenceValueSource)) {
				return ImmutableList.of(
						EntityColumn.builder()
								.name(column.getName() + PUBLISHER_ID_COLNAME_SUFFIX)
								.headerText(column.getHeaderLabelKey())
								.headerTextSuffix(getReferenceForeignPublisherIdSuffix(COLUMN_LABEL, LocaleContextHolder.getLocale()))
								.expression(refValueSourceSupport.getForeignPublisherIdExpression(referenceValueSource))
								.attributeType(REFERENCE)
								.build(),
						EntityColumn.builder()
								.name(column.getName() + SOURCE_ID_COLNAME_SUFFIX)
								.headerText(column.getHeaderLabelKey())
								.headerTextSuffix(getReferenceForeignSourceIdSuffix(COLUMN_LABEL, LocaleContextHolder.getLocale()))
								.expression(refValueSourceSupport.getForeignSourceIdExpression(referenceValueSource))
								.attributeType(REFERENCE)
								.build());
			} else {
				return Collections.singleton(EntityColumn.builder()
						.name(column.getName())
						.headerText(column.getHeaderLabelKey())
						.expression(refValueSourceSupport.getForeignGoldenIdExpression(referenceValueSource))
						.attributeType(REFERENCE)
						.build());
			}
		} else {
			logger.debug("Column {} not eligible to import (not an AtomicValueSource neither a ReferenceValueSource)",
					column.getName());
			return Collections.emptyList();
		}
	}

	/**
	 * Parses the expression against the view. The condition reads as "not a view attribute, or
	 * writable for neither flag value", since && binds tighter than ||. A writable attribute must
	 * also pass the role-based write authorization.
	 */
	private boolean isWritable(String expression, IDataAccessParser parser, IView view,
			DataAccessModelAuthorizations authorizations) {
		DataAccessSelectExpression dae = parser.parseSelectExpression(view, expression);
		if (!dae.isViewAttribute() || !dae.getViewAttribute()
				.isWritable(true) && !dae.getViewAttribute()
						.isWritable(false)) {
			return false;
		}
		if (!authorizations.isWriteAuthorized(dae.getViewAttribute())) {
			return false;
		}
		return true;
	}
}
