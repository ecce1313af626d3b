/*
 * Works out, for one view and one InternalRowLevelPrivQuery, how each row-level privilege will be
 * known for a result row: export, create, checkout, read per select expression and write per view
 * attribute. The constructor parses the select expressions and classifies every privilege once, as
 * globally allowed, globally denied, unknown, or dependent on the row. For a row-dependent
 * privilege it collects a SemQL case expression yielding '1' or '0'. getRowPrivSemQLExpression
 * joins those expressions with || so the query returns one character per condition, and
 * buildDataRowPriv decodes that string for each row by position.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PrivilegesMeta {

	private IView view;
	private IDataAccessModelSecurityProvider secuProvider;
	private InternalRowLevelPrivQuery privQuery;

	/**
	 * Holds the position of a privilege's flag in the per-row string. The three shared constants
	 * all carry -1 and are told apart only by identity in computePriv, so their index must never
	 * be read.
	 */
	private static final class PrivElemMeta {

		public static final PrivElemMeta PARTIAL_UNKNOWN = new PrivElemMeta(-1);
		public static final PrivElemMeta GLOBAL_DENIED = new PrivElemMeta(-1);
		public static final PrivElemMeta GLOBAL_AUTHORIZED = new PrivElemMeta(-1);

		private int mPrivDataIndex;

		public PrivElemMeta(final int pPrivDataIndex) {
			mPrivDataIndex = pPrivDataIndex;
		}

		public int getPrivDataIndex() {
			return mPrivDataIndex;
		}
	}

	private List<ParsingResult<IExpression>> selectExpressions = new ArrayList<>();
	private String rowPrivSemQLExpression;

	/**
	 * Keyed by the parsed text of each select expression, so repeated expressions collapse into
	 * one entry.
	 */
	private Map<String, PrivElemMeta> selectExprReadMeta = new HashMap<>();
	/**
	 * Keyed by view attribute name.
	 */
	private Map<String, PrivElemMeta> selectExprWriteMeta = new HashMap<>();
	private PrivElemMeta rowExportMeta;
	private PrivElemMeta rowCreateMeta;
	private PrivElemMeta rowCheckoutMeta;

	public PrivilegesMeta(final InternalRowLevelPrivQuery privQuery, final IView view,
			final IDataAccessModelSecurityProvider secuProvider,
			final SemQLParser semQLParser, 
			final List<String> selectExpressions) {
		this.view = view;
		this.privQuery = privQuery;
		this.secuProvider = secuProvider;
		for (final String expression : selectExpressions) {
			this.selectExpressions.add(semQLParser.parseExpression(expression));
		}
		init();
	}

	/**
	 * The position of each condition in rowPrivsExprElements becomes its character index in the
	 * row string. The same list must therefore be shared by every buildElemMeta call, and it must
	 * not be reordered once an index has been handed out.
	 */
	private void init() {
		final List<String> rowPrivsExprElements = new ArrayList<>();

		// All elements must be evaluated, so we cannot initialize partial row privileges and stop
		// the initialization when all the elements are resolved.
		// We must fill all maps with initialized privilege elements meta data.

		rowExportMeta = buildElemMeta(rowPrivsExprElements, Collections.singleton(secuProvider.getExportAuthorizationScope(view)),
				privQuery.isLimitToExportableRows(), privQuery.isQueryExportPriv());
		rowCreateMeta = buildElemMeta(rowPrivsExprElements, Collections.singleton(secuProvider.getCreateAuthorizationScope(view)),
				privQuery.isLimitToCheckoutableRows(), privQuery.isQueryCreatePriv());
		rowCheckoutMeta = buildElemMeta(rowPrivsExprElements, Collections.singleton(secuProvider.getCheckoutAuthorizationScope(view)),
				privQuery.isLimitToCheckoutableRows(), privQuery.isQueryCreatePriv());

		for (final ParsingResult<IExpression> selectExpr : selectExpressions) {
			selectExprReadMeta.put(selectExpr.getParsedText(),
					buildElemMeta(rowPrivsExprElements, SemQLDataAccessUtils.getReadRowScopes(selectExpr, secuProvider, false),
							false, privQuery.isQueryReadPriv()));
		}
		// Covers every attribute of the view, whether selected or not.
		for (final IViewAttribute<? extends IAttribute> viewAttr : view.getAttributes()) {
			selectExprWriteMeta.put(viewAttr.getName(), buildElemMeta(rowPrivsExprElements,
					Collections.singleton(secuProvider.getAttributeAuthorization(viewAttr).getWriteAuthorizedScope()), false,
							privQuery.isQueryWritePriv()));
		}

		// The SemQL expressions list are built with initialized elements.
		if (!rowPrivsExprElements.isEmpty()) {
			// For example, two conditions A and B give "A || B", and its result is read back as a
			// two-character string such as "10".
			final StringBuilder semQLSecuMapBuilder = new StringBuilder();
			for (final String element : rowPrivsExprElements) {
				if (semQLSecuMapBuilder.length() > 0) {
					semQLSecuMapBuilder.append(" || ");
				}
				semQLSecuMapBuilder.append(element);
			}
			rowPrivSemQLExpression = semQLSecuMapBuilder.toString();
		} else {
			// Null only when no condition was collected; then no meta carries an index, so
			// computePriv never reads the row string.
			rowPrivSemQLExpression = null;
		}
	}

	/**
	 * A NO_ROWS scope denies the privilege outright. With no partial scope it is allowed. With
	 * partial scopes it is allowed if alreadyLimited is set, becomes a row condition if
	 * computePartial is set, and is unknown otherwise.
	 */
	private PrivElemMeta buildElemMeta(final List<String> rowPrivsExprElements,
			final Set<RowScope> scopes,
			final boolean alreadyLimited, final boolean computePartial) {
		final Set<RowScope> partialScopes = new HashSet<>();

		for (final RowScope rowScope : scopes) {
			if (rowScope.getLevel() == RowScope.Type.NO_ROWS) {
				return PrivElemMeta.GLOBAL_DENIED;
			} else if( rowScope.getLevel() == RowScope.Type.PARTIAL ) {
				partialScopes.add(rowScope);
			}
		}

		// An empty scope set, or one holding only scopes that are neither NO_ROWS nor PARTIAL,
		// also ends here as authorized.
		if (partialScopes.isEmpty()) {
			return PrivElemMeta.GLOBAL_AUTHORIZED;
		} else if (alreadyLimited) {
			return PrivElemMeta.GLOBAL_AUTHORIZED;
		} else if (computePartial) {
			final StringBuilder bldrExpr = new StringBuilder();
			bldrExpr.append("case when ").append(SemQLDataAccessUtils.buildCondition(partialScopes)).append(" then '1' else '0' end");
			final String expr = bldrExpr.toString();
			// Identical conditions share one index: if export and create have the same partial
			// scopes, both read character 0.
			int idx = rowPrivsExprElements.indexOf(expr);
			if (idx == -1) {
				rowPrivsExprElements.add(expr);
				idx = rowPrivsExprElements.size() - 1;
			}
			return new PrivElemMeta(idx);
		} else {
			return PrivElemMeta.PARTIAL_UNKNOWN;
		}

	}

	public DataRowPriv buildDataRowPriv(final String rowPrivData) {
		final Boolean exportAllowed = computePriv(rowExportMeta, rowPrivData);
		final Boolean createAllowed = computePriv(rowCreateMeta, rowPrivData);
		final Boolean checkoutAllowed = computePriv(rowCheckoutMeta, rowPrivData);

		final Map<String, Boolean> readAllowedMap = new HashMap<>();
		for (final Map.Entry<String, PrivElemMeta> entry : selectExprReadMeta.entrySet()) {
			readAllowedMap.put(entry.getKey(), computePriv(entry.getValue(), rowPrivData));
		}
		final Map<String, Boolean> writeAllowedMap = new HashMap<>();
		for (final Map.Entry<String, PrivElemMeta> entry : selectExprWriteMeta.entrySet()) {
			writeAllowedMap.put(entry.getKey(), computePriv(entry.getValue(), rowPrivData));
		}

		return new DataRowPriv(exportAllowed, createAllowed, checkoutAllowed, readAllowedMap, writeAllowedMap);
	}

	/**
	 * Returns null for a privilege that was not computed, so callers must treat the result as
	 * three-valued.
	 */
	private Boolean computePriv(final PrivElemMeta pPrivElemMeta, final String pRowPrivData) {
		if (pPrivElemMeta == PrivElemMeta.GLOBAL_AUTHORIZED) {
			return true;
		} else if (pPrivElemMeta == PrivElemMeta.GLOBAL_DENIED) {
			return false;
		} else if (pPrivElemMeta == PrivElemMeta.PARTIAL_UNKNOWN) {
			return null;
		} else {
			// The row string must be longer than the largest index handed out; any character other
			// than '1' means denied.
			if (pRowPrivData.charAt(pPrivElemMeta.getPrivDataIndex()) == '1') {
				return true;
			}
			return false;
		}
	}

	public String getRowPrivSemQLExpression() {
		return rowPrivSemQLExpression;
	}

}
