package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.platform.repository.domain.repository.DirectDupsConfirmLoad;

import java.time.Clock;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Each createLoad call inserts one MTA_INTEG_LOAD row with status RUNNING and class name
 * DirectDupsConfirmLoad.
 */
public class JdbcDirectDupsConfirmLoadDao implements DirectDupsConfirmLoadDao {

  public JdbcDirectDupsConfirmLoadDao(DataSource repositoryDataSource) {
    this.repositoryDataSource = checkNotNull(repositoryDataSource);
    // UUIDs are stored in the repository dialect's own format, both when written and when read
    // back.
    this.uuidConverter = DBMeta.getDialect(repositoryDataSource).uuidConverter();
  }

  /**
   * Saves a {@link DirectDupsConfirmLoad} Load logical definition object within the Studio
   * repository.
   *
   * @param dlocName A non-null {@link DataLocationName} containing the Load execution.
   * @param appName A non-null {@link ApplicationName} containing the Load execution.
   * @param loadId A non-null {@link LoadId} identifying the Load execution.
   * @param performer A non-null performer that will be passed as the creator of the Load TASK.
   */
  public void createLoad(
      DataLocationName dlocName,
      ApplicationName appName,
      LoadId loadId,
      String performer) {
    checkNotNull(dlocName);
    checkNotNull(appName);
    checkNotNull(loadId);
    checkNotNull(performer);
    Map<String, Object> values = new HashMap<>();
    // The row UUID is a new random value on each call and is not derived from loadId.
    values.put("UUID", uuidConverter.convertToDB(UUID.randomUUID()));
    // Each call consumes one value of the SEQ_REVISION sequence.
    values.put("REVISION", nextRevision());
    // The creation date comes from the UTC system clock.
    values.put("CREDATE", Date.from(clock.instant()));
    values.put("CREATOR", performer);
    values.put("CLASSNAME", DirectDupsConfirmLoad.class.getSimpleName());
    // The data location is looked up by name before the insert, so it must already exist in
    // MTA_DATA_LOCATION.
    values.put("O_DATALOCATION", uuidConverter.convertToDB(datalocationUUID(dlocName)));
    values.put("LOADID", loadId.longValue());
    values.put("STATUS", LoadStatus.RUNNING.name());
    values.put("APP_NAME", appName.nameString());
    SimpleJdbcHelper.insert(repositoryDataSource, MTA_INTEG_LOAD, values);
  }

  private UUID datalocationUUID(DataLocationName dataLocationName) {
    return SimpleJdbcHelper.select(
        repositoryDataSource,
        MTA_DATA_LOCATION,
        ImmutableMap.of("NAME", dataLocationName.nameString()),
        (rs, rowNum) -> (UUID) uuidConverter.convertFromDB(rs.getObject("UUID"), UUID.class));
  }

  private Object nextRevision() {
    return DBMeta.getDialect(repositoryDataSource).nextSeqVal(repositoryDataSource, "SEQ_REVISION");
  }

  private final DataSource repositoryDataSource;

  private final Clock clock = Clock.systemUTC();

  private final IDBConverter<Object, UUID> uuidConverter;

  // Repository tables
  private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";
  private static final String MTA_DATA_LOCATION = "MTA_DATA_LOCATION";
}
