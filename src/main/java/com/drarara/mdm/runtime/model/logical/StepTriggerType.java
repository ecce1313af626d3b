/*
 * Step events that a step trigger can react to. ON_COLL_ marks collection-step events and ON_STEP_
 * marks plain step events. Most events pair with an _ALL variant, but ADD_CHILD and ADD_MANY have
 * none, and IMPORT pairs with IMPORT_EACH.
 */
package com.drarara.mdm.runtime.model.logical;

public enum StepTriggerType {
    ON_COLL_CHILD_STEP_CLOSE,
    ON_COLL_CHILD_STEP_CLOSE_ALL,
    ON_COLL_STEP_ADD_CHILD,
    ON_COLL_STEP_ADD_MANY,
    ON_COLL_STEP_EDIT_CHILD,
    ON_COLL_STEP_EDIT_CHILD_ALL,
    ON_COLL_STEP_IMPORT,
    ON_COLL_STEP_IMPORT_EACH,
    ON_COLL_STEP_REMOVE_CHILD,
    ON_COLL_STEP_REMOVE_CHILD_ALL,
    ON_STEP_BACK,
    ON_STEP_BACK_ALL,
    ON_STEP_CLOSE,
    ON_STEP_CLOSE_ALL,
    ON_STEP_CONTINUE,
    ON_STEP_CONTINUE_ALL,
    ON_STEP_ENTER,
    ON_STEP_ENTER_ALL,
    ON_STEP_EXIT_POST_VALID,
    ON_STEP_EXIT_POST_VALID_ALL,
    ON_STEP_EXIT_PRE_VALID,
    ON_STEP_EXIT_PRE_VALID_ALL,
    ON_COLL_STEP_COPY_CHILD, ON_COLL_STEP_COPY_CHILD_ALL;

    private StepTriggerType() {
    }

}
