/*
 * Holds a logical data type together with optional length, precision and scale, which view
 * attributes read when deciding what type facts to report.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public class LogicalTypeDescriptor {
	/**
	 * Any of the four values may be null; the view attributes apply their defaults only when the
	 * whole descriptor is null, so a null field is passed on unchanged.
	 */
	private LogicalDataType mType;	
	private Integer mLength;
	private Integer mPrecision;
	private Integer mScale;
	
	
	public LogicalTypeDescriptor(LogicalDataType pType, Integer pLength, Integer pPrecision, Integer pScale) {
		mType = pType;
		mLength=pLength;
		mPrecision = pPrecision;
		mScale=pScale;
	}
	
	

	/**
	 * Takes a snapshot of the four values at call time; a null dataTypeInfo throws
	 * NullPointerException.
	 */
	public static LogicalTypeDescriptor fromDataTypeInfo(DataTypeInfo dataTypeInfo) {
		return new LogicalTypeDescriptor(
				dataTypeInfo.getLogicalType(),
				dataTypeInfo.getLength(),
				dataTypeInfo.getPrecision(),
				dataTypeInfo.getScale());
	}



	public LogicalDataType getType() {
		return mType;
	}



	public void setType(LogicalDataType pType) {
		this.mType = pType;
	}



	public Integer getLength() {
		return mLength;
	}



	public void setLength(Integer pLength) {
		this.mLength = pLength;
	}



	public Integer getPrecision() {
		return mPrecision;
	}



	public void setPrecision(Integer pPrecision) {
		this.mPrecision = pPrecision;
	}



	public Integer getScale() {
		return mScale;
	}



	public void setScale(Integer pScale) {
		this.mScale = pScale;
	}
	
	

}
