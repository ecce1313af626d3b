/*
 * Adds SQL text to the shared task fields. The text stays null until setSQL is called, and the
 * translator hands it to the platform task as is.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public abstract class AbstractDBTaskDefinition  extends AbstractTaskDefinition implements IDBTaskDefinition {
    private String mSQL;

    public AbstractDBTaskDefinition(String pName) {
        super(pName);
    }

    public void setSQL(String pSQL) {
        mSQL = pSQL;
    }

    @Override
    public String getSQL() {
        return mSQL;
    }
}
