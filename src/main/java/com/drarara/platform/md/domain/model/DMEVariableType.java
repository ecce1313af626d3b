/*
 * Pairs each variable type with the Java class its values use: Boolean, Long or String.
 */
package com.drarara.platform.md.domain.model;

public enum DMEVariableType {
	BOOLEAN(Boolean.class), NUMBER(Long.class), STRING(String.class);
	
	private Class<?> mClass;
	
	DMEVariableType( Class<?> pClass ) {
		mClass = pClass;
	}
	
	public Class<?> getJavaType(){
		return mClass;
	}
}
