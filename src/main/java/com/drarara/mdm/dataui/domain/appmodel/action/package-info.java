@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
