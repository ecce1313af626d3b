/*
 * Base for schema reverse-engineering that decides which database objects to skip and how to case
 * their names. The constructor opens one connection only to ask whether the database stores
 * identifiers in lower case, then sets the default prefix through the setter so that flag applies
 * to it. skipObject filters names by that prefix while exclusion is on, and objName hands case
 * changes to the caller's option.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.SQLUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.LoggerFactory;

public abstract class AbstractSchemaReveng implements IDBSchemaReveng {

  private static final String DEFAULT_USR_PREFIX = "USR_";
  private boolean excludeUserObjects = true;
  private String userObjectPrefix;
  private boolean useLowerCase;

  public AbstractSchemaReveng(DataSource ds) {
    final Connection conn = SQLUtils.getConnection(ds);
    try {
      this.useLowerCase = conn.getMetaData().storesLowerCaseIdentifiers();
    } catch (SQLException e) {
      // If the metadata call fails, prefixes are kept exactly as given rather than lowercased.
      this.useLowerCase = false;
      LoggerFactory.getLogger(AbstractSchemaReveng.class).warn("Cannot determine case ", e);
    } finally {
      SQLUtils.close(conn);
    }
    // Must run after useLowerCase is set, otherwise the default prefix would never be lowercased.
    setUserObjectPrefix(DEFAULT_USR_PREFIX);
  }

  /**
   * The prefix match is case-sensitive: with prefix USR_, USR_LOG is skipped but usr_log is not.
   */
  protected boolean skipObject(final String pDBObjectName) {
    if (this.excludeUserObjects) {
      if (pDBObjectName.startsWith(this.userObjectPrefix)) {
        return true;
      }
    }

    return false;
  }

  protected String objName(final SchemaReverseOption pOption, final String pObjectName) {
    return pOption.getObjectNameCaseModification().apply(pObjectName);
  }

  public boolean isExcludeUserObjects() {
    return this.excludeUserObjects;
  }

  public void setExcludeUserObjects(final boolean pExcludeUserObjects) {
    this.excludeUserObjects = pExcludeUserObjects;
  }

  public String getUserObjectPrefix() {
    return this.userObjectPrefix;
  }

  public void setUserObjectPrefix(final String pUserObjectPrefix) {
    if (this.useLowerCase) {
      this.userObjectPrefix = pUserObjectPrefix.toLowerCase();
    } else {
      this.userObjectPrefix = pUserObjectPrefix;
    }
  }
}
