package com.drarara.mdm.dataui.domain.appmodel.attributes;

/**
 * Common type of the type definitions behind an attribute, such as a reference, a list of values or a complex type.
 */
public interface TypeDefinition {
}
