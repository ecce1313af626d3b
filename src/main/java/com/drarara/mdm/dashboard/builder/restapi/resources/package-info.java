@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
