package com.drarara.commons.validation;

/**
 * How serious a validation message is; an ERROR makes the validated object invalid.
 */
public enum Severity {
    ERROR, WARNING, INFO
}
