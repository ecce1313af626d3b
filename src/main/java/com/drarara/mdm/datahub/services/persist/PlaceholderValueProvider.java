package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Values standing in for ids that are not known yet: the id of a record being authored before its
 * id is generated, or the temporary record on which a SemQL id expression is evaluated. A
 * placeholder has the id attribute's type, so it can be bound wherever the id is, and it cannot
 * be taken for a real id: numbers are negative, texts and UUIDs are marked as placeholders.
 */
public final class PlaceholderValueProvider {

	static final String PLACEHOLDER = "#PLACEHOLDER#";

	private PlaceholderValueProvider() {
	}

	/**
	 * @return the placeholder for a source (or golden) id of the given type.
	 * @throws IllegalArgumentException for a type that no id attribute can have.
	 */
	public static Object sourceIdPlaceHolder(EntityName entityName, DataTypeInfo idTypeInfo) {
		switch (idTypeInfo.getLogicalType()) {
		case BYTE_INTEGER:
			return Byte.valueOf((byte) -1);
		case SHORT_INTEGER:
			return Short.valueOf((short) -1);
		case INTEGER:
			return Integer.valueOf(-1);
		case LONG_INTEGER:
			return Long.valueOf(-1L);
		case DECIMAL:
			return BigDecimal.ONE.negate();
		case UUID:
			return UUID.nameUUIDFromBytes((PLACEHOLDER + entityName.nameString()).getBytes(StandardCharsets.UTF_8));
		case STRING:
		case LONG_TEXT:
			final Integer length = idTypeInfo.getLength();
			return length != null && length < PLACEHOLDER.length() ? PLACEHOLDER.substring(0, length) : PLACEHOLDER;
		default:
			throw new IllegalArgumentException("No placeholder id of type " + idTypeInfo.getLogicalType() + " for " + entityName);
		}
	}

	/**
	 * @return the placeholder publisher of a multi-publisher entity's record whose publisher is not
	 *         given.
	 */
	public static String publisherIdPlaceholder(EntityName entityName) {
		return PLACEHOLDER;
	}
}
