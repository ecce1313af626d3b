package com.drarara.commons.sql.pagination;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.pagination.DataPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;

/**
 * Reads one page of an ordered select. One row more than the page is read, to tell whether a next
 * page exists.
 */
public class DataPageJdbcHelper {

    private static final String OFFSET_PARAM = "V_DATAPAGE_OFFSET";
    private static final String LIMIT_PARAM = "V_DATAPAGE_LIMIT";

    private final DataSource dataSource;

    public DataPageJdbcHelper(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @param orderedSelect a select ending with its order by, with named parameters
     * @param offset the number of rows before the page
     * @param limit the page size
     */
    public <T> DataPage<T> queryForDataPage(String orderedSelect, Map<String, ?> params, RowMapper<T> rowMapper,
            long offset, int limit) {
        final String sql = DBMeta.getDialect(dataSource).appendPagination(orderedSelect, OFFSET_PARAM, LIMIT_PARAM);
        final Map<String, Object> allParams = new HashMap<>(params);
        allParams.put(OFFSET_PARAM, offset);
        allParams.put(LIMIT_PARAM, limit + 1);
        final List<T> rows = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(sql, allParams,
                rowMapper);
        final boolean nextPageAvailable = rows.size() > limit;
        return DataPage.create(nextPageAvailable ? rows.subList(0, limit) : rows, offset, limit, offset > 0,
                nextPageAvailable);
    }
}
