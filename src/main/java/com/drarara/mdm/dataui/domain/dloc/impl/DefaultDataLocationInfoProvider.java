/*
 * Reads a data location's name, type and deployed model edition status from the repository
 * database with one named-parameter query, and maps the single row to a DataLocationInfo. The left
 * join keeps data locations that have no deployed model edition, and their status then comes back
 * null. An unknown name surfaces as DataLocationNotFoundException.
 */
package com.drarara.mdm.dataui.domain.dloc.impl;

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfo;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfoProvider;
import com.drarara.mdm.dataui.domain.dloc.DataLocationNotFoundException;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class DefaultDataLocationInfoProvider implements DataLocationInfoProvider {

    private final DataSource dataSource;

    private final RowMapper<DataLocationInfo> dataLocationInfoRowMapper;

    /**
     * Must match the :DL_NAME placeholder that the query is built with.
     */
    private static final String DATA_LOCATION_NAME_PARAM = "DL_NAME";

    // language=SQL
    private static final String DATA_LOCATION_INFO_BY_DL_NAME_QUERY = "select DL.NAME, DL.LOCATION_TYPE, M.EDITIONID, M.BRANCHID, M.STATUS\n" +
            "from MTA_DATA_LOCATION DL\n" +
            "         left join (select ME.UUID, ME.STATUS, ME.EDITIONID, MB.BRANCHID\n" +
            "                    from MTA_MODEL_EDITION ME\n" +
            "                             inner join MTA_MODEL_BRANCH MB on ME.O_MODELBRANCH = MB.UUID\n" +
            "                             inner join MTA_ROOT_MODEL RM on MB.O_ROOTMODEL = RM.UUID) M\n" +
            "                   on DL.R_DEPLOYEDME = M.UUID\n" +
            "where DL.NAME = :" + DATA_LOCATION_NAME_PARAM + "\n";

    /**
     * Uses the repository data source from the provider; the mapper is set up by the delegated
     * constructor.
     */
    public DefaultDataLocationInfoProvider(RepositoryDataSourceProvider repositoryDataSourceProvider) {
        this(repositoryDataSourceProvider.getRepositoryDataSource());
    }


    public DefaultDataLocationInfoProvider(DataSource dataSource) {
        this.dataSource = dataSource;
        // The mapper holds no state, so one instance is built here and reused by every query.
        dataLocationInfoRowMapper = (rs, rowNum) -> {
            ModelEditionStatus modelEditionStatus = null;
            String status = rs.getString("STATUS");
            // STATUS is null when the left join finds no deployed edition; Enum.valueOf would
            // throw on null, so the status is left null instead.
            if (!rs.wasNull()) {
                modelEditionStatus = ModelEditionStatus.valueOf(status);
            }
            // The display name is read from the same NAME column as the name.
            return DataLocationInfo.builder()
                    .name(DataLocationName.valueOf(rs.getString("NAME")))
                    .displayName(rs.getString("NAME"))
                    .type(DataLocationType.valueOf(rs.getString("LOCATION_TYPE")))
                    .modelEditionStatus(modelEditionStatus)
                    .build();
        };
    }

    @Override
    public DataLocationInfo getDataLocationInfo(DataLocationName name) {
        try {
            // queryForObject expects exactly one row; a name with no data location yields none,
            // which is reported as EmptyResultDataAccessException.
            return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
                    .queryForObject(DATA_LOCATION_INFO_BY_DL_NAME_QUERY,
                            Map.of(DATA_LOCATION_NAME_PARAM, name.nameString()),
                            dataLocationInfoRowMapper);
        } catch (EmptyResultDataAccessException e) {
            // Keeps the Spring exception as the cause; for example, the name ORDERS gives the
            // message DataLocation 'ORDERS' not found.
            throw new DataLocationNotFoundException(name.nameString(), e);
        }
    }

}
