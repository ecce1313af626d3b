/*
 * Jackson mix-in for ForeignIdValueSource that flattens the expression value-source map into the
 * object's own properties and hides both expression sets. Each map value is written by
 * AtomicValueSourceSerializer, which ValueSourceModule registers.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;

abstract class ForeignIdValueSourceMixin extends ForeignIdValueSource {

  /**
   * With JsonAnyGetter, a map {"k": source} becomes a top-level "k": {...} entry instead of a
   * nested "expressionValueSources" object.
   */
  @Override
  @JsonAnyGetter
  public abstract ImmutableMap<String, AtomicValueSource> getExpressionValueSources();

  @Override
  @JsonIgnore
  public abstract ExpressionSet getExpressions();

  @Override
  @JsonIgnore
  public abstract ExpressionSet getIdExpressions();

}
