/*
 * Builds a data-access view whose rows come from a sub-select aliased S. That sub-select unions
 * the current load's SD_ rows, filtered by the :V_LOADID parameter, with rows from a hub table
 * (GD_, GI_ or MD_) that have no matching row in that load. populateViewAttributes binds identity,
 * built-in and user-data attributes to S and adds navigation nodes according to whether the entity
 * and its references are basic, ID-matched or fuzzy-matched. configureSqlMapping installs the
 * union as the from-clause and sets the default ordering. The nested UnionQueryBuilder writes the
 * SQL text from entity metadata, and both union branches take their column lists from the same
 * helpers, so their columns line up by position.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringFunctions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builder for SD4LK views
 *
 *
 */
class Sd4lkViewBuilder extends AbstractViewBuilder {

    /**
     * Alias of the union sub-select
     */
    private static final String S = "S";

    /**
     * The helper is handed this builder, so the nodes it adds for ID-matched references go into
     * this same view; its static useMasterToMasterReference flag also drives the identity columns
     * chosen below and in the union query.
     */
    private final IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);

    /**
     * Create the view builder
     */
    public Sd4lkViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
            Map<String, View> allEmptyViews, DBType dbType) {
        super(builtInMetadataRegistry, view, allEmptyViews, dbType);
    }


    /**
     * Every attribute here is bound to alias S, so each must name a column that UnionQueryBuilder
     * actually selects for the same entity settings.
     */
    @Override
    protected void populateViewAttributes() {

        // addIdAttributes accepts only ID-matched or fuzzy-matched entities and throws for any
        // other entity type.
        addIdAttributes();
        addBuiltinAttribute(S, "ClassName");
        addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
        // RecordLocation maps the B_RECORDLOCATION column the union computes: LOAD_NEW or LOAD_CO
        // for rows of the current load, and 'HUB' for rows taken from the hub table.
        addBuiltinAttribute(S, "RecordLocation", Visibility.INTERNAL);

        // The delete attributes are only added when deletion is enabled, the same condition under
        // which deleteColumns makes the union select delete columns; the two checks must stay
        // aligned or attributes would point at missing columns.
        if (entity.isEnableDelete()) {
            addBuiltinAttributes(S, "DeleteDate", "DeleteAuthor", "DeleteOperation", "DeletePath");
        }
        addViewTypeAttribute();


        addUserDataAttributes(S);

        addManyToOneNodes();

        addOneToManyNodes();

        // A fuzzy-matched record links to its master record in the MD view by matching PublisherID
        // and the source-ID attribute on both sides.
        if (entity.isFuzzyMatched()) {
            addLinageToOne("MasterRecord", DataAccessViewType.MD, Visibility.PUBLIC,
                    new JoinPredicate("PublisherID", "PublisherID"),
                    new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
        }

        addBranchIdAttribute();
    }

    private void addIdAttributes() {
        // ID-matched entities get their key from the PK column plus a gold key. In
        // master-to-master mode PublisherID is also exposed, because the union then selects
        // B_PUBID as a second identity column.
        if (entity.isIdMatched()) {
            PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
            addGoldPkAttributeForMultipub(S);
            setIdAttributes(pkViewAttribute);
            if (IdMatchedReferenceSupport.useMasterToMasterReference) {
                addBuiltinAttribute(S, "PublisherID");
            }
        } else if (entity.isFuzzyMatched()) {
            BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
            BuiltInViewAttribute sourceIdViewAttribute =  addBuiltinAttribute(S, "SourceID");
            setIdAttributes(publisherIdViewAttribute, sourceIdViewAttribute);
            addPkAttributeWithPubIdSourceIdConcat(S);
        } else {
            throw new RuntimeException("Unexpected entity type: " + entity.getEntityType());
        }
    }

    private void addManyToOneNodes() {
        // Walks the references this entity holds. A basic target is joined through the SA4LK view
        // on the F_ column against the target's key; an ID-matched target is delegated to the
        // helper; a fuzzy-matched target joins on the FP_ and FS_ columns that entityAttrColumns
        // selects for such references. Targets of any other kind get no node.
        for (IReference reference : entity.getReferencedRefs()) {

            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            if (foreignAttribute.getToEntity().isBasic()) {
                ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
                addManyToOneNode(reference, DataAccessViewType.SA4LK, new JoinPredicate(
                        fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
            } else if (foreignAttribute.getToEntity().isIdMatched()) {
                addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
                // Both the source and the target view type passed here are SD4LK.
                idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference, DataAccessViewType.SD4LK,
                        DataAccessViewType.SD4LK);
            } else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
                ForeignViewAttribute publisherIdForeignAttribute = addPublisherIdForeignViewAttribute(S, foreignAttribute);
                ForeignViewAttribute sourceIdForeignAttribute = addSourceIdForeignViewAttribute(S, foreignAttribute);
                addManyToOneNode(reference, DataAccessViewType.SD4LK,
                        new JoinPredicate(publisherIdForeignAttribute.getName(),
                                "PublisherID"),
                        new JoinPredicate(sourceIdForeignAttribute.getName(),
                                "SourceID"));
            }
        }
    }

    private void addOneToManyNodes() {
        // Walks the references that point at this entity. Unless loose reverse navigation is
        // enabled, the referencing side is reached through SA4LK when the referencing entity is
        // basic and through SD4LK otherwise.
        for (final IReference reference : entity.getReferencingRefs()) {
            if (DataAccessModelOptions.useLooseNavigationReverse()) {
                addOneToManyNodeForLooseReverse(reference);
            } else {
                final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
                final DataAccessViewType targetViewType = reference.getFromEntity().isBasic() ? DataAccessViewType.SA4LK
                        : DataAccessViewType.SD4LK;

                if (entity.isIdMatched()) {
                    idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetViewType);
                } else if (entity.isFuzzyMatched()) {
                    // For a fuzzy-matched entity, this view's PublisherID and SourceID are matched
                    // against the referencing entity's publisher and source foreign attributes.
                    final String targetPublisherIDAttributeName = publisherIdForeignViewAttributeName(foreignAttribute);
                    final String targetSourceIDAttributeName = sourceIdForeignViewAttributeName(foreignAttribute);
                    addOneToManyNode(reference, targetViewType,
                            new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
                            new JoinPredicate("SourceID", targetSourceIDAttributeName));
                }
            }
        }
    }

    /**
     * The branches are checked in order, so a basic referencing entity always joins on this view's
     * key against its F_ attribute, even when this entity is fuzzy-matched. Only non-basic
     * referencing entities reach the ID-matched or fuzzy-matched cases, and those always target
     * SD4LK.
     */
    private void addOneToManyNodeForLooseReverse(IReference reference) {
        final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

        if (reference.getFromEntity().isBasic()) {
            addOneToManyNode(reference, DataAccessViewType.SA4LK,
                    new JoinPredicate(pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
        } else if (entity.isIdMatched()) {
            addOneToManyNode(reference, DataAccessViewType.SD4LK,
                    new JoinPredicate(pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
        } else if (entity.isFuzzyMatched()) {
            final String targetPublisherIDAttributeName = publisherIdForeignViewAttributeName(foreignAttribute);
            final String targetSourceIDAttributeName = sourceIdForeignViewAttributeName(foreignAttribute);
            addOneToManyNode(reference, DataAccessViewType.SD4LK,
                    new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
                    new JoinPredicate("SourceID", targetSourceIDAttributeName));
        }
    }

    @Override
    protected void configureSqlMapping() {
        // The union text is wrapped as a sub-select aliased S, which is why every attribute above
        // is bound to S.
        FromClause fromClause = FromClause.subSelect(new UnionQueryBuilder(entity).buildUnionQuery(), S);
        configureSqlMappingInformation(fromClause, "");
        // The default order is the key for basic and ID-matched entities, and PublisherID then
        // SourceID for fuzzy-matched ones; any other type leaves the default ordering unset.
        if(entity.isBasic()){
            setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
        } else if (entity.isIdMatched()) {
            setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
        } else if (entity.isFuzzyMatched()) {
            setDefaultOrderBy(
                    OrderByExpression.asc("PublisherID"),
                    OrderByExpression.asc("SourceID"));
        }
    }

    /**
     * Holds only the entity, and each call rebuilds the SQL text from the entity's current
     * metadata.
     */
    static class UnionQueryBuilder {

        private final IEntity entity;

        public UnionQueryBuilder(IEntity entity) {
            this.entity = entity;
        }

        /**
         * Chooses the union shape by entity type; any other type throws a RuntimeException with no
         * message.
         */
        public String buildUnionQuery() {
            switch (entity.getEntityType()) {
                case BASIC:
                    return buildBasicEntityUnionClause();
                case ID_MATCHED:
                    return buildIdMatchedEntityUnionClause();
                case FUZZY_MATCHED:
                    return buildFuzzyMatchedEntityUnionClause();
                default:
                    throw new RuntimeException();
            }
        }

        /**
         * The load branch is unioned with golden rows from GD_<name> whose key has no row in the
         * current load. For a physical name CUSTOMER with key column CUSTOMER_ID, the exclusion
         * reads "not exists (select 1 from SD_CUSTOMER SD where SD.B_LOADID = :V_LOADID and
         * GD.CUSTOMER_ID = SD.CUSTOMER_ID)".
         */
        private String buildBasicEntityUnionClause() {

            final List<String> idColumns = ImmutableList.of(pkAttributeColumnName());
            String selectFromSde = createSelectFromSd4l(idColumns);

            final String gdAlias = "GD";
            // Hub rows have no delete data, so each delete column is emitted as "null <column>" to
            // keep the column count and order equal to the load branch. For inheritance, the
            // class-name filter is applied both inside the not-exists and to the outer rows.
            String selectFromGd = "select\n  "
                    + allColumns(idColumns).transform(StringFunctions.prefix(gdAlias + ".")).join(Joiner.on(",\n  ")) + ",\n"
                    + (deleteColumns().transform(column -> "  null " + column + ",\n").join(Joiner.on("")))
                    + "  'HUB' B_RECORDLOCATION\n"
                    + "from GD_" + entity.getPhysicalName() + " " + gdAlias + "\n"
                    + "where\n"
                    + "  not exists (\n"
                    + "    select 1\n"
                    + "    from\n"
                    + "      SD_" + entity.getPhysicalName() + " SD\n"
                    + "    where\n"
                    + "      SD.B_LOADID = :V_LOADID\n"
                    + "      and " + gdAlias + "." + pkAttributeColumnName() + " = SD." + pkAttributeColumnName() + "\n"
                    + (entity.isPartOfInheritance() ? "      and " + classNameCondition("SD") + "\n" : "")
                    + "  )\n"
                    + (entity.isPartOfInheritance() ? "  and " + classNameCondition(gdAlias) + "\n" : "");

            String unionQuery = selectFromSde + "\n"
                    + "union all\n"
                    + selectFromGd;
            return unionQuery;
        }

        private String buildIdMatchedEntityUnionClause() {
            final List<String> idColumns;
            final String existingReferencesSource;
            // In master-to-master mode identity is the key plus B_PUBID, hub rows come from
            // MD_<name>, and the not-exists check also matches B_PUBID. Otherwise identity is the
            // key alone and hub rows come from GI_<name>.
            if(IdMatchedReferenceSupport.useMasterToMasterReference){
                idColumns = ImmutableList.of(pkAttributeColumnName(), "B_PUBID");
                existingReferencesSource = "MD";
            }else{
                idColumns = ImmutableList.of(pkAttributeColumnName());
                existingReferencesSource = "GI";
            }

            String selectFromSde = createSelectFromSd4l(idColumns);

            // The alias of the hub table equals its prefix, so "MD" or "GI" serves both as the
            // table prefix and as the column qualifier.
            String selectFromExistingRefs = "select\n"
                    + "  " + allColumns(idColumns).transform(StringFunctions.prefix(existingReferencesSource + ".")).join(Joiner.on(",\n  ")) + ",\n"
                    + (deleteColumns().transform(column -> "  null " + column + ",\n").join(Joiner.on("")))
                    + "  'HUB' B_RECORDLOCATION\n"
                    + "from "
                    + existingReferencesSource
                    + "_"
                    + entity.getPhysicalName()
                    + " " + existingReferencesSource + "\n"
                    + "where\n"
                    + "  not exists (\n"
                    + "    select 1\n"
                    + "    from\n"
                    + "      SD_"
                    + entity.getPhysicalName() + " SD\n"
                    + "    where\n"
                    + "      SD.B_LOADID = :V_LOADID\n"
                    + "      and " + existingReferencesSource + "." + pkAttributeColumnName() + " = SD." + pkAttributeColumnName() + "\n"
                    + (IdMatchedReferenceSupport.useMasterToMasterReference ? "      and " + existingReferencesSource + ".B_PUBID = SD.B_PUBID\n" : "")
                    + (entity.isPartOfInheritance() ? "      and " + classNameCondition("SD") + "\n" : "")
                    + "  )"
                    + (entity.isPartOfInheritance() ? "  and " + classNameCondition(existingReferencesSource) + "\n" : "");

            String unionQuery = selectFromSde + "\n"
                    + "union all\n"
                    + selectFromExistingRefs;
            return unionQuery;
        }

        private String pkAttributeColumnName() {
            // Uses the physical name of the entity's PK attribute as the key column in both union
            // branches and in the not-exists join.
            return entity.getPKAttribute().getPhysicalName();
        }

        private String buildFuzzyMatchedEntityUnionClause() {
            // Fuzzy-matched rows are identified by the B_PUBID and B_SOURCEID pair, so an MD_ row
            // is dropped only when the load holds a row with the same pair.
            final List<String> idColumns = ImmutableList.of("B_PUBID",
                    "B_SOURCEID");
            String selectFromSde = createSelectFromSd4l(idColumns);

            final String mdAlias = "MD";
            String selectFromMd = "select\n"
                    + "  " + allColumns(idColumns).transform(StringFunctions.prefix(mdAlias + ".")).join(Joiner.on(",\n  ")) + ",\n"
                    + (deleteColumns().transform(column -> "  null " + column + ",\n").join(Joiner.on("")))
                    + "  'HUB' B_RECORDLOCATION\n"
                    + "from MD_"
                    + entity.getPhysicalName()
                    + " " + mdAlias +"\n"
                    + "where\n"
                    + "  not exists (\n"
                    + "    select 1\n"
                    + "    from\n"
                    + "      SD_"
                    + entity.getPhysicalName() + " SD\n"
                    + "    where\n"
                    + "      SD.B_LOADID = :V_LOADID\n"
                    + "      and MD.B_PUBID = SD.B_PUBID\n"
                    + "      and MD.B_SOURCEID = SD.B_SOURCEID\n"
                    + (entity.isPartOfInheritance() ? "      and " + classNameCondition("SD") + "\n" : "")
                    + "  )\n"
                    + (entity.isPartOfInheritance() ? "  and " + classNameCondition(mdAlias) + "\n" : "");

            String unionQuery = selectFromSde + "\n"
                    + "union all\n"
                    + selectFromMd;
            return unionQuery;
        }

        /**
         * This is the shared load branch: all columns are qualified with SD4L, real delete values
         * are selected, and B_RECORDLOCATION is LOAD_NEW when B_ORIGINALBATCHID is null and
         * LOAD_CO otherwise. The :V_LOADID named parameter has to be bound when the query runs.
         */
        private String createSelectFromSd4l(Iterable<String> idColumns) {
            final String sdeAlias = "SD4L";
            final String aliasPrefix = sdeAlias + ".";
            String selectFromSde = "select\n"
                    + "  " + allColumns(idColumns).transform(StringFunctions.prefix(aliasPrefix)).join(Joiner.on(",\n  ")) + ",\n"
                    + deleteColumns().transform(column -> "  " + aliasPrefix + column + ",\n").join(Joiner.on(""))
                    + "  case when " + sdeAlias + ".B_ORIGINALBATCHID is null then 'LOAD_NEW' else 'LOAD_CO' end B_RECORDLOCATION\n"
                    + "from SD_"
                    + entity.getPhysicalName() + " " + sdeAlias + "\n"
                    + "where\n"
                    + "  SD4L.B_LOADID = :V_LOADID\n"
                    + (entity.isPartOfInheritance() ? "  and " + classNameCondition(sdeAlias) + "\n" : "");
            return selectFromSde;
        }

        /**
         * Returns either the five delete columns or an empty list. When deletion is off, both
         * union branches then omit delete columns entirely, so their widths still match.
         */
        private FluentIterable<String> deleteColumns() {
            if (entity.isEnableDelete()) {
                return FluentIterable.from(ImmutableList.of("B_DELETEOPERATION",
                        "B_DELETETYPE", "B_DELETEDATE",
                        "B_DELETEAUTHOR", "B_DELETEPATH"));
            } else {
                return FluentIterable.from(ImmutableList.of());
            }
        }

        /**
         * The order is built-in columns, then identity columns, then entity columns; union all
         * pairs columns by position, so every branch must be built from this method. For identity
         * columns B_PUBID and B_SOURCEID and a single atomic attribute NAME, the result is
         * B_CLASSNAME, B_CREDATE, B_UPDDATE, B_CREATOR, B_UPDATOR, B_PUBID, B_SOURCEID, NAME.
         */
        private FluentIterable<String> allColumns(final Iterable<String> idColumns) {
            final List<String> entityAttrColumns = entityAttrColumns();
            final List<String> builtinColumns = builtinColumns();
            return FluentIterable.from(builtinColumns).append(idColumns).append(entityAttrColumns);
        }


        /**
         * Atomic attributes give their physical name. Foreign attributes give F_<role>, plus
         * FP_<role> and FS_<role> when the target is fuzzy-matched. Complex attributes give one
         * column per component, as prefix plus name, so prefix ADR_ and component CITY yield
         * ADR_CITY. Attributes of any other kind add nothing.
         */
        private List<String> entityAttrColumns() {
            final List<String> entityAttrColumns = new ArrayList<>();
            for (final IAttribute attr : entity.getAttributes()) {
                if (attr instanceof IAtomicAttribute) {
                    entityAttrColumns.add(((IAtomicAttribute) attr).getPhysicalName());
                } else if (attr instanceof IForeignAttribute foreignAttr) {
                    entityAttrColumns.add("F_" + foreignAttr.getToRolePhysicalName());
                    if (foreignAttr.getToEntity().isFuzzyMatched()) {
                        entityAttrColumns.add("FP_" + foreignAttr.getToRolePhysicalName());
                        entityAttrColumns.add("FS_" + foreignAttr.getToRolePhysicalName());
                    }
                } else if (attr instanceof IComplexAttribute) {
                    for (final IComplexAtomicAttribute cplxAtoAttr : ((IComplexAttribute) attr)
                            .getComplexAtomicAttributes()) {
                        entityAttrColumns.add(cplxAtoAttr.getComplexAttribute().getPhysicalPrefix()
                                + cplxAtoAttr.getPhysicalName());
                    }
                }
            }
            return entityAttrColumns;
        }

        /**
         * The built-in columns are fixed and always come first, with the class name leading.
         */
        private List<String> builtinColumns() {
            final List<String> builtinColumns = new ArrayList<>();
            builtinColumns.add("B_CLASSNAME");
            builtinColumns.add("B_CREDATE");
            builtinColumns.add("B_UPDDATE");
            builtinColumns.add("B_CREATOR");
            builtinColumns.add("B_UPDATOR");

            return builtinColumns;
        }

        /**
         * Produces an IN filter over the names of getAllSubEntities, each wrapped in single
         * quotes. For sub-entities Person and Company and alias SD, the result is "SD.B_CLASSNAME
         * in ('Person', 'Company')".
         */
        private String classNameCondition(String tableAlias) {
            final FluentIterable<String> quotedEntityNames = FluentIterable.from(entity.getAllSubEntities())
                    .transform(new Function<IEntity, String>() {
                        @Override
                        public String apply(IEntity subEntity) {
                            return "'" + subEntity.getName() + "'";
                        }
                    });
            return tableAlias + ".B_CLASSNAME in (" + quotedEntityNames.join(Joiner.on(", ")) + ")";
        }


    }

}
