/*
 * Immutable AutoValue view holding a name, a code and an optional hash built only through create;
 * toString prints "View", the name, a newline, then the code.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.dbschema.IDBView;

import javax.annotation.Nullable;

@AutoValue
public abstract class DBView implements IDBView {

    public static DBView create(String newName, String newCode, @Nullable String newHash) {
        return new AutoValue_DBView(newName, newCode, newHash);
    }

    @Override
    public String toString() {
        return "View " + getName() + "\n" + getCode();
    }

}
