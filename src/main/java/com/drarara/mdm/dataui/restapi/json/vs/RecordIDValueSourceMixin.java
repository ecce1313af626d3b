/*
 * Jackson mix-in for RecordIDValueSource with the same shape as the foreign-id one: the map of
 * expression value sources becomes the object's own properties, and the two expression sets are
 * left out.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

abstract class RecordIDValueSourceMixin extends RecordIDValueSource {

  /**
   * Each map value is written by the AtomicValueSourceSerializer registered for AtomicValueSource,
   * giving entries like "key": {"literal": ..., "valueDescriptor": ...}.
   */
  @Override
  @JsonAnyGetter
  public abstract ImmutableMap<String, AtomicValueSource> getExpressionValueSources();

  @Override
  @JsonIgnore
  public abstract ExpressionSet getExpressions();

  @Override
  @JsonIgnore
  public abstract ExpressionSet getIDExpressions();

}
