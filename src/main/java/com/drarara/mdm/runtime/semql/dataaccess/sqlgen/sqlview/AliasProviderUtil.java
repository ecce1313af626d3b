package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Set;

/**
 * Helper class to build the aliases
 *
 */
public class AliasProviderUtil {

  private AliasProviderUtil() {
    throw new AssertionError("NoInstantiate");
  }

  /**
   * Strips the parts of an SQL expression that can not be taken as names
   */
  public static String cleanupSQL(String sqlExpression) {
    // take what follows the first '.'
    int idx = sqlExpression.indexOf('.');
    // Only the first dot counts: "T.B_NAME" gives "NAME" and "A.B.C" gives "B.C". A trailing dot,
    // as in "T.", leaves the input whole because nothing follows it.
    if (idx != -1 && (idx + 1) < sqlExpression.length()) {
      sqlExpression = sqlExpression.substring(idx + 1);
    }
    // remove the B_ prefix, if present.
    if (sqlExpression.startsWith("B_")) {
      sqlExpression = sqlExpression.substring(2);
    }
    return sqlExpression;
  }

  public static String meaningfulAlias(DBType dbType, String baseString, Set<String> usedAliases) {
    return NameUtil.convertAnyNameToDBName(dbType.name(),
        cleanupSQL(baseString), usedAliases,
        SqlGenConfig.aliasLength());
  }

}
