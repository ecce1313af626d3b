/*
 * Lists the moments at which step triggers can fire, each paired with a numeric position that
 * fixes their processing order. The predicate methods say which moments a form step, a collection
 * step or the root collection step accepts for procedure and enricher triggers, which moments are
 * "all" variants, and whether an entity is in scope. valuesOrdered returns the constants sorted by
 * position rather than by declaration order.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum StepTriggerType {

	// step collection child modifications
	ON_COLL_CHILD_STEP_CLOSE(100),
	/**
	 * An "_ALL" variant does not always sort before its single form: close-all is 90 against close
	 * 100, but copy-child-all is 230 against 220 and exit-post-valid-all is 60 against 50.
	 */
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

	// on step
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

	/**
	 * Every constant has a distinct position (10 to 230 in steps of 10), so the order from
	 * valuesOrdered has no ties.
	 */
	private int position;

	private StepTriggerType(int position) {
		this.position = position;
	}

	public boolean isApplicableForFormStep() {
		return this == ON_STEP_ENTER || this == ON_STEP_CONTINUE || this == ON_STEP_BACK
				|| this == ON_STEP_EXIT_PRE_VALID || this == ON_STEP_EXIT_POST_VALID || this == ON_STEP_CLOSE;
	}

	/**
	 * True for every moment except plain import, including the form-step moments.
	 */
	public boolean isApplicableForCollectionStepOnStepProdecureTrigger() {
		return this != ON_COLL_STEP_IMPORT;
	}

	public boolean isApplicableForCollectionStepOnStepEnricherTrigger() {
		return this != ON_COLL_STEP_ADD_CHILD && this != ON_COLL_STEP_IMPORT;
	}

	/**
	 * The only "_ALL" moment accepted here is ON_STEP_BACK_ALL; add, import and the other "all"
	 * variants are rejected.
	 */
	public boolean isApplicableForRootCollectionStepOnStepEnricherTrigger() {
		return this == ON_STEP_ENTER || this == ON_STEP_EXIT_PRE_VALID || this == ON_STEP_EXIT_POST_VALID
				|| this == ON_COLL_CHILD_STEP_CLOSE || this == ON_STEP_BACK_ALL || this == ON_STEP_BACK
				|| this == ON_STEP_CONTINUE || this == ON_COLL_STEP_EDIT_CHILD || this == ON_COLL_STEP_REMOVE_CHILD
				|| this == ON_COLL_STEP_IMPORT_EACH || this == ON_COLL_STEP_COPY_CHILD;
	}

	/**
	 * Names all 23 current constants, so it returns true for each of them; a new constant returns
	 * false until it is added here.
	 */
	public boolean isApplicableForRootCollectionStepOnStepProdecureTrigger() {
		return this == ON_STEP_ENTER_ALL || this == ON_STEP_ENTER || this == ON_STEP_EXIT_PRE_VALID_ALL
				|| this == ON_STEP_EXIT_PRE_VALID || this == ON_STEP_EXIT_POST_VALID
				|| this == ON_STEP_EXIT_POST_VALID_ALL || this == ON_STEP_CLOSE_ALL || this == ON_STEP_CLOSE
				|| this == ON_COLL_CHILD_STEP_CLOSE_ALL || this == ON_COLL_CHILD_STEP_CLOSE
				|| this == ON_STEP_BACK_ALL || this == ON_STEP_BACK || this == ON_STEP_CONTINUE_ALL
				|| this == ON_STEP_CONTINUE || this == ON_COLL_STEP_ADD_CHILD
				|| this == ON_COLL_STEP_EDIT_CHILD_ALL || this == ON_COLL_STEP_EDIT_CHILD
				|| this == ON_COLL_STEP_REMOVE_CHILD_ALL || this == ON_COLL_STEP_REMOVE_CHILD
				|| this == ON_COLL_STEP_IMPORT || this == ON_COLL_STEP_IMPORT_EACH || this == ON_COLL_STEP_COPY_CHILD
				|| this == ON_COLL_STEP_COPY_CHILD_ALL;
	}

	/**
	 * Matches exactly the ten constants whose names end in "_ALL"; ON_COLL_STEP_IMPORT_EACH is not
	 * one of them.
	 */
	public boolean isForAll() {
		return this == ON_COLL_CHILD_STEP_CLOSE_ALL || this == ON_COLL_STEP_EDIT_CHILD_ALL
				|| this == ON_COLL_STEP_REMOVE_CHILD_ALL || this == ON_STEP_BACK_ALL || this == ON_STEP_CLOSE_ALL
				|| this == ON_STEP_CONTINUE_ALL || this == ON_STEP_ENTER_ALL || this == ON_STEP_EXIT_POST_VALID_ALL
				|| this == ON_STEP_EXIT_PRE_VALID_ALL || this == ON_COLL_STEP_COPY_CHILD_ALL;
	}

	/**
	 * Accepts the same moments as isApplicableForCollectionStepOnStepEnricherTrigger: only adding
	 * a child and a plain import have no entity.
	 */
	public boolean hasAnEntityInScope() {
		return this != ON_COLL_STEP_ADD_CHILD && this != ON_COLL_STEP_IMPORT;
	}

	private int getPosition() {
		return position;
	}

	/**
	 * Builds a new list on each call, e.g. ON_STEP_ENTER_ALL (10), ON_STEP_ENTER (20),
	 * ON_STEP_EXIT_PRE_VALID_ALL (30), and so on up to ON_COLL_STEP_COPY_CHILD_ALL (230).
	 */
	public static List<StepTriggerType> valuesOrdered() {
		return Arrays.stream(StepTriggerType.values())
				.sorted(Ordering.natural().onResultOf(StepTriggerType::getPosition))
				.collect(Collectors.toList());
	}
}
