/*
 * Commit policies; the update task commits itself only under MANUAL.
 */
package com.drarara.platform.engine.domain;

public enum CommitMode {
    AUTO,
    MANUAL,
    NO
}
