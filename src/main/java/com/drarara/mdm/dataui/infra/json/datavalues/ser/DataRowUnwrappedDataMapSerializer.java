/*
 * Serializes a DataRow as its bare data map object, with no outer object, so the output has
 * neither a dataMap wrapper nor a record id.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.io.IOException;

public class DataRowUnwrappedDataMapSerializer extends AbstractDataRowSerializer {

	public DataRowUnwrappedDataMapSerializer() {
		super(false);
	}

	@Override
	protected void doWriteFieldValues(final DataRow value, final JsonGenerator jgen, final SerializerProvider provider)
			throws IOException {
		doSerializeDataMap(value, jgen, provider);
	}

}
