package com.drarara.commons.mda.objmgr;

import java.util.function.Function;

/**
 * A condition on the property values of managed objects.
 */
public abstract class AbstractFilter {

	/**
	 * @param pPropValues gives the value of a property from its name
	 * @return true when the object whose values are given matches
	 */
	public abstract boolean accept(Function<String, Object> pPropValues);
}
