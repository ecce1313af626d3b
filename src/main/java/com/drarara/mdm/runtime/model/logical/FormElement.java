package com.drarara.mdm.runtime.model.logical;

/**
 * An element of a form: a field, a collection, a chart, a dashboard or a container of elements.
 */
public interface FormElement extends IUniquelyNamed {

	String getName();
}
