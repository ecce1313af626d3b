/*
 * Writes a DataRow as an object holding a dataMap field followed by a recordId field. Jackson
 * calls createContextual for each property, which yields a copy that remembers the property, so
 * the record id can be dropped through that property's JsonIgnoreProperties. For unwrapped
 * properties Jackson asks for unwrappingSerializer, whose inner serializer writes the same two
 * fields straight into the enclosing object.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.ser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.util.NameTransformer;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.io.IOException;
import java.util.Arrays;

/**
 * DataRow Serializer class. This class serializes data rows as their data map
 * followed by the record id, unless the record id is listed in the
 * JsonIgnoreProperties annotation of the serialized property.
 *
 */
public class DefaultDataRowSerializer extends AbstractDataRowSerializer implements ContextualSerializer {

	/**
	 * Non-static, so it reuses the outer instance's doWriteFieldValues and its beanProperty;
	 * returning true from isUnwrappingSerializer tells Jackson not to expect braces from it.
	 */
	private class UnwrappedDataRowSerializer extends StdSerializer<DataRow> {

		public UnwrappedDataRowSerializer() {
			super(DataRow.class);
		}

		@Override
		public void serialize(final DataRow value, final JsonGenerator gen, final SerializerProvider provider)
				throws IOException {
			doWriteFieldValues(value, gen, provider);
		}

		@Override
		public boolean isUnwrappingSerializer() {
			return true;
		}
	}

	/**
	 * Null for the no-argument instance, in which case no field is ever ignored.
	 */
	private final BeanProperty beanProperty;

	public DefaultDataRowSerializer() {
		this(null);
	}

	protected DefaultDataRowSerializer(final BeanProperty beanProperty) {
		super(true);
		this.beanProperty = beanProperty;
	}

	@Override
	public JsonSerializer<?> createContextual(final SerializerProvider prov, final BeanProperty property) {
		return new DefaultDataRowSerializer(property);
	}

	@Override
	public JsonSerializer<DataRow> unwrappingSerializer(final NameTransformer unwrapper) {
		// The given NameTransformer is not applied, so the field names stay dataMap and recordId.
		return new UnwrappedDataRowSerializer();
	}

	@Override
	protected void doWriteFieldValues(final DataRow value, final JsonGenerator jgen, final SerializerProvider provider)
			throws IOException {
		jgen.writeFieldName("dataMap");
		doSerializeDataMap(value, jgen, provider);
		if (!isIgnoredProperty("recordId")) {
			jgen.writeObjectField("recordId", value.recordID());
		}
	}

	private boolean isIgnoredProperty(final String property) {
		if (this.beanProperty != null) {
			final JsonIgnoreProperties ignoreProperties = this.beanProperty
					.getAnnotation(JsonIgnoreProperties.class);
			if (ignoreProperties != null) {
				// Names are matched exactly: @JsonIgnoreProperties({"recordId"}) on the property
				// drops the field, while any other listed name has no effect here.
				return Arrays.asList(ignoreProperties.value()).contains(property);
			}
		}
		return false;
	}

}
