/*
 * Builds the parenthesised subquery that stands for a view with a static SQL mapping, and hands
 * out qualified column aliases for its attributes. Each getAttributeAlias call turns a view
 * attribute into its mapped SQL expression, rewritten for boolean and date types. It registers
 * that expression once, with a provider-made alias, in an insertion-ordered map.
 * buildSqlViewDeclaration then emits exactly the registered expressions as the select list, so
 * every alias request must come before the declaration is built or its column is absent from it.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Computes static mapping sql expressions and public column aliases
 */
public class DataAccessViewStaticMappingSqlBuilder implements DataAccessViewSqlBuilder {

        private final IView view;
	private final String viewAlias;
	private final ViewStaticSqlMapping sqlMapping;
	private final SqlColumnAliasProvider columnAliasProvider;
	/**
	 * Keyed by SQL expression, or by entity-qualified expression for the map-based overload, so a
	 * repeated request reuses the first alias; insertion order fixes the select-list order.
	 */
	private final LinkedHashMap<String, PublishedExpression> aliasedExpressions = new LinkedHashMap<>();


	public DataAccessViewStaticMappingSqlBuilder(IView view, String viewAlias,
			SqlColumnAliasProvider columnAliasProvider) {
		super();
		this.view = Preconditions.checkNotNull(view);
		this.viewAlias = Preconditions.checkNotNull(viewAlias);
		this.columnAliasProvider = Preconditions.checkNotNull(columnAliasProvider);
		// The cast assumes a static mapping; the default factory only builds this class when the
		// view's mapping is a ViewStaticSqlMapping, and any other mapping makes this throw
		// ClassCastException.
		this.sqlMapping = (ViewStaticSqlMapping) view.getSqlMapping();
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilder#getAttributeAlias(java.lang.String, com.drarara.commons.sql.meta.DBType)
	 */
	@Override
	public String getAttributeAlias(String viewAttributeName, DBType dbType) {
		// Registration happens here: one call is enough to add the expression to the select list
		// of any declaration built afterwards.
		final String sqlExpression = computeSqlExpression(viewAttributeName, dbType);
		return getPublicAliasForSql(sqlExpression);
	}

	@Override
    public String getAttributeAlias(String viewAttributeName, DBType dbType, Set<String> columnAliases) {
    		// The caller's set is both offered to the provider and extended with any newly created
    		// alias, so builders sharing one set do not hand out each other's aliases.
    		final String sqlExpression = computeSqlExpression(viewAttributeName, dbType);
    		return getPublicAliasForSql(sqlExpression, columnAliases);
    	}

    @Override
    public String getAttributeAlias(String viewAttributeName, DBType dbType, String entityName,
            Map<String, String> columnAliases) {
        // When the alias is new, the caller's map records entity-qualified expression to alias; a
        // declaration built with that map looks aliases up under the same qualified key.
        final String sqlExpression = computeSqlExpression(viewAttributeName, dbType);
        return getPublicAliasForSql(entityName, sqlExpression, columnAliases);
    }

	/**
	 * Computes the sql expression for a mapped view attribute.
	 * It applies transformation based on database type and attribute type.
	 *
	 * @param viewAttributeName
	 * @param dbtype
	 * @return the sql expression
	 */
	private String computeSqlExpression(final String viewAttributeName, DBType dbtype) {
		final IViewAttribute<? extends IAttribute> viewAttribute = view.getAttribute(viewAttributeName);
		String sqlExpression = sqlMapping.getSqlExpression(viewAttributeName);

		// Only BOOLEAN and DATE are rewritten through dialect templates; every other logical type
		// keeps the mapped expression unchanged.
		switch (viewAttribute.getDataTypeInfo().getLogicalType()) {
		case BOOLEAN:
			sqlExpression = booleanLogicalExpression(sqlExpression, dbtype);
			break;
		case DATE:
			sqlExpression = dbtype.getDialect()
					.resolveTemplatedRequest(SQLDialectTemplates.selectDate(sqlExpression));
			break;
		default:
			break;
		}
		return sqlExpression;
	}

	/**
	 * Wraps the boolean sql expression with the dialect's null safe boolean template.
	 * @param sqlExpression
	 */
	private String booleanLogicalExpression(String sqlExpression, DBType dbtype) {
		return dbtype.getDialect().resolveTemplatedRequest(SQLDialectTemplates.nullSafeBoolean(sqlExpression));
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilder#buildSqlViewDeclaration(com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlWhereClause, boolean)
	 */
	@Override
	public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause,
			boolean pConsiderUsingPKIndexHints) {
	    // Delegates with an empty map, so every column keeps the alias stored with its expression.
	    return buildSqlViewDeclaration(optionalSqlWhereClause, pConsiderUsingPKIndexHints, Collections.emptyMap());
	}

	@Override
	public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause, boolean pConsiderUsingPKIndexHints,
	        Map<String, String> columnAliases) {
		final FromClause fromClause = sqlMapping.getFromClause();

		StringBuilder builder = new StringBuilder();
		String internalViewSQLIndent = "  ";
		builder.append("(");
		// When the global explain flag is set, a comment naming the entity and view type is
		// emitted before the select.
		if (SqlGenConfig.explainSubselectAndJoins()) {
			builder.append(internalViewSQLIndent).append("/* " +view.getEntityName() + "." + view.getDataAccessViewType() + "*/\n");
		}

		builder.append(internalViewSQLIndent).append("select ");
		Collection<PublishedExpression> exposed = getAliasedExpressions();
		if (!exposed.isEmpty()) {
			boolean firstExposed = true;
			for (PublishedExpression expr : exposed) {
				if (firstExposed) {
					firstExposed = false;
				} else {
					builder.append(", ");
				}
				String qualifiedExpr = computeFullyQualifiedExpression(this.view.getEntityName().nameString(),
				        expr.getSQLExpression());
                // An alias recorded in the caller's map under entityName.expression overrides the
                // stored one; for example, entity Customer with expression T.NAME is looked up as
                // Customer.T.NAME.
                String columnAlias = columnAliases.getOrDefault(qualifiedExpr, expr.getColumnAlias());
                builder.append(expr.getSQLExpression()).append(" AS ").append(columnAlias);
			}
		} else {
			// A select list cannot be empty, so with no registered expressions a constant column N
			// is selected to keep the subquery valid.
			builder.append("1 AS N");
		}
		builder.append("\n");

		builder.append(internalViewSQLIndent).append("from ");
		builder.append(StringUtils.indentButFirst(fromClause.toSql(), "  "));
		builder.append("\n");

		StringBuilder whereBuilder = new StringBuilder();
		// Mapping-level filters go first and the caller's clause last, joined with and; where is
		// only written when some part exists. Example: mapping clause X=1, sub entities A and B,
		// caller clause Y>0 give where (X=1) and <ClassName expr> in ('A', 'B') and (Y>0).
		appendViewWhereClause(whereBuilder);
		if (optionalSqlWhereClause != null) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			// The parentheses keep an or inside the caller's clause from binding across the added
			// and.
			whereBuilder.append("(").append(optionalSqlWhereClause.getWhereClause()).append(")");
		}
		if (whereBuilder.length() > 0) {
			builder.append(internalViewSQLIndent).append("where ").append(whereBuilder).append("\n");
		}
		// The result is ( ... ) followed by the view alias, ready to sit in an outer from clause.
		return builder.append(") ").append(viewAlias).toString();
	}


	/**
	 * Appends the where clause (if any) from the sql Mapping to the provided StringBuilder,
	 * and, for entities that are part of an inheritance, a filter on the class name
	 * restricting rows to the entity's sub entities.
	 *
	 * @param whereBuilder where clause
	 */
	private void appendViewWhereClause(final StringBuilder whereBuilder) {
		String viewWhereClause = sqlMapping.getWhereClause();

		// A null or empty mapping clause adds nothing.
		if (viewWhereClause != null && !viewWhereClause.isEmpty()) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			whereBuilder.append("(");
			whereBuilder.append(viewWhereClause);
			whereBuilder.append(")");
		}

		// Rows are restricted to the class names returned by getAllSubEntities, each written as a
		// single-quoted literal in an in list.
		if (view.getEntity().isPartOfInheritance()) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			whereBuilder.append(SqlMappingUtil.sqlExpression(view.getAttribute("ClassName"))).append(" in (");
			StringUtils.appendJoin(whereBuilder, view.getEntity().getAllSubEntities(), ", ", new Appender<IEntity>() {
				@Override
				public void append(Appendable pAppendable, IEntity pElement) throws IOException {
					pAppendable.append('\'').append(pElement.getName()).append('\'');
				}
			});
			whereBuilder.append(")");
		}
	}



	/**
	 * Returns column alias for the provided sql expression in the current
	 * subquery/view declaration.The alias created must appears in the select list of 
	 * of the subquery related to the current instance.
	 *
	 * @param sqlExpression
	 * @return the column alias for the provided sql expression
	 */
	private String getPublicAliasForSql(String sqlExpression) {
		PublishedExpression aliasedExpression = createAliasedExpression(sqlExpression);
		// For view alias V and column alias C$0 this yields V.C$0, the form an outer query uses to
		// reference the column.
		return viewAlias + "." + aliasedExpression.getColumnAlias();
	}

	private String getPublicAliasForSql(String sqlExpression, Set<String> columnAliases) {
		PublishedExpression aliasedExpression = createAliasedExpression(sqlExpression, columnAliases);
		return viewAlias + "." + aliasedExpression.getColumnAlias();
	}

    private String getPublicAliasForSql(String entityName, String sqlExpression,
            Map<String, String> columnAliases) {
        PublishedExpression aliasedExpression = createAliasedExpression(entityName, sqlExpression, columnAliases);
        return viewAlias + "." + aliasedExpression.getColumnAlias();
    }

	/**
	 * Creates a column alias side effect.
	 *
	 * @param sqlExpression sql expression
	 * @return the alias expression (created or previously created)
	 */
	private PublishedExpression createAliasedExpression(final String sqlExpression) {
		// The provider is only called for a new expression, so a repeated expression does not
		// advance its state.
		return aliasedExpressions.computeIfAbsent(sqlExpression, sqlExpressionToAdd -> {
			String colAlias = columnAliasProvider.createColumnAlias(sqlExpressionToAdd);
			return new PublishedExpression(sqlExpressionToAdd, colAlias);
		});
	}

	private PublishedExpression createAliasedExpression(final String sqlExpression, final Set<String> columnAliases) {
		return aliasedExpressions.computeIfAbsent(sqlExpression, sqlExpressionToAdd -> {
			final String colAlias = columnAliasProvider.createColumnAlias(sqlExpressionToAdd, columnAliases);
			// Runs only inside computeIfAbsent, so the shared set gains an alias only when one is
			// actually created.
			columnAliases.add(colAlias);
			return new PublishedExpression(sqlExpressionToAdd, colAlias);
		});
	}

    private PublishedExpression createAliasedExpression(final String entityName, final String sqlExpression,
            Map<String, String> columnAliases) {
        // The map key is entity-qualified, but the stored PublishedExpression keeps the bare
        // expression, which is what the select list prints.
        return aliasedExpressions.computeIfAbsent(computeFullyQualifiedExpression(entityName, sqlExpression),
                fullyQualifiedExpression -> {
                    // This overload calls the provider's single-argument method, so no caller set
                    // is consulted for uniqueness here.
                    String colAlias = columnAliasProvider.createColumnAlias(sqlExpression);
                    columnAliases.put(fullyQualifiedExpression, colAlias);
                    return new PublishedExpression(sqlExpression, colAlias);
                });
    }

    private String computeFullyQualifiedExpression(String entityName, String sqlExpression) {
        return entityName + "." + sqlExpression;
    }

    private Collection<PublishedExpression> getAliasedExpressions() {
		return aliasedExpressions.values();
	}

	/**
	 * A SQl expression associated with its column alias
	 */
	private static class PublishedExpression {
		private final String sqlExpression;
		private final String columnAlias;

		/**
		 * @param sqlExpression  sql expression
		 * @param localAlias the alias of the column
		 */
		public PublishedExpression(String sqlExpression, String localAlias) {
			super();
			// Both values are required; a null expression or alias fails with NullPointerException
			// when it is registered.
			this.sqlExpression = Preconditions.checkNotNull(sqlExpression);
			this.columnAlias = Preconditions.checkNotNull(localAlias);
		}

		public String getSQLExpression() {
			return sqlExpression;
		}

		public String getColumnAlias() {
			return columnAlias;
		}
	}

 }
