package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Describes where navigating from a reference leads: nowhere, to a modal form, or to a named
 * business object view. The private constructor forces use of the three factories. Each factory
 * fills only the target its mode needs and leaves the other null.
 */
public class ReferenceBrowsingConfig implements Serializable {

	public static enum BrowsingMode {
		BUSINESS_OBJECT_VIEW,
		MODAL_FORM,
		NOT_NAVIGABLE
	}
	
	private final BrowsingMode browsingMode;
	private final String targetViewName;
	private Form targetForm;

	/**
	 * The mode decides which target is meaningful. Callers should check getBrowsingMode() before
	 * reading getTargetView() or getForm().
	 */
	private ReferenceBrowsingConfig(BrowsingMode navigationMode, String targetBusinessObjectViewName, Form targetForm) {
		this.browsingMode = navigationMode;
		this.targetViewName = targetBusinessObjectViewName;
		this.targetForm = targetForm;
	}

	public static ReferenceBrowsingConfig notNavigable() {
		return new ReferenceBrowsingConfig(BrowsingMode.NOT_NAVIGABLE, null, null);
	}
	
	public static ReferenceBrowsingConfig modalForm(Form form) {
		return new ReferenceBrowsingConfig(BrowsingMode.MODAL_FORM, null, form);
	}
	
	public static ReferenceBrowsingConfig boView(String targetBoviewName) {
		return new ReferenceBrowsingConfig(BrowsingMode.BUSINESS_OBJECT_VIEW, targetBoviewName, null);
	}
	
	public BrowsingMode getBrowsingMode() {
		return browsingMode;
	}
	
	/**
	 * Returns null unless the mode is BUSINESS_OBJECT_VIEW.
	 */
	public String getTargetView() {
		return targetViewName;
	}

	/**
	 * Returns null unless the mode is MODAL_FORM.
	 */
	public Form getForm() {
		return targetForm;
	}

}
