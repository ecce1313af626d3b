@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
