/*
 * Declares eight plain constants; reordering them changes each ordinal() value.
 */
package com.drarara.platform.md.domain.model;

public enum FLCType
{
	ANY_VALUE,
	CUSTOM_RANKING,
	LARGEST_VALUE,
	LONGEST_VALUE,
	MOST_FREQ_VALUE,
	PREFERRED_SOURCE,
	SHORTEST_VALUE,
	SMALLEST_VALUE
}
