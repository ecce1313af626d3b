/*
 * Holds a free-text documentation string and a list of diagram configurations as a mutable bean,
 * with plain setters that store whatever they receive.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DocumentationConfig {

	protected String documentation;
	/**
	 * Starts as an empty list so callers can add diagrams without a null check; the getter hands
	 * out this same list, and the setter replaces the reference as given, null included.
	 */
	protected List<DocumentationConfigDiagram> documentationConfigDiagrams = new ArrayList<DocumentationConfigDiagram>();

	@Nullable
	public String getDocumentation() {
		return this.documentation;
	}

	public void setDocumentation(String value) {
		this.documentation = value;
	}

	public List<DocumentationConfigDiagram> getDocumentationConfigDiagrams() {
		return this.documentationConfigDiagrams;
	}

	public void setDocumentationConfigDiagrams(List<DocumentationConfigDiagram> value) {
		this.documentationConfigDiagrams = value;
	}
}
