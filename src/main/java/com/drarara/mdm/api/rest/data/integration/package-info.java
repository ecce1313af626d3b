/**
 * Makes parameters and return values in this package non-null by default.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.api.rest.data.integration;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
