package com.drarara.commons.mda.validation;

/**
 * What a registered validator validates: the objects of a class, seen as a whole or through one
 * of their properties or references.
 */
public interface IValidationTarget {

	Class<?> getTargetClass();
}
