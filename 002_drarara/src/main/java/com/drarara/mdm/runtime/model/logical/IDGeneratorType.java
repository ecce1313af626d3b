package com.drarara.mdm.runtime.model.logical;

public enum IDGeneratorType {
	MANUAL,
	SEQUENCE,
	UUID,
	SEMQL
}
