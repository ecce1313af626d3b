/*
 * Carries out data location actions for the REST layer: listing, creating, deleting, upgrading,
 * deploying model editions, restarting installs and switching status, mostly by passing userAuth()
 * and the location name to the admin service. Reads go through a repository DAO and are enriched
 * with the database type, database name and schema read from each location's own data source.
 * Admin calls that return a Future are awaited by polling every 100 ms, so these methods return
 * only once the future is done or the thread is interrupted. Schema drops and deployments are
 * guarded by checks that throw this class's own exceptions.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataLocationMetadata;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataLocationChangeStatus;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.datahub.admin.DeployOptions;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocationSchemaUpgradeService;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * Class that performs the corresponding action on DataLocation objects.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class DataLocationManager extends AbstractMdaManager {

	private static Logger LOGGER = LoggerFactory.getLogger(DataLocationManager.class);

	private final DataLocationAdminService dataLocationAdminService;

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	/**
	 * Built once in the constructor; every lookup by name in this class goes through it.
	 */
	private final AbstractMdaManager.MdaRepositoryDao<DataLocation> repositoryDao;

	DataLocationManager(IRepositoryConfiguredMDAProvider mdaProvider, DataLocationAdminService dataLocationAdminService,
			DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		super(mdaProvider);
		this.dataLocationAdminService = Preconditions.checkNotNull(dataLocationAdminService);
		this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
		this.repositoryDao = repositoryDao(DataLocation.class);
	}

	Collection<DataLocationMetadata> getAll() {
		// Each location passes through toMetadata, which queries that location's database three
		// times, so listing touches every data location's database.
		return repositoryDao.getAll().stream().map(this::toMetadata).collect(GuavaCollectors.toImmutableList());
	}

	Collection<String> getAllNames() {
		return repositoryDao.getAllNames();
	}

	Optional<DataLocationMetadata> get(String name) {
		Preconditions.checkNotNull(name);
		return repositoryDao.get(name).map(this::toMetadata);
	}

	Optional<DataLocation> getDataLocation(String name) {
		return repositoryDao.get(name);
	}

	/**
	 * Unlike get, an unknown name throws NoSuchElementException instead of returning an empty
	 * Optional.
	 */
	DataLocationStatus getDataLocationStatus(String name) {
		return repositoryDao.get(name)
				.orElseThrow(() -> new NoSuchElementException(name + ": no such data location"))
				.getStatus();
	}

	void createDataLocation(String name, DataLocationType dataLocationType, String label,
			@Nullable String description, String dataSource, ModelEdition modelEdition) {
		DataLocationConfig config = DataLocationConfig.builder()
				.dataSourceName(dataSource)
				.dataLocationType(dataLocationType)
				.dataLocationLabel(label)
				.dataLocationDescription(description)
				.build();
		// The returned status is never read; only isDone is polled below, so any failure held by
		// the future is not surfaced here.
		Future<DataLocationStatus> future = dataLocationAdminService.createDataLocation(userAuth(),
				DataLocationName.valueOf(name),
				config,
				modelEdition.getModelEditionId());
		// On interrupt the flag is restored and the method returns at once without waiting for the
		// future to finish.
		while (!future.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignore) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	void deleteDataLocation(DataLocationMetadata dataLocation, boolean dropSchema) throws DropForbiddenException {
		Preconditions.checkNotNull(dataLocation);
		// The schema is dropped before the location is removed, so a DropForbiddenException leaves
		// the data location registered and untouched.
		if(dropSchema) {
			this.dropSchema(this.dataLocationDataSourceProvider.getDataSource(dataLocation.name()));
		}
		dataLocationAdminService.removeDataLocation(userAuth(), dataLocation.name());
	}

	void upgradeDataLocation(DataLocationMetadata dataLocation) {
		Preconditions.checkNotNull(dataLocation);
		// Only a location the admin service reports as needing an upgrade is upgraded; for any
		// other the call does nothing and reports nothing.
		if (dataLocationAdminService.getDataLocationsToUpgrade().contains(dataLocation.name())) {
			dataLocationAdminService.upgradeDataLocation(userAuth(), dataLocation.name());
		}
	}

	void deployModelEdition(DataLocationMetadata dataLocation, ModelEdition modelEdition) {
		Preconditions.checkNotNull(dataLocation);
		Preconditions.checkNotNull(modelEdition);

		// The type check runs first, so a model for another database type fails with
		// DeployForbiddenException before any deployment is started.
		assertSameDbType(dataLocation, modelEdition);

		DeployOptions options = DeployOptions.builder().generateJobs(true).build();
		Future<DataLocationStatus> future = dataLocationAdminService.deployModelEdition(userAuth(),
				dataLocation.name(),
				modelEdition.getModelEditionId(),
				options);
		while (!future.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignore) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	void restartModelEditionInstallJob(DataLocationMetadata dataLocation, ModelEdition modelEdition) {
		Preconditions.checkNotNull(dataLocation);

		// The edition is read from the repository, not from the request, and the install restarts
		// only if it equals the given edition; otherwise ModelEditionMismatchException carries
		// both ids.
		ModelEditionId currentModelEditionId = repositoryDao.get(dataLocation.name().nameString())
				.orElseThrow(() -> new NoSuchElementException(dataLocation.name() + ": no such data location"))
				.getModelEdition()
				.getModelEditionId();

		if (!currentModelEditionId.equals(modelEdition.getModelEditionId())) {
			throw new ModelEditionMismatchException(currentModelEditionId, modelEdition.getModelEditionId());
		}

		Future<DataLocationStatus> future = dataLocationAdminService.restartInstall(userAuth(), dataLocation.name());
		while (!future.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignore) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	void setStatus(DataLocationMetadata dataLocation, DataLocationChangeStatus.Status status) {
		Preconditions.checkNotNull(dataLocation);
		Preconditions.checkNotNull(status);

		// Only the ready and maintenance statuses are handled; any other value throws
		// UnsupportedOperationException without calling the admin service.
		switch (status) {
			case DL_READY:
				dataLocationAdminService.switchToReady(userAuth(), dataLocation.name());
				break;
			case MAINTENANCE:
				dataLocationAdminService.switchToMaintenance(userAuth(), dataLocation.name(), true);
				break;
			default:
				throw new UnsupportedOperationException(status + ": unexpected status");
		}
	}

	private DataLocationMetadata toMetadata(DataLocation dataLocation) {
		DBType dbType;
		String dbName;
		String schemaName;

		// If any of the three lookups cannot get a connection, all three values become null,
		// including ones already read, so a single unreachable location still appears in listings
		// instead of failing them.
		try {
			dbType = this.dbType(dataLocation.getDataLocationName());
			dbName = this.dbName(dataLocation.getDataLocationName());
			schemaName = this.schemaName(dataLocation.getDataLocationName());
		} catch (CannotGetJdbcConnectionException e) {
			LOGGER.error("Could not retrieve datasource info for {}", dataLocation.getDataLocationName());
			dbType = null;
			dbName = null;
			schemaName = null;
		}
		return DataLocationMetadata.fromDataLocation(dataLocation, dbType, dbName, schemaName,
				DataLocationSchemaUpgradeService.requiresUpgrade(dataLocation));
	}

	private void dropSchema(DataSource dataSource) throws DropForbiddenException{
		// The schema is read back from the live database, so the repository check and the drop
		// statements reflect what is actually there.
		IDBSchema schema = SchemaRevengFactory.reverseSchema(dataSource);
		if(isRepositorySchema(schema)){
			throw new DropForbiddenException(
					"Datasource schema is a repository schema. Drop refused");
		}
		List<DDLStatement> statements = DBSchemaDDLFactory.forDataSource(dataSource).buildDropSchemaDDL(schema);
		DDLStatement.executeDDLStatements(dataSource, statements);
	}

	/**
	 * The presence of an MTA_REPOSITORY table marks a repository schema; getTable signals its
	 * absence by throwing NoSuchTableException.
	 */
	private boolean isRepositorySchema(IDBSchema schema){
		try{
			schema.getTable("MTA_REPOSITORY");
			return true;
		}catch(NoSuchTableException e){
			return false;
		}
	}

	/**
	 * Lets checked exceptions raised in the body, including from the work unit, propagate without
	 * a throws clause.
	 */
	@SneakyThrows
	private void assertSameDbType(DataLocationMetadata dataLocation, ModelEdition modelEdition) {
		// Types are compared by enum name as strings, so the model's type and the target's type
		// must have the same name to deploy.
		String targetDbType = this.dbType(dataLocation.name()).name();
		String modelDbType;
		// The work unit is closed as soon as the target database type has been read from the
		// model.
		try (IWorkUnit wu = this.modelWorkUnit(modelEdition)) {
			Model model = ModelRealm.getModel(wu, modelEdition.getModelUUID());
			modelDbType = model.getTargetDatabaseType().name();
		}

		if (!targetDbType.equals(modelDbType)) {
			throw new DeployForbiddenException(
					String.format("Cannot deploy a %s model to a %s datasource", modelDbType,
					targetDbType));

		}
	}

	private DBType dbType(DataLocationName dataLocationName) {
		return DBMeta.getDBType(dataLocationDataSourceProvider.getDataSource(dataLocationName));
	}

	private String dbName(DataLocationName dataLocationName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
		return DBMeta.getDialect(dataSource).getCurrentDatabase(dataSource);
	}

	private String schemaName(DataLocationName dataLocationName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
		return DBMeta.getDialect(dataSource).getCurrentSchema(dataSource);
	}

	/**
	 * Both ids are public fields so callers can report which edition is installed and which one
	 * was asked for.
	 */
	static class ModelEditionMismatchException extends RuntimeException {
		public final ModelEditionId currentModelEditionId;
		public final ModelEditionId requiredModelEditionId;

		private ModelEditionMismatchException(ModelEditionId currentModelEditionId, ModelEditionId requiredModelEditionId) {
			super("Current model edition id: " + currentModelEditionId +
					", required model edition id: " + requiredModelEditionId);
			this.currentModelEditionId = currentModelEditionId;
			this.requiredModelEditionId = requiredModelEditionId;
		}
	}

	/**
	 * Raised by dropSchema when the data source holds a repository schema.
	 */
	static class DropForbiddenException extends RuntimeException {
		DropForbiddenException(String message) {
			super(message);
		}
	}

	/**
	 * Raised by assertSameDbType when the model's database type differs from the data location's.
	 */
	static class DeployForbiddenException extends RuntimeException {
		DeployForbiddenException(String message) {
			super(message);
		}
	}
}
