/*
 * Builds SQL that pairs records with candidate matches for an entity's SemQL match rules. The
 * potential-match methods turn each named rule into one select through MatchRuleQueryBuilder and
 * join the valid selects with "union all". A rule that fails with InvalidSemQLException is
 * skipped, unless every rule fails, in which case an exception lists each failure. The
 * integration-job path uses the inner MatchSingleIntegJobQueryBuilder, which parses the rule's
 * binning expressions and match condition, decides whether each side must be read through a
 * subselect, assigns SQL aliases, and then renders one select over R1 and R2. Record1 and Record2
 * are the SemQL names for the two sides of a pair in every path.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.match.PotentialMatch;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.datahub.sqlgen.SqlGenerationException;
import com.drarara.mdm.datahub.sqlgen.id.RecordIdSelectMetadata;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;
import com.drarara.platform.language.semql.sqlgen.MapBasedAttributeSqlBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMatchQueryBuilder implements MatchQueryBuilder {

	/**
	 * Passed to every RecordPairSelectFactory call, and used directly to build the integration-job
	 * subselects.
	 */
	private final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder;

	/**
	 * Supplies the attribute providers that the integration-job parsers resolve binning and
	 * condition attributes against.
	 */
	private final SemQLAttributeProviderRegistry semQLModel;

	private final IDataAccessModel dataAccessModel;

	private final IFunctionProvider functionProvider;

	/**
	 * Renders parsed SemQL to SQL in the dialect of the model's target database; one instance
	 * serves every query this builder produces.
	 */
	private final SemQLtoSQLSupport semQlToSqlSupport;

	/**
	 * Shared by every MatchRuleQueryBuilder that the potential-match methods create.
	 */
	private final RecordPairSelectFactory recordPairSelectFactory;

	/**
	 * Qualifies only attributes evaluated at the root context by prepending the prefix as given;
	 * for example, the prefix "Record1." turns a root attribute Name into "Record1.Name", while a
	 * nested attribute keeps its qualified name unchanged.
	 */
	static class PrefixingRootAttributesRewriteCallback extends DefaultSemQLSymbolRewriteCallbck {
		private final String prefix;

		PrefixingRootAttributesRewriteCallback(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public String rewriteAttribute(AttributeSpecExpr attributeSpec, SemQLAttributeExpression optionalSemQLAttr) {
			if (attributeSpec.getEvaluationContext().isRoot()) {
				return prefix + attributeSpec.getQualifiedName();
			}
			return attributeSpec.getQualifiedName();
		}
	}

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The SemQL dialect is fixed here from the model's target database type, so queries always
	 * follow the model's database and not the caller's.
	 */
	public DefaultMatchQueryBuilder(IDataAccessModel dataAccessModel, IFunctionProvider functionProvider,
			SemQLAttributeProviderRegistry semQLModel, DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder) {
		this.dataAccessModel = dataAccessModel;
		this.functionProvider = functionProvider;
		this.semQLModel = semQLModel;
		this.dataAccessSelectQueryBuilder = dataAccessSelectQueryBuilder;
		this.semQlToSqlSupport = new SemQLtoSQLSupport(functionProvider,
				DbTypeToSemQlDialectKt.toSemQlDialect(dataAccessModel.getModel().getTargetDatabaseType()));
		this.recordPairSelectFactory = new RecordPairSelectFactory(dataAccessModel, functionProvider,
				dataAccessSelectQueryBuilder);
	}

	@Override
	public String buildIntegrationJobSelectMatchesQuery(IEntity entity, SemQLMatcher matcher,
			SemQLMatchRule matchRule) {
		// A new inner builder is created per call because it keeps parsing and alias state in
		// fields; reusing one across rules would mix their aliases. The dialect for the select's
		// id expressions comes from the entity's own model.
		return new MatchSingleIntegJobQueryBuilder(entity, matcher, matchRule).build(entity.getModel().getTargetDatabaseType());
	}

	/**
	 * Record 1 rows come from the source data type's working view and record 2 rows from the view
	 * of the requested location. Each rule yields one select whose columns are record 1 ids,
	 * record 2 ids, MATCH_RULE and MATCH_SCORE, so rows from different rules stay apart after the
	 * union. With no rule names the select list stays empty and the method throws with an empty
	 * message list.
	 */
	@Override
	public RecordIdPotentialMatchQuery buildSelectPotentialMatches(EntityName entityName, SourceDataType sourceDataType,
			QueryCondition recordsToMatch, PotentialMatch.PotentialMatchLocation potentialMatchLocation,
			Iterable<String> matchRuleNames) {

		SemQLMatcher matcher = this.dataAccessModel.getModel().getEntity(entityName).getMatcher();
		IView recordsToMatchView = this.dataAccessModel.getView(entityName, sourceDataType.getWorkingViewType());
		IView potentialMatchesView = this.dataAccessModel.getView(entityName,
				potentialMatchLocation.getDataAccessViewType());

		// Computed once before the loop, since it depends only on the two views and is identical
		// for every rule.
		String notSelfCondition = notSelfCondition(recordsToMatchView, potentialMatchesView);

		// Alias prefixes differ between sides, so with one id attribute the columns come out as
		// MRID_0 and PMRID_0 and never collide in the select map.
		RecordIdSelectMetadata matchedRecordIdMetadata = createRecordIdMetadata(recordsToMatchView, "MRID_");
		RecordIdSelectMetadata potentialMatchRecordIdMetadata = createRecordIdMetadata(potentialMatchesView, "PMRID_");

		List<String> validMatchRulesSelects = new ArrayList<>();
		// Insertion order keeps the error messages in the same order as the requested rule names.
		Map<String, InvalidSemQLException> invalidRules = new LinkedHashMap<>();
		for (String matchRuleName : matchRuleNames) {
			SemQLMatchRule matchRule = matcher.getMatchRule(matchRuleName);

			MatchRuleQueryBuilder selectBuilder = createMatchRuleSelectBuilder(recordsToMatch, recordsToMatchView,
					potentialMatchesView, notSelfCondition, matchedRecordIdMetadata, potentialMatchRecordIdMetadata,
					matchRule);

			try {
				// Only InvalidSemQLException marks a rule as unusable here; any other exception
				// from build ends the whole call.
				String select = selectBuilder.build();
				validMatchRulesSelects.add(select);
			} catch (InvalidSemQLException e) {
				invalidRules.put(matchRule.getRuleName(), e);
			}
		}

		// A matcher with some usable rules still runs; the invalid ones are only reported at debug
		// level, while having none usable is an error.
		if (validMatchRulesSelects.isEmpty()) {
			String invalidRuleMessages = StringUtils
					.indent(Joiner.on("\n").join(invalidMatchRuleMessages(invalidRules)), "  ");
			throw new RuntimeException("Invalid matcher. Matcher cannot be executed for " + sourceDataType
					+ " all match rules are invalid in this context:\n" + invalidRuleMessages);
		} else if (!invalidRules.isEmpty()) {
			logger.debug("Some match rules are invalid for context " + sourceDataType
					+ " and will be ignored:\n"
					+ StringUtils.indent(Joiner.on("\n").join(invalidMatchRuleMessages(invalidRules)), "  "));
		}

		// Default : one union all between each select
		String overallSelect = Joiner.on("\nunion all\n").join(validMatchRulesSelects);

		return RecordIdPotentialMatchQuery.create(overallSelect, matchedRecordIdMetadata,
				potentialMatchRecordIdMetadata);
	}

	/**
	 * Record 1 values are not read from a table here: they arrive as bind parameters, which is why
	 * records to match come from the landing view and only record 2 ids get result aliases. The
	 * returned map tells the caller which record 1 attribute fills each binding name.
	 */
	@Override
	public FromDualPotentialMatchQuery buildSelectPotentialMatchesFromDual(EntityName entityName,
			SourceDataType sourceDataType, PotentialMatch.PotentialMatchLocation potentialMatchLocation,
			Iterable<String> matchRuleNames) {

		SemQLMatcher matcher = this.dataAccessModel.getModel().getEntity(entityName).getMatcher();
		IView recordsToMatchView = this.dataAccessModel.getView(entityName, sourceDataType.getLandingViewType());
		IView potentialMatchesView = this.dataAccessModel.getView(entityName,
				potentialMatchLocation.getDataAccessViewType());

		RecordIdSelectMetadata potentialMatchRecordIdMetadata = createRecordIdMetadata(potentialMatchesView,
				"PMRID_");

		// One provider and one bound-expression map are shared across all rules, so every rule's
		// bind parameters are named from the same provider and collected into a single map for the
		// final query.
		BindingNameProvider bindingNameProvider = BindingNameProvider.create();
		List<String> validMatchRulesSelects = new ArrayList<>();
		Map<String, InvalidSemQLException> invalidRules = new LinkedHashMap<>();
		Map<String, String> boundExpressions = new HashMap<>();
		for (String matchRuleName : matchRuleNames) {
			SemQLMatchRule matchRule = matcher.getMatchRule(matchRuleName);

			// Called inside the loop so that each rule gets its own not-self predicate, and its
			// bindings are added to boundExpressions before the rule's select is built.
			String notSelfCondition = notSelfConditionFromDual(recordsToMatchView, potentialMatchesView, boundExpressions,
					bindingNameProvider);
			MatchRuleQueryBuilder selectBuilder = createMatchRuleSelectBuilder(recordsToMatchView,
					potentialMatchesView, notSelfCondition, potentialMatchRecordIdMetadata, matchRule);

			try {
				MatchRuleQueryBuilder.SelectFromDual selectFromDual = selectBuilder.buildFromDual(bindingNameProvider);
				// The bindings a rule's select introduces are merged only once it builds
				// successfully.
				boundExpressions.putAll(selectFromDual.boundExpressions());
				validMatchRulesSelects.add(selectFromDual.sql());
			} catch (InvalidSemQLException e) {
				invalidRules.put(matchRule.getRuleName(), e);
			}

		}

		if (validMatchRulesSelects.isEmpty()) {
			String invalidRuleMessages = StringUtils
					.indent(Joiner.on("\n").join(invalidMatchRuleMessages(invalidRules)), "  ");
			// Unlike the table-based variant this throws IllegalStateException, and the debug
			// message below lists only rule names, not the parse errors.
			throw new IllegalStateException("Invalid matcher. Matcher cannot be executed for " + sourceDataType
					+ " all match rules are invalid in this context:\n" + invalidRuleMessages);
		} else if (!invalidRules.isEmpty()) {
			String invalidRuleNames = Joiner.on(", ").join(invalidRules.keySet());
			logger.debug("Some match rules are invalid for context {} and will be ignored: {}", sourceDataType,
					invalidRuleNames);
		}

		// Default : one union all between each select
		String overallSelect = Joiner.on("\nunion all\n").join(validMatchRulesSelects);

		return FromDualPotentialMatchQuery.create(overallSelect, potentialMatchRecordIdMetadata, boundExpressions);
	}

	/**
	 * Formats each failure as " - Rule <name>:" followed by its message indented two spaces, so a
	 * rule named ByName with message "bad attr" yields " - Rule ByName:\n  bad attr".
	 */
	private ImmutableList<String> invalidMatchRuleMessages(Map<String, InvalidSemQLException> invalidRules) {
		return invalidRules.entrySet().stream().map(entry -> {
			String ruleName = entry.getKey();
			return " - Rule " + ruleName + ":\n" + StringUtils.indent(entry.getValue().getMessage(), "  ");
		}).collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * Builds the column map as result alias to SemQL expression. Its insertion order fixes the
	 * column order: record 1 ids, record 2 ids, MATCH_RULE, MATCH_SCORE. For a view with one id
	 * attribute ID and a rule ByName scoring 80 the map is MRID_0 to Record1.ID, PMRID_0 to
	 * Record2.ID, MATCH_RULE to the ISO literal of ByName, and MATCH_SCORE to 80.
	 */
	private MatchRuleQueryBuilder createMatchRuleSelectBuilder(QueryCondition recordsToMatch,
			IView recordsToMatchView, IView potentialMatchesView, String notSelfCondition,
			RecordIdSelectMetadata matchedRecordIdMetadata, RecordIdSelectMetadata potentialMatchRecordIdMetadata,
			SemQLMatchRule matchRule) {

		Map<String, String> selectExpressions = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : matchedRecordIdMetadata.getIdAttributesResultSetAliases().entrySet()) {
			String alias = entry.getValue();
			String semqlExpr = "Record1." + entry.getKey();
			selectExpressions.put(alias, semqlExpr);
		}

		for (Map.Entry<String, String> entry : potentialMatchRecordIdMetadata.getIdAttributesResultSetAliases()
				.entrySet()) {
			String alias = entry.getValue();
			String semqlExpr = "Record2." + entry.getKey();
			selectExpressions.put(alias, semqlExpr);
		}

		// The rule name is emitted as an SQL string literal constant so each row identifies its
		// rule after the union.
		selectExpressions.put("MATCH_RULE", AbstractDialect.toIsoStringLiteral(matchRule.getRuleName()));
		selectExpressions.put("MATCH_SCORE", String.valueOf(matchRule.getMatchScore()));

		return new MatchRuleQueryBuilder(recordsToMatchView, recordsToMatch.getCondition(), potentialMatchesView,
				selectExpressions, notSelfCondition, matchRule, recordPairSelectFactory, dataAccessModel);
	}

	/**
	 * Variant used when record 1 comes from bind parameters: only record 2 ids are selected, and
	 * the records-to-match condition is passed as null.
	 */
	private MatchRuleQueryBuilder createMatchRuleSelectBuilder(IView recordsToMatchView,
			IView potentialMatchesView, String notSelfCondition,
			RecordIdSelectMetadata potentialMatchRecordIdMetadata,
			SemQLMatchRule matchRule) {

		Map<String, String> selectExpressions = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : potentialMatchRecordIdMetadata.getIdAttributesResultSetAliases().entrySet()) {
			String alias = entry.getValue();
			String semqlExpr = "Record2." + entry.getKey();
			selectExpressions.put(alias, semqlExpr);
		}

		selectExpressions.put("MATCH_RULE", AbstractDialect.toIsoStringLiteral(matchRule.getRuleName()));
		selectExpressions.put("MATCH_SCORE", String.valueOf(matchRule.getMatchScore()));

		// no records-to-match condition when selecting from dual
		return new MatchRuleQueryBuilder(recordsToMatchView, null, potentialMatchesView,
				selectExpressions, notSelfCondition, matchRule, recordPairSelectFactory, dataAccessModel);
	}

	/**
	 * Aliases are numbered from 0 in the order the view returns its id attributes, so the n-th id
	 * attribute gets aliasPrefix plus n. ImmutableMap.Builder.build throws if the same attribute
	 * name is put twice.
	 */
	private RecordIdSelectMetadata createRecordIdMetadata(IView view, String aliasPrefix) {
		ImmutableMap.Builder<String, String> idAttributesResultSetAliases = ImmutableMap.builder();
		ImmutableMap.Builder<String, DataTypeInfo> idAttributesDataTypes = ImmutableMap.builder();
		int index = 0;
		for (IViewAttribute<?> idAttribute : view.getIdViewAttributes()) {
			idAttributesResultSetAliases.put(idAttribute.getName(), aliasPrefix + (index++));
			idAttributesDataTypes.put(idAttribute.getName(), idAttribute.getDataTypeInfo());
		}
		return RecordIdSelectMetadata.create(idAttributesResultSetAliases.build(), idAttributesDataTypes.build());
	}

	private String notSelfCondition(IView r1View, IView r2View) {
		// Both views must belong to the same entity, otherwise checkArgument throws
		// IllegalArgumentException before any SQL is built.
		Preconditions.checkArgument(r1View.getEntityName().equals(r2View.getEntityName()));

		// A golden id on both views takes precedence; the publisher and source id pair is used
		// only when a golden id is missing on either side.
		if (AttributeNames.hasGoldenId(r1View) && AttributeNames.hasGoldenId(r2View)) {
			return "not (Record1." + AttributeNames.goldenIdName(r1View) + " = Record2."
					+ AttributeNames.goldenIdName(r2View) + ")";
		} else if (AttributeNames.hasPublisherId(r1View) && AttributeNames.hasPublisherId(r2View)
				&& AttributeNames.hasSourceId(r1View) && AttributeNames.hasSourceId(r2View)) {
			// Both ids must be equal to count as the same record, so two records sharing only a
			// publisher id are still compared.
			return "not (Record1." + AttributeNames.publisherIdName(r1View) + " = Record2."
					+ AttributeNames.publisherIdName(r2View) + " and Record1." + AttributeNames.sourceIdName(r1View)
					+ " = Record2." + AttributeNames.sourceIdName(r2View) + ")";
		} else {
			throw new RuntimeException("Cannot compute exclude self condition for views r1View: " + r1View + " and r2View"
					+ r2View);
		}
	}
	
	/**
	 * Returns:
	 * <code>
	 * <br/>
	 * (:publisher_id is null or :source_id is null or not (:publisher_id = Record2.publisher_id and :source_id = Record2.source_id))
	 * <br/>
	 * or
	 * <br/>
	 * (:golden_id is null or not (:golden_id = Record2.golden_id))
	 * </code>
	 */
	private String notSelfConditionFromDual(IView r1View, IView r2View, Map<String, String> boundExpressions, BindingNameProvider bindingNameProvider) {
		// The order of checks is the reverse of notSelfCondition: publisher and source ids win
		// here, and golden id is used only when either view lacks one of them.
		Preconditions.checkArgument(r1View.getEntityName().equals(r2View.getEntityName()));
		if (AttributeNames.hasPublisherId(r1View) && AttributeNames.hasPublisherId(r2View)
				&& AttributeNames.hasSourceId(r1View)
				&& AttributeNames.hasSourceId(r2View)) {
			String publisherIdName = AttributeNames.publisherIdName(r1View);
			// Binding names are derived from record 1's attribute names, and boundExpressions maps
			// each one back to that attribute so the caller can bind the incoming record's value.
			String publisherIdBindingName = bindingNameProvider.getBindingName(publisherIdName);
			String sourceIdName =  AttributeNames.sourceIdName(r1View);
			String sourceIdBindingName = bindingNameProvider.getBindingName(sourceIdName);
			boundExpressions.put(publisherIdBindingName, publisherIdName);
			boundExpressions.put(sourceIdBindingName, sourceIdName);
			// The "is null" guards keep every candidate when a bound id is null: without them the
			// comparison would be unknown in SQL, the negation would also be unknown, and all rows
			// would be filtered out.
			return		"(:"+publisherIdBindingName+" is null or :"+sourceIdBindingName+" is null or not (:"+publisherIdBindingName+" = Record2." + AttributeNames.publisherIdName(r2View) + " and :"+sourceIdBindingName+" = Record2." + AttributeNames.sourceIdName(r2View) + "))";
		} else if (AttributeNames.hasGoldenId(r1View) && AttributeNames.hasGoldenId(r2View)) {
			String goldenIdName = AttributeNames.goldenIdName(r1View);
			String goldenIdBindingName = bindingNameProvider.getBindingName(goldenIdName);
			boundExpressions.put(goldenIdBindingName, goldenIdName);
			return "(:" + goldenIdBindingName + " is null or not (:" + goldenIdBindingName + " = Record2."
					+ AttributeNames.goldenIdName(r2View) + "))";
		} else {
			throw new IllegalStateException("Cannot compute exclude self condition for views r1View: " + r1View + " and r2View"
					+ r2View);
		}
	}
	
	/**
	 * Holds per-rule state that build fills in strict order: parsing first records attributes and
	 * may set requiresSubSelect, then alias preparation reads both, then rendering reads the
	 * aliases. An instance is meant for a single build call.
	 */
	private class MatchSingleIntegJobQueryBuilder {
		private final IEntity entity;
		private final SemQLMatchRule matchRule;

		/**
		 * Becomes true when the rule matches on child records or when any parsed attribute cannot
		 * be read as a plain column of the matching table.
		 */
		private boolean requiresSubSelect = false;

		/**
		 * Keyed by the binning expression text exactly as written in the rule, so the renderer can
		 * look each expression up again.
		 */
		private Map<String, ParsingResult<IExpression>> parsedBinningExpressions;
		private ImmutableMap<String, SemQLAttributeExpression> binningAttributes;
		private ParsingResult<ICondition> parsedMatchingCondition;
		/**
		 * Keyed by the attribute name with its Record1 or Record2 first segment removed.
		 */
		private ImmutableMap<String, SemQLAttributeExpression> record1ConditionAttributes;
		private ImmutableMap<String, SemQLAttributeExpression> record2ConditionAttributes;

		/**
		 * Either the MI_ table name or a parenthesized subselect; R1 and R2 are appended as table
		 * aliases when the select is rendered.
		 */
		private String r1TableOrSubSelect;
		private String r2TableOrSubSelect;

		/**
		 * Maps each binning attribute to a column or alias without the R1. or R2. prefix, because
		 * the same alias is used on both sides of each binning equality.
		 */
		private final Map<String, String> unprefixedBinningAttributesToUnprefixedSqlAlias = new HashMap<>();
		/**
		 * Keys carry the SemQL record prefix, such as Record1.Name, and values carry the SQL side
		 * prefix, such as R1.NAME_COL, so the match condition can be rendered without adding
		 * prefixes.
		 */
		private final Map<String, String> conditionAttributeToSqlAlias = new HashMap<>();
		private final ImmutableSet<String> dedupedBinningExpressions;

		private MatchSingleIntegJobQueryBuilder(IEntity entity, SemQLMatcher matcher, SemQLMatchRule matchRule) {
			this.entity = entity;
			this.matchRule = matchRule;

			// Copying into an ImmutableSet drops repeated binning expressions while keeping
			// first-seen order, so each equality predicate is emitted only once.
			dedupedBinningExpressions = ImmutableSet.copyOf(matchRule.getBinningExpressions());
		}

		public String build(DBType dbType) {
			if (this.matchRule.isMatchingOnChildRecords()) {
				// matching on child records => subselect is required
				requiresSubSelect = true;
			}

			// Both parses must run before alias preparation, since either can set
			// requiresSubSelect and both fill the attribute maps it reads.
			parseBinningExpressions();
			parseMatchingCondition();

			prepareAttributesAliasesAndSubselects();

			return doBuildSelect(dbType);
		}

		private void parseBinningExpressions() {
			// Binning attributes resolve through the matcher input provider for the rule's
			// match-on expression, which is a different provider from the one used for the match
			// condition.
			SemQLParser binningExpressionParser = new SemQLParser(
					semQLModel.getSemQLAttrMapping(entity)
							.getMatcherInputAttrProvider(matchRule.getMatchOnExpression()),
					functionProvider);

			ImmutableMap.Builder<String, ParsingResult<IExpression>> parsedBinningExpressionsBuilder = ImmutableMap
					.builder();
			Map<String, SemQLAttributeExpression> binningAttributesBuilder = new LinkedHashMap<>();
			for (String binningExpression : dedupedBinningExpressions) {
				ParsingResult<IExpression> parsedBinningExpression = binningExpressionParser
						.parseExpression(binningExpression);

				// Parse errors are reported as SqlGenerationException carrying the parsed text,
				// entity name, rule name and parser detail, and they stop the whole build.
				if (parsedBinningExpression.hasErrors()) {
					throw new SqlGenerationException(MessageFormat.format(
							"Invalid SemQL for binning expression [{0}] in matchRule {1}.{2}:\n{3}",
							parsedBinningExpression.getParsedText(), entity.getName(), matchRule.getRuleName(),
							parsedBinningExpression.messagesDetail()));
				}
				parsedBinningExpressionsBuilder.put(binningExpression, parsedBinningExpression);
				for (Map.Entry<AttributeSpecExpr, SemQLAttributeExpression> binningAttr : parsedBinningExpression
						.getAttributes().entrySet()) {
					// A single attribute that needs a subselect is enough to switch both sides to
					// subselects.
					requiresSubSelect = requiresSubSelect || attributeRequiresSubSelect(binningAttr.getValue());
					// Attributes are merged across all binning expressions by qualified name; a
					// repeated name keeps its first position in the LinkedHashMap.
					binningAttributesBuilder.put(binningAttr.getKey().getQualifiedName(), binningAttr.getValue());
				}
			}
			parsedBinningExpressions = parsedBinningExpressionsBuilder.build();
			binningAttributes = ImmutableMap.copyOf(binningAttributesBuilder);
		}

		private void parseMatchingCondition() {
			SemQLParser matchingConditionParser = new SemQLParser(
					semQLModel.getSemQLAttrMapping(entity)
							.getMatcherConditionAttrProvider(matchRule.getMatchOnExpression()),
					functionProvider);

			try {
				// The parser may throw rather than report errors, so runtime exceptions are
				// wrapped with the same context as reported errors.
				parsedMatchingCondition = matchingConditionParser.parseCondition(matchRule.getMatchCondition());
			} catch (RuntimeException e) {
				throw new SqlGenerationException(MessageFormat.format(
						"Error parsing SemQL for match condition [{0}] in matchRule {1}.{2}:\n{3}",
						matchRule.getMatchCondition(), entity.getName(), matchRule.getRuleName(),
						e.getMessage()));
			}

			if (parsedMatchingCondition.hasErrors()) {
				throw new SqlGenerationException(MessageFormat.format(
						"Invalid SemQL for match condition [{0}] in matchRule {1}.{2}:\n{3}",
						parsedMatchingCondition.getParsedText(), entity.getName(), matchRule.getRuleName(),
						parsedMatchingCondition.messagesDetail()));
			}

			LinkedHashMap<String, SemQLAttributeExpression> record1ConditionAttributesBuilder = new LinkedHashMap<>();
			LinkedHashMap<String, SemQLAttributeExpression> record2ConditionAttributesBuilder = new LinkedHashMap<>();
			for (Map.Entry<AttributeSpecExpr, SemQLAttributeExpression> conditionAttr : parsedMatchingCondition
					.getAttributes().entrySet()) {
				AttributeSpecExpr attrExpr = conditionAttr.getKey();
				// The first name segment is the record side; for Record1.Address.City the prefix
				// is Record1 and the unprefixed name is Address.City.
				String recordPrefix = attrExpr.getNames().get(0);

				String unprefixedAttrName = FluentIterable.from(attrExpr.getNames()).skip(1).join(Joiner.on("."));
				// Checked for every condition attribute, including those whose prefix is neither
				// Record1 nor Record2, even though only those two sides get aliases below.
				requiresSubSelect = requiresSubSelect || attributeRequiresSubSelect(conditionAttr.getValue());

				if (recordPrefix.equals("Record1")) {
					// Only the first occurrence of an attribute is kept, so an attribute used
					// several times in the condition gets one alias.
					if (!record1ConditionAttributesBuilder.containsKey(unprefixedAttrName)) {
						record1ConditionAttributesBuilder.put(unprefixedAttrName, conditionAttr.getValue());
					}
				} else if (recordPrefix.equals("Record2")) {
					if (!record2ConditionAttributesBuilder.containsKey(unprefixedAttrName)) {
						record2ConditionAttributesBuilder.put(unprefixedAttrName, conditionAttr.getValue());
					}
				}
			}
			this.record1ConditionAttributes = ImmutableMap.copyOf(record1ConditionAttributesBuilder);
			this.record2ConditionAttributes = ImmutableMap.copyOf(record2ConditionAttributesBuilder);
		}

		private void prepareAttributesAliasesAndSubselects() {
			// Without a subselect both sides read the same MI_ table, and aliases are simply its
			// column names.
			if (!requiresSubSelect) {
				r1TableOrSubSelect = "MI_" + entity.getPhysicalName();
				r2TableOrSubSelect = "MI_" + entity.getPhysicalName();

				for (Map.Entry<String, SemQLAttributeExpression> binningAttribute : binningAttributes.entrySet()) {
					String columnName = getColumnName(binningAttribute.getValue());
					unprefixedBinningAttributesToUnprefixedSqlAlias.put(binningAttribute.getKey(), columnName);
				}

				for (Map.Entry<String, SemQLAttributeExpression> conditionAttribute : this.record1ConditionAttributes
						.entrySet()) {
					String columnName = getColumnName(conditionAttribute.getValue());
					conditionAttributeToSqlAlias.put("Record1." + conditionAttribute.getKey(), "R1." + columnName);
				}
				for (Map.Entry<String, SemQLAttributeExpression> conditionAttribute : this.record2ConditionAttributes
						.entrySet()) {
					String columnName = getColumnName(conditionAttribute.getValue());
					conditionAttributeToSqlAlias.put("Record2." + conditionAttribute.getKey(), "R2." + columnName);
				}
			} else {
				// With subselects, each side must expose the columns that the base where clause
				// and the select list read, so the built-in expressions, reached through the path
				// to the matched entity, are mapped first to the fixed B_ aliases.
				LinkedHashMap<String, String> builtinExpressionsToUnprexiedSqlAlias = new LinkedHashMap<>();
				String pathToMatchedEntity = pathToMatchedEntity();
				builtinExpressionsToUnprexiedSqlAlias.put(pathToMatchedEntity + "PublisherID", "B_PUBID");
				builtinExpressionsToUnprexiedSqlAlias.put(pathToMatchedEntity + "SourceID", "B_SOURCEID");
				builtinExpressionsToUnprexiedSqlAlias.put(pathToMatchedEntity + "BatchID", "B_BATCHID");
				builtinExpressionsToUnprexiedSqlAlias.put(pathToMatchedEntity + "ClassName", "B_CLASSNAME");

				Map<String, String> commonExpressionsToUnprefixedSqlAlias = new LinkedHashMap<>(builtinExpressionsToUnprexiedSqlAlias);

				int binningAttrIdx = 0;
				// A binning attribute that is itself one of the built-in expressions reuses its B_
				// alias; any other gets the next ATTR_ number, shared by both sides because
				// binning compares R1 and R2 on the same alias.
				for(String binningAttribute: binningAttributes.keySet()) {
					String unprefixedAlias = commonExpressionsToUnprefixedSqlAlias.get(binningAttribute);
					if (unprefixedAlias == null) {
						unprefixedAlias = "ATTR_" + binningAttrIdx++;
					}
					if (!commonExpressionsToUnprefixedSqlAlias.containsKey(binningAttribute)) {
						commonExpressionsToUnprefixedSqlAlias.put(binningAttribute, unprefixedAlias);
					}
					unprefixedBinningAttributesToUnprefixedSqlAlias.put(binningAttribute, unprefixedAlias);
				}

				LinkedHashMap<String, String> r1AttributesToUnprefixedSqlAlias = new LinkedHashMap<>(commonExpressionsToUnprefixedSqlAlias);
				// Each side continues numbering from the binning count independently, so the same
				// ATTR_ number can name different attributes on R1 and R2. For example, binning on
				// Name gives ATTR_0; Record1 conditions Name and Email give ATTR_0 and ATTR_1; a
				// Record2 condition on Phone also gets ATTR_1 in its own subselect.
				int record1AttrIdx = binningAttrIdx;
				for (String attributeName : record1ConditionAttributes.keySet()) {
					String unprefixedAlias = r1AttributesToUnprefixedSqlAlias.get(attributeName);
					if (unprefixedAlias == null) {
						unprefixedAlias = "ATTR_" + record1AttrIdx++;
						r1AttributesToUnprefixedSqlAlias.put(attributeName, unprefixedAlias);
					}

					conditionAttributeToSqlAlias.put("Record1." + attributeName, "R1." + unprefixedAlias);
				}

				LinkedHashMap<String, String> r2AttributeToUnprefixedSqlAllias = new LinkedHashMap<>(commonExpressionsToUnprefixedSqlAlias);
				int record2AttrIdx = binningAttrIdx;
				for (String attributeName : record2ConditionAttributes.keySet()) {
					String unprefixedAlias = r2AttributeToUnprefixedSqlAllias.get(attributeName);
					if (unprefixedAlias == null) {
						unprefixedAlias = "ATTR_" + record2AttrIdx++;
						r2AttributeToUnprefixedSqlAllias.put(attributeName, unprefixedAlias);
					}

					conditionAttributeToSqlAlias.put("Record2." + attributeName, "R2." + unprefixedAlias);
				}

				// Each side's subselect selects only what that side needs: the common columns plus
				// its own condition attributes.
				r1TableOrSubSelect = buildMiSubSelect(r1AttributesToUnprefixedSqlAlias);
				r2TableOrSubSelect = buildMiSubSelect(r2AttributeToUnprefixedSqlAllias);
			}
		}

		/**
		 * Returns false only for a view attribute reached without a many-to-one path whose static
		 * SQL mapping has a table column for it; every other attribute kind returns true.
		 */
		private boolean attributeRequiresSubSelect(SemQLAttributeExpression attr) {
			// A wrapper is unwrapped first so that the decision is made on the underlying
			// attribute.
			if (attr instanceof SemQLAttributeExpressionWrapper) {
				attr = ((SemQLAttributeExpressionWrapper) attr).getWrappedAttribute();
			}
			if (attr instanceof SemQLDataAccessViewAttributeExpression) {
				SemQLDataAccessViewAttributeExpression semqlViewAttr = (SemQLDataAccessViewAttributeExpression) attr;
				if (!semqlViewAttr.getManyToOneNodePath().isEmpty()) {
					// attribute reached through a many to one node
					return true;
				}
				IViewAttribute<?> viewAttribute = semqlViewAttr.getViewAttribute();
				// FIXME refactor static sql mapping
				return !((ViewStaticSqlMapping) viewAttribute.getView().getSqlMapping())
						.hasTableColumn(viewAttribute.getName());
			} else {
				// TODO Default SemQL attribute
				return true;
			}
		}

		/**
		 * Used only when no subselect is needed, which means every attribute passed
		 * attributeRequiresSubSelect as a view attribute expression, so the cast below holds for
		 * each one.
		 */
		private String getColumnName(SemQLAttributeExpression attr) {
			if (attr instanceof SemQLAttributeExpressionWrapper) {
				attr = ((SemQLAttributeExpressionWrapper) attr).getWrappedAttribute();
			}
			IViewAttribute<?> viewAttribute = ((SemQLDataAccessViewAttributeExpression) attr).getViewAttribute();
			return SqlMappingUtil.tableColumn(viewAttribute);
		}

		/**
		 * Produces the select list, then the two sides joined by a comma with a where clause, then
		 * an optional binning block, and always the match predicate, each added with "and" and
		 * indented in parentheses.
		 */
		private String doBuildSelect(DBType dbType) {
			StringBuilder select = new StringBuilder();
			select.append(selectClause(dbType));

			select.append("from \n");
			select.append("  ").append(StringUtils.indentButFirst(r1TableOrSubSelect, "  ")).append(" R1,\n");
			select.append("  ").append(StringUtils.indentButFirst(r2TableOrSubSelect, "  ")).append(" R2\n");

			select.append("where\n");
			select.append(StringUtils.indent(baseWhereClause(), "  ")).append("\n");

			// Skipped when the binning expressions reference no attributes, leaving only the base
			// where clause and the match predicate to restrict pairs.
			if (!unprefixedBinningAttributesToUnprefixedSqlAlias.isEmpty()) {
				String binningSqlCondition = buildBinningConditionSql(
						unprefixedBinningAttributesToUnprefixedSqlAlias);
				select.append("  /* Binning Predicates (Use Equi-join) */\n");
				select.append("  and (\n").append(StringUtils.indent(binningSqlCondition, "    ")).append("\n  )\n");
			}

			String matchingSqlCondition = buildMatchingConditionSql(conditionAttributeToSqlAlias);
			select.append("  /* Match Predicate Condition */\n");
			select.append("  and (\n").append(StringUtils.indent(matchingSqlCondition, "    ")).append("\n  )\n");

			return select.toString();
		}

		/**
		 * The map is expression to alias, and the "1=1" condition selects every row of the
		 * starting view. The result is wrapped in parentheses so it can be used as a derived table
		 * with R1 or R2 appended.
		 */
		private String buildMiSubSelect(LinkedHashMap<String, String> expressionsToSelectWithAliases) {
			IView matchingView = subSelectStartingView();

			String subSelect = dataAccessSelectQueryBuilder.buildSqlSelectFromView(matchingView,
					ImmutableMap.copyOf(expressionsToSelectWithAliases), "1=1");
			return "(\n" + StringUtils.indent(subSelect, "  ") + "\n)";
		}

		/**
		 * Follows each dot-separated segment of the match-on expression as a one-to-many
		 * navigation, so "Contacts.Addresses" takes two hops from the job matching view; with no
		 * match-on expression the job matching view itself is used.
		 */
		private IView subSelectStartingView() {
			IView matchingView = dataAccessModel.getJobMatchingView(entity.getEntityName());
			if (matchRule.getMatchOnExpression() != null) {
				List<String> manyNodeNames = Splitter.on(".").splitToList(matchRule.getMatchOnExpression());
				for (String oneToManyNodeName : manyNodeNames) {
					IOneToManyReferenceNavigation oneToManyNode = matchingView.getOneToManyReferenceNavigation(oneToManyNodeName);
					matchingView = oneToManyNode.getToView();
				}
				return matchingView;
			}
			return matchingView;
		}

		/**
		 * return a path expression from the matching view to the matched entity.
		 */
		private String pathToMatchedEntity() {
			// The returned path is concatenated directly in front of the built-in names
			// PublisherID, SourceID, BatchID and ClassName.
			IView matchingView = dataAccessModel.getJobMatchingView(entity.getEntityName());
			return MatcherQueryBuilderUtils.reversedMatchOnPath(matchingView, matchRule.getMatchOnExpression(),
					dataAccessModel);
		}

		/**
		 * Restricts R1 to the batch bound to :V_BATCHID, limits both sides to rows whose class
		 * name is this entity's name inside a quoted literal, and drops pairs whose publisher and
		 * source ids are both equal, which is the same record.
		 */
		private String baseWhereClause() {
			return "R1.B_BATCHID = :V_BATCHID" + "\n" //
					+ "/* Record 1 class restrictions */\n" + "and R1.B_CLASSNAME = '" + entity.getName() + "'\n" //
					+ "/* Record 2 class restrictions */\n" + "and R2.B_CLASSNAME = '" + entity.getName() + "'\n" //
					+ "/* Do not match self */\n"
					+ "and not (R2.B_PUBID = R1.B_PUBID and R2.B_SOURCEID = R1.B_SOURCEID)";

		}

		/**
		 * Each deduped binning expression is rendered twice from the same parse, once with R1. and
		 * once with R2. prepended to its aliases, and the two renderings are equated. An
		 * expression over Name with alias ATTR_0 thus becomes that expression over R1.ATTR_0
		 * equated to it over R2.ATTR_0, with the pieces joined by "and" on new lines.
		 */
		private String buildBinningConditionSql(Map<String, String> binningExpressionAttributeToSqlAlias) {
			SemQLAttributeSQLBuilder r1AttrSqlBuilder = new MapBasedAttributeSqlBuilder(
					binningExpressionAttributeToSqlAlias, "R1.");
			SemQLAttributeSQLBuilder r2AttrSqlBuilder = new MapBasedAttributeSqlBuilder(
					binningExpressionAttributeToSqlAlias, "R2.");

			Function<String, String> binningExpressionToConditionFragment = binningExpression -> {
				String r1Side = semQlToSqlSupport.buildSQLExpression(parsedBinningExpressions.get(binningExpression),
						r1AttrSqlBuilder);
				String r2Side = semQlToSqlSupport.buildSQLExpression(parsedBinningExpressions.get(binningExpression),
						r2AttrSqlBuilder);
				return r1Side + " = " + r2Side;
			};

			return dedupedBinningExpressions.stream().map(binningExpressionToConditionFragment)
					.collect(Collectors.joining("\nand "));
		}

		private String buildMatchingConditionSql(Map<String, String> conditionAttributesToSqlAlias) {
			// No prefix is given because the map's values already start with R1. or R2.
			return semQlToSqlSupport.buildSQLCondition(parsedMatchingCondition,
					new MapBasedAttributeSqlBuilder(conditionAttributesToSqlAlias));
		}

		/**
		 * The case expressions order each pair by composite id, so a pair found as (A, B) and as
		 * (B, A) produces the same row, and distinct then collapses it. For R1 with publisher PUB1
		 * and source 7 and R2 with PUB2 and 3, the ids are 26 underscores then PUB17 and 26
		 * underscores then PUB23; R1's is smaller, so R1's ids go to B_PUBID and B_SOURCEID.
		 */
		private String selectClause(DBType dbType) {
			return "select " + hint() + "\n" //
					+ "  distinct\n" //
					+ "  case when "+id(dbType, "R1")+" < "+id(dbType, "R2")+" then R1.B_PUBID else R2.B_PUBID end B_PUBID,\n" //
					+ "  case when "+id(dbType, "R1")+" < "+id(dbType, "R2")+" then R1.B_SOURCEID else R2.B_SOURCEID end B_SOURCEID,\n" //
					+ "  case when "+id(dbType, "R1")+" < "+id(dbType, "R2")+" then R2.B_PUBID else R1.B_PUBID end B_PUBID2,\n" //
					+ "  case when "+id(dbType, "R1")+" < "+id(dbType, "R2")+" then R2.B_SOURCEID else R1.B_SOURCEID end B_SOURCEID2\n";
		}

		/**
		 * Composite Identifier (LPAD(Publisher),SourceId)
		 */
		private String id(DBType dbType, String alias) {
			// Both branches pad the publisher id on the left with underscores to width 30 before
			// appending the source id; SQL Server builds the padding with REPLICATE and + because
			// it has no lpad or ||.
			switch (dbType) {
				case SQLSERVER:
					return "(REPLICATE('_', 30 - LEN(" + alias + ".B_PUBID)) + " + alias + ".B_PUBID + "
							+ alias + ".B_SOURCEID)";
				default:
					return "lpad(" + alias + ".B_PUBID, 30, '_') || " + alias + ".B_SOURCEID";
			}
		}

		/**
		 * A per-entity, per-rule system property such as mdm.matchselect.hints.Customer.ByName
		 * overrides the hint; the sentinel USE_DEFAULT means it is not set, and the default hint
		 * is used instead.
		 */
		private String hint() {
			String customHintPropName = "mdm.matchselect.hints." + entity.getName() + "." + matchRule.getRuleName();
			String customHint = SystemProperties.stringProp(customHintPropName, "USE_DEFAULT");

			if (!customHint.equals("USE_DEFAULT")) {
				return customHint;
			} else {
				return defaultHint();
			}
		}

		/**
		 * The default can itself be replaced through a system property; the hint text is inserted
		 * right after the select keyword.
		 */
		private String defaultHint() {
			return SystemProperties.stringProp("mdm.matchselect.hints.default",
					"/*+ USE_HASH (R1 R2) [[HS:SELECT_MATCH_PAIRS]]*/");
		}
	}
}
