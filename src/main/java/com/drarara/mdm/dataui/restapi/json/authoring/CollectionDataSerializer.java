/*
 * Writes a CollectionData as JSON by passing only its data row to a
 * DataRowUnwrappedDataMapSerializer. The output is therefore exactly what that serializer writes
 * for the row, with no wrapper object and no other CollectionData fields. AuthoringModule
 * registers this serializer.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataRowUnwrappedDataMapSerializer;
import com.drarara.mdm.dataui.restapi.authoring.CollectionData;

import java.io.IOException;

class CollectionDataSerializer
	extends StdSerializer<CollectionData>
{

	private final DataRowUnwrappedDataMapSerializer dataRowUnwrapperDataMapSerializer = new DataRowUnwrappedDataMapSerializer();

	public CollectionDataSerializer()
	{
		super(CollectionData.class);
	}

	@Override
	public void serialize(final CollectionData collectionData, final JsonGenerator jsonGenerator, final SerializerProvider serializerProvider)
		throws IOException
	{
		this.dataRowUnwrapperDataMapSerializer.serialize(collectionData.getDataRow(), jsonGenerator, serializerProvider);
	}

}
