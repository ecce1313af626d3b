/*
 * Lists the ways candidate assignees can be looked up, each carrying a sort position unrelated to
 * declaration order.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum CandidateAssigneeLookupType {
    FROM_VARIABLE(70),
    LATEST_PERFORMER_OF_CUR_TASK(35),
    LATEST_PERFORMER_OF_OTHER_TASK(60),
    LATEST_PERFORMER_OF_PREV_TASK(40),
    MEMBERS_OF_TO_TASK_ROLE(20),
    NO_CANDIDATES(10),
    PERFORMERS_IN_WORKFLOW(30),
    PERFORMERS_OF_OTHER_TASK(50);
    
    private int position ;
    
    CandidateAssigneeLookupType(int pPosition){
        position = pPosition;
    }
    
    private int getPosition(){
        return position;
    }

    /**
     * Sorts by position ascending: NO_CANDIDATES (10) first, MEMBERS_OF_TO_TASK_ROLE (20) next and
     * FROM_VARIABLE (70) last; each call builds a new list.
     */
    public static List<CandidateAssigneeLookupType> valuesOrdered() {
	       return Arrays.stream(values()).sorted(Ordering.natural().onResultOf(CandidateAssigneeLookupType::getPosition)).collect(Collectors.toList());
	}    
}
