/*
 * Describes each physical column type with a DDL pattern and with which of length, precision and
 * scale it accepts, together with their limits. The braces in a pattern name the values to be
 * filled in. Dimensions that a type does not support carry null limits. The minimum length is
 * derived in getMinLength rather than stored.
 */
package com.drarara.platform.md.domain.model;

/**
 * Physical data types that can be used when a built-in type is mapped to a
 * column.
 * 
 * The table bellow summarizes all allowed combinations of type, length or
 * precision, and scale:<br>
 * <table border="1">
 * <tr><th rowspan="2">Data Type</th><th  colspan="2">Length / Precision</th><th  colspan="2">Scale</th></tr>
 * <tr><th>Minimum</th><th>Maximum</th><th>Minimum</th><th>Maximum</th></tr>
 * <tr><td>BLOB</td><td>-</td><td>-</td><td>-</td><td>-</td></tr>
 * <tr><td>CHAR(\<size\> CHAR)</td><td>1</td><td>4000</td><td>-</td><td>-</td></tr>
 * <tr><td>CLOB</td><td>-</td><td>-</td><td>-</td><td>-</td></tr>
 * <tr><td>DATE</td><td>-</td><td>-</td><td>-</td><td>-</td></tr>
 * <tr><td>NUMBER(\<size\>,\<scale\>)</td><td>1</td><td>38</td><td>-84</td><td>127</td></tr>
 * <tr><td>RAW(\<size\>)</td><td>1</td><td>2000</td><td>-</td><td>-</td></tr>
 * <tr><td>TIMESTAMP(\<size\>)</td><td>0</td><td>9</td><td>-</td><td>-</td></tr>
 * <tr><td>VARCHAR2(\<size\> CHAR)</td><td>1</td><td>4000</td><td>-</td><td>-</td></tr>
 * </table>
 * 
 * 
 */
public enum PhysicalBuiltInType {
    /**
     * Constructor arguments in order: DDL pattern, length supported, max length, precision
     * supported, min precision, max precision, scale supported, min scale, max scale. The minimum
     * for each range is passed before the maximum, even though the fields are declared in a
     * different order.
     */
    BLOB("BLOB", false, null, false, null, null, false, null, null), 
    CHAR("CHAR({length} CHAR)", true, 4000, false, null, null, false, null, null), 
    CLOB("CLOB", false, null, false, null, null, false, null, null), 
    DATE("DATE", false, null, false, null, null, false, null, null), 
    /**
     * NUMBER is the only constant that supports scale, from -84 to 127, with precision from 1 to
     * 38. Its pattern has both a {precision} and a {scale} placeholder.
     */
    NUMBER("NUMBER({precision}, {scale})", false, null, true, 1, 38, true, -84, 127), 
    RAW("RAW({length})", true, 2000, false, null, null, false, null, null), 
    /**
     * TIMESTAMP takes a precision from 0 to 9 and no scale, so a precision of 6 fills the single
     * {precision} placeholder.
     */
    TIMESTAMP("TIMESTAMP({precision})", false, null, true, 0, 9, false, null, null), 
    /**
     * The constant is named VARCHAR while its pattern emits VARCHAR2 with character length
     * semantics, capped at 4000 like CHAR.
     */
    VARCHAR("VARCHAR2({length} CHAR)", true, 4000, false, null, null, false, null, null);

    private String mDDLPattern;
    private boolean mLengthSupported;
    private Integer mMaxLength;
    private boolean mPrecisionSupported;
    private Integer mMaxPrecision;
    private boolean mScaleSupported;
    private Integer mMaxScale;
    private Integer mMinPrecision;
    private Integer mMinScale;

    public String getDDLPattern() {
        return mDDLPattern;
    }
    
    public boolean isLengthSupported() {
        return mLengthSupported;
    }
    
    public Integer getMaxLength() {
        return mMaxLength;
    }
    
    public boolean isPrecisionSupported() {
        return mPrecisionSupported;
    }
    
    public Integer getMaxPrecision() {
        return mMaxPrecision;
    }
    
    public boolean isScaleSupported() {
        return mScaleSupported;
    }
    
    public Integer getMaxScale() {
        return mMaxScale;
    }
    
    public Integer getMinScale() {
        return mMinScale;
    }
    
    public Integer getMinPrecision() {
        return mMinPrecision;
    }
    
    /**
     * No minimum length is stored. CHAR, RAW and VARCHAR, the constants that support length, get
     * 1, and the rest get null, matching their null maximum.
     */
    public Integer getMinLength() {
        return mLengthSupported ? 1 : null;
    }

    PhysicalBuiltInType(String pDDLPattern, boolean pLengthSupported, Integer pMaxLength,
            boolean pPrecisionSupported, Integer pMinPrecision, Integer pMaxPrecision,
            boolean pScaleSupported, Integer pMinScale, Integer pMaxScale) {
        mDDLPattern = pDDLPattern;
        mLengthSupported = pLengthSupported;
        mMaxLength = pMaxLength;
        mPrecisionSupported = pPrecisionSupported;
        mMinPrecision = pMinPrecision;
        mMaxPrecision = pMaxPrecision;
        mScaleSupported = pScaleSupported;
        mMinScale = pMinScale;
        mMaxScale = pMaxScale;
    }

    /**
     * Only CLOB and BLOB count as large objects; DATE, which also takes no size, does not.
     */
    public boolean isLOB() {
        return this == CLOB || this == BLOB;
    }
}
