@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
