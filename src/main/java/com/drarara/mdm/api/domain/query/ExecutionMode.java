package com.drarara.mdm.api.domain.query;

/**
 * How a named query reads its nested records: DEFAULT runs the atomic named query service,
 * BATCHED the batched one.
 */
public enum ExecutionMode {
    DEFAULT,
    BATCHED
}
