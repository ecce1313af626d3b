package com.drarara.mdm.datahub.dups.matches;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.util.Collection;

/**
 * Queries pairs of masters directly linked by a matching rule.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectMatchPairsQueryService {

	/**
	 * Retrieve pairs of master records for a given duplicate suggestion id.
	 * 
	 * @param dataLocationName
	 *                      Related datastore
	 * @param entityName
	 *                      Related merged entity
	 * @param suggestionId
	 *                      Duplicate suggestion id
	 * @return a collection of couples of master gather by a matching rule
	 */
	public Collection<DirectMatchPair> queryMatchPairsWithMdFromSuggestionId(DataLocationName dataLocationName,
			EntityName entityName, SuggestionId suggestionId);

	/**
	 * Retrieve pairs of master records attached to a golden record identified by its
	 * Golden ID.
	 *
	 * @param dataLocationName
	 *                         Related datastore
	 * @param entityName
	 *                         Related merged entity
	 * @param goldenId
	 *                         ID of the golden record
	 * @return a collection of couples of master gather by a matching rule
	 */
	public Collection<DirectMatchPair> queryMatchPairsWithMdFromGoldenId(
			DataLocationName dataLocationName,
			EntityName entityName,
			Object goldenId);

	/**
	 * Retrieve pairs of master records for given Deduplication Operation Id
	 * ({@link DupsOperationId}) and Load Id.
	 * 
	 * @param dataLocationName
	 *                        Related datastore
	 * @param entityName
	 *                        Related merged entity
	 * @param loadId
	 *                        Load Id
	 * @param operationId
	 *                        Deduplication Operation Id
	 * @return A collection of couples of master gather by a matching rule during a
	 *         given discover duplicates operation
	 */
	public Collection<DirectMatchPair> queryMatchPairsWithUm(DataLocationName dataLocationName,
			EntityName entityName, LoadId loadId, DupsOperationId operationId);
}
