/**
 * Parameters and return values in this package are non-null unless annotated otherwise.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
