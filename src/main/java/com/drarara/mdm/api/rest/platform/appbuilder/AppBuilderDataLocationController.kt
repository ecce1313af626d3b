/*
 * Serves a JSON REST resource under /app-builder/data-locations for listing, creating, deleting,
 * upgrading, deploying to and changing the status of data locations. The same resource manages
 * each data location's notification policies, continuous loads, purge schedule, job and
 * deployment-history purges, data notifications and a data-model view. Every endpoint follows one
 * path: guard calls from AbstractPlatformController, then a lookup of the data location (and any
 * child object), then one call to a manager field. Manager-specific exceptions are turned into
 * REST exceptions carrying a status and message. The managers are built once in the constructor
 * from the injected services and shared by every endpoint of the instance.
 */
package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.errors.RestApiConflictException
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.Companion.missingResource
import com.drarara.mdm.api.rest.errors.RestApiInternalServerErrorException
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound
import com.drarara.mdm.api.rest.platform.AbstractMdaManager
import com.drarara.mdm.api.rest.platform.AbstractPlatformController
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ContinuousLoadMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.DataNotificationMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionKey
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.NotificationPolicyMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.PurgeScheduleMetadata
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataLocationChangeStatus
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataLocationCreate
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataLocationDelete
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataLocationDeploy
import com.drarara.mdm.api.rest.platform.appbuilder.requests.DataNotificationResume
import com.drarara.mdm.api.rest.platform.appbuilder.requests.PurgeDeploymentHistory
import com.drarara.mdm.api.rest.platform.appbuilder.requests.PurgeJobs
import com.drarara.mdm.api.rest.platform.appbuilder.results.PurgeJobsResult
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService
import com.drarara.mdm.dashboard.DashboardDomainService
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.admin.DataLocationStatusChangeException
import com.drarara.mdm.datahub.datanotif.DataNotificationService
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.datahub.services.load.ContinuousLoadService
import com.drarara.mdm.integration.purge.DataLocJobLogFilter
import com.drarara.mdm.integration.purge.IPurgeService
import com.drarara.mdm.integration.purge.PurgeSchedulerImpl
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl
import com.drarara.platform.management.config.ConfigurationHelper
import com.drarara.platform.md.core.metadata.NextGenModelAccessService
import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.secrets.SecretsManagementService
import com.drarara.platform.setup.IPlatformManager

import jakarta.servlet.http.HttpServletRequest
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.DELETE
import jakarta.ws.rs.GET
import jakarta.ws.rs.InternalServerErrorException
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.PATCH
import jakarta.ws.rs.POST
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import java.net.URI
import java.net.URISyntaxException

import javax.sql.DataSource

/**
 * RESTful API dedicated to data locations management.
 */
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
class AppBuilderDataLocationController(@Context repositoryDataSource: DataSource,
                                       @Context platformManager: IPlatformManager,
                                       @Context configurationHelper: ConfigurationHelper,
                                       @Context mdaProvider: IRepositoryConfiguredMDAProvider,
                                       @Context componentRegistryService: DesignTimeComponentRegistryService,
                                       @Context dataLocationAdminService: DataLocationAdminService,
                                       @Context continuousLoadService: ContinuousLoadService,
                                       @Context purgeSchedulerService: PurgeSchedulerImpl,
                                       @Context purgeService: IPurgeService,
                                       @Context dataLocationDataSourceProvider: DataLocationDataSourceProvider,
                                       @Context authorizationsProvider: PlatformAuthorizationsProvider,
                                       @Context accessApplicationService: AccessApplicationServiceImpl,
                                       @Context dashboardDomainService: DashboardDomainService,
                                       @Context secretsManagementService: SecretsManagementService,
                                       @Context dataNotificationService: DataNotificationService,
                                       @Context nextGenModelAccessService: NextGenModelAccessService,
                                       @Context nextGenModelValidationService: NextGenModelValidationService,
                                       @Context logicalModelProvider: DataLocationLogicalModelProvider,
                                       @Context physicalModelFactory: PhysicalModelFactory,
                                       @Context builtInMetadataRegistryFactory: BuiltInMetadataRegistryFactory
) : AbstractPlatformController(repositoryDataSource, platformManager, configurationHelper, accessApplicationService) {

    // Resolves models and model editions by name and key, and lists known model names for 404
    // messages. Only createDataLocation and deployModelEdition use it, to turn a payload's model
    // name and edition key into the edition to install.
    private val modelEditionManager =
        ModelEditionManager(
            mdaProvider,
            componentRegistryService,
            authorizationsProvider,
            dashboardDomainService,
            nextGenModelAccessService,
            nextGenModelValidationService,
            purgeService,
        )
    // Central to most endpoints. It looks up data locations through both get and getDataLocation,
    // supplies allNames for missing-resource messages, reads a location's status, and runs create,
    // delete, upgrade, deploy, restart-install-job and set-status.
    private val dataLocationManager = DataLocationManager(mdaProvider, dataLocationAdminService, dataLocationDataSourceProvider)
    // Stores and reads named notification policies per data location. The endpoints pass it the
    // DataLocation object, never the raw name.
    private val notificationPolicyManager = NotificationPolicyManager(mdaProvider)
    // Manages named continuous loads per data location. Its put and putAll can raise
    // NoSuchJobException, which the endpoints report as an internal server error.
    private val continuousLoadManager = ContinuousLoadManager(mdaProvider, repositoryDataSource, continuousLoadService)
    // Reads and writes the single purge schedule of a data location, so its endpoints take no
    // child name.
    private val purgeScheduleManager = PurgeScheduleManager(mdaProvider, purgeSchedulerService)
    // Purges deployment history records for a data location and returns how many were removed. It
    // shares purgeService with jobsManager and modelEditionManager.
    private val deploymentHistoryManager = DeploymentHistoryManager(purgeService)
    private val jobsManager = JobsManager(purgeService)
    // Manages data notifications. kill and resume take the data location name as a string, while
    // get, put, patch, delete and getStatus take the DataLocation object.
    private val dataNotificationManager = DataNotificationRestManager(mdaProvider, dataNotificationService, secretsManagementService)
    // Builds the result for the get-data-model endpoint from the logical model provider, the
    // physical model factory and the built-in metadata registry factory.
    private val dataModelResultFactory =
        DataModelResultFactory(logicalModelProvider, physicalModelFactory, builtInMetadataRegistryFactory)

    // Route templates are composed here from the base path. Because DLOC_NAME and NAME are reused
    // inside the templates and in every @PathParam, renaming a placeholder stays consistent across
    // routes and handlers.
    companion object {
        const val DLOC_NAME = "dloc-name"
        const val NAME = "name"

        const val DATA_LOCATIONS = "/app-builder/data-locations"

        // For example, this expands to "/app-builder/data-locations/{dloc-name}". Every other
        // data-location route is this string plus a suffix.
        const val DATA_LOCATIONS_NAME = "$DATA_LOCATIONS/{$DLOC_NAME}"
        const val DATA_LOCATIONS_NAME_DELETE = "$DATA_LOCATIONS_NAME/delete"
        const val DATA_LOCATIONS_NAME_UPGRADE = "$DATA_LOCATIONS_NAME/upgrade"
        const val DATA_LOCATIONS_NAME_DEPLOY = "$DATA_LOCATIONS_NAME/deploy"
        const val DATA_LOCATIONS_NAME_SET_STATUS = "$DATA_LOCATIONS_NAME/set-status"
        const val DATA_LOCATIONS_NAME_PURGE_SCHEDULER = "$DATA_LOCATIONS_NAME/purge-schedule"
        const val DATA_LOCATIONS_NAME_PURGE_JOBS = "$DATA_LOCATIONS_NAME/purge-jobs"
        const val DATA_LOCATIONS_NAME_PURGE_DEPLOYMENT_HISTORY = "$DATA_LOCATIONS_NAME/purge-deployment-history"
        const val DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES = "$DATA_LOCATIONS_NAME/notification-policies"
        // Child routes of the same kind share the {name} placeholder, so one @PathParam(NAME)
        // binds the child object's name whatever its kind.
        const val DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES_NAME = "$DATA_LOCATIONS_NAME/notification-policies/{$NAME}"
        const val DATA_LOCATIONS_NAME_CONTINUOUS_LOADS = "$DATA_LOCATIONS_NAME/continuous-loads"
        const val DATA_LOCATIONS_NAME_CONTINUOUS_LOADS_NAME = "$DATA_LOCATIONS_NAME/continuous-loads/{$NAME}"
        const val DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS = "$DATA_LOCATIONS_NAME/data-notifications"
        const val DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME = "$DATA_LOCATIONS_NAME/data-notifications/{$NAME}"
        // The status, kill and resume routes are sub-paths of one data notification's own route.
        // GET on the notification route returns its metadata, while GET on /status returns the
        // value from getStatus.
        const val DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_STATUS = "$DATA_LOCATIONS_NAME/data-notifications/{$NAME}/status"
        const val DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_KILL = "$DATA_LOCATIONS_NAME/data-notifications/{$NAME}/kill"
        const val DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_RESUME = "$DATA_LOCATIONS_NAME/data-notifications/{$NAME}/resume"
        const val DATA_LOCATIONS_NAME_GET_DATA_MODEL = "$DATA_LOCATIONS_NAME/get-data-model"

        // The backslash escapes Kotlin string templating, so the query parameter name is the
        // literal text "$processingStatus" with a leading dollar sign.
        const val PROCESSING_STATUS = "\$processingStatus"

        // Fills the data location name into the route template to build the Location of a created
        // resource. For example, "sales" gives "/app-builder/data-locations/sales". The name is
        // inserted as is, so a character that java.net.URI rejects, such as a space, makes newURI
        // throw.
        fun forDataLocation(name: String): URI =
            newURI(DATA_LOCATIONS_NAME.replace("{$DLOC_NAME}", name))

        // Rethrows URISyntaxException as an unchecked RuntimeException whose message holds the
        // string that failed to parse.
        private fun newURI(uri: String): URI =
            try {
                URI(uri)
            } catch (e: URISyntaxException) {
                throw RuntimeException("Cannot build URI from $uri", e)
            }
    }

    @GET
    @Path(DATA_LOCATIONS)
    fun listAllDataLocations(): Response {
        // Listing uses the read variant of the privilege check. Like the other read endpoints, it
        // skips checkActiveServer500, which the write endpoints for data locations call.
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        return ok(dataLocationManager.getAll())
    }

    @POST
    @Path(DATA_LOCATIONS)
    fun createDataLocation(payload: DataLocationCreate): Response {
        // Validation of the request body runs before the privilege check. A missing or malformed
        // payload is therefore reported before authorization is evaluated.
        checkRequiredParam400("payload", payload)
        checkRequestPayload400(payload)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        // The lambda passed as the 404 message lists every known model name, joined by ", ". This
        // lets the caller see which names would have been accepted.
        val model = checkPresent404(modelEditionManager.getModel(payload.modelName())) {
            "Model ${payload.modelName()} not found. Known models: ${modelEditionManager.getModelNames().joinToString(", ")}."
        }
        // A malformed edition key ends the request here with BadRequestException from parseKey,
        // before any edition lookup happens.
        val modelEditionKey = parseKey(payload.modelEditionKey())
        // The edition is looked up inside the resolved model, by the branch and edition numbers
        // parsed from the key.
        val modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, modelEditionKey.branchId, modelEditionKey.editionId)) {
            "No edition ${payload.modelEditionKey()} for model ${payload.modelName()}"
        }

        // Creation runs only after both the model and its edition have been found, so a data
        // location is never created for an unresolved edition.
        dataLocationManager.createDataLocation(
            payload.name(),
            payload.type(),
            payload.label(),
            payload.description(),
            payload.dataSource(),
            modelEdition
        )

        // Builds the created response with the new resource's URI, derived only from
        // payload.name().
        return created(forDataLocation(payload.name()))
    }

    @GET
    @Path(DATA_LOCATIONS_NAME)
    fun getDataLocation(@PathParam(DLOC_NAME) name: String): Response {
        checkRequiredParam400(DLOC_NAME, name)
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        // This endpoint uses dataLocationManager.get, not the getDataLocation call used by
        // checkDataLocationPresent404, and returns what get yields as the response body.
        val dataLocation = checkPresent404(dataLocationManager.get(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }

        return ok(dataLocation)
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_DELETE)
    fun deleteDataLocation(@PathParam(DLOC_NAME) name: String, payload: DataLocationDelete?): Response {
        checkRequiredParam400(DLOC_NAME, name)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        // A missing body, or a body without the drop flag set, keeps the schema. The flag defaults
        // to false whenever payload is null.
        val dropSchema = payload?.dropSchemaWithDataLocation() ?: false

        val dataLocation = checkPresent404(dataLocationManager.get(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }

        // The drop is attempted only after the data location has been found, so an unknown name
        // yields a missing-resource error rather than a drop failure.
        try {
            dataLocationManager.deleteDataLocation(dataLocation, dropSchema)
        } catch (e: DataLocationManager.DropForbiddenException) {
            // A refused schema drop is wrapped in InternalServerErrorException, so the cause
            // travels with the error response.
            throw InternalServerErrorException(e)
        }

        return noContent()
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_UPGRADE)
    fun upgradeDataLocation(@PathParam(DLOC_NAME) name: String): Response {
        checkRequiredParam400(DLOC_NAME, name)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        val dataLocation = checkPresent404(dataLocationManager.get(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }

        // The upgrade works on the looked-up data location object. The endpoint returns no content
        // and no new state.
        dataLocationManager.upgradeDataLocation(dataLocation)

        return noContent()
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_DEPLOY)
    fun deployModelEdition(@PathParam(DLOC_NAME) name: String, payload: DataLocationDeploy?): Response {
        checkRequiredParam400(DLOC_NAME, name)
        checkRequiredParam400("payload", payload)
        // Two privilege types are passed to the check, while the other endpoints pass only
        // APP_MANAGEMENT.
        checkPrivilege403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        val dataLocation = checkPresent404(dataLocationManager.get(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }
        // The !! relies on the preceding required-parameter check having stopped a null payload.
        // After it, payload is used without further null handling.
        val rootModel = checkPresent404(modelEditionManager.getModel(payload!!.modelName())) {
            RestApiExceptionMessageSupport.missingResource(
                payload.modelName(),
                RestApiExceptionMessageSupport.ResourceType.MODEL,
                modelEditionManager.modelNames
            )
        }
        // Both the 404 message below and the mismatch message later echo the raw key string from
        // the payload, not the parsed key.
        val modelEditionId = parseKey(payload.modelEditionKey())
        val modelEdition = checkPresent404(modelEditionManager.getModelEdition(rootModel, modelEditionId.branchId, modelEditionId.editionId)) {
            "No edition ${payload.modelEditionKey()} for model ${payload.modelName()}"
        }

        // The status is read again by name, apart from the DataLocation fetched above, and it
        // alone selects the branch below.
        val dlocStatus = dataLocationManager.getDataLocationStatus(name)
        // For DL_READY or MAINTENANCE the edition is deployed. For INSTALL_JOB_FAILED the failed
        // install job is restarted with the requested edition. Any other status is refused with an
        // internal-server-error exception that names the status.
        when (dlocStatus) {
            DataLocationStatus.DL_READY, DataLocationStatus.MAINTENANCE -> {
                dataLocationManager.deployModelEdition(dataLocation, modelEdition)
            }
            DataLocationStatus.INSTALL_JOB_FAILED -> {
                try {
                    // A restart is allowed only with the edition the failed job was installing. A
                    // different edition raises ModelEditionMismatchException, which carries the
                    // installed edition's identifier.
                    dataLocationManager.restartModelEditionInstallJob(dataLocation, modelEdition)
                } catch (e: DataLocationManager.ModelEditionMismatchException) {
                    // The installed edition is rendered as its model name followed by a
                    // ModelEditionKey built from its branch and edition numbers, matching the key
                    // format parseKey accepts.
                    val currentlyInstalled = e.currentModelEditionId
                    throw RestApiInternalServerErrorException("Data location is in status $dlocStatus" +
                            " with model edition ${currentlyInstalled.modelName()}" +
                            " (${ModelEditionKey(currentlyInstalled.branchNumber(), currentlyInstalled.editionNumber())})." +
                            " Install job cannot be restarted with a different model edition.")
                }
            }
            else -> throw RestApiInternalServerErrorException("Data location $name is in status $dlocStatus. No model can be deployed")

        }

        return noContent()
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_SET_STATUS)
    fun setDataLocationStatus(@PathParam(DLOC_NAME) name: String, payload: DataLocationChangeStatus?): Response {
        checkRequiredParam400(DLOC_NAME, name)
        checkRequiredParam400("payload", payload)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        val dataLocation = checkPresent404(dataLocationManager.get(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }

        // The !! depends on the required-parameter check above having rejected a null payload.
        val target = payload!!.status()

        // The comparison uses the enum constant names, so it does not depend on the payload's
        // status type. For example, a target of DL_READY on a location already in DL_READY returns
        // 204 without calling setStatus.
        if (dataLocationManager.getDataLocationStatus(name).name == target.name) {
            // (yet) nothing to do
            return noContent()
        }

        // The manager decides which transitions are allowed. A refused transition reports its
        // source and target statuses as a conflict, not as a server error.
        try {
            dataLocationManager.setStatus(dataLocation, payload.status())
        } catch (e: DataLocationStatusChangeException) {
            throw RestApiConflictException(
                "Cannot change status of data location ${name} from " +
                        "${e.sourceStatus} to ${e.targetStatus}"
            )
        }

        return noContent()
    }

    @GET
    @Path(DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES)
    fun getNotificationPolicies(@PathParam(DLOC_NAME) dlocName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        // This lookup returns the DataLocation domain object that the notification-policy manager
        // needs. A missing location ends the request with the list of known location names.
        val dataLoc = checkDataLocationPresent404(dlocName)
        val notificationPolicies = notificationPolicyManager.getAll(dataLoc)
        return ok(notificationPolicies)
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES)
    fun putNotificationPolicies(@PathParam(DLOC_NAME) dlocName: String, payload: Collection<NotificationPolicyMetadata>?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)
        // Every item must pass the naming check before the privilege and platform checks run. The
        // whole collection is then handed to putAll in one call.
        checkMetadataAreNamed400(payload!!)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        notificationPolicyManager.putAll(dataLoc, payload)
        return noContent()
    }

    @GET
    @Path(DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES_NAME)
    fun getNotificationPolicy(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) notificationPolicyName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, notificationPolicyName)
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // The 404 message lists the policy names that exist for this data location only.
        val notificationPolicy = checkPresent404(notificationPolicyManager.get(dataLoc, notificationPolicyName)) {
            RestApiExceptionMessageSupport.missingResource(
                    notificationPolicyName,
                    RestApiExceptionMessageSupport.ResourceType.NOTIFICATION_POLICY,
                    notificationPolicyManager.getAllNames(dataLoc)
            )
        }
        return ok(notificationPolicy)
    }

    @DELETE
    @Path(DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES_NAME)
    fun deleteNotificationPolicy(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) notificationPolicyName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, notificationPolicyName)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Unlike the continuous-load and data-notification deletes, a missing policy here gives a
        // plain NotFoundException with a generic message and no list of known names.
        try {
            notificationPolicyManager.delete(dataLoc, notificationPolicyName)
        } catch (ex: AbstractMdaManager.MdaObjectNotFoundException) {
            throw NotFoundException("Missing resource")
        }
        return noContent()
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_NOTIFICATION_POLICIES_NAME)
    fun putNotificationPolicy(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) notificationPolicyName: String, payload: NotificationPolicyMetadata): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, notificationPolicyName)
        // The payload is checked against the name in the path. The value returned by the check is
        // what gets stored, not the raw payload.
        val notificationPolicy = checkMetadataNotRenamed400(payload, notificationPolicyName)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        notificationPolicyManager.put(dataLoc, notificationPolicy)
        return noContent()
    }

    @GET
    @Path(DATA_LOCATIONS_NAME_CONTINUOUS_LOADS)
    fun getContinuousLoads(@PathParam(DLOC_NAME) dlocName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Returns every continuous load of the data location in a single response, with no
        // filtering.
        val continuousLoads = continuousLoadManager.getAll(dataLoc)
        return ok(continuousLoads)
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_CONTINUOUS_LOADS)
    fun putContinuousLoads(@PathParam(DLOC_NAME) dlocName: String, payload: Collection<ContinuousLoadMetadata>?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)
        checkMetadataAreNamed400(payload!!)
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        try {
            // A NoSuchJobException from the manager is wrapped as an internal server error, so the
            // payload has already passed the naming check by this point.
            continuousLoadManager.putAll(dataLoc, payload)
        } catch (e: ContinuousLoadManager.NoSuchJobException) {
            throw InternalServerErrorException(e)
        }
        return noContent()
    }

    @GET
    @Path(DATA_LOCATIONS_NAME_CONTINUOUS_LOADS_NAME)
    fun getContinuousLoad(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) continuousLoadName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, continuousLoadName)
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Reads one continuous load. The 404 message is built from the names currently defined on
        // this data location.
        val continuousLoad = checkPresent404(continuousLoadManager.get(dataLoc, continuousLoadName)) {
            RestApiExceptionMessageSupport.missingResource(
                    continuousLoadName,
                    RestApiExceptionMessageSupport.ResourceType.CONTINUOUS_LOAD,
                    continuousLoadManager.getAllNames(dataLoc)
            )
        }
        return ok(continuousLoad)
    }

    @DELETE
    @Path(DATA_LOCATIONS_NAME_CONTINUOUS_LOADS_NAME)
    fun deleteContinuousLoad(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) continuousLoadName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, continuousLoadName)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        try {
            continuousLoadManager.delete(dataLoc, continuousLoadName)
        } catch (ex: AbstractMdaManager.MdaObjectNotFoundException) {
            // The known names are fetched after the failed delete, so the message reflects the
            // loads that exist at that moment.
            throw RestApiResourceNotFound {
                RestApiExceptionMessageSupport.missingResource(
                        continuousLoadName,
                        RestApiExceptionMessageSupport.ResourceType.CONTINUOUS_LOAD,
                        continuousLoadManager.getAllNames(dataLoc)
                )
            }
        }
        return noContent()
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_CONTINUOUS_LOADS_NAME)
    fun putContinuousLoad(@PathParam(DLOC_NAME) dlocName: String, @PathParam(NAME) continuousLoadName: String, payload: ContinuousLoadMetadata?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400(NAME, continuousLoadName)
        checkRequiredParam400("payload", payload)

        // The !! depends on the required-parameter check above, and the path name and payload are
        // checked before any privilege check.
        val continuousLoad = checkMetadataNotRenamed400(payload!!, continuousLoadName)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        try {
            // The same NoSuchJobException mapping as the bulk put applies when storing a single
            // load.
            continuousLoadManager.put(dataLoc, continuousLoad)
        } catch (e: ContinuousLoadManager.NoSuchJobException) {
            throw InternalServerErrorException(e)
        }
        return noContent()
    }


    @GET
    @Path(DATA_LOCATIONS_NAME_PURGE_SCHEDULER)
    fun getPurgeScheduler(@PathParam(DLOC_NAME) dlocName: String): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)

        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Each data location has only one purge schedule, so no name is taken from the path.
        // Whatever the manager returns is the body.
        val purgeSchedule = purgeScheduleManager.get(dataLoc)
        return ok(purgeSchedule)
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_PURGE_SCHEDULER)
    fun putPurgeScheduler(@PathParam(DLOC_NAME) dlocName: String, payload: PurgeScheduleMetadata?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // The !! depends on the required-parameter check above having stopped a null payload.
        purgeScheduleManager.put(dataLoc, payload!!)
        return noContent()
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_PURGE_JOBS)
    fun purgeJobs(@PathParam(DLOC_NAME) dlocName: String, payload: PurgeJobs?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        // The zero start value is always replaced by the purge count, unless the purge throws, in
        // which case the request fails.
        var nbJobInstancesPurged = 0L

        val dataLocation = checkDataLocationPresent404(dlocName)
        try {
            nbJobInstancesPurged = jobsManager.purge(dataLocation, payload!!)
        } catch (ex: DataLocJobLogFilter.ParsedPeriod.PeriodParseException) {
            throw BadRequestException(ex.message)
        }

        // The body reports the number of deleted job instances returned by the manager, wrapped in
        // a PurgeJobsResult.
        return ok(PurgeJobsResult.builder().deletedJobInstances(nbJobInstancesPurged).build())
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_PURGE_DEPLOYMENT_HISTORY)
    fun purgeDeploymentHistory(@PathParam(DLOC_NAME) dlocName: String, payload: PurgeDeploymentHistory?): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLocation = checkDataLocationPresent404(dlocName)
        var purgedDeploymentHistoryRecords = 0L
        try {
            // The same period-parse failure mapping as purgeJobs applies to deployment history.
            purgedDeploymentHistoryRecords = deploymentHistoryManager.purge(dataLocation, payload)
        } catch (ex: DataLocJobLogFilter.ParsedPeriod.PeriodParseException) {
            throw BadRequestException(ex.message)
        }

        // The body is a one-field JSON object. For example, when 3 records are purged it is
        // {"purgedDeploymentHistoryRecords": 3}.
        return ok(mapOf("purgedDeploymentHistoryRecords" to purgedDeploymentHistoryRecords))

    }

    @GET
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS)
    fun getDataNotifications(
        @PathParam(DLOC_NAME) dlocName: String,
        @QueryParam(PROCESSING_STATUS) processingStatus: String?
    ): Response {
        // Unlike most endpoints, the path parameter gets no required-parameter check here.
        // Validation starts at the privilege check.
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLocation = checkDataLocationPresent404(dlocName)
        // Without the query parameter, the manager's list is returned as it is. With it, the value
        // is checked against DataNotificationProcessingStatus, and only notifications whose
        // processingStatus equals that constant are kept.
        val dataNotifications = dataNotificationManager.getAll(dataLocation).let {
            if (processingStatus != null) {
                val filterStatus = checkValidParam400(
                    PROCESSING_STATUS,
                    processingStatus,
                    DataNotificationProcessingStatus::class.java
                )
                // The !! asserts that getAll returned a list. Filtering keeps only entries whose
                // status equals the parsed enum constant.
                it!!.filter { n -> n.processingStatus == filterStatus }
            } else {
                it
            }
        }

        return ok(dataNotifications)
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS)
    fun putDataNotifications(
        @PathParam(DLOC_NAME) dlocName: String,
        payload: Collection<DataNotificationMetadata>?
    ): Response {
        // Each notification must carry a name before any privilege or platform check runs.
        checkRequiredParam400("payload", payload)
        checkMetadataAreNamed400(payload!!)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        dataNotificationManager.putAll(dataLoc, payload)

        return noContent()
    }

    @GET
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME)
    fun getDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String
    ): Response {
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Returns the stored notification metadata. A missing name lists the notifications that
        // exist on this data location.
        val rawNotification = checkPresent404(dataNotificationManager.get(dataLoc, name)) {
            missingResource(name, RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION, dataNotificationManager.getAllNames(dataLoc))
        }

        return ok(rawNotification)
    }

    @PUT
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME)
    fun putDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String,
        payload: DataNotificationMetadata?
    ): Response {
        checkRequiredParam400(DLOC_NAME, dlocName)
        checkRequiredParam400("payload", payload)

        // The !! depends on the required-parameter check above. The check compares the payload
        // with the path name and returns the value to store.
        val notification = checkMetadataNotRenamed400(payload!!, name)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        dataNotificationManager.put(dataLoc, notification)

        return noContent()
    }

    @PATCH
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME)
    fun patchDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String,
        payload: DataNotificationMetadata?
    ): Response {
        checkRequiredParam400("payload", payload)

        // The path name is passed to patch separately from the checked payload, and it is the name
        // the manager uses to find the existing notification.
        val notification = checkMetadataNotRenamed400(payload!!, name)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        try {
            // A patch of a notification that does not exist is reported as not found with the
            // known names, not as an upsert.
            dataNotificationManager.patch(dataLoc, name, notification)
        }
        catch (ex: AbstractMdaManager.MdaObjectNotFoundException) {
            throw RestApiResourceNotFound {
                missingResource(
                    name,
                    RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION,
                    dataNotificationManager.getAllNames(dataLoc)
                )
            }
        }

        return noContent()
    }

    @DELETE
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME)
    fun deleteDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String
    ) : Response {
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        try {
            // Deletion by name. The not-found handling matches patch, including the list of
            // remaining names.
            dataNotificationManager.delete(dataLoc, name)
        }
        catch (ex: AbstractMdaManager.MdaObjectNotFoundException) {
            throw RestApiResourceNotFound {
                missingResource(
                    name,
                    RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION,
                    dataNotificationManager.getAllNames(dataLoc)
                )
            }
        }

        return noContent()
    }


    @GET
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_STATUS)
    fun getDataNotificationStatus(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String
    ) : Response {
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)

        // The try is used as an expression, so status holds the manager's result. The not-found
        // case always throws instead of producing a value.
        val status = try {
            dataNotificationManager.getStatus(dataLoc, name)
        }
        catch (ignore: AbstractMdaManager.MdaObjectNotFoundException) {
            throw RestApiResourceNotFound {
                missingResource(
                    name,
                    RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION,
                    dataNotificationManager.getAllNames(dataLoc)
                )
            }
        }

        return ok(status)
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_KILL)
    fun killDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String
    ) : Response {
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()

        val dataLoc = checkDataLocationPresent404(dlocName)
        // Existence is checked here because kill receives only names. A missing notification is
        // therefore reported with the usual missing-resource message before kill runs.
        checkPresent404(dataNotificationManager.get(dataLoc, name)) {
            missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION,
                dataNotificationManager.getAllNames(dataLoc)
            )
        }

        try {
            dataNotificationManager.kill(dlocName, name)
        }
        catch (e: DataNotificationService.IllegalProcessingStatusException) {
            // Killing a notification whose processing status does not allow it surfaces as an
            // internal server error carrying the service's message.
            throw RestApiInternalServerErrorException(e.message)
        }

        return noContent()
    }

    @POST
    @Path(DATA_LOCATIONS_NAME_DATA_NOTIFICATIONS_NAME_RESUME)
    fun resumeDataNotification(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(NAME) name: String,
        payload: DataNotificationResume?
    ) : Response {
        checkRequiredParam400("payload", payload)

        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()
        val dataLoc = checkDataLocationPresent404(dlocName)
        // The notification is checked the same way as in kill, since resume also takes only the
        // location and notification names.
        checkPresent404(dataNotificationManager.get(dataLoc, name)) {
            missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_NOTIFICATION,
                dataNotificationManager.getAllNames(dataLoc)
            )
        }

        try {
            // The !! depends on the required-parameter check above. The payload's
            // pendingNotificationsBehavior is the only option passed on to resume.
            dataNotificationManager.resume(dlocName, name, payload!!.pendingNotificationsBehavior)
        }
        catch (e: DataNotificationService.IllegalProcessingStatusException) {
            throw RestApiInternalServerErrorException(e.message)
        }

        return noContent()
    }



    @GET
    @Path(DATA_LOCATIONS_NAME_GET_DATA_MODEL)
    fun getDataModel(@Context request: HttpServletRequest, @PathParam(DLOC_NAME) dlocName: String) : Response {
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkPlatformIsReady503()
        val dataLoc = checkDataLocationPresent404(dlocName)

        // The request's locale, taken from the servlet request, is passed so the model result can
        // depend on the caller's locale.
        return ok(dataModelResultFactory.createDataModel(dataLoc, request.locale))
    }

    // Shared lookup for the child-resource endpoints. It uses getDataLocation, not get, so it
    // returns the DataLocation domain object the managers take. When the location is missing, the
    // message lists all known location names.
    private fun checkDataLocationPresent404(name: String): DataLocation =
        checkPresent404(dataLocationManager.getDataLocation(name)) {
            RestApiExceptionMessageSupport.missingResource(
                name,
                RestApiExceptionMessageSupport.ResourceType.DATA_LOCATION,
                dataLocationManager.allNames
            )
        }

    // Any exception thrown while parsing, and a null result caught by the !!, are turned into
    // BadRequestException. The message echoes the input and states the expected
    // <branchId>.<editionId> format.
    private fun parseKey(keyStr: String): ModelEditionKey =
        try {
            ModelEditionKey.fromKey(keyStr)!!
        } catch (ignored: Exception) {
            throw BadRequestException("Unable to parse key $keyStr (<branchId>.<editionId> expected).")
        }
}
