/*
 * Keeps a plug-in's declared fields as a read-only view and looks them up by name. getField
 * returns the first field whose name matches, so a later field with a duplicate name is never
 * returned. getMandatoryFieldNames keeps declaration order.
 */
package com.drarara.engine.extensionpoint;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The parameters, inputs or outputs of a plug-in, in declaration order.
 */
public abstract class AbstractFieldList<F extends IField> {

	private final List<F> fields;

	protected AbstractFieldList(List<F> fields) {
		// The list is wrapped, not copied, so later changes to the caller's list show through this
		// view.
		this.fields = Collections.unmodifiableList(fields);
	}

	public List<F> getFields() {
		return fields;
	}

	public F getField(String name) throws NoSuchFieldException {
		for (F field : fields) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new NoSuchFieldException(name);
	}

	public Set<String> getMandatoryFieldNames() {
		Set<String> names = new LinkedHashSet<>();
		for (F field : fields) {
			if (field.isMandatory()) {
				names.add(field.getName());
			}
		}
		return names;
	}
}
