/*
 * Contract for loading the record data of one duplicate operation at a data location, narrowed by
 * included, excluded and golden-data expression sets into a DupsData result. Parameters and return
 * values are non-null by default.
 */
package com.drarara.mdm.datahub.dups.operation;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dups.DupsData;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DupsOperationDataQueryService {

    DupsData getDupsOperationData(
            DataLocationName dataLocationName,
            DupsOperation dupsOperation,
            ExpressionSet includedExpressions,
            ExpressionSet excludedExpressions,
            ExpressionSet goldenDataExpressions
    );
}
