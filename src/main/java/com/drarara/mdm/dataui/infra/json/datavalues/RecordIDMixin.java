/*
 * Mix-in that DataValuesModule attaches to RecordID. @JsonAnyGetter writes each asMap() entry as a
 * top-level property whose value goes through DataValueSerializer. Reading uses
 * RecordIDDeserializer, which rebuilds the map and calls RecordID.create.
 */
package com.drarara.mdm.dataui.infra.json.datavalues;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.RecordIDDeserializer;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer;

@JsonDeserialize(using = RecordIDDeserializer.class)
public abstract class RecordIDMixin extends RecordID{

  @Override
  @JsonAnyGetter
  @JsonSerialize(contentUsing = DataValueSerializer.class)
  public abstract ImmutableMap<String, Object> asMap();

}
