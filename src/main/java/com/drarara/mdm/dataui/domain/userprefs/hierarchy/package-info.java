@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.userprefs.hierarchy;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
