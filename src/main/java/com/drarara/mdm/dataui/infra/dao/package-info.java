/**
 * Annotates the dao package with its default nullness annotation for parameters and return values.
 */
@ParametersAndReturnValuesAreNonnullByDefault
package com.drarara.mdm.dataui.infra.dao;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
