package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

/**
 * Internal User Defined Types definition.
 */
public interface IBuiltInUDT {

    /**
     * Get UDT qualified name.
     * 
     * @return the UDT name.
     */
    public String getName();

    /**
     * Get associated physical type
     * 
     * @return the physical type associated with the built-in UDT
     */
    public PhysicalDataType getPhysicalType();

    /**
     * Get associated length.
     * 
     * @return the length associated with the built-in UDT. May be <code>null</code>.
     */
    public Integer getLength();

    /**
     * Get associated precision.
     * 
     * @return the precision associated with the built-in UDT. May be <code>null</code>.
     */
    public Integer getPrecision();

    /**
     * Get associated scale.
     * 
     * @return the scale associated with the built-in UDT. May be <code>null</code>.
     */
    public Integer getScale();

    /**
     * Get associated logical data type.
     * 
     * @return the data type for the built-in UDT. May be <code>null</code>.
     */
    public LogicalDataType getLogicalType();

}
