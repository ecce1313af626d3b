package com.drarara.mdm.dataui.domain.userprefs.dupsmgr;

import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;

import javax.annotation.Nullable;

/**
 * A null result from getDupsManagerPref means nothing is saved. Every other parameter and return
 * value here is non-null by the package default.
 */
public interface DupsManagerPrefRepository {

  /**
   * Obtain the saved preference of the context's user for this dupsManager.
   *
   * @param context        the preference context
   * @param dupsManagerName the dupsManager name
   *
   * @return the dupsManager preferences. return null if not found.
   */
  @Nullable
  DupsManagerPref getDupsManagerPref(UserPrefContext context, String dupsManagerName);

  /**
   * Persist the dupsmanager preference. Will replace anything that existed before.
   *
   * @param context        the preference context
   * @param dupsManagerName the dupsManager name
   * @param pref     the dupsManager preferences to persist
   */
  void saveDupsManagerPref(UserPrefContext context, String dupsManagerName, DupsManagerPref pref);

}
