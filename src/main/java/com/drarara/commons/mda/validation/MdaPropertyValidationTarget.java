/*
 * Pairs a class with one property name, so the registry can bind a property validator to that
 * property's definition.
 */
package com.drarara.commons.mda.validation;

/**
 * Validates one property of the objects of a class.
 */
public class MdaPropertyValidationTarget implements IValidationTarget {

	private final Class<?> mTargetClass;
	private final String mPropName;

	public MdaPropertyValidationTarget(Class<?> pTargetClass, String pPropName) {
		mTargetClass = pTargetClass;
		mPropName = pPropName;
	}

	/**
	 * Static factory that builds the same target as the constructor.
	 */
	public static MdaPropertyValidationTarget mdaProperty(Class<?> pTargetClass, String pPropName) {
		return new MdaPropertyValidationTarget(pTargetClass, pPropName);
	}

	@Override
	public Class<?> getTargetClass() {
		return mTargetClass;
	}

	public String getPropName() {
		return mPropName;
	}
}
