/*
 * Wraps an unsecured data-access attribute builder and adds row-level read security in two places.
 * For each attribute whose view has partial read scopes, the attribute's SemQL is rewritten into a
 * case expression that yields null outside those scopes, then reparsed and turned into SQL. For
 * the whole query, a readable-row condition is built from the read scope of the root view and of
 * each other view to secure. That condition is computed once, on first use, and joined with the
 * wrapped builder's own additional where clause. Correlated nested builders are created with the
 * same security setup and always limit to readable rows.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlView;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data Access attribute expression builder
 * adding security semantics.
 * 
 */
final class SecuredDataAccessAttributeExpressionBuilder implements SemQLAttributeSQLBuilder {
	
	/**
	 * Authorization source; when null, buildSQLExpression delegates every attribute unchanged to
	 * the unsecured builder.
	 */
	private final DataAccessModelAuthorizations mSecuProvider;
	
	private final DataAccessAttributeExpressionBuilder mUnsecuredAttributeBuilder;
	
	private final IFunctionProvider mFunctionProvider;
	
	private final SemQLtoSQLSupport mSemQLtoSQLSupport;

	private final SemQLAttributeExpressionProvider mAttributeProvider;
	
	private final SemQLParser mSemQLParser;
	
	/**
	 * Read only on the first call to initReadableRowWhereClause, so setting it after getFromClause
	 * or getAdditionalWhereClause has run has no effect.
	 */
	private boolean mLimitToReadableRows = true;
	
	private boolean mReadableRowWhereClauseInitialized = false;
	
	/**
	 * Cached result of initReadableRowWhereClause; null means no readable-row restriction applies.
	 */
	private String mReadableRowWhereClause;
	
	/**
	 * When true, SQL comments marking the secured parts are emitted, and the setting is copied to
	 * nested builders.
	 */
	private boolean mExplainSecurity = false;

    private final IDataAccessModel dataAccessModel;
    private final DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;
	  
	SecuredDataAccessAttributeExpressionBuilder(
			final IDataAccessModel dataAccessModel,
			final SemQLtoSQLSupport pSemQLtoSQLSupport,
			final IFunctionProvider functionProvider,
			final DataAccessModelAuthorizations pSecuProvider,
            final DataAccessSQLAttributeBuilderSupport pAttributeBuilderSupport,
            DataAccessAttributeExpressionBuilder unsecuredBuilder,
            SemQLAttributeExpressionProvider attributeProvider){
	    this.dataAccessModel = dataAccessModel;
	    this.mSemQLtoSQLSupport = pSemQLtoSQLSupport;
	    this.mFunctionProvider = functionProvider;
		this.mSecuProvider = pSecuProvider;
	    this.mAttributeBuilderSupport = pAttributeBuilderSupport;
	    this.mAttributeProvider = attributeProvider;
	    this.mUnsecuredAttributeBuilder = unsecuredBuilder;
	    // Parser over this builder's attribute and function providers, used to reparse the
	    // case-when rewrite in buildSQLExpression.
	    this.mSemQLParser = new SemQLParser(mAttributeProvider, mFunctionProvider, null);
	}
	
	public void setLimitToReadableRows(final boolean limitToReadableRows) {
		this.mLimitToReadableRows = limitToReadableRows;
	}
	
	public SemQLParser getSemQLParser() {
		return this.mSemQLParser;
	}
	
	public DataAccessAttributeExpressionBuilder getUnsecuredAttributeBuilder() {
		return mUnsecuredAttributeBuilder;
	}
		
	
	public String buildSQLExpression(
			final AttributeSpecExpr attributeSpec,
			final SemQLAttributeExpression semQLExprAttr,
			final Set<String> columnAliases
			) {
		// Assumes every attribute reaching this builder is a data-access view attribute; any other
		// type fails the cast with ClassCastException.
		final SemQLDataAccessViewAttributeExpression semQLViewAttr = (SemQLDataAccessViewAttributeExpression)semQLExprAttr;
		if(mSecuProvider != null) {
			final Set<RowScope> partialScopes = mSecuProvider.getReadRowScopes(
					semQLViewAttr, 
					true
					);
			// No partial read scopes on this attribute, so no per-attribute masking is needed.
			if(partialScopes.isEmpty()) {
				return getUnsecuredAttributeBuilder().buildSQLExpression(attributeSpec,semQLExprAttr,columnAliases);
			} else {
				final StringBuilder securedExpression = new StringBuilder();
				if(mExplainSecurity) {
					securedExpression.append("/*SECURED "+attributeSpec.getQualifiedName()+":*/");
				}
				// For a scope condition C and attribute text A, the result is "case when (C) then
				// A else null end", so rows outside the scope show null for this attribute instead
				// of being removed.
				securedExpression.append("case when (");
				final String rowScopeCondition = DataAccessModelAuthorizations.buildCondition(partialScopes);
				securedExpression.append(rowScopeCondition);
				securedExpression.append(") then ");
				securedExpression.append(semQLViewAttr.getSemQLText());
				securedExpression.append(" else null end");
				
				final ParsingResult<IExpression> parsedSecuredExpression = 
						mSemQLParser.parseExpression(securedExpression.toString());
				if(parsedSecuredExpression.hasErrors()) {
				// A rewrite that does not parse stops SQL generation, and the message carries the
				// scope condition to help locate the faulty filter.
				throw new InvalidDataAccessAPIUsageException("SemQL Parsing Error for Security Rewrite Expression:"+rowScopeCondition+", Error Detail:"+parsedSecuredExpression.messagesDetail());
				}
				// Attribute references inside the rewrite are resolved through the unsecured
				// builder, so the attribute itself is not rewritten a second time.
				return mSemQLtoSQLSupport.buildSQLExpression(
						parsedSecuredExpression,
						getUnsecuredAttributeBuilder()
						);
			}
		} else {
			return getUnsecuredAttributeBuilder().buildSQLExpression(attributeSpec,semQLExprAttr,columnAliases);
		}
	}
	
	@Override
	public SecuredDataAccessAttributeExpressionBuilder createCorrelatedNestedBuilder(
			 @Nonnull SemQLAttributeExpression manyPath,
			@Nullable Set<String> columnAliases
			) {
    	// Both the attribute provider and the unsecured builder are derived from the many path, so
    	// the nested builder resolves attributes in the nested scope.
    	final SemQLAttributeExpressionProvider nestedAttrProvider = mAttributeProvider.createNestedAttrProvider(manyPath);
    	final DataAccessAttributeExpressionBuilder nestedUnsedcuredAttributeBuilder = mUnsecuredAttributeBuilder.createCorrelatedNestedBuilder(manyPath,columnAliases);
    	final SecuredDataAccessAttributeExpressionBuilder nestedBuilder =
		   new SecuredDataAccessAttributeExpressionBuilder(
				 this.dataAccessModel,
				 mSemQLtoSQLSupport,
				 mFunctionProvider,
				 mSecuProvider,
				 mAttributeBuilderSupport,
				 nestedUnsedcuredAttributeBuilder,
				 nestedAttrProvider
            );
    	nestedBuilder.setExplainSecurity(this.mExplainSecurity);
    	// Nested builders always restrict to readable rows, whatever this builder's own setting
    	// is.
    	nestedBuilder.setLimitToReadableRows(true);
	    return nestedBuilder;
	}

	public Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(SemQLAttributeExpression manyPath)	{
		// Uncorrelated nested builders come straight from the unsecured builder, so no security
		// rewrite is applied to them.
		return mUnsecuredAttributeBuilder.createUncorrelatedNestedBuilder(manyPath);
	}

        
	public Optional<String> getViewAlias() {
		return mUnsecuredAttributeBuilder.getViewAlias();
	}

	public String getFromClause(String indent) {
		// Caches the readable-row condition before the from clause is produced; the returned value
		// is used later by getAdditionalWhereClause.
		initReadableRowWhereClause();
		return mUnsecuredAttributeBuilder.getFromClause(indent);
	}
	
	public boolean isExplainSecurity() {
		return mExplainSecurity;
	}
	
	public void setExplainSecurity(boolean pExplainSecurity) {
		this.mExplainSecurity = pExplainSecurity;
	}
	
	private String initReadableRowWhereClause() {
		if(!mReadableRowWhereClauseInitialized) {
			if(mLimitToReadableRows) {
				// One entry per secured view: the root view first, then each other view to secure;
				// an ALL_ROWS view contributes null.
				final List<String> whereClauses = new ArrayList<>();
				final SqlView rootView = mUnsecuredAttributeBuilder.getRootView();
				whereClauses.add(readableRowWhereClause(rootView));
				for(final SqlView otherView:rootView.getOtherViewsToSecure()) {
					whereClauses.add(readableRowWhereClause(otherView));
				}
		        String whereClause = SemQLtoSQLSupport.joinAndConditions(whereClauses.toArray(new String[whereClauses.size()]));
		        if(whereClause!=null && mExplainSecurity) {
		        	// With explain on, the same marker is placed before and after the combined
		        	// condition.
		        	String wrapper="/**PARTIAL READABLE_ROWS**/";
					whereClause = wrapper+whereClause+wrapper;
		        }
		        this.mReadableRowWhereClause = whereClause;
			} else {
				this.mReadableRowWhereClause = null;
			}
			mReadableRowWhereClauseInitialized = true;
		}		
		// Limit to Readable Rows
		return this.mReadableRowWhereClause;
	}
	
	private String readableRowWhereClause(final SqlView sqlview) {
		final RowScope scope = mSecuProvider.getReadAuthorizationScope(sqlview.getView());
		// Full read access on this view adds no condition.
		if(scope.getLevel()==RowScope.Type.ALL_ROWS) {
			return null;
		}
		String condition = null;
		if(scope.getLevel()==RowScope.Type.PARTIAL) {
			// A fresh parser bound to this view, exposing its public and internal attributes, so
			// the scope filter can refer to internal attributes of that view.
			final SemQLParser viewSemQLParser = new SemQLParser(
					new SemQLDataAccessAttrExpressionProvider(
							this.dataAccessModel,
							sqlview.getView(), 
							SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()
							),
					null,
					null
					);
			// The builder is bound to this particular view, so the filter's attributes become SQL
			// against that view rather than against the query's root.
			final DataAccessAttributeExpressionBuilder attrExprBuilder = new DataAccessAttributeExpressionBuilder(
					sqlview,
					mAttributeBuilderSupport
			        );
			final ParsingResult<ICondition> parsedSecurityCondition = 
					viewSemQLParser.parseCondition(scope.getFilter());
			if(parsedSecurityCondition.hasErrors()) {
				throw new InvalidDataAccessAPIUsageException("SemQL Parsing Error for Security RowScope filter:"+scope.getFilter()+", Error Detail:"+parsedSecurityCondition.messagesDetail());
			}
			condition = mSemQLtoSQLSupport.buildSQLCondition(
				parsedSecurityCondition,
	            attrExprBuilder
				);
		} else if(scope.getLevel()==RowScope.Type.NO_ROWS) {
			// An always-false condition, so the view returns no rows.
			condition = "1<>1";
		}
		if(mExplainSecurity) {
			// The explain comment shows the view's string form ahead of the condition.
			condition=" /*"+sqlview+"*/"+condition;
		}
		return condition;
	}

	public String getAdditionalWhereClause() {
		// ANDs the cached readable-row condition with the wrapped builder's own additional clause,
		// initializing the cache if getFromClause has not run yet.
		return SemQLtoSQLSupport.joinAndConditions(new String[] {
				initReadableRowWhereClause(),
				mUnsecuredAttributeBuilder.getAdditionalWhereClause()
				});
	}

	@Override
	public String toString() {
		return "Secured("+mUnsecuredAttributeBuilder.toString()+")";
	}
	
}
