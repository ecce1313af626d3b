/*
 * Contract for evaluating a recordless expression against a named data location and returning its
 * untyped result.
 */
package com.drarara.mdm.dataui.domain.semql;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;

@ParametersAndReturnValuesAreNonnullByDefault
public interface RecordlessSemQLExpressionResolver {

  Object resolve(DataLocationName dataLocationName, RecordlessSemQLExpression expression);

}
