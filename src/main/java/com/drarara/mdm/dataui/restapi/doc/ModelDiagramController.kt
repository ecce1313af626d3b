/*
 * Serves an application's model diagrams over REST, plus each user's saved layout for a diagram.
 * Every read endpoint loads the application's doc model from the provider, gets a bridge for the
 * data location that turns domain diagrams into API objects, and wraps the result in a
 * Representation with a self link built from the path values. Per-user settings are kept in the
 * prefs repository as YAML text keyed by user, data location, application and diagram. On read,
 * they are merged over the diagram's design configuration. Writes and deletes run inside a Spring
 * transaction.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.rest.Representation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.doc.ModelDiagramUserPrefsRepository
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import com.drarara.mdm.dataui.restapi.doc.bridge.LogicalToApiBridgeProvider
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.DELETE
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.TransactionTemplate

@Path("/dlocs/{dlocName}/apps/{appName}/doc/diagrams")
class ModelDiagramController(
    @Context private val txManager: PlatformTransactionManager,
    @Context private val applicationDocModelProvider: ApplicationDocModelProvider,
    @Context private val logicalToApiBridgeProvider: LogicalToApiBridgeProvider,
    @Context private val modelDiagramUserPrefsRepository: ModelDiagramUserPrefsRepository,
) : AbstractController() {


    /** The YAML mapper. */
    private
    /**
     * Nulls are left out of the YAML, so stored settings only hold the fields that were set.
     */
    val yamlMapper = YAMLMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)

    /**
     * Gets the diagrams of an application.
     */
    @GET
    @Path("")
    fun getDiagrams(
        @PathParam("dlocName") dataLocationName: DataLocationName,
        @PathParam("appName") applicationName: ApplicationName,
    ): Representation {
        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName);
        val bridge = logicalToApiBridgeProvider.newModelDiagramBridge(dataLocationName);
        val uriTemplateValues = mapOf(
            "dlocName" to dataLocationName,
            "appName" to applicationName
        );

        // Only metadata is mapped for each diagram, so the list stays light; the full diagram
        // comes from getDiagram.
        val diagramMetaData = applicationDocModel.diagrams.map { bridge.apiModelDiagramMetaData(it) };

        // The anonymous object's enclosing method is the endpoint itself, so its name selects the
        // route for the self link.
        return Representation(
                diagramMetaData,
                self(object {}.javaClass.enclosingMethod.name, uriTemplateValues))
    }

    /**
     * Gets a diagram.
     */
    @GET
    @Path("{diagram}")
    fun getDiagram(
            @PathParam("dlocName") dataLocationName: DataLocationName,
            @PathParam("appName") applicationName: ApplicationName,
            @PathParam("diagram") diagramName: String
    ): Representation {
        val bridge = logicalToApiBridgeProvider.newModelDiagramBridge(dataLocationName);
        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName);
        val diagram = applicationDocModel.diagram(diagramName)
        val uriTemplateValues = mapOf(
            "dlocName" to dataLocationName,
            "appName" to applicationName,
            "diagram" to diagramName
        );
        // Adds a link to the configuration endpoint, which takes the same three path values as
        // this one.
        return Representation(
                bridge.apiModelDiagram(diagram),
                self(object {}.javaClass.enclosingMethod.name, uriTemplateValues))
                .withRel("diagram-config",
                        ModelDiagramController::class.java,
                        "getDiagramConfig",
                        uriTemplateValues)
    }

    /**
     * Gets a diagram configuration.
     */
    @GET
    @Path("{diagram}/config")
    fun getDiagramConfig(
            @PathParam("dlocName") dataLocationName: DataLocationName,
            @PathParam("appName") applicationName: ApplicationName,
            @PathParam("diagram") diagramName: String
    ): Representation {
        val bridge = logicalToApiBridgeProvider.newModelDiagramBridge(dataLocationName);
        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName);
        val diagram = applicationDocModel.diagram(diagramName)
        val uriTemplateValues = mapOf(
            "dlocName" to dataLocationName,
            "appName" to applicationName,
            "diagram" to diagramName
        );

        // Settings are stored per user, so two users viewing the same diagram can see different
        // layouts.
        val userName = getUserName()
        // If the stored YAML parses, it is merged over the design configuration. If it does not,
        // the lambda yields null, the result is empty, and orElse serves the design configuration
        // unchanged. The orElse argument is built on every call, even when stored settings exist.
        val config = modelDiagramUserPrefsRepository.get(userName, dataLocationName, applicationName, diagramName)
                .map { config ->
                    try {
                        mergeConfig(
                                yamlMapper.readValue<Api.ModelDiagramConfig>(config),
                                bridge.apiModelDiagramConfig(diagram)
                        )
                    } catch (e: java.lang.Exception) {
                        // A corrupt or outdated stored value is only logged and never removed, so
                        // the request still succeeds.
                        logger.warn("Unable to deserialize configuration for diagram $diagramName of application $applicationName in data location $dataLocationName", e)
                        null
                    }
                }
                .orElse(bridge.apiModelDiagramConfig(diagram))


        return Representation(
                config,
                self(object {}.javaClass.enclosingMethod.name, uriTemplateValues)
        )
    }

    /**
     * Sets user diagram settings.
     */
    @POST
    @Path("{diagram}/config")
    @Consumes(MediaType.APPLICATION_JSON)
    fun postDiagramConfig(
            @PathParam("dlocName") dataLocationName: DataLocationName,
            @PathParam("appName") applicationName: ApplicationName,
            @PathParam("diagram") diagramName: String,
            config: Api.ModelDiagramConfig
    ): Response {
        return inTransaction {
            // The body arrives as JSON but is stored as YAML, the format getDiagramConfig parses.
            modelDiagramUserPrefsRepository.set(getUserName(),
                    dataLocationName,
                    applicationName,
                    diagramName,
                    yamlMapper.writeValueAsString(config))

            noContent()
        };
    }

    /**
     * Removes user diagram settings.
     */
    @DELETE
    @Path("{diagram}/config")
    fun deleteDiagramConfig(
            @PathParam("dlocName") dataLocationName: DataLocationName,
            @PathParam("appName") applicationName: ApplicationName,
            @PathParam("diagram") diagramName: String
    ): Response {
        return inTransaction {
            // Removing the settings makes later reads fall back to the design configuration.
            modelDiagramUserPrefsRepository.remove(getUserName(), dataLocationName, applicationName, diagramName)
            noContent()
        };
    }

    /**
     * Merges saved settings into the design, and the design's keys decide which entities and links
     * exist. If the design has entities A and B and the user config has A and C, the result keeps
     * A with the user's location and attribute count, keeps B as designed, and drops C. At the top
     * level, only displayMode and numberOfVisibleAttributes come from the user. Reference links
     * are replaced whole by the user's entry with the same name.
     */
    private fun mergeConfig(userConfig: Api.ModelDiagramConfig, designConfig: Api.ModelDiagramConfig): Api.ModelDiagramConfig {
        return designConfig.copy(
            displayMode = userConfig.displayMode,
            numberOfVisibleAttributes = userConfig.numberOfVisibleAttributes,
            entities = designConfig.entities.mapValues { (entityName, entityConfig)  ->
                val userEntityConfig = userConfig.entities[entityName]
                if (userEntityConfig != null) {
                    // Only position and visible attribute count can be overridden; all other
                    // entity fields keep the design values.
                    entityConfig.copy(
                            location = userEntityConfig.location,
                            numberOfVisibleAttributes = userEntityConfig.numberOfVisibleAttributes
                    )
                } else {
                    entityConfig
                }
            },
            referenceLinks = designConfig.referenceLinks.mapValues { (relationshipName, relationshipConfig) ->
                userConfig.referenceLinks[relationshipName] ?: relationshipConfig
            }
        )
    }

    /**
     * Runs the callback in a transaction through TransactionTemplate, which commits on normal
     * return and rolls back on a runtime exception. The result is asserted non-null; both callers
     * return a Response.
     */
    private fun<T> inTransaction(callback: (TransactionStatus) -> T): T {
        return TransactionTemplate(txManager).execute { status -> callback(status); }!!
    }


}
