/*
 * Three fixed constants listing the options for showing a record count.
 */
package com.drarara.platform.md.domain.model;

public enum DisplayRecordCount {
                ALWAYS,
                NEVER,
                ON_DEMAND
  }
