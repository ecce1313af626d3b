/*
 * Overrides the quoting, escaping and paging hooks of Dialect for MySQL.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

/**
 * MySQL quotes identifiers with backticks and pages with LIMIT/OFFSET.
 */
public class MySQLDialect extends Dialect {

  @Override
  public char openQuote() {
    return '`';
  }

  @Override
  public char closeQuote() {
    return '`';
  }

  @Override
  protected String getEscapedIdentifier(final String name) {
    // Doubling a backtick keeps it inside the quoted name: a`b becomes a``b.
    return name.replace("`", "``");
  }

  @Override
  public String wrapForPagination(final String baseQuery, final long offset, final int pageSize) {
    // An offset of 40 and a page size of 20 append LIMIT 20, then OFFSET 40.
    return baseQuery + "\nLIMIT " + pageSize + "\nOFFSET " + offset;
  }
}
