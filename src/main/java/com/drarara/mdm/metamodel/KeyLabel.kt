/*
 * Pairs a value with a display label, which defaults to the value.
 */
package com.drarara.mdm.metamodel

const val NONE_KEY_LABEL_VALUE = "__NONE__"

class KeyLabel(val value: String, val label: String = value) {
}
