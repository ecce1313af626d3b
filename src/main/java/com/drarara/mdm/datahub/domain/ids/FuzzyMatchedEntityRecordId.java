/*
 * Empty marker interface tagging the fuzzy-matched golden, master and source id types.
 */
package com.drarara.mdm.datahub.domain.ids;

public interface FuzzyMatchedEntityRecordId {
}
