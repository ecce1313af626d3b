/**
 * Applies the package-wide default that parameters and return values here are non-null.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.filters.typing;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
