/*
 * Enum with two constants, LITERAL and SEMQL, naming a value's interpreter.
 */
package com.drarara.mdm.datahub.admin.model;

public enum PropertyValueInterpreter {
    LITERAL,
    SEMQL
}
