/**
 * Marks method parameters across this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com.drarara.mdm.api.infra.impl;

import javax.annotation.ParametersAreNonnullByDefault;
