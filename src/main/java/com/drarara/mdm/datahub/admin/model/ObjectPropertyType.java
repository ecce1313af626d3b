/*
 * Enumerates three property kinds. VALUE is ObjectProperty's default type.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ObjectPropertyType {
	MULTI_RECORDS,
	SINGLE_RECORD,
	VALUE
}
