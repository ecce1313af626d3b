package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Declaration order differs from call order. Use valuesOrdered(), not values() or ordinal(), for
 * call order.
 */
@SuppressWarnings("all")
public enum StepperTriggerType {
	// Triggers are called in the order of their position.
	ON_STEPPER_CLOSE_DISCARD(40), // When a user closes the Stepper without saving data
	ON_STEPPER_CLOSE_SAVED(50), // When a user closes the Stepper and saves data
	ON_STEPPER_FINISH_POST_VALID(30), // After validation
	ON_STEPPER_FINISH_PRE_VALID(20), // Before validation
	ON_STEPPER_START(10); // When a user starts the Stepper
	
    private int position;
	StepperTriggerType( int pPosition )
	{
		position = pPosition;
	}
	private int getPosition()
	{
		return position;
	}
	/**
	 * Returns the <code>StepperTriggerType</code>s sorted by position. 
	 */
    public static List<StepperTriggerType> valuesOrdered() {
        // Yields START, PRE_VALID, POST_VALID, CLOSE_DISCARD, CLOSE_SAVED (10 to 50); positions
        // are distinct, so the order is total.
        return Arrays.stream(StepperTriggerType.values())
        	.sorted(
        		Ordering.natural().onResultOf(StepperTriggerType::getPosition)
        	)
            .collect(Collectors.toList());
    }

	
}
