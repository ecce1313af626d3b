package com.drarara.mdm.datahub.sqlgen.match;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.language.semql.rewrite.SemQLSymbolRewriteCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * <p>
 * Helper class to build the a select for a match rule.
 * </p>
 * <p>
 * Note that match rules can potentially stem from a different record views than
 * the leftmost record view. For simplicity the select returned uses
 * {@code Record1} and {@code Record2} to represent the view found by following the
 * {@link SemQLMatchRule#getMatchOnExpression()} from the
 * leftmost of right-most record view. User provided where conditions and match rule conditions are
 * adapted so that they can match on the nested record views pairs
 * </p>
 * <p>
 * The SQL rewrite logic is based on the assumption that the leftmost record is
 * named with alias {@link RecordPairQuery#RECORD1}. The rightmost
 * is named with {@link RecordPairQuery#RECORD2}.
 * </p>
 */
class MatchRuleQueryBuilder {
	/**
	 * r1View and r2View stay the views the designer wrote conditions against; the two
	 * ForActualQuery views are the ones the SQL selects from.
	 */
	private final IView r1View, r2View;
	private final Map<String, String> globalSelectExpressions;
	private final String notSelfCondition;
	private final SemQLMatchRule matchRule;
	private final RecordPairSelectFactory recordPairSelectFactory;
	private final IDataAccessModel dataAccessModel;
	private final String r1Condition;
	private final IView r1ViewForActualQuery, r2ViewForActualQuery;

	/**
	 * @param r1View                   The left-hand record's view from which the match rule is executed.
	 * @param r1Condition              Additional WHERE clause criteria for this left-hand view (optional).
	 * @param r2View                   The right-hand record's view from which the match rule is executed.
	 */
	public MatchRuleQueryBuilder(IView r1View, @Nullable String r1Condition, IView r2View, Map<String, String> globalSQLSelectExpressions, String notSelfCondition, SemQLMatchRule matchRule,
								 RecordPairSelectFactory recordPairSelectFactory,
								 IDataAccessModel dataAccessModel) {
		this.r1View = r1View;
		this.r1Condition = r1Condition;
		this.r2View = r2View;
		this.globalSelectExpressions = globalSQLSelectExpressions;
		this.notSelfCondition = notSelfCondition;
		this.matchRule = matchRule;
		this.recordPairSelectFactory = recordPairSelectFactory;
		this.dataAccessModel = dataAccessModel;

		// With a match-on expression the query reads from the view at the end of the one-to-many
		// path, not from the given view; without one, the given view is used.
		this.r1ViewForActualQuery = MatcherQueryBuilderUtils.viewForActualQuery(r1View, matchRule.getMatchOnExpression());
		this.r2ViewForActualQuery = MatcherQueryBuilderUtils.viewForActualQuery(r2View, matchRule.getMatchOnExpression());

	}


	public String build() {
		// Only r1Condition is adapted: the reversed path is prefixed to its root attributes so
		// they resolve from the nested view. Without match-on the prefix is "" and the condition
		// is unchanged. r2Condition keeps the builder's TRUE default.
		String r1WhereConditionForActualQuery = rewriteCondition(this.r1Condition, new DefaultMatchQueryBuilder.PrefixingRootAttributesRewriteCallback(reversedMatchOnPath(this.r1View)));

		// The same rewriter serves both the select expressions and the not-self condition, so both
		// resolve against the same nested views.
		DefaultSemQLSymbolRewriteCallbck toActualQueryRecord1Record2AttributeRewriter = new InsertInfixAfterRecord1Record2Rewriter(reversedMatchOnPath(this.r1View), reversedMatchOnPath(this.r2View));

		RecordPairQuery recordPairQuery = RecordPairQuery.builder()
				.r1View(r1ViewForActualQuery)
				.r1Condition(r1WhereConditionForActualQuery)
				.r2View(r2ViewForActualQuery)
				.selectExpressions(selectExpressions(toActualQueryRecord1Record2AttributeRewriter))
				.joinCondition(joinCondition(toActualQueryRecord1Record2AttributeRewriter))
				.build();


		// The rule name is concatenated into a SQL comment exactly as returned by the match rule.
		return "/* Rule:" + matchRule.getRuleName() + " */\n" + this.recordPairSelectFactory.buildSelect(recordPairQuery);
	}

	/**
	 * Unlike build(), no r1Condition is set here, so both record conditions keep the TRUE default.
	 */
	public SelectFromDual buildFromDual(BindingNameProvider bindingNameProvider) {
		// TODO handle user repository bindings in where conditions

		DefaultSemQLSymbolRewriteCallbck toActualQueryRecord1Record2AttributeRewriter = new InsertInfixAfterRecord1Record2Rewriter(reversedMatchOnPath(this.r1View), reversedMatchOnPath(this.r2View));

		RecordPairQuery recordPairQuery = RecordPairQuery.builder()
				.r1View(r1ViewForActualQuery)
				.r2View(r2ViewForActualQuery)
				.selectExpressions(selectExpressions(toActualQueryRecord1Record2AttributeRewriter))
				.joinCondition(joinCondition(toActualQueryRecord1Record2AttributeRewriter))
				.build();

		RecordPairSelectFactory.SelectFromDual selectFromDual = this.recordPairSelectFactory.buildSelectFromDual(recordPairQuery, bindingNameProvider);
		// Rebuilt only to prefix the rule-name comment; bound expressions are passed through as
		// the factory returned them.
		return SelectFromDual.create("/* Rule:" + matchRule.getRuleName() + " */\n" + selectFromDual.sql(), selectFromDual.boundExpressions());
	}

	private ImmutableMap<String, String> selectExpressions(DefaultSemQLSymbolRewriteCallbck rewriter) {
		// transformValues is a lazy view; copyOf runs each rewrite once and keeps the key order of
		// the global map.
		return ImmutableMap.copyOf(Maps.transformValues(globalSelectExpressions, expression -> rewriteExpression(expression, rewriter)));
	}

	/**
	 * Each block is wrapped in parentheses so an OR inside one condition cannot spill into the
	 * others.
	 */
	private String joinCondition(DefaultSemQLSymbolRewriteCallbck rewriter) {
		// The join condition is binning + matching + not self conditions from the match rule.
		String notSelfConditionForActualQuery = rewriteCondition(this.notSelfCondition, rewriter);
		String adaptedMatchingCondition = adaptPathToMatchedEntityForDesignerDefinedConditions(matchRule.getMatchCondition());
		String adaptedBinningCondition = adaptPathToMatchedEntityForDesignerDefinedConditions(buildBinningSemQLCondition());

		return ""
				+ "/* Binning Condition */\n"
				+ "(\n"
				+ StringUtils.indent(adaptedBinningCondition, "  ") + "\n"
				+ ")\n"
				+ "/* Matching Condition */\n"
				+ "and (\n"
				+ StringUtils.indent(adaptedMatchingCondition, "  ") + "\n"
				+ ")\n"
				+ "/* Not Self */\n"
				+ " and (\n"
				+ StringUtils.indent(notSelfConditionForActualQuery, "  ") + "\n"
				+ ")";
	}

	private String buildBinningSemQLCondition() {
		// With no binning expressions, "1 = 1" keeps the "( ... ) and ( ... )" shape valid.
		if (matchRule.getBinningExpressions().isEmpty()) {
			return "1 = 1";
		}

		// Duplicate binning expressions collapse to one equality; ImmutableSet keeps
		// first-occurrence order.
		Set<String> dedupedBinningExpressions = ImmutableSet.copyOf(matchRule.getBinningExpressions());

		Function<String, String> binningToConditionFragment = new Function<String, String>() {
			// One parser is shared by all binning expressions of this call.
			final SemQLParser syntaxParser = new SemQLParser();

			@Override
			public String apply(String binningExpression) {
				ParsingResult<IExpression> parsedBinningExpression = syntaxParser.parseExpression(binningExpression);
				// The same parsed expression is rewritten twice, once with the "Record1." prefix
				// and once with "Record2.", and the two results are equated.
				String r1Expr = SemQLRewriteUtil.rewriteSemQL(parsedBinningExpression,
						new DefaultMatchQueryBuilder.PrefixingRootAttributesRewriteCallback("Record1."));
				String r2Expr = SemQLRewriteUtil.rewriteSemQL(parsedBinningExpression,
						new DefaultMatchQueryBuilder.PrefixingRootAttributesRewriteCallback("Record2."));
				return r1Expr + " = " + r2Expr;
			}
		};
		return dedupedBinningExpressions.stream().map(binningToConditionFragment).collect(Collectors.joining("\nand "));
	}

	protected String rewriteExpression(String expression, SemQLSymbolRewriteCallback rewriter) {
		ParsingResult<IExpression> parsedCondition = new SemQLParser().parseExpression(expression);
		return SemQLRewriteUtil.rewriteSemQL(parsedCondition, rewriter);
	}

	private String rewriteCondition(String condition, SemQLSymbolRewriteCallback rewriter) {
		ParsingResult<ICondition> parsedCondition = new SemQLParser().parseCondition(condition);
		return SemQLRewriteUtil.rewriteSemQL(parsedCondition, rewriter);
	}

	/**
	 * Allows a designer to use either un-nested paths (relative to the source dataset entity) or partly-nested
	 * paths (relative to the target entity after following the {@link SemQLMatchRule#getMatchOnExpression()}).
	 * <p>
	 * This method rewrites the paths expressions defined in such user-defined conditions that are based from the
	 * <p>
	 * Record1| Record2. attribute prefixes to be relative to the view accessed by following the {@link SemQLMatchRule#getMatchOnExpression()}
	 * from leftmost or rightmost record respectively.
	 * </p>
	 *
	 * The binning expressions and match/binning conditions are subject to this rewritings (but not the
	 * default match conditions generated automatically.
	 *
	 * @return rewritten designer defined condition or input condition if no match on is used.
	 */
	private String adaptPathToMatchedEntityForDesignerDefinedConditions(String designerCondition) {
		// Without match-on, the designer condition is returned as-is, without being parsed.
		if (this.matchRule.getMatchOnExpression() == null) {
			return designerCondition;
		}

		// Insertion order is the lookup order in AttributePrefixesRewriter; the first matching
		// prefix wins.
		Map<String, String> prefixRewrites = new LinkedHashMap<>();
		// Maps the loose path built from to-role names to the exact path built from reverse
		// many-to-one navigation names.
		prefixRewrites.put("Record1." + looselyReversedMatchOnPath(r1View),
				"Record1." + reversedMatchOnPath(r1View));
		prefixRewrites.put("Record2." + looselyReversedMatchOnPath(r2View),
				"Record2." + reversedMatchOnPath(r2View));


		SemQLSymbolRewriteCallback userToExactReversedPathRewriter = new AttributePrefixesRewriter(prefixRewrites);

		String conditionWithReversedNavigationsRewritten = rewriteCondition(designerCondition, userToExactReversedPathRewriter);
		return conditionWithReversedNavigationsRewritten;
	}

	/**
	 * The reverse-map/many-to-one nodes up to the {@link SemQLMatchRule#getMatchOnExpression()} e.g. it doesn't necessarily
	 * matches the entity hierarchy to the letter.
	 *
	 * @return A path rooted in the path traversed in the source hierarchy up to the last one-to-many node on the original entity.
	 * null if the match rule doesn't use a matchOn expression.
	 */
	@Nullable
	private String looselyReversedMatchOnPath(IView originalView) {
		if (matchRule.getMatchOnExpression() == null) {
			return null;
		}

		// Nodes are reversed so the path runs from the nested view back toward the original.
		// Example: to-role names "a" then "b" give "b.a.".
		return Lists.reverse(MatcherQueryBuilderUtils.matchOnOneToManyNodes(originalView, matchRule.getMatchOnExpression())).stream()
				.map(oneToMany -> oneToMany.getReference().getToRoleName() + ".").collect(Collectors.joining(""));
	}

	/**
	 *
	 * @return The exact reversed match on path using the name of the target many-to-one nodes e.g
	 * the reverse match on nodes to the target entity hierarchy.
	 *
	 */
	private String reversedMatchOnPath(IView originalView) {
		// Returns "" when the rule has no match-on expression.
		return MatcherQueryBuilderUtils.reversedMatchOnPath(originalView, this.matchRule.getMatchOnExpression(), this.dataAccessModel);
	}


	/**
	 * Record pair SELECT that relies on a from dual, with possibly bound
	 * expressions.
	 *
	 */
	@AutoValue
	public static abstract class SelectFromDual {

		public abstract String sql();

		public abstract Map<String, String> boundExpressions();

		public static SelectFromDual create(String sql, Map<String, String> boundExpressions) {
			return new AutoValue_MatchRuleQueryBuilder_SelectFromDual(sql, boundExpressions);
		}
	}

	/**
	 * Rewrites Record1 and Record2 paths, which are used by the pairs buffer insert query, so that they can be used actual record pair select query. Cases:
	 *
	 * <ul>
	 * <li>No match on => unchanged.</li>
	 * <li>Match on defined => inserting the reverse-map navigation path. e.g is Record1.C would become for MDM__PROD__INT__M_IA__PAIRS_BUF:
	 * Record1.B1_NM.A_NM.C</li>
	 * </ul>
	 *
	 * Assumes record1 is the leftmost record view, while Record2 is the rightest.
	 *
	 */
	private final static class InsertInfixAfterRecord1Record2Rewriter extends DefaultSemQLSymbolRewriteCallbck {
		private final String r1Infix, r2Infix;

		private InsertInfixAfterRecord1Record2Rewriter(String r1Infix, String r2Infix) {
			this.r1Infix = r1Infix;
			this.r2Infix = r2Infix;
		}

		@Override
		public String rewriteAttribute(AttributeSpecExpr attributeExpr, @Nullable SemQLAttributeExpression optionalSemQLAttr) {
			// Only root attributes carry a Record1/Record2 first segment; other attributes are
			// returned qualified and unchanged.
			if (attributeExpr.getEvaluationContext().isRoot()) {
				// Any first segment other than "Record1" receives the r2 infix.
				String recordX = attributeExpr.getNames().get(0);

				// Each other path segment separated with dots.
				String restOfAttributeName = Joiner.on(".").join(attributeExpr.getNames().subList(1, attributeExpr.getNames().size()));

				if (recordX.equals("Record1")) {
					// The infix is "" or ends with ".". Example: infix "B1.A." and Record1.C give
					// Record1.B1.A.C.
					return recordX + "." + this.r1Infix + restOfAttributeName;
				} else {
					return recordX + "." + this.r2Infix + restOfAttributeName;
				}
			}
			return attributeExpr.getQualifiedName();
		}
	}

	/**
	 * SemQL Callback that allows mapping an attribute (root) prefix to another prefix or unchanged prefixes.
	 *
	 */
	private final static class AttributePrefixesRewriter extends DefaultSemQLSymbolRewriteCallbck {
		/**
		 * Map from root qualified attribute prefix to the new qualified path.
		 * Not qualified paths are not changed.
		 */
		private final Map<String, String> prefixRewrites;

		private AttributePrefixesRewriter(Map<String, String> prefixRewrites) {
			this.prefixRewrites = prefixRewrites;
		}

		@Override
		public String rewriteAttribute(AttributeSpecExpr attributeExpr, @Nullable SemQLAttributeExpression optionalSemQLAttr) {
			// Non-root attributes are never rewritten.
			if (!attributeExpr.getEvaluationContext().isRoot()) {
				return attributeExpr.getQualifiedName();
			}

			String qualifiedName = attributeExpr.getQualifiedName();

			for (Map.Entry<String, String> rewriteEntry : prefixRewrites.entrySet()) {
				String prefix = rewriteEntry.getKey();
				// This is a plain string prefix test on the qualified name.
				if (qualifiedName.startsWith(prefix)) {
					String replacement = rewriteEntry.getValue();
					return replacement + qualifiedName.substring(prefix.length());
				}
			}
			return attributeExpr.getQualifiedName();
		}
	}
}
