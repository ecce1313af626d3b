@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.infra.security;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
