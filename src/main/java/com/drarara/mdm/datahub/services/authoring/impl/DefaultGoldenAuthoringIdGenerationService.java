/*
 * Generates golden record IDs for an entity in a data location, choosing the method from the id
 * generation descriptor on the entity's primary key attribute. That descriptor selects one of four
 * paths: the caller's own value (MANUAL), a database sequence, a database-produced UUID, or a
 * SemQL expression. For SemQL, the input attributes are trimmed to those the expression depends on
 * and written as a temporary SA4L record keyed by a placeholder id. The expression is then
 * evaluated by a select over the SA4L view filtered on that placeholder, and the record is removed
 * in a rollback-only nested transaction. The service holds only final, injected collaborators and
 * keeps no state between calls.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.mdm.backend.userprofile.UserProfileBindingSupport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.persist.AttributesDependencyAnalyzer;
import com.drarara.mdm.datahub.services.persist.IdExpressionEvaluationReturnedNullException;
import com.drarara.mdm.datahub.services.persist.PlaceholderValueProvider;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ModelVariableBindingSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stateless apart from its collaborators, so one instance can serve calls for any data location;
 * each call resolves the model, view, data source and transaction manager from the data location
 * name.
 */
public class DefaultGoldenAuthoringIdGenerationService implements GoldenAuthoringIdGenerationService {

    /**
     * Resolves the data access model per data location; every public method starts from it to
     * reach the SA4L view of the entity.
     */
    private final DataAccessModelProvider dataAccessModelFactory;
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
    private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;
    private final DataLocationVariablesProvider dataLocationVariablesProvider;
    private final AuthoringDao authoringDao;
    private final UserProfileRepository userProfileRepository;
    private final PreferenceStoreProvider preferenceStoreProvider;

    public DefaultGoldenAuthoringIdGenerationService(final DataAccessModelProvider dataAccessModelFactory,
                                                     final DataLocationDataSourceProvider dataLocationDataSourceProvider,
                                                     final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
                                                     final DataLocationVariablesProvider dataLocationVariablesProvider,
                                                     final AuthoringDao authoringDao,
                                                     final UserProfileRepository userProfileRepository,
                                                     final PreferenceStoreProvider preferenceStoreProvider) {
        this.dataAccessModelFactory = checkNotNull(dataAccessModelFactory);
        this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
        this.dataAccessSelectQueryBuilderFactory = checkNotNull(dataAccessSelectQueryBuilderFactory);
        this.dataLocationVariablesProvider = checkNotNull(dataLocationVariablesProvider);
        this.authoringDao = checkNotNull(authoringDao);
        this.userProfileRepository = checkNotNull(userProfileRepository);
        this.preferenceStoreProvider = checkNotNull(preferenceStoreProvider);
    }


    /**
     * Builds the result as a RecordID keyed by the golden id attribute name of the entity's SA4L
     * view. The value comes from generateGoldenIdWithOriginalDataType. allInputsNecessary only
     * matters for SEMQL generation, and userName must then be the authenticated user.
     */
    @Override
    public RecordID generateId(final DataLocationName dataLocationName,
                               final EntityName entityName,
                               final LoadId loadId,
                               final DataMap idGenerationInput,
                               final boolean allInputsNecessary,
                               final String userName,
                               final Set<String> userRoles) {
        final IDataAccessModel dataAccessModel = this.dataAccessModelFactory.getDataModel(dataLocationName);
        final IView view = dataAccessModel.getView(entityName, DataAccessViewType.SA4L);
        final String goldenIdAttributeName = AttributeNames.goldenIdName(view);
        return RecordID.create(
                goldenIdAttributeName,
                this.generateGoldenIdWithOriginalDataType(
                        loadId, userName, userRoles, dataAccessModel, dataLocationName, view, idGenerationInput.asMap(), allInputsNecessary
                )
        );
    }

    /**
     * Produces the same kind of placeholder id that the SemQL path uses for its temporary record,
     * derived from the entity name and the golden id data type. No database access happens here.
     */
    @Override
    public RecordID computePlaceHolderRecordID(final DataLocationName dataLocationName,
                                         final EntityName entityName,
                                         final LoadId loadId) {
        checkNotNull(dataLocationName);
        checkNotNull(entityName);
        checkNotNull(loadId);

        final IDataAccessModel dataAccessModel = this.dataAccessModelFactory.getDataModel(dataLocationName);
        final IView view = dataAccessModel.getView(entityName, DataAccessViewType.SA4L);
        final String goldenIdName = AttributeNames.goldenIdName(view);
        final DataTypeInfo goldenIdTypeInfo = view.getAttribute(goldenIdName).getDataTypeInfo();
        final Object placeholderId = PlaceholderValueProvider.sourceIdPlaceHolder(view.getEntityName(), goldenIdTypeInfo);
        return RecordID.create(goldenIdName, placeholderId);
    }

    /**
     * Returns the next sequence value for the named sequence
     *
     * @param dataSource The DataSource to use
     * @param seqName    The sequence name
     * @return The next sequence value
     */
    private long nextSequenceValue(final DataSource dataSource, final String seqName) {
        // longValueExact throws ArithmeticException if the sequence value has a fractional part or
        // lies outside the long range, instead of silently truncating it.
        final BigDecimal value = DBMeta.getDialect(dataSource).nextSeqVal(dataSource, seqName);
        return value.longValueExact();
    }

    /**
     * Generates a new UUID.
     *
     * @param dataSource The DataSource to use
     * @return a new UUID.
     */
    private UUID newUuid(final DataSource dataSource) {
        // The UUID is produced through the database dialect for this data source, not generated in
        // the JVM.
        return DBMeta.getDialect(dataSource).newUUID(dataSource);
    }


    /**
     * Dispatches on the generation type of the entity's primary key. The returned value keeps the
     * type that path produces: the caller's object, a long, a UUID or the converted SemQL result.
     * Any case that returns nothing reaches the IllegalArgumentException at the end.
     */
    private Object generateGoldenIdWithOriginalDataType(final LoadId loadId,
                                                        final String user,
                                                        final Set<String> userRoles,
                                                        final IDataAccessModel dataAccessModel,
                                                        final DataLocationName dlocName,
                                                        final IView view,
                                                        Map<String, Object> inputAttributes,
                                                        final boolean allInputsNecessary) {

        // Needed by the SEQUENCE and UUID cases to reach the dialect of the data location's
        // database.
        final DataSource dataLocDs = this.dataLocationDataSourceProvider.getDataSource(dlocName);

        // Recovering gen id info
        final IdGenerationDescriptor desc = goldenIdGenerationDescriptor(view.getEntity());
        switch (desc.idGenerationType()) {
            case MANUAL:
                // MANUAL takes the golden id straight from the caller's inputs; an absent or null
                // value breaks out of the switch and ends in the IllegalArgumentException below.
                final Object res = inputAttributes.get(AttributeNames.goldenIdName(view));
                if (res != null) {
                    return res;
                }
                break;
            case SEQUENCE:
                return this.nextSequenceValue(dataLocDs, desc.sequenceName());
            case UUID:
                return this.newUuid(dataLocDs);
            case SEMQL:
                // The attributes the SemQL expression depends on, as found by
                // computeIdGenerationInputAttributes; only these are written to the temporary
                // record.
                final ImmutableSet<String> idAttributes = this.computeIdGenerationInputAttributes(dlocName, view.getEntityName()).asSet();
                // Copies the map so the added ClassName entry never touches the caller's map,
                // which may also be immutable.
                inputAttributes = new HashMap<>(inputAttributes);
                // ClassName carries the entity name and survives the filter below only if the
                // expression depends on it. Example: with dependencies {FirstName, ClassName} and
                // input {FirstName, LastName}, the filtered map is {FirstName, ClassName}.
                inputAttributes.put("ClassName", view.getEntityName().nameString());
                // Maps.filterKeys returns a live filtered view over the copied HashMap, not a new
                // map.
                inputAttributes = Maps.filterKeys(inputAttributes, Predicates.in(idAttributes));

                if (allInputsNecessary) {
                    // Continuing the example, an input of only {LastName} leaves FirstName missing
                    // and raises the exception. When allInputsNecessary is false, missing
                    // attributes are simply absent from the temporary record.
                    final Set<String> missingAttributes = Sets.difference(idAttributes, inputAttributes.keySet());
                    if (!missingAttributes.isEmpty()) {
                        throw new IllegalArgumentException(
                                "Some attributes required to compute the id are missing from inputAttributes: " + missingAttributes
                        );
                    }
                }
                return this.generateGoldenIdFromSemqlExpressionId(dlocName, user, userRoles, loadId, dataAccessModel, view, desc, inputAttributes);
            // Generation types other than the four handled above fall through to the exception.
            default:
                break;
        }
        throw new IllegalArgumentException(
                String.format("Cannot generate id for Entity [%s] with GenerationType [%s]", view.getEntityName(), desc.idGenerationType())
        );
    }

    /**
     * Evaluates the SemQL id expression against a temporary SA4L record holding the input attributes.
     */
    private Object generateGoldenIdFromSemqlExpressionId(final DataLocationName dlocName,
                                                         final String user,
                                                         final Set<String> userRoles,
                                                         final LoadId loadId,
                                                         final IDataAccessModel dataAccessModel,
                                                         final IView view,
                                                         final IdGenerationDescriptor goldenIdGenerationDescriptor,
                                                         final Map<String, Object> inputAttributesValues) {

        // Throws IllegalStateException when the given user differs from the authenticated one,
        // because the user's profile and roles feed the expression bindings. A null user fails
        // here with a NullPointerException.
        checkState(user.equals(SecurityContextHolder.getUserName()),"Provided user (%s) should be the connected/authenticated user (%s)", user, SecurityContextHolder.getUserName());

        // Compute a placeholder record id for the golden id.
        final String goldenIdAttributeName = AttributeNames.goldenIdName(view);
        // The placeholder depends on the golden id's data type, so it fits the golden id column of
        // the temporary record.
        final DataTypeInfo goldenIdTypeInfo = view.getAttribute(goldenIdAttributeName).getDataTypeInfo();
        final Object placeholderId = PlaceholderValueProvider.sourceIdPlaceHolder(view.getEntityName(), goldenIdTypeInfo);
        final Map<String, Object> id = new HashMap<>();
        id.put(goldenIdAttributeName, placeholderId);

        // Collects the variables the expression may reference: load id, user profile bindings,
        // model variables for this user and data location, the server base URL and the data
        // location name.
        final Map<String, Object> generateIdBindings = new HashMap<>();
        generateIdBindings.putAll(
                StandardBindings.buildBindingMap(
                        loadId.longValue(),
                        UserProfileBindingSupport.createUserTypedBindingMap(this.userProfileRepository, user, userRoles),
                        ModelVariableBindingSupport.createModelTypedBindingMap(
                                dataAccessModel.getModel(),
                                this.dataLocationVariablesProvider.getModelVariables(dlocName, user, userRoles)
                        ),
                        this.preferenceStoreProvider.preferences().getServerBaseUrl(),
                        dlocName.nameString()
                )
        );
        // V_GOLDENID selects the temporary record through its placeholder id.
        generateIdBindings.put("V_GOLDENID", placeholderId);
        // Uses a named parameter rather than concatenating the placeholder value, so the select
        // reads back only the temporary record.
        final String whereCondition = goldenIdAttributeName + " = :V_GOLDENID";

        // The select evaluates the SemQL expression as a single column aliased GENERATED_ID over
        // the SA4L view, restricted by the where condition above.
        final String generateIdSql = dataAccessSelectQueryBuilderFactory
                .createSelectQueryBuilder(dataAccessModel.getModel())
                .buildSqlSelectFromView(
                        view,
                        ImmutableMap.of(goldenIdGenerationDescriptor.semqlExpression(), "GENERATED_ID"),
                        whereCondition
                );

        final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dlocName);
        // Supplies the propagation behaviour and the rollback helper suited to the model's target
        // database type; the same instance is used for both.
        final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
                dataAccessModel.getModel().getTargetDatabaseType()
        );

        // Runs inside the transaction started below, so the insert, the query and the removal
        // share one transaction.
        final TransactionCallback<Object> generateIdCallbak = txStatus -> {

            final NamedParameterJdbcTemplate tpl = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);
            // The insert must come before the query, since the query finds the record only through
            // its placeholder id. queryForObject fails unless exactly one row comes back, and
            // converts the value to the non-LOB Java type of the golden id's logical type.
            try {
                // Create a temporary SA4L record with the provided user input attributes
                // But the operation must not modify or erase the persistent authoring.
                this.authoringDao.insertSaRecord(
                        dlocName,
                        view.getEntityName(),
                        loadId,
                        RecordID.create(id),
                        DataMap.create(inputAttributesValues),
                        false,
                        GoldenAuthoringPersistService.AuthoringType.DATA_ENTRY,
                        Optional.empty()
                );

                // Evaluate the SemQL expression against the temporary record
                return tpl.queryForObject(
                        generateIdSql,
                        generateIdBindings,
                        DataConversionUtil.nonLOBJavaType(goldenIdTypeInfo.getLogicalType())
                );
            } finally {
                // Always discard the temporary record
                nestedTransactionDefinitionSupport.rollbackOnly(txStatus, () -> this.authoringDao
                        .removeSaRecord(
                                dlocName,
                                view.getEntityName(),
                                loadId,
                                RecordID.create(id)
                        ), null);
            }
        };

        // The transaction manager comes from the same data location as the data source, so the DAO
        // calls and the JDBC template take part in the same transaction.
        final PlatformTransactionManager transactionManager = this.dataLocationDataSourceProvider.getTransactionManager(dlocName);
        // execute returns whatever the callback returns, or rethrows its exception after the
        // finally block has removed the temporary record.
        final Object dbValue = new TransactionTemplate(
                transactionManager,
                new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior())
        ).execute(generateIdCallbak);

        // A null result means the expression evaluated to null for these inputs. The failure
        // carries the entity, the descriptor and the filtered inputs.
        if (dbValue == null) {
            throw new IdExpressionEvaluationReturnedNullException(view.getEntityName(), goldenIdGenerationDescriptor, inputAttributesValues);
        }
        // Converts the raw JDBC value to the golden id's logical type, using the database type of
        // the data source for type-specific handling.
        return DataConversionUtil.dbToLogical(dbValue, goldenIdTypeInfo, DBMeta.getMeta(dataSource).getDBType());
    }
    
    /**
     * Id generation settings live on the primary key attribute of the logical entity.
     */
    private IdGenerationDescriptor goldenIdGenerationDescriptor(IEntity entity) {
        return entity.getPKAttribute().getIdGenerationDescriptor();
    }


    private ExpressionSet computeIdGenerationInputAttributes(DataLocationName dataLocationName, final EntityName entityName) {
        final IDataAccessModel dataAccessModel = this.dataAccessModelFactory.getDataModel(dataLocationName);

        final IdGenerationDescriptor desc = goldenIdGenerationDescriptor(dataAccessModel.getModel().getEntity(entityName));
        if (desc.idGenerationType().isAutoGenerated()) {
            // Only a SemQL expression has attribute dependencies to analyse.
            if (desc.idGenerationType() == IDGeneratorType.SEMQL) {
                final AttributesDependencyAnalyzer dependenciesAnalyzer = new AttributesDependencyAnalyzer(dataAccessModel, DataAccessViewType.SA4L);
                return ExpressionSet.from(dependenciesAnalyzer.computeExpressionDependencies(entityName, desc.semqlExpression()));
            } else {
                // Sequence- or UUID-style generators need no input attributes.
                return ExpressionSet.from();
            }
        }
        throw new IllegalStateException(
                String.format(
                        "Cannot generate id for Entity [%s] with SourceID GenerationType [%s]",
                        entityName, desc.idGenerationType()
                )
        );
    }
}
