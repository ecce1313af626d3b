/*
 * Defines the fixed set of built-in atomic data types and a lookup from qualified name to type.
 * Each constant is built once by the private constructor with its qualified name, label,
 * description, and default length, precision and scale. It also gets flags saying which of those
 * three values may be changed. The static block then registers every constant in a name-keyed map
 * that valueOf reads. Because the constructor is private, these constants are the only instances
 * created.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.HashMap;
import java.util.Map;

public class BuiltInType extends AbstractAtomicType {

    // Qualified name of built-in types
    private static final String CONST_BOOLEAN     = "Boolean";
    private static final String CONST_DATE        = "Date";
    private static final String CONST_DECIMAL     = "Decimal";
    private static final String CONST_INTEGER     = "Integer";
    private static final String CONST_STRING      = "String";
    private static final String CONST_TIMESTAMP   = "Timestamp";

    /**
     * Argument order is qualified name, label, description, length, precision, scale, then the
     * length, precision and scale modifiable flags; for example, STRING has length 128 with only
     * length modifiable, and DECIMAL has precision 20 and scale 5 with precision and scale
     * modifiable.
     */
    public static final BuiltInType BINARY       = new BuiltInType("Binary",       "Binary Data",            "Binary Data",        0,             0,  0, false, false, false);
    public static final BuiltInType BOOLEAN      = new BuiltInType(CONST_BOOLEAN,  "Boolean",                "Boolean",            1,             0,  0, false, false, false);
    public static final BuiltInType TIMESTAMP    = new BuiltInType(CONST_TIMESTAMP,"Timestamp",              "Timestamp",          0,             3,  0, false, true,  false);
    public static final BuiltInType DATE         = new BuiltInType(CONST_DATE,     "Date",                   "Date",               0,             0,  0, false, false, false);
    public static final BuiltInType LONGTEXT     = new BuiltInType("LongText",     "Unlimited text",         "Unlimited text",     0,             0,  0, false, false, false);
    public static final BuiltInType STRING       = new BuiltInType(CONST_STRING,   "String",                 "String",             128,           0,  0, true,  false, false);
    public static final BuiltInType UUID         = new BuiltInType("UUID",         "Universal Unique ID",    "Universal Unique ID",16,            0,  0, false, false, false);
    public static final BuiltInType DECIMAL      = new BuiltInType(CONST_DECIMAL,  "Decimal",                "Decimal",            0,             20, 5, false, true,  true);
    public static final BuiltInType LONGINTEGER  = new BuiltInType("LongInteger",  "Long Integer",           "Long Integer",       0,             38, 0, false, false, false);
    public static final BuiltInType INTEGER      = new BuiltInType(CONST_INTEGER,  "Integer",                "Integer",            0,             10, 0, false, false, false);
    public static final BuiltInType SHORTINTEGER = new BuiltInType("ShortInteger", "Short Integer",          "Short Integer",      0,             5,  0, false, false, false);
    public static final BuiltInType BYTEINTEGER  = new BuiltInType("ByteInteger",  "Byte Integer",           "Byte Integer",       0,             3,  0, false, false, false);

   // All built-in types by qualified name
    private static final Map<String, BuiltInType> ALL_TYPES = new HashMap<>();
    static
    {
        ALL_TYPES.put("Binary",         BINARY);
        ALL_TYPES.put(CONST_BOOLEAN,    BOOLEAN);
        ALL_TYPES.put(CONST_TIMESTAMP,  TIMESTAMP);
        ALL_TYPES.put(CONST_DATE,       DATE);
        ALL_TYPES.put("LongText",       LONGTEXT);
        ALL_TYPES.put(CONST_STRING,     STRING);
        ALL_TYPES.put("UUID",           UUID);
        ALL_TYPES.put(CONST_DECIMAL,    DECIMAL);
        ALL_TYPES.put("LongInteger",    LONGINTEGER);
        ALL_TYPES.put(CONST_INTEGER,    INTEGER);
        ALL_TYPES.put("ShortInteger",   SHORTINTEGER);
        ALL_TYPES.put("ByteInteger",    BYTEINTEGER);
    }

    /**
     * Find the built-in type with the given qualified name
     * @param aQualifiedName to search
     * @return The built-in type with the given qualified name
     * @throws IllegalArgumentException if no built-in type has the given qualified name
     */
    public static BuiltInType valueOf(final String aQualifiedName)
    {
        // Lookup is an exact, case-sensitive HashMap match: valueOf("Decimal") returns DECIMAL,
        // while valueOf("decimal") or a null name falls through to the exception.
        if (aQualifiedName != null)
        {
            final BuiltInType result = ALL_TYPES.get(aQualifiedName);
            if (result != null)
            {
                return result;
            }
        }
        throw new IllegalArgumentException("Unknown built-in type: "+aQualifiedName);
    }


    private BuiltInType(
        final String  aQualifiedName,
        final String  aLabel,
        final String  aDescription,
        final Integer aLength,
        final Integer aPrecision,
        final Integer aScale,
        final boolean aLengthModifiable,
        final boolean aPrecisionModifiable,
        final boolean aScaleModifiable)
    {
        // The fields assigned here are inherited from AbstractAtomicType; the int literals in the
        // constant definitions are autoboxed to Integer on the way in.
        this.qualifiedName = new QualifiedName(aQualifiedName);
        this.label = aLabel;
        this.description = aDescription;
        this.length = aLength;
        this.precision = aPrecision;
        this.scale = aScale;
        this.lengthModifiable = aLengthModifiable;
        this.precisionModifiable = aPrecisionModifiable;
        this.scaleModifiable = aScaleModifiable;
    }
}
