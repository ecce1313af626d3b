/*
 * Builds a data-access view's attribute model and its static SQL mapping side by side. Each add
 * method registers a view attribute through the shared ViewBuilderSupport and, in the same step,
 * records the column or SQL expression that attribute reads under the caller's table alias. The
 * mappings build up in one ImmutableMap builder keyed by attribute name.
 * configureSqlMappingInformation or buildSqlMapping then freezes them with a FROM clause and an
 * optional WHERE clause into a ViewStaticSqlMapping. Navigation and naming methods pass straight
 * to ViewBuilderSupport and add no mapping, so attributes must be added before the mapping is
 * built.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.impl.OneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class StaticSqlMappingViewBuilderSupport {
    protected final View view;
    /**
     * Collects the attribute-name-to-SQL mappings from the add methods; it is frozen in
     * buildSqlMapping, where Guava's build fails with an exception if any name was put twice.
     */
    protected final ImmutableMap.Builder<String, AttributeSqlMapping> attributesSqlMapping = ImmutableMap.builder();
    protected final IBuiltInMetadataRegistry builtInMetadataRegistry;
    protected final IEntity entity;
    protected final SQLDialect sqlDialect;
    /**
     * Shared helper that owns the view's attribute model; each attribute this class maps is first
     * created through it.
     */
    protected final ViewBuilderSupport vbs;

    /**
     * WHERE fragment that limits the table aliased S to one load, bound through the :V_LOADID
     * named parameter.
     */
    public static final String LOAD_WHERE_CLAUSE = "S.B_LOADID = :V_LOADID";
    /**
     * WHERE fragment that keeps rows of alias S whose batch range covers :V_BATCHID: the
     * from-batch is at or below it and the to-batch is open (null) or above it. Example: V_BATCHID
     * 5 keeps a row with from 3 and to null or to 7, but not one with to 5.
     */
    public static final String HISTORY_WHERE_CLAUSE = "S.B_FROMBATCHID <= :V_BATCHID and (S.B_TOBATCHID is null or S.B_TOBATCHID > :V_BATCHID)";

    public StaticSqlMappingViewBuilderSupport(final IBuiltInMetadataRegistry builtInMetadataRegistry, final View view,
            final Map<String, View> modelViews, final DBType dbType) {

        this.builtInMetadataRegistry = builtInMetadataRegistry;
        // The view must be non-null; the entity is read from it, and the dialect from dbType, once
        // here and reused by every SQL-building method.
        this.view = Preconditions.checkNotNull(view);
        this.entity = view.getEntity();
        this.sqlDialect = dbType.getDialect();
        // vbs works on the same view and model views, so attributes it adds are the ones this
        // class maps.
        this.vbs = new ViewBuilderSupport(builtInMetadataRegistry, view, modelViews);
    }

    /**
     * Maps ViewType to the dialect-quoted name of the view's type enum, so every row reports the
     * same constant without reading a column.
     */
    public BuiltInViewAttribute addViewTypeAttribute() {
        BuiltInViewAttribute btViewAttribute = vbs.addBuiltinAttribute("ViewType", Visibility.PUBLIC);

        String viewTypeSqlExpression = sqlDialect.toStringLiteral(view.getDataAccessViewType().name());
        attributesSqlMapping.put(btViewAttribute.getName(),
                AttributeSqlMapping.expression(viewTypeSqlExpression));
        return btViewAttribute;
    }

    protected String sourceIdAttribute() {
        return vbs.sourceIdAttribute();
    }

    protected String goldPkAttributeName() {
        // The gold PK name exists only for multi-publisher entities; for any other entity this
        // throws IllegalStateException.
        Preconditions.checkState(entity.isMultiPub(), "Gold_ should not be used for basic entities");
        return vbs.goldPkAttributeName();
    }

    protected String pkAttributeName() {
        return vbs.pkAttributeName();
    }

    protected void setDefaultOrderBy(final OrderByExpression... criteria) {
        vbs.setDefaultOrderBy(criteria);
    }

    protected void setIdAttributes(final IViewAttribute<?>... viewAttributes) {
        vbs.setIdAttributes(viewAttributes);
    }

    public void hasView(final EntityName entityName, final DataAccessViewType viewType) {
        vbs.hasView(entityName, viewType);
    }

    /**
     * Adds the entity's user attributes through vbs and maps each one to a column under
     * tableAlias. Plain atomic attributes use their physical name and complex atomic ones a name
     * from ColumnNames. Attributes of any other kind are still added to the view but get no
     * mapping here.
     */
    protected void addUserDataAttributes(final String tableAlias) {
        final List<IViewAttribute<? extends IAttribute>> userAttributes = vbs.addUserDataAttributes();
        for (final IViewAttribute<? extends IAttribute> viewAttribute : userAttributes) {
            if (viewAttribute instanceof IAtomicViewAttribute) {
                IAtomicViewAttribute atomicViewAttribute = (IAtomicViewAttribute) viewAttribute;
                String columnName = atomicViewAttribute.getAttribute().getPhysicalName();
                attributesSqlMapping.put(viewAttribute.getName(),
                        AttributeSqlMapping.column(tableAlias, columnName));
            } else if (viewAttribute instanceof IComplexAtomicViewAttribute) {
                IComplexAtomicViewAttribute complexAtomicViewAttribute = (IComplexAtomicViewAttribute) viewAttribute;
                IComplexAtomicAttribute atomicAttribute = complexAtomicViewAttribute.getAttribute();
                String columnName = ColumnNames.columnName(atomicAttribute);
                attributesSqlMapping.put(viewAttribute.getName(),
                        AttributeSqlMapping.column(tableAlias, columnName));
            }
        }
    }

    /**
     * Maps the PK view attribute straight to the entity's PK column under the alias.
     */
    protected PkViewAttribute addPkAttributeWithPkCol(final String tableAlias) {
        return addPkViewAttribute(pkAttributeName(),
                AttributeSqlMapping.column(tableAlias, pkAttributeColumnName()));
    }

    @Nullable
    protected PkViewAttribute addGoldPkAttributeForMultipub(final String tableAlias) {
        // Maps the gold PK name to the same PK column as addPkAttributeWithPkCol;
        // goldPkAttributeName throws for entities that are not multi-publisher.
        return addPkViewAttribute(goldPkAttributeName(),
                AttributeSqlMapping.column(tableAlias, pkAttributeColumnName()));
    }

    protected PkViewAttribute addPkAttributeWithPubIdSourceIdConcat(final String tableAlias) {
        // Builds the PK as publisher ID and source ID joined by a dot, typed as ID_CONCAT_TYPE
        // instead of the PK's own type. Example with alias S, a dialect using ||, and an entity
        // that is not ID-matched: S.B_PUBID || '.' || S.<source id column>.
        return addPkViewAttribute(pkAttributeName(), ViewBuilderSupport.ID_CONCAT_TYPE,
                AttributeSqlMapping
                        .expression(sqlConcatWithDot(tableAlias + ".B_PUBID", sourceIdColumnName(tableAlias))));

    }

    protected PkViewAttribute addPkViewAttribute(final String attributeName,
            final AttributeSqlMapping sqlMapping) {
        // Reuses the entity PK's data type for the new attribute.
        return addPkViewAttribute(attributeName, vbs.pkAttribute().getDataTypeInfo(), sqlMapping);
    }

    protected PkViewAttribute addPkViewAttribute(final String attributeName, final DataTypeInfo type,
            final AttributeSqlMapping sqlMapping) {
        // Adding the attribute to the view and putting its SQL under the same name keeps the model
        // and the mapping in step.
        PkViewAttribute pkViewAttribute = vbs.addPkViewAttribute(attributeName, type);
        attributesSqlMapping.put(attributeName, sqlMapping);
        return pkViewAttribute;
    }

    protected String pkAttributeColumnName() {
        return entity.getPKAttribute().getPhysicalName();
    }

    protected String entityPhysicalName() {
        return entity.getPhysicalName();
    }

    protected void addBuiltinAttributes(final String tableAlias,
            final String... builtinAttributeNames) {
        addBuiltinAttributes(tableAlias, Arrays.asList(builtinAttributeNames));
    }

    /**
     * Sends each name through the single-name addBuiltinAttribute with PUBLIC visibility, so an
     * override of that method applies to every name in the list.
     */
    protected final void addBuiltinAttributes(final String tableAlias,
            final List<String> builtinAttributeNames) {
        for (final String btAttributeName : builtinAttributeNames) {
            addBuiltinAttribute(tableAlias, btAttributeName);
        }
    }

    protected BuiltInViewAttribute addBuiltinAttribute(final String tableAlias,
            final String btAttributeName) {
        return addBuiltinAttribute(tableAlias, btAttributeName, Visibility.PUBLIC);
    }

    protected BuiltInViewAttribute addBuiltinAttribute(final String tableAlias,
            final String btAttributeName, final Visibility visibility) {

        // The default column is the physical name of the built-in attribute that vbs resolved for
        // this name.
        BuiltInViewAttribute btViewAttribute = vbs.addBuiltinAttribute(btAttributeName, visibility);
        IBuiltInColumnAttribute btAttr = btViewAttribute.getAttribute();

        String columnName = btAttr.getPhysicalName();
        //For entity which is not part of an inheritance and if use-literal-classname is enabled, use literal classname name
        //Else used the read B column.
        if (btAttributeName.equals("ClassName") && !view.getEntity().isPartOfInheritance()
                && DataAccessModelOptions.useLiteralClassname()) {
            // The literal is the entity's name quoted by the dialect; columnWithCustomExpression
            // keeps the real column name alongside the literal.
            String expression = sqlDialect.toStringLiteral(view.getEntity().getName());
            attributesSqlMapping.put(btAttributeName,
                    AttributeSqlMapping.columnWithCustomExpression(tableAlias, columnName, expression));
        } else {
            attributesSqlMapping.put(btAttributeName,
                    AttributeSqlMapping.column(tableAlias, columnName));
        }
        return btViewAttribute;
    }

    public ForeignViewAttribute addFidForeignViewAttributeWithFColumn(final String tableAlias,
            final IForeignAttribute foreignAttribute) {
        // Adds the foreign-ID attribute and maps it to the F_ column under the alias.
        ForeignViewAttribute fidViewAttribute = vbs
                .addFidForeignViewAttributeWithFColumn(foreignAttribute);

        // Column is F_ plus the foreign attribute's to-role physical name, e.g. role CUSTOMER
        // gives F_CUSTOMER.
        String columnName = fColumnName(foreignAttribute);

        attributesSqlMapping.put(fidViewAttribute.getName(),
                AttributeSqlMapping.column(tableAlias, columnName));
        return fidViewAttribute;
    }

    public ForeignViewAttribute addSourceIdForeignViewAttribute(final String tableAlias,
            final IForeignAttribute foreignAttribute) {
        ForeignViewAttribute sourceIdViewAttribute = vbs
                .addSourceIdForeignViewAttribute(foreignAttribute);

        // Source-ID column uses the FS_ prefix on the same role name, e.g. FS_CUSTOMER.
        String columnName = fsColumnName(foreignAttribute);

        attributesSqlMapping.put(sourceIdViewAttribute.getName(),
                AttributeSqlMapping.column(tableAlias, columnName));

        return sourceIdViewAttribute;
    }

    public ForeignViewAttribute addPublisherIdForeignViewAttribute(final String tableAlias,
            final IForeignAttribute foreignAttribute) {
        ForeignViewAttribute publisherIdViewAttribute = vbs
                .addPublisherIdForeignViewAttribute(foreignAttribute);

        // Publisher-ID column uses the FP_ prefix, e.g. FP_CUSTOMER.
        String columnName = fpColumnName(foreignAttribute);
        attributesSqlMapping.put(publisherIdViewAttribute.getName(),
                AttributeSqlMapping.column(tableAlias, columnName));
        return publisherIdViewAttribute;
    }

    /**
     * Returns null only when both inputs are null and the dotted concatenation otherwise. Example
     * with A, B and ||: case when (A is null and B is null) then null else A || '.' || B end.
     */
    public final String sqlConcatWithDotIfNotNull(final String sqlExpr1, final String sqlExpr2) {
        return "case when (" + sqlExpr1 + " is null and " + sqlExpr2 + " is null) then null else "
                + sqlConcatWithDot(sqlExpr1, sqlExpr2) + " end";
    }

    public final String sqlConcatWithDot(final String sqlExpr1, final String sqlExpr2) {
        // Both inputs are raw SQL inserted verbatim, and the operator comes from the dialect. With
        // || this gives A || '.' || B.
        return sqlExpr1 + " " + sqlDialect.getStringConcatOperator() + " '.' "
                + sqlDialect.getStringConcatOperator() + " " + sqlExpr2;
    }

    public String sourceIdColumnName(final String alias) {
        IEntity entity = view.getEntity();
        String col = ColumnNames.sourceIdColumnName(entity);

        // For ID-matched entities the qualified source-ID column is wrapped in the dialect's
        // cast-to-string template so it can be concatenated as text. Otherwise the qualified
        // column is returned unchanged.
        if (entity.isIdMatched()) {
            return sqlDialect
                    .resolveTemplatedRequest(SQLDialectTemplates.castToString(alias + "." + col));
        }

        return alias + "." + col;
    }

    /**
     * The F_, FP_ and FS_ prefixes here must match the physical foreign-key columns that the add
     * methods above map to.
     */
    public String fColumnName(final IForeignAttribute foreignAttribute) {
        return "F_" + foreignAttribute.getToRolePhysicalName();
    }

    public String fpColumnName(final IForeignAttribute foreignAttribute) {
        return "FP_" + foreignAttribute.getToRolePhysicalName();
    }

    public String fsColumnName(final IForeignAttribute foreignAttribute) {
        return "FS_" + foreignAttribute.getToRolePhysicalName();
    }

    public String fidForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        return vbs.fidForeignViewAttributeName(foreignAttribute);
    }

    public String sourceIdForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        return vbs.sourceIdForeignViewAttributeName(foreignAttribute);
    }

    public String publisherIdForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        return vbs.publisherIdForeignViewAttributeName(foreignAttribute);
    }

    /**
     * The deprecated built-ins below are mapped to constants: BranchID and FromEdition to 0,
     * ToEdition to SQL null.
     */
    public BuiltInViewAttribute addBranchIdAttribute() {
        return addDeprecatedBuiltinAttribute("BranchID", "0");
    }

    public BuiltInViewAttribute addFromEditionAttribute() {
        return addDeprecatedBuiltinAttribute("FromEdition", "0");
    }

    public BuiltInViewAttribute addToEditionAttribute() {
        return addDeprecatedBuiltinAttribute("ToEdition", "null");
    }

    public BuiltInViewAttribute addDeprecatedBuiltinAttribute(final String btAttributeName,
            final String sqlExpression) {
        // Bypasses vbs: the built-in is looked up in the registry by name and added to the view as
        // deprecated with its registered type. It is then mapped to the given raw SQL expression.
        final IBuiltInColumnAttribute btAttr = builtInMetadataRegistry
                .getBuiltInColumnAttribute(btAttributeName);
        final BuiltInViewAttribute btViewAttribute = view.addDeprecatedBuiltInViewAttribute(btAttr,
                btAttr.getDataTypeInfo());
        attributesSqlMapping.put(btAttributeName, AttributeSqlMapping.expression(sqlExpression));
        return btViewAttribute;
    }

    /**
     * This and the navigation methods that follow delegate to vbs and add no attribute mapping;
     * their join predicates refer to view attribute names.
     */
    public ManyToOneReferenceNavigation addManyToOneNode(final IReference reference,
            final DataAccessViewType targetViewType, final JoinPredicate first,
            final JoinPredicate... rest) {

        return vbs.addManyToOneNode(reference, targetViewType, first, rest);
    }

    public ManyToOneReferenceNavigation addManyToOneNode(final IReference reference,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addManyToOneNode(reference, first, rest);
    }

    public OneToManyReferenceNavigation addOneToManyNode(final IReference reference,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addOneToManyNode(reference, first, rest);
    }

    public OneToManyReferenceNavigation addOneToManyNode(final IReference reference,
            final DataAccessViewType targetViewType, final JoinPredicate first,
            final JoinPredicate... rest) {
        return vbs.addOneToManyNode(reference, targetViewType, first, rest);
    }

    public ILineageNavigation addLinageToMany(final String lineageNodeName,
            final DataAccessViewType targetViewType, final Visibility visibility,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addLinageToMany(lineageNodeName, targetViewType, visibility, first, rest);
    }

    public ILineageNavigation addDeprecatedLinageToMany(final String lineageNodeName,
            final DataAccessViewType targetViewType, final Visibility visibility,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addDeprecatedLinageToMany(lineageNodeName, targetViewType, visibility, first,
                rest);
    }

    public ILineageNavigation addDeprecatedLinageToOne(final String lineageNodeName,
            final DataAccessViewType targetViewType, final Visibility visibility,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addDeprecatedLinageToOne(lineageNodeName, targetViewType, visibility, first,
                rest);
    }

    public ILineageNavigation addLinageToOne(final String lineageNodeName,
            final DataAccessViewType targetViewType, final Visibility visibility,
            final JoinPredicate first, final JoinPredicate... rest) {
        return vbs.addLinageToOne(lineageNodeName, targetViewType, visibility, first, rest);
    }

    public String referencedPkAttributeName(final IForeignAttribute foreignAttribute) {
        return vbs.referencedPkAttributeName(foreignAttribute);
    }

    public void configureSqlMappingInformation(FromClause fromClause, String whereClause) {
        // Call this only after all add methods, because attributes added later are missing from
        // the built map.
        view.setView2SqlMapping(buildSqlMapping(fromClause, whereClause));
    }

    /**
     * Snapshots the mappings gathered so far; whereClause may be null, for instance when neither
     * LOAD_WHERE_CLAUSE nor HISTORY_WHERE_CLAUSE applies.
     */
    public ViewSqlMapping buildSqlMapping(FromClause fromClause, @Nullable String whereClause) {
        return ViewStaticSqlMapping.builder()
        //@formatter:off
                .fromClause(fromClause)
                .attributeMappings(attributesSqlMapping.build())
                .whereClause(whereClause)
                .build(); 
        //@formatter:on
    }
}
