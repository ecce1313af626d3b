/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import javax.annotation.ParametersAreNonnullByDefault;
