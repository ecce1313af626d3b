/*
 * Three label placement choices: top, bottom, or none at all.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public enum LabelPlacement {
    TOP, BOTTOM, NONE
}
