/*
 * Mutable bean for one branch of a parallel block: an optional label and the ordered list of steps
 * it holds.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch of a parallel block, holding its own steps.
 */
public class Branch extends ModelElementBase {
	protected String label;
	/**
	 * Starts empty, and the getter returns the live list, so steps can be added in place.
	 */
	protected List<Step> steps = new ArrayList<>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
}
