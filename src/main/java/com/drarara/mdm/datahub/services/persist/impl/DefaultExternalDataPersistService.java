/*
 * Persists records for one load in a data location and generates source IDs on request. Each
 * public call builds a new LoadScopedPersistService bound to the location's model, data source and
 * transaction manager, and to the current user's name, roles and authorizations, then delegates to
 * it. Persisting a record first checks that a source ID and, for multi-publisher entities, a
 * publisher ID are present. It then rejects or drops keys that cannot be persisted, checks that
 * each value can be stored, and writes the row in a transaction: insert first, then update on a
 * duplicate key. When the persist options ask for it, create and write privileges are checked
 * after the SQL runs, at view, attribute and row level.
 */
package com.drarara.mdm.datahub.services.persist.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationTimestampProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.AuthorizationQueryOptions;
import com.drarara.mdm.datahub.security.DataRecordAuthorizationQueryService;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.persist.DataRecordAttributeRequiredForPersistException;
import com.drarara.mdm.datahub.services.persist.DataRecordNotStorableException;
import com.drarara.mdm.datahub.services.persist.ExternalDataPersistService;
import com.drarara.mdm.datahub.services.persist.ExternalDataSourceIdGenerationSupport;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistMetadata;
import com.drarara.mdm.datahub.services.persist.PersistOptions;
import com.drarara.mdm.datahub.services.persist.PersistResult;
import com.drarara.mdm.datahub.services.persist.PersistServiceQueryBuilder;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Keeps only the shared collaborators, so no per-user or per-load state survives between calls;
 * that state lives in the LoadScopedPersistService built for each request.
 */
public class DefaultExternalDataPersistService implements ExternalDataPersistService {
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
    private final DataAccessModelProvider dataAccessModelProvider;
    private final ModelAuthorizationsProvider modelAuthorizationsProvider;
    private final DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService;
    private final DataLocationVariablesProvider dataLocationVariablesProvider;
    private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;
    private final UserProfileRepository userProfileRepository;
    private final PreferenceStoreProvider preferenceStoreProvider;
    private final DataLocationTimestampProvider dataLocationTimestampProvider;

    /**
     * Selects which auditing defaults are filled in and whether the create authorization is
     * checked in addition to attribute write authorizations.
     */
    enum Mode {
        INSERT, UPDATE
    }

    /**
     * Every collaborator is checked for null here, so a missing dependency fails at construction
     * instead of on the first persist call.
     */
    public DefaultExternalDataPersistService(DataAccessModelProvider dataAccessModelProvider,
            DataLocationDataSourceProvider dataLocationDataSourceProvider, DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
            ModelAuthorizationsProvider modelAuthorizationsProvider, DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService,
            DataLocationVariablesProvider dataLocationVariablesProvider, UserProfileRepository userProfileRepository,
            PreferenceStoreProvider preferenceStoreProvider, DataLocationTimestampProvider dataLocationTimestampProvider) {
        this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
        this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
        this.dataAccessSelectQueryBuilderFactory = checkNotNull(dataAccessSelectQueryBuilderFactory);
        this.modelAuthorizationsProvider = checkNotNull(modelAuthorizationsProvider);
        this.dataRecordAuthorizationQueryService = checkNotNull(dataRecordAuthorizationQueryService);
        this.dataLocationVariablesProvider = checkNotNull(dataLocationVariablesProvider);
        this.userProfileRepository = checkNotNull(userProfileRepository);
        this.preferenceStoreProvider = checkNotNull(preferenceStoreProvider);
        this.dataLocationTimestampProvider = checkNotNull(dataLocationTimestampProvider);
    }

    /**
     * Builds a fresh scoped service for each call, so the user identity read from the security
     * context on the calling thread is the one used for model variables, authorizations and
     * auditing values. That thread must therefore carry a security context with a user auth.
     */
    private LoadScopedPersistService createLoadBoundPersistService(DataLocationName dataLocationName, LoadId loadId) {
        IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
        DataSource dataLocationDataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);

        UserAuth secuContext = SecurityContextHolder.getSecurityContext().getUserAuth();
        String username = secuContext.userName();
        // The same role set is passed both for resolving model variables and for fetching the data
        // access model authorizations, so both reflect the same user view.
        Map<String, Object> modelVariables = this.dataLocationVariablesProvider.getModelVariables(dataLocationName, username, secuContext.roles());

        DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder = this.dataAccessSelectQueryBuilderFactory
                .createSelectQueryBuilder(dataAccessModel.getModel());

        return new LoadScopedPersistService(dataLocationName, dataLocationDataSource, loadId, dataAccessModel, username, secuContext.roles(),
                this.modelAuthorizationsProvider.getDataAccessModelAuthorizations(dataLocationName, secuContext.roles()),
                this.dataRecordAuthorizationQueryService, modelVariables, dataAccessSelectQueryBuilder, this.userProfileRepository,
                this.preferenceStoreProvider, this.dataLocationTimestampProvider);

    }

    /**
     * Nothing is cached between records: every record gets its own scoped service, transaction
     * manager and metadata.
     */
    @Override
    public PersistResult persistExternalData(DataLocationName dataLocationName, LoadId loadId, LoadDataRecord loadDataRecord,
            PersistOptions persistOptions) throws InvalidDataAccessAPIUsageException {

        return this.createLoadBoundPersistService(dataLocationName, loadId).persistRecord(loadDataRecord, persistOptions);
    }

    @Override
    public ImmutableSet<String> computeGenerateSourceIdInputAttributes(DataLocationName dataLocationName, LoadId loadId, EntityName entityName) {
        // Delegates to a scoped service so that input attributes are computed against the same
        // model and user context used for persisting.
        return this.createLoadBoundPersistService(dataLocationName, loadId).computeGenerateSourceIdInputAttributes(entityName);
    }

    @Override
    public Object generateSourceId(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
            Map<String, Object> inputAttributesValues) {
        // Goes through the scoped service, which checks view-level create authorization before any
        // ID is generated.
        return this.createLoadBoundPersistService(dataLocationName, loadId).generateSourceId(entityName, inputAttributesValues);
    }

    /**
     * Binds one data location, load and user together; all its fields are final and set in the
     * constructor, so one instance serves all calls made for that request.
     */
    static class LoadScopedPersistService {
        /**
         * These names are accepted as persistable even when they are not data attributes of the
         * persist view. They are also the exact keys that auditingAttributes writes into every
         * inserted or updated record.
         */
        private static final Set<String> AUDITING_ATTRIBUTES = ImmutableSet.of("Creator", "CreationDate", "Updator", "UpdateDate");

        private final DataLocationName dataLocationName;
        private final DataSource dataLocationDataSource;
        private final ExternalDataSourceIdGenerationSupport idGenerationSupport;
        private final DataAccessModelAuthorizations dataAccessSecurity;
        private final PlatformTransactionManager txManager;
        private final PersistMetadata persistMetadata;
        private final PersistServiceQueryBuilder persistQueryBuilder;
        private final LoadId loadId;
        private final IModel logicalModel;
        private final Logger logger = LoggerFactory.getLogger(getClass());
        private final String username;
        private final Set<String> userRoles;
        private final DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService;
        private final DataLocationTimestampProvider dataLocationTimestampProvider;
        private final StorabilityChecker storabilityChecker = new StorabilityChecker();

        /**
         * The transaction manager wraps the same data source that queries run against and is also
         * handed to the ID generation support. Transactions opened here and during ID generation
         * are therefore on the location's own database.
         */
        private LoadScopedPersistService(DataLocationName dataLocationName, DataSource dataLocationDataSource, LoadId loadId,
                IDataAccessModel dataAccessModel, String username, Set<String> userRoles, DataAccessModelAuthorizations dataAccessSecurity,
                DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService, Map<String, Object> modelVariables,
                DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder, UserProfileRepository userProfileRepository,
                PreferenceStoreProvider prefStoreProvider, DataLocationTimestampProvider dataLocationTimestampProvider) {
            this.loadId = loadId;
            this.logicalModel = dataAccessModel.getModel();
            this.dataRecordAuthorizationQueryService = dataRecordAuthorizationQueryService;
            this.dataLocationTimestampProvider = checkNotNull(dataLocationTimestampProvider);

            this.dataLocationName = dataLocationName;
            this.username = username;
            this.userRoles = userRoles;
            this.dataLocationDataSource = checkNotNull(dataLocationDataSource);
            this.dataAccessSecurity = checkNotNull(dataAccessSecurity);
            this.txManager = new DataSourceTransactionManager(dataLocationDataSource);

            this.persistMetadata = new PersistMetadata(dataAccessModel.getModel(), dataAccessModel);
            this.idGenerationSupport = new ExternalDataSourceIdGenerationSupport(dataLocationDataSource, txManager, loadId, dataAccessModel,
                    username, userRoles, modelVariables, dataAccessSelectQueryBuilder, userProfileRepository, prefStoreProvider, dataLocationName);
            // The query builder is tied to this load ID, so every insert and update it builds
            // targets this load.
            this.persistQueryBuilder = new PersistServiceQueryBuilder(this.persistMetadata, loadId);
        }

        /**
         * Order matters: the mandatory-ID checks run on the raw record, expression filtering or
         * rejection runs next, and storability is checked only on the remaining keys. Only then is
         * a source ID used as given or generated.
         */
        PersistResult persistRecord(LoadDataRecord loadDataRecord, PersistOptions persistOptions) {
            checkNotNull(loadDataRecord);
            checkNotNull(persistOptions);

            // Check for mandatory sourceID
            if (!this.isSourceIdGenerationSupported(loadDataRecord.entityName()) && !this.isSourceIdDefined(loadDataRecord)) {
                // For example, an entity with no source ID generation and a record whose source ID
                // value is null or an empty string fails here before any SQL is built.
                throw new DataRecordAttributeRequiredForPersistException(loadDataRecord.entityName(),
                        this.persistMetadata.sourceIdAttributeName(loadDataRecord.entityName()),
                        "It is required when persisting a record of an entity without id generation.");
            }
            
            // Check for mandatory publisherId when entity is MPUB
            if (requiresPublisher(loadDataRecord.entityName()) && loadDataRecord.publisherId() == null) {
                // Only multi-publisher entities need a publisher ID; for other entities a null
                // publisher ID is allowed through.
                throw new DataRecordAttributeRequiredForPersistException(loadDataRecord.entityName(), "PublisherID");
            }

            // For source generation, copy record values without expression filtering to be sure
            // to take into account the case of expression being an input for source generation
            // even if they're different
            Map<String, Object> recordValuesForGeneration = loadDataRecord.recordValues();
            // The option chooses between dropping unknown or non-persistable keys quietly and
            // failing the whole record with an exception that lists them.
            if (persistOptions.ignoreNonPersistableExpressions()) {
                loadDataRecord = this.filterOutNonPersistableExpressions(loadDataRecord);
            } else {
                this.checkAllExpressionsPersistable(loadDataRecord);
            }

            // Runs after filtering or rejection, so every remaining key is known to exist in the
            // persist view and the attribute lookup inside this check finds each one.
            this.checkAllProvidedAttributesValues(loadDataRecord);

            // An ID already in the record goes straight to insert-or-update; otherwise one is
            // generated from the unfiltered values captured above.
            if (this.isSourceIdDefined(loadDataRecord)) {
                return this.upsertRecordWithSourceId(loadDataRecord, persistOptions);
            } else {
                Object newSourceId = this.idGenerationSupport.generateSourceId(loadDataRecord.entityName(), recordValuesForGeneration, true);
                // The generated ID is stored under the entity's source ID attribute name, so later
                // steps treat the record as if the ID had been supplied.
                LoadDataRecord loadDataRecordWithGeneratedId = loadDataRecord
                        .withValue(this.persistMetadata.sourceIdAttributeName(loadDataRecord.entityName()), newSourceId);

                IDGeneratorType idGeneratorType = this.idGenerationSupport.sourceIdGenerationDescriptor(loadDataRecord.entityName()).idGenerationType();
                // A SEMQL-generated ID is not assumed to be new, so it takes the
                // insert-then-update path; the other generator types use a plain insert, and a
                // duplicate key there surfaces as an error.
                if (idGeneratorType == IDGeneratorType.SEMQL) {
                    return this.upsertRecordWithSourceId(loadDataRecordWithGeneratedId, persistOptions);
                } else {
                    // Incremental and UUID generation algorithms must never return an existing source ID.
                    this.insert(loadDataRecordWithGeneratedId, persistOptions);
                    // This branch only inserts, so the origin is always reported as created.
                    return PersistResult.create(
                            this.persistMetadata.buildLoadRecordId(loadDataRecordWithGeneratedId), 
                            PersistResult.RecordOrigin.CREATED_BY_PERSIST);
                }
            }
        }
        
        private boolean requiresPublisher(EntityName entityName) {
            // The entity is looked up by the string form of its name in the logical model.
            return this.logicalModel.getEntity(entityName.nameString()).isMultiPub();
        }

        /**
         * Insert is tried first. If the key already exists in the load, the DuplicateKeyException
         * switches to an update and the origin becomes UPDATED_FROM_LOAD. For example, persisting
         * source ID "A1" twice in one load creates the row the first time and updates it the
         * second time.
         */
        private PersistResult upsertRecordWithSourceId(LoadDataRecord loadDataRecord, PersistOptions persistOptions) {
            PersistResult.RecordOrigin recordOrigin = PersistResult.RecordOrigin.CREATED_BY_PERSIST;
            try {
                this.insert(loadDataRecord, persistOptions);
            } catch (DuplicateKeyException updateEx) {
                this.update(loadDataRecord, persistOptions);
                recordOrigin = PersistResult.RecordOrigin.UPDATED_FROM_LOAD;
            }
            // The returned record ID is built from the record as passed in, so it carries the
            // source ID that was supplied or generated.
            return PersistResult.create(this.persistMetadata.buildLoadRecordId(loadDataRecord), recordOrigin);
        }

        private boolean isSourceIdGenerationSupported(EntityName entityName) {
            return this.idGenerationSupport.isSourceIdGenerationSupported(entityName);
        }

        /**
         * All offending keys are collected before throwing, so the message names every
         * non-persistable expression at once rather than only the first one.
         */
        private void checkAllExpressionsPersistable(LoadDataRecord loadDataRecord) {
            IView persistView = this.persistMetadata.persistView(loadDataRecord.entityName());
            Set<String> nonPersistableExprs = loadDataRecord.recordValues().keySet().stream()
                    .filter(expr -> !this.isPersistableExpression(loadDataRecord, persistView, expr)).collect(Collectors.toSet());

            if (!nonPersistableExprs.isEmpty()) {
                throw new InvalidDataAccessAPIUsageException("LoadDataRecord contains non persitable expressions " + nonPersistableExprs);
            }
        }

        /**
         * Returns a record without the offending keys; persistRecord replaces its own reference
         * with this result, so later steps see only persistable keys.
         */
        private LoadDataRecord filterOutNonPersistableExpressions(LoadDataRecord loadDataRecord) {
            IView persistView = this.persistMetadata.persistView(loadDataRecord.entityName());
            Set<String> nonPersistableExprs = loadDataRecord.recordValues().keySet().stream()
                    .filter(expr -> !this.isPersistableExpression(loadDataRecord, persistView, expr)).collect(Collectors.toSet());

            logger.debug("filteringOutNonPersistableExpressions: {}", nonPersistableExprs);
            return loadDataRecord.withoutAttributes(nonPersistableExprs);
        }

        /**
         * A key missing from the persist view is rejected before any name test. Even "PublisherID"
         * or "Creator" therefore counts as non-persistable if the view lacks it.
         */
        private boolean isPersistableExpression(LoadDataRecord loadDataRecord, IView persistView, String attributeName) {
            IViewAttribute<? extends IAttribute> viewAttribute;
            try {
                viewAttribute = persistView.getAttribute(attributeName);
            } catch (NoSuchViewAttributeException e) {
                return false;
            }

            // Atomic, complex atomic and foreign view attributes hold stored data. Any other kind
            // of view attribute is accepted only through one of the name rules below.
            boolean isDataAttribute = viewAttribute instanceof IComplexAtomicViewAttribute || viewAttribute instanceof IAtomicViewAttribute
                    || viewAttribute instanceof IForeignViewAttribute;
            boolean isSourceIdAttributeName = attributeName.equals(this.persistMetadata.sourceIdAttributeName(loadDataRecord.entityName()));
            boolean isPublisherIdAttributeName = attributeName.equals("PublisherID");
            boolean isOperationIdAttributeName = attributeName.equals("OperationID");
            boolean isAuditingAttribute = AUDITING_ATTRIBUTES.contains(attributeName);

            // For example, a view attribute that is not a data attribute but is named
            // "OperationID" is kept, whereas one named "Label" is rejected.
            if (!isDataAttribute && !isAuditingAttribute && !isSourceIdAttributeName && !isPublisherIdAttributeName && !isOperationIdAttributeName) {
                return false;
            }
            return true;
        }

        /**
         * Each value is checked against its view attribute's data type info. The first
         * non-storable value throws, so which attribute is reported depends on the key set's
         * iteration order.
         */
        private void checkAllProvidedAttributesValues(LoadDataRecord loadDataRecord) {
            IView persistView = this.persistMetadata.persistView(loadDataRecord.entityName());
            for (String attributeName : loadDataRecord.recordValues().keySet()) {
                IViewAttribute<? extends IAttribute> viewAttribute = persistView.getAttribute(attributeName);
                Object value = loadDataRecord.recordValues().get(attributeName);

                StorabilityChecker.StorabilityResult storabilityResult = this.storabilityChecker.checkValueStorable(value, viewAttribute.getDataTypeInfo());
                if (!storabilityResult.storable()) {
                    throw new DataRecordNotStorableException(loadDataRecord.entityName(), attributeName, storabilityResult);
                }
            }
        }

        /**
         * Auditing values are merged into the record before the insert SQL is built. When the
         * options allow it, values the record already carries take precedence. The authorization
         * check still uses the publisher and source ID of the record as passed in.
         */
        private void insert(LoadDataRecord loadDataRecord, PersistOptions persistOptions) {
            LoadDataRecord loadDataRecordWithAuditInfo = loadDataRecord.withValues(this.auditingAttributes(
                    persistOptions.useAuditingAttributesFromRecord() ? loadDataRecord : null,
                    Mode.INSERT
            ));

            // The database type is read from the data source on each call, because both the SQL
            // and the nested transaction behaviour depend on it.
            DBType dbType = DBMeta.getMeta(this.dataLocationDataSource).getDBType();
            PersistServiceQueryBuilder.PersistQuery persistQuery = this.persistQueryBuilder.buildInsertQuery(loadDataRecordWithAuditInfo, dbType);
            this.executePersistQueryIfAuthorized(persistQuery,
                    loadDataRecord.entityName(),
                    loadDataRecord.publisherId(),
                    this.persistMetadata.sourceIdValue(loadDataRecord),
                    persistOptions,
                    Mode.INSERT,
                    dbType);
        }

        /**
         * Mirrors insert but uses UPDATE mode, so creator and creation date are added only if the
         * record itself supplies them and the options allow record auditing values.
         */
        private void update(LoadDataRecord loadDataRecord, PersistOptions persistOptions) {
            LoadDataRecord loadDataRecordWithAuditInfo = loadDataRecord.withValues(this.auditingAttributes(
                    persistOptions.useAuditingAttributesFromRecord() ? loadDataRecord : null,
                    Mode.UPDATE
            ));

            DBType dbType = DBMeta.getMeta(this.dataLocationDataSource).getDBType();
            PersistServiceQueryBuilder.PersistQuery persistQueryData = this.persistQueryBuilder.buildUpdateQuery(loadDataRecordWithAuditInfo, dbType);
            this.executePersistQueryIfAuthorized(
                    persistQueryData,
                    loadDataRecord.entityName(),
                    loadDataRecord.publisherId(),
                    this.persistMetadata.sourceIdValue(loadDataRecord),
                    persistOptions,
                    Mode.UPDATE,
                    dbType
            );
        }

        /**
         * Worked example: INSERT by user u without a record gives Creator=u, CreationDate=now,
         * Updator=u, UpdateDate=now. UPDATE gives only Updator and UpdateDate. If a record is
         * passed, each of its four auditing values replaces the computed one, and the computed
         * value remains the fallback.
         */
        private Map<String, Object> auditingAttributes(@Nullable LoadDataRecord record,
            Mode mode) {
            // Creation values are null in UPDATE mode, which keeps them out of the map unless the
            // record supplies them.
            String creator = mode == Mode.UPDATE ? null : this.username;
            Date createDate = mode == Mode.UPDATE ? null : this.currentDate();

            String updator = this.username;
            Date updateDate = this.currentDate();

            if (record != null) {
                creator = record.get("Creator", creator);
                createDate = record.get("CreationDate", createDate);
                updator = record.get("Updator", updator);
                updateDate = record.get("UpdateDate", updateDate);
            }
            
            Map<String, Object> attributes = new HashMap<>();
            // Null creation values are left out of the map rather than stored as null keys;
            // updator and update date are always put.
            if (creator != null) {
                attributes.put("Creator", creator);
            }
            if (createDate != null) {
                attributes.put("CreationDate", createDate);
            }
            attributes.put("Updator", updator);
            attributes.put("UpdateDate", updateDate);
            return attributes;
        }

        /**
         * The statement runs first and the privilege check second, inside the same transaction. A
         * DataPermissionDeniedException or DuplicateKeyException raised in the callback is handed
         * to the nested transaction support with the transaction status instead of escaping the
         * callback directly.
         */
        private void executePersistQueryIfAuthorized(PersistServiceQueryBuilder.PersistQuery persistQuery, EntityName entityName, String publisherId, Object sourceId, PersistOptions persistOptions, Mode privCheck,
                DBType dbType) {
            // A new support object per call selects the propagation behaviour for this database
            // type and holds any exception caught in the callback.
            NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(dbType);

            TransactionCallbackWithoutResult doUpdateCallback = new TransactionCallbackWithoutResult() {
                @Override
                protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
                    try {
                        executePersistQuery(persistQuery.sql(), persistQuery.sqlBindings());
                        if (persistOptions.executeAuthorizationsCheck()) {
                            // Only the attributes the built query actually modifies are checked,
                            // not every key in the record.
                            checkWritePrivileges(privCheck, entityName, publisherId, sourceId, persistQuery.modifiedDataAttributes());
                        }
                    } catch (DataPermissionDeniedException | DuplicateKeyException e) {
                        nestedTransactionDefinitionSupport.rollbackOnly(transactionStatus, () -> {
                        }, e);
                    }

                }
            };

            // A new template per statement means each insert or update gets its own transaction
            // definition with the chosen propagation.
            new TransactionTemplate(this.txManager,
                    new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior())).execute(doUpdateCallback);
            // Called after the template returns, once the transaction is finished. The upsert path
            // relies on a DuplicateKeyException from insert reaching its caller here.
            nestedTransactionDefinitionSupport.propagateException();
        }

        /**
         * A NO_ROWS scope for create (INSERT only) or for any modified attribute throws at once. A
         * PARTIAL scope defers the decision to a single row-level query. Any other level passes
         * without a row query.
         */
        final void checkWritePrivileges(
                Mode privCheck,
                EntityName entityName,
                String publisherId,
                Object sourceId,
                Set<String> modifiedAttributes) {
            // Denial errors are reported against the SD4L view context of the entity.
            DataAccessContext dataAccessContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SD4L);
            IView persistView = this.persistMetadata.persistView(entityName);

            boolean requiresRowLevelPrivCheck = false;

            // Updates skip the create check; only inserts need create authorization in addition to
            // write authorization.
            if (privCheck == Mode.INSERT) {
                RowScope createAuth = this.dataAccessSecurity.getCreateAuthorizationScope(persistView);
                switch (createAuth.getLevel()) {
                    case NO_ROWS:
                        throw DataPermissionDeniedException.createDeniedForView(dataAccessContext);
                    case PARTIAL:
                        requiresRowLevelPrivCheck = true;
                    default:
                        break;
                    }
            }

            // Attribute write privilege check
            for (String modifiedAttribute : modifiedAttributes) {
                IViewAttribute<? extends IAttribute> viewAttribute = persistView.getAttribute(modifiedAttribute);
                RowScope writeAuth = this.dataAccessSecurity.getAttributeAuthorization(viewAttribute).getWriteAuthorizedScope();
                switch (writeAuth.getLevel()) {
                    case NO_ROWS:
                        throw DataPermissionDeniedException.attributeWriteDeniedForView(dataAccessContext, modifiedAttribute);
                    case PARTIAL:
                        requiresRowLevelPrivCheck = true;
                    default:
                        break;
                }
            }

            if (requiresRowLevelPrivCheck) {
                // Row level privilege check
                EntityRowID sourceRowID = EntityRowID.createSourceRowID(persistView, publisherId, sourceId);
                RecordID recordId = RecordID.create(sourceRowID.attributeValuesMap());
                // A single query fetches the create authorization and the write authorizations for
                // all modified attributes, limited by the expression set built from those
                // attribute names.
                DataRecordAuthorizations dataRecordAuthorizations = this.dataRecordAuthorizationQueryService.queryRecordAuthorizations(
                        QueryContext.create(dataAccessContext, loadId),
                        recordId,
                        AuthorizationQueryOptions.builder()
                                .attributesForWriteAuthorizations(ExpressionSet.from(modifiedAttributes))
                                .build(),
                        this.username,
                        this.userRoles
                );
                // Create is checked only on insert; then each modified attribute is checked, and
                // the first unauthorized one throws.
                if (privCheck == Mode.INSERT) {
                    dataRecordAuthorizations.checkCreateAuthorized();
                }
                for (String modifiedAttribute : modifiedAttributes) {
                    dataRecordAuthorizations.checkWriteAuthorized(modifiedAttribute);
                }
            }
        }

        /**
         * Timestamps come from the data location's provider rather than the JVM clock, so auditing
         * dates follow that location's time source.
         */
        @SuppressWarnings("null")
        private Date currentDate() {
            return this.dataLocationTimestampProvider.getTimestamp(this.dataLocationName);
        }

        /**
         * Named parameters are bound from the map. The upsert logic depends on a duplicate key
         * from this update surfacing as DuplicateKeyException.
         */
        final void executePersistQuery(String persistSql, Map<String, Object> sqlBindings) {
            // The log text is built only when debug is enabled. Each binding is written as
            // key=value followed by ", ".
            if (IDataManager.LOGGER.isDebugEnabled()) {
                StringBuilder logStr = new StringBuilder();
                logStr.append("Persist query:\n");
                logStr.append("SQL:\n").append(persistSql);
                logStr.append("\n");
                logStr.append("Bindings: ");
                for (Map.Entry<String, Object> binding : sqlBindings.entrySet()) {
                    logStr.append(binding.getKey()).append("=").append(binding.getValue()).append(", ");
                }
                IDataManager.LOGGER.debug(logStr.toString());
            }
            CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(this.dataLocationDataSource).update(persistSql, sqlBindings);
        }

        /**
         * A String counts as defined only if it is non-empty; any other non-null value counts. For
         * example, "" gives false, "A1" gives true and the Integer 0 gives true.
         */
        public boolean isSourceIdDefined(LoadDataRecord loadDataRecord) {
            Object sourceId = loadDataRecord.recordValues().get(this.persistMetadata.sourceIdAttributeName(loadDataRecord.entityName()));
            // Empty strings are treated like null so that a blank source ID column leads to ID
            // generation rather than being stored as an empty key.
            return sourceId instanceof String ? StringUtils.hasLength((String) sourceId) : sourceId != null;
        }

        public ImmutableSet<String> computeGenerateSourceIdInputAttributes(EntityName entityName) {
            return this.idGenerationSupport.computeGenerateSourceIdInputAttributes(entityName);
        }

        /**
         * Only view-level create authorization is checked before generating; no row-level check
         * happens here because no row is written.
         */
        public Object generateSourceId(EntityName entityName, Map<String, Object> inputAttributesValues) {
            checkNotNull(entityName, "entityName");
            checkNotNull(inputAttributesValues, "inputAttributesValues");
            IView persistView = this.persistMetadata.persistView(entityName);
            if (!this.dataAccessSecurity.isCreateAuthorized(persistView)) {
                // The error context uses the persist view's own entity name and view type.
                DataAccessContext viewDac = DataAccessContext.getContext(this.dataLocationName, persistView.getEntityName(),
                        persistView.getDataAccessViewType());
                throw DataPermissionDeniedException.createDeniedForView(viewDac);
            }
            return this.idGenerationSupport.generateSourceId(entityName, inputAttributesValues, true);
        }
    }
}
