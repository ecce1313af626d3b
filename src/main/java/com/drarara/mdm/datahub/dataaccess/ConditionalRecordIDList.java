/*
 * Describes a record ID list selected by a filter condition, sort criteria and a row limit, as an
 * immutable AutoValue object. Instances come from builder(), whose defaults (empty sort criteria,
 * NO_LIMIT) mean only the filter condition must be given. The create overloads and withLimit all
 * go through Builder.build, so the positive-limit check applies to each instance they produce.
 */
package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

@AutoValue
public abstract class ConditionalRecordIDList implements RecordIDList {
    
    /**
     * Marks an unlimited list; isLimited compares against its int value, so an explicit limit of
     * Integer.MAX_VALUE also counts as unlimited.
     */
    public static Integer NO_LIMIT = Integer.MAX_VALUE;
    
    public abstract FilterCondition getFilterCondition(); 

    public abstract SortCriteria getSortCriteria();
    
    public abstract int getLimit();  

    public boolean isLimited() {
        if ( getLimit() != NO_LIMIT.intValue() ) {
            return true; 
        } else {
            return false;
        }
    }
    
    public abstract Builder toBuilder();

    public static ConditionalRecordIDList create(FilterCondition filterCondition) {
        return builder() 
            .filterCondition(filterCondition)
            .build();
    }

    public static ConditionalRecordIDList create(FilterCondition filterCondition, SortCriteria sortCriteria) {
        return builder() 
            .filterCondition(filterCondition)
            .sortCriteria(sortCriteria)
            .build();
    }

    public static ConditionalRecordIDList create(FilterCondition filterCondition, SortCriteria sortCriteria, int limit) {
        return builder() 
            .filterCondition(filterCondition)
            .sortCriteria(sortCriteria)
            .limit(limit)
            .build();
    }
    
    public ConditionalRecordIDList withLimit(int limit) {
        return toBuilder()
            .limit(limit)
            .build();
    }

    public static ConditionalRecordIDList.Builder builder() {
        return new AutoValue_ConditionalRecordIDList.Builder()
            .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA)
            .noLimit();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder filterCondition(FilterCondition value);
        
        public abstract Builder sortCriteria(SortCriteria value);
        
        public abstract Builder limit(int limit);
        
        public Builder noLimit() {
            return limit(ConditionalRecordIDList.NO_LIMIT);
        }
        
        abstract ConditionalRecordIDList _build();
        
        public ConditionalRecordIDList build() {
            final ConditionalRecordIDList list = _build();
            // Rejects a zero or negative limit with IllegalStateException, e.g. withLimit(0);
            // NO_LIMIT passes because it is Integer.MAX_VALUE.
            Preconditions.checkState(list.getLimit() > 0, "limit must be > 0");
            return list;
        }
    }
}
