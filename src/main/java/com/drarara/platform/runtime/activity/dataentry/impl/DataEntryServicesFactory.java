/*
 * Builds, for each load id, a fresh set of data-entry services that all work on one data manager,
 * reusing the collaborators the factory holds. The constructor checks that each collaborator is
 * non-null and stores it. createDataEntryServices gets a data manager for the load, then builds
 * the services in dependency order: the DB service, then the concurrent-change service,
 * validation, the internal service, enrichment, and last the task service, which takes all of
 * them. The result is handed back in a DataEntryServicesHolder, whose getters are the only way
 * callers reach that set.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.impl.enricher.DataEnricherService;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import javax.sql.DataSource;

/**
 * Factory of the {@link DataEntryServicesHolder}
 */
public final class DataEntryServicesFactory {

	/**
	 * The collaborators below are set once by the constructor, each checked non-null, and passed
	 * into every service set built by createDataEntryServices.
	 */
	private final IExtendedRuntimeModelsProvider modelsProvider;
	private final DataSource dataLocationDataSource;
	private final IFunctionProvider functionProvider;
	private final ThreadSafeInterpreter threadSafeInterpreter;
	private final DataEditionID dataEditionId;
	private final ActivityHelper activityHelper;
	private final DataSecurityContextProvider dataSecurityContextProvider;
	private final IDataAccessParser dataAccessParser;

	/**
	 * Asked once per createDataEntryServices call for a data manager tied to the given load id;
	 * the services built in that call share that data manager.
	 */
	private final DataEntryDataManagerFactory dataEntryDataManagerFactory;

	/**
	 * A local holder of the business services for the current data entry
	 */
	public static class DataEntryServicesHolder {

		/**
		 * Each field holds one service from a single createDataEntryServices call, so the services
		 * of one holder share the same data manager and DB service.
		 */
		private final DataValidationService dataValidationService;
		private final InternalDataEntryService internalDEService;
		private final DataEntryDBService dataEntryDBService;
		private final IDataManager dataEntryDataManager;
		private final DataEnricherService dataEnricherService;
		private final IDataEntryConcurrentChangeService dataEntryConcurrentChangeService;
		private final IDataEntryTaskService dataEntryTaskService;

		/**
		 * Stores the references exactly as given, with no null checks; the factory always passes
		 * the objects it has just built.
		 */
		public DataEntryServicesHolder(
				final DataValidationService dataValidationService,
				final InternalDataEntryService internalDEService,
				final DataEntryDBService dataEntryDBService,
				final IDataManager dataEntryDataManager,
				final DataEnricherService dataEnricherService,
				final IDataEntryConcurrentChangeService dataEntryConcurrentChangeService,
				final IDataEntryTaskService dataEntryTaskService) {
			super();
			this.dataValidationService = dataValidationService;
			this.internalDEService = internalDEService;
			this.dataEntryDBService = dataEntryDBService;
			this.dataEntryDataManager = dataEntryDataManager;
			this.dataEnricherService = dataEnricherService;
			this.dataEntryConcurrentChangeService = dataEntryConcurrentChangeService;
			this.dataEntryTaskService = dataEntryTaskService;
		}

		public DataValidationService getDataValidationService() {
			return this.dataValidationService;
		}

		public DataEntryDBService getDataEntryDBService() {
			return this.dataEntryDBService;
		}

		public IDataManager getDataEntryDataManager() {
			return this.dataEntryDataManager;
		}

		public InternalDataEntryService getInternalDataEntryService() {
			return this.internalDEService;
		}

		public DataEnricherService getDataEnricherService() {
			return this.dataEnricherService;
		}

		public IDataEntryConcurrentChangeService getDataConcurrentChangeService() {
			return this.dataEntryConcurrentChangeService;
		}

		public IDataEntryTaskService getDataEntryTaskService() {
			return this.dataEntryTaskService;
		}

	}

	/**
	 * Every argument must be non-null, or Assert.assertArgumentNotNull fails here. It returns the
	 * checked argument, which is then assigned. Some checks pass a name for the error message and
	 * some do not.
	 */
	public DataEntryServicesFactory(
			final DataEntryDataManagerFactory dataEntryDataManagerFactory,
			final DataSecurityContextProvider dataSecurityContextProvider,
			final IExtendedRuntimeModelsProvider pModelsProvider,
			final DataSource dataLocationDatasource,
			final IFunctionProvider pFunctionProvider,
			final ThreadSafeInterpreter pThreadSafeInterpreter,
			final DataEditionID dataEditionFullId,
			final ActivityHelper pActivityHelper,
			final IDataAccessParser dataAccessParser) {
		super();
		this.dataEntryDataManagerFactory = Assert.assertArgumentNotNull(dataEntryDataManagerFactory);
		this.dataSecurityContextProvider = Assert.assertArgumentNotNull(
				dataSecurityContextProvider, "dataSecurityContextProvider");
		this.modelsProvider = Assert
				.assertArgumentNotNull(pModelsProvider, "modelsProvider");
		this.dataLocationDataSource = Assert.assertArgumentNotNull(
				dataLocationDatasource, "dataLocationDataSource");
		this.functionProvider = Assert.assertArgumentNotNull(pFunctionProvider);
		this.threadSafeInterpreter = Assert
				.assertArgumentNotNull(pThreadSafeInterpreter);
		this.dataEditionId = Assert.assertArgumentNotNull(dataEditionFullId);
		this.activityHelper = Assert.assertArgumentNotNull(pActivityHelper);
		this.dataAccessParser = Assert.assertArgumentNotNull(dataAccessParser);
	}

	/**
	 * These getters expose four of the stored collaborators; no getter is shown for the data
	 * source, edition id, security provider, parser or data manager factory.
	 */
	protected IExtendedRuntimeModelsProvider getModelsProvider() {
		return this.modelsProvider;
	}

	protected IFunctionProvider getFunctionProvider() {
		return this.functionProvider;
	}

	protected ThreadSafeInterpreter getThreadSafeInterpreter() {
		return this.threadSafeInterpreter;
	}

	protected ActivityHelper getActivityHelper() {
		return this.activityHelper;
	}

	/**
	 * Each call builds a new set of services for the load. The order of the steps matters, because
	 * each constructor takes services built by the steps before it.
	 */
	public DataEntryServicesHolder createDataEntryServices(final long loadId) {
		// The cast requires the factory to return a DataManagerImpl; any other IDataManager fails
		// here with a ClassCastException.
		final DataManagerImpl dataEntryDataManager = (DataManagerImpl) this.dataEntryDataManagerFactory
				.createDataManager(loadId);
		// Built first because the validation, internal, enricher and task services all take it. It
		// reads the data access model from the models provider.
		final DataEntryDBService dataEntryDBService = new DataEntryDBService(
				dataEntryDataManager, this.modelsProvider.getDataAccessModel(),
				this.dataSecurityContextProvider);

		// Must exist before the validation and task services, which both take it. It works on the
		// same data manager as the DB service.
		final IDataEntryConcurrentChangeService dataEntryConcurrentChangeService = new DataEntryConcurrentChangeServiceImpl(
				this.dataLocationDataSource, this.modelsProvider
						.getDataAccessModel(), dataEntryDataManager,
				this.activityHelper, this.dataEditionId);

		// Takes the SemQL model from the models provider as well as the provider itself. It also
		// takes the two per-load services built above.
		final DataValidationService dataValidationService = new DataValidationService(
				this.threadSafeInterpreter, this.functionProvider,
				this.dataEditionId, this.dataLocationDataSource,
				this.modelsProvider, this.modelsProvider.getSemQLModel(),
				this.dataSecurityContextProvider, dataEntryDBService,
				dataEntryConcurrentChangeService);

		// Built after validation because it takes the validation service along with the DB service
		// and the data manager.
		final InternalDataEntryService internalDEService = new InternalDataEntryService(
				this.modelsProvider, this.dataSecurityContextProvider,
				this.dataLocationDataSource, dataEntryDataManager,
				this.dataEditionId, dataEntryDBService,
				dataValidationService,
				this.dataAccessParser);

		// Of the per-load services, only the DB service is passed in, so this could be built
		// anywhere after it. Here it precedes the task service, which needs it.
		final DataEnricherService dataEnricherService = new DataEnricherService(
				this.threadSafeInterpreter, this.functionProvider,
				this.dataEditionId, this.dataLocationDataSource,
				this.modelsProvider, this.dataSecurityContextProvider,
				dataEntryDBService);

		// Built last because it takes every other per-load service plus the data manager. It also
		// takes the shared collaborators.
		final IDataEntryTaskService dataEntryTaskService = new DataEntryTaskServiceImpl(
				this.modelsProvider, this.dataSecurityContextProvider,
				this.dataLocationDataSource, dataEntryDBService,
				dataValidationService, internalDEService,
				this.functionProvider, dataEntryDataManager,
				this.activityHelper, this.dataEditionId,
				this.threadSafeInterpreter, dataEnricherService,
				dataEntryConcurrentChangeService, dataAccessParser);

		// The argument order must match the holder's constructor: validation, internal, DB, data
		// manager, enricher, concurrent change, task.
		return new DataEntryServicesHolder(dataValidationService,
				internalDEService, dataEntryDBService, dataEntryDataManager, dataEnricherService, dataEntryConcurrentChangeService, dataEntryTaskService);

	}

}
