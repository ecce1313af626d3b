package com.drarara.commons.validation;

/**
 * What validators share during one validation: services and values stored by name.
 */
public interface IValidationContext {

    /** The value stored under that name, or null. */
    Object getValue(String pName);
}
