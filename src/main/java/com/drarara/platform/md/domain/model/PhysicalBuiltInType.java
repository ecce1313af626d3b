package com.drarara.platform.md.domain.model;

import com.drarara.mdm.runtime.model.dbschema.datatype.VarcharMaxLength;

/**
 * 
 * Defines built in type known by physical algorithms. They are included in limited {@link BuiltInType}s.
 * <br>
 * Encapsulates technical details of types such as {@link #isLengthSupported()} or {@link #isPrecisionSupported()}
 */
public enum PhysicalBuiltInType {
	// Name(isLengthSupported,MaxLength,isPrecisionSupported,MinPrecision,MaxPrecision,isScaleSupported)
	  BLOB(false,null,false,null,null,false)
	, BOOLEAN(false,null,false,null,null,false)
	, CLOB(false,null,false,null,null,false)
	, DATE(false,null,false,null,null,false)
	, NUMBER(false,null, true,1,38,true)
	, TIMESTAMP(false,null, true, 0,9,false)
	, UUID(false,null, false,null,null,false)
	, VARCHAR(true, VarcharMaxLength.getValue(), false,null,null,false)
	;
	
	
	/**
	 * Limits are null when the matching feature is unsupported.
	 */
	private final boolean mLengthSupported;
	private final Integer mMaxLength;
	private final boolean mPrecisionSupported;
	private final Integer mMaxPrecision;
	private final boolean mScaleSupported;
	private final Integer mMinPrecision; 
	
	/**
	 * @return is a length required ?
	 */
	public boolean isLengthSupported() {
		return this.mLengthSupported;
	}
	
	/**
	 * @return maximum length allowed
	 */
	public Integer getMaxLength() {
		return this.mMaxLength;
	}
	/**
	 * @return is a precision required ?
	 */
	public boolean isPrecisionSupported() {
		return this.mPrecisionSupported;
	}
	/**
	 * @return maximum precision allowed
	 */
	public Integer getMaxPrecision() {
		return this.mMaxPrecision;
	}
	
	/**
	 * @return is a scale required ?
	 */
	public boolean isScaleSupported() {
		return this.mScaleSupported;
	}
	
	/**
	 * @return minimum Precision allowed
	 */
	public Integer getMinPrecision() {
		return this.mMinPrecision;
	}
	
	/**
	 * @return minimum Length allowed
	 */
	public Integer getMinLength() {
		// Only length-supporting types, which here means VARCHAR alone, have a minimum length,
		// fixed at 1.
		if (this.mLengthSupported) {
			return 1;
		} else {
			return null;
		}
	}

	/**
	 * Argument order follows the header comment, with min precision before max. That differs from
	 * the field declaration order, so check positions when adding constants.
	 */
	private PhysicalBuiltInType(final boolean pLengthSupported, final Integer pMaxLength, final boolean pPrecisionSupported, final Integer pMinPrecision, final Integer pMaxPrecision, final boolean pScaleSupported) {
		this.mLengthSupported = pLengthSupported;
		this.mMaxLength = pMaxLength;
		this.mPrecisionSupported = pPrecisionSupported;
		this.mMinPrecision = pMinPrecision;
		this.mMaxPrecision = pMaxPrecision;
		this.mScaleSupported = pScaleSupported;
	}
	
	/**
	 * @return does Built-in type requires a LOB datatype
	 */
	public boolean isLOB() {
		// Only CLOB and BLOB count as LOBs.
		if (this == CLOB || this == BLOB) {
			return true;
		} else {
			return false;
		}
	}
}
