/*
 * Serves two read endpoints for a model edition, identified by model name, branch and edition, and
 * each runs only inside withReadAccess with the APP_DESIGN privilege. The candidates endpoint
 * deserializes the object being edited from the request body. It makes that object the sole member
 * of its collection in the loaded model and resolves its references. It then asks a candidates
 * provider which objects could fill the reference named by the referencing path. The
 * referencing-paths endpoint asks the model access service which paths point at a given path. Both
 * answers are HAL representations carrying a self link built from the request's identifiers, and
 * the three lateinit collaborators must be set before either endpoint is called.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CandidatesProviderFactory
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport
import com.drarara.mdm.appbuilder.backend.services.ModelAccessService
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

@Path("reference-candidates")
@Produces("application/hal+json")
class ReferenceResource(
        @param:Context private val modelApplicationService: ModelAccessService,
        @Context
        accessApplicationService: AccessApplicationService) : WorkflowBuilderResourceSupport(accessApplicationService) {
    companion object {
        const val GET_REFERENCE_CANDIDATES = "getReferenceCandidates"
        const val GET_REFERENCING_PATHS = "getReferencingPaths"

        private const val MODEL_NAME: String = "modelName"
        private const val BRANCH_ID: String = "branchId"
        private const val EDITION_ID: String = "editionId"
        private const val REFERENCING_PATH: String = "referencingPath"
        private const val REFERENCED_PATH: String = "referencedPath"
    }

    /**
     * Turns the request's type name and definition text into the edited model object.
     */
    lateinit var modelObjectSerializer: ModelObjectSerializer

    lateinit var modelReferenceResolver: ModelReferenceResolver

    lateinit var candidatesProviderFactory: CandidatesProviderFactory

    /**
     * Runtime class of this resource, handed to Endpoint.of for every self link.
     */
    private val resourceClass: Class<ReferenceResource> = this.javaClass

    @POST
    @Path("{${MODEL_NAME}}/{${BRANCH_ID}}/{${EDITION_ID}}/reference-candidates")
    @JvmName("getReferenceCandidates")
    fun getReferenceCandidates(
            @PathParam(MODEL_NAME) modelName: ModelName,
            @PathParam(BRANCH_ID) branchId: BranchId,
            @PathParam(EDITION_ID) editionId: EditionId,
            payload: Api.ReferenceCandidatesRequest
    ): Response {
        return withReadAccess(PrivilegeType.APP_DESIGN) {
            val referencingPath = payload.referencingPath

            // The type string picks how fcoDefinition is read; a definition that does not fit the
            // type fails here, before any model is loaded.
            val editedObject = modelObjectSerializer.deserialize(payload.fcoType, payload.fcoDefinition)

            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val model = modelApplicationService.loadModel(modelEditionId)
            // The named collection is set to a one-element list holding the edited object, and the
            // result must be a Model or the cast throws.
            val modelOnlyWithEditedObject = with(ExtendedModelObjectSupport) {
                model.setCollection(CollectionName(payload.fcoCollectionName), listOf(editedObject))
            } as Model

            // Companion rooted on the model that only holds the edited object
            val modelCompanion = ModelObjectCompanion<Model>().apply {
                setRootModelObject(modelOnlyWithEditedObject, com.drarara.mdm.metamodel.Path.ROOT)
            }

            val candidatesProvider = candidatesProviderFactory.candidatesProvider(modelEditionId, modelCompanion)

            // Resolution happens against the edition through the provider's model supplier, before
            // the companion is queried for the referencing object below.
            modelReferenceResolver.resolveReferences(
                    modelEditionId,
                    modelOnlyWithEditedObject,
                    modelCompanion,
                    candidatesProvider.mdaModelSupplier)

            // Anything other than a model-absolute selector is rejected with 400 Bad Request.
            val referencingSelector = ModelObjectSelector.of(referencingPath)
                    .let { it as? ModelObjectSelector.ModelAbsolute } ?: throw BadRequestException("referencingPath ($referencingPath) is not a model-absolute path")

            // The parent selector addresses the object that owns the reference. For fragments A,
            // B, C, the object at A/B is looked up and C's name is the attribute asked about in
            // the next step.
            val referencingObject = modelCompanion.modelObjectAtResolvedSelector(referencingSelector.parent())

            // An object missing from the companion yields an empty candidate list, not an error.
            // Each (path, reference) pair becomes a Candidate holding the reference's keys and
            // that path.
            val candidates = referencingObject
                    ?.let { candidatesProvider.candidates(it, referencingSelector.fragments.last().name) }
                    ?.map { (path, modelObjectRef) -> Api.Candidates.Candidate(modelObjectRef.keys, path) }
                    ?: emptyList()

            // The literal keys here match the BRANCH_ID, EDITION_ID and REFERENCING_PATH values,
            // so the link carries the same identifiers as the request.
            ok(Representation(Api.Candidates(candidates)).addLinks(
                    linkTo(Endpoint.of(resourceClass, GET_REFERENCE_CANDIDATES), mapOf(
                            MODEL_NAME to modelName,
                            "branchId" to branchId,
                            "editionId" to editionId,
                            "referencingPath" to referencingPath)
                    ).withSelfRel()
            ))
        }
    }

    @GET
    @Path("{${MODEL_NAME}}/{${BRANCH_ID}}/{${EDITION_ID}}/referencing-paths")
    @JvmName("getReferencingPaths")
    fun getReferencingPaths(
            @PathParam(MODEL_NAME) modelName: ModelName,
            @PathParam(BRANCH_ID) branchId: BranchId,
            @PathParam(EDITION_ID) editionId: EditionId,
            @QueryParam("referencedPath") referencedPathStr: String
    ): Response {
        return withReadAccess(PrivilegeType.APP_DESIGN) {
            val modelId = ModelEditionId(modelName, branchId, editionId)
            // The raw query string is parsed into a Path before the lookup. The self link below
            // echoes this parsed value, not the raw text.
            val referencedPath = com.drarara.mdm.metamodel.Path.of(referencedPathStr)

            val referencingPaths = modelApplicationService.getReferencingPaths(modelId, referencedPath,false)

            ok(Representation(Api.ReferencingPaths(referencingPaths)).addLinks(
                    linkTo(Endpoint.of(resourceClass, GET_REFERENCING_PATHS), mapOf(
                            MODEL_NAME to modelName,
                            BRANCH_ID to branchId,
                            EDITION_ID to editionId,
                            REFERENCED_PATH to referencedPath)
                    ).withSelfRel()
            ))
        }
    }

    /**
     * Groups the JSON shapes: the POST body and the two response payloads.
     */
    class Api {
        data class ReferenceCandidatesRequest(
                val fcoCollectionName: String,
                val fcoType: String,
                val fcoKeyValue: String,
                val fcoDefinition: String,
                val referencingPath: String
        )

        data class Candidates(val candidates: List<Candidate>) {
            /**
             * path may be null, so clients must handle a candidate that has keys but no path.
             */
            data class Candidate(val keys: List<String>, val path: String?)
        }

        data class ReferencingPaths(val referencingPaths: List<DecoratedPath>)
    }
}
