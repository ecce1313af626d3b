/*
 * Builds and holds everything needed to read and edit one data edition: its data sources, edition
 * identifiers, a security context for one user, a parser and data managers, and a set of services
 * created on demand. The constructor resolves the data location source first, and a failed lookup
 * throws InvalidDataLocDataSourceException. It then records the edition and model identifiers,
 * evaluates model variables and builds three security providers into one shared holder, and
 * finally creates the parser and the main data manager. Most services are created on the first
 * getter call and cached, and several pull in others as they are built. Models are read through
 * the runtime models provider at each call.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.impl.ApplicationSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.DataAccessModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.LogicalModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDataManagerFactory;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dups.impl.DupsQueryBuilder;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.activity.impl.ActivityServiceImpl;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.activity.impl.TransitionValidationService;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueRepository;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.runtime.security.DefaultDataSecurityContext;
import com.drarara.platform.runtime.security.SimpleDataSecurityContextProvider;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.impl.DataStatisticsServiceImpl;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Data Access Context for the Data rendering.
 */
public class DataAccessContext implements IDataAccessContext {

  /**
   * Resolved once in the constructor from the data source name of the edition's data location. The
   * main and data-entry data managers, the statistics service and the duplicates query builder all
   * query through it.
   */
  private DataSource mDataLocationDataSource;

  private IBuiltInMetadataRegistry mBuiltInMetadataRegistry;

  /**
   * Main data manager, built in the constructor from the data location source, the edition id, the
   * data access model, the shared parser and the security holder. The statistics service, activity
   * service, transition validation and duplicates builder all receive this same instance.
   */
  private DataManagerImpl mDataManager;

  private IFunctionProvider mFunctionProvider;

  private IApplication mApplication;

  private IAdvancedActivityService mAdvancedActivityService;

  private IExtendedRuntimeModelsProvider mRuntimeModelsProvider;

  /**
   * Repository source handed to the activity helper, the activity service, the certification queue
   * repository and the statistics service.
   */
  private DataSource mRepositoryDataSource;

  private ICertifQueueRepository mCertifQueueRepo;

  /**
   * Null until setDataManagerLOBStrategy is called. While it is null, the setter call on each data
   * manager is skipped and the manager keeps its own loading strategy.
   */
  private LongObjectLoadingStrategy mDataManagerLOBStrategy;

  private DataAccessExpressionBuilder mExpressionBuilder;

  private DataStatisticsServiceImpl mStatsService;

  private ThreadSafeInterpreter mThreadSafeInterpreter;

  private DupsQueryBuilder mDupsQueryBuilder;

    private IActivityNotifier mActivityNotifier;

    /**
     * Whether the DataManager should disable the default mandatory rank order by.
     */
    private boolean mDataManagerDisableDefaultOrderBy;

    private IApplicationSecurityProvider mApplicationSecurityProvider;

    private BindVariableProvider mBindVariableProvider;

    /**
     * Identifiers of the deployed model edition and of the data edition. The name and number
     * getters below read from these objects rather than keeping separate copies.
     */
    private ModelEditionID mModelEditionID;
    private DataEditionID mDataEditionID;

    /**
     * Internal identifiers of the branch and the edition, fixed at construction. The activity
     * helper takes both, and the activity service takes only the edition one.
     */
    private final UUID mDataBranchUUID;
    private final UUID mDataEditionUUID;

    /**
     * Captured once at construction, so isDataEditionOpen reports the status the edition had when
     * this context was built.
     */
    private DataEditionStatus mDataEditionStatus;

    private DataEntryServicesFactory mDataEntryServicesFactory;

    private ActivityHelper mActivityHelper;

    private TransitionValidationService mTransitionValidationService;

    private final SimpleDataSecurityContextProvider dataSecurityContextHolder;

    private final DataAccessParserImpl dataAccessParser;

    private final DataEntryDataManagerFactory deDataManagerFactory;

    /**
     * Constructor.
     *
     * @param pDataSourceProvider the datasource provider
     * @param pDataEdition the data edition we want to access
     */
    public DataAccessContext(IPlatformDataSourceProvider pDataSourceProvider, DataEdition pDataEdition,
            ThreadSafeInterpreter pThreadSafeInterpreter, IFunctionProvider pFunctionProvider,
            String pUserName, Set<String> pPlatformRoleNames, IExtendedRuntimeModelsProvider pRuntimeModelsProvider, String pApplicationName, IActivityNotifier pActivityNotifier,
            ModelVariableValueProviderService pVariableValueService) {
        mThreadSafeInterpreter = pThreadSafeInterpreter;
        final String dsName = pDataEdition.getDataBranch().getDataLocation().getDataSourceName();
        try {
            mDataLocationDataSource = pDataSourceProvider.getDataSource(dsName);
        } catch (NamingException ex) {
            // A failed JNDI lookup is rethrown unchecked, carrying the data location and the data
            // source name, so the context is never built without a data location source.
            throw new InvalidDataLocDataSourceException(pDataEdition.getDataBranch().getDataLocation(),
                    dsName, ex);
        }
        // The repository source holds the activity, certification queue and statistics data, which
        // are kept apart from the data location source.
        mRepositoryDataSource = pDataSourceProvider.getRepositoryDatasource();
        mFunctionProvider = pFunctionProvider;
        // The location name, branch id and edition id of the edition are combined into one
        // DataEditionID. getDataLocationName, getDataBranchNumber, getDataEditionNumber and
        // getDataEditionName later read from it.
        mDataEditionID = new DataEditionID(pDataEdition.getDataLocationName(), pDataEdition.getBranchID(), pDataEdition.getEditionID());
        mDataBranchUUID = pDataEdition.getDataBranch().getInternalID();
        mDataEditionUUID = pDataEdition.getInternalID();
        mDataEditionStatus = pDataEdition.getStatus();
        // The logical model edition
        ModelEdition modelEdition = pDataEdition.getDeployedModelEdition().getModelEdition();
        // Model name, branch and edition come from the model edition deployed for this data
        // edition, not from the runtime models provider.
        mModelEditionID = new ModelEditionID(modelEdition.getModelName(), modelEdition.getBranchID(), modelEdition.getEditionID());
        // This must be assigned before any call to getLogicalModel() or getDataAccessModel()
        // below, since both delegate to the provider and would fail while it is still null.
        mRuntimeModelsProvider = pRuntimeModelsProvider;
        // the application
        if (pApplicationName != null) {
            // Without an application name the application stays null. getActivityService() then
            // returns null, and the is...Available checks cannot be used.
            mApplication = getLogicalModel().getApplication(pApplicationName);
        }
        // Kept for the activity service, which receives it when built, and for the package-level
        // getActivityNotifier.
        mActivityNotifier = pActivityNotifier;

        // Instanciate the security context
        DefaultDataSecurityContext secuContext = new DefaultDataSecurityContext();
        // The same user name is also passed to the variable service and to the logical model
        // security provider, so all three work for one user.
        secuContext.setUsername(pUserName);

        // Evaluate Variables Providers
        final Map<String, Object> modelVariables = pVariableValueService.getModelVariableValues(getLogicalModel().getVariables(),
                pUserName, null);
        secuContext.setModelVariables(modelVariables);
        // create the security providers
        LogicalModelSecurityProviderImpl logicalModelSecu = new LogicalModelSecurityProviderImpl(pRuntimeModelsProvider.getLogicalModel(),
                pUserName, pPlatformRoleNames);
        DataAccessModelSecurityProviderImpl dataAccessModelSecu = new DataAccessModelSecurityProviderImpl(pRuntimeModelsProvider.getDataAccessModel(),
                logicalModelSecu);
        ApplicationSecurityProviderImpl appModelSecu = new ApplicationSecurityProviderImpl(pRuntimeModelsProvider.getLogicalModel(),
                logicalModelSecu, pRuntimeModelsProvider.getDataAccessModel(), dataAccessModelSecu);

        secuContext.setLogicalModelSecurityProvider(logicalModelSecu);
        secuContext.setDataAccessSecurityProvider(dataAccessModelSecu);
        secuContext.setApplicationSecurityProvider(appModelSecu);
        // This single holder is shared by the data managers, the parser, the activity helper and
        // the other services, so they all see the same user, roles and model variables.
        this.dataSecurityContextHolder = new SimpleDataSecurityContextProvider(secuContext);

        // The parser gets its own bind variable provider here. getBindVariableProvider() lazily
        // builds a separate instance.
        BindVariableProvider bindVariableProvider = BindVariableProviderUtil.createDefaultBindVariableProvider(this.getLogicalModel());
        // The main data manager, every data-entry manager, the data-entry services factory and
        // this parser share one parser instance, built from the data access model, the function
        // provider and the bind provider above.
        this.dataAccessParser = new DataAccessParserImpl(this.getDataAccessModel(), this.getFunctionProvider(), bindVariableProvider);
        // init DataManager
        final DataManagerImpl dataManager =
                DataManagerImpl.create(mDataLocationDataSource, mDataEditionID, getDataAccessModel(),
                                        this.dataAccessParser, dataSecurityContextHolder, mFunctionProvider);
        if (mDataManagerLOBStrategy != null) {
            dataManager.setLongObjectLoadingStrategy(mDataManagerLOBStrategy);
        }
        // The flag is still at its default here. Later changes go through
        // setDataManagerDisableDefaultOrderBy, which updates this manager directly.
        dataManager.setDisableDefaultOrderBy(mDataManagerDisableDefaultOrderBy);
        mDataManager = dataManager;

        // The anonymous factory reads the LOB strategy and the order-by flag at each call, not at
        // construction. Changing them through the setters therefore affects every data-entry
        // manager created afterwards. Each manager is bound to the given activity entity id and
        // shares this context's parser and security holder.
        this.deDataManagerFactory = new DataEntryDataManagerFactory() {

            /**
             * {@inheritDoc}
             */
            @Override
            public IDataManager createDataManager(long pActivityEntityId) {
                // Built with the same arguments as the main manager plus the activity entity id,
                // so each data-entry manager is tied to one activity entity.
                final DataManagerImpl dataManager =
                        DataManagerImpl.createForDataEntry(mDataLocationDataSource, mDataEditionID,
                                                getDataAccessModel(), dataAccessParser, dataSecurityContextHolder, mFunctionProvider, pActivityEntityId);
                if (mDataManagerLOBStrategy != null) {
                    dataManager.setLongObjectLoadingStrategy(mDataManagerLOBStrategy);
                }
                dataManager.setDisableDefaultOrderBy(mDataManagerDisableDefaultOrderBy);
                return dataManager;
            }
        };
    }

    /**
     * @return the mDataEntryServicesFactory. It's built only for the first call.
     */
    public DataEntryServicesFactory getDataEntryServicesFactory() {
        // Cached on the first call. Building it calls getActivityHelper, so the activity helper
        // also exists from then on. The factory keeps deDataManagerFactory, so the data-entry
        // managers it makes follow the LOB and order-by settings current at that time.
        if (this.mDataEntryServicesFactory == null) {
            this.mDataEntryServicesFactory = new DataEntryServicesFactory(deDataManagerFactory,
                    this.dataSecurityContextHolder,
                    this.mRuntimeModelsProvider,
                    this.mDataLocationDataSource,
                    this.getFunctionProvider(),
                    this.getThreadSafeInterpreter(),
                    this.mDataEditionID,
                    this.getActivityHelper(),
                    this.dataAccessParser);
        }
        return this.mDataEntryServicesFactory;
    }

    public void setDataManagerLOBStrategy(LongObjectLoadingStrategy pDataManagerLOBStrategy) {
    	// Only data managers created afterwards by the data-entry factory pick this up, because
    	// the factory reads the field on each call; the main data manager is built in the
    	// constructor and is not updated here.
    	mDataManagerLOBStrategy = pDataManagerLOBStrategy;
	}

	public LongObjectLoadingStrategy getDataManagerLOBStrategy() {
		return mDataManagerLOBStrategy;
	}

	@Override
    public DataManagerImpl getDataManager() {
        return mDataManager;
    }

    @Override
    public IFunctionProvider getFunctionProvider() {
        return mFunctionProvider;
    }

    @Override
    public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
        // Cached after the first lookup, unlike getLogicalModel, getDataAccessModel and
        // getPhysicalModel, which ask the provider at every call.
        if (mBuiltInMetadataRegistry == null) {
            mBuiltInMetadataRegistry = mRuntimeModelsProvider.getBuiltInMetadataRegistry();
        }
        return mBuiltInMetadataRegistry;
    }

    @Override
    public IModel getLogicalModel() {
        // Delegates at each call, so callers get whatever logical model the provider holds at that
        // moment.
        return mRuntimeModelsProvider.getLogicalModel();
    }

    @Override
    public IDataAccessModel getDataAccessModel() {
        return mRuntimeModelsProvider.getDataAccessModel();
    }

    @Override
    public DataSource getDataLocationDataSource() {
        return mDataLocationDataSource;
    }

    @Override
    public long getDataBranchNumber() {
        // Branch and edition numbers are read from the data edition id built in the constructor.
        return mDataEditionID.getBranchNumber();
    }

    @Override
    public long getDataEditionNumber() {
        return mDataEditionID.getEditionNumber();
    }

    @Override
    public String getModelEditionName() {
        return mModelEditionID.getModelEditionName();
    }

    @Override
    public String getDataEditionName() {
        return mDataEditionID.getDataEditionName();
    }

    @Override
    public IApplication getApplication() {
        return mApplication;
    }

    @Override
    public IAdvancedActivityService getActivityService() {
        // Built at most once, and only when an application was resolved in the constructor;
        // otherwise each call returns null. Building it pulls in the transition validation
        // service, which pulls in the data-entry services factory and the activity helper. It also
        // uses the main data manager and the edition's internal id.
        if (mAdvancedActivityService == null) {
            if (mApplication != null) {
                mAdvancedActivityService = new ActivityServiceImpl(mRepositoryDataSource,
                        this.dataSecurityContextHolder, mDataEditionUUID,
                        this.getTransitionValidationHelper(),
                        this.getActivityHelper(),
                        this.getDataManager(),
                        this.getDataAccessModel(),
                        mActivityNotifier);
            }
        }
        return mAdvancedActivityService;
    }

    /**
     * @return the activity helper, built only for the first call.
     */
    public ActivityHelper getActivityHelper() {
        // Cached on the first call. The data-entry services factory and the activity service both
        // receive this one instance.
        if (mActivityHelper == null) {
            mActivityHelper = new ActivityHelper(mRepositoryDataSource,
                    this.mDataBranchUUID,
                    this.mDataEditionUUID,
                    this.getLogicalModel(),
                    this.dataSecurityContextHolder);
        }
        return mActivityHelper;
    }

    /**
     * Private because it is only reached through getActivityService, as the transition validation
     * argument of the activity service.
     */
    private TransitionValidationService getTransitionValidationHelper() {
        // Building this forces creation of the data-entry services factory, and through it the
        // activity helper.
        if (this.mTransitionValidationService == null) {
            this.mTransitionValidationService =
                    new TransitionValidationService(this.getDataEntryServicesFactory(),
                            this.getDataManager(),
                            this.getLogicalModel(),
                            this.getDataAccessModel());
        }
        return this.mTransitionValidationService;
    }

    @Override
    public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
        // Both security provider getters read through the shared holder's context at each call,
        // and do not build new providers.
        return this.dataSecurityContextHolder.getSecurityContext().getLogicalModelSecurityProvider();
    }

    @Override
    public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
        return this.dataSecurityContextHolder.getSecurityContext().getDataAccessSecurityProvider();
    }

    @Override
    public IPhysicalModel getPhysicalModel() {
        return mRuntimeModelsProvider.getPhysicalModel();
    }

    @Override
    public String getDataLocationName() {
        return mDataEditionID.getDataLocationName();
    }

    @Override
    public ICertifQueueRepository getCertifQueueRepository() {
        // Bound to the repository source and this edition's id. The cached instance is also handed
        // to the statistics service when that is built.
        if (mCertifQueueRepo == null) {
            mCertifQueueRepo = new CertifQueueRepository(mRepositoryDataSource,
                    getDataEditionID());
        }
        return mCertifQueueRepo;
    }

    @Override
    public DataAccessExpressionBuilder getExpressionBuilder() {
        if (mExpressionBuilder == null) {
            // Built on the first call with this context's function provider, data access model and
            // data access security provider, then reused.
            mExpressionBuilder = new DataAccessExpressionBuilder(getFunctionProvider(),
                    getDataAccessModel(), getDataAccessSecurityProvider());
        }
        return mExpressionBuilder;
    }

    @Override
    public IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID) {
        // Not cached: each call asks the factory for data-entry services for the given load id and
        // wraps them, with this context, in a new DataEntryDataAccessContext.
        return new DataEntryDataAccessContext(this, getDataEntryServicesFactory().createDataEntryServices(pLoadID));
    }

    /**
     * Returns a DS for gathering the statitstics from an edition.
     *
     * @return the dataStatisticService
     */
    @Override
    public IDataStatisticsService getStatisticsService() {
        // Building it also creates the certification queue repository if needed. Branch and
        // edition numbers are taken from the edition id at that moment.
        if (mStatsService == null) {
            ThreadSafeInterpreter threadSafeInt = getThreadSafeInterpreter();
            mStatsService = new DataStatisticsServiceImpl(getDataAccessModel(),
                    getLogicalModelSecurityProvider(),
                    getDataManager(), getDataLocationDataSource(), threadSafeInt,
                    getCertifQueueRepository(),
                    getDataBranchNumber(), getDataEditionNumber(),
                    mRepositoryDataSource);
        }
        return mStatsService;
    }

    public DupsQueryBuilder getDupsQueryBuilder() {
        // Built on the first call from the shared security holder and the main data manager, then
        // reused.
        if (mDupsQueryBuilder == null) {
            mDupsQueryBuilder = new DupsQueryBuilder(getThreadSafeInterpreter(), getFunctionProvider(),
                    getDataLocationDataSource(), getDataEditionID(), getDataAccessModel(),
                    this.mRuntimeModelsProvider.getSemQLModel(), getDataManager(), this.dataSecurityContextHolder);
        }
        return mDupsQueryBuilder;
    }

    /**
     * @return the threadSafeInterpreter
     */
    public ThreadSafeInterpreter getThreadSafeInterpreter() {
        return mThreadSafeInterpreter;
    }

    /**
     * Allows the DataManager to disable the default mandatory rank order by.
     *
     * @param pDisable whether the default order by is disabled
     */
    public void setDataManagerDisableDefaultOrderBy(boolean pDisable) {
        // Stores the flag so later data-entry managers pick it up, and also pushes it to the main
        // data manager that already exists.
        mDataManagerDisableDefaultOrderBy = pDisable;
        if (mDataManager != null) {
            mDataManager.setDisableDefaultOrderBy(pDisable);
        }
    }

    /**
     * Returns the stored flag, which the data-entry factory reads each time it creates a manager.
     */
    public boolean isDataManagerDisableDefaultOrderBy() {
    	return mDataManagerDisableDefaultOrderBy;
    }

    /**
     * Package-private accessor for the notifier passed to the constructor.
     */
    IActivityNotifier getActivityNotifier() {
        return mActivityNotifier;
    }

    @Override
    public IApplicationSecurityProvider getApplicationSecurityProvider() {
        if (mApplicationSecurityProvider == null) {
            // Built lazily from this context's logical and data access security providers. It is a
            // separate instance from the application provider stored in the security context
            // during construction.
            mApplicationSecurityProvider = new ApplicationSecurityProviderImpl(
                    getLogicalModel(),
                    getLogicalModelSecurityProvider(),
                    getDataAccessModel(),
                    getDataAccessSecurityProvider());
        }
        return mApplicationSecurityProvider;
    }


    @Override
    public boolean isDataEditionOpen() {
        // Comparing from the constant side returns false instead of failing when the stored status
        // is null.
        return DataEditionStatus.OPEN.equals(mDataEditionStatus);
    }

    /**
     * @see com.drarara.platform.runtime.datactx.IDataAccessContext#getBindVariableProvider()
     */
    @Override
    public IBindVariableProvider getBindVariableProvider() {
        if (mBindVariableProvider == null) {
            // Separate from the bind variable provider given to the parser in the constructor,
            // though built by the same utility from the same logical model.
            mBindVariableProvider = BindVariableProviderUtil.createDefaultBindVariableProvider(getLogicalModel());
        }
        return mBindVariableProvider;
    }

    @Override
    public ModelEditionID getModelEditionID() {
        return mModelEditionID;
    }

    @Override
    public DataEditionID getDataEditionID() {
        return mDataEditionID;
    }

    @Override
    public boolean isDashboardAvailable() {
        // True only when the application enables the dashboard and the logical model security
        // provider authorizes it for the application's name. Both conditions must hold, and the
        // four checks below follow the same pattern for their own feature.
        if (getApplication().isDashboardEnabled() &&
        getLogicalModelSecurityProvider().isDashboardAuthorized(getApplication().getName())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEntitiesListAvailable() {
        // Same two-step check as the dashboard, here for the entities list.
        if (getApplication().isEntitiesListEnabled() &&
        getLogicalModelSecurityProvider().isEntitiesListAuthorized(getApplication().getName())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLineageAvailable() {
        // Same two-step check, here for lineage.
        if (getApplication().isLineageEnabled() &&
        getLogicalModelSecurityProvider().isLineageAuthorized(getApplication().getName())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCertificationQueueAvailable() {
        // Same two-step check, here for the certification queue.
        if (getApplication().isCertificationQueueEnabled() &&
        getLogicalModelSecurityProvider().isCertificationQueueAuthorized(getApplication().getName())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isErrorsNavigationAvailable() {
        // Same two-step check, here for errors navigation.
        if (getApplication().isErrorsNavigationEnabled() &&
        getLogicalModelSecurityProvider().isErrorsNavigationAuthorized(getApplication().getName())) {
            return true;
        }
        return false;
    }

    @Override
    public DataSecurityContextProvider getSecurityContextProvider() {
        // Returns the holder shared with the data managers, the parser and the services, so
        // callers see the same user, providers and model variables.
        return this.dataSecurityContextHolder;
    }

    @Override
    public ISemQLModel getSemQLModel() {
        // Delegates at each call to the runtime models provider. The duplicates query builder
        // receives the model the same way when it is built.
        return this.mRuntimeModelsProvider.getSemQLModel();
    }
}
