/**
 * Makes parameters and return values in this package non-null by default.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.datahub.security.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
