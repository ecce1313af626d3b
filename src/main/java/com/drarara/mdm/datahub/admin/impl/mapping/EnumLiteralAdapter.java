package com.drarara.mdm.datahub.admin.impl.mapping;

import javax.annotation.Nullable;

final class EnumLiteralAdapter {

    private EnumLiteralAdapter() {
        // Statics only
    }

    /**
     * Translate the specified enum literal to the literal of the same name in the specified enum type.
     * Values name must match. 
     * @return the corresponding enum literal or <code>null</code> when the specified value is <code>null</code>.
     */
    @Nullable
    static <T extends Enum<T>, R extends Enum<R>> R translate(Class<R> enumType, @Nullable T value) {

        if (value == null) {
            return null;
        }
 
        // Enum.valueOf throws IllegalArgumentException when enumType has no literal with this
        // name.
        return Enum.valueOf(enumType, value.name());
    }

}
