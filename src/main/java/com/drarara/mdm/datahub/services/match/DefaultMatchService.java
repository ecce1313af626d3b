/*
 * Finds candidate records that match either a stored record, given by its id, or unsaved record
 * data, across one or more data locations, using the match rules of the entity's matcher. Each
 * public entry point first rejects entities whose working view type is unsupported or that have no
 * matcher. It then narrows the requested locations, resolves rule names, runs one generated SQL
 * query per location, and merges all rows into one set of PotentialMatch. When asked, it keeps
 * only the best-scoring row per candidate id. The helpers each fetch the logical model from the
 * provider again; the JDBC service supplies the database type and runs each query under the
 * current user's name.
 */
package com.drarara.mdm.datahub.services.match;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.services.match.PotentialMatch.PotentialMatchLocation;
import com.drarara.mdm.datahub.services.query.datamgr.DefaultBindNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.query.datamgr.QueryConditionSupport;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.datahub.sqlgen.match.FromDualPotentialMatchQuery;
import com.drarara.mdm.datahub.sqlgen.match.MatchQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.match.MatchQueryBuilderFactory;
import com.drarara.mdm.datahub.sqlgen.match.RecordIdPotentialMatchQuery;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.jdbc.core.RowMapper;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultMatchService implements MatchService {
	/**
	 * The four collaborators set by the constructor are the only state; every call derives its
	 * models, builders and queries afresh.
	 */
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final MatchQueryBuilderFactory matchQueryBuilderFactory;
	private final DataAccessModelFactory dataAccessModelFactory;
	private final DataLocationJdbcQueryService dataLocationJdbcQueryService;

	public DefaultMatchService(final DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
			final MatchQueryBuilderFactory matchQueryBuilderFactory,
			final DataAccessModelFactory dataAccessModelFactory,
			final DataLocationJdbcQueryService dataLocationJdbcQueryService) {
		this.dataLocationLogicalModelProvider = dataLocationLogicalModelProvider;
		this.matchQueryBuilderFactory = matchQueryBuilderFactory;
		this.dataAccessModelFactory = dataAccessModelFactory;
		this.dataLocationJdbcQueryService = dataLocationJdbcQueryService;
	}

	/**
	 * By-id matching: load locations are allowed here because a loadId travels into the query
	 * context. checkArguments runs before any query is built, so entities without a matcher fail
	 * fast.
	 */
	@Override
	@Nonnull
	public QueryMatchResult queryPotentialMatches(final DataLocationName dataLocationName, final LoadId loadId,
			final EntityName entityName, final SourceDataType sourceDataType, final RecordId recordIdToMatch,
			final QueryMatchOptions queryMatchOptions) {
		checkArguments(dataLocationName, entityName, sourceDataType);

		// Built once and shared by every location's query; its bindings are the only bind values
		// those queries receive.
		final QueryCondition r1QueryCondition = createByIdQueryCondition(dataLocationName, entityName, sourceDataType,
				recordIdToMatch);

		final Set<PotentialMatchLocation> potentialMatchLocations = filterMatchLocations(dataLocationName, entityName,
				sourceDataType, queryMatchOptions.getMatchLocations(), true);

		final Set<String> matchRuleNames = resolveMatchRuleNames(dataLocationName, entityName,
				queryMatchOptions.getMatchRules());

		final ImmutableSet.Builder<PotentialMatch> potentialMatches = ImmutableSet.builder();
		for (final PotentialMatchLocation potentialMatchLocation : potentialMatchLocations) {
			potentialMatches.addAll(queryPotentialMatches(dataLocationName, loadId, entityName, sourceDataType,
					r1QueryCondition, potentialMatchLocation, matchRuleNames));
		}
		Set<PotentialMatch> matches = potentialMatches.build();
		// Without this step every rule that fired is kept, so one candidate may appear once per
		// rule; identical rows are already merged by the set because PotentialMatch has value
		// equality.
		if (queryMatchOptions.getRulesPerMatch() == RulesPerMatch.HIGHEST_SCORE_RULE) {
			matches = limitToHighestScoreMatchRulePerPotentialMatchRecordId(matches);
		}
		// The resolved rule names are returned with the matches, so callers see which rules were
		// applied even when none fired.
		return new QueryMatchResult(matches, matchRuleNames);
	}

	/**
	 * By-data matching for a record that is not stored: there is no loadId, so false is passed to
	 * drop the two source (load) locations.
	 */
	@Override
	@Nonnull
	public QueryMatchResult queryPotentialMatches(final DataLocationName dataLocationName,
			final EntityName entityName, final SourceDataType sourceDataType, final DataMap recordDataToMatch,
			final QueryMatchOptions queryMatchOptions) {
		Objects.requireNonNull(dataLocationName);
		Objects.requireNonNull(entityName);
		Objects.requireNonNull(sourceDataType);
		Objects.requireNonNull(recordDataToMatch);
		Objects.requireNonNull(queryMatchOptions);
		
		checkArguments(dataLocationName, entityName, sourceDataType);

		final Set<PotentialMatchLocation> potentialMatchLocations = filterMatchLocations(dataLocationName, entityName,
				sourceDataType, queryMatchOptions.getMatchLocations(), false);

		final Set<String> matchRuleNames = resolveMatchRuleNames(dataLocationName, entityName,
				queryMatchOptions.getMatchRules());

		final ImmutableSet.Builder<PotentialMatch> potentialMatches = ImmutableSet.builder();
		for (final PotentialMatchLocation potentialMatchLocation : potentialMatchLocations) {
			potentialMatches.addAll(queryPotentialMatches(dataLocationName, entityName, sourceDataType,
					recordDataToMatch, potentialMatchLocation, matchRuleNames));
		}
		Set<PotentialMatch> matches = potentialMatches.build();
		if (queryMatchOptions.getRulesPerMatch() == RulesPerMatch.HIGHEST_SCORE_RULE) {
			matches = limitToHighestScoreMatchRulePerPotentialMatchRecordId(matches);
		}
		return new QueryMatchResult(matches, matchRuleNames);
	}

	/**
	 * Runs the by-id query for one location. Each result row gives MATCH_SCORE, MATCH_RULE and two
	 * record ids, which the query's metadata reads from the row and which are converted with the
	 * working view type (matched record) and the location's view type (candidate).
	 */
	private List<PotentialMatch> queryPotentialMatches(final DataLocationName dataLocationName, final LoadId loadId,
			final EntityName entityName, final SourceDataType sourceDataType, final QueryCondition r1QueryCondition,
			final PotentialMatchLocation potentialMatchLocation, final Set<String> matchRuleNames) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final MatchQueryBuilder matchQueryBuilder = matchQueryBuilderFactory.createMatchQueryBuilder(model);
		final RecordIdConversionHelper conversionHelper = new RecordIdConversionHelper(
				dataAccessModelFactory.createDataAccessModel(model));
		final DBType dbType = dataLocationJdbcQueryService.getDBType(dataLocationName);
		final RecordIdPotentialMatchQuery potentialMatchesQuery = matchQueryBuilder.buildSelectPotentialMatches(
				entityName, sourceDataType, r1QueryCondition, potentialMatchLocation, matchRuleNames);

		final RowMapper<PotentialMatch> rowMapper = (resultSet, rowNum) -> {
			final int matchScore = resultSet.getInt("MATCH_SCORE");
			final String matchRule = resultSet.getString("MATCH_RULE");
			final RecordId matchedRecordId = conversionHelper.toDataHubCoreRecordId(entityName,
					sourceDataType.getWorkingViewType(), potentialMatchesQuery.matchedRecordIdMetadata()
							.createRecordIdFromResultSet(resultSet, dbType));
			final RecordId potentialMatchRecordId = conversionHelper.toDataHubCoreRecordId(entityName,
					potentialMatchLocation.getDataAccessViewType(), potentialMatchesQuery
							.potentialMatchRecordIdMetadata().createRecordIdFromResultSet(resultSet, dbType));

			return PotentialMatch.builder().potentialMatchLocation(potentialMatchLocation)
					.potentialMatchRecordId(potentialMatchRecordId).matchRuleName(matchRule).matchScore(matchScore)
					.matchedRecordId(matchedRecordId).build();
		};

		// The untyped query call takes the R1_ condition's bindings as plain values, and the
		// loadId goes into the query context.
		return dataLocationJdbcQueryService
				.queryUntyped(
						DataLocationJdbcQueryService.SqlQueryContext.create(dataLocationName, username(),
								loadId),
						potentialMatchesQuery.select(), TypedData.toUntypedMap(r1QueryCondition.getBindings()),
						rowMapper);

	}

	/**
	 * Runs the by-data query for one location; the query compares against bound values rather than
	 * a stored row, so the rows carry no matched record id and it stays null.
	 */
	private List<PotentialMatch> queryPotentialMatches(final DataLocationName dataLocationName,
			final EntityName entityName, final SourceDataType sourceDataType,
			final DataMap recordDataToMatch, final PotentialMatchLocation potentialMatchLocation,
			final Set<String> matchRuleNames) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);
		// The landing view supplies the logical type of each attribute bound from the record data.
		final IView view = dataAccessModel.getView(entityName, sourceDataType.getLandingViewType());
		final RecordIdConversionHelper conversionHelper = new RecordIdConversionHelper(dataAccessModel);
		final DBType dbType = dataLocationJdbcQueryService.getDBType(dataLocationName);
		final MatchQueryBuilder matchQueryBuilder = matchQueryBuilderFactory.createMatchQueryBuilder(model);
		final FromDualPotentialMatchQuery potentialMatchesQuery = matchQueryBuilder
				.buildSelectPotentialMatchesFromDual(entityName, sourceDataType, potentialMatchLocation, matchRuleNames);

		final RowMapper<PotentialMatch> rowMapper = (resultSet, rowNum) -> {
			final int matchScore = resultSet.getInt("MATCH_SCORE");
			final String matchRule = resultSet.getString("MATCH_RULE");
			final RecordId potentialMatchRecordId = conversionHelper.toDataHubCoreRecordId(entityName,
					potentialMatchLocation.getDataAccessViewType(), potentialMatchesQuery
							.potentialMatchRecordIdMetadata().createRecordIdFromResultSet(resultSet, dbType));

			return PotentialMatch.builder().potentialMatchLocation(potentialMatchLocation)
					.potentialMatchRecordId(potentialMatchRecordId).matchRuleName(matchRule).matchScore(matchScore)
					.build();
		};

		// boundExpressions maps each bind name to an attribute name; that attribute's value is
		// looked up in recordDataToMatch and converted for this database. Example: bind B1 to
		// attribute City with value Paris gives B1 mapped to Paris typed by City's logical type;
		// an attribute absent from the data is passed on as null.
		final Map<String, SqlTypedValue> bindings = potentialMatchesQuery.boundExpressions().entrySet().stream().collect(
				HashMap::new,
				(m,r) -> m.put(r.getKey(), sqlTypedValue(r.getValue(), recordDataToMatch.asMap().get(r.getValue()), view, dbType)),
				HashMap::putAll);
		return dataLocationJdbcQueryService
				.query(DataLocationJdbcQueryService.SqlQueryContext.create(dataLocationName, username()),
						potentialMatchesQuery.select(), bindings, rowMapper);
	}

	/**
	 * Types a raw value by the view's logical type for the attribute, then converts it to the
	 * database representation for dbType; attributeValue is null when the record data lacks the
	 * attribute.
	 */
	private SqlTypedValue sqlTypedValue(final String attributeName, final @Nullable Object attributeValue, final IView view,
			final DBType dbType) {
		final LogicalDataType logicalType = view.getAttribute(attributeName).getDataTypeInfo().getLogicalType();
		final TypedData typedData = TypedData.create(attributeValue, logicalType );
		return DataConversionUtil.convertTypedDataLogicalToDB(typedData, dbType);
	}

	/**
	 * Throws IllegalArgumentException when the source data type's working view is not supported
	 * for the entity's type, or when the entity has no matcher, which resolveMatchRuleNames
	 * depends on.
	 */
	private void checkArguments(final DataLocationName dataLocationName, final EntityName entityName,
			final SourceDataType sourceDataType) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IEntity entity = model.getEntity(entityName);

		Preconditions.checkArgument(sourceDataType.getWorkingViewType().isSupportedFor(entity.getEntityType()),
				"Entity does not support sourceDataType" + sourceDataType);
		Preconditions.checkArgument(entity.getMatcher() != null,
				"Matching not supported for entity " + entityName + ": no matcher defined.");
	}

	/**
	 * All yields every rule name of the entity's matcher. A MatchRuleSet yields the requested
	 * names only if each is known: with known {A, B} and requested {B, C}, C is left over and
	 * UnknownMatchRulesException reports {C} and {A, B}. An empty request yields an empty set. Any
	 * other MatchRules type throws UnsupportedOperationException.
	 */
	private Set<String> resolveMatchRuleNames(final DataLocationName dataLocationName, final EntityName entityName,
			final MatchRules matchRules) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);

		final Set<String> knownRuleNames = dataAccessModel.getModel().getEntity(entityName).getMatcher()
				.getMatchRules().stream().map(SemQLMatchRule::getRuleName).collect(Collectors.toSet());

		if (matchRules.equals(MatchRules.All.INSTANCE)) {
			return knownRuleNames;
		} else if (matchRules instanceof MatchRules.MatchRuleSet) {
			final Set<String> wantedRuleNames = ((MatchRules.MatchRuleSet) matchRules).getMatchRuleNames();
			final Set<String> unknownRuleNames = new HashSet<>(wantedRuleNames);
			unknownRuleNames.removeAll(knownRuleNames);
			if (!unknownRuleNames.isEmpty()) {
				throw new UnknownMatchRulesException(unknownRuleNames, knownRuleNames);
			}
			return wantedRuleNames;
		} else {
			throw new UnsupportedOperationException("Cannot resolve this kind of MatchRules: " + matchRules.getClass());
		}
	}

	/**
	 * Three filters in turn: the location's view type must suit the entity type; for FUZZY_MATCHED
	 * entities each source data type excludes two locations; and without load support both source
	 * locations go. Example: FUZZY_MATCHED, EXTERNAL_DATA, all four requested, by data:
	 * GOLDEN_DATA and SOURCE_AUTHORING_DATA are excluded, SOURCE_EXTERNAL_DATA is a load location,
	 * so at most MASTER_DATA remains.
	 */
	private Set<PotentialMatchLocation> filterMatchLocations(final DataLocationName dataLocationName,
			final EntityName entityName, final SourceDataType sourceDataType,
			final Set<PotentialMatchLocation> matchLocations, final boolean loadSupported) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);

		final IEntity entity = dataAccessModel.getModel().getEntity(entityName);
		return matchLocations.stream()
				.filter(l -> l.getDataAccessViewType().isSupportedFor(entity.getEntityType()))
				.filter(l -> {
					if (entity.getEntityType() == EntityType.FUZZY_MATCHED) {
						switch (sourceDataType) {
						case AUTHORING_DATA:
							return l != PotentialMatchLocation.MASTER_DATA
									&& l != PotentialMatchLocation.SOURCE_EXTERNAL_DATA;
						case EXTERNAL_DATA:
							return l != PotentialMatchLocation.GOLDEN_DATA
									&& l != PotentialMatchLocation.SOURCE_AUTHORING_DATA;
						default:
							// Reached only for FUZZY_MATCHED entities and only once a location has
							// passed the first filter.
							throw new IllegalArgumentException("Unexpected SourceDataType");
						}
					}
					return true;
				})
				.filter(l -> loadSupported || !l.isLoadLocation())
				.collect(GuavaCollectors.toImmutableSet());
	}

	/**
	 * Builds the id condition on the working view with bind names generated under the R1_ prefix;
	 * its bindings are the values passed to the by-id query.
	 */
	private QueryCondition createByIdQueryCondition(final DataLocationName dataLocationName,
			final EntityName entityName, final SourceDataType sourceDataType, final RecordId recordIdToMatch) {
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);
		final QueryConditionSupport queryConditionSupport = new QueryConditionSupport(dataAccessModel);
		return queryConditionSupport.byIdCondition(entityName, sourceDataType.getWorkingViewType(), recordIdToMatch,
				new DefaultBindNameProvider("R1_"));
	}

	/**
	 * Each candidate record id keeps only its highest-scoring row. Example: A scores 90 by X and 70
	 * by Y, and B scores 80 by Y. The result is {A/X=90, B/Y=80}.
	 */
	private Set<PotentialMatch> limitToHighestScoreMatchRulePerPotentialMatchRecordId(
			final Set<PotentialMatch> matches) {

		// Groups rows by candidate id, keeping each group in the input set's order.
		final ImmutableListMultimap<RecordId, PotentialMatch> perPotentialMatchId = Multimaps.index(matches,
				PotentialMatch::potentialMatchRecordId);

		// Every group has at least one row, so get() always finds one; on equal scores max keeps
		// the earlier row of the group.
		final Set<PotentialMatch> allPotentialMatches = perPotentialMatchId.asMap().values().stream()
				.map(matchesForRecordId -> matchesForRecordId.stream()
						.max(Ordering.natural().onResultOf(PotentialMatch::matchScore)).get())
				.collect(GuavaCollectors.toImmutableSet());

		// Empty input gives empty groups and so an empty result.
		if (allPotentialMatches.isEmpty()) {
			return Collections.emptySet();
		} else {

			return allPotentialMatches;

		}

	}

	/**
	 * Reads the user from the security context; requireNonNull throws NullPointerException when no
	 * user authentication is present.
	 */
	private String username() {
		return Objects.requireNonNull(SecurityContextHolder.getSecurityContext().getUserAuth()).userName();
	}
}
