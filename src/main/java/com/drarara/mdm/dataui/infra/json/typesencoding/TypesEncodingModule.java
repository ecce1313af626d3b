/*
 * Jackson module that bundles the custom encodings for Date, LocalDate and UUID. When a mapper
 * registers it, setupModule adds one serializer set and one deserializer map built by the two
 * factory methods. The deserializers in this package each require their own marker prefix on the
 * incoming string. Both factory methods are protected, so a subclass can replace or extend either
 * set.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.DateDeserializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.LocalDateDeserializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.UUIDDeserializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.DateSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.LocalDateSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.UUIDSerializer;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TypesEncodingModule extends Module {

	@Override
	public String getModuleName() {
		// The name is the runtime class's simple name, so a subclass registers under its own name.
		return getClass().getSimpleName();
	}

	@Override
	public Version version() {
		return Version.unknownVersion();
	}

	@Override
	public void setupModule(SetupContext context) {
		// SimpleSerializers indexes each list entry by the type its handledType reports, so the
		// serializers need no explicit class keys.
		context.addSerializers(new SimpleSerializers(createSerializers()));
		context.addDeserializers(new SimpleDeserializers(createDeserializers()));
	}

	protected List<JsonSerializer<?>> createSerializers() {
		return Collections.unmodifiableList(Arrays.asList(
				new DateSerializer(),
				new LocalDateSerializer(),
				new UUIDSerializer()
				));
	}

	protected Map<Class<?>,JsonDeserializer<?>> createDeserializers() {
		// The ImmutableMap builder rejects duplicate keys at build time, so each type maps to
		// exactly one deserializer.
		return ImmutableMap.<Class<?>,JsonDeserializer<?>>builder()
				.put(Date.class, new DateDeserializer())
				.put(LocalDate.class, new LocalDateDeserializer())
				.put(UUID.class, new UUIDDeserializer())
				.build();
	}

}
