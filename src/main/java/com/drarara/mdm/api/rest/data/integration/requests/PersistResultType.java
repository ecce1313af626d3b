/*
 * Each persist result type carries two flags for whether a summary, the records, or both are
 * included: SUMMARY sets summary only, RECORDS sets records only, SUMMARY_AND_RECORDS sets both.
 */
package com.drarara.mdm.api.rest.data.integration.requests;

public enum PersistResultType {
    SUMMARY(true,false), RECORDS(false,true), SUMMARY_AND_RECORDS(true,true);

    public final boolean summary;
    public final boolean records;

    PersistResultType(boolean summary, boolean records) {
        this.summary = summary;
        this.records = records;
    }
}
