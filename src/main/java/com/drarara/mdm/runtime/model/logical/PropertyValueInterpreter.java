package com.drarara.mdm.runtime.model.logical;

/**
 * Says whether a property value is used as written or read as a SemQL expression.
 */
public enum PropertyValueInterpreter {

	LITERAL, SEMQL

}
