/*
 * Maps each design model atomic type to a runtime logical data type and a physical column type.
 * Both public methods handle a list of values type first, then resolve the rest to a built-in type
 * in toBuiltInType and look that up in a fixed table. A user defined type resolves through the
 * built-in type it is based on, so a user defined type based on DECIMAL yields DECIMAL and NUMBER.
 * Other types, and null, throw IllegalArgumentException.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.admin.model.AbstractAtomicType;
import com.drarara.mdm.datahub.admin.model.BuiltInType;
import com.drarara.mdm.datahub.admin.model.LOVType;
import com.drarara.mdm.datahub.admin.model.UserDefinedType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

import javax.annotation.Nullable;

/**
 * Gives the runtime data types of a model's atomic type: a built-in type maps by its name, a user
 * defined type through its built-in type, and a list of values type is a string.
 */
final class BuiltInTypeAdapter {

  /**
   * The logical table gives each of the twelve built-in types its own logical type, so the integer
   * sizes stay distinct here. A built-in type missing from this table would give null.
   */
  private static final ImmutableMap<BuiltInType, LogicalDataType> LOGICAL_TYPES = ImmutableMap.<BuiltInType, LogicalDataType>builder()
      .put(BuiltInType.BINARY, LogicalDataType.BINARY)
      .put(BuiltInType.BOOLEAN, LogicalDataType.BOOLEAN)
      .put(BuiltInType.TIMESTAMP, LogicalDataType.TIMESTAMP)
      .put(BuiltInType.DATE, LogicalDataType.DATE)
      .put(BuiltInType.LONGTEXT, LogicalDataType.LONG_TEXT)
      .put(BuiltInType.STRING, LogicalDataType.STRING)
      .put(BuiltInType.UUID, LogicalDataType.UUID)
      .put(BuiltInType.DECIMAL, LogicalDataType.DECIMAL)
      .put(BuiltInType.LONGINTEGER, LogicalDataType.LONG_INTEGER)
      .put(BuiltInType.INTEGER, LogicalDataType.INTEGER)
      .put(BuiltInType.SHORTINTEGER, LogicalDataType.SHORT_INTEGER)
      .put(BuiltInType.BYTEINTEGER, LogicalDataType.BYTE_INTEGER)
      .build();

  /**
   * Has the same twelve keys as LOGICAL_TYPES, but DECIMAL and all four integer sizes collapse to
   * NUMBER. Only the logical type tells them apart.
   */
  private static final ImmutableMap<BuiltInType, PhysicalDataType> PHYSICAL_TYPES = ImmutableMap.<BuiltInType, PhysicalDataType>builder()
      .put(BuiltInType.BINARY, PhysicalDataType.BLOB)
      .put(BuiltInType.BOOLEAN, PhysicalDataType.BOOLEAN)
      .put(BuiltInType.TIMESTAMP, PhysicalDataType.TIMESTAMP)
      .put(BuiltInType.DATE, PhysicalDataType.DATE)
      .put(BuiltInType.LONGTEXT, PhysicalDataType.CLOB)
      .put(BuiltInType.STRING, PhysicalDataType.VARCHAR)
      .put(BuiltInType.UUID, PhysicalDataType.UUID)
      .put(BuiltInType.DECIMAL, PhysicalDataType.NUMBER)
      .put(BuiltInType.LONGINTEGER, PhysicalDataType.NUMBER)
      .put(BuiltInType.INTEGER, PhysicalDataType.NUMBER)
      .put(BuiltInType.SHORTINTEGER, PhysicalDataType.NUMBER)
      .put(BuiltInType.BYTEINTEGER, PhysicalDataType.NUMBER)
      .build();

  private BuiltInTypeAdapter() {
  }

  /**
   * The list of values check must come first: such a type is neither built-in nor user defined, so
   * toBuiltInType would reject it.
   */
  static LogicalDataType toLogicalDataType(@Nullable AbstractAtomicType atomicType) {
    if (atomicType instanceof LOVType) {
      return LogicalDataType.STRING;
    }
    return LOGICAL_TYPES.get(toBuiltInType(atomicType));
  }

  static PhysicalDataType toPhysicalDataType(@Nullable AbstractAtomicType atomicType) {
    if (atomicType instanceof LOVType) {
      return PhysicalDataType.VARCHAR;
    }
    return PHYSICAL_TYPES.get(toBuiltInType(atomicType));
  }

  /**
   * Built-in types are looked up by name, so a type read from JSON matches the constant.
   */
  private static BuiltInType toBuiltInType(@Nullable AbstractAtomicType atomicType) {
    // Held as AbstractAtomicType because a user defined type's base is returned under that type.
    // Only its name is used below.
    final AbstractAtomicType builtInType;
    if (atomicType instanceof BuiltInType) {
      builtInType = atomicType;
    } else if (atomicType instanceof UserDefinedType) {
      builtInType = ((UserDefinedType) atomicType).getBuiltInType();
    } else {
      // A null argument fails instanceof in both branches and lands here, giving the message "Type
      // not supported: null".
      throw new IllegalArgumentException("Type not supported: " + atomicType);
    }
    return BuiltInType.valueOf(builtInType.getName());
  }
}
