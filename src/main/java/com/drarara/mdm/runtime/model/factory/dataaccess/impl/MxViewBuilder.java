/*
 * Fills a View for one entity with attributes, navigation nodes and an SQL mapping read from the
 * table named MX_ plus the entity's physical name under alias S, with no row filter.
 * populateViewAttributes adds the identifier attributes first, then built-in, view-type and user
 * attributes, and then the many-to-one and one-to-many navigations. The attributes added and the
 * join keys depend on whether the entity, or the entity at the other end of a reference, is basic,
 * ID-matched or fuzzy-matched. References involving ID-matched entities go through
 * IdMatchedReferenceSupport, which is built around this same builder. configureSqlMapping sets the
 * FROM clause and a default order of PublisherID then the source ID attribute.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

public class MxViewBuilder extends AbstractViewBuilder {
  /**
   * Table alias used both in every column mapping and in the FROM clause, so the two must agree.
   */
  public static final String S = "S";
  /**
   * Built with this builder so its navigation helpers add nodes to the same view being populated.
   */
  private final IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);

  public MxViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
      DBType dbType) {
    super(builtInMetadataRegistry, view, allEmptyViews, dbType);
  }

  @Override
  protected void populateViewAttributes() {
    addIdAttributes();
    addBuiltinAttributes(S, AttributeNames.DELETE_ATTRIBUTES);
    addBuiltinAttribute(S, "ClassName");
    addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
    // The match-group and suggested-merge attributes exist only for fuzzy-matched entities; other
    // entities never get them.
    if(entity.isFuzzyMatched()) { // add fuzzy matched computed attrs
      addBuiltinAttributes(S, "MatchGroupID", "ExclusionGroupID",
        "ConfirmationStatus",
        "HasSuggestedMerge", "SuggestedMergeID",
        "SuggestedMergeConfidenceScore", "SuggestedMergeConfidenceScoreType",
        "SuggestedMergeMastersCount");
    }
    addViewTypeAttribute();
    addUserDataAttributes(S);
    addManyToOneNodes();
    addOneToManyNodes();
  }

  /**
   * ID-matched entities use BatchID, PublisherID and the gold PK as their ID attributes.
   * Fuzzy-matched entities use BatchID, PublisherID and SourceID, and also get two more PK-typed
   * attributes. An entity that is neither gets BatchID alone, and setIdAttributes is not called
   * for it.
   */
  private void addIdAttributes() {
    BuiltInViewAttribute batchId = addBuiltinAttribute(S, "BatchID");
    if (entity.isIdMatched()) {
      BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
      addPkAttributeWithPubIdSourceIdConcat(S);
      PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);
      setIdAttributes(
          batchId,
          publisherIdViewAttribute,
          goldPkViewAttribute
      );
    } else if (entity.isFuzzyMatched()) {
      BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
      BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(S, "SourceID");

      addPkAttributeWithPubIdSourceIdConcat(S);
      addGoldPkAttributeForMultipub(S);

      // Derived name: if pkAttributeName() returns "CustomerID", this adds "OldGold_CustomerID"
      // mapped to S.B_OLDSDPK, and the next call adds "ConfirmedGold_CustomerID" mapped to
      // S.B_CONFIRMEDSDPK.
      addPkViewAttribute(
          "OldGold_"+pkAttributeName(),
          AttributeSqlMapping.column(S, "B_OLDSDPK")
      );
      addPkViewAttribute(
          "ConfirmedGold_"+pkAttributeName(),
          AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK")
      );
      setIdAttributes(
          batchId,
          publisherIdViewAttribute,
          sourceIdAttribute
      );
    }
  }

  /**
   * The branch is chosen by the target entity's kind. A target that is not basic, ID-matched or
   * fuzzy-matched gets no foreign attribute and no navigation node.
   */
  private void addManyToOneNodes() {
    for (IReference reference : entity.getReferencedRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();

      if (foreignAttribute.getToEntity().isBasic()) {
        ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

        // A basic target is joined to its GD view on a single key: this view's FID attribute
        // equals the referenced PK attribute.
        DataAccessViewType targetViewType = DataAccessViewType.GD;
        addManyToOneNode(reference, targetViewType,
            new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
      } else if(foreignAttribute.getToEntity().isIdMatched()) {
        addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
        idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference, DataAccessViewType.GD, DataAccessViewType.MD, "Gold_");
      } else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
        addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
        // A fuzzy-matched target is reached through its MD view on two keys, PublisherID and
        // SourceID, taken from the foreign publisher and source attributes added here. The FID
        // attribute is still added but is not part of this join.
        ForeignViewAttribute publisherIdForeignViewAttribute = addPublisherIdForeignViewAttribute(S, foreignAttribute);
        ForeignViewAttribute sourceIdForeignViewAttribute = addSourceIdForeignViewAttribute(S, foreignAttribute);
        addManyToOneNode(reference, DataAccessViewType.MD,
            new JoinPredicate(publisherIdForeignViewAttribute.getName(), "PublisherID"),
            new JoinPredicate(sourceIdForeignViewAttribute.getName(), "SourceID")
        );
      }
    }
  }

  /**
   * The target view for each referencing entity is GD if that entity is basic, otherwise MD. An
   * entity that is neither ID-matched nor fuzzy-matched gets no one-to-many nodes.
   */
  private void addOneToManyNodes() {
    for (IReference reference : entity.getReferencingRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      DataAccessViewType targetView;
      if (reference.getFromEntity().isBasic()) {
        targetView = DataAccessViewType.GD;
      } else {
        targetView = DataAccessViewType.MD;
      }
      if (entity.isIdMatched()) {
        idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetView, "Gold_");
      } else if (entity.isFuzzyMatched()) {
        // Example: a foreign attribute named "Customer" produces the join keys
        // "PublisherID_Customer" and "SourceID_Customer" on the referencing side.
        String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
        String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
        addOneToManyNode(reference, targetView,
            new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
            new JoinPredicate("SourceID", targetSourceIDAttributeName)
        );
      }
    }
  }

  @Override
  protected void configureSqlMapping() {
    FromClause fromClause = FromClause.table("MX_" + entity.getPhysicalName(), S);
    // A null where clause means the view reads every row of the MX_ table.
    configureSqlMappingInformation(fromClause, null);

    setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(sourceIdAttribute()));
  }
}
