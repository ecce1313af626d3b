/*
 * Defines the view over an SQL union rather than a single table. The union combines the current
 * load's SA_ rows with the GD_ rows whose PK is absent from that load, so each key appears once
 * per load. populateViewAttributes sets the PK as the ID attribute and adds built-in,
 * RecordLocation, delete and user attributes plus FID-based navigations. configureSqlMapping wraps
 * the UnionQueryBuilder text as a sub-select aliased S. UnionQueryBuilder generates both branches
 * from the same column lists in the same order, which keeps the union's positional columns
 * aligned.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringFunctions;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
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
 * 
 * Builds Staging for Key Lookups views from an {@link IEntity entity}.
 * 
 */
class Sa4lkViewBuilder extends AbstractViewBuilder {

  private static final String S = "S";

  public Sa4lkViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
      Map<String, View> allEmptyViews, DBType dbType) {
    super(builtInMetadataRegistry, view, allEmptyViews, dbType);
  }

  @Override
  protected void populateViewAttributes() {
    addIdAttributes();
    addBuiltinAttribute(S, "ClassName");
    addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
    // RecordLocation is fed by the B_RECORDLOCATION column computed in each union branch:
    // 'LOAD_NEW', 'LOAD_CO' or 'HUB'.
    addBuiltinAttribute(S, "RecordLocation", Visibility.INTERNAL);
    if (entity.isEnableDelete()) {
      addBuiltinAttributes(S, "DeleteDate", "DeleteAuthor",
          "DeleteOperation", "DeletePath");
    }
    addViewTypeAttribute();
    addUserDataAttributes(S);
    addManyToOneNodes();
    addOneToManyNodes();
  }

  private void addIdAttributes() {
    PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
    setIdAttributes(
        pkViewAttribute
    );
    if (entity.isMultiPub()) {
      addGoldPkAttributeForMultipub(S);
    }

  }

  private void addManyToOneNodes() {
    for (IReference reference : entity.getReferencedRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
      // The extra publisher and source foreign attributes are added only when the target is
      // fuzzy-matched and DataAccessModelOptions.useLooseNavigationReverse() returns false.
      if (foreignAttribute.getToEntity().isFuzzyMatched() && !DataAccessModelOptions.useLooseNavigationReverse()) {
        addPublisherIdForeignViewAttribute(S, foreignAttribute);
        addSourceIdForeignViewAttribute(S, foreignAttribute);
      }
      // The join uses only the FID attribute and the referenced PK, and no target view type is
      // passed.
      addManyToOneNode(reference,
          new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
    }
  }

  private void addOneToManyNodes() {
    for (IReference reference : entity.getReferencingRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      // Example: a foreign attribute named "Customer" joins this PK to "FID_Customer" on the
      // referencing side.
      addOneToManyNode(reference,
          new JoinPredicate(pkAttributeName(), "FID_" + foreignAttribute.getName()));
    }
  }

  @Override
  protected void configureSqlMapping() {
    // A new builder is made on each call, so the SQL reflects the entity's current attributes.
    UnionQueryBuilder unionQueryBuilder = new UnionQueryBuilder(entity);
    FromClause fromClause = FromClause.subSelect(unionQueryBuilder.buildUnionQuery(), S);
    // The outer where clause is empty because the load filter on :V_LOADID is inside both branches
    // of the sub-select. Callers must still bind V_LOADID.
    String whereClause = "";
    configureSqlMappingInformation(fromClause, whereClause);
    setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
  }

  /**
   * Generates the union SQL text for one entity. Its only state is the entity, so every method
   * derives its output from that entity alone.
   */
  static class UnionQueryBuilder {

    private final IEntity entity;

    public UnionQueryBuilder(IEntity entity) {
      this.entity = entity;
    }

    /*
     * Union of the records of the current load in SA_[en name], located as
     * 'LOAD_NEW' or 'LOAD_CO' depending on B_ORIGINALBATCHID, with the golden
     * records of GD_[en name] that are not in the load, located as 'HUB'.
     * When the entity is part of an inheritance, records are restricted to the
     * entity and its sub-entities.
     */
    public String buildUnionQuery() {
      // The PK physical column is the only ID column passed to both branches.
      List<String> idColumns = ImmutableList.of(pkAttributeColumnName());
      String selectFromSde = createSelectFromSa4l(idColumns);
      String gdAlias = "GD";
      String selectFromGd = createSelectFromGd(idColumns, gdAlias);

      // "union all" keeps duplicates. A PK present in the load is excluded from the GD branch by
      // its not-exists test.
      String unionQuery = selectFromSde +
          "\nunion all\n" +
          selectFromGd;
      return unionQuery;
    }

    private String saTable() {
      return "SA_" + entity.getPhysicalName();
    }

    private String gdTable() {
      return "GD_" + entity.getPhysicalName();
    }

    /**
     * Each GD column is prefixed with the alias. When delete is enabled, the delete columns are
     * selected as "null <column>" so that this branch has as many columns as the SA branch. The
     * FROM clause and the correlated subquery write the alias GD literally, so gdAlias must be
     * "GD" for the prefixed columns to resolve.
     */
    private String createSelectFromGd(List<String> idColumns, String gdAlias) {
      return
          "select\n  " +
              allColumns(idColumns).transform(StringFunctions.prefix(gdAlias + '.')).join(Joiner.on(",\n  ")) + ",\n" +
              (entity.isEnableDelete() ? "  "+deleteColumns().transform(col -> "null " +col).join(Joiner.on(",\n  ")) + ",\n" : "") +
              "  'HUB' B_RECORDLOCATION\n" +
              "from " + gdTable() + " GD\n" +
              "where\n" +
              "  not exists (\n" +
              "    select 1\n" +
              "    from\n" +
              "      " + saTable() + " SA\n" +
              "    where\n" +
              "      SA.B_LOADID = :V_LOADID\n" +
              "      and GD." + pkAttributeColumnName() + " = SA." + pkAttributeColumnName() + "\n" +
              (entity.isPartOfInheritance() ? "      and " + classNameCondition("SA") + "\n" : "") +
              "  )\n" +
              (entity.isPartOfInheritance() ? "  and " + classNameCondition(gdAlias) + "\n" : "");
    }

    /**
     * Columns follow the order of allColumns, then the delete columns, then the record location. A
     * row is 'LOAD_NEW' when B_ORIGINALBATCHID is null, otherwise 'LOAD_CO'.
     */
    private String createSelectFromSa4l(Iterable<String> idColumns) {
      String alias = "SA4L";
      return
          "select\n  " +
              allColumns(idColumns).transform(StringFunctions.prefix(alias + '.')).join(Joiner.on(",\n  ")) + ",\n" +
              (entity.isEnableDelete() ? "  "+ deleteColumns().transform(col -> alias + "." + col).join(Joiner.on(",\n  ")) + ",\n" : "") +
              "  " +
              "case when " + alias + ".B_ORIGINALBATCHID is null then 'LOAD_NEW' else 'LOAD_CO' end " +
              "B_RECORDLOCATION\n" +
              "from " + saTable() + " " + alias + "\n" +
              "where\n" +
              "  " + alias + ".B_LOADID = :V_LOADID" +
              "\n" +
              (entity.isPartOfInheritance() ? "  and " + classNameCondition(alias)
                  + "\n" : "");
    }

    private String pkAttributeColumnName() {
      return entity.getPKAttribute().getPhysicalName();
    }

    /**
     * Returns an empty list when delete is disabled. Callers also check isEnableDelete, so no
     * stray separator is emitted.
     */
    private FluentIterable<String> deleteColumns(){
      if(entity.isEnableDelete()) {
        return FluentIterable.from(ImmutableList.of("B_DELETEOPERATION", "B_DELETETYPE", "B_DELETEDATE", "B_DELETEAUTHOR", "B_DELETEPATH"));
      } else {
        return FluentIterable.from(ImmutableList.of());
      }
    }

    /**
     * Returns built-in columns, then ID columns, then entity attribute columns. Both branches call
     * this method, which keeps their select lists in the same order.
     */
    private FluentIterable<String> allColumns(Iterable<String> idColumns) {
      List<String> entityAttrColumns = entityAttrColumns();
      List<String> builtinColumns = builtinColumns();
      return FluentIterable.from(builtinColumns).append(idColumns).append(entityAttrColumns);
    }

    /**
     * Atomic attributes give their physical name, and complex attributes give prefix plus part
     * name. A foreign attribute whose role physical name is "CUST" gives "F_CUST", preceded by
     * "FP_CUST" and "FS_CUST" when the target is fuzzy-matched. Any other attribute kind adds no
     * column.
     */
    private List<String> entityAttrColumns() {
      List<String> entityAttrColumns = new ArrayList<>();
      for (IAttribute attr : entity.getAttributes()) {
        if (attr instanceof IAtomicAttribute) {
          entityAttrColumns.add(((IAtomicAttribute) attr).getPhysicalName());
        } else if (attr instanceof IForeignAttribute) {
          IForeignAttribute foreignAttr = (IForeignAttribute) attr;
          if (foreignAttr.getToEntity().isFuzzyMatched()) {
            entityAttrColumns.add("FP_" + foreignAttr.getToRolePhysicalName());
            entityAttrColumns.add("FS_" + foreignAttr.getToRolePhysicalName());
          }
          entityAttrColumns.add("F_" + foreignAttr.getToRolePhysicalName());
        } else if (attr instanceof IComplexAttribute) {
          IComplexAttribute cplxAttr = (IComplexAttribute) attr;
          for (IComplexAtomicAttribute cplxAtoAttr : cplxAttr.getComplexAtomicAttributes()) {
            entityAttrColumns.add(cplxAtoAttr.getComplexAttribute().getPhysicalPrefix() + cplxAtoAttr.getPhysicalName());
          }
        }
      }
      return entityAttrColumns;
    }

    /**
     * A fixed list of five built-in columns, always emitted first and in this order.
     */
    private List<String> builtinColumns() {
      List<String> builtinColumns = new ArrayList<>();
      builtinColumns.add("B_CLASSNAME");
      builtinColumns.add("B_CREDATE");
      builtinColumns.add("B_UPDDATE");
      builtinColumns.add("B_CREATOR");
      builtinColumns.add("B_UPDATOR");
      return builtinColumns;
    }

    /**
     * Example: alias "SA" with sub-entities named Person and Company gives "SA.B_CLASSNAME in
     * ('Person', 'Company')".
     */
    private String classNameCondition(String tableAlias) {
      FluentIterable<String> quotedEntityNames = FluentIterable.from(entity.getAllSubEntities())
          .transform(new Function<IEntity, String>() {

            @Override
            public String apply(IEntity subEntity) {
              return '\'' + subEntity.getName() + '\'';
            }

          });
      return tableAlias + ".B_CLASSNAME in (" + quotedEntityNames.join(Joiner.on(", ")) + ')';
    }

  }

}
