/*
 * Lists the four retention modes; DEFAULT is the starting value in EntityRetention.
 */
package com.drarara.mdm.datahub.admin.model;

public enum  EntityRetentionType {
	DEFAULT , FOREVER , NEVER , PERIOD;
}
