/*
 * Validates either a whole stored model edition or one edited FCO and returns the issues found as
 * a list. Each run roots a ModelObjectCompanion on a Model, builds a CandidatesProvider for that
 * companion, resolves references through it and validates with a BackendValidator for the edition.
 * FCO runs first resolve external computed values on a companion rooted at the edited object. They
 * then load the stored model and replace that object's collection with just the edited object, so
 * references resolve against the edit. Whole-model and whole-FCO runs log their duration.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.CandidatesProvider
import com.drarara.mdm.appbuilder.backend.core.CandidatesProviderFactory
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport.setCollection
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.Model
import org.slf4j.LoggerFactory

class InternalModelValidationService(
        private val internalModelAccessService: InternalModelAccessService,
        private val modelReferenceResolver: ModelReferenceResolver,
        private val candidatesProviderFactory: CandidatesProviderFactory,
        private val helperRegistry: HelperRegistry,
) : NextGenModelValidationService {
    /**
     * One resolver, built from the same helperRegistry as each BackendValidator, serves both the
     * model and the FCO paths.
     */
    private val externalComputedValueResolver = ExternalComputedValueResolver(helperRegistry)
    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * Steps run in a fixed order: build the candidates provider on the companion, resolve
     * references, resolve external computed values, then validate.
     */
    override fun validateModel(modelEditionId: ModelEditionId): List<ValidationIssue> {
        val model = internalModelAccessService.loadModel(modelEditionId)
        val workflowCount = model.workflowDefinitions.size
        logger.debug("Starting definition validation for {} workflows in model {}", workflowCount, modelEditionId)
        val startTime = System.currentTimeMillis()

        // Rooting at Path.ROOT makes every object path in the companion start from the model root.
        val companion = ModelObjectCompanion<Model>().also {
            // Set the root object to initialize the companion
            it.setRootModelObject(model, Path.ROOT)
        }

        val candidatesProvider = candidatesProviderFactory.candidatesProvider(modelEditionId, companion)
        // References are resolved with the provider's mdaModelSupplier, so this must come after
        // the provider is built.
        modelReferenceResolver.resolveReferences(modelEditionId, model, companion, candidatesProvider.mdaModelSupplier)
        // Resolve external computed attributes before validating
        externalComputedValueResolver.resolveAll(modelEditionId, companion)
        // toList materialises the report once, so the logged size and the returned list agree.
        val validationReport = companion.validateModel(model, backendValidator(modelEditionId), candidatesProvider).toList()

        // Wall-clock milliseconds covering the load, resolution and validation together.
        val elapsedValidationTime = System.currentTimeMillis() - startTime
        logger.debug("Definition validation for {} workflows in model {} finished in {} and found {} issues", workflowCount, modelEditionId, elapsedValidationTime.formattedElapsed(), validationReport.size)
        return validationReport
    }

    override fun validateFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject): List<ValidationIssue> {
        // Used for logging only
        val fcoKey = fcoRecordId.keyValue
        logger.debug("Starting '{}' workflow definition validation", fcoKey)
        val startTime = System.currentTimeMillis()

        // Destructures the private ResolvedModel data class.
        val (companion, candidatesProvider) = modelOnlyWithResolvedFCO(fcoRecordId, fcoModelObject)

        val validationReport = companion.validateFco(fcoModelObject, backendValidator(fcoRecordId.modelEditionId), candidatesProvider).toList()

        val elapsedValidationTime = System.currentTimeMillis() - startTime
        logger.debug("'{}' definition validation finished in {} and found {} issues", fcoKey, elapsedValidationTime.formattedElapsed(), validationReport.size)
        return validationReport
    }

    /**
     * Same preparation as validateFco but narrowed to one path, and it does no timing or logging.
     */
    override fun validatePathInFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject, path: Path): List<ValidationIssue> {
        val (companion, candidatesProvider) = modelOnlyWithResolvedFCO(fcoRecordId, fcoModelObject)
        return companion.validatePathInFco(fcoModelObject, path, backendValidator(fcoRecordId.modelEditionId), candidatesProvider).toList()
    }

    /**
     * Creates a range-limited model companion where only the target FCO is resolved using the given [fcoModelObject]
     */
    private fun modelOnlyWithResolvedFCO(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject): ResolvedModel {
        // The edited object's own root path is its collection name followed by its key value.
        val rootPath = Path(fcoRecordId.collectionName.value, fcoRecordId.keyValue.value)

        // Companion mainly focused on the edited fco
        val companionWithUnresolvedCalculatedHelpers = ModelObjectCompanion<ModelObject>().apply {
            setRootModelObject(fcoModelObject, rootPath)
        }
        externalComputedValueResolver.resolveAll(fcoRecordId.modelEditionId, companionWithUnresolvedCalculatedHelpers)

        // Replace the FCO's collection in the stored model with the edited FCO only
        val modelWithoutEdit = internalModelAccessService.loadModel(fcoRecordId.modelEditionId)
        // The collection then holds only the edited FCO, so its sibling FCOs are absent from this
        // model; the cast restores the Model type that setCollection does not carry.
        val modelOnlyWithEditedFco = modelWithoutEdit.setCollection(fcoRecordId.collectionName, listOf(fcoModelObject)) as Model

        val internalModelCompanionOnlyWithEdited = ModelObjectCompanion<Model>().apply {
            setRootModelObject(modelOnlyWithEditedFco, Path.ROOT)
        }
        // Built on the reduced model's companion, so candidates come from the model that holds the
        // edited FCO.
        val candidatesProvider = candidatesProviderFactory.candidatesProvider(fcoRecordId.modelEditionId, internalModelCompanionOnlyWithEdited)
        modelReferenceResolver.resolveReferences(fcoRecordId.modelEditionId, modelOnlyWithEditedFco, internalModelCompanionOnlyWithEdited, candidatesProvider.mdaModelSupplier)
        val companionWithResolvedHelpers = internalModelCompanionOnlyWithEdited
        return ResolvedModel(companionWithResolvedHelpers, candidatesProvider)
    }

    /**
     * Keeps a companion together with the provider built from it, so callers validate against the
     * same reduced model.
     */
    private data class ResolvedModel(
            val companion: ModelObjectCompanion<Model>,
            val candidatesProvider: CandidatesProvider,
    )

    /**
     * Creates a new validator on each call, bound to the given edition.
     */
    private fun backendValidator(modelEditionId: ModelEditionId) =
            BackendValidator(modelEditionId, helperRegistry)

    /**
     * Renders milliseconds, dropping zero parts: 61500 gives 1 min, 1 s and 500 ms as "1min 1s
     * 500ms"; 60000 gives "1min " with a trailing space; 0 gives an empty string.
     */
    private fun Long.formattedElapsed(): String {
        val minutes = this / 1000 / 60
        val seconds = this / 1000 % 60
        val milliseconds = this % 1000
        return listOf(
                if (minutes > 0) "${minutes}min " else null,
                if (seconds > 0) "${seconds}s " else null,
                if (milliseconds > 0) "${milliseconds}ms" else null,
        ).filterNotNull().joinToString("")
    }
}
