/*
 * Fills one entity's "AE" view with attributes and navigations, then maps it to SQL as the AE_
 * table of the entity joined to its SA_ table. populateViewAttributes adds id and built-in columns
 * under the AE alias, user data and foreign keys under the SA alias, and lineage navigations to SA
 * and SAWE views. configureSqlMapping then builds the FROM clause and default order from the key
 * attribute that the first step added. Both steps read the entity and naming helpers of the parent
 * class.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class AeViewBuilder extends AbstractViewBuilder {
    private static final String SA = "SA";
    private static final String AE = "AE";

    public AeViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
            DBType dbType) {
        super(builtInMetadataRegistry, view, allEmptyViews, dbType);
    }

    @Override
    protected void populateViewAttributes() {
        addIdAttributes(entity);
        if (!entity.isBasic()) {
            addBranchIdAttribute();
        }
        addBuiltinAttribute(AE, "BatchID");
        addBuiltinAttribute(AE, "LoadID");
        addBuiltinAttribute(AE, "ClassName");
        addViewTypeAttribute();
        addUserDataAttributes(SA);
        addManyToOneNodes(entity);
        addLineageSourceAuthoringRecord();
        addLineageToRecordWithError();
    }

    /**
     * The PK attribute, ConstraintName and ConstraintType are registered together through
     * setIdAttributes; multi-pub entities also get a gold PK attribute through the AE alias.
     */
    private void addIdAttributes(IEntity entity) {
        PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(AE);
        BuiltInViewAttribute constraintNameAttribute = addBuiltinAttribute(AE, "ConstraintName");
        BuiltInViewAttribute constrinatTypeAttribute = addBuiltinAttribute(AE, "ConstraintType");
        setIdAttributes(pkViewAttribute, constraintNameAttribute, constrinatTypeAttribute);
        if (entity.isMultiPub()) {
            addGoldPkAttributeForMultipub(AE);
        }
    }

    /**
     * Each reference the entity holds adds one foreign id attribute read from SA; when the
     * referenced entity is fuzzy matched, two more attributes from SA, a publisher id and a source
     * id, are added for that reference.
     */
    private void addManyToOneNodes(IEntity entity) {
        for (IReference reference : entity.getReferencedRefs()) {
            IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            addFidForeignViewAttributeWithFColumn(SA, foreignAttribute);
            if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                addPublisherIdForeignViewAttribute(SA, foreignAttribute);
                addSourceIdForeignViewAttribute(SA, foreignAttribute);
            }
        }
    }

    /**
     * Joins on LoadID and on the key attribute of both views. In compatibility mode a second
     * navigation, SourceRecord, is added with the same target view type, visibility and
     * predicates.
     */
    private void addLineageSourceAuthoringRecord() {
        addLinageToOne("SourceAuthoringRecord", DataAccessViewType.SA, Visibility.PUBLIC,
                new JoinPredicate("LoadID", "LoadID"),
                new JoinPredicate(pkAttributeName(), pkAttributeName()));
        if (DataAccessModelOptions.useBasicViewLineageCompatibilityMode()) {
            addLinageToOne("SourceRecord", DataAccessViewType.SA, Visibility.PUBLIC,
                    new JoinPredicate("LoadID", "LoadID"),
                    new JoinPredicate(pkAttributeName(), pkAttributeName()));
        }
    }

    private void addLineageToRecordWithError() {
        addLinageToOne("RecordWithError", DataAccessViewType.SAWE, Visibility.PUBLIC,
                new JoinPredicate("LoadID", "LoadID"),
                new JoinPredicate(pkAttributeName(), pkAttributeName()));
    }

    /**
     * For an entity with physical name CUSTOMER and key column C_ID, this builds FROM AE_CUSTOMER
     * AE INNER JOIN SA_CUSTOMER SA ON AE.B_LOADID = SA.B_LOADID and AE.C_ID = SA.C_ID. Rows are
     * then sorted by the key, ConstraintName and ConstraintType, the three id attributes.
     */
    @Override
    protected void configureSqlMapping() {
        String joinCondition = AE + ".B_LOADID = " + SA + ".B_LOADID" + " and " + AE + "." + pkAttributeColumnName()
                + " = " + SA + "." + pkAttributeColumnName();
        FromClause fromClause = FromClause.create(TableOrSubSelect.table("AE_" + entityPhysicalName()), AE,
                JoinClause.innerJoin(TableOrSubSelect.table(SA + "_" + entityPhysicalName()), SA, joinCondition));
        configureSqlMappingInformation(fromClause, null);
        setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()),
                OrderByExpression.asc("ConstraintName"),
                OrderByExpression.asc("ConstraintType"));
    }
}
