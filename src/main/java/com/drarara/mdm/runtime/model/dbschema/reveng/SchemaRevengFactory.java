/*
 * Chooses a schema reverse-engineering implementation from the database type detected on a data
 * source, and offers shortcuts that create one and run reverseSchema at once. Oracle gets one of
 * two implementations chosen by a system property, defaulting to the simpler-select variant with
 * the rule hint on; PostgreSQL, SQL Server and Snowflake get their own, and any other type falls
 * back to generic JDBC metadata. Each reverseSchema overload builds a fresh reverser, so no
 * reverser state carries over between calls.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.reveng.oracle.LegacyOracleSchemaReveng;
import com.drarara.mdm.runtime.model.dbschema.reveng.oracle.SimpleSqlOracleSchemaReveng;

import javax.sql.DataSource;

public class SchemaRevengFactory {

  public static IDBSchemaReveng createReverser(final DataSource pDataSource) {
    final DBType dbType = DBMeta.getMeta(pDataSource).getDBType();
    switch (dbType) {
      case ORACLE:
        if (SystemProperties.booleanProp(
            "xdm.dbschema.reverse.oracle.useSimplerDictionnarySelects", true)) {
          return new SimpleSqlOracleSchemaReveng(pDataSource, SystemProperties
              .booleanProp("xdm.dbschema.reverse.oracle.useRuleHint", true));
        } else {
          return new LegacyOracleSchemaReveng(pDataSource);
        }
      case POSTGRESQL:
        return new PostgreSQLSchemaReveng(pDataSource);
      case SQLSERVER:
        return new SQLServerSchemaReveng(pDataSource);
      case SNOWFLAKE:
        return new SnowflakeSchemaReveng(pDataSource);
      default:
        return new JDBCSchemaReveng(pDataSource);
    }
  }

  public static IDBSchemaReveng createReverser(final DataSource pDataSource,
      final String prefixToExclude) {
    // The cast throws ClassCastException unless the created reverser extends AbstractSchemaReveng;
    // the prefix is lowercased there when the database stores lower-case identifiers.
    AbstractSchemaReveng reveng = (AbstractSchemaReveng) createReverser(pDataSource);
    reveng.setUserObjectPrefix(prefixToExclude);
    return reveng;
  }

  public static IDBSchema reverseSchema(final DataSource pDataSource,
      final ISemProgressMonitor pMonitor, final SchemaReverseOption pOption) {
    return createReverser(pDataSource).reverseSchema(pMonitor, pOption);
  }

  public static IDBSchema reverseSchema(final DataSource pDataSource,
      final ISemProgressMonitor pMonitor) {
    // Uses a default SchemaReverseOption, so object names follow that option's default case
    // handling.
    return reverseSchema(pDataSource, pMonitor, new SchemaReverseOption());
  }

  public static IDBSchema reverseSchema(final DataSource pDataSource, String prefixToExclude,
      final ISemProgressMonitor pMonitor) {
    return createReverser(pDataSource, prefixToExclude).reverseSchema(pMonitor,
        new SchemaReverseOption());
  }

  public static IDBSchema reverseSchema(final DataSource pDataSource) {
    // A LazySemProgressMonitor is supplied when the caller passes none.
    return reverseSchema(pDataSource, new LazySemProgressMonitor(), new SchemaReverseOption());
  }

}
