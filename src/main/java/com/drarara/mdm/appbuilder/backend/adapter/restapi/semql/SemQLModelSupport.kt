/*
 * Supplies the SemQL editor with attribute, function and bind-variable providers, plus an
 * authorization check, for one model edition described by a client-supplied map. Every setting is
 * read from that map when the object is built, so a missing or mistyped key fails construction
 * rather than a later call. The function and variable providers come straight from the helper
 * registry. The attribute provider depends on semQLModel: it either splits semQLView into an
 * entity and a view type of the data access model, or deserializes the edited workflow definition,
 * resolves it against the loaded model and requests the SemQL model of its root entities.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi.semql

import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition.WorkflowSemQLValidator
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport.setCollection
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.appbuilder.backend.services.ModelAccessService
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import com.drarara.platform.language.semql.model.attrprovider.SemQLModelAttrExpressionProvider
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider
import com.drarara.platform.language.semql.restapi.SemQLEditorResource

/**
 * Nothing is cached: each provider call goes back to the helper suppliers, and on the workflow
 * path it also deserializes the definition and reloads the model.
 */
internal class SemQLModelSupport(
    private val accessApplicationService: AccessApplicationService,
    private val modelAccessService: ModelAccessService,
    private val modelReferenceResolver: ModelReferenceResolver,
    private val helpers: HelperRegistry,
    clientData: Map<String, Any?>
) : SemQLEditorResource.SemQLModelSupport {

    private val serializer = ModelObjectSerializer()

    /**
     * Shared by every provider lookup and by the model load in resolvedWorkflowDefinition.
     */
    private val modelEditionId =
        ModelEditionId(
            ModelName(clientData.requireString("modelName")),
            BranchId(clientData.requireLong("branchId")),
            EditionId(clientData.requireLong("editionId"))
        )

    /**
     * The fco values describe the object being edited and are read only on the WORKFLOW path, yet
     * construction requires them for both model types.
     */
    private val fcoRecordType =
        ModelObjectType(clientData.requireString("fcoRecordType"))
    private val fcoRecordCollectionName =
        CollectionName(clientData.requireString("fcoRecordCollectionName"))
    private val fcoRecordDefinition = clientData.requireString("fcoRecordDefinition")
    /**
     * An unknown name makes the enum valueOf throw IllegalArgumentException during construction.
     */
    private val semQLModel = ModelType.valueOf(clientData.requireString("semQLModel"))
    private val semQLView = clientData.requireString("semQLView")
    /**
     * An absent or null entry gives false, and so does any value whose string form is not "true"
     * ignoring case.
     */
    private val onlyProcedures = clientData["onlyProcedures"]?.toString().toBoolean()

    /**
     * Read access to the APP_DESIGN privilege is enough; write access is not checked.
     */
    override fun isAuthorized(): Boolean = accessApplicationService
        .getAccessMode(PrivilegeType.APP_DESIGN)
        .allowsReadAccess()

    /**
     * The when covers every value of the private enum and has no else branch, so adding a
     * ModelType forces a new branch here.
     */
    override fun attributeProvider(): SemQLAttributeExpressionProvider =
        when (semQLModel) {
            ModelType.DATA_ACCESS -> dataAccessAttributeProvider()
            ModelType.WORKFLOW -> workflowAttributeProvider()
        }

    override fun functionProvider(): IFunctionProvider =
        helpers.functionProviderSupplier().getFunctionProvider(modelEditionId, onlyProcedures)

    override fun variableProvider(): IBindVariableProvider =
        helpers.variableProviderSupplier().getVariableProvider(modelEditionId)

    private fun dataAccessAttributeProvider(): SemQLAttributeExpressionProvider {
        val dataAccessModel = helpers
            .dataAccessModelSupplier()
            .getDataAccessModel(modelEditionId)

        // The whole view name must be exactly two dot-free parts: "A.B" gives entityName "A" and
        // viewType "B", while "A.B.C" yields null and checkNotNull throws IllegalStateException.
        val matchResult = checkNotNull(VIEW_NAME_PATTERN.matchEntire(semQLView)) {
            "viewName ($semQLView) should match ${VIEW_NAME_PATTERN.pattern}"
        }
        val (entityName, viewType) = matchResult.destructured

        val view = dataAccessModel
            .getView(
                EntityName.valueOf(entityName),
                DataAccessViewType.valueOf(viewType)
            )

        // Only the public attributes of the view are exposed to the editor.
        val exposedAttributesStrategy = SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly()

        return SemQLDataAccessAttrExpressionProvider(
            dataAccessModel,
            view,
            exposedAttributesStrategy
        )
    }

    private fun workflowAttributeProvider(): SemQLAttributeExpressionProvider {
        val workflowDefinition = resolvedWorkflowDefinition(
            modelEditionId,
            fcoRecordType,
            fcoRecordCollectionName,
            fcoRecordDefinition
        )

        // When the supplier has no SemQL model for these root entities, the editor gets an empty
        // attribute provider instead of an error.
        val workflowSemQLModel = helpers
            .workflowSemQLModelSupplier()
            .getWorkflowSemQLModel(modelEditionId, workflowDefinition.rootEntities.toSet())
            ?: return SemQLAttributeExpressionProviders.emptyAttributeProvider()

        return SemQLModelAttrExpressionProvider(
            workflowSemQLModel.semQLModel,
            WorkflowSemQLValidator.workflowSemQLViewName(semQLView),
            workflowSemQLModel.deprecatedAttributes
        )
    }

    // Deserializes the edited definition and resolves its references against the model
    // in which it replaces the given collection.
    private fun resolvedWorkflowDefinition(
        modelEditionId: ModelEditionId,
        fcoType: ModelObjectType,
        fcoCollectionName: CollectionName,
        fcoDefinition: String
    ): WorkflowDefinition {
        // Only workflow definitions are supported; any other fcoRecordType fails with
        // IllegalArgumentException before deserialization is attempted.
        require(fcoType.value == WorkflowDefinition::class.simpleName)

        val workflowDefinition =
            try {
                // Any deserialization failure is rethrown as IllegalArgumentException with the
                // cause kept, so it reads as bad client input.
                serializer.deserializeWorkflowDefinition(fcoDefinition)
            } catch (e: Exception) {
                throw IllegalArgumentException(
                    "Unable to deserialize this definition to a ${WorkflowDefinition::class.simpleName}",
                    e
                )
            }

        val model = modelAccessService.loadModel(modelEditionId)
        // setCollection receives a list holding only the edited definition, under the collection
        // name the client gave.
        val modelOnlyWithEditedObject = model.setCollection(
            fcoCollectionName,
            listOf(workflowDefinition)
        )

        // The result of this call is not used; the caller reads rootEntities from the deserialized
        // definition returned below.
        modelReferenceResolver.resolveReferences(modelEditionId, modelOnlyWithEditedObject)

        return workflowDefinition
    }

    /**
     * Fails with IllegalStateException when the key is missing, null or not a String; no
     * conversion from other types is tried.
     */
    private fun Map<String, Any?>.requireString(name: String): String =
        checkNotNull(this[name] as? String) { "Expecting a string $name in clientData" }

    /**
     * Accepts any Number and converts it with toLong, so 3.9 becomes 3, while a string such as "3"
     * is rejected with IllegalStateException.
     */
    private fun Map<String, Any?>.requireLong(name: String): Long =
        checkNotNull((this[name] as? Number)?.toLong()) { "Expecting a long integer $name in clientData" }

    /**
     * The semQLModel string in clientData must match one of these names exactly, because valueOf
     * is case-sensitive.
     */
    private enum class ModelType {
        DATA_ACCESS, WORKFLOW
    }

    companion object {
        // Matches "<entityName>.<viewType>"
        private val VIEW_NAME_PATTERN = Regex("^(?<entityName>[^.]*)\\.(?<viewType>[^.]*)$")
    }
}
