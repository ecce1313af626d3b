package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.semql.sqlgen.ISemQLAttributeSQLBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.language.semql.ISemQLAttr;
import com.drarara.platform.language.semql.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data Security SemQL to SQL Rewriter
 * 
 * 
 */
final class SecuredDataAccessAttributeExpressionBuilder implements
		ISemQLAttributeSQLBuilder {

	private final IDataAccessModelSecurityProvider mSecuProvider;
	private final DataAccessAttributeExpressionBuilder mUnsecuredAttributeBuilder;
	private final IFunctionProvider mFunctionProvider;
	private final SemQLtoSQLSupport mSemQLtoSQLSupport;
	private final ISemQLAttrProvider mAttributeProvider;
	private final SemQLParser mSemQLParser;

	private final PrivilegedActionCounter mPrivilegedActionCounter;
	private DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;
	private boolean mLimitToReadableRows = true;
	private boolean mReadableRowWhereClauseInitialized = false;
	private String mReadableRowWhereClause;

	private boolean mExplainSecurity = false;

	SecuredDataAccessAttributeExpressionBuilder(
			SemQLtoSQLSupport pSemQLtoSQLSupport,
			IFunctionProvider functionProvider,
			IDataAccessModelSecurityProvider pSecuProvider, 
			PrivilegedActionCounter pPrivilegedActionCounter,
			DataAccessSQLAttributeBuilderSupport pAttributeBuilderSupport,
			DataAccessAttributeExpressionBuilder unsecuredBuilder,
			ISemQLAttrProvider attributeProvider) {
		mSemQLtoSQLSupport = pSemQLtoSQLSupport;
		mFunctionProvider = functionProvider;
		mSecuProvider = pSecuProvider;
		mPrivilegedActionCounter = pPrivilegedActionCounter;
		mAttributeBuilderSupport = pAttributeBuilderSupport;
		mAttributeProvider = attributeProvider;
		mUnsecuredAttributeBuilder = unsecuredBuilder;
		mSemQLParser = new SemQLParser(mAttributeProvider, mFunctionProvider,
				null);
	}

	public void setLimitToReadableRows(boolean limitToReadableRows) {
		this.mLimitToReadableRows = limitToReadableRows;
	}

	public SemQLParser getSemQLParser() {
		return mSemQLParser;
	}

	public DataAccessAttributeExpressionBuilder getUnsecuredAttributeBuilder() {
		return mUnsecuredAttributeBuilder;
	}

	public String buildSQLExpression(AttributeSpecExpr attributeSpec,
			ISemQLAttr semQLExprAttr) {

		SemQLViewAttribute semQLViewAttr = (SemQLViewAttribute) semQLExprAttr;
		// With no security provider, or while a privileged action runs, attributes are not masked.
		if (mSecuProvider == null
				|| mPrivilegedActionCounter.isPrivilegedActionRunning()) {
			return getUnsecuredAttributeBuilder().buildSQLExpression(
					attributeSpec, semQLExprAttr);
		}
		// No partial read scopes means the attribute needs no masking for this user.
		Set<RowScope> partialScopes = SemQLDataAccessUtils.getReadRowScopes(
				semQLViewAttr, mSecuProvider, true);
		if (partialScopes.isEmpty()) {
			return getUnsecuredAttributeBuilder().buildSQLExpression(
					attributeSpec, semQLExprAttr);
		} else {
			StringBuilder securedExpression = new StringBuilder();
			if (mExplainSecurity) {
				securedExpression.append(new StringBuilder("/*SECURED ")
						.append(attributeSpec.getQualifiedName()).append(":*/")
						.toString());
			}
			// Produces SemQL of the form "case when (<scope condition>) then <attribute> else null
			// end". Rows outside the scopes read null for this attribute.
			securedExpression.append("case when (");
			String rowScopeCondition = SemQLDataAccessUtils
					.buildCondition(partialScopes);
			securedExpression.append(rowScopeCondition);
			securedExpression.append(") then ");
			securedExpression.append(semQLViewAttr.getQualifiedName());
			securedExpression.append(" else null end");

			ParsingResult<IExpression> parsedSecuredExpression = mSemQLParser
					.parseExpression(securedExpression.toString());
			if (!parsedSecuredExpression.isOk()) {
				// The message shows the row scope condition rather than the whole rewritten
				// expression.
				throw new InvalidDataAccessAPIUsageException(new StringBuilder(
						"SemQL Parsing Error for Security Rewrite Expression:")
						.append(rowScopeCondition).append(", Error Detail:")
						.append(parsedSecuredExpression.messagesDetail())
						.toString());
			}

			// Translated with the unsecured builder so the attribute inside the case is not
			// wrapped again.
			return mSemQLtoSQLSupport.buildSQLExpression(
					parsedSecuredExpression, getUnsecuredAttributeBuilder());
		}
	}

	@Override
	public SecuredDataAccessAttributeExpressionBuilder createNestedBuilder(
			AttributeSpecExpr pNestingManyPath,
			ISemQLAttr pNestingManySemQLAttr) {
		ISemQLAttrProvider nestedAttrProvider = mAttributeProvider
				.createNestedAttrProvider(pNestingManySemQLAttr);
		DataAccessAttributeExpressionBuilder nestedUnsedcuredAttributeBuilder = mUnsecuredAttributeBuilder
				.createNestedBuilder(pNestingManyPath, pNestingManySemQLAttr);
		SecuredDataAccessAttributeExpressionBuilder nestedBuilder = new SecuredDataAccessAttributeExpressionBuilder(
				mSemQLtoSQLSupport, mFunctionProvider, mSecuProvider,
				mPrivilegedActionCounter, mAttributeBuilderSupport,
				nestedUnsedcuredAttributeBuilder, nestedAttrProvider);
		nestedBuilder.setExplainSecurity(mExplainSecurity);
		// Nested builders always limit to readable rows, whatever this builder's setting is. Only
		// the explain flag is inherited.
		nestedBuilder.setLimitToReadableRows(true);
		return nestedBuilder;
	}

	public String getFromClause(String indent) {
		// Computes and caches the readable-row clause. Changes made after this call, to the limit
		// flag or to the privileged action state, have no effect on this builder.
		initReadableRowWhereClause();
		return mUnsecuredAttributeBuilder.getFromClause(indent);
	}

	public boolean isExplainSecurity() {
		return mExplainSecurity;
	}

	public void setExplainSecurity(boolean pExplainSecurity) {
		mExplainSecurity = pExplainSecurity;
	}

	/**
	 * Evaluated once. The privileged action state and mLimitToReadableRows are read only on the
	 * first call.
	 */
	private String initReadableRowWhereClause() {
		if (!mReadableRowWhereClauseInitialized) {
			if (mPrivilegedActionCounter.isPrivilegedActionRunning()
					|| !mLimitToReadableRows) {
				mReadableRowWhereClause = null;
			} else {
				List<String> whereClauses = new ArrayList<>();
				SqlView rootView = mUnsecuredAttributeBuilder.getRootView();
				// The root view and every other view to secure each add their own read scope
				// condition. ALL_ROWS views contribute null.
				whereClauses.add(readableRowWhereClause(rootView));
				for (SqlView otherView : rootView.getOtherViewsToSecure()) {
					whereClauses.add(readableRowWhereClause(otherView));
				}
				String whereClause = SemQLtoSQLSupport
						.joinAndConditions(whereClauses.toArray(new String[whereClauses
								.size()]));

				if (whereClause != null && mExplainSecurity) {
					String wrapper = "/**PARTIAL READABLE_ROWS**/";
					whereClause = new StringBuilder(wrapper).append(
							whereClause).append(wrapper).toString();
				}
				mReadableRowWhereClause = whereClause;
			}
			mReadableRowWhereClauseInitialized = true;
		}
		return mReadableRowWhereClause;
	}

	private String readableRowWhereClause(SqlView sqlview) {
		// A PARTIAL filter is parsed against the secured view's own attributes, not this builder's
		// attribute provider, because the filter is expressed on that view.
		RowScope scope = mSecuProvider.getReadAuthorizationScope(sqlview
				.getView());
		if (scope.getLevel() == RowScope.Type.ALL_ROWS) {
			return null;
		} else {
			// A level other than ALL_ROWS, PARTIAL or NO_ROWS leaves the condition null.
			String condition = null;
			if (scope.getLevel() == RowScope.Type.PARTIAL) {
				SemQLParser viewSemQLParser = new SemQLParser(
						new SemQLDataAccessAttrProvider(sqlview.getView()),
						null, null);
				DataAccessAttributeExpressionBuilder attrExprBuilder = new DataAccessAttributeExpressionBuilder(
						sqlview, mAttributeBuilderSupport);
				ParsingResult<ICondition> parsedSecurityCondition = viewSemQLParser
						.parseCondition(scope.getFilter());
				if (!parsedSecurityCondition.isOk()) {
					throw new InvalidDataAccessAPIUsageException(
							new StringBuilder(
									"SemQL Parsing Error for Security RowScope filter:")
									.append(scope.getFilter())
									.append(", Error Detail:")
									.append(parsedSecurityCondition
											.messagesDetail()).toString());
				}
				condition = mSemQLtoSQLSupport.buildSQLCondition(
						parsedSecurityCondition, attrExprBuilder);
			} else if (scope.getLevel() == RowScope.Type.NO_ROWS) {
				// Always-false predicate, so no row of a NO_ROWS view is returned.
				condition = "1<>1";
			}
			if (mExplainSecurity) {
				condition = new StringBuilder(" /*").append(sqlview)
						.append("*/").append(condition).toString();
			}
			return condition;
		}
	}

	public String getAdditionalWhereClause() {
		// ANDs the readable-row restriction with the unsecured builder's own additional clause.
		return SemQLtoSQLSupport.joinAndConditions(new String[] {
				initReadableRowWhereClause(),
				mUnsecuredAttributeBuilder.getAdditionalWhereClause() });
	}

	@Override
	public String toString() {
		return new StringBuilder("Secured(")
				.append(mUnsecuredAttributeBuilder.toString()).append(")")
				.toString();
	}

}
