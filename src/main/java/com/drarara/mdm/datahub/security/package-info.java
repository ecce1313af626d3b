/**
 * Applies the nonnull default for parameters and return values across this package.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.datahub.security;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
