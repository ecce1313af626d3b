package com.drarara.mdm.dashboard.core.db.dialect;

/**
 * An ANSI SQL92 compliant dialect.
 * 
 */
public class IsoSqlDialect extends Dialect {

}
