/*
 * Jackson module for data values: it registers DefaultDataRowSerializer and attaches three
 * mix-ins, giving DataMap, RecordID and BlobResource their JSON shape.
 */
package com.drarara.mdm.dataui.infra.json.datavalues;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.lob.BlobResource;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DefaultDataRowSerializer;

public class DataValuesModule extends SimpleModule {

  public DataValuesModule() {
    this.addSerializer(new DefaultDataRowSerializer());
    // SimpleModule applies these mix-ins only when the module is registered with a mapper, so they
    // must be set here, before registration.
    this.setMixInAnnotation(DataMap.class, DataMapMixin.class);
    this.setMixInAnnotation(RecordID.class, RecordIDMixin.class);
    this.setMixInAnnotation(BlobResource.class, LongBinaryURLMixin.class);
  }

}
