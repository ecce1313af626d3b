/*
 * Defines exactly three color constants: red, green and blue.
 */
package com.drarara.mdm.metamodel.domain

enum class Color {
    RED, GREEN, BLUE
}
