/*
 * Defines the SD data-access view of an ID-matched or fuzzy-matched entity. populateViewAttributes
 * adds the load, publisher, source and key attributes, the batch columns, auditing and user data,
 * then reference nodes and lineage links to the GD, MD, SE and MI views. configureSqlMapping reads
 * the entity's SD_ table inner-joined to DL_BATCH and sets a default sort. Both methods override
 * hooks of AbstractViewBuilder and use the entity it holds. Attribute prefixes S and B are the
 * same aliases written into the join condition, so attributes and SQL text must agree on them.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class SdViewBuilder extends AbstractViewBuilder {

    /**
     * Table aliases for the SD_ table (S) and DL_BATCH (B); they prefix every attribute added
     * below and also appear literally in the join condition in configureSqlMapping, so renaming
     * one without editing that string breaks the SQL.
     */
    private static final String S = "S";
    private static final String B = "B";

    /**
     * Receives this builder; many-to-one references to ID-matched entities and one-to-many
     * references from non-basic entities into an ID-matched entity are delegated to it.
     */
    private IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);

    public SdViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
            Map<String, View> allEmptyViews, DBType dbType) {
        super(builtInMetadataRegistry, view, allEmptyViews, dbType);
    }

    @Override
    protected void populateViewAttributes() {
        // Identity attributes go first: for an entity that is neither ID-matched nor
        // fuzzy-matched, addIdAndPkAttributes throws and nothing further is added. Batch
        // attributes use prefix B because they are read from the joined DL_BATCH row.
        this.addIdAndPkAttributes();
        this.addBuiltinAttribute(S, "ClassName");
        this.addBuiltinAttributes(B, "BatchID", "BatchDate",
                "BatchSubmitter", "LoadStatus");
        this.addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
        this.addBuiltinAttributes(S, "ErrorStatus", "OriginalBatchID");
        // The four delete-tracking attributes are added only for entities with delete enabled.
        if (this.entity.isEnableDelete()) {
            this.addBuiltinAttributes(S, "DeleteDate",
                    "DeleteAuthor", "DeleteOperation", "DeletePath");
        }
        this.addViewTypeAttribute();
        this.addUserDataAttributes(S);
        this.addManyToOneNodes();
        this.addOneToManyNodes();
        this.addLineageGoldenRecord();
        this.addLineageMasterRecord();
        this.addLineageErrors();
        this.addLineageIntegrationMasterRecord();
        this.addBranchIdAttribute();
    }

    /**
     * Always adds LoadID first. An ID-matched entity then gets PublisherID, the combined
     * publisher/source key and a Gold_ key, and its id attributes are LoadID, PublisherID and that
     * gold key. A fuzzy-matched entity gets PublisherID and SourceID as separate attributes, which
     * with LoadID become its id attributes before the combined key is added. Any other entity type
     * throws a RuntimeException naming the type.
     */
    private void addIdAndPkAttributes() {
        BuiltInViewAttribute loadId = this.addBuiltinAttribute(S, "LoadID");
        if (this.entity.isIdMatched()) {
            BuiltInViewAttribute publisherId = this.addBuiltinAttribute(S, "PublisherID");
            this.addPkAttributeWithPubIdSourceIdConcat(S);
            PkViewAttribute goldId = this.addGoldPkAttributeForMultipub(S);
            this.setIdAttributes(loadId, publisherId, goldId);
        } else if (this.entity.isFuzzyMatched()) {
            BuiltInViewAttribute publisherId = this.addBuiltinAttribute(S, "PublisherID");
            BuiltInViewAttribute sourceId = this.addBuiltinAttribute(S, "SourceID");
            this.setIdAttributes(loadId, publisherId, sourceId);
            this.addPkAttributeWithPubIdSourceIdConcat(S);
        }  else {
            throw new RuntimeException("Unexpected entity type: " + this.entity.getEntityType());
        }
    }

    /**
     * For each reference this entity holds, adds an FID foreign attribute and a to-one node whose
     * join depends on the target. A basic target joins FID to its key in the GD view. An
     * ID-matched target is delegated with GD and MD view types. A fuzzy-matched target also gets
     * publisher and source id foreign attributes joined to PublisherID and SourceID of its MD
     * view. A target of none of these kinds adds nothing.
     */
    private void addManyToOneNodes() {
        for (IReference ref : this.entity.getReferencedRefs()) {
            IForeignAttribute foreignAttr = ref.getForeignAttribute();
            if (foreignAttr.getToEntity().isBasic()) {
                ForeignViewAttribute fidAttr = this.addFidForeignViewAttributeWithFColumn(S, foreignAttr);
                this.addManyToOneNode(ref, DataAccessViewType.GD, new JoinPredicate(fidAttr.getName(),
                        this.referencedPkAttributeName(foreignAttr)));
            } else if (foreignAttr.getToEntity().isIdMatched()) {
                this.addFidForeignViewAttributeWithFColumn(S, foreignAttr);
                this.idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(ref, DataAccessViewType.GD,
                        DataAccessViewType.MD);
            } else if (foreignAttr.getToEntity().isFuzzyMatched()) {
                this.addFidForeignViewAttributeWithFColumn(S, foreignAttr);
                ForeignViewAttribute pubIdAttr = this.addPublisherIdForeignViewAttribute(S, foreignAttr);
                ForeignViewAttribute sourceIdAttr = this.addSourceIdForeignViewAttribute(S, foreignAttr);
                this.addManyToOneNode(ref, DataAccessViewType.MD,
                                      new JoinPredicate(pubIdAttr.getName(), "PublisherID"),
                                      new JoinPredicate(sourceIdAttr.getName(), "SourceID")
                );
            }
        }
    }

    /**
     * For each reference pointing at this entity, adds a to-many node into the referencing
     * entity's SA view when that entity is basic, otherwise its SD view. Each join shown here
     * includes LoadID, so children are matched within the same load.
     */
    private void addOneToManyNodes() {
        for (IReference ref : this.entity.getReferencingRefs()) {
            IForeignAttribute foreignAttr = ref.getForeignAttribute();
            if (this.entity.isIdMatched()) {
                if (ref.getFromEntity().isBasic()) {
                    // Example: key CustomerID and foreign attribute Customer give the joins LoadID
                    // = LoadID and Gold_CustomerID = FID_Customer.
                    this.addOneToManyNode(ref, DataAccessViewType.SA,
                                          new JoinPredicate("LoadID", "LoadID"),
                    new JoinPredicate("Gold_" + this.pkAttributeName(), "FID_" + foreignAttr.getName())
                    );
                } else {
                    this.idMatchedReferenceSupport.addFromSourceIdMatchedOneToMany(ref, DataAccessViewType.SD);
                }
            } else if (this.entity.isFuzzyMatched()) {
                // The referencing side is joined through attributes suffixed with the foreign
                // attribute name; for attribute Customer these are PublisherID_Customer and
                // SourceID_Customer.
                String targetPublisherIDAttributeName = "PublisherID_" + foreignAttr.getName();
                String targetSourceIDAttributeName = "SourceID_" + foreignAttr.getName();

                this.addOneToManyNode(ref, ref.getFromEntity().isBasic() ? DataAccessViewType.SA : DataAccessViewType.SD,
                                      new JoinPredicate("LoadID", "LoadID"),
                                      new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
                                      new JoinPredicate("SourceID", targetSourceIDAttributeName)
                );

            }
        }
    }

    /**
     * The GoldenRecord link into the GD view joins on the key itself for a basic entity and on the
     * Gold_ key for an ID-matched one; fuzzy-matched entities get no such link.
     */
    private void addLineageGoldenRecord() {
        if (this.entity.isBasic()) {
            this.addLinageToOne("GoldenRecord",
                                DataAccessViewType.GD,
                                Visibility.PUBLIC,
                                new JoinPredicate(this.pkAttributeName(), this.pkAttributeName())
            );
        } else if (this.entity.isIdMatched()) {
            this.addLinageToOne("GoldenRecord",
                                DataAccessViewType.GD,
                                Visibility.PUBLIC,
                                new JoinPredicate("Gold_" + this.pkAttributeName(), this.pkAttributeName())
            );
        } else if (this.entity.isFuzzyMatched()) {
            // No direct golden record lineage for fuzzy-matched entities.
        }
    }

    /**
     * Joins to the MD view on PublisherID and the source-id attribute, for ID-matched and
     * fuzzy-matched entities only.
     */
    private void addLineageMasterRecord() {
        if (this.entity.isIdMatched() || this.entity.isFuzzyMatched()) {
                this.addLinageToOne("MasterRecord",
                                DataAccessViewType.MD,
                                Visibility.PUBLIC,
                                new JoinPredicate("PublisherID", "PublisherID"),
                                new JoinPredicate(this.sourceIdAttribute(), this.sourceIdAttribute())
            );
        } else {
            // Basic entities have no master records.
        }
    }

    /**
     * Added for every entity: a public to-many link into the SE view matching load, publisher and
     * source id, so one loaded record can list several errors.
     */
    private void addLineageErrors() {
        this.addLinageToMany("Errors",
                             DataAccessViewType.SE,
                             Visibility.PUBLIC,
                             new JoinPredicate("LoadID", "LoadID"),
                             new JoinPredicate("PublisherID", "PublisherID"),
                             new JoinPredicate(this.sourceIdAttribute(), this.sourceIdAttribute())
        );
    }

    /**
     * Same join as MasterRecord, but into the MI view and with INTERNAL visibility.
     */
    private void addLineageIntegrationMasterRecord() {
        if (this.entity.isIdMatched() || this.entity.isFuzzyMatched()) {
            this.addLinageToOne("IntegrationMasterRecord",
                                DataAccessViewType.MI,
                                Visibility.INTERNAL,
                                new JoinPredicate("PublisherID", "PublisherID"),
                                new JoinPredicate(this.sourceIdAttribute(), this.sourceIdAttribute())
            );
        } else {
            // Basic entities have no master records.
        }
    }

    @Override
    protected void configureSqlMapping() {

        // Reads the SD_ table for the entity's physical name as S, inner-joined to DL_BATCH as B
        // on load id. A row whose load has no DL_BATCH entry, or whose batch id is null or
        // negative (e.g. -1), is left out of the view.
        FromClause fromClause = FromClause.create(
                TableOrSubSelect.table("SD_" + this.entityPhysicalName()), S,
                JoinClause.innerJoin(TableOrSubSelect.table("DL_BATCH"), 
                    B, 
                    "S.B_LOADID = B.B_LOADID and B.B_BATCHID is not null and B.B_BATCHID >= 0")
        );

        // Passes null as the extra row condition, so rows are limited only by the join.
        this.configureSqlMappingInformation(fromClause, null);

        // Default order by
        if (this.entity.isBasic()) {
            // Newest batches come first (BatchID descending). Within a batch, basic entities sort
            // by key; matched entities sort by PublisherID, then the source-id attribute.
            this.setDefaultOrderBy(
                    OrderByExpression.desc("BatchID"),
                    OrderByExpression.asc(this.pkAttributeName())
            );
        } else if (this.entity.isIdMatched()) {
            this.setDefaultOrderBy(
                    OrderByExpression.desc("BatchID"),
                    OrderByExpression.asc("PublisherID"),
                    OrderByExpression.asc(this.sourceIdAttribute())
            );
        } else {
            this.setDefaultOrderBy(
                    OrderByExpression.desc("BatchID"),
                    OrderByExpression.asc("PublisherID"),
                    OrderByExpression.asc(this.sourceIdAttribute())
            );
        }

    }

}
