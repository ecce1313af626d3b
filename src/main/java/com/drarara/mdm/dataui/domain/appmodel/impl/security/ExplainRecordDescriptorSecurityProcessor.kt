/*
 * Trims explain-record descriptors to what the current data access permits, rebuilding each one
 * from its permitted parts or dropping it entirely. Each descriptor's record ID value source and
 * header display card are checked under the GD view. Its dups descriptor is checked next: the
 * master node under MD, the golden node under GD and the suggestion node under MS. Any part that
 * comes back null drops the whole enclosing object, and a debug line names the rejected part. Kept
 * parts are rebuilt through their builders, while names, titles, the transitive-score flag and
 * match rules are carried over unchanged.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource
import com.drarara.mdm.dataui.domain.appmodel.impl.security.FlexContainerSecurityProcessor.FormCollectionProcessor

/**
 * All data access contexts built here share the single dataLocationName given at construction, so
 * one instance serves one data location.
 */
class ExplainRecordDescriptorSecurityProcessor(
    private val securitySupport: ApplicationModelSecuritySupport,
    private val dataLocationName: DataLocationName,
    private val displayCardProcessor: DisplayCardSecurityProcessor,
    private val flexContainerProcessor: FlexContainerSecurityProcessor
) {
    /**
     * mapNotNull discards descriptors that were rejected, so the result can be shorter than the
     * input, and survivors keep their input order; each call is wrapped with a debug message
     * carrying the descriptor's name.
     */
    fun processExplainRecordDescriptors(explainRecordDescriptors: Collection<ExplainRecordDescriptor>): Collection<ExplainRecordDescriptor> {
        return explainRecordDescriptors.mapNotNull {
            DebugIndentSupport.call(
                { processExplainRecordDescriptor(it) },
                "Processing Explain Record Descriptor [{}]",
                it.name
            )
        }
    }

    /**
     * Checks run in a fixed order (record ID, header card, dups descriptor), and the first
     * rejection returns null at once, so later parts are not checked and only that reason is
     * logged at this level.
     */
    private fun processExplainRecordDescriptor(explainRecordDescriptor: ExplainRecordDescriptor): ExplainRecordDescriptor? {
        val dataAccessContext = dataAccessContext(explainRecordDescriptor.name.entityName(), DataAccessViewType.GD)

        val removeMsg1 = "ExplainRecordDescriptor for entity [${explainRecordDescriptor.name.entityName()}] removed -"

        val processedRecordIDValueSource = processRecordIDValueSource(
            explainRecordDescriptor.recordIdValueSource,
            dataAccessContext,
            "$removeMsg1 recordIdValueSource not permitted"
        ) ?: return null

        val processedRecordHeaderDisplayCardValueSource = processDisplayCardValueSource(
            explainRecordDescriptor.recordHeaderDisplayCardValueSource,
            dataAccessContext,
            "$removeMsg1 recordHeaderDisplayCardValueSource not permitted"
        ) ?: return null

        // The nested node methods already log which node part failed, so a dups rejection yields
        // two log lines: the node-level reason and this descriptor-level one.
        val processedExplainDupsDescriptor = processExplainDupsDescriptor(
            explainRecordDescriptor.explainDupsDescriptor,
            explainRecordDescriptor.name.entityName()
        ) ?: run { DebugIndentSupport.log("$removeMsg1 explainDupsDescriptor not permitted");return null }

        // A new descriptor is built rather than the input being modified, so the caller's original
        // collection keeps its unfiltered parts.
        return ExplainRecordDescriptor
            .builder()
            .name(explainRecordDescriptor.name)
            .explainTitle(explainRecordDescriptor.explainTitle)
            .entityMatcherUsesTransitiveMatchScore(explainRecordDescriptor.isEntityMatcherUsesTransitiveMatchScore)
            .recordIdValueSource(processedRecordIDValueSource)
            .recordHeaderDisplayCardValueSource(processedRecordHeaderDisplayCardValueSource)
            .explainDupsDescriptor(processedExplainDupsDescriptor)
            .build()
    }

    /**
     * All three nodes must survive for the dups descriptor to survive; match rules are copied
     * without any permission check.
     */
    private fun processExplainDupsDescriptor(
        explainDupsDescriptor: ExplainDupsDescriptor,
        entityName: EntityName
    ): ExplainDupsDescriptor? {
        val processedExplainMatchesMasterNodeDescriptor = processMasterNodeDescriptor(
            explainDupsDescriptor.masterNodeDescriptor,
            entityName
        ) ?: return null

        val processedExplainMatchesGoldenNodeDescriptor = processGoldenNodeDescriptor(
            explainDupsDescriptor.goldenNodeDescriptor,
            entityName
        ) ?: return null

        val processedExplainMatchSuggestionNodeDescriptor = processSuggestionNodeDescriptor(
            explainDupsDescriptor.suggestionNodeDescriptor,
            entityName
        ) ?: return null

        return ExplainDupsDescriptor.builder()
            .matchRules(explainDupsDescriptor.matchRules)
            .masterNodeDescriptor(processedExplainMatchesMasterNodeDescriptor)
            .goldenNodeDescriptor(processedExplainMatchesGoldenNodeDescriptor)
            .suggestionNodeDescriptor(processedExplainMatchSuggestionNodeDescriptor)
            .build()
    }

    /**
     * Identical to the golden node path except that the context uses the MD view instead of GD.
     */
    private fun processMasterNodeDescriptor(
        masterNodeDescriptor: ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor,
        entityName: EntityName
    ): ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor? {
        val dataAccessContext = dataAccessContext(entityName, DataAccessViewType.MD)
        val removeMsg1 = "ExplainMatchesMasterNodeDescriptor for entity [$entityName] removed -"
        // The Triple comes back as (display card, record ID, form) even though the checks inside
        // run record ID first, so this destructuring order must match the Triple construction
        // below.
        val (processedDisplayCardValueSource, processedRecordIDValueSource, processedDetailForm) =
            processRecordNodeDescriptor(masterNodeDescriptor, dataAccessContext, removeMsg1) ?: return null
        return ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor
            .builder()
            .detailFormName(masterNodeDescriptor.detailFormName)
            .displayCardValueSource(processedDisplayCardValueSource)
            .recordIdValueSource(processedRecordIDValueSource)
            .detailForm(processedDetailForm)
            .build()
    }

    /**
     * Same steps as the master node, but permissions are evaluated against the GD view.
     */
    private fun processGoldenNodeDescriptor(
        goldenNodeDescriptor: ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor,
        entityName: EntityName
    ): ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor? {
        val dataAccessContext = dataAccessContext(entityName, DataAccessViewType.GD)
        val removeMsg1 = "ExplainMatchesGoldenNodeDescriptor for entity [$entityName] removed -"
        val (processedDisplayCardValueSource, processedRecordIDValueSource, processedDetailForm) =
            processRecordNodeDescriptor(goldenNodeDescriptor, dataAccessContext, removeMsg1) ?: return null
        return ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor
            .builder()
            .detailFormName(goldenNodeDescriptor.detailFormName)
            .displayCardValueSource(processedDisplayCardValueSource)
            .recordIdValueSource(processedRecordIDValueSource)
            .detailForm(processedDetailForm)
            .build()
    }

    /**
     * A suggestion node carries only a display card, checked under the MS view; no record ID or
     * detail form is involved.
     */
    private fun processSuggestionNodeDescriptor(
        suggestionNodeDescriptor: ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor,
        entityName: EntityName
    ): ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor? {
        val dataAccessContext = dataAccessContext(entityName, DataAccessViewType.MS)
        val removeMsg1 = "ExplainMatchSuggestionNodeDescriptor for entity [$entityName] removed -"

        val processedDisplayCardValueSource = processDisplayCardValueSource(
            suggestionNodeDescriptor.displayCardValueSource,
            dataAccessContext,
            "$removeMsg1 displayCardValueSource not permitted"
        ) ?: return null


        return ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor
            .builder()
            .displayCardValueSource(processedDisplayCardValueSource)
            .build()
    }

    /**
     * Shared by master and golden nodes, which differ only in the context passed in; the caller's
     * removeMsg1 prefix makes each log line name the node type and entity.
     */
    private fun processRecordNodeDescriptor(
        recordNodeDescriptor: ExplainDupsDescriptor.ExplainMatchRecordNodeDescriptor,
        dataAccessContext: DataAccessContext,
        removeMsg1: String
    ): Triple<DisplayCardValueSource, RecordIDValueSource, FormContainer>? {
        val processedRecordIDValueSource = processRecordIDValueSource(
            recordNodeDescriptor.recordIdValueSource,
            dataAccessContext,
            "$removeMsg1 recordIdValueSource not permitted"
        ) ?: return null

        val processedDisplayCardValueSource = processDisplayCardValueSource(
            recordNodeDescriptor.displayCardValueSource,
            dataAccessContext,
            "$removeMsg1 displayCardValueSource not permitted"
        ) ?: return null

        // The log message includes the detail form's name, so a rejected form can be identified
        // from the debug output alone.
        val processedDetailForm = processDetailForm(
            recordNodeDescriptor.detailForm,
            dataAccessContext,
            "$removeMsg1 detailForm [${recordNodeDescriptor.detailForm.name}] not permitted"
        ) ?: return null

        return Triple(processedDisplayCardValueSource, processedRecordIDValueSource, processedDetailForm)
    }

    /**
     * For example, entity E with view MD yields the context for this location, E and MD; the three
     * view types used here are GD, MD and MS.
     */
    private fun dataAccessContext(entityName: EntityName, dataAccessViewType: DataAccessViewType) =
        DataAccessContext.getContext(dataLocationName, entityName, dataAccessViewType)

    /**
     * A null result from displayCardProcessor means the card is not permitted; the reason is then
     * logged and null is passed on so the caller can drop its descriptor.
     */
    private fun processDisplayCardValueSource(
        displayCardValueSource: DisplayCardValueSource,
        dataAccessContext: DataAccessContext,
        errorMsg: String
    ): DisplayCardValueSource? =
        displayCardProcessor.processDisplayCardValueSource(displayCardValueSource, dataAccessContext)
            ?: run { DebugIndentSupport.log(errorMsg); null }


    /**
     * takeIf returns the very same value source instance when read access is authorized, so
     * permitted record ID sources are reused rather than copied.
     */
    private fun processRecordIDValueSource(
        recordIDValueSource: RecordIDValueSource,
        dataAccessContext: DataAccessContext,
        errorMsg: String
    ): RecordIDValueSource? =
        recordIDValueSource.takeIf { securitySupport.isReadAuthorizedValueSource(it, dataAccessContext) }
            ?: run { DebugIndentSupport.log(errorMsg); null }

    /**
     * The FormCollectionProcessor passed here returns null for every collection it is asked about;
     * the result is cast to FormContainer?, so processFlexContainer must return a FormContainer or
     * null for this call to succeed.
     */
    private fun processDetailForm(
        detailForm: FormContainer,
        dataAccessContext: DataAccessContext,
        errorMsg: String
    ): FormContainer? =
        flexContainerProcessor.processFlexContainer(detailForm, dataAccessContext, FormCollectionProcessor { _, _ -> null }) as FormContainer?
            ?: run { DebugIndentSupport.log(errorMsg); null }

}
