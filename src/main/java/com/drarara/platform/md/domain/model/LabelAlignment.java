/*
 * Two horizontal label alignments, LEFT and RIGHT, as enum constants.
 */
package com.drarara.platform.md.domain.model;

public enum LabelAlignment {
    LEFT, RIGHT;
}
