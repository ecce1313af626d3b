/*
 * Builds an SE view over an entity: populateViewAttributes fills the view's attributes and
 * configureSqlMapping sets its SQL source and default sort, both through helpers inherited from
 * AbstractViewBuilder. The entity's kind (basic, ID-matched or fuzzy-matched) picks the
 * identifying attributes, join keys and sort columns. SE rows are inner-joined to SD rows of the
 * same entity, so user data and foreign keys are added with the SD prefix while built-in columns
 * use SE. Non-basic entities also get to-one lineage links to the source record and to the record
 * with error.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * Constructeur de SE Views
 * 
 */
class SeViewBuilder extends AbstractViewBuilder {
  
  /**
   * Prefix for attributes read from the SD side; same text as the alias the SD_ table gets in
   * configureSqlMapping.
   */
  private static final String SD = "SD";
  /**
   * Prefix for attributes read from the SE side, matching the alias of the main SE_ table.
   */
  private static final String SE = "SE";

  /**
   * Constructeur
   * 
   * @param builtInMetadataRegistry registre des attributs builtin
   * @param view vue à construire
   * @param allEmptyViews map des views
   */
  public SeViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
      Map<String, View> allEmptyViews, DBType dbType) {
    super(builtInMetadataRegistry, view, allEmptyViews, dbType);
  }

  @Override
  protected void populateViewAttributes() {
    // The order of these calls is the order in which attributes are added to the view.
    this.addIdAttributes(entity);
    this.addBranchIdAttribute();
    this.addBuiltinAttribute(SE, "BatchID");
    this.addBuiltinAttribute(SE, "LoadID");
    this.addBuiltinAttribute(SE, "ClassName");
    this.addViewTypeAttribute();
    // User data is taken with the SD prefix, from the SD table joined in configureSqlMapping.
    this.addUserDataAttributes(SD);
    this.addManyToOneNodes(entity);
    // Required guard: both lineage methods throw for any entity that is neither ID-matched nor
    // fuzzy-matched, which includes basic ones.
    if (!entity.isBasic()) {
      this.addLineageSourceRecord();
      this.addLineageToRecordWithError();
    }
  }

  /**
   * Ajout des attributs d'ID à la vue
   * 
   * @param entity Entité de rattachement
   */
  private void addIdAttributes(IEntity entity) {
    // Each branch hands its identifying attributes to setIdAttributes; an entity of none of the
    // three kinds gets no id attributes here, and configureSqlMapping throws for it later.
    if (entity.isBasic()) {
      PkViewAttribute pkAttribute = this.addPkAttributeWithPkCol(SE);
      BuiltInViewAttribute constraintNameAttribute = this.addBuiltinAttribute(SE, "ConstraintName");
      BuiltInViewAttribute constrinatTypeAttribute = this.addBuiltinAttribute(SE, "ConstraintType");
      this.setIdAttributes(pkAttribute, constraintNameAttribute, constrinatTypeAttribute);
    } else if (entity.isIdMatched()) {
      // ID-matched: the PK concatenates publisher and source ids, and identity is PublisherID,
      // gold PK and the constraint columns.
      this.addPkAttributeWithPubIdSourceIdConcat(SE);
      BuiltInViewAttribute publisherIdViewAttribute = this.addBuiltinAttribute(SE, "PublisherID");
      PkViewAttribute goldPkViewAttribute = this.addGoldPkAttributeForMultipub(SE);
      BuiltInViewAttribute constraintNameAttribute = this.addBuiltinAttribute(SE, "ConstraintName");
      BuiltInViewAttribute constrinatTypeAttribute = this.addBuiltinAttribute(SE, "ConstraintType");
      this.setIdAttributes(publisherIdViewAttribute, goldPkViewAttribute, constraintNameAttribute, constrinatTypeAttribute);
    } else if (entity.isFuzzyMatched()) {
      // Fuzzy-matched: identity is PublisherID and SourceID plus constraint name and type, so one
      // source record can appear once per constraint.
      this.addPkAttributeWithPubIdSourceIdConcat(SE);
      BuiltInViewAttribute publisherIdViewAttribute = this.addBuiltinAttribute(SE, "PublisherID");
      BuiltInViewAttribute sourceIdViewAttribute = this.addBuiltinAttribute(SE, "SourceID");
      BuiltInViewAttribute constraintNameAttribute = this.addBuiltinAttribute(SE, "ConstraintName");
      BuiltInViewAttribute constrinatTypeAttribute = this.addBuiltinAttribute(SE, "ConstraintType");
      this.setIdAttributes(publisherIdViewAttribute, sourceIdViewAttribute, constraintNameAttribute, constrinatTypeAttribute);
    }
  }

  /**
   * Ajout des attributs de lien en many to one
   * 
   * @param entity Entité de rattachement
   */
  private void addManyToOneNodes(IEntity entity) {
    // For each reference the foreign id comes from the SD side; a fuzzy-matched target also gets
    // its publisher and source ids, matching the attributes that identify fuzzy-matched records in
    // addIdAttributes.
    for (IReference reference : entity.getReferencedRefs()) {
      IForeignAttribute foreignAttribute = reference.getForeignAttribute();
      this.addFidForeignViewAttributeWithFColumn(SD, foreignAttribute);
      if (foreignAttribute.getToEntity().isFuzzyMatched()) {
        this.addPublisherIdForeignViewAttribute(SD, foreignAttribute);
        this.addSourceIdForeignViewAttribute(SD, foreignAttribute);
      }
    }
  }

  /**
   * Ajout des liens vers l'enregistrement source à la vue
   */
  private void addLineageSourceRecord() {
    // selon le type de l'entité, les liens vont être différents
    if(entity.isIdMatched()) {
      // Joins on load, publisher and gold PK; these names must match attributes the SD view
      // exposes.
      this.addLinageToOne("SourceRecord", DataAccessViewType.SD, Visibility.PUBLIC, new JoinPredicate("LoadID", "LoadID"), new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(this.goldPkAttributeName(), this.goldPkAttributeName()));      
    } else if(entity.isFuzzyMatched()) {
      this.addLinageToOne("SourceRecord", DataAccessViewType.SD, Visibility.PUBLIC, new JoinPredicate("LoadID", "LoadID"), new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate("SourceID", "SourceID"));
    } else {
      // dans tous les autres cas c'est impossible
      throw new RuntimeException("Unexpected view type "+ entity.getEntityType());
    }
  }

  /**
   * Ajout des liens vers un enregistrement en erreur à la vue
   */
  private void addLineageToRecordWithError() {
    // selon le type de l'entité, les liens vont être différents
    if(entity.isIdMatched()) {
      // Same keys as the SourceRecord link, but towards the SDWE view and with internal
      // visibility.
      this.addLinageToOne("RecordWithError", DataAccessViewType.SDWE, Visibility.INTERNAL, new JoinPredicate("LoadID", "LoadID"), new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(this.goldPkAttributeName(), this.goldPkAttributeName()));      
    } else if(entity.isFuzzyMatched()) {
      this.addLinageToOne("RecordWithError", DataAccessViewType.SDWE, Visibility.INTERNAL, new JoinPredicate("LoadID", "LoadID"), new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate("SourceID", "SourceID"));
    } else {
      // dans tous les autres cas c'est impossible
      throw new RuntimeException("Unexpected view type "+ entity.getEntityType());
    }
  }

  /**
   * configuration du SQL de la vue
   */
  @Override
  protected void configureSqlMapping() {
    // Load id always joins; the entity kind adds keys. Fuzzy example: SE.B_LOADID = SD.B_LOADID
    // and SE.B_PUBID = SD.B_PUBID and SE.B_SOURCEID = SD.B_SOURCEID.
    String joinCondition = "SE.B_LOADID = SD.B_LOADID";

    if(entity.isBasic()) {
      // Basic example with PK column C: SE.B_LOADID = SD.B_LOADID and SE.C = SD.C.
      joinCondition = joinCondition + " and SE." + pkAttributeColumnName() + " = SD." + pkAttributeColumnName();
    } else if(entity.isIdMatched()) {
      joinCondition = joinCondition + " and SE.B_PUBID = SD.B_PUBID and SE." + pkAttributeColumnName() + " = SD." + pkAttributeColumnName();
    } else if(entity.isFuzzyMatched()) {
      joinCondition = joinCondition + " and SE.B_PUBID = SD.B_PUBID and SE.B_SOURCEID = SD.B_SOURCEID";
    } else {
      throw new RuntimeException("unexpected entity type");
    }

    // Main table SE_ plus the physical name, aliased SE, inner-joined to the matching SD_ table
    // aliased SD, so an SE row with no matching SD row is left out of the view.
    FromClause fromClause = FromClause.create(TableOrSubSelect.table("SE_" + entityPhysicalName()), "SE",
                                              JoinClause.innerJoin(TableOrSubSelect.table("SD_" + this.entityPhysicalName()), "SD", joinCondition));
    this.configureSqlMappingInformation(fromClause, null);

    // Basic sorts by PK then constraint; the other kinds sort by PublisherID and source id then
    // constraint. The final else is reached only by fuzzy-matched entities, as any other kind has
    // already thrown above.
    if (entity.isBasic()) {
      this.setDefaultOrderBy(OrderByExpression.asc(this.pkAttributeName()), OrderByExpression.asc("ConstraintName"),
                             OrderByExpression.asc("ConstraintType"));
    } else if (entity.isIdMatched()) {
      this.setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(this.sourceIdAttribute()),
                             OrderByExpression.asc("ConstraintName"), OrderByExpression.asc("ConstraintType"));
    } else {
      this.setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(this.sourceIdAttribute()),
                             OrderByExpression.asc("ConstraintName"), OrderByExpression.asc("ConstraintType"));
    }
  }

}
