/*
 * Writes a DataRow to JSON through a template method: the final serialize optionally opens and
 * closes an object around whatever doWriteFieldValues emits. Subclasses call doSerializeDataMap to
 * write the row's data map. That map goes through a MapSerializer built on each call, which routes
 * every entry value through DataValueSerializer rather than Jackson's type-based lookup.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public abstract class AbstractDataRowSerializer extends StdSerializer<DataRow> {

	/**
	 * When true, serialize wraps the subclass output in braces; when false, the subclass output
	 * must itself form one complete JSON value.
	 */
	private final boolean startWriteObject;

	protected AbstractDataRowSerializer(final boolean startWriteObject) {
		super(DataRow.class);
		this.startWriteObject = startWriteObject;
	}

	@Override
	public final void serialize(final DataRow value, final JsonGenerator jgen, final SerializerProvider provider)
			throws IOException {
		if (this.startWriteObject) {
			jgen.writeStartObject();
		}
		doWriteFieldValues(value, jgen, provider);
		if (this.startWriteObject) {
			jgen.writeEndObject();
		}
	}

	/**
	 * The map is typed as HashMap<String, Object> with a static value type, so every entry value
	 * goes to the given DataValueSerializer; no entries are ignored, and no filter or value type
	 * serializer is set.
	 */
	private MapSerializer getDataMapSerializer(final SerializerProvider provider) throws JsonMappingException {
		final TypeFactory typeFactory = provider.getConfig().getTypeFactory();
		final JavaType keyType = typeFactory.constructType(String.class);
		final JavaType valueType = typeFactory.constructType(Object.class);
		final JavaType mapType = typeFactory.constructMapType(HashMap.class, keyType, valueType);
		final MapSerializer serializer = MapSerializer.construct(Collections.emptySet(), mapType, true, null,
				provider.findKeySerializer(keyType, null), new DataValueSerializer(), null);
		return serializer;
	}

	protected abstract void doWriteFieldValues(final DataRow value, final JsonGenerator jgen,
			final SerializerProvider provider) throws IOException;

	protected final void doSerializeDataMap(final DataRow value, final JsonGenerator jgen,
			final SerializerProvider provider) throws IOException {
		this.getDataMapSerializer(provider).serialize(value.dataMap().asMap(), jgen, provider);
	}

}
