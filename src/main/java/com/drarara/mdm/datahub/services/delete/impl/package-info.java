/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.drarara.mdm.datahub.services.delete.impl;

import javax.annotation.ParametersAreNonnullByDefault;
