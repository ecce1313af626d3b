/*
 * Serves REST endpoints for the FCO records of one model edition, each addressed by model name,
 * branch, edition, collection name and key, and returns them as HAL representations with links to
 * the follow-up operations. Reading, validating and computing run inside withReadAccess, and
 * changes run inside assertWriteAccess, both with the APP_DESIGN privilege. Each of the five
 * changing endpoints first calls assertModelEditionIsOpen, so the edition must exist and be OPEN.
 * Client-sent definitions go through ModelObjectSerializer, and any failure there becomes a
 * BadRequestException. Storage goes through FcoAccessService, while validation and computed values
 * work on the client's edited copy and never save it.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.RelSemantic
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.appbuilder.backend.adapter.mda.ModelEditionDao
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.appbuilder.backend.services.ExternalComputedValueResolver
import com.drarara.mdm.appbuilder.backend.services.FcoAccessService
import com.drarara.mdm.appbuilder.backend.services.ModelAccessService
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver
import com.drarara.mdm.appbuilder.backend.services.ModelValidationService
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import jakarta.inject.Inject
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.PATCH
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response
import java.util.Date

@Path("/model-fco")
@Produces("application/hal+json")
class ModelFcoResource(
    @Context
    private val mdaDomainManagerProvider: IRepositoryConfiguredMDAProvider,
    @Context
    private val applicationService: FcoAccessService,
    @Context
    private val modelAccessService: ModelAccessService,
    @Context
    private val modelValidationService: ModelValidationService,
    @Context
    accessApplicationService: AccessApplicationService
) : WorkflowBuilderResourceSupport(accessApplicationService) {

    // ------------------------------------------------------------------
    // Injected dependencies (lateinit)
    // ------------------------------------------------------------------

    @Inject
    lateinit var modelObjectSerializer: ModelObjectSerializer

    /**
     * Used only by getComputedValues, to resolve the references of the one-object model it builds
     * for the edition.
     */
    @Inject
    lateinit var modelReferenceResolver: ModelReferenceResolver

    /**
     * Read only by the lazy externalComputedValueResolver, which is built after injection has
     * filled this field.
     */
    @Inject
    lateinit var helperRegistry: HelperRegistry

    // ------------------------------------------------------------------
    // Computed fields
    // ------------------------------------------------------------------

    private val resourceClass = javaClass

    private val externalComputedValueResolver: ExternalComputedValueResolver by lazy {
        ExternalComputedValueResolver(helperRegistry)
    }

    // ------------------------------------------------------------------
    // Endpoints
    // ------------------------------------------------------------------

    @GET
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}")
    @JvmName("getFcoCollection")
    fun getFcoCollection(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName
    ): Response =
        withReadAccess(PrivilegeType.APP_DESIGN) {
            // Each endpoint joins the three edition path segments into a ModelEditionId first,
            // because every service call and link parameter map below is keyed on it.
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val fcoRecords = applicationService.loadFcoRecordCollection(modelEditionId, collectionName)
            // Every record is embedded with its full definition, so one GET returns the whole
            // collection's content together with one link per item.
            ok(collectionRepresentation(fcoRecords, modelEditionId, collectionName))
        }

    @GET
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}")
    @JvmName("getFco")
    fun getFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue
    ): Response =
        withReadAccess(PrivilegeType.APP_DESIGN) {
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, key)
            // An absent record becomes a 404 NotFoundException that names the full record id,
            // rather than an empty 200.
            val fcoRecord = applicationService.loadFcoRecord(fcoRecordId)
                ?: throw NotFoundException("$fcoRecordId: object not found")

            // The returned representation carries the self, computed-values, validate, delete and
            // rename links built in representation.
            ok(representation(fcoRecord))
        }

    /**
     * A POST under read access: the client sends its edited definition and the value keys it
     * wants, and nothing is stored.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}/computedValues")
    @JvmName("getComputedValues")
    fun getComputedValues(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue,
        payload: Api.ComputedValuesRequestPayload
    ): Response =
        withReadAccess(PrivilegeType.APP_DESIGN) {
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, key)
            // The stored record is loaded only to confirm it exists and to supply its type. The
            // definition that gets evaluated is the one in the payload.
            val fcoRecord = applicationService.loadFcoRecord(fcoRecordId)
                ?: throw NotFoundException("$fcoRecordId: object not found")

            // The received FCO payload may have been edited by the user in the client
            val fcoObject = deserialize(fcoRecord.type, payload.definition)
            // Roots the edited object at a path made from the collection and key. For collection
            // "forms" and key "f1", the root path is "forms[f1]", and the computed object paths
            // from the payload are resolved against it.
            val companion = ModelObjectCompanion<com.drarara.mdm.metamodel.ModelObject>().apply {
                setRootModelObject(fcoObject, com.drarara.mdm.metamodel.Path.of("${collectionName.value}[${key.value}]"))
            }

            // Make a model containing only the edited FCO, with its references resolved
            val model = modelAccessService.loadModel(modelEditionId)
            // Replaces the loaded model's collection with a list holding only the edited object,
            // so that reference resolution sees the client's version and no other member of that
            // collection.
            val modelOnlyWithEditedObject = ExtendedModelObjectSupport.setCollection(
                model,
                collectionName,
                listOf(fcoObject)
            )
            // References must be resolved before any value is computed, because the computation
            // walks the edited object through the companion.
            modelReferenceResolver.resolveReferences(modelEditionId, modelOnlyWithEditedObject)

            // Compute values one by one, ensuring we don't return null entries
            // (also, failure to compute one value won't fail the others)
            val resolvedValues = payload.valueKeys.mapValues { (computedObjectPath, valueKeys) ->
                valueKeys.mapNotNull { valueKey ->
                    try {
                        // Each key is resolved on its own. For valueKeys {"a.b": ["x", "y"]},
                        // where "y" throws, the response is {"a.b": {"x": result}}. A key whose
                        // result is null still appears, with a null value, because only the pair
                        // is filtered, not its second half. If a key is listed twice, toMap keeps
                        // the later result.
                        valueKey to externalComputedValueResolver.resolveOne(
                            modelEditionId,
                            companion,
                            computedObjectPath,
                            valueKey
                        )
                    } catch (e: Exception) {
                        // The failure is logged with the key, path and record id, and returning
                        // null drops only that pair, so one bad key doesn't fail the others.
                        logger.error("Unable to resolve external computed value '$valueKey' at path $computedObjectPath ($fcoRecordId)", e)
                        null
                    }
                }.toMap()
            }

            // The response keeps every path from the request, even a path whose keys all failed,
            // which maps to an empty map.
            ok(Api.ComputedValuesResponsePayload(resolvedValues))
        }

    /**
     * Deletion uses POST on the item path, with the revision in the body. A POST to ".../-copy"
     * reaches copyFco instead, because JAX-RS prefers the template with more literal characters.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}")
    @JvmName("deleteFco")
    fun deleteFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue,
        payload: Api.DeleteFco
    ): Response =
        assertWriteAccess(PrivilegeType.APP_DESIGN) {

            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            // The edition must be checked for OPEN before the removal, since removeFcoRecord
            // itself receives no status.
            assertModelEditionIsOpen(modelEditionId)
            // The client's revision is passed along with the id, so the service can compare it
            // against the stored record.
            applicationService.removeFcoRecord(
                FcoRecordId(modelEditionId, collectionName, key),
                revision = Revision(payload.revision)
            )
            // No body is returned after a successful removal.
            noContent()
        }

    /**
     * Validation only reads and never writes, so it needs read access and runs on closed editions
     * too.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}/validate")
    @JvmName("validateFco")
    fun validateFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue,
        payload: Api.ValidateFco
    ): Response =
        withReadAccess(PrivilegeType.APP_DESIGN) {

            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, key)
            // The stored record is loaded only for its existence and type. Issues are computed for
            // the payload's definition.
            val fcoRecord = applicationService.loadFcoRecord(fcoRecordId)
                ?: throw NotFoundException("$fcoRecordId: object not found")

            // The received FCO payload may have been edited by the user in the client
            val fcoObject = deserialize(fcoRecord.type, payload.definition)

            // Validate the FCO, or only one value if it is supplied in the payload.
            val issues = when {
                // With no field in the payload, the whole deserialized object is validated.
                payload.field == null -> {
                    modelValidationService.validateFco(fcoRecordId, fcoObject)
                }
                else -> {
                    // With a field, its string value is written at its path with its LiteralType
                    // before validating. For example, path "settings.size" with value "12" sets
                    // that path and then checks only that path.
                    val path = com.drarara.mdm.metamodel.Path.of(payload.field.path)
                    val editedFcoObject = ExtendedModelObjectSupport
                        .setValueAtPath(fcoObject, path, payload.field.value, payload.field.type)
                    // Only the edited path is validated, although the object at that point holds
                    // the client's other edits as well.
                    modelValidationService.validatePathInFco(fcoRecordId, editedFcoObject, path)
                }
            }

            // The issue list is wrapped with a self link back to this validate endpoint for the
            // same record.
            ok(
                validationRepresentation(
                    validationIssues = issues,
                    fcoRecordId = fcoRecordId
                )
            )
        }

    /**
     * Renaming is left wholly to the service, which gets the record id, the client's record
     * revision, the path of the key to change and the new key value.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}/rename")
    @JvmName("renameObject")
    fun renameObject(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue,
        payload: Api.RenameObject
    ): Response =
        assertWriteAccess(PrivilegeType.APP_DESIGN) {

            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            // The edition is checked for OPEN before the service is called; the record itself is
            // not loaded here.
            assertModelEditionIsOpen(modelEditionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, key)
            val keyPath = com.drarara.mdm.metamodel.Path.of(payload.keyPath)
            applicationService.renameObjectInFcoRecord(
                fcoRecordId = fcoRecordId,
                fcoRecordRevision = Revision(payload.fcoRevision),
                keyPath = keyPath,
                newKeyValue = KeyValue(payload.newKeyValue),
                owner = connectedUser()
            )
            noContent()
        }

    /**
     * PATCH replaces the whole definition, not a partial one. The type stays the stored type,
     * because the payload carries no type.
     */
    @PATCH
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/{key}")
    @JvmName("updateFco")
    fun updateFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        @PathParam(KEY) key: KeyValue,
        payload: Api.UpdateFco
    ): Response =
        assertWriteAccess(PrivilegeType.APP_DESIGN) {
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            assertModelEditionIsOpen(modelEditionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, key)
            // The stored record supplies the type used to check the new definition and the id used
            // when saving.
            val fcoRecord = applicationService.loadFcoRecord(fcoRecordId)
                ?: throw NotFoundException("$fcoRecordId: object not found")
            // The definition is round-tripped (deserialized, then serialized) before it is saved,
            // so what is stored is the serializer's normalized form, never the raw client text.
            val definition = assertDeserializable(fcoRecord.type.value, payload.definition)
            // The payload revision lets the service compare it with the stored record. The saved
            // record is what the response returns.
            val updatedFcoRecord = applicationService.saveFcoRecord(
                updatedFcoRecordId = fcoRecord.id,
                updatedFcoRecordRevision = Revision(payload.revision),
                type = fcoRecord.type,
                definition = definition
                , owner = connectedUser()
            )
            ok(representation(updatedFcoRecord))
        }

    /**
     * Creates a record under the payload's key and type in the given collection; the key is not
     * part of the URL.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}")
    @JvmName("createFco")
    fun createFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        payload: Api.CreateFco
    ): Response =
        assertWriteAccess(PrivilegeType.APP_DESIGN) {
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            assertModelEditionIsOpen(modelEditionId)
            // The payload type names the metamodel type used to parse the definition, and a
            // definition that doesn't fit it is rejected before anything is saved.
            val definition = assertDeserializable(payload.type, payload.definition)
            // An empty Revision() marks the save as a creation rather than an update of an
            // existing revision.
            val fcoRecord = applicationService.saveFcoRecord(
                updatedFcoRecordId = FcoRecordId(modelEditionId, collectionName, KeyValue(payload.key)),
                updatedFcoRecordRevision = Revision(), // when creating
                type = ModelObjectType(payload.type),
                definition = definition
                , owner = connectedUser()
            )
            ok(representation(fcoRecord))
        }

    /**
     * Copies an existing record of the collection to a new key, taken from the body; the source
     * stays unchanged.
     */
    @POST
    @Path("{modelName}/{branchId}/{editionId}/{collectionName}/-copy")
    @JvmName("copyFco")
    fun copyFco(
        @PathParam("modelName") modelName: ModelName,
        @PathParam("branchId") branchId: BranchId,
        @PathParam("editionId") editionId: EditionId,
        @PathParam(COLLECTION_NAME) collectionName: CollectionName,
        payload: Api.CopyFco
    ): Response =
        assertWriteAccess(PrivilegeType.APP_DESIGN) {

            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            assertModelEditionIsOpen(modelEditionId)
            val fcoRecordId = FcoRecordId(modelEditionId, collectionName, KeyValue(payload.sourceKey))
            // A missing source record gives 404 before any copy is attempted.
            val sourceFcoRecord = applicationService.loadFcoRecord(fcoRecordId)
                ?: throw NotFoundException("$fcoRecordId: object not found")

            // We'll change the key of the new object
            val sourceModelObject = deserialize(
                sourceFcoRecord.type,
                sourceFcoRecord.definition()
            )
            // The copy gets a new key by rewriting one property. With keyName "name", sourceKey
            // "a" and targetKey "b", the copy's "name" becomes "b" and it is stored under key "b".
            // keyName must name the property that holds the key, or the stored key and the
            // object's key will differ.
            val fcoObject = ExtendedModelObjectSupport.setProperty(sourceModelObject, payload.keyName, payload.targetKey)
            // The edited object is serialized again, so the saved definition comes from the
            // serializer, not from the source text.
            val definition = modelObjectSerializer.serialize(fcoObject)

            // The copy keeps the source's type and is saved with an empty Revision(), as in
            // createFco.
            val targetFcoRecord = applicationService.saveFcoRecord(
                updatedFcoRecordId = FcoRecordId(modelEditionId, collectionName, KeyValue(payload.targetKey)),
                updatedFcoRecordRevision = Revision(), // when creating
                type = sourceFcoRecord.type,
                definition = definition
                , owner = connectedUser()
            )
            ok(representation(targetFcoRecord))
        }

    // ------------------------------------------------------------------
    // Private utilities
    // ------------------------------------------------------------------

    private fun deserialize(type: ModelObjectType, definition: String) =
        try {
            // Returns the parsed object. It is used where the caller needs the object itself;
            // assertDeserializable is used where only the normalized text is kept.
            modelObjectSerializer.deserialize(type.value, definition)
        } catch (e: Exception) {
            // Any exception is logged with the full definition and turned into a 400, so malformed
            // client text never reaches callers as another error type.
            logger.warn("Cannot deserialize $type definition:\n$definition", e)
            throw BadRequestException("Cannot deserialize object with current metamodel", e)
        }

    /**
     * Throws 404 if the edition doesn't exist and 403 if its status is anything but OPEN. Every
     * writing endpoint calls it before its first service call.
     */
    private fun assertModelEditionIsOpen(modelEditionId: ModelEditionId) {
        val mdaDomainManager = mdaDomainManagerProvider.mdaDomainManager
        // A new ModelEditionDao is built on each call from the provider's current domain manager;
        // no DAO is kept in this class.
        val edition = ModelEditionDao(mdaDomainManager).get(
            modelEditionId.modelName,
            modelEditionId.branchId,
            modelEditionId.editionId
        ) ?: throw NotFoundException("$modelEditionId: no such model edition")
        if (edition.status != ModelEditionStatus.OPEN) {
            throw ForbiddenException("Model edition $edition is not open!")
        }
    }

    /**
     * Assert that the payload (FCO object definition) is "deserializable".
     * At the same time, the definition is normalized by serializing the deserialized object again.
     * @throws BadRequestException in case the object cannot be deserialized with the current MDA metamodel
     * @return the formatted deserialized object definition
     */
    private fun assertDeserializable(type: String, definition: String): String = try {
        // Deserialize, then serialize again. The returned text is the normalized definition, which
        // callers store instead of the payload.
        val fcoObject = modelObjectSerializer.deserialize(type, definition)
        modelObjectSerializer.serialize(fcoObject)
    } catch (e: Exception) {
        logger.warn("Cannot deserialize $type definition:\n$definition", e)
        throw BadRequestException("Cannot deserialize object with current metamodel", e)
    }

    /**
     * Builds a representation of the validation issues with a single self link.
     */
    private fun validationRepresentation(validationIssues: List<ValidationIssue>, fcoRecordId: FcoRecordId): Representation {
        val representation = Representation(validationIssues)
        // Endpoint.of finds the method through the resource class and the VALIDATE_FCO name, so
        // the name must match the @JvmName of validateFco.
        val endpoint = Endpoint.of(resourceClass, VALIDATE_FCO)
        val params = mapOf(
            "modelName" to fcoRecordId.modelEditionId.modelName,
            "branchId" to fcoRecordId.modelEditionId.branchId,
            "editionId" to fcoRecordId.modelEditionId.editionId,
            COLLECTION_NAME to fcoRecordId.collectionName,
            KEY to fcoRecordId.keyValue
        )
        // The map keys must equal the path template names, which is why COLLECTION_NAME and KEY
        // are shared with the @PathParam annotations.
        val links = arrayOf(linkTo(endpoint, params).withSelfRel())
        return representation.addLinks(*links)
    }

    /**
     * Builds the collection response: self and copy links for the collection, each record embedded
     * under "item", and one "item" link per record. An empty list still gets both collection
     * links, with no items and no item links.
     */
    private fun collectionRepresentation(fcoRecords: List<FcoRecord>, modelEditionId: ModelEditionId, collectionName: CollectionName): Representation {
        val collectionParams = mapOf(
            "modelName" to modelEditionId.modelName,
            "branchId" to modelEditionId.branchId,
            "editionId" to modelEditionId.editionId,
            COLLECTION_NAME to collectionName
        )
        // Builds the five template parameters for one item link from its record id.
        val itemParams = { fcoRecordId: FcoRecordId ->
            mapOf(
                "modelName" to fcoRecordId.modelEditionId.modelName,
                "branchId" to fcoRecordId.modelEditionId.branchId,
                "editionId" to fcoRecordId.modelEditionId.editionId,
                COLLECTION_NAME to fcoRecordId.collectionName,
                KEY to fcoRecordId.keyValue
            )
        }
        val selfLink = Endpoint.of(resourceClass, GET_FCO_COLLECTION)
        val selfLinkByname = Endpoint.of(resourceClass, GET_FCO)
        // The copy link takes only the collection parameters, because the "-copy" template has no
        // key segment.
        val linkToColl = Endpoint.of(resourceClass, COPY_FCO)
        return Representation()
            .addLinks(
                linkTo(selfLink, collectionParams).withSelfRel(),
                linkTo(linkToColl, collectionParams).withRel(WorkflowBuilderLinkRels.FCO_COPY)
            )
            .setRelSemantic("item", RelSemantic.COLLECTION)
            .embed("item", fcoRecords.map { representation(it) })
            .addLinks(
                fcoRecords.map {
                    // Each item link points to getFco for that record, in the same order as the
                    // embedded items.
                    linkTo(selfLinkByname, itemParams(it.id)).withRel("item")
                }
            )
    }

    /**
     * Maps an FcoRecord to the Api.FcoRecord body and adds links to the endpoints that act on that
     * record. Every link is filled from the record's own id.
     */
    private fun representation(fcoRecord: FcoRecord): Representation {
        val params = mapOf(
            "modelName" to fcoRecord.id.modelEditionId.modelName,
            "branchId" to fcoRecord.id.modelEditionId.branchId,
            "editionId" to fcoRecord.id.modelEditionId.editionId,
            COLLECTION_NAME to fcoRecord.id.collectionName,
            KEY to fcoRecord.id.keyValue
        )
        // The five endpoint constants must match @JvmName names in this class, or link building
        // can't find the method.
        val linkToSelf = Endpoint.of(resourceClass, GET_FCO)
        val linkToRename = Endpoint.of(resourceClass, RENAME_OBJECT)
        val linkToDelete = Endpoint.of(resourceClass, DELETE_FCO)
        val linkToValidate = Endpoint.of(resourceClass, VALIDATE_FCO)
        val linkToComputedValues = Endpoint.of(resourceClass, GET_COMPUTED_VALUES)
        // Auditing fields are copied unchanged from the record, and the definition is passed as
        // stored, which may be null.
        return Representation(
            Api.FcoRecord(
                modelName = fcoRecord.id.modelEditionId.modelName,
                branchId = fcoRecord.id.modelEditionId.branchId,
                editionId = fcoRecord.id.modelEditionId.editionId,
                collectionName = fcoRecord.id.collectionName,
                type = fcoRecord.type,
                keyValue = fcoRecord.id.keyValue,
                revision = fcoRecord.revision,
                createdBy = fcoRecord.auditingInfo.createdBy,
                createdDate = fcoRecord.auditingInfo.createdDate,
                lastModifiedBy = fcoRecord.auditingInfo.lastModifiedBy,
                lastModifiedDate = fcoRecord.auditingInfo.lastModifiedDate,
                definition = fcoRecord.definition
            )
        ).addLinks(
            linkTo(linkToSelf, params).withSelfRel(),
            linkTo(linkToComputedValues, params).withRel(WorkflowBuilderLinkRels.ASYNC_VALUES),
            linkTo(linkToValidate, params).withRel(WorkflowBuilderLinkRels.FCO_VALIDATE),
            linkTo(linkToDelete, params).withRel(WorkflowBuilderLinkRels.MODEL_REFACTOR_DELETE),
            linkTo(linkToRename, params).withRel(WorkflowBuilderLinkRels.MODEL_REFACTOR_RENAME)
        )
    }

    /**
     * Holds the JSON body types of this resource: one response type for a record and the request
     * and response payloads of the endpoints.
     */
    class Api {
        // ------------------------------------------------------------------
        // REST Resources
        // ------------------------------------------------------------------

        data class FcoRecord(
            val modelName: ModelName,
            val branchId: BranchId,
            val editionId: EditionId,
            val collectionName: CollectionName,
            val type: ModelObjectType,
            val keyValue: KeyValue,
            val revision: Revision,
            val createdBy: Username,
            val createdDate: Date,
            val lastModifiedBy: Username,
            val lastModifiedDate: Date,
            /**
             * The serialized FCO record object.
             */
            val definition: String?
        )

        // ------------------------------------------------------------------
        // REST Payloads
        // ------------------------------------------------------------------

        data class ComputedValuesRequestPayload(
            /**
             * The serialized FCO record object.
             */
            val definition: String,

            /**
             * The computed value keys, grouped by path.
             */
            val valueKeys: Map<String, List<String>>
        )

        /**
         * Maps each requested object path to a map from value key to its result. Keys that failed
         * are absent, and null results are kept.
         */
        data class ComputedValuesResponsePayload(

            /**
             * The values by path and valueKey.
             */
            val values: Map<String, Map<String, Any?>>
        )

        /**
         * key and type are plain strings here and are wrapped into KeyValue and ModelObjectType by
         * createFco.
         */
        data class CreateFco(
            val key: String,
            val type: String,
            val definition: String
        )

        /**
         * keyName names the property rewritten in the copy, sourceKey the record to copy, and
         * targetKey both the new record key and the new property value.
         */
        data class CopyFco(
            val keyName: String,
            val sourceKey: String,
            val targetKey: String
        )

        /**
         * revision is the revision the client last read, passed along by updateFco when saving.
         */
        data class UpdateFco(
            val revision: Long,

            /**
             * The serialized FCO record object.
             */
            val definition: String
        )

        /**
         * Request body of validateFco: the edited definition and an optional single field to
         * check.
         */
        data class ValidateFco(
            /**
             * The serialized FCO record object.
             */
            val definition: String,

            /**
             * Single "field" to validate: the `definition` object is edited at this path with the supplied value,
             * and only that path is validated.
             * If `null`, the whole FCO is validated.
             */
            val field: Field?
        ) {
            /**
             * value is text that setValueAtPath interprets according to type before validation.
             */
            data class Field(
                val path: String,
                val value: String,
                val type: LiteralType
            )
        }

        /**
         * The only body of deleteFco: the revision the client holds for the record.
         */
        data class DeleteFco(
            val revision: Long
        )

        /**
         * fcoRevision is the revision of the whole record, and keyPath locates the key to change
         * inside its definition.
         */
        data class RenameObject(
            val fcoRevision: Long,
            val keyPath: String,
            val newKeyValue: String
        )
    }

    companion object {

        // ------------------------------------------------------------------
        // Name of the "endpoint methods"
        // ------------------------------------------------------------------

        /** [getFco] */
        const val GET_FCO = "getFco"

        /** [getFcoCollection] */
        const val GET_FCO_COLLECTION = "getFcoCollection"

        /** [getComputedValues] */
        const val GET_COMPUTED_VALUES = "getComputedValues"

        /** [deleteFco] */
        const val DELETE_FCO = "deleteFco"

        /** [validateFco] */
        const val VALIDATE_FCO = "validateFco"

        /** [updateFco] */
        const val UPDATE_FCO = "updateFco"

        /** [createFco] */
        const val CREATE_FCO = "createFco"

        /** [copyFco] */
        const val COPY_FCO = "copyFco"

        /** [renameObject] */
        const val RENAME_OBJECT = "renameObject"

        // ------------------------------------------------------------------
        // Path params
        // ------------------------------------------------------------------
        private const val COLLECTION_NAME = "collectionName"
        private const val KEY = "key"
    }
}
