package com.drarara.mdm.runtime.model.ddl;

/**
 * One DDL statement with a label that says what it does (for example "create table T").
 */
public class DDLStatement {

    private final String mLabel;
    private final String mSQL;

    public DDLStatement(String pLabel, String pSQL) {
        mLabel = pLabel;
        mSQL = pSQL;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getSQL() {
        return mSQL;
    }
}
