@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.globalsearch;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
