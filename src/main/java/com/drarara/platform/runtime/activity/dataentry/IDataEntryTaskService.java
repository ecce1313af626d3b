package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Provides APIs to access features offered by the Data Entry service, including:
 * <ul>
 * <li>Checking out golden records</li>
 * <li>Retrieving data rows from the Data Entry transactions (SDE Transaction)</li>
 * <li>Adding / Removing golden and transaction records</li>
 * <li>Processing the import of data rows</li>
 * <li>Persisting the Data Entry transaction</li>
 * <li>Validating the Data Entry transaction</li>
 * <li>Enriching the Data Entry transaction</li>
 * <li>Generating query conditions for pickers</li>
 * </ul>
 *
 */
public interface IDataEntryTaskService {

	/**
	 * Returns the matching data row (Source ID match) for a given Data Entry row. The matching will use the Source IDs
	 * of the mastered business object. If no match is found, it will return null
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pDeRow The Data Entry row to check
	 * @return Matching data row in the Hub, or null if no match is found
	 */
	IEntityDataRow findMatchingHubDataRow(UUID pActivityInstanceExecutionId, IDataEntryDataRow pDeRow);

	/**
	 * Decides whether the current user may resolve the concurrent change reported by pDataProblem
	 * within this activity execution.
	 */
	boolean isCurrentUserAuthorizedToFixConcurrentChangeIssue(UUID pActivityInstanceExecutionId, DataProblem pDataProblem);

	/**
	 * Checks out the row identified by pRowId again. Throws UnsupportedReParentageException when
	 * the checkout cannot be redone for that row.
	 */
	CheckoutResult reCheckout(UUID pActivityInstanceExecutionId, EntityRowID pRowId) throws UnsupportedReParentageException;

	/**
	 * Creates a Data Entry row from a business object.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pBusinessObject The business object to create
	 * @return Created Data Entry row
	 */
	IDataEntryDataRow createRootDataRow(UUID pActivityInstanceExecutionId, IBusinessObject pBusinessObject);

	/**
	 * Creates a Data Entry row from a business object.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pBusinessObject The business object to create
	 * @param pReferenceIds References to use instead of the existing computed elements.
	 * @return Created Data Entry row
	 */
	IDataEntryDataRow createRootDataRow(UUID pActivityInstanceExecutionId, IBusinessObject pBusinessObject,Map<IReference, EntityRowID> pReferenceIds);

	/**
	 * Creates a Data Entry row from a business object and a TX row.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pBOTransition Transition being operated. If null no transition
	 * @param pTxRow TX row of the root business object entity that will be added to the Data Entry row
	 * @return Created Data Entry row
	 */
	IDataEntryDataRow createDataRow(UUID pActivityInstanceExecutionId, IBOTransition pBOTransition,
			IEntityDataRow pTxRow);

	/**
	 * Builds a Data Entry row from the data row of the root business object entity.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pDataRow Root business object row
	 * @param pExistingElementsRowsIds Collection of identifiers of the business object's sub elements
	 * @return built Data Entry row
	 */
	IDataEntryDataRow getDataEntryRow(UUID pActivityInstanceExecutionId, IEntityDataRow pDataRow,
			Collection<String> pExistingElementsRowsIds);

	/**
	 * Builds a Data Entry row for the root business object identified by the given key.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pBusinessObjectView Business object view
	 * @param pRootBusinessId Key of the root business object to build
	 * @param pMinimumUserSelect Minimum select expressions to load
	 * @return built Data Entry row
	 */
	IDataEntryDataRow getDataEntryRow(UUID pActivityInstanceExecutionId, IView pBusinessObjectView,
			Object pRootBusinessId, Collection<String> pMinimumUserSelect);

	/**
	 * Builds a Data Entry row from the ID of an existing row. pMinimumUserSelect lists the select
	 * expressions that must at least be loaded, as in the overload that takes a view and a
	 * business ID.
	 */
	IDataEntryDataRow getDataEntryRow(UUID pActivityInstanceExecutionId, EntityRowID pEntityRowId,
			Collection<String> pMinimumUserSelect);

	/**
	 * Persists the Data Entry row in the transaction.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pDeRow Data Entry row to persist
	 * @throws DataAccessException An exception in case something goes wrong
	 */
	void persistDataEntryRow(UUID pActivityInstanceExecutionId, IDataEntryDataRow pDeRow)
			throws DataAccessException;

	/**
	 * Merges a dataEntryRow with the latest hub row.
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pDataEntryRow the resulting merged DE row.
	 * @param pLatestHubRow the underlying hub row.
	 * @param pConflictingAttributes attributes merged in the pDataEntryRow
	 * @param pMergeNonConflictingAttributes if true, all non conflicting attributes will also be merged.
	 */
	void mergeDataEntryRow(UUID pActivityInstanceExecutionId, IDataEntryDataRow pDataEntryRow, IEntityDataRow pLatestHubRow, Set<IViewAttribute<?>> pConflictingAttributes, boolean pMergeNonConflictingAttributes);

	/**
	 * Checks out records from the Golden data.
	 *
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pGoldenRows Golden records to be checked out
	 * @param pBusinessObject Business object to use for the checkout
	 * @param pRootEntityRowPKMap Optional root entity info to use for the checkout
	 * @param pTransition define the transition to check out (null for no transition)
	 * @param pCallback checkout callback
	 * @param pMonitor progress monitor
	 * @return {@link CheckoutResult} of the checkout
	 */
	CheckoutResult checkout(
			UUID pActivityInstanceExecutionId,
			Collection<IEntityDataRow> pGoldenRows,
			IBusinessObject pBusinessObject,
			IEntityDataRow pRootEntityRowPKMap,
			IBOTransition pTransition,
			IDataEntryCheckoutCallback pCallback,
			ISemProgressMonitor pMonitor);

	/**
	 * Checks out golden records from their IDs.
	 *
	 * @param pActivityInstanceExecutionId
	 * @param pSelectedIds
	 * @param pBusinessObject
	 * @param pRootEntityRowPKMap
	 * @param pTransition define the transition to check out (null for no transition)
	 * @param pCallback checkout callback
	 * @param pMonitor progress monitor
	 * @return {@link CheckoutResult} of the checkout
	 */
	CheckoutResult checkoutFromIds(
			UUID pActivityInstanceExecutionId,
			Collection<EntityRowID> pSelectedIds,
			IBusinessObject pBusinessObject,
			IEntityDataRow pRootEntityRowPKMap,
			IBOTransition pTransition,
			IDataEntryCheckoutCallback pCallback,
			ISemProgressMonitor pMonitor);

	/**
	 * Tells whether golden records of pBusinessObject can be checked out in pActivityTask.
	 * pTransition is null when there is no transition, as in checkout.
	 */
	boolean isGoldenCheckoutSupported(IActivityTask pActivityTask, IBusinessObject pBusinessObject, IBOTransition pTransition);

	/**
	 * Removes the selected rows from the Data Entry transaction and returns the resulting change
	 * set.
	 */
	DataEntryChangeSet removeFromTransaction(UUID pActivityInstanceExecutionId, List<IEntityDataRow> pSelectedRowIds);

	/**
	 * Returns the publisher used by the given Data Entry activity task.
	 */
	IPublisher getDataEntryPublisher(IActivityTask pActivityTask);

	/**
	 * Tells whether the selected rows may be removed locally in pActivityTask.
	 * removeFromTransaction takes the same kind of row list.
	 */
	boolean isLocalRemoveAuthorized(IActivityTask pActivityTask, List<IEntityDataRow> pSelectedIds);

	/**
	 * Creates the import target for the business object view.
	 * @param pDataAccessContext Data Access Context from which the access for data will be validated
	 * @param pBusinessObjectView Business Object View
	 * @param pTransition Transition, if any
	 * @return The import target definition
	 */
	IImportTarget createImportTarget(IDataAccessContext pDataAccessContext, IBusinessObjectView pBusinessObjectView,
			IBOTransition pTransition);

	/**
	 * Imports the data from the source into the Data Entry transaction, and generates the corresponding Data Entry rows.
	 *
	 * @param pActivityInstanceExecutionId Data Entry activity execution ID
	 * @param pImportSource Import source from which the import of data rows will be done.
	 * @param pImportTarget Import target, specifying where records will be imported
	 * @param pProperties Properties defining the import settings and the Import Lines Operation
	 * @param pSelectedConstantValues Constant values applied to the imported records
	 * @param pMonitor Progress monitor for the task
	 */
	IImportResult importRows(UUID pActivityInstanceExecutionId,
			IImportSource pImportSource,
			IImportTarget pImportTarget,
			ImportDataRowsProperties pProperties,
			IEntityDataRow pSelectedConstantValues,
			ISemProgressMonitor pMonitor);

	/**
	 * Returns the list of Hub data rows that are potential matches with the Data Entry row.<br>
	 * The returned list will not exceed the provided {@code limit}.<br>
	 *
	 * @param pDataEntryRow DataEntry DataRow.
	 * @param pProductionFullSelect Attributes to select.
	 * @param pLimit limit number of data rows
	 * @return The list of potential matches for this DataEntry DataRow.
	 */
	List<IEntityDataRow> findPotentialMatches(
			IEntityDataRow		pDataEntryRow,
			Collection<String>	pProductionFullSelect,
			int					pLimit);

	/**
	 * Returns the query that will retrieve the list of Hub data rows that are potential matches with the Data Entry row.<br>
	 * The returned list will not exceed the provided {@code limit}.<br>
	 *
	 * @param pDataEntryRow DataEntry DataRow.
	 * @param pProductionFullSelect Attributes to select.
	 * @param pLimit limit number of data rows
	 * @return The query that will retrieve the list of potential matches for this DataEntry DataRow.
	 */
	Query findPotentialMatchesQuery(
			IEntityDataRow		pDataEntryRow,
			Collection<String>	pProductionFullSelect,
			int					pLimit);

	/**
	 *
	 * Get all conflicting tx rows whose {@link IViewAttribute attributes} have changed more recently in the Hub record.
	 *
	 * In the returned map, the key is the data row and the value is the Hub row that caused the issue
	 *
	 * @param pTaskInstanceExecutionId activity Id
	 * @return
	 */
	Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTaskInstanceExecutionId);

	/**
	 * Records that the concurrent change reported for pSDERowId has been merged.
	 */
	void markAsMerged(UUID pTaskInstanceExecutionId, EntityRowID pSDERowId);

	/**
	 * Builds the condition that restricts the values offered by the pManyToOneNode picker for
	 * pDeRow. The locale is passed as a string.
	 */
	QueryCondition buildPickerCondition(IDataEntryDataRow pDeRow, IManyToOneNode pManyToOneNode, String pLocale);

	/**
	 * Enriches a single data entry row based on the provided trigger type and configuration.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution context.
	 * @param pTargetDataRow the data entry row to be enriched.
	 * @param pTriggerType the type of trigger initiating the enrichment (e.g., manual or automatic).
	 * @param pConfig the configuration specifying how enrichment should be applied.
	 * @return {@link DataRowEnrichementResult} A result object containing the outcome of the enrichment process.
	 */
	DataRowEnrichementResult enrichDataEntryRow(
		UUID pActivityInstanceExecutionId, 
		IDataEntryDataRow pTargetDataRow, 
		DETaskTriggerType pTriggerType,
		EnrichmentConfig pConfig);

	/**
	 * Enriches the data entry rows associated with the provided activity execution ID.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution context.
	 * @param pTriggerType the type of trigger initiating the enrichment (e.g., manual or automatic).
	 * @param pConfig the configuration specifying how enrichment should be applied.
	 * @param pMonitor the progress monitor for tracking the enrichment operation.
	 * @return A {@link BatchEnrichementResult} containing the results of the enrichment operation.
	 */
	BatchEnrichementResult enrichDataEntryTransaction(
		UUID pActivityInstanceExecutionId, 
		DETaskTriggerType pTriggerType,
		EnrichmentConfig pConfig, 
		ISemProgressMonitor pMonitor);

	/**
	 * Validates a single data entry row based on the provided trigger type and configuration.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution context.
	 * @param pTargetDataRow the data entry row to be validated.
	 * @param pTriggerType the type of trigger initiating the validation (e.g., manual or automatic).
	 * @param pConfig the configuration specifying how validation should be applied.
	 *
	 * @return A {@link DataProblemsReport} containing any validation issues found.
	 */
	DataProblemsReport validateDataEntryRow(
		UUID pActivityInstanceExecutionId, 
		IDataEntryDataRow pTargetDataRow, 
		DETaskTriggerType pTriggerType,
		ValidationConfig pConfig);

	/**
	 * Validates the data entry rows associated with the provided activity execution ID.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution context.
	 * @param pConfig the configuration specifying how validation should be applied.
	 * @param pProgressMonitor the progress monitor for tracking the validation operation.
	 *
	 * @return A {@link DataProblemsReport} containing any validation issues found.
	 */
	DataProblemsReport validateDataEntryTransaction(
		UUID pActivityInstanceExecutionId,
		ValidationConfig pConfig,
		ISemProgressMonitor pProgressMonitor);

	/**
	 * Gets the data rows from the Data Entry Transaction Schema that match the given QueryCondition.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution of this activity
	 * @param pEntity                      the entity selected in the Mass Update View
	 * @param pAttributesNodeToUpdate      attributes Name of attributesNode to update
	 * @param pCondition                   the filter criteria for the query.
	 * @return A {@link MassUpdateDataRows} containing the SDE datarows that match the given condition.
	 */
	MassUpdateDataRows getMassUpdateDataRows(
			UUID pActivityInstanceExecutionId,
			IEntity pEntity,
			Set<String> pAttributesNodeToUpdate,
			QueryCondition pCondition);


	/**
	 * Gets the data rows from the Data Entry Transaction Schema that match the given RowsIds.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution of this activity
	 * @param pEntity                      the entity selected in the Mass Update View
	 * @param pAttributesNodeToUpdate      attributes Name of attributesNode to update
	 * @param pIds                   	   the indicate elements to filter.
	 * @return A {@link MassUpdateDataRows} containing the SDE datarows that match the given ids.
	 */
	MassUpdateDataRows getMassUpdateDataRows(
			UUID pActivityInstanceExecutionId,
			IEntity pEntity,
			Set<String> pAttributesNodeToUpdate,
			Collection<EntityRowID> pIds);
	
	/**
	 * Applies the Mass Update to the given Data Entry rows.
	 *
	 * @param pActivityInstanceExecutionId The unique identifier for the current execution context.
	 * @param pMassUpdateDataRow user selected properties to process
	 * @param pProgressMonitor the progress monitor for tracking the operation.
	 *
	 * @return A {@link MassUpdateReport} containing the results of the Mass Update operation.
	 */
	MassUpdateReport applyMassUpdateDataRows(
			UUID pActivityInstanceExecutionId, 
			MassUpdateDataRows pMassUpdateDataRow,
			ISemProgressMonitor pProgressMonitor);
	
	/**
	 * A filter string that selects Matching on the Display name of a golden record identified by the given displayName on the
     *  implicit join, based on fuzzy match.
     *
	 * @param pManyToOneNode
	 * @param pDisplayName
	 * @param pFuzzy
	 * @param pLanguageID
	 * @return
	 * @throws IllegalArgumentException
	 */
	String queryReferencedFuzzyMatchingDisplayName(IManyToOneNode pManyToOneNode, String pDisplayName, String pFuzzy, String pLanguageID) throws IllegalArgumentException;

	/**
	 * A filter string that selects Matching on the Display name of a golden record identified by the given ID on the
     *  implicit join.
     *
	 * @param pManyToOneNode
	 * @param pId
	 * @param pLanguageID
	 * @return
	 * @throws IllegalArgumentException
	 */
	String queryReferencedExactIdMatchingDisplayName(IManyToOneNode pManyToOneNode, Object pId, String pLanguageID)
			throws IllegalArgumentException;

}
