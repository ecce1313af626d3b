/*
 * Contract for looking up one merge suggestion by ID for an entity at a data location, returning
 * an Optional so that no match is not an error.
 */
package com.drarara.mdm.datahub.dups.suggestion;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.util.Optional;

public interface SuggestionDataQueryService {

    Optional<MergeSuggestionRecord> query(
            DataLocationName dataLocation,
            EntityName entityName,
            ExpressionSet baseExpressionSet,
            SuggestionId suggestionId);

}
