/*
 * Reads one row from an entity's GF_ table by primary key and turns it into a GfRecord holding the
 * typed key and a per-attribute map of batch ids. getGfRecord resolves the entity from the data
 * model and the DataSource for the data location. It checks that the golden id holds exactly the
 * PK attribute and converts that value to its database form. It then fills the SQL template with
 * the entity and PK physical names and runs it with a named parameter. The row mapper precomputes
 * a column-to-attribute map from the entity's physically stored attributes and reads each listed
 * column as a long.
 */
package com.drarara.mdm.datahub.domain.golden.dao;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.golden.GfRecord;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * SQL accessor to retrieve a record from the GF table of an entity.
 */
public class JdbcGfRecordDao implements GfRecordDao {

    /**
     * Placeholders are filled by plain string substitution with the entity's physical name and PK
     * column; only the record id is bound as a parameter.
     */
    private static final String SELECT_QUERY_TEMPLATE = "select * from GF_<ENTITY> " + "where <PK_COLUMN> = :RECORD_ID";
    private final DataAccessModelProvider dataAccessModelProvider;
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

    /**
     * One mapper is built per query for one entity. Its dbColumns map is filled once in the
     * constructor and reused for each row.
     */
    private class GfRecordMapper implements RowMapper<GfRecord> {
        private final IEntity logicalEntity;
        private final DBType dbType;
        private final Map<String, String> dbColumns;

        @SuppressWarnings("null")
        public GfRecordMapper(IEntity logicalEntity, DBType dbType) {
            this.logicalEntity = Preconditions.checkNotNull(logicalEntity);
            this.dbType = Preconditions.checkNotNull(dbType);
            this.dbColumns = new HashMap<>();


            // Attributes that are neither column, complex nor foreign attributes get no column and
            // therefore no flag.
            this.logicalEntity.getAllAttributesForPhysicalStorage().forEach(attribute -> {

                // The PK is read separately in mapRow as the record id, so it is kept out of the
                // flag columns.
                if (attribute instanceof IPKAttribute) {
                    return;
                }

                if (attribute instanceof IColumnAttribute) {
                    dbColumns.put(((IColumnAttribute) attribute).getPhysicalName(), attribute.getName());
                } else if (attribute instanceof IComplexAttribute) {

                    ((IComplexAttribute) attribute).getComplexAtomicAttributes().forEach(ca -> {
                        // A complex attribute is stored as one column per atomic part, named by
                        // the complex attribute's physical prefix followed by the part's physical
                        // name, and flagged under the part's qualified name. For example, prefix
                        // ADDR_ and part CITY give column ADDR_CITY.
                        final String physPrefix = ca.getComplexAttribute().getPhysicalPrefix();
                        final String columnName = physPrefix + ca.getPhysicalName();

                        dbColumns.put(columnName, ca.getQualifiedName());
                    });

                } else if (attribute instanceof IForeignAttribute) {
                    // A foreign attribute is read from its to-role physical column name.
                    dbColumns.put(((IForeignAttribute) attribute).getToRolePhysicalName(), attribute.getName());
                }
            });
        }

        @Override
        public GfRecord mapRow(ResultSet rs, int rowNum) throws SQLException {

            final IPKAttribute pkAttribute = this.logicalEntity.getPKAttribute();
            // The PK value is converted from its database form to the logical type using the
            // attribute's type info and the DB type.
            final RecordID recordId = RecordID.create(pkAttribute.getName(), DataConversionUtil.dbToLogical(rs.getObject(pkAttribute.getPhysicalName()), getDataTypeInfo(pkAttribute), dbType));

            final Map<String, BatchId> flags = new HashMap<>();

            try {
                dbColumns.forEach((colname, attrname) -> {
                    try {
                        // getLong returns 0 for SQL NULL, so wasNull is what tells an absent flag,
                        // stored as a null map value, apart from a real batch id.
                        final long batchid = rs.getLong(colname);
                        if (rs.wasNull()) {
                            flags.put(attrname, null);
                        } else {
                            flags.put(attrname, BatchId.valueOf(batchid));
                        }
                    } catch (SQLException e) {
                        // The lambda cannot throw a checked exception, so the SQLException is
                        // wrapped here and unwrapped below, keeping mapRow's declared
                        // SQLException.
                        throw new RuntimeException(e);
                    }
                });
            } catch (RuntimeException e) {
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                } else {
                    throw e;
                }
            }
            return new GfRecord(recordId, flags);
        }


        private DataTypeInfo getDataTypeInfo(IColumnAttribute attribute) {
            Preconditions.checkNotNull(attribute);
            return new DataTypeInfo(attribute.getLogicalType(), attribute.getLength(), attribute.getPrecision(),
                    attribute.getScale(), attribute.getLov(), attribute.isMultiValued(), attribute.getValueSeparator());
        }
    }


    /**
     * constructor.
     *
     * @param dataLocationDataSourceProvider data location dataSource provider.
     * @param dataAccessModelProvider        data access model provider.
     */
    public JdbcGfRecordDao(DataLocationDataSourceProvider dataLocationDataSourceProvider, DataAccessModelProvider dataAccessModelProvider) {
        this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
        this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
    }

    @Override
    public GfRecord getGfRecord(DataLocationName dlocName, EntityName entityName, RecordID goldenRecordId) {
        Preconditions.checkNotNull(dlocName);
        Preconditions.checkNotNull(entityName);
        Preconditions.checkNotNull(goldenRecordId);

        final IEntity entity = this.dataAccessModelProvider.getDataModel(dlocName).getModel().getEntity(entityName);
        final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dlocName);
        final DBType dbType = DBMeta.getMeta(dataSource).getDBType();

        // Validation runs before any query; a golden id with other or extra expressions throws
        // IllegalArgumentException.
        final Object recordId = checkValidGoldenRecordId(entity, goldenRecordId, dbType);

        final NamedParameterJdbcTemplate template = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);
        try {
            return template.queryForObject(buildSelectQuery(entity), ImmutableMap.of(
                    "RECORD_ID", recordId),
                    new GfRecordMapper(entity, DBMeta.getMeta(dataSource).getDBType()));
        } catch (DataRetrievalFailureException e) {
            // queryForObject reports no matching row, or more than one, as
            // DataRetrievalFailureException subtypes; both become null, as the interface allows
            // for a missing record.
            return null;
        }
    }

    private Object checkValidGoldenRecordId(IEntity entity, RecordID goldenRecordId, DBType dbType) {
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(goldenRecordId);
        // Exactly one expression is accepted, and it must be the entity's PK attribute name. For
        // example, with PK ID, an id {ID: 5} passes, while {ID: 5, X: 1} fails the size check.
        Preconditions.checkArgument(goldenRecordId.asMap().size() == 1, "goldeRecordId should have a single pk attribute expression");
        Preconditions.checkArgument(goldenRecordId.hasExpression(entity.getPKAttribute().getName()), "invalid goldenRecordId expression");
        return DataConversionUtil.logicalToDB(goldenRecordId.get(entity.getPKAttribute().getName()), dbType);
    }

    private String buildSelectQuery(IEntity entity) {
        // The table name is GF_ plus the entity's physical name; for example, physical name
        // CUSTOMER gives GF_CUSTOMER.
        return SELECT_QUERY_TEMPLATE
                .replace("<ENTITY>", entity.getPhysicalName())
                .replace("<PK_COLUMN>", entity.getPKAttribute().getPhysicalName());
    }

}
