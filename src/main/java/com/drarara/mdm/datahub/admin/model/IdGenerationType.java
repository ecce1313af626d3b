/*
 * Ways an id can be produced: MANUAL, SEMQL, SEQUENCE or UUID.
 */
package com.drarara.mdm.datahub.admin.model;

public enum IdGenerationType {

	MANUAL,
	SEMQL,
	SEQUENCE,
	UUID
;
}
