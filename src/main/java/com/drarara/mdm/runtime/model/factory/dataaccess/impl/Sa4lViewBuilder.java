/*
 * Defines the view over one entity's SA_ table, restricted to the current load through the
 * :V_LOADID bind parameter. populateViewAttributes first sets the PK as the sole ID attribute,
 * then adds built-in, delete, authoring-type, user and CopiedFrom attributes. After that it adds
 * navigations to SA4LK views and lineage links to the entity's GD and UG views. Every column
 * mapping uses alias S, the same alias the FROM clause declares.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * 
 * Builds Staging for Load views from an {@link IEntity entity}.
 * 
 */
class Sa4lViewBuilder extends AbstractViewBuilder {

  /**
   * Alias shared by the FROM clause, the where clause and every column mapping.
   */
  private static final String S = "S";

  public Sa4lViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
      DBType dbType) {
    super(builtInMetadataRegistry, view, allEmptyViews, dbType);
  }

  @Override
  protected void populateViewAttributes() {

    addIdAndPkAttributes();

    addBuiltinAttribute(S, "LoadID");
    addBuiltinAttribute(S, "ClassName");
    addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
    addBuiltinAttribute(S, "OriginalBatchID");
    addBuiltinAttribute(S, "OperationID", Visibility.INTERNAL);
    // DupsOperationID is internal and is added only for non-basic entities.
    if (! entity.isBasic()) {
      addBuiltinAttribute(S, "DupsOperationID",
          Visibility.INTERNAL);
		}
    if (entity.isEnableDelete()) {
      addBuiltinAttributes(S, "DeleteDate", "DeleteAuthor",
          "DeleteOperation", "DeletePath");
    }
    // AuthoringType always exists, but only multi-publisher entities read it from a column. Other
    // entities get a computed value, the literal 'DATA_ENTRY' cast to a string through the current
    // SQL dialect.
    if (entity.isMultiPub()) {
      addBuiltinAttribute(S, "AuthoringType");
    } else {
			BuiltInViewAttribute attr = vbs.addBuiltinAttribute("AuthoringType");
			String expression = sqlDialect.resolveTemplatedRequest(SQLDialectTemplates.castLiteralToString("'DATA_ENTRY'"));
			// The expression mapping is stored under the attribute's own name, so it is what the
			// SQL mapping uses for this attribute.
			attributesSqlMapping.put(attr.getName(), AttributeSqlMapping.expression(expression));
		}

    addViewTypeAttribute();
    addUserDataAttributes(S);
    // PK-typed attribute read from column S.B_COPIEDFROM.
    addPkViewAttribute("CopiedFrom", AttributeSqlMapping.column(S, "B_COPIEDFROM"));
    addManyToOneNodes();
    addOneToManyNodes();
    addLineageNavigations();

  }

  /**
   * The PK is the only ID attribute here. The gold PK is added as an extra attribute only for
   * multi-publisher entities.
   */
  private void addIdAndPkAttributes() {
    PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
    setIdAttributes(
        pkViewAttribute
    );
    if (entity.isMultiPub()) {
      addGoldPkAttributeForMultipub(S);
    }
  }

  /**
   * Every referenced entity is reached through its SA4LK view, joined on FID against the
   * referenced PK. Fuzzy-matched targets also get publisher and source foreign attributes, but the
   * join does not use them.
   */
  private void addManyToOneNodes() {
    for (IReference reference : entity.getReferencedRefs()) {
      DataAccessViewType targetViewType = DataAccessViewType.SA4LK;
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

      if (foreignAttribute.getToEntity().isFuzzyMatched()) {
        addPublisherIdForeignViewAttribute(S, foreignAttribute);
        addSourceIdForeignViewAttribute(S, foreignAttribute);
      }
      addManyToOneNode(foreignAttribute.getReference(), targetViewType,
          new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
    }
  }

  private void addOneToManyNodes() {

    for (IReference reference : entity.getReferencingRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      // Joins this view's PK to the FID attribute that the referencing entity's SA4LK view exposes
      // for this foreign attribute.
      addOneToManyNode(reference, DataAccessViewType.SA4LK,
          new JoinPredicate(pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
    }
  }

  /**
   * GoldenRecord links each load record to the GD row with the same PK value. The internal
   * DupsConsolidatedGolden link to the UG view is added only for fuzzy-matched entities.
   */
  private void addLineageNavigations() {
    addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
        new JoinPredicate(pkAttributeName(), pkAttributeName()));
    if(entity.isFuzzyMatched()) {
      addLinageToOne("DupsConsolidatedGolden", DataAccessViewType.UG, Visibility.INTERNAL,
          new JoinPredicate(pkAttributeName(), pkAttributeName()));
    }
  }

  @Override
  protected void configureSqlMapping() {
    FromClause fromClause = FromClause.table("SA_" + entity.getPhysicalName(), S);
    // Builds "S.B_LOADID = :V_LOADID". Any query on this view must bind V_LOADID.
    String whereClause = S + '.' + "B_LOADID" + " = :V_LOADID";
    configureSqlMappingInformation(fromClause, whereClause);

    setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
  }

}
