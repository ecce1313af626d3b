/*
 * Bean that places a model diagram, under an optional label, at a position in the model
 * documentation.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import javax.annotation.Nullable;

/**
 * A model diagram shown in the model documentation, at its position.
 */
public class DocumentationConfigDiagram {
	protected String label;
	protected Integer position;
	protected ModelDiagram modelDiagram;

	@Nullable
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Nullable
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Jackson writes only the diagram's id here, so reading the JSON back needs the full diagram,
	 * with that id, elsewhere in the same document.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public ModelDiagram getModelDiagram() {
		return modelDiagram;
	}

	public void setModelDiagram(ModelDiagram modelDiagram) {
		this.modelDiagram = modelDiagram;
	}
}
