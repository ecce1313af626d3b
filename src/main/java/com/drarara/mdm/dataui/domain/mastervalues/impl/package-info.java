/**
 * Parameters and return values in this package default to non-null.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.mastervalues.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
