/*
 * Builds the ApplicationModel for one data location and application. createApplicationModel
 * resolves the location's logical model, data access model, function provider and parser, then
 * hands them to a new BridgeV3ApplicationModelFactory together with the injected services. A
 * missing application or a bad location name becomes NoSuchApplicationModelException, and nothing
 * else happens. buildApplicationModel turns any other runtime failure of the factory into
 * InvalidModelException, and createApplicationModel handles that by refreshing the data location
 * and reloading its message bundle before rethrowing.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.InvalidDataLocationNameException;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.NoSuchApplicationModelException;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dloc.DataLocationRefreshService;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleLoader;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

/**
 * Parameters and return values count as non-null unless they are marked otherwise.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class BridgeV3ApplicationModelProvider extends AbstractApplicationModelProvider {

    private final DataLocationLogicalModelProvider logicalModelProvider;
    private final DataModelService dataModelService;
    private final DataAccessModelProvider dataModelRegistry;
    private final FunctionProviderFactory functionProviderFactory;
    private final DesignTimeComponentRegistryService componentRegistryService;
    private final DataAccessParserProvider dataAccessParserProvider;
    private final DataLocationRefreshService dataLocationRefreshService;
    private final DashboardDomainService dashboardDomainService;
    private final ErrorMessageLookupService errorMessageLookupService;
    private final MessageBundleLoader messageBundleLoader;

    public BridgeV3ApplicationModelProvider(
            DataLocationLogicalModelProvider logicalModelProvider,
            DataAccessModelProvider dataModelRegistry,
            FunctionProviderFactory functionProviderFactory,
            DataModelService dataModelService,
            MessageBundleLoader messageBundleLoader,
            DesignTimeComponentRegistryService componentRegistryService,
            DataAccessParserProvider dataAccessParserProvider,
            DataLocationRefreshService dataLocationRefreshService,
            DashboardDomainService dashboardDomainService,
            ErrorMessageLookupService errorMessageLookupService) {
        // The superclass receives the bundle loader too. This class also keeps its own reference,
        // which the InvalidModelException path uses to reload the bundle.
        super(messageBundleLoader);
        this.logicalModelProvider = checkNotNull(logicalModelProvider);
        this.dataModelRegistry = checkNotNull(dataModelRegistry);
        this.dataModelService = checkNotNull(dataModelService);
        this.functionProviderFactory = checkNotNull(functionProviderFactory);
        this.componentRegistryService = checkNotNull(componentRegistryService);
        this.dataAccessParserProvider = checkNotNull(dataAccessParserProvider);
        this.dataLocationRefreshService = checkNotNull(dataLocationRefreshService);
        this.dashboardDomainService = checkNotNull(dashboardDomainService);
        this.errorMessageLookupService = checkNotNull(errorMessageLookupService);
        this.messageBundleLoader = messageBundleLoader;
    }

    @Override
    protected ApplicationModel createApplicationModel(DataLocationName dlocName, ApplicationName appName) {

        logger.debug("Creating model for data location {} and application {}", dlocName, appName);
        // Wall-clock start time, used only for the duration in the debug message after a
        // successful build.
        long start = System.currentTimeMillis();

        try{

            // Every dependency is looked up by the same dlocName. A bad name can fail here with
            // InvalidDataLocationNameException, which is mapped below.
            IModel dataLocLogicalModel = getDataLocLogicalModel(dlocName);
            IDataAccessModel dataLocDataModel = getDataLocDataModel(dlocName);
            // This call fetches the logical model again on its own, so the provider's model comes
            // from a second lookup.
            IFunctionProvider dataLocFunctionProvider = getDataLocFunctionProvider(dlocName);
            IDataAccessParser dataAccessParser = dataAccessParserProvider.getDataAccessParser(dlocName);
            ApplicationModel appModel =  buildApplicationModel(dlocName, appName, dataLocLogicalModel,
                                                                dataLocDataModel, dataLocFunctionProvider, dataAccessParser, errorMessageLookupService);

            logger.debug("Model for data location {} and application {} created in {}ms", dlocName, appName, System.currentTimeMillis() - start);
            return appModel;
        // those are client mistakes, we do not refresh the data location and let the error be handled by the caller
        } catch (NoSuchApplicationException | InvalidDataLocationNameException e) {
            // The new exception carries only the two names; the caught exception is not attached
            // to it.
            throw new NoSuchApplicationModelException(dlocName, appName);
        // this is a data model related error, we refresh the data location and let the error be handled by the caller
        } catch (InvalidModelException e){
            // The refresh runs before the rethrow, so the next request can rebuild from a
            // refreshed model. The refresh drops the data location's message bundle, which the
            // secured models still cached for its other applications read: it is loaded again.
            // The original exception still reaches the caller.
            dataLocationRefreshService.refreshModel(dlocName, false);
            messageBundleLoader.loadMessageBundle(dlocName);
            // Rethrows the same instance, so the caller sees the wrapped cause together with the
            // location name.
            throw e;
        }
    }


    /**
     * The caller has already resolved every input. A new factory is created on each call, so
     * nothing built here is shared between requests.
     */
    private ApplicationModel buildApplicationModel(DataLocationName dlocName,
                                                   ApplicationName appName,
                                                   IModel dataLocLogicalModel,
                                                   IDataAccessModel dataLocDataModel,
                                                   IFunctionProvider dataLocFunctionProvider,
                                                   IDataAccessParser dataAccessParser,
                                                   ErrorMessageLookupService errorMessageLookupService) {
        try{
            BridgeV3ApplicationModelFactory factory = new BridgeV3ApplicationModelFactory(dlocName, appName,
                                                                dataLocLogicalModel, dataLocDataModel, dataLocFunctionProvider,
                                                                dataModelService, dataAccessParser, componentRegistryService,
                                                                dashboardDomainService,
                                                                errorMessageLookupService);
            return factory.createModel();
        } catch (NoSuchApplicationException e){
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime failure while building is treated as a model problem and wrapped
            // with the location name. createApplicationModel relies on this type to decide that a
            // refresh is needed.
            throw new InvalidModelException(dlocName, e);
        }
    }

    private IModel getDataLocLogicalModel(DataLocationName dlocName) {
        return logicalModelProvider.getLogicalModel(dlocName);
    }

    private IDataAccessModel getDataLocDataModel(DataLocationName dlocName) {
        return dataModelRegistry.getDataModel(dlocName);
    }

    private IFunctionProvider getDataLocFunctionProvider(DataLocationName dlocName) {
        // A new function provider is built on each call from a freshly fetched logical model.
        return functionProviderFactory.createFunctionProvider(getDataLocLogicalModel(dlocName), false);
    }

}
