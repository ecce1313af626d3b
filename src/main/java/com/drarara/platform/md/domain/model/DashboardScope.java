/*
 * Enumerates the two dashboard scope values, APPLICATION and MODEL.
 */
package com.drarara.platform.md.domain.model;

public enum DashboardScope {
 APPLICATION,MODEL;
}
