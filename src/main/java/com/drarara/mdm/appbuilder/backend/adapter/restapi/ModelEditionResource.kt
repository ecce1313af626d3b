/*
 * Serves model editions over REST as HAL JSON: listing all editions, fetching one by model name,
 * branch and edition, and running validation on one. Each handler runs its work inside the
 * inherited withReadAccess check for the APP_DESIGN privilege, reads through a fresh
 * ModelEditionDao or the validation service, and wraps the result with one of the representation
 * overloads. Links are built with Endpoint.of, which looks up target methods by the JVM names set
 * in the companion constants. So @JvmName values, link lookups and path parameter names must stay
 * in step.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.Link
import com.drarara.commons.rest.RelSemantic
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.appbuilder.backend.adapter.mda.ModelEditionDao
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.services.ModelValidationService
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

/** Access to model editions. */
@Path("/model-edition")
@Produces("application/hal+json")
class ModelEditionResource(@Context mdaDomainManagerProvider: IRepositoryConfiguredMDAProvider, @Context modelValidationService: ModelValidationService, @Context accessApplicationService: AccessApplicationService) : WorkflowBuilderResourceSupport(accessApplicationService) {
    private val mdaDomainManagerProvider = mdaDomainManagerProvider
    private val modelValidationService = modelValidationService
    /**
     * Used with Endpoint.of so links resolve against this resource's own methods rather than a
     * hard-coded class.
     */
    private val resourceClass = javaClass

    companion object {
        const val GET_MODEL_EDITIONS = "getModelEditions"
        const val GET_MODEL_EDITION = "getModelEdition"
        const val VALIDATE_MODEL_EDITION = "validateModelEdition"
        const val MODEL_NAME = "modelName"
        const val BRANCH_ID = "branchId"
        const val EDITION_ID = "editionId"
    }

    @GET
    @JvmName(GET_MODEL_EDITIONS)
    fun getModelEditions(): Response {
        return withReadAccess(PrivilegeType.APP_DESIGN) {
            // Sorts by model name ascending, then newest branch and edition first; for example
            // (A,1,1), (A,2,1), (A,2,3) becomes (A,2,3), (A,2,1), (A,1,1).
            val modelEditions = dao().getAll()
                .sortedWith(compareBy<ModelEdition> { it.modelName }.thenByDescending { it.branchID }.thenByDescending { it.editionID })

            ok(representation(modelEditions))
        }
    }

    @GET
    @Path("{modelName}/{branchId}/{editionId}")
    @JvmName(GET_MODEL_EDITION)
    fun getModelEdition(
        @PathParam(MODEL_NAME) modelName: ModelName,
        @PathParam(BRANCH_ID) branchId: BranchId,
        @PathParam(EDITION_ID) editionId: EditionId
    ): Response {
        return withReadAccess(PrivilegeType.APP_DESIGN) {
            // A missing edition becomes a JAX-RS NotFoundException, which the runtime turns into a
            // 404 response.
            val modelEdition = dao().get(modelName, branchId, editionId)
                ?: throw NotFoundException("$modelName ($branchId.$editionId): no such model edition")

            ok(representation(modelEdition))
        }
    }

    @POST
    @Path("{modelName}/{branchId}/{editionId}/validate")
    @JvmName(VALIDATE_MODEL_EDITION)
    fun validateModelEdition(
        @PathParam(MODEL_NAME) modelName: ModelName,
        @PathParam(BRANCH_ID) branchId: BranchId,
        @PathParam(EDITION_ID) editionId: EditionId
    ): Response {
        // Validation is a POST, but it only needs read access, the same as the GET handlers.
        return withReadAccess(PrivilegeType.APP_DESIGN) {
            // The three path segments are combined into one id so the validation service and the
            // response links use the same key.
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            ok(representation(modelValidationService.validateModel(modelEditionId), modelEditionId))
        }
    }

    /**
     * Wraps the issue list and adds a self link back to the validate endpoint, filled with the
     * same three path values.
     */
    private fun representation(issues: List<ValidationIssue>, modelId: ModelEditionId) =
        Representation(issues)
            .addLinks(linkTo(Endpoint.of(resourceClass, VALIDATE_MODEL_EDITION), mapOf(
                    MODEL_NAME to modelId.modelName,
                    BRANCH_ID to modelId.branchId,
                    EDITION_ID to modelId.editionId
                )).withSelfRel())

    /**
     * The collection has a self link to the resource root and marks "item" as a collection
     * relation. Each edition's full representation is embedded, and each edition's self link is
     * also repeated at the top level.
     */
    private fun representation(editions: List<ModelEdition>) =
        Representation().addLinks(linkTo(Endpoint.of(resourceClass)).withSelfRel()).setRelSemantic("item", RelSemantic.COLLECTION)
            .embed("item", editions.map { representation(it) })
            .addLinks(editions.map { selfLink(it) })


    /**
     * One parameter map feeds all five related links. Each target endpoint must therefore accept
     * modelName, branchId and editionId under these exact names.
     */
    private fun representation(edition: ModelEdition): Representation {
        val endpointParameters = mapOf(
                MODEL_NAME to edition.modelBranch.rootModel.name,
                BRANCH_ID to edition.modelBranch.branchID,
                EDITION_ID to edition.editionID
        )

        // A null label or description is sent as an empty string. "open" is true only when the
        // status is OPEN.
        return Representation(
            Api.ModelEdition(
                modelName = edition.modelBranch.rootModel.name,
                modelLabel = edition.modelBranch.rootModel.label ?: "",
                modelDescription = edition.modelBranch.rootModel.description ?: "",
                branchName = edition.modelBranch.name,
                branchLabel = edition.modelBranch.label ?: "",
                branchDescription = edition.modelBranch.description ?: "",
                branchId = edition.modelBranch.branchID,
                editionId = edition.editionID,
                createdBy = edition.internalCreationUser,
                createdDate = edition.internalCreationDate,
                lastModifiedBy = edition.internalUpdateUser,
                lastModifiedDate = edition.internalUpdateDate,
                open = edition.status == ModelEditionStatus.OPEN
            )
        ).addLinks(
            linkTo(Endpoint.of(ModelFcoResource::class.java, "getFco"), endpointParameters)
                .withRel(WorkflowBuilderLinkRels.FCO_RECORD),
            linkTo(Endpoint.of(ModelFcoResource::class.java, "getFcoCollection"), endpointParameters)
                .withRel(WorkflowBuilderLinkRels.FCO_RECORDS),
            linkTo(Endpoint.of(ReferenceResource::class.java, "getReferenceCandidates"), endpointParameters)
                .withRel(WorkflowBuilderLinkRels.REFERENCE_CANDIDATES),
            linkTo(Endpoint.of(ReferenceResource::class.java, "getReferencingPaths"), endpointParameters)
                .withRel(WorkflowBuilderLinkRels.REFERENCING_SELECTORS),
            linkTo(Endpoint.of(resourceClass, VALIDATE_MODEL_EDITION), endpointParameters)
                .withRel(WorkflowBuilderLinkRels.MODEL_EDITION_VALIDATE)
        ).addLinks(selfLink(edition))
    }

    /**
     * Shared by the single-edition and collection views, so both give the same getModelEdition URL
     * for an edition.
     */
    private fun selfLink(edition: ModelEdition): Link {
        val endpoint = Endpoint.of(resourceClass, GET_MODEL_EDITION)
        val link = linkTo(endpoint, mapOf(
                MODEL_NAME to edition.modelBranch.rootModel.name,
                BRANCH_ID to edition.modelBranch.branchID,
                EDITION_ID to edition.editionID
        )).withSelfRel()
        return link
    }


    /**
     * Builds a new DAO on each call from the provider's current mdaDomainManager rather than
     * keeping one in a field.
     */
    private fun dao() = ModelEditionDao(mdaDomainManagerProvider.mdaDomainManager)

    class Api {
        // The payload serialized for each edition, holding model and branch metadata, ids, audit
        // fields and the open flag.
        data class ModelEdition(
            val modelName: String,
            val modelLabel: String,
            val modelDescription: String,
            val branchName: String,
            val branchLabel: String,
            val branchDescription: String,
            val branchId: Long,
            val editionId: Long,
            val createdBy: String,
            val createdDate: java.util.Date,
            val lastModifiedBy: String,
            val lastModifiedDate: java.util.Date,
            val open: Boolean
        )
    }
}
