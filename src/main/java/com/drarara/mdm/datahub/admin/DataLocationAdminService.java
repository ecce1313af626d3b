package com.drarara.mdm.datahub.admin;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Service to manage Data Location administration (deployment, undeployment, locking, unlocking)
 *
 */
public interface DataLocationAdminService {

    /**
     * Initiate the deployment of a DataHub data model to a target data location
     *
     * Depending on the status of the data location this will result in different actions:
     * <ul>
     *     <li>If the data location is in <i>Uninitialized</i> state, the data location is initialized. It will be deployed 
     *     with the provided data model. The generation flag indicates whether jobs should 
     *     also be generated for this new model</li>
     *
     *     <li>If the data location is otherwise empty, the data location will be deployed with the provided
     *     data model. The generation flag indicates whether technical functions and jobs should 
     *     also be generated for this new model</li>
     * </ul>
     *
     * Unless otherwise stated, an exception is thrown when the data location is in an invalid state
     *
     * @param auth The calling user's credentials (only needed for metadata generation)
     * @param dataLocationName The name of the target data location
     * @param platformDataSourceName The name of the Platform data source that describes the target database for the data model
     * @param dhModel The DataHub model to deploy
     * 
     * @return A future resolvining to the resulting data location status
     * 
     * @throws DataLocationAlreadyExistsException When the data location is not empty
     * @throws DataSourceNotFoundException When the provided model is not compatible with the provided platform data source
     * @throws InvalidDataLocationException When the name of the data location is not valid
     */
    Future<DataLocationStatus> deployDataHubModel(UserAuth auth, DataLocationName dataLocationName, PlatformDataSourceName platformDataSourceName, DataHubModel dhModel);
    
    /**
     * Initiate the creation and deployment of a new Data Location (from a configuration)
     *
     * @param auth The calling user's credentials (only needed for metadata generation)
     * @param dataLocationName The name of the target data location
     * @param config The new data Location configuration (from repository)
     * @param modelEditionId The ID of the model edition to deploy on this new Data Location
     * 
     * @return A future resolvining to the resulting data location status
     * 
     * @throws DataAccessException Is thrown if the Data Location is not existing
     */
    Future<DataLocationStatus> createDataLocation(UserAuth auth, DataLocationName dataLocationName, DataLocationConfig config, ModelEditionId modelEditionId);

    /**
     * Delete a data location (database, email, ...)
     *
     * The data location must be disabled (all data locations) and the user must have DataLocationAdmin rights.
     *
     * @param auth The calling user's credentials
     * @param dataLocationName The name of the target data location
     *
     * @throws DataAccessException Is thrown if the Data Location is not existing
     */
    void removeDataLocation(UserAuth auth, DataLocationName dataLocationName);

    /**
     * Initiate the deployment of a model edition to a target data location
     *
     * Depending on the status of the data location this will result in different actions:
     * <ul>
     *     <li>If the data location is in <i>Uninitialized</i> state and no model is
     *     assigned, the data location is initialized. It will be deployd  with the
     *     requested model edition. The generation flag indicates whether jobs should
     *     also be generated for this new model
     *     <li>If the data location is otherwise empty (regarging model), the data location
     *     will be deployd  with the requested model edition. The generation
     *     flag indicates whether technical functions and jobs should also be generated for
     *     this new model
     * </ul>
     *
     * An exception is thrown otherwise.
     *
     * @param auth The calling user's credentials (only needed for metadata generation)
     * @param dataLocationName The name of the target data location
     * @param modelEditionId The ID of the model edition used to initialize the data location
     *
     * @return A future resolvining to the resulting data location status
     *
     * @throws InvalidDataLocationException When the name of the data location is not valid
     */
    Future<DataLocationStatus> deployModelEdition(UserAuth auth, DataLocationName dataLocationName, ModelEditionId modelEditionId, DeployOptions deployOptions);

    /**
     * Forces a deployed model edition refresh (from its source, i.e. the design).
     * <p>
     * This methods must be only called from within the deploy cluster action with the
     * maintenance lock for the data location held. This lock is a distributed lock only
     * held by the action. This ensures there can be only one refresh for a data location
     * at a time.
     * </p>
     * 
     * @param dataLocationName the name of the data location to refresh
     * @param withJobRegeneration regenerates the jobs of the data location 
     */
    void refreshModelEdition(DataLocationName dataLocationName, boolean withJobRegeneration);

    /**
     * Gets the status of a given data location
     *
     * @param dataLocationName The data location to get the status from
     * @param sync whether sync with database or not.
     *
     * @return The status of the data location
     *
     * @throws DataAccessException Is thrown if the Data Location is not existing
     */
    DataLocationStatus getDataLocationStatus(DataLocationName dataLocationName, boolean sync);

    /**
     * Checks if the specified data location is in <i>Ready</i> state.
     *
     * @param dataLocationName The name of the data location
     *
     * @return true if the data location is ready, false otherwise
     */
    boolean isReady(DataLocationName dataLocationName);

    /**
     * Checks if there is at least one workflow associated with a model.
     *
     * @param dataLocationName The name of the data location
     *
     * @return true if there is at least one workflow
     */
    boolean modelHasWorkflows(DataLocationName dataLocationName);

    /**
     * Switches the specified data location to the <i>Maintenance</i> state
     *
     * This operation succeeds whatever the data location current state is. It can take up to one minute
     * to complete because actual lock must be done on other nodes in the cluster.
     *
     * @param auth The calling user's credentials
     * @param dataLocationName The name of the data location
     * @param resetWork Boolean indicating if work should be reset when switching to maintenance
     *
     * @return nb users to be disconnected
     */
    int switchToMaintenance(UserAuth auth, DataLocationName dataLocationName, boolean resetWork);

    /**
     * Switches the specified data location to the <i>Ready</i> state.
     *
     * @param auth The calling user's credentials
     * @param dataLocationName The name of the data location
     */
    void switchToReady(UserAuth auth, DataLocationName dataLocationName);

    /**
     * Initiate the restart of an existing installation.
     *
     * This will replay not yet applied upgrade scripts.
     *
     * @param auth The calling user's credentials (only needed for metadata generation)
     * @param dataLocationName The name of the target data location
     *
     * @return A future resolvining to the resulting data location status
     *
     * @throws InvalidDataLocationException When the name of the data location is not valid
     * @throws InvalidDeploymentRequestException When an Installation request for this 
     * data location is already pending or running
     */
    Future<DataLocationStatus> restartInstall(UserAuth auth, DataLocationName dataLocationName);


    /**
     * Initiate the upgrade of a data location to the repository model version.
     * This method will replay not yet applied upgrade scripts.
     *
     * @param auth The calling user's credentials (only needed for metadata generation)
     * @param dataLocationName The name of the target data location
     *
     * @throws InvalidDataLocationException When the name of the data location is not valid
     * @throws InvalidDeploymentRequestException When an Installation request for this 
     * data location is already pending or running
     */
    void upgradeDataLocation(UserAuth auth, DataLocationName dataLocationName);
    

    /**
     * @return the list of data locations to upgrade (i.e. come from previous 
     * versions and have not been upgraded (all or part of upgrade scripts so far).
     * The list may also contain the data locations that cannot be automatically upgraded 
     * (i.e. all upgrade scripts have been applied successfully).
     */
    List<DataLocationName> getDataLocationsToUpgrade();
    
    /**
     * @return the current names of data locations.
     */
    List<DataLocationName> getDataLocationNames();
    
    /**
     * Returns the number of unfinished integration batches for this datalocation
     *
     * @param dataLocationName name of the data location
     *
     * @return the count of unfinished integration batches
     */
    int countUnfinishedIntegrationBatches(DataLocationName dataLocationName);

    /**
     * Returns the number of unfinished integration loads for this datalocation
     *
     * @param dataLocationName name of the data location
     *
     * @return the count of unfinished integration loads
     */
    int countUnfinishedIntegrationLoads(DataLocationName dataLocationName);


    /**
     * Returns the diff directly rather than a Future, so the caller waits for it. Unlike the
     * deploy methods, it takes no UserAuth.
     */
    DBSchemaDiff getSchemaDiffForUpdate(DataLocationName dataLocationName, ModelEditionId modelEditionId);
}
