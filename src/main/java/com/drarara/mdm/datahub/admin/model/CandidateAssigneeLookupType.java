/*
 * Lists the ways candidate assignees can be looked up and gives each a numeric rank, separate from
 * the alphabetical order in which they are declared.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Type de résolution des candidats
 */
public enum CandidateAssigneeLookupType {
    FROM_VARIABLE(70),
    LATEST_PERFORMER_OF_CUR_TASK(35),
    LATEST_PERFORMER_OF_OTHER_TASK(60),
    LATEST_PERFORMER_OF_PREV_TASK(40),
    MEMBERS_OF_TO_TASK_ROLE(20),
    NO_CANDIDATES(10),
    PERFORMERS_IN_WORKFLOW(30),
    PERFORMERS_OF_OTHER_TASK(50)
    ;

    private int position;

    CandidateAssigneeLookupType(int position) {
        this.position = position;
    }

    private int getPosition() {
        return this.position;
    }

    /**
     * Builds a new list sorted by ascending rank instead of declaration order: NO_CANDIDATES (10),
     * MEMBERS_OF_TO_TASK_ROLE (20), PERFORMERS_IN_WORKFLOW (30), then 35, 40, 50, 60 and
     * FROM_VARIABLE (70) last.
     */
    public static List<CandidateAssigneeLookupType> valuesOrdered() {
        return Arrays.stream(CandidateAssigneeLookupType.values())
                .sorted(Comparator.comparing(CandidateAssigneeLookupType::getPosition))
                .collect(Collectors.toList());

    }
}
