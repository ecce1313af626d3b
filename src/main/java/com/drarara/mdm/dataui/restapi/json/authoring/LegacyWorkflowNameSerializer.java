/*
 * Writes a LegacyWorkflowName as a single JSON string holding its nameString(), not as an object.
 * It is attached through LegacyWorkflowNameMixin.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import java.io.IOException;

public class LegacyWorkflowNameSerializer
	extends StdSerializer<LegacyWorkflowName>
{

	public LegacyWorkflowNameSerializer()
	{
		super(LegacyWorkflowName.class);
	}

	@Override
	public void serialize(LegacyWorkflowName value, JsonGenerator gen, SerializerProvider provider)
		throws IOException
	{
		gen.writeString(value.nameString());
	}
}
