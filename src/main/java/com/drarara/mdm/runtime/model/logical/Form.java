/*
 * A mutable, serializable form of an entity. It is made by create and then filled tab by tab
 * through addFormTab, which appends tabs in call order and gives each tab the form's unique name
 * as its parent name. The lookups scan the tabs in that order: getFormTab and getFormCollection
 * return the first match or null, and getFormFields joins every tab's fields.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A form of an entity: tabs of fields, collections, charts and dashboards.
 */
public class Form implements IUniquelyNamed, Serializable {

	private final IEntity entity;
	private final String name;
	private final boolean defaultForm;
	/**
	 * Insertion order here is the tab order that every lookup follows. Duplicate tab names are not
	 * rejected.
	 */
	private final List<FormTab> formTabs = new ArrayList<>();

	private Form(IEntity entity, String name, boolean defaultForm) {
		this.entity = entity;
		this.name = name;
		this.defaultForm = defaultForm;
	}

	public static Form create(IEntity entity, String name, boolean defaultForm) {
		return new Form(entity, name, defaultForm);
	}

	public IEntity getEntity() {
		return entity;
	}

	public String getName() {
		return name;
	}

	public boolean isDefault() {
		return defaultForm;
	}

	public FormTab addFormTab(String tabName) {
		// getUniqueName reads the entity, so this call fails if the form was created with a null
		// entity.
		final FormTab formTab = new FormTab(getUniqueName(), tabName);
		formTabs.add(formTab);
		return formTab;
	}

	public List<FormTab> getFormTabs() {
		// A read-only view, so tabs can be added only through addFormTab, yet the view still shows
		// tabs added later.
		return Collections.unmodifiableList(formTabs);
	}

	/**
	 * @return the tab of that name, or null.
	 */
	public FormTab getFormTab(String tabName) {
		// When two tabs share a name, the one added first is returned.
		return formTabs.stream().filter(formTab -> formTab.getName().equals(tabName)).findFirst().orElse(null);
	}

	/**
	 * @return the fields of every tab, in tab order.
	 */
	public List<FormField> getFormFields() {
		final List<FormField> fields = new ArrayList<>();
		for (final FormTab formTab : formTabs) {
			fields.addAll(formTab.getAllFormFields());
		}
		// A new list on each call, so callers may change it without affecting the form.
		return fields;
	}

	/**
	 * @return the collection of that name, in any tab, or null.
	 */
	public FormCollection getFormCollection(String collectionName) {
		for (final FormTab formTab : formTabs) {
			// Searches each tab's getAllFormCollections in tab order, so the first collection with
			// that name wins.
			for (final FormCollection collection : formTab.getAllFormCollections()) {
				if (collection.getName().equals(collectionName)) {
					return collection;
				}
			}
		}
		return null;
	}

	@Override
	public String getUniqueName() {
		// For example, entity "Customer" and form "Main" give "Customer.Main". addFormTab passes
		// this value to each new tab.
		return entity.getUniqueName() + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "Form." + getUniqueName();
	}

	@Override
	public String toString() {
		return "Form " + getUniqueName();
	}
}
