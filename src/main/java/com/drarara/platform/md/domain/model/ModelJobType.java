/*
 * Job kinds; INTEGRATION, the only value, is ModelJob's constructor default.
 */
package com.drarara.platform.md.domain.model;

public enum ModelJobType
{ 
    INTEGRATION
  }
