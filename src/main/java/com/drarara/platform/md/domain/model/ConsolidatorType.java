/*
 * Two consolidator kinds; the Consolidator constructor that takes an entity defaults a new
 * consolidator to RLC.
 */
package com.drarara.platform.md.domain.model;

public enum ConsolidatorType {
FLC,
RLC,
}
