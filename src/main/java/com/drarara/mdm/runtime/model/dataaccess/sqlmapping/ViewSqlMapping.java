package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Marker type for the SQL mapping of a view.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface ViewSqlMapping {

}
