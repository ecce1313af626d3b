/*
 * Lists the four kinds of literal value: string, boolean, integer and number.
 */
package com.drarara.mdm.metamodel

enum class LiteralType {
    String,
    Boolean,
    Integer,
    Number
}
