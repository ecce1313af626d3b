/**
 * Treats every parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com.drarara.mdm.api.infra;

import javax.annotation.ParametersAreNonnullByDefault;
