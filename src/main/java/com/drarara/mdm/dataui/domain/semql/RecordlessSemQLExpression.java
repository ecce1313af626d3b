/*
 * Value wrapper around the text of an expression to be evaluated without a record context; create
 * is the public way to build one.
 */
package com.drarara.mdm.dataui.domain.semql;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class RecordlessSemQLExpression {

  abstract public String value();

  public static RecordlessSemQLExpression create(String expression) {
    return new AutoValue_RecordlessSemQLExpression(expression);
  }
  
}
