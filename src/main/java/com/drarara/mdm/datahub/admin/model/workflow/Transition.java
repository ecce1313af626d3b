/*
 * Abstract base for edges between workflow steps: it keeps the target step, bend points and two
 * label floats, while the source step is not stored and is implied by whichever object lists the
 * transition, as UserTask does with its transitions. Like Step, it is written and read by Jackson
 * with a "_type" property that picks one of the five registered subclasses.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;

import java.util.List;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({

	@JsonSubTypes.Type(value = AutomationTransition.class, name = "AutomationTransition"),

	@JsonSubTypes.Type(value = Route.class, name = "Route"),

	@JsonSubTypes.Type(value = StartEventTransition.class, name = "StartEventTransition"),

	@JsonSubTypes .Type(value = UserTaskTransition.class, name = "UserTaskTransition"),

	@JsonSubTypes .Type(value = ParallelBlockTransition.class, name = "ParallelBlockTransition"),
})

/**
 * The base class for all elements representing type Transition
 */
public abstract class Transition extends ModelElementBase{

	// The getter returns this same list object, not a copy, so edits through it change the
	// transition; it stays null until set.
	protected List<Point> bendPoints;
	protected float labelDistance ;
	protected float labelOffset ;
	// Declared as the abstract Step, so when Jackson reads it the value goes through Step's
	// "_type" mapping.
	protected Step toStep;

	public List<Point> getBendPoints() {
		return bendPoints;
	}

	public float getLabelDistance() {
		return labelDistance;
	}

	public float getLabelOffset() {
		return labelOffset;
	}

	public Step getToStep() {
		return toStep;
	}

	public void setBendPoints(List<Point> bendPoints) {
		this.bendPoints = bendPoints;
	}

	public void setLabelDistance(float labelDistance) {
		this.labelDistance = labelDistance;
	}

	public void setLabelOffset(float labelOffset) {
		this.labelOffset = labelOffset;
	}

	public void setToStep(Step toStep) {
		this.toStep = toStep;
	}

}
