/*
 * Marker type with no members, for the data of a step.
 */
package com.drarara.mdm.dataui.domain.stepper;

public interface StepData {

}
