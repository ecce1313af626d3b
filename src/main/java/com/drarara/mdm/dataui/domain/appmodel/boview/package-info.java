/**
 * Makes parameters and return values non-null by default package-wide.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
