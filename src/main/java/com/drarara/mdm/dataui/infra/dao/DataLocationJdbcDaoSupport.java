package com.drarara.mdm.dataui.infra.dao;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * <p>This class is an abstract base class for JDBC access to data locations. </p>
 * <p>To get the data source for a corresponding dloc, the Datalocation DataSource Provider will be used.<br>
 *    This generic support class lazily creates and caches one JDBC template per data location.</p>
 */
public abstract class DataLocationJdbcDaoSupport {
   private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

   /**
    * Concurrent map, so computeIfAbsent creates at most one template per data location. The data
    * source is fetched once and kept for this object's lifetime.
    */
   private final Map<DataLocationName, NamedParameterJdbcTemplate> jdbcTemplates = new ConcurrentHashMap<>();

   public DataLocationJdbcDaoSupport(final DataLocationDataSourceProvider dataLocationDataSourceProvider) {
      this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
   }

   public final NamedParameterJdbcTemplate getJdbcTemplate(final DataLocationName dlocName) {
      checkNotNull(dlocName);
      // If the provider or createJdbcTemplate throws, nothing is cached and the next call retries.
      // The factory runs inside computeIfAbsent, so it must not call getJdbcTemplate on this
      // object.
      return this.jdbcTemplates.computeIfAbsent(dlocName,
            dloc -> createJdbcTemplate(this.dataLocationDataSourceProvider.getDataSource(dloc)));
   }

   /**
    * Returns the {@link DataSource} for accessing the specified data location.
    *
    * @param dlocName the data location name.
    * @return the {@link DataSource} associated with the data location {@code dlocName}.
    */
   public final DataSource getDataSource(final DataLocationName dlocName) {
      checkNotNull(dlocName);
      // Reads the data source back from the cached template, so it matches the one used for
      // queries.
      final DataSource ds = getJdbcTemplate(dlocName).getJdbcTemplate().getDataSource();
      checkState(ds != null, "No datasource available");
      return ds;
   }

   /**
    * Returns the {@link SQLDialect} associated to the data location.
    *
    * @param dlocName the data location name.
    * @return the {@link SQLDialect} associated with {@code dlocName}.
    */
   public final SQLDialect getSqlDialect(final DataLocationName dlocName) {
      checkNotNull(dlocName);
      // The dialect is looked up on each call and is not cached.
      return DBMeta.getDialect(getDataSource(dlocName));
   }

   /**
    * Subclasses may override this. A null data source from the provider fails here with
    * NullPointerException.
    */
   protected NamedParameterJdbcTemplate createJdbcTemplate(final DataSource ds) {
      checkNotNull(ds);
      return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(ds);
   }
}
