/*
 * Abstract base for workflow steps that holds only a position. The Jackson annotations make every
 * step carry a "_type" property naming its concrete class, such as "Router" or "UserTask", so a
 * list typed as Step is read back into the right subclasses.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;

/**
 * By default Jackson rejects a "_type" value missing from the list below, so a new Step subclass
 * must be registered here to be readable.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({

	@JsonSubTypes.Type(value = Router.class, name = "Router"),

	@JsonSubTypes.Type(value = ParallelBlock.class, name = "ParallelBlock"),

	@JsonSubTypes.Type(value = BranchStartEvent.class, name = "BranchStartEvent"),

	@JsonSubTypes.Type(value = StartEvent.class, name = "StartEvent"),

	@JsonSubTypes.Type(value = BranchEndEvent.class, name = "BranchEndEvent"),

	@JsonSubTypes .Type(value = EndEvent.class, name = "EndEvent"),

	@JsonSubTypes.Type(value = Automation.class, name = "Automation"),

	@JsonSubTypes .Type(value = UserTask.class, name = "UserTask"),
})

/**
 * The base class for all elements representing type Step
 */
public abstract class Step extends ModelElementBase{

	protected Point position;

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

}
