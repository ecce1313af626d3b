/*
 * Generates source ids for an entity's records in one data location, picking the method from the
 * entity's id generation descriptor: a database sequence, a database-produced UUID, or a SemQL
 * expression. For fuzzy-matched entities the fuzzy-matched descriptor is used instead, and the id
 * is returned as a string. For SemQL, the caller's attributes are narrowed to those the expression
 * depends on. A temporary row carrying a placeholder source id is then inserted, and the
 * expression is selected from the persist view for that row inside a transaction. All
 * collaborators are fixed in the constructor, and the SQL dialect and database type are read from
 * the data location's data source.
 */
package com.drarara.mdm.datahub.services.persist;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.in;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.mdm.backend.userprofile.UserProfileBindingSupport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.persist.PersistServiceQueryBuilder.PersistQuery;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ModelVariableBindingSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ExternalDataSourceIdGenerationSupport {
  private final javax.sql.DataSource dataLocationDataSource;
  private final IModel logicalModel;
  private final SQLDialect dialect;
  private final LoadId loadId;
  private final PersistMetadata persistMetadata;
  private final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder;
  private final PersistServiceQueryBuilder persistQueryBuilder;
  private final String currentUsername;
  private final Set<String> userRoles;
  private final Map<String, Object> modelVariables;
  private final AttributesDependencyAnalyzer dependenciesAnalyzer;
  private final PlatformTransactionManager dataLocationTransactionManager;
  private final UserProfileRepository userProfileRepository;
  private final PreferenceStoreProvider prefStoreProvider;
  private final DataLocationName dataLocationName;

  public ExternalDataSourceIdGenerationSupport(DataSource dataLocationDataSource,
      PlatformTransactionManager dataLocationTransactionManager, LoadId loadId, IDataAccessModel dataAccessModel,
      String username, Set<String> userRoles, Map<String, Object> modelVariables,
      DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder, UserProfileRepository userProfileRepository,
      PreferenceStoreProvider prefStoreProvider, DataLocationName dataLocationName) {
    super();
    this.dataLocationTransactionManager = checkNotNull(dataLocationTransactionManager);
    this.logicalModel = checkNotNull(dataAccessModel).getModel();
    this.dataLocationDataSource = checkNotNull(dataLocationDataSource);
    // The dialect comes from the data source itself, so sequence and UUID generation use the SQL
    // of the data location being written to.
    this.dialect = DBMeta.getDialect(dataLocationDataSource);
    this.loadId = checkNotNull(loadId);
    this.currentUsername = username;
    this.userRoles = checkNotNull(userRoles);
    this.modelVariables = checkNotNull(modelVariables);
    this.persistMetadata = new PersistMetadata(dataAccessModel.getModel(), dataAccessModel);
    this.dataAccessSelectQueryBuilder = checkNotNull(dataAccessSelectQueryBuilder);
    // The query builder shares persistMetadata and loadId, so the temporary insert and delete
    // target this load's persist structures.
    this.persistQueryBuilder = new PersistServiceQueryBuilder(persistMetadata, loadId);
    this.dependenciesAnalyzer = new AttributesDependencyAnalyzer(dataAccessModel, DataAccessViewType.SD4L);
    this.userProfileRepository = checkNotNull(userProfileRepository);
    this.prefStoreProvider = checkNotNull(prefStoreProvider);
    this.dataLocationName = checkNotNull(dataLocationName);
  }

  /**
   * Returns the attribute names the SemQL id expression reads; sequence and UUID generation need
   * no inputs, so those types give an empty set.
   */
  public ImmutableSet<String> computeGenerateSourceIdInputAttributes(EntityName entityName) {
    checkNotNull(entityName);
    IdGenerationDescriptor sourceIdGenerationDescriptor = sourceIdGenerationDescriptor(entityName);
    if (sourceIdGenerationDescriptor.idGenerationType() == IDGeneratorType.SEMQL) {
      return dependenciesAnalyzer.computeExpressionDependencies(entityName,
          sourceIdGenerationDescriptor.semqlExpression());
    } else {
      return ImmutableSet.of();
    }
  }

  /**
   * Delegates to the type-specific generator, then converts the result for fuzzy-matched entities;
   * for example, a sequence value 42 becomes the string "42".
   */
  public Object generateSourceId(EntityName entityName, Map<String, Object> inputAttributesValues,
      boolean allInputsNecessary) {
    checkNotNull(entityName, "entityName");
    checkNotNull(inputAttributesValues, "inputAttributesValues");
    Object sourceId;
    sourceId = generateSourceIdWithOriginalDataType(entityName, inputAttributesValues, allInputsNecessary);

    if (entity(entityName).isFuzzyMatched()) {
      return String.valueOf(sourceId);
    } else {
      return sourceId;
    }
  }

  // Evaluates the SemQL id expression against a temporary record that is inserted and then rolled back.
  private Object generateSourceIdFromSemqlExpressionId(EntityName entityName,
      Map<String, Object> inputAttributesValues) {
    IdGenerationDescriptor sourceIdGenerationDescriptor = sourceIdGenerationDescriptor(entityName);

    DataTypeInfo sourceIdTypeInfo = persistMetadata.sourceIdTypeInfo(entityName);
    String sourceIdAttributeName = persistMetadata.sourceIdAttributeName(entityName);
    // The placeholder source id lets the WHERE clause below select exactly the temporary row that
    // was just inserted.
    Object placeholderSourceId = PlaceholderValueProvider.sourceIdPlaceHolder(entityName, sourceIdTypeInfo);
    LoadDataRecord initTempRec = LoadDataRecord.create(entityName, inputAttributesValues).withValue(sourceIdAttributeName,
        placeholderSourceId);
    // Multi-publisher entities need a publisher id on the row, so a placeholder is added when the
    // inputs carry none.
    if (persistMetadata.entity(entityName).isMultiPub() && initTempRec.publisherId() == null) {
      initTempRec = initTempRec.withPublisherId(PlaceholderValueProvider.publisherIdPlaceholder(entityName));
    }
    LoadDataRecord temporaryRecord = initTempRec;
    DBType dbType = DBMeta.getMeta(dataLocationDataSource).getDBType();
    PersistQuery insertQuery = persistQueryBuilder.buildInsertQuery(temporaryRecord, dbType);
    // Standard bindings (load id, user profile, model variables, server base URL, data location
    // name) let the expression refer to these values at evaluation time.
    Map<String, Object> generateIdBindings = new HashMap<>(StandardBindings.buildBindingMap(loadId.longValue(),
        UserProfileBindingSupport.createUserTypedBindingMap(userProfileRepository, currentUsername(), userRoles),
        ModelVariableBindingSupport.createModelTypedBindingMap(logicalModel, modelVariables),
        prefStoreProvider.preferences().getServerBaseUrl(), dataLocationName.nameString()));
    // Binds the placeholder under the same name used by the WHERE condition on the next line.
    generateIdBindings.put("V_SOURCEID", placeholderSourceId);
    String whereCondition = sourceIdAttributeName + " = :V_SOURCEID";
    // Builds a select of the id expression, aliased GENERATED_ID, from the entity's persist view,
    // restricted to the temporary row.
    String generateIdSql = dataAccessSelectQueryBuilder.buildSqlSelectFromView(
        persistMetadata.persistView(entityName), ImmutableMap.of(sourceIdGenerationDescriptor.semqlExpression(),
            "GENERATED_ID"),
        whereCondition);

    // The transaction propagation used below is derived from the database type.
    NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
        dbType);

    TransactionCallback<Object> generateIdCallbak = new TransactionCallback<Object>() {
      @Override
      public Object doInTransaction(TransactionStatus txStatus) {
        NamedParameterJdbcTemplate tpl = CustomExceptionTranslatorSupport
            .namedParameterJdbcTemplate(dataLocationDataSource);
        try {
          // The insert must run before the select, since the view only returns the expression's
          // value for a row that exists; queryForObject expects one row and reads its first
          // column.
          tpl.update(insertQuery.sql(), insertQuery.sqlBindings());
          return tpl.queryForObject(generateIdSql, generateIdBindings, (ResultSet rs, int i) -> {
            return rs.getObject(1);
          });
        } finally {
          // Running in finally, this passes the transaction status and a delete of the temporary
          // row to rollbackOnly whether the insert or select succeeded or threw; the delete reuses
          // the insert's bindings.
          nestedTransactionDefinitionSupport.rollbackOnly(txStatus, () -> {
            PersistQuery deleteQuery = persistQueryBuilder.buildDeleteQuery(temporaryRecord, dbType);
            tpl.update(deleteQuery.sql(), insertQuery.sqlBindings());
          }, null);
        }
      }
    };
    Object dbValue = new TransactionTemplate(dataLocationTransactionManager, new DefaultTransactionDefinition(
        nestedTransactionDefinitionSupport.getPropagationBehavior())).execute(generateIdCallbak);
    // A null result from the expression is turned into a dedicated exception that carries the
    // entity, the descriptor and the filtered inputs.
    if (dbValue == null) {
      throw new IdExpressionEvaluationReturnedNullException(entityName, sourceIdGenerationDescriptor,
          inputAttributesValues);
    }
    // Converts the raw database value into the logical type of the source id attribute.
    return DataConversionUtil.dbToLogical(dbValue, sourceIdTypeInfo, dbType);
  }

  private String currentUsername() {
    return currentUsername;
  }

  public IdGenerationDescriptor sourceIdGenerationDescriptor(EntityName entityName) {
    IEntity entity = persistMetadata.entity(entityName);
    return sourceIdGenerationDescriptor(entity);
  }

  /**
   * Fuzzy-matched entities take their descriptor from the primary key's fuzzy-matched setting; all
   * others use its regular id generation descriptor.
   */
  private IdGenerationDescriptor sourceIdGenerationDescriptor(IEntity entity) {
    if (entity.isFuzzyMatched()) {
      return entity.getPKAttribute().getFuzzyMatchedSourceIdGenerationDescriptor();
    } else {
      return entity.getPKAttribute().getIdGenerationDescriptor();
    }
  }

  public boolean isSourceIdGenerationSupported(EntityName entityName) {
    return sourceIdGenerationDescriptor(entityName).idGenerationType().isGenerationSupported();
  }

  private Object generateSourceIdWithOriginalDataType(EntityName entityName, Map<String, Object> inputAttributes,
      boolean allInputsNecessary) {
    IEntity entity = entity(entityName);
    IdGenerationDescriptor desc = sourceIdGenerationDescriptor(entity);
    switch (desc.idGenerationType()) {
    case SEQUENCE:
      return nextSequenceValue(desc.sequenceName());
    case UUID:
      return newUuid();
    case SEMQL:
      // The map is copied so the caller's map is untouched, ClassName is added, and only keys the
      // expression depends on are kept. For inputs {A, B, C} and dependencies {A, ClassName}, {A,
      // ClassName} remains.
      ImmutableSet<String> idAttributes = computeGenerateSourceIdInputAttributes(entityName);
      inputAttributes = new HashMap<>(inputAttributes);
      inputAttributes.put("ClassName", entityName.nameString());
      inputAttributes = Maps.filterKeys(inputAttributes, in(idAttributes));
      // When every input is required, any dependency without a key fails; with dependencies {A, B}
      // and only A supplied, the message lists [B].
      if (allInputsNecessary) {
        Set<String> missingAttributes = Sets.difference(idAttributes, inputAttributes.keySet());
        if (!missingAttributes.isEmpty()) {
          throw new IllegalArgumentException(
              "Some attributes required to compute the id are missing from inputAttributes: " + missingAttributes);
        }
      }
      return generateSourceIdFromSemqlExpressionId(entityName, inputAttributes);

    // Generation types not handled above are rejected with the entity name and type in the
    // message.
    default:
      throw new IllegalArgumentException(String.format(
          "Cannot generate id for Entity [%s] with SourceID GenerationType [%s]", entityName, desc.idGenerationType()));
    }
  }

  private java.util.UUID newUuid() {
    return dialect.newUUID(dataLocationDataSource);
  }

  private long nextSequenceValue(String sequenceName) {
    BigDecimal value = dialect.nextSeqVal(dataLocationDataSource, sequenceName);
    // longValueExact throws ArithmeticException if the sequence value has a fractional part or
    // falls outside the long range.
    return value.longValueExact();
  }

  private IEntity entity(EntityName entityName) {
    return logicalModel.getEntity(entityName.nameString());
  }

}
