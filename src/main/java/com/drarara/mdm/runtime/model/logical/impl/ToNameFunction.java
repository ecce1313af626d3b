/*
 * Maps any element to the value of its "name" property, read through InvocationUtils and cast to
 * String, for use as either a Guava or a java.util.function Function.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.io.Serializable;

/**
 * Function Guava à deprecate
 *
 * @param <T>
 */
@Deprecated
public class ToNameFunction<T> implements Function<T, String> , java.util.function.Function<T, String> , Serializable {

	@Override
	public String apply(T pElement) {
		return (String) InvocationUtils.getSimpleOrComputedProperty(pElement, "name");
	}

}
