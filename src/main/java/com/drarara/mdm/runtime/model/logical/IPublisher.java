/*
 * A uniquely named publisher belonging to a model, with a code, a name and a color.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IPublisher extends IUniquelyNamed {

	String getCode();

	IModel getModel();

	String getName();

	String getColor();
}
