/**
 * Marks parameters and return values in this package as non-null by default.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
