package com.drarara.platform.language.semql.model.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of {@link SemQLView}s that reference one another: what SemQL expressions written outside
 * the data access model (for example on workflow instances) may use.
 */
public final class SemQLModel {

	private final Map<SemQLView.Name, SemQLView> views = new LinkedHashMap<>();

	public SemQLModel(Collection<SemQLView> pViews) {
		for (SemQLView view : pViews) {
			if (views.put(view.getName(), view) != null) {
				throw new IllegalArgumentException("Duplicate SemQL view " + view.getName());
			}
		}
		for (SemQLView view : pViews) {
			checkTargets(view, view.getToOneReferences());
			checkTargets(view, view.getToManyReferences());
		}
	}

	private void checkTargets(SemQLView pView, Map<String, SemQLView.Name> pReferences) {
		for (Map.Entry<String, SemQLView.Name> reference : pReferences.entrySet()) {
			if (!views.containsKey(reference.getValue())) {
				throw new IllegalArgumentException("Reference " + pView.getName() + "." + reference.getKey()
						+ " leads to unknown SemQL view " + reference.getValue());
			}
		}
	}

	public Collection<SemQLView> getViews() {
		return views.values();
	}

	/**
	 * @throws IllegalArgumentException when the model has no view of this name
	 */
	public SemQLView getView(SemQLView.Name pName) {
		final SemQLView view = views.get(pName);
		if (view == null) {
			throw new IllegalArgumentException("No SemQL view named " + pName);
		}
		return view;
	}
}
