/*
 * Node kinds; BuiltInNode.getName gives each a default name when Name is blank.
 */
package com.drarara.platform.md.domain.model;

public enum BuiltInNodeType {
  CANCEL, END, START, SUBMIT;
}
