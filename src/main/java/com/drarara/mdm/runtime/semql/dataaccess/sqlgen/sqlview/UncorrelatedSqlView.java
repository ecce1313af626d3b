/*
 * Wraps an existing SQL view as one self-contained view whose attribute lookups never lead to
 * other views. The static create method gets a fresh alias from the alias provider and a SQL
 * builder for that alias, then builds the instance. Attribute alias lookups and the FROM clause
 * rendered by the wrapped view share one map, columnAliases, which this instance owns.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class UncorrelatedSqlView extends SqlView {

    private final SqlView originalView;
    private final DataAccessViewSqlBuilder viewSqlBuilder;
    private final DBType dbType;
    private final Map<String, String> columnAliases = new HashMap<>();

    private UncorrelatedSqlView(SqlView originalView, SqlViewAliasProvider aliasProvider, IDataAccessModel dataAccessModel, IView view, DBType dbType, String viewAlias, DataAccessViewSqlBuilder viewSqlBuilder, DataAccessViewSqlBuilderFactory sqlBuilderFactory) {
        super(aliasProvider, dataAccessModel, view, dbType, viewAlias, viewSqlBuilder, sqlBuilderFactory);
        this.originalView = originalView;
        this.viewSqlBuilder = viewSqlBuilder;
        this.dbType = dbType;
    }

    public static SqlView create(SqlView originalView, SqlViewAliasProvider aliasProvider, final IDataAccessModel dataAccessModel, IView view, DBType dbType, DataAccessViewSqlBuilderFactory sqlBuilderFactory) {
        final String viewAlias = aliasProvider.createViewAlias(view);
        final DataAccessViewSqlBuilder viewSqlBuilder = sqlBuilderFactory.createViewSqlBuilder(dataAccessModel, view, viewAlias);
        return new UncorrelatedSqlView(originalView, aliasProvider, dataAccessModel, view, dbType, viewAlias, viewSqlBuilder, sqlBuilderFactory);
    }

    /**
     * Every path resolves to this same view, so callers never get a joined or nested view from
     * here.
     */
    @Override
    public SqlView findOrCreateSQLView(List<String> paths, @Nullable Set<String> columnAliases) {
        return this;
    }

    @Override
    public String getPublicAliasForViewAttribute(IViewAttribute<? extends IAttribute> viewAttribute, @Nullable Set<String> unused) {
        final String entityName = viewAttribute.getView().getEntity().getName();
        return viewSqlBuilder.getAttributeAlias(viewAttribute.getName(), dbType, entityName, columnAliases);
    }

    /**
     * Passes this instance's columnAliases map to the wrapped view, the same map used when
     * resolving attribute aliases above.
     */
    @Override
    public void appendFromClause(StringBuilder sqlSelectBuilder, String linePrefix) {
        originalView.appendFromClause(sqlSelectBuilder, linePrefix, null, false, this.columnAliases);
    }
}
