/*
 * Persists one user's export preferences per application in the DL_EXPORT_PREFERENCE table of
 * whichever database the data location maps to. Every operation first resolves a DataSource from
 * the provider using the data location. It then keys rows by USER_NAME and APPLICATION_NAME, built
 * by forUserAndApplication; the data location itself is never a column. Enum choices are written
 * as their constant names and read back through valueOf in rowMapper, so stored rows and enum
 * constant names must stay in step.
 */
package com.drarara.mdm.dataui.domain.userprefs.export;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

@ParametersAndReturnValuesAreNonnullByDefault
public class DbExportConfigRepository implements ExportConfigRepository {

    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

    /**
     * Table holding the preferences per user and application; the constants below are its column
     * names, shared by writes, reads and the row mapper.
     */
    private static final String DL_EXPORT_PREFERENCE = "DL_EXPORT_PREFERENCE";

    private static final String USER_NAME = "USER_NAME";
    private static final String APPLICATION_NAME = "APPLICATION_NAME";
    private static final String FILE_FORMAT = "FILE_FORMAT";
    private static final String HEADER_COLUMN_FORMAT = "HEADER_COLUMN_FORMAT";
    private static final String LOV_FORMAT = "LOV_FORMAT";
    private static final String REFERENCE_FORMAT = "REFERENCE_FORMAT";
    private static final String COMPLEX_TYPE_FORMAT = "COMPLEX_TYPE_FORMAT";


    /**
     * Turns one row into an ExportConfig by parsing each column with the matching enum's valueOf.
     * A stored name with no matching constant, such as a renamed one, makes valueOf throw
     * IllegalArgumentException, and a null column throws NullPointerException, so one bad row
     * fails the whole read.
     */
    private static final RowMapper<ExportConfig> rowMapper = (resultSet, rowNum) -> ExportConfig.builder()
            .exportFormat(ExportConfig.ExportFormat.valueOf(resultSet.getString(FILE_FORMAT)))
            .headerColumnFormat(ExportConfig.HeaderColFormat.valueOf(resultSet.getString(HEADER_COLUMN_FORMAT)))
            .lovFormat(ExportConfig.LovFormat.valueOf(resultSet.getString(LOV_FORMAT)))
            .referenceFormat(ExportConfig.ReferenceFormat.valueOf(resultSet.getString(REFERENCE_FORMAT)))
            .complexTypeFormat(ExportConfig.ComplexTypeFormat.valueOf(resultSet.getString(COMPLEX_TYPE_FORMAT)))
            .build();

    public DbExportConfigRepository(final DataLocationDataSourceProvider dataLocationDataSourceProvider) {
        this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
    }

    @Override
    public void upsert(final String username, final DataLocationName dataLocationName, final ApplicationName applicationName, final ExportConfig exportConfig) {
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(applicationName);
        Preconditions.checkNotNull(exportConfig);

        // Picks the database for this data location, so the same user and application can hold
        // different preferences in different data locations.
        final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName);

        // Key columns identify the row and the five value columns carry the enum names, for
        // example CSV rather than the extension csv; these names must match what rowMapper parses
        // back.
        SimpleJdbcHelper.upsert(dataSource, DL_EXPORT_PREFERENCE, forUserAndApplication(username, applicationName),
                ImmutableMap.of(
                        FILE_FORMAT, exportConfig.exportFormat().name(),
                        HEADER_COLUMN_FORMAT, exportConfig.headerColumnFormat().name(),
                        LOV_FORMAT, exportConfig.lovFormat().name(),
                        REFERENCE_FORMAT, exportConfig.referenceFormat().name(),
                        COMPLEX_TYPE_FORMAT, exportConfig.complexTypeFormat().name()));

    }

    @Override
    public ExportConfig select(final String username, final DataLocationName dataLocationName, final ApplicationName applicationName) throws RecordNotFoundException {
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(applicationName);

        try {
            final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName);
            // Reads only the five value columns for the user and application key and maps the row
            // with rowMapper.
            return SimpleJdbcHelper.select(dataSource, DL_EXPORT_PREFERENCE,
                    SimpleJdbcHelper.Columns.of(
                            FILE_FORMAT,
                            HEADER_COLUMN_FORMAT,
                            LOV_FORMAT,
                            REFERENCE_FORMAT,
                            COMPLEX_TYPE_FORMAT),
                    forUserAndApplication(username, applicationName), rowMapper);
        } catch (EmptyResultDataAccessException ignore) {
            // Converts Spring's unchecked empty-result exception into the checked
            // RecordNotFoundException, so callers are forced to handle the case where no
            // preference exists; the message names the user, data location and application.
            throw new RecordNotFoundException(String.format(
                    "No export config found for user %s, dloc %s and app %s", username, dataLocationName, applicationName));
        }
    }

    @Override
    public long count(final String username, final DataLocationName dataLocationName, final ApplicationName applicationName) {
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(applicationName);

        final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName);
        // Returns how many rows match the user and application key in this data location's
        // database, letting callers test for stored preferences without catching
        // RecordNotFoundException.
        return SimpleJdbcHelper.selectCount(dataSource, DL_EXPORT_PREFERENCE, forUserAndApplication(username, applicationName));
    }

    @Override
    public void delete(final String username, final DataLocationName dataLocationName, final ApplicationName applicationName) {
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(applicationName);

        final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName);

        // Removes the rows matching the user and application key in this data location's database
        // only.
        SimpleJdbcHelper.delete(dataSource, DL_EXPORT_PREFERENCE, forUserAndApplication(username, applicationName));
    }

    /**
     * Builds the key map shared by upsert, select, count and delete, with the application stored
     * as its nameString() text.
     */
    private static ImmutableMap<String, Object> forUserAndApplication(final String username, final ApplicationName applicationName) {
        return ImmutableMap.of(
                USER_NAME, username,
                APPLICATION_NAME, applicationName.nameString()
        );
    }
}
