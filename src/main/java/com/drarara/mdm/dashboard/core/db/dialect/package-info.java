/**
 * Marks parameters and return values in this dialect package as non-null by default.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dashboard.core.db.dialect;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
