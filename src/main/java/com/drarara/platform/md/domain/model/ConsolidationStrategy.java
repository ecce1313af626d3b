/*
 * Lists ways of consolidating competing values and which options each one permits.
 */
package com.drarara.platform.md.domain.model;

public enum ConsolidationStrategy {
  CUSTOM_RANKING,
  LARGEST_VALUE,
  LONGEST_VALUE,
  MOST_FREQUENT_VALUE,
  PREFERRED_PUBLISHER,
  SHORTEST_VALUE,
  SMALLEST_VALUE;

public boolean isMultiAttributesSupported() {
	if (this == CUSTOM_RANKING || this == PREFERRED_PUBLISHER || this == MOST_FREQUENT_VALUE) {
		return true;
	}
	return false;
}

/**
 * Multiple attributes turn off null skipping for every strategy; MOST_FREQUENT_VALUE supports
 * multiple attributes but never null skipping.
 */
public boolean isSkipNullsSupported(boolean multiAttributes) {
	if (multiAttributes) {
		return false;
	}
	if (this == CUSTOM_RANKING || this == PREFERRED_PUBLISHER) {
		return true;
	}
	return false;
}

}
