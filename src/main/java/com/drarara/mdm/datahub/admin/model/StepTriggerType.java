/*
 * Lists the events on which a step trigger can fire, each paired with a position, and answers
 * which kinds of step and trigger may use each event. Every applicability check is a plain
 * comparison against a fixed set of constants, so a new constant must be added to each check where
 * it belongs. valuesOrdered returns the constants sorted by position instead of declaration order.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Enumeration type for the type of a step trigger
 */
public enum StepTriggerType {
	/**
	 * Declared alphabetically; the positions are all distinct and set the order valuesOrdered
	 * returns, e.g. ON_STEP_ENTER_ALL (10), ON_STEP_ENTER (20), then the exit events from 30 to
	 * 60.
	 */
	ON_COLL_CHILD_STEP_CLOSE(100),
	ON_COLL_CHILD_STEP_CLOSE_ALL(90),
	ON_COLL_STEP_ADD_CHILD(150),
	ON_COLL_STEP_COPY_CHILD(220),
	ON_COLL_STEP_COPY_CHILD_ALL(230),
	ON_COLL_STEP_EDIT_CHILD(170),
	ON_COLL_STEP_EDIT_CHILD_ALL(160),
	ON_COLL_STEP_IMPORT(200),
	ON_COLL_STEP_IMPORT_EACH(210),
	ON_COLL_STEP_REMOVE_CHILD(190),
	ON_COLL_STEP_REMOVE_CHILD_ALL(180),
	ON_STEP_BACK(120),
	ON_STEP_BACK_ALL(110),
	ON_STEP_CLOSE(80),
	ON_STEP_CLOSE_ALL(70),
	ON_STEP_CONTINUE(140),
	ON_STEP_CONTINUE_ALL(130),
	ON_STEP_ENTER(20),
	ON_STEP_ENTER_ALL(10),
	ON_STEP_EXIT_POST_VALID(50),
	ON_STEP_EXIT_POST_VALID_ALL(60),
	ON_STEP_EXIT_PRE_VALID(40),
	ON_STEP_EXIT_PRE_VALID_ALL(30);
	
	private int position;
	
	StepTriggerType(int position) {
		this.position = position;
	}
	
	/**
	 * True only for the six single-record events; every _ALL and ON_COLL_ constant returns false.
	 */
	public boolean isApplicableForFormStep() {
		return this == ON_STEP_ENTER || this == ON_STEP_CONTINUE || this == ON_STEP_BACK
				|| this == ON_STEP_EXIT_PRE_VALID || this == ON_STEP_EXIT_POST_VALID || this == ON_STEP_CLOSE;
	}
	
	public boolean isApplicableForCollectionStepOnStepProdecureTrigger() {
		return this != ON_COLL_STEP_IMPORT;
	}

	/**
	 * Excludes the same two events as hasAnEntityInScope: ON_COLL_STEP_ADD_CHILD and
	 * ON_COLL_STEP_IMPORT.
	 */
	public boolean isApplicableForCollectionStepOnStepEnricherTrigger() {
		return this != ON_COLL_STEP_ADD_CHILD && this != ON_COLL_STEP_IMPORT;
	}
	
	/**
	 * Eleven events qualify; ON_STEP_BACK_ALL is the only _ALL constant among them.
	 */
	public boolean isApplicableForRootCollectionStepOnStepEnricherTrigger() {
		return this == ON_STEP_ENTER 
				|| this == ON_STEP_EXIT_PRE_VALID
				|| this == ON_STEP_EXIT_POST_VALID 
				|| this == ON_COLL_CHILD_STEP_CLOSE 
				|| this == ON_STEP_BACK_ALL 
				|| this == ON_STEP_BACK
				|| this == ON_STEP_CONTINUE
				|| this == ON_COLL_STEP_EDIT_CHILD
				|| this == ON_COLL_STEP_REMOVE_CHILD
				|| this == ON_COLL_STEP_IMPORT_EACH
				|| this == ON_COLL_STEP_COPY_CHILD;
	}
	
	/**
	 * Names all 23 constants, so it currently returns true for every value; a new constant returns
	 * false until it is listed here.
	 */
	public boolean isApplicableForRootCollectionStepOnStepProdecureTrigger() {
		return this == ON_STEP_ENTER_ALL
				|| this == ON_STEP_ENTER
				|| this == ON_STEP_EXIT_PRE_VALID_ALL
				|| this == ON_STEP_EXIT_PRE_VALID
				|| this == ON_STEP_EXIT_POST_VALID
				|| this == ON_STEP_EXIT_POST_VALID_ALL 
				|| this == ON_STEP_CLOSE_ALL
				|| this == ON_STEP_CLOSE
				|| this == ON_COLL_CHILD_STEP_CLOSE_ALL
				|| this == ON_COLL_CHILD_STEP_CLOSE
				|| this == ON_STEP_BACK_ALL
				|| this == ON_STEP_BACK
				|| this == ON_STEP_CONTINUE_ALL
				|| this == ON_STEP_CONTINUE
				|| this == ON_COLL_STEP_ADD_CHILD
				|| this == ON_COLL_STEP_EDIT_CHILD_ALL
				|| this == ON_COLL_STEP_EDIT_CHILD
				|| this == ON_COLL_STEP_REMOVE_CHILD_ALL
				|| this == ON_COLL_STEP_REMOVE_CHILD
				|| this == ON_COLL_STEP_IMPORT
				|| this == ON_COLL_STEP_IMPORT_EACH
				|| this == ON_COLL_STEP_COPY_CHILD
				|| this == ON_COLL_STEP_COPY_CHILD_ALL;
	}
	
	/**
	 * True exactly for the ten constants whose names end in _ALL.
	 */
	public boolean isForAll() {
		return this == ON_COLL_CHILD_STEP_CLOSE_ALL 
				|| this == ON_COLL_STEP_EDIT_CHILD_ALL
				|| this == ON_COLL_STEP_REMOVE_CHILD_ALL
				|| this == ON_STEP_BACK_ALL
				|| this == ON_STEP_CLOSE_ALL
				|| this == ON_STEP_CONTINUE_ALL 
				|| this == ON_STEP_ENTER_ALL
				|| this == ON_STEP_EXIT_POST_VALID_ALL 
				|| this == ON_STEP_EXIT_PRE_VALID_ALL
				|| this == ON_COLL_STEP_COPY_CHILD_ALL;
	}
	
	public boolean hasAnEntityInScope() {
		return this != ON_COLL_STEP_ADD_CHILD && this != ON_COLL_STEP_IMPORT;
	}
	
	private int getPosition() {
		return position;
	}
	
	/**
	 * Builds a new list on each call by sorting values() by position. Most _ALL constants sort
	 * before their single counterpart, but ON_STEP_EXIT_POST_VALID (50) comes before
	 * ON_STEP_EXIT_POST_VALID_ALL (60).
	 */
	public static List<StepTriggerType> valuesOrdered() {
		return Arrays.stream(StepTriggerType.values())
	              .sorted(Comparator.comparing(StepTriggerType::getPosition))
	              .collect(Collectors.toList()); 
	}
}
