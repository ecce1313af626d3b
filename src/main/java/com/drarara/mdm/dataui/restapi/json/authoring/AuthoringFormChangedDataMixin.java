/*
 * Reads a JSON object as a tree and builds an AuthoringFormChangedData from it. The changedData
 * member goes to a DataMapDeserializer, and changedOverrides becomes a map from name to
 * OverrideAction. The mixin class carries no annotations of its own; AuthoringModule registers the
 * nested Deserializer for AuthoringFormChangedData.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.OverrideAction;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.DataMapDeserializer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AuthoringFormChangedDataMixin
	extends AuthoringFormChangedData
{
	static public class Deserializer
		extends StdDeserializer<AuthoringFormChangedData>
	{

		/**
		 * One DataMapDeserializer is created per Deserializer and reused for every call.
		 */
		private final DataMapDeserializer dataMapDeserializer = new DataMapDeserializer();

		public Deserializer()
		{
			super(AuthoringFormChangedData.class);
		}

		@Override
		public AuthoringFormChangedData deserialize(final JsonParser jp, final DeserializationContext context)
			throws IOException
		{
			// Reading the whole object as a tree lets both members be looked up by name, whatever
			// order they arrive in.
			final JsonNode date = jp.getCodec().readTree(jp);
			final JsonNode changedData = date.get("changedData");
			// An absent changedData throws IllegalStateException. An explicit JSON null passes
			// this check, because get returns a NullNode for it.
			Preconditions.checkState(changedData != null, "changedData missing in AuthoringFormChangedData");

			// changedOverrides is optional; when it is absent, the result holds an empty map.
			final JsonNode changedOverride = date.get("changedOverrides");

			return AuthoringFormChangedData.builder()
				.changedData(this.dataMapDeserializer.deserialize(changedData.traverse(jp.getCodec()), context))
				.changedOverrides(changedOverride == null ? Collections.emptyMap() : toMap(changedOverride))
				.build();
		}

		private Map<String, OverrideAction> toMap(final JsonNode changedOverride)
		{
			final Map<String, OverrideAction> overrideActions = new HashMap<>();
			changedOverride.fields()
				.forEachRemaining(entry -> {
					// Each value's text must exactly match an OverrideAction constant name, or
					// valueOf throws IllegalArgumentException. For example, {"price": "T"} needs a
					// constant named T.
					overrideActions.put(entry.getKey(), OverrideAction.valueOf(entry.getValue().asText()));
				});

			return overrideActions;
		}
	}

}
