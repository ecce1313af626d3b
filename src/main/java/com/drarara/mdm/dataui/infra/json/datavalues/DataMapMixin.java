/*
 * Mix-in that DataValuesModule attaches to DataMap. @JsonAnyGetter spreads the entries of asMap()
 * into top-level properties, so a map holding a=1 is written as {"a":1}, each value going through
 * DataValueSerializer. Reading goes through DataMapDeserializer.
 */
package com.drarara.mdm.dataui.infra.json.datavalues;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.DataMapDeserializer;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer;

@JsonDeserialize(using = DataMapDeserializer.class)
abstract class DataMapMixin extends DataMap {

  @Override
  @JsonAnyGetter
  @JsonSerialize(contentUsing = DataValueSerializer.class)
  public abstract ImmutableMap<String, Object> asMap();

}
