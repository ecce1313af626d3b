/*
 * Wraps a list of job-log statuses that is created on first read; callers add to the returned
 * list, since there is no setter.
 */
package com.drarara.mdm.integration.joblogfilter;

import com.drarara.mdm.core.domain.JobLogStatus;

import java.util.ArrayList;
import java.util.List;

public class JobLogStatusListType {

    private List<JobLogStatus> status;

    public JobLogStatusListType() {
    }

    public List<JobLogStatus> getStatus() {
        if (this.status == null) {
            this.status = new ArrayList<>();
        }
        return this.status;
    }
}
