/*
 * Defines exactly three colors; valueOf accepts only these exact uppercase names.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class Color { RED, GREEN, BLUE }
