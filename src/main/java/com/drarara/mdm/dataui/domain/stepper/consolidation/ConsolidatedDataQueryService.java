/*
 * Declares one lookup that returns a single golden record's selected data as a DataMap, keyed by
 * record id, entity, load and data location, with a flag for front-end use.
 */
package com.drarara.mdm.dataui.domain.stepper.consolidation;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;

public interface ConsolidatedDataQueryService {
    DataMap getConsolidatedData(
            RecordID goldenRecordId,
            EntityName entityName,
            ExpressionSet selectExpressions,
            LoadId loadId,
            DataLocationName dlocName,
            boolean forFrontEnd
    );
}
