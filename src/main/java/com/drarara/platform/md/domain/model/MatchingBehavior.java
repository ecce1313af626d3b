/*
 * Two matching behaviour constants: EXACT_ID_MATCHING and FUZZY_MATCHING.
 */
package com.drarara.platform.md.domain.model;

public enum MatchingBehavior {
	EXACT_ID_MATCHING, FUZZY_MATCHING;
}
