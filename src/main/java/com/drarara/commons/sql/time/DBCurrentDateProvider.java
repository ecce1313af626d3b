/*
 * Reads the database timestamp through the data source's dialect on each call and copies its
 * milliseconds into a new Date, so the time follows the database clock, not the JVM's.
 */
package com.drarara.commons.sql.time;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.time.CurrentDateProvider;

import java.util.Date;

import javax.sql.DataSource;

/**
 * The current date of a database's clock, read at each call.
 */
public class DBCurrentDateProvider implements CurrentDateProvider {

    private final DataSource dataSource;

    public DBCurrentDateProvider(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Date getCurrentDate() {
        return new Date(DBMeta.getDialect(dataSource).getTimeStamp(dataSource).getTime());
    }
}
