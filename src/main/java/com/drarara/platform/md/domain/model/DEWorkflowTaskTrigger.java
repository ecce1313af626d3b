package com.drarara.platform.md.domain.model;

/**
 * NONE is the starting trigger of every task validation built with an owner.
 */
public enum DEWorkflowTaskTrigger {
  /**
   * The transition is invoked on the exit of a form field triggered
   * by update of one of the entity's fields.
   */
  FIELD_EXIT,
  /**
   * The transition is invoked on any keystroke made within a form.
   */
  KEYSTROKE,
	/**
	 * Button is visible in the task toolbar.
	 * User will be able to invoke the transition by clicking on it.
	 */
  MANUAL,
  NONE,
  SAVE

}
