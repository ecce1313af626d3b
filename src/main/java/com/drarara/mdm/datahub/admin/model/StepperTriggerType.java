/*
 * Lists the events on which a stepper trigger can fire. Each has a position, and valuesOrdered
 * returns them in this order: start (10), finish pre-validation (20), finish post-validation (30),
 * close discarded (40), close saved (50).
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Enumeration type for the type of a stepper trigger
 */
public enum StepperTriggerType {
	ON_STEPPER_CLOSE_DISCARD(40),
	ON_STEPPER_CLOSE_SAVED(50),
	ON_STEPPER_FINISH_POST_VALID(30),
	ON_STEPPER_FINISH_PRE_VALID(20),
	ON_STEPPER_START(10);
	
	private int position;
	
	StepperTriggerType(int position) {
		this.position = position;
	}
	
	private int getPosition() {
		return position;
	}
	
	public static List<StepperTriggerType> valuesOrdered() {
		return Arrays.stream(StepperTriggerType.values())
	              .sorted(Comparator.comparing(StepperTriggerType::getPosition))
	              .collect(Collectors.toList()); 
	}
}
