/*
 * Builds a name-indexed lookup of the model's BuiltInType objects once, at construction, and hands
 * them out through one getter per name constant declared on BuiltInType. The lookup is a snapshot,
 * so types registered with the object manager afterwards are not seen.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BuiltInTypeHelper {
  /**
   * Keyed by getName(); if two types share a name, the one read last replaces the earlier one.
   */
  private Map<String, BuiltInType> mBTypeCache;

  BuiltInTypeHelper(final Model pModel) {
    mBTypeCache = new HashMap<String, BuiltInType>();
    ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pModel);
    // Any getter below returns null when no loaded type carries its name.
    Collection<BuiltInType> types = objMgr.getObjects(BuiltInType.class, null);
    for (BuiltInType builtInType : types) {
      mBTypeCache.put(builtInType.getName(), builtInType);
    }
  }

  public BuiltInType getStringType() {
    return mBTypeCache.get(BuiltInType.STRING);
  }

  public BuiltInType getBooleanType() {
    return mBTypeCache.get(BuiltInType.BOOLEAN);
  }

  public BuiltInType getLongIntegerType() {
    return mBTypeCache.get(BuiltInType.LONG_INTEGER);
  }

  public BuiltInType getIntegerType() {
    return mBTypeCache.get(BuiltInType.INTEGER);
  }

  public BuiltInType getLongTextType() {
    return mBTypeCache.get(BuiltInType.LONG_TEXT);
  }

  public BuiltInType getDecimalType() {
    return mBTypeCache.get(BuiltInType.DECIMAL);
  }

  public BuiltInType getDatetimeType() {
    return mBTypeCache.get(BuiltInType.DATETIME);
  }

  public BuiltInType getUUIDType() {
    return mBTypeCache.get(BuiltInType.UUID);
  }

  public BuiltInType getTimestampType() {
    return mBTypeCache.get(BuiltInType.TIMESTAMP);
  }

  public BuiltInType getByteIntegerType() {
    return mBTypeCache.get(BuiltInType.BYTE_INTEGER);
  }

  public BuiltInType getShortIntegerType() {
    return mBTypeCache.get(BuiltInType.SHORT_INTEGER);
  }

  public BuiltInType getBinaryType() {
    return mBTypeCache.get(BuiltInType.BINARY);
  }

  /**
   * A live view of the map's values, which also holds types whose names match none of the
   * constants.
   */
  public Collection<BuiltInType> getAllTypes() {
    return mBTypeCache.values();
  }
}
