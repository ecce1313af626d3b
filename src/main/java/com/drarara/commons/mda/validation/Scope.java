package com.drarara.commons.mda.validation;

/**
 * When a validator runs: on each edit in the user interface, or on the full validation of a
 * model.
 */
public enum Scope {
	UI, FULL
}
