/*
 * A list of values of the model, whose coded values can be looked up by code, with a length and
 * image and label settings for the null value.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface ILov extends IUniquelyNamed {

	List<ILovValue> getLovValues();

	IModel getModel();

	String getName();

	int getLength();

	String getNullImageUrl();

	ILovValue getLovValue(String pValueCode);

	boolean isNullLabelCustomized();
}
