/*
 * Builds a suggested mapping from the headers of an import file to the columns of an entity. With
 * headers, it runs five matching passes, each normalising strings more loosely than the last, and
 * they share one map. Each pass asks export header providers (one for column names, one per known
 * locale for labels) which header text an entity column would carry, normalises that text the same
 * way, and matches it against the file's headers. A pass only fills headers and entity columns
 * that are still unmapped. Without headers, it returns one empty column per position.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Sets.newHashSet;
import static com.drarara.commons.util.collections.MoreCollectors.toLinkedMap;
import static java.util.function.Function.identity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType;
import com.drarara.mdm.dataui.domain.dataexport.ExportHeaderFormat;
import com.drarara.mdm.dataui.domain.dataexport.ExportHeaderProvider;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityColumn;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityInfo;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapperSupport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.Column;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.Type;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The import column suggester.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
class ImportMappingSuggester {

	private static final Logger logger = LoggerFactory.getLogger(ImportMappingSuggester.class);

	// non-alphabetic
	private static final Pattern STRIP_NON_ALPHA = Pattern.compile("[^a-z]");
	// non-alphanumeric
	private static final Pattern STRIP_NON_ALPHANUM = Pattern.compile("[^a-z0-9]");
	// built-in locales
	private static final Set<Locale> BUILT_IN_LOCALES = ImmutableSet.of(Locale.FRENCH, Locale.ENGLISH, Locale.ROOT);

	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessParserProvider dataAccessParserFactory;
	private final MessageSource messageSource;

	/**
	 * Constructor.
	 * @param dataAccessModelProvider the DAM provider.
	 * @param dataAccessParserFactory the DAP factory provider.
	 * @param messageSource the message provider.
	 */
	ImportMappingSuggester(
			final DataAccessModelProvider dataAccessModelProvider,
			final DataAccessParserProvider dataAccessParserFactory,
			final MessageSource messageSource) {
		// A null collaborator fails here, at construction, rather than later during a suggestion.
		this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
		this.dataAccessParserFactory = checkNotNull(dataAccessParserFactory);
		this.messageSource = checkNotNull(messageSource);
	}

	/**
	 * Suggest import column mapping for a given data header.
	 * @param context the import context.
	 * @param settings the import settings.
	 * @param entityInfo the entity info.
	 * @param headers the data headers.
	 * @return the suggested mapping.
	 */
	public DataImportMapping suggestMapping(final DataImportContext context,
			final DataImport.Settings settings, final DataImport.EntityInfo entityInfo, final String[] headers) {
		checkNotNull(context);
		checkNotNull(settings);
		checkNotNull(entityInfo);
		checkNotNull(headers);

		logger.debug("With context:    {}", context);
		logger.debug("With settings:   {}", settings);
		logger.debug("With entityInfo: {}", entityInfo);
		logger.debug("With headers:    {}", Arrays.asList(headers));

		// The settings flag alone decides the mode: with headers the mapping is NAMED and matched
		// by text, without them it is ORDERED and left empty.
		if(settings.headers()) {
			// headers mode, we try to guess the mapping using incremental transformations

			final Set<String> headerNames = new LinkedHashSet<>(Arrays.asList(headers));
			// Keys are original header strings and values are sets of entity column names; the map
			// is filled across all passes and the first pass to map a header wins.
			final Map<String,Set<String>> mappedColumns = new HashMap<>();

			// Each composeWith applies the new step after the ones before it, so the fourth pass
			// turns "Prénom_Client" into "Prenom_Client", then "prenom_client", then
			// "prenomclient".
			UnaryOperator<String> transformFunction = UnaryOperator.identity();
			// exact match
			completeMapping(mappedColumns, context, headerNames, entityInfo, transformFunction);
			logger.debug("Guessed by exact match: {} ", mappedColumns);

			// ignore diacritics
			transformFunction = composeWith(transformFunction, StringUtils::removeDiacritics);
			completeMapping(mappedColumns, context, headerNames, entityInfo, transformFunction);
			logger.debug("Guessed by ignoring diacritics: {} ", mappedColumns);

			// ignore case
			transformFunction = composeWith(transformFunction, String::toLowerCase);
			completeMapping(mappedColumns, context, headerNames, entityInfo, transformFunction);
			logger.debug("Guessed by ignoring case: {} ", mappedColumns);

			// ignore non alpha-numeric
			transformFunction = composeWith(transformFunction, s -> STRIP_NON_ALPHANUM.matcher(s).replaceAll(""));
			completeMapping(mappedColumns, context, headerNames, entityInfo, transformFunction);
			logger.debug("Guessed by ignoring non-alphanumeric: {} ", mappedColumns);

			// ignore non alpha
			transformFunction = composeWith(transformFunction, s -> STRIP_NON_ALPHA.matcher(s).replaceAll(""));
			completeMapping(mappedColumns, context, headerNames, entityInfo, transformFunction);
			logger.debug("Guessed by ignoring non-alphabetic: {} ", mappedColumns);

			// Rebuilds the result in the file's header order, giving an empty set to each unmapped
			// header; duplicate header names were already collapsed by the LinkedHashSet.
			final Map<String,Set<String>> finalMappedColumns = headerNames.stream()
					.collect(toLinkedMap(
							identity(),
							header -> mappedColumns.getOrDefault(
									header,
									new HashSet<>())));
			long numberOfHeaders = finalMappedColumns.size();
			long numberOfMappedColumns = finalMappedColumns.values().stream()
					.filter(entityColumns -> !entityColumns.isEmpty())
					.count();
			// Integer percentage with a guard for zero headers; for example, 3 mapped out of 4
			// logs 75.
			logger.debug("Guess score: {}% ({}/{})",
					numberOfHeaders == 0 ? 0 : numberOfMappedColumns * 100 / numberOfHeaders,
					numberOfMappedColumns,
					numberOfHeaders);

			// One mapping column per distinct header, named by the original header text.
			final List<Column> mappingColumns = new LinkedList<>();
			for(Entry<String,Set<String>> entry : finalMappedColumns.entrySet()) {
				mappingColumns.add(DataImportMapping.Column.builder()
						.name(entry.getKey())
						.entityColumns(ImmutableList.copyOf(entry.getValue()))
						.build());
			}

			return DataImportMapping.builder()
					.type(Type.NAMED)
					.columns(ImmutableList.copyOf(mappingColumns))
					.publisher(context.masterAuthoringConfig()
							.flatMap(MasterAuthoringConfig::defaultPublisher)
							.orElse(null))
					.build();
		} else {
			// no headers mode, we return an empty mapping
			final List<DataImportMapping.Column> columns = new ArrayList<>(headers.length);
			// Only the header count is used here; positional names come from orderedHeaders and
			// the header text is ignored.
			for(String colName : DataImportContentWrapperSupport.orderedHeaders(headers.length)) {
				columns.add(DataImportMapping.Column.emptyColumn(colName));
			}
			return DataImportMapping.builder()
					.type(Type.ORDERED)
					.columns(ImmutableList.copyOf(columns))
					.publisher(context.masterAuthoringConfig()
							.flatMap(MasterAuthoringConfig::defaultPublisher)
							.orElse(null))
					.build();
		}
	}

	// method to compose transformations ;)
	private UnaryOperator<String> composeWith(
			final UnaryOperator<String> function,
			final UnaryOperator<String> functionToAdd) {
		// Applies the existing function first, then functionToAdd.
		return s -> functionToAdd.apply(function.apply(s));
	}

	// complete mapping
	private void completeMapping(
			final Map<String,Set<String>> mappingToComplete,
			final DataImportContext context,
			final Set<String> headerNames,
			final EntityInfo entityInfo,
			final UnaryOperator<String> transform) {

		// The model, label provider, parser and working view are looked up again on every pass,
		// using the context's dloc name and the working view type of its authored record type.
		final IDataAccessModel dataModel = dataAccessModelProvider.getDataModel(context.dlocName());
		final IRuntimeLabelProvider labelProvider = dataModel.getLabelProvider();
		final IDataAccessParser dataAccessParser = dataAccessParserFactory.getDataAccessParser(context.dlocName());
		final IView workingView = dataModel.getView(context.entityName(), context.authoredRecordType().getWorkingViewType());

		// Keys are unique because headerNames is a set, but two headers can share a transformed
		// value, and then both match the same candidate.
		final Map<String, String> transformedHeaders = headerNames.stream()
				.collect(Collectors.toMap(identity(), transform));

		// Returns the first candidate header text for the column that equals some transformed
		// header, or null when none does.
		BiFunction<ExportHeaderProvider, EntityColumn, String> headerCandidateProvider = (provider, column) -> {
			final List<String> headerCandidates = new LinkedList<>();

			switch (column.attributeType()) {
			case SIMPLE:
				headerCandidates.add(provider.getSimpleAttributeHeader(column.name(), column.headerText()));
				break;
			case LOV:
				headerCandidates.add(provider.getLOVCodeHeader(column.name(), column.headerText()));
				break;
			case COMPLEX_CHILD:
				// Complex child columns are built from their expression and tried in both complex
				// and simple header forms.
				headerCandidates.add(provider.getComplexAttributeHeader(column.expression(), column.headerText()));
				headerCandidates.add(provider.getSimpleAttributeHeader(column.expression(), column.headerText()));
				break;
			case REFERENCE:
				// We check whether the column is a special "technical" PublisherId or SourceId column
				if (column.name().endsWith(".$$PublisherId$$")) {
					String name = column.name().replace(".$$PublisherId$$", "");
					headerCandidates.add(provider.getReferenceForeignPublisherIdHeader(name, column.headerText()));
				} else if (column.name().endsWith(".$$SourceId$$")) {
					String name = column.name().replace(".$$SourceId$$", "");
					headerCandidates.add(provider.getReferenceForeignSourceIdHeader(name, column.headerText()));
				} else {
					headerCandidates.add(provider.getReferenceForeignIdHeader(column.name(), column.headerText()));
				}
				break;
			case COMPLEX:
				// we don't add header candidate for the "bare" complex attribute
				break;
			default:
				// An unknown attribute type aborts the whole suggestion instead of skipping the
				// column.
				throw new IllegalStateException(column.attributeType() + ": unexpected attribute type");
			}

			logger.trace(" => headerCandidates: {} ({}/{})",
					headerCandidates,
					provider.getMode(),
					provider.getLocale());

			for (String headerCandidate : headerCandidates) {
				if (transformedHeaders.values().contains(headerCandidate)) {
					return headerCandidate;
				} else if(column.attributeType() == ExportAttributeType.REFERENCE) {
					final String referenceForeignIdSuffix = provider.getReferenceForeignIdSuffix();
					if (headerCandidate.endsWith(referenceForeignIdSuffix)) {
						headerCandidate = headerCandidate.substring(0, headerCandidate.length() - referenceForeignIdSuffix.length());
						if (transformedHeaders.values().contains(headerCandidate)) {
							return headerCandidate;
						}
					}
				}
			}
			return null;
		};

		// Built-in locales plus those defined by the model's labels; the set removes duplicates,
		// and its iteration order is not fixed.
		final Set<Locale> knownLocales = new HashSet<>();
		knownLocales.addAll(BUILT_IN_LOCALES);
		knownLocales.addAll(labelProvider.getDefinedLocales());

		ExportHeaderProvider headerProvider = new ExportHeaderProvider(ExportHeaderFormat.COLUMN_NAME, messageSource, workingView, dataAccessParser, labelProvider);
		// Header text is passed through the same transform as the file headers so the two can be
		// compared directly.
		headerProvider.setTransformOutput(transform);

		final Map<Locale, ExportHeaderProvider> exportHeaderProviderMap = new LinkedHashMap<>();
		// LinkedHashMap accepts a null key; because it is put first, column-name candidates are
		// tried before any label candidates.
		exportHeaderProviderMap.put(null, headerProvider); // no locale in COLUMN_NAME mode
		for (Locale locale : knownLocales) {
			headerProvider = new ExportHeaderProvider(ExportHeaderFormat.COLUMN_LABEL, locale, messageSource, workingView, dataAccessParser, labelProvider);
			headerProvider.setTransformOutput(transform);
			exportHeaderProviderMap.put(locale, headerProvider);
		}

		// Tries every entity column against every provider, so one column may yield a different
		// candidate under each locale.
		for (EntityColumn entityColumn : entityInfo.columns()) {
			for (Locale locale : exportHeaderProviderMap.keySet()) {
				String header = headerCandidateProvider.apply(exportHeaderProviderMap.get(locale), entityColumn);
				// Recomputed on every iteration by scanning all mapped sets, so once a column is
				// mapped under one provider or pass, later providers and passes cannot map it to
				// another header.
				boolean columnNotAlreadyMapped = mappingToComplete.values().stream().flatMap(Collection::stream).noneMatch(s -> s.equals(entityColumn.name()));
				if (header != null && columnNotAlreadyMapped) {

					// Collects every original header whose transformed form equals the candidate,
					// so one entity column can be given to several headers.
					final Set<String> originalHeaders = transformedHeaders.entrySet().stream()
						.filter(entry -> entry.getValue().equals(header))
						.map(Entry::getKey)
						.collect(Collectors.toSet());

					originalHeaders.forEach(originalHeader -> {
						// putIfAbsent keeps a header's earlier mapping, so a stricter pass or an
						// earlier provider always takes priority over looser ones.
						mappingToComplete.putIfAbsent(originalHeader, newHashSet(entityColumn.name()));
					});
				}
			}
		}
	}

}
