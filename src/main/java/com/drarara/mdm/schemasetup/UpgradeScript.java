/*
 * Pairs a parsed database change set with the version it upgrades to, both fixed at construction.
 */
package com.drarara.mdm.schemasetup;

import com.drarara.commons.util.version.Version;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DBChangeSet;

public class UpgradeScript {
  private final Version mToVersion;
  private final DBChangeSet mDBChangeSet;

  public UpgradeScript(final Version toVersion, final DBChangeSet changeSet) {
    this.mToVersion = toVersion;
    this.mDBChangeSet = changeSet;
  }

  public DBChangeSet getDBChangeSet() {
    return mDBChangeSet;
  }

  public Version getToVersion() {
    return mToVersion;
  }

  @Override
  public String toString() {
    // The text form is the target version alone, so a null version makes this throw
    // NullPointerException.
    return mToVersion.toString();
  }

}
