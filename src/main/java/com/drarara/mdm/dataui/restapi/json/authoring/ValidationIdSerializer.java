/*
 * Writes a ValidationId as one JSON string that joins its constraint name and the enum name of its
 * constraint type with a dot. For example, name "price" with a type constant T gives "price.T".
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.ValidationId;

import java.io.IOException;

class ValidationIdSerializer
	extends StdSerializer<ValidationId>
{

	public ValidationIdSerializer()
	{
		super(ValidationId.class);
	}

	/**
	 * Being static, this builds the same key text without needing a serializer instance or a
	 * JsonGenerator.
	 */
	public static String toString(final ValidationId id)
	{
	    return id.constraintName() + "." +  toConstraintString(id.constraintType());
	}

	private static String toConstraintString(final ValidationId.ConstraintType type)
	{
		return type.name();
	}

	@Override
	public void serialize(final ValidationId value, final JsonGenerator jgen, final SerializerProvider provider)
		throws IOException
	{
	    jgen.writeString( toString(value));
	}

}
