/*
 * Builds and runs a query that looks for existing records that may match a data-entry row under
 * its entity's SemQL matcher. The matcher's binning expressions and its match expression are each
 * rewritten into a query condition. In that condition, values read from the input row become named
 * bind parameters and the other side refers to columns of the entity's data-entry lookup view. The
 * conditions are ANDed onto a query over that view, and findPotentialMatches fetches one page of
 * its results.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IMatcherBinningExpression;
import com.drarara.mdm.runtime.model.logical.ISemQLMatcher;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class which can be used to retrieve records and to find potential duplicates
 *
 *
 */
public class DataEntryMatchUtil
{
	/**
	 * In a match expression, the Record1 prefix marks attributes of the input row and the Record2
	 * prefix marks attributes of the candidate rows being queried.
	 */
	private static final String RECORD1 = "Record1."; //$NON-NLS-1$
	private static final String RECORD2 = "Record2."; //$NON-NLS-1$

	/**
	 * Build a data query which can be used to find potential matches
	 * @param pUdpkDataRow User Defined Pk Data Row
	 * @param pSemQLModel
	 * @param pDataAccessModel
	 * @param pFunctionProvider
	 * @param pDataEntryDataManager
	 * @param pSelectExpressions
	 * @param pMaxNumberRows
	 * @return
	 */
	public static Query findPotentialMatchesQuery(final IEntityDataRow pUdpkDataRow, final ISemQLModel pSemQLModel, final IDataAccessModel pDataAccessModel, final IFunctionProvider pFunctionProvider,
			final IDataManager pDataEntryDataManager, final Collection<String> pSelectExpressions,
			final int pMaxNumberRows)
	{
		// Only exact-ID matching entities are accepted, and any other behaviour throws. An entity
		// without a matcher yields a null query rather than an exception.
		if (!pUdpkDataRow.getEntity().getMatchingBehavior().equals(MatchingBehavior.EXACT_ID_MATCHING))
		{
			throw new IllegalArgumentException("Can't be used with Fuzzy matching entity");
		}
		final ISemQLMatcher matcher = (ISemQLMatcher) pUdpkDataRow.getEntity().getMatcher();
		if (matcher == null)
		{
			return null;
		}

		final IView view = pDataAccessModel.getDataEntryLookupView(pUdpkDataRow.getEntity());
		Query qry = new Query(view);
		qry.setSelectExpressions(pSelectExpressions);
		qry.setQueryRowLevelPrivs(true);
		// One name provider is passed to both condition builders, so their bind names come from
		// the same source.
		DefaultBindNameProvider nameProvider = new DefaultBindNameProvider();
		List<QueryCondition> listCondition = new ArrayList<QueryCondition>();

		// The binning condition is added only when the matcher defines binnings. The
		// match-expression condition is always added.
		if (matcher.getBinnings().size() > 0)
		{
			listCondition.add(buildConditionFromMatcherBinnings(pSemQLModel.getSemQLAttrMapping(pUdpkDataRow.getEntity()), pFunctionProvider, matcher, pUdpkDataRow, nameProvider));
		}

		listCondition.add(buildConditionFromMatchExpression(pSemQLModel.getSemQLAttrMapping(pUdpkDataRow.getEntity()), pFunctionProvider, matcher, pUdpkDataRow, nameProvider));

		qry.appendCondition(QueryCondition.and(listCondition));

		return qry;

	}

	/**
	 * Find Potential matches and return it in a list of EntityDataRow
	 * @param pUdpkDataRow User Defined Pk Data Row
	 * @param pSemQLModel
	 * @param pDataAccessModel
	 * @param pFunctionProvider
	 * @param pDataManager
	 * @param pSelectExpressions
	 * @param pMaxNumberRows
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<IEntityDataRow> findPotentialMatches(final IEntityDataRow pUdpkDataRow, final ISemQLModel pSemQLModel, final IDataAccessModel pDataAccessModel, final IFunctionProvider pFunctionProvider,
			final IDataManager pDataManager,
			final Collection<String> pSelectExpressions, final int pMaxNumberRows)
	{
		// An entity without a matcher returns an empty list before any query is built. A
		// non-exact-ID entity that has a matcher still throws from findPotentialMatchesQuery.
		// Otherwise the first page of pMaxNumberRows rows, starting at offset 0, is returned
		// through raw casts to IEntityDataRow.
		if (pUdpkDataRow.getEntity().getMatcher() == null)
		{
			return Collections.emptyList();
		}

		final Query qry = findPotentialMatchesQuery(pUdpkDataRow, pSemQLModel, pDataAccessModel, pFunctionProvider,
				pDataManager,
				pSelectExpressions, pMaxNumberRows);

		return (List<IEntityDataRow>) (List) pDataManager.getDataPage(qry, new PageCriteria(0L, pMaxNumberRows)).getRows();
	}

	/**
	 * Parses the matcher's condition with the matcher-condition attribute provider. Each attribute
	 * reference is replaced according to its record prefix, and the bind values collected during
	 * the rewrite are paired with the rewritten text.
	 */
	private static QueryCondition buildConditionFromMatchExpression(
			final ISemQLAttrMapping pSemQLAttrMapping,
			final IFunctionProvider pFunctionProvider,
			final ISemQLMatcher pMatcher,
			final IEntityDataRow pDataRow,
			final DefaultBindNameProvider pNameProvider) {

		final String condition = pMatcher.getMatchExpression();

		final Map<String, Object> bindings = new HashMap<String, Object>();
		// Record1 attributes become bindings, Record2 attributes refer to the queried view
		final SemQLParser parser = new SemQLParser(pSemQLAttrMapping.getMatcherConditionAttrProvider(), pFunctionProvider, null);

		final String rewroteCondition = SemQLRewriteUtil.rewriteSemQL(parser.parseCondition(condition), new DefaultSymbolRewriter(){
			@Override
			public String rewriteAttribute(final PositionedAttribute pAttribute)
			{
				String qName = pAttribute.getAttribute().getQualifiedName();
				// For a Record1 attribute, the prefix is removed and a bind name is taken for the
				// rest. The row value is bound only when the name parses to at most one SemQL
				// attribute, but the ":name" placeholder is returned either way. Example:
				// "Record1.Name = Record2.Name" becomes ":<bind> = Name", with the bind set to the
				// row's Name value.
				if (qName.startsWith(RECORD1))
				{
					qName = qName.replace(RECORD1, ""); //$NON-NLS-1$
					final String R1Name = pNameProvider.getBindingName(qName);
					ParsingResult<AttributeSpecExpr> attrSpec = parser.parseAttributeSpec(qName);
					if (attrSpec.getSemQLAttributes().size()<=1)
					{
						bindings.put(R1Name, pDataRow.getValue(qName));
					}
					return ":" + R1Name; //$NON-NLS-1$
				}
				else if (qName.startsWith(RECORD2))
				{
					return qName.replace(RECORD2, ""); //$NON-NLS-1$
				}
				else
				{
					// A reference with neither prefix is rewritten to an empty string.
					return ""; //$NON-NLS-1$
				}
			}

		});

		return new QueryCondition(rewroteCondition, bindings);

	}

	/**
	 * Turns each binning expression into "( expr = right )" and joins them with "and". The left
	 * side stays as written, so it evaluates against the lookup view. The right side is the same
	 * expression with every attribute replaced by a bind holding the input row's value. Example:
	 * binning "Country" becomes "( Country = :<bind> )", with the bind set to the row's Country.
	 */
	public static QueryCondition buildConditionFromMatcherBinnings(
			final ISemQLAttrMapping pSemQLAttrMapping,
			final IFunctionProvider pFunctionProvider,
			final ISemQLMatcher pMatcher,
			final IEntityDataRow pDataRow,
			final DefaultBindNameProvider pNameProvider) {
		final List<IMatcherBinningExpression> binnings = pMatcher.getBinnings();

		final StringBuilder condition = new StringBuilder();

		final Map<String, Object> bindings = new HashMap<String, Object>();

		for (final IMatcherBinningExpression binningExpression : binnings)
		{
			final String expression = binningExpression.getExpression();
			if (condition.length() > 0)
			{
				condition.append("\n and "); //$NON-NLS-1$
			}
			condition.append("( " + expression + " = " + buildRightExpression(pSemQLAttrMapping, pFunctionProvider, bindings, expression, pDataRow, pNameProvider) + " ) "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new QueryCondition(condition.toString(), bindings);

	}

	/**
	 * Rewrite the right expression while translating attributes to bindings
	 * @param pSemQLAttrMapping
	 * @param pFunctionProvider
	 * @param bindings
	 * @param expression
	 * @param pDataRow
	 * @param pNameProvider
	 * @return the right expression while translating attributes to bindings
	 */
	private static String buildRightExpression(
			final ISemQLAttrMapping pSemQLAttrMapping,
			final IFunctionProvider pFunctionProvider,
			final Map<String, Object> bindings, final String expression, final IEntityDataRow pDataRow, final DefaultBindNameProvider pNameProvider)
	{
		// Uses the matcher-input attribute provider, unlike the match expression's condition
		// provider. Every attribute becomes a bind, and the caller's bindings map is filled as a
		// side effect.
		final SemQLParser parser = new SemQLParser(pSemQLAttrMapping.getMatcherInputAttrProvider(), pFunctionProvider, null);

		final ParsingResult<IExpression> resultExpr = parser.parseExpression(expression);
		final String rewroteExpression = SemQLRewriteUtil.rewriteSemQL(resultExpr, new DefaultSymbolRewriter() {
			@Override
			public String rewriteAttribute(final PositionedAttribute pAttribute)
			{
				final String attrName = pAttribute.getAttribute().getQualifiedName();
				final String R1Name = pNameProvider.getBindingName(attrName);
				bindings.put(R1Name, pDataRow.getValue(attrName));
				return ":" + R1Name; //$NON-NLS-1$
			}
		});

		return rewroteExpression;
	}

}
