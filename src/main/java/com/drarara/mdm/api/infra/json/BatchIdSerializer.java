/*
 * Writes a BatchId as a bare JSON number taken from its long value, not as an object;
 * PublicRestApiModule registers it.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.BatchId;

import java.io.IOException;

public class BatchIdSerializer extends StdSerializer<BatchId> {

    /**
     * Passing BatchId.class sets the handled type that SimpleModule.addSerializer uses to pick the
     * target class.
     */
    public BatchIdSerializer() {
        super(BatchId.class);
    }

    @Override
    public void serialize(BatchId batchId, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeNumber(batchId.longValue());
    }
}
