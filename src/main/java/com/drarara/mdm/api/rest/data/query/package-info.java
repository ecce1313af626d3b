/**
 * Treats parameters in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com.drarara.mdm.api.rest.data.query;

import javax.annotation.ParametersAreNonnullByDefault;
