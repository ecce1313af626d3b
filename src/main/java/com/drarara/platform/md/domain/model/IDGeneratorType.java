/*
 * Names three ID generation choices: manual, sequence, or UUID.
 */
package com.drarara.platform.md.domain.model;

public enum IDGeneratorType {
  MANUAL,
  SEQUENCE,
  UUID;

}
