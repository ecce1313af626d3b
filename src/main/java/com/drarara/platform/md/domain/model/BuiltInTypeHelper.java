package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for built-in type.
 */
public class BuiltInTypeHelper

{
    /**
     * Cache for built-in type.
     */
    private Map<String, BuiltInType> mBTypeCache;

    /**
     * BuiltInTypeHelper constructor.
     * 
     * @param pModel The model.
     */
    BuiltInTypeHelper(Model pModel)
    {
        // Name-to-type cache. It is filled once here and never refreshed, so built-in types added
        // to the model afterwards are not found.
        mBTypeCache = new HashMap<String, BuiltInType>();

        // Works on the model's object manager as returned by getObjMgrHack.
        ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pModel);
        Collection<BuiltInType> types = objMgr.getObjects(BuiltInType.class, null);
        for (BuiltInType builtInType : types)
        {
            // Keyed by getName. If two built-in types share a name, the one iterated last replaces
            // the earlier one. A type with a null name is stored under the null key.
            mBTypeCache.put(builtInType.getName(), builtInType);
        }
    }

    /**
     * Get the STRING built-in type.
     * 
     * @return The STRING built-in type.
     */
    public BuiltInType getStringType()
    {
        // Returns null if the model held no built-in type named "String" when the helper was
        // built. The same holds for every getter below.
        return mBTypeCache.get(BuiltInType.STRING);
    }

    /**
     * Get the BOOLEAN built-in type.
     * 
     * @return The BOOLEAN built-in type.
     */
    public BuiltInType getBooleanType()
    {
        return mBTypeCache.get(BuiltInType.BOOLEAN);
    }

    /**
     * Get the LONG_INTEGER built-in type.
     * 
     * @return The LONG_INTEGER built-in type.
     */
    public BuiltInType getLongIntegerType()
    {
        return mBTypeCache.get(BuiltInType.LONG_INTEGER);
    }

    /**
     * Get the INTEGER built-in type.
     * 
     * @return The INTEGER built-in type.
     */
    public BuiltInType getIntegerType()
    {
        return mBTypeCache.get(BuiltInType.INTEGER);
    }

    /**
     * Get the LONG_TEXT built-in type.
     * 
     * @return The LONG_TEXT built-in type.
     */
    public BuiltInType getLongTextType()
    {
        return mBTypeCache.get(BuiltInType.LONG_TEXT);
    }

    /**
     * Get the DECIMAL built-in type.
     * 
     * @return The DECIMAL built-in type.
     */
    public BuiltInType getDecimalType()
    {
        return mBTypeCache.get(BuiltInType.DECIMAL);
    }

    /**
     * Get the DATE built-in type.
     * 
     * @return The DATE built-in type.
     */
    public BuiltInType getDateType()
    {
        return mBTypeCache.get(BuiltInType.DATE);
    }

    /**
     * Get the UUID built-in type.
     * 
     * @return The UUID built-in type.
     */
    public BuiltInType getUUIDType()
    {
        return mBTypeCache.get(BuiltInType.UUID);
    }

    /**
     * Get the TIMESTAMP built-in type.
     * 
     * @return The TIMESTAMP built-in type.
     */
    public BuiltInType getTimestampType()
    {
        return mBTypeCache.get(BuiltInType.TIMESTAMP);
    }

    /**
     * Get the BYTE_INTEGER built-in type.
     * 
     * @return The BYTE_INTEGER built-in type.
     */
    public BuiltInType getByteIntegerType()
    {
        return mBTypeCache.get(BuiltInType.BYTE_INTEGER);
    }

    /**
     * Get the SHORT_INTEGER built-in type.
     * 
     * @return The SHORT_INTEGER built-in type.
     */
    public BuiltInType getShortIntegerType()
    {
        return mBTypeCache.get(BuiltInType.SHORT_INTEGER);
    }

    /**
     * Get the BINARY built-in type.
     * 
     * @return The BINARY built-in type.
     */
    public BuiltInType getBinaryType()
    {
        return mBTypeCache.get(BuiltInType.BINARY);
    }    
    
    /**
     * Tests if a type is number type.
     * @param builtInType built-in type
     * @return true if the type is number, false otherwise.
     */
    public boolean isNumber(BuiltInType builtInType) {
        // builtInType must not be null, because equals is called on it. A missing cache entry only
        // makes that comparison false. The five names checked are the ones BuiltInType maps to
        // NUMBER.
        if (builtInType.equals(mBTypeCache.get(BuiltInType.LONG_INTEGER))|| 
            builtInType.equals(mBTypeCache.get(BuiltInType.INTEGER))     ||
            builtInType.equals(mBTypeCache.get(BuiltInType.DECIMAL))     ||
            builtInType.equals(mBTypeCache.get(BuiltInType.BYTE_INTEGER))||
            builtInType.equals(mBTypeCache.get(BuiltInType.SHORT_INTEGER))) {
          return true;
        } else {
          return false;
        }
    }
    
    /**
     * Returns all cached built-in types.
     * @return the built-in types.
     */
    public Collection<BuiltInType> getAllTypes() {
        // This is a view backed by the cache map, not a copy, and its iteration order is not
        // defined by HashMap.
        return mBTypeCache.values();
    }
}
