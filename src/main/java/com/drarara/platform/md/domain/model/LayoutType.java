/*
 * Two layout kinds as enum constants: FLOW and GRID.
 */
package com.drarara.platform.md.domain.model;

public enum LayoutType {
    FLOW, GRID;
}
