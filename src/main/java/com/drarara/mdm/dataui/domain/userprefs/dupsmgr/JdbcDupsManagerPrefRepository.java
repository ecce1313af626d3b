/*
 * Stores and loads duplicates-manager display preferences in the DL_DUPSMGR_PREFERENCE table of
 * the data source that belongs to the context's data location. Rows are keyed by application name,
 * user name and manager name. The display mode is kept as its enum constant name, which the row
 * mapper turns back into the enum.
 */
package com.drarara.mdm.dataui.domain.userprefs.dupsmgr;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;
import com.drarara.mdm.dataui.infra.dao.DataLocationJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nullable;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;

public class JdbcDupsManagerPrefRepository extends DataLocationJdbcDaoSupport implements DupsManagerPrefRepository {

  /**
   * Table and column names shared by the select and the upsert.
   */
  private static final String DL_DUPSMGR_PREFERENCE = "DL_DUPSMGR_PREFERENCE";
  private static final String APPLICATION_NAME = "APPLICATION_NAME";
  private static final String USER_NAME = "USER_NAME";
  private static final String DUPS_MANAGER_NAME = "DUPS_MANAGER_NAME";
  private static final String DISPLAY_MODE = "DISPLAY_MODE";

  private static final RowMapper<DupsManagerPref> DUPS_MANAGER_PREF_MAPPER = new RowMapper<DupsManagerPref>() {

    @Override
    public DupsManagerPref mapRow(final ResultSet rs, final int rowNum) throws SQLException {

      // valueOf throws IllegalArgumentException for a stored string that names no mode, and
      // getDupsManagerPref does not turn that into null.
      return DupsManagerPref.builder()
          .displayMode(DupsManagerPref.DisplayMode.valueOf(rs.getString(DISPLAY_MODE)))
          .build();
    }
  };

  public JdbcDupsManagerPrefRepository(final DataLocationDataSourceProvider dataLocationDataSourceProvider) {
    super(dataLocationDataSourceProvider);
  }

  @Nullable
  @Override
  public DupsManagerPref getDupsManagerPref(final UserPrefContext context, String dupsManagerName) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(dupsManagerName);
    try {
      // Any DataRetrievalFailureException from the lookup is returned as null, which callers read
      // as no saved preference.
      return SimpleJdbcHelper.select(getDataSource(context.dlocName()), DL_DUPSMGR_PREFERENCE,
          ImmutableMap.of(APPLICATION_NAME, context.appName().nameString(),
              USER_NAME, context.userName(),
              DUPS_MANAGER_NAME, dupsManagerName),
          DUPS_MANAGER_PREF_MAPPER);
    } catch (DataRetrievalFailureException e) {
      return null;
    }
  }

  @Override
  public void saveDupsManagerPref(final UserPrefContext context, String dupsManagerName,
      final DupsManagerPref pref) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(dupsManagerName);
    Preconditions.checkNotNull(pref);
    // Writes a row under the same three-column key the select uses, so a second save for the same
    // user, application and manager replaces the earlier mode.
    SimpleJdbcHelper.upsert(getDataSource(context.dlocName()), DL_DUPSMGR_PREFERENCE,
        ImmutableMap.of(USER_NAME, context.userName(),
            APPLICATION_NAME, context.appName().nameString(),
            DUPS_MANAGER_NAME, dupsManagerName),
        ImmutableMap.of(DISPLAY_MODE, pref.getDisplayMode().name()));
  }
}
