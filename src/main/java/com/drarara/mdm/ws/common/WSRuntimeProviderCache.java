/*
 * Resolves repository data editions to runtime model providers and builds per-user data managers
 * for web-service calls. Providers are cached by model edition internal ID. Data access parsers
 * and variable providers are cached per provider, so all data editions deployed on one model
 * edition share them. Repository lookups open a work unit named "INTERNAL-WS" and close it in a
 * finally block. Each cache is filled by get, then build, then putIfAbsent: concurrent misses may
 * build twice, but every caller gets the one stored instance.
 */
package com.drarara.mdm.ws.common;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.ws.ModelVariablesProvider;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.impl.ApplicationSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.DataAccessModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.LogicalModelSecurityProviderImpl;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.runtime.security.DefaultDataSecurityContext;
import com.drarara.platform.runtime.security.SimpleDataSecurityContextProvider;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class WSRuntimeProviderCache {

    /**
     * Property names used in the PropFilter repository queries below.
     */
    private static final String PROP_LOAD_ID = "LoadID";
    private static final String PROP_NAME = "Name";
    private IRuntimeModelsFactory runtimeGenerationService;
    private IRepositoryConfiguredMDAProvider configuredMDAProvider;
    private IFunctionProvider functionProvider;
    private IPlatformDataSourceProvider dataSourceProvider;
    private ModelVariableValueProviderService modelVariablesProviderService;

    /**
     * One provider per model edition: data editions whose deployed model edition has the same
     * internal ID share the same entry.
     */
    private ConcurrentHashMap<UUID, IExtendedRuntimeModelsProvider> runtimeModelProviderCache = new ConcurrentHashMap<>();

    /**
     * Keyed by the provider instance; getRuntimeModelProvider returns the stored instance, so
     * lookups for one model edition hit the same entry.
     */
    private ConcurrentHashMap<IExtendedRuntimeModelsProvider, IDataAccessParser> dataAccessParserCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<IExtendedRuntimeModelsProvider, ModelVariablesProvider> modelVariableProviderCache = new ConcurrentHashMap<>();

    public WSRuntimeProviderCache(IRuntimeModelsFactory runtimeGenerationService,
            IRepositoryConfiguredMDAProvider configuredMDAProvider,
            IFunctionProvider functionProvider, IPlatformDataSourceProvider dataSourceProvider,
            ModelVariableValueProviderService modelVariableProvider) {
        super();
        this.runtimeGenerationService = runtimeGenerationService;
        this.configuredMDAProvider = configuredMDAProvider;
        this.functionProvider = functionProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.modelVariablesProviderService = modelVariableProvider;
    }

    private RepositoryRealm repositoryRealm() {
        return this.configuredMDAProvider.getMDADomainManager()
                .getRealm(RepositoryRealm.REALM_ID);
    }

    private IntegrationLoad getIntegrationLoadByLoadId(IWorkUnit workUnit, long loadId) {
        // Zero matches and more than one match both throw the same "No Running Load" error.
        Collection<IntegrationLoad> loads = workUnit.getObjects(IntegrationLoad.class,
                new PropFilter(PROP_LOAD_ID, loadId));
        if (loads.size() == 1) {
            return loads.iterator().next();
        }
        throw new RuntimeException(new StringBuilder("No Running Load with ID ")
                .append(loadId)
                .toString());
    }

    private DataEdition getLatestDataEdition(IWorkUnit workUnit, long branchId,
            String dataLocationName) {
        Collection<DataLocation> loads = workUnit.getObjects(DataLocation.class,
                new PropFilter(PROP_NAME, dataLocationName));
        // The data location name must match exactly one object; a missing location and a missing
        // branch raise different messages.
        if (loads.size() == 1) {
            DataBranch dataBranch = loads.iterator().next().getDataBranch(branchId);
            if (dataBranch != null) {
                // No status check happens here, unlike getRuntimeModelProviderAndDataEdition,
                // which requires an OPEN edition.
                return dataBranch.getLatestDataEdition();
            }
            throw new RuntimeException(new StringBuilder("No Such Data BranchID ")
                    .append(branchId)
                    .toString());
        }
        throw new RuntimeException(new StringBuilder("No Such Data Location ")
                .append(dataLocationName)
                .toString());
    }

    /**
     * The work unit is closed in the finally block even when a lookup throws; on a cache miss the
     * provider is generated while it is still open.
     */
    public IModel getModel(long branchId, String dataLocationName) {
        IWorkUnitFactory repositoryWUFactory = repositoryRealm();
        IWorkUnit wu = repositoryWUFactory.createWorkUnit("INTERNAL-WS");
        try {
            DataEdition edition = getLatestDataEdition(wu, branchId, dataLocationName);

            IExtendedRuntimeModelsProvider prov = getRuntimeModelProvider(edition);
            return prov.getLogicalModel();
        } finally {
            wu.close();
        }
    }

    /**
     * The data source is looked up by the data location's data source name; a NamingException is
     * rethrown as a RuntimeException.
     */
    public DataSource getDataEditionDataSource(DataEdition dataEdition) {
        try {
            return this.dataSourceProvider.getDataSource(
                    dataEdition.getDataBranch().getDataLocation().getDataSourceName());
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The model, parser and variable provider come from the caches, while the security context and
     * its providers are built new on every call for the given user and roles.
     */
    public Pair<IDataManager, IDataAccessModelSecurityProvider> createDataManager(
            long loadId, DataEdition dataEdition, String username, Set<String> userRoles) {

        IExtendedRuntimeModelsProvider modelProvider = getRuntimeModelProvider(dataEdition);
        IDataAccessModel dataAccessModel = modelProvider.getDataAccessModel();

        DefaultDataSecurityContext context = new DefaultDataSecurityContext();

        IModel logicalModel = modelProvider.getLogicalModel();
        // The security providers are chained: the logical-model provider feeds the data-access
        // provider, and both feed the application provider.
        LogicalModelSecurityProviderImpl logicalModelSecu = new LogicalModelSecurityProviderImpl(
                logicalModel, username, userRoles);
        DataAccessModelSecurityProviderImpl dataAccessModelSecu = new DataAccessModelSecurityProviderImpl(
                dataAccessModel, logicalModelSecu);
        ApplicationSecurityProviderImpl appModelSecu = new ApplicationSecurityProviderImpl(logicalModel,
                logicalModelSecu, modelProvider.getDataAccessModel(), dataAccessModelSecu);

        context.setUsername(username);
        context.setLogicalModelSecurityProvider(logicalModelSecu);
        context.setDataAccessSecurityProvider(dataAccessModelSecu);
        context.setApplicationSecurityProvider(appModelSecu);

        ModelVariablesProvider variableProvider = getVariableProvider(modelProvider);

        // Variable values are fetched once per call for this user and stored on the context.
        context.setModelVariables(variableProvider.getModelVariables(username));

        DataEditionID dataEditionFullID = new DataEditionID(dataEdition.getDataLocationName(),
                dataEdition.getBranchID(), dataEdition.getEditionID());

        // The data source, parser and security context are passed together with loadId; the
        // data-access security provider is returned next to the manager for the caller.
        DataManagerImpl defaultDataManager = DataManagerImpl.createForDataEntry(
                getDataEditionDataSource(dataEdition),
                dataEditionFullID, dataAccessModel,
                getDataAccessParser(modelProvider),
                new SimpleDataSecurityContextProvider(context), functionProvider, loadId);
        defaultDataManager.setDisableDefaultOrderBy(true);
        defaultDataManager.setLongObjectLoadingStrategy(LongObjectLoadingStrategy.EAGER);

        return new Pair<IDataManager, IDataAccessModelSecurityProvider>(defaultDataManager,
                dataAccessModelSecu);
    }

    /**
     * On a miss this builds a provider from the logical model's variables; if another thread
     * stored one first, that one is returned and the new one is dropped.
     */
    private ModelVariablesProvider getVariableProvider(
            IExtendedRuntimeModelsProvider modelProvider) {
        ModelVariablesProvider variableProvider = modelVariableProviderCache.get(modelProvider);
        if (variableProvider == null) {
            variableProvider = new DefaultModelVariablesProvider(
                    modelProvider.getLogicalModel().getVariables(), modelVariablesProviderService);
            ModelVariablesProvider oldVariableProvider = modelVariableProviderCache
                    .putIfAbsent(modelProvider, variableProvider);
            if (oldVariableProvider != null) {
                variableProvider = oldVariableProvider;
            }
        }
        return variableProvider;
    }

    /**
     * Built with a default bind variable provider from the logical model; concurrent misses
     * resolve to whichever parser putIfAbsent stored first.
     */
    public IDataAccessParser getDataAccessParser(IExtendedRuntimeModelsProvider modelProvider) {
        IDataAccessParser dataAccessParser = dataAccessParserCache.get(modelProvider);
        if (dataAccessParser == null) {
            dataAccessParser = new DataAccessParserImpl(
                    modelProvider.getDataAccessModel(), functionProvider,
                    BindVariableProviderUtil.createDefaultBindVariableProvider(
                            modelProvider.getLogicalModel()));
            IDataAccessParser oldDataAccessParser = dataAccessParserCache.putIfAbsent(modelProvider,
                    dataAccessParser);
            if (oldDataAccessParser != null) {
                dataAccessParser = oldDataAccessParser;
            }
        }
        return dataAccessParser;
    }

    /**
     * On a miss the model provider is generated with a fresh LazySemProgressMonitor; two threads
     * may both generate, but only the first stored result is returned.
     */
    public IExtendedRuntimeModelsProvider getRuntimeModelProvider(DataEdition dataEdition) {
        ModelEdition modelEdition = dataEdition.getDeployedModelEdition().getModelEdition();
        IExtendedRuntimeModelsProvider provider = runtimeModelProviderCache
                .get(modelEdition.getInternalID());
        if (provider == null) {
            provider = runtimeGenerationService.getRuntimeModelProvider(new LazySemProgressMonitor(),
                    modelEdition);
            IExtendedRuntimeModelsProvider oldProvider = runtimeModelProviderCache
                    .putIfAbsent(modelEdition.getInternalID(), provider);
            if (oldProvider != null) {
                provider = oldProvider;
            }
        }
        return provider;
    }

    /**
     * Resolves a load to its branch's latest data edition, which must be OPEN; a null latest
     * edition fails with the same error as one that is not open.
     */
    public Pair<IExtendedRuntimeModelsProvider, DataEdition> getRuntimeModelProviderAndDataEdition(
            long loadId) {
        IWorkUnitFactory repositoryWUFactory = repositoryRealm();
        IWorkUnit wu = repositoryWUFactory.createWorkUnit("INTERNAL-WS");
        try {
            IntegrationLoad integrationLoad = getIntegrationLoadByLoadId(wu, loadId);
            if (integrationLoad == null) {
                throw new RuntimeException(new StringBuilder("Load Id does not exist ")
                        .append(loadId)
                        .toString());
            }

            DataEdition dataEdition = integrationLoad.getDataBranch().getLatestDataEdition();
            if (dataEdition == null
                    || !DataEditionStatus.OPEN.equals(dataEdition.getStatus())) {
                throw new RuntimeException("Latest data edition is not opened");
            }

            return new Pair<IExtendedRuntimeModelsProvider, DataEdition>(
                    getRuntimeModelProvider(dataEdition),
                    dataEdition);
        } finally {
            // Closed whether the lookup succeeds or throws.
            wu.close();
        }
    }

    public IRepositoryConfiguredMDAProvider getConfiguredMDAProvider() {
        return this.configuredMDAProvider;
    }
}
