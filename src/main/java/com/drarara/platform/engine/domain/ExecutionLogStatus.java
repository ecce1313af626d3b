package com.drarara.platform.engine.domain;

public enum ExecutionLogStatus {
    /** Execution starting */
    STARTING,
    /** Job in evaluation of the pre-condition */
    PRE_CONDITION,
    /** Job running */
    RUNNING,
    /** Post execution actions running */
    POST_EXECUTE,
    /** Job finished without error. */
    DONE,
    /** Job finished incorrectly, with a fatal error. */
    ERROR,
    /** Job finished correctly but with warnings. */
    WARNING,
    /** Job stopped by an end user. */
    STOPPED,
    /** Job finished if an equivalent execution was already finished. */
    ALREADY_DONE,
    /** Job finished and paused, waiting for a state change before resuming */
    SUSPENDED;

    /**
     * SUSPENDED counts as failed but not terminal, since it waits to resume. STARTING through
     * POST_EXECUTE are neither terminal nor failed.
     */
    public boolean isTerminalStatus() {
        return isSuccessful() || this == ERROR || this == STOPPED;
    }

    /**
     * WARNING and ALREADY_DONE count as success alongside DONE.
     */
    public boolean isSuccessful() {
        return this == DONE || this == WARNING || this == ALREADY_DONE;
    }

    public boolean isFailed() {
        return this == SUSPENDED || this == ERROR || this == STOPPED;
    }



}
