/*
 * Reads a SQL Server database's catalog into a new DBSchema model, using catalog views,
 * INFORMATION_SCHEMA queries and JDBC metadata over one connection. reverseSchema runs the steps
 * in a fixed order: tables with columns, then primary keys and foreign keys, then indexes,
 * sequences, procedures and functions followed by table types, and finally views. The order
 * matters because the index step walks tables already in the schema and compares index names with
 * primary key names set earlier. Names read from the database are mapped with objName from the
 * superclass, and most steps drop objects that skipObject rejects.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.google.common.collect.Iterables;
import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.mdm.runtime.model.dbschema.reveng.i18n.Messages;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLServerSchemaReveng extends AbstractSchemaReveng  {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());



	/**
	 * Source of the single connection that each reverseSchema call opens and closes.
	 */
	private final DataSource dataSource;

	public SQLServerSchemaReveng(DataSource ds) {
		super(ds);
		this.dataSource = ds;
	}


	/**
	 * Builds and returns a fresh DBSchema on every call; the schema name in the option must be
	 * set, and the "$$CURRENT_SCHEMA$$" placeholder is resolved before any query uses it.
	 */
	@Override
	public IDBSchema reverseSchema(ISemProgressMonitor monitor,
			SchemaReverseOption option) {
		monitor.beginJob("::MSSQL:: Reverse-engineering Database Schema", -1);
		try {
			final Connection conn = SQLUtils.getConnection(dataSource);
			try {
				if(option.getSchemaName().equals("$$CURRENT_SCHEMA$$")) {
					// The resolved name is written back into the caller's option, so every later
					// step, and the caller, see the real schema name.
					option.setSchemaName(DBMeta.getDialect(conn).getCurrentSchema(conn));
				}
				monitor.setJobName(MessageFormat.format("Reverse-engineering Database Schema {0}", option.getSchemaName()));

				
				final DBSchema schema = new DBSchema();
				// 1 Tables with columns
				monitor.task("Reverse-engineering tables");
				// Tables must come first: reverseTables also sets primary keys, and reverseIndexes
				// iterates schema.getTables() and skips any index whose name equals a table's PK
				// name.
				reverseTables(conn, schema, option);
				//2 Indexes
				monitor.task("Reverse-engineering indexes");
				reverseIndexes(conn, schema, option);
				//3 Sequences
				monitor.task("Reverse-engineering sequences");
				reverseSequences(conn, schema, option);
				//4 Sourcecode
				monitor.task("Reverse-engineering procedures and functions");
				// Besides procedures and functions, this step also reverses table types, because
				// reverseSourceCodes calls reverseTypes at its end.
				reverseSourceCodes(monitor,conn, schema,option);

				monitor.task("Reverse-engineering views");
				reverseViews(conn,schema,option);

				return schema;
			} finally {
				// Closed in finally so a failing step still releases the connection; the outer
				// finally then always ends the monitor job.
				SQLUtils.close(conn);
			}
		} finally {
			monitor.done();
		}
	}

	@SneakyThrows
	private void reverseViews(Connection conn, final DBSchema schema, final SchemaReverseOption option) {
		// Only user views (is_ms_shipped = 0) are read, and sys.sql_modules supplies the full
		// CREATE VIEW statement text.
		String sql = "SELECT v.name,m.definition FROM sys.views v inner join sys.sql_modules m on m.object_id = v.object_id where v.is_ms_shipped = 0";
		try(SQLStmt stmt = new SQLStmt(conn, sql)){
			try(SQLResultSet rs =  stmt.executeQuery()){
				while(rs.next()){
					final String viewName = objName(option, rs.getString("name"));
					if(skipObject(viewName)) {
						continue;
					}

					String code = rs.getString("definition");
					//Part before "as" corresponds to the CREATE VIEW header
					final Matcher asMatcher = Pattern.compile("\\sas\\b", Pattern.CASE_INSENSITIVE).matcher(code);
					// The body after the first whitespace-preceded word "as" is kept. For example,
					// "CREATE VIEW v AS SELECT 1" becomes "SELECT 1"; when no match is found, the
					// first two characters are dropped instead.
					code = code.substring(asMatcher.find() ? asMatcher.end() : 2).trim();

					schema.addView(viewName,code);

				}
			}
		}
	}

	private void reverseSourceCodes(ISemProgressMonitor monitor, Connection conn,
			final DBSchema schema, SchemaReverseOption option) {
		monitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSourceCode",monitor.getLocale()));
		// Names of objects whose EXECUTE permission is granted to the public role. They are mapped
		// with objName so they compare equal to the mapped source code names used in
		// addSourceCode.
		final Set<String> publicSourceCodeNames = new HashSet<>();
		final SQLStmt revPrivsStmt = new SQLStmt(
				conn,
				"    SELECT OBJECT_NAME(perms.major_id) object_name\n"
				+ "    FROM sys.database_permissions perms\n"
				+ "        INNER JOIN sys.database_principals dp ON perms.grantee_principal_id = dp.principal_id\n"
				+ "    where perms.permission_name = 'EXECUTE' and dp.name = 'public'\n");
		try{
			final SQLResultSet rs = revPrivsStmt.executeQuery();
			try{
				while(rs.next()){

					final String sourceCodeName = objName(option, (String) rs.getObject("object_name"));
					publicSourceCodeNames.add(sourceCodeName);

				}
			} finally {
				rs.close();
			}
		}finally{
			revPrivsStmt.close();
		}

		/*
		 * The source code text is read from syscomments, where it is split over several rows ordered by colid.
		 */
		final SQLStmt stmt = new SQLStmt(conn, "select o.name,o.type,c.text from syscomments c inner join sysobjects o on o.id = c.id where o.type in ('IF','FN','P','P ') order by o.name, c.colid");
		try{
			final SQLResultSet rs = stmt.executeQuery();
			try{
				// State of the object being assembled. It is flushed to the schema only when the
				// name changes or the rows run out.
				String currentSourceCodeName = null;
				String physicalSourceCodeName = null;
				IDBSourceCode.SourceCodeType currentSourceCodeType = null;
				StringBuilder currentCodeBuilder = new StringBuilder();
				while(rs.next()){
					final String newPhysicalSourceCodeName = rs.getString("name");
					final String newSourceCodeName = objName(option, newPhysicalSourceCodeName);
					// A skipped row leaves the current state untouched, so the chunks of a
					// rejected object are simply discarded.
					if(skipObject(newSourceCodeName)) {
						continue;
					}

					// Example: rows (a,chunk1), (a,chunk2), (b,chunk1). On reaching b, object a is
					// added with "chunk1chunk2", and a new builder is started for b.
					if(!Objects.equals(newSourceCodeName, currentSourceCodeName)){
						/*
						 * We have changed source code. Do not forget to add the last one to the schema if needed.
						 */
						if(currentSourceCodeName != null){
							addSourceCode(schema, currentSourceCodeName, physicalSourceCodeName, currentSourceCodeType, currentCodeBuilder, publicSourceCodeNames);
						}

						currentSourceCodeName= newSourceCodeName;
						physicalSourceCodeName = newPhysicalSourceCodeName;
						final String type = rs.getString("type");
						currentSourceCodeType = decodeSourceCodeType(type);
						if(currentSourceCodeType == null) {
							logger.warn("Skip source code {} reverse of type {} in sysobject, we do not detect it as a Function or a Procedure",currentSourceCodeName,type);
						}
						// A new builder for each object keeps text from leaking from one object
						// into the next.
						currentCodeBuilder = new StringBuilder();
					}
					//Always append the current line to current sourceCode.
					currentCodeBuilder.append(rs.getString("text"));
				}
				// The loop only flushes on a name change, so the last object needs this explicit
				// flush. When the query returns no rows, the name stays null and nothing is added.
				if(currentSourceCodeName != null){
					/*
					 * Do not forget to add the last sourcecode.
					 */
					addSourceCode(schema, currentSourceCodeName, physicalSourceCodeName, currentSourceCodeType, currentCodeBuilder, publicSourceCodeNames);
				}

			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}

		// Table types are stored as TYPE source codes in the same schema once procedures and
		// functions are done.
		reverseTypes(conn,schema,option);


	}

	/**
	 * Registers the object under its mapped name and type. The stored code is rewritten to carry
	 * the physical name, and the public flag comes from the EXECUTE-to-public grants collected
	 * earlier.
	 */
	private void addSourceCode(final DBSchema schema, String currentSourceCodeName, String physicalSourceCodeName, IDBSourceCode.SourceCodeType currentSourceCodeType, StringBuilder currentCodeBuilder,
			final Set<String> publicSourceCodeNames) {
		final DBSourceCode srcCode = schema.addSourceCode(currentSourceCodeName, currentSourceCodeType);
		String rawSrcCode = currentCodeBuilder.toString();

		srcCode.setCode(rewriteCodePrefix(rawSrcCode,currentSourceCodeType,physicalSourceCodeName));
		srcCode.setPublic(publicSourceCodeNames.contains(currentSourceCodeName));
	}

	private String rewriteCodePrefix(String rawSrcCode, IDBSourceCode.SourceCodeType sourceCodeType, String physicalSourceCodeName) {
		String upperCaseCode = rawSrcCode.toUpperCase();
		int sourceCodeTypeIndex = upperCaseCode.indexOf(sourceCodeType.name());
		if(sourceCodeTypeIndex != -1){
			String codeAfterType = rawSrcCode.substring(sourceCodeTypeIndex+sourceCodeType.name().length());
			Pattern namePattern = Pattern.compile("\\s*[\\w]+");
			Matcher oldObjectNameMatcher =  namePattern.matcher(codeAfterType);
			if(oldObjectNameMatcher.find()) {
				return sourceCodeType.name().toLowerCase()+" "+physicalSourceCodeName+codeAfterType.substring(oldObjectNameMatcher.end());
			}else {
				// Text with no word after the keyword is returned unchanged, as is text without
				// the keyword at all.
				return rawSrcCode;
			}
		}else{
			return rawSrcCode;
		}
	}

	@Nullable
	private IDBSourceCode.SourceCodeType decodeSourceCodeType(String type) {
		switch (type) {
			case "FN" :
			case "IF" :
				return IDBSourceCode.SourceCodeType.FUNCTION;
			case "P " :
			case "P" :
				return IDBSourceCode.SourceCodeType.PROCEDURE;
			default : return null;
		}
	}

	/**
	 * Builds one "type <name> as table (...);" text per table type, with one column per row, the
	 * rows ordered by type name and column_id. The first row of a type creates the source code
	 * when getSourceCodeObject throws NoSuchSourceCodeException. Each later row removes the
	 * trailing ");" and appends ", col dt(len));". For example, columns id int(4) and name
	 * nvarchar(40 bytes) give "type T as table (id int(4) , name nvarchar(20));".
	 */
	private void reverseTypes(Connection conn , DBSchema schema , SchemaReverseOption option){
		
		final SQLStmt stmt = new SQLStmt(conn, "    select tt.name as typename, c.name colname,c.max_length,t.name dtname from sys.table_types tt\n"
				+ "    inner join sys.columns c on c.object_id = tt.type_table_object_id\n"
				+ "    inner join sys.types t on c.user_type_id = t.user_type_id\n"
				+ "    order by tt.name,c.column_id\n");
		try{
			final SQLResultSet rs = stmt.executeQuery();
			try{
				final IDBSourceCode.SourceCodeType sourceCodeType = IDBSourceCode.SourceCodeType.TYPE;
				while(rs.next()){
					final String physicalName = rs.getString("typename");
					final String sourceCodeName = objName(option, physicalName);
					DBSourceCode currentCodeObject;
					try {
						currentCodeObject = schema.getSourceCodeObject(sourceCodeName, sourceCodeType);
						// Drops the last two characters, the ");" that closes the text built so
						// far, so the next column can be appended inside the parentheses.
						String sourceCode = currentCodeObject.getCode().substring(0, currentCodeObject.getCode().length()- 2);
						
						String colDtname = rs.getString("dtname");
						long colLength = rs.getLong("max_length");
						// An nchar or nvarchar type has its byte length halved. For
						// example, an nvarchar max_length of 40 is written as 20.
						if(colDtname != null && colDtname.matches("(?i)n(var)?char") && colLength > 0) {
							colLength /= 2;
						}
						sourceCode += " , " +
								rs.getString("colname") + " " +
										colDtname +
										"(" +
										(colLength == -1 ? "max" : String.valueOf(colLength)) +
										"));";
						
						currentCodeObject.setCode(sourceCode);
						
					} catch (NoSuchSourceCodeException e) {
						
						currentCodeObject = schema.addSourceCode(sourceCodeName, sourceCodeType);
						// The physical name is stored separately, while the generated text uses
						// the mapped name.
						currentCodeObject.setPhysicalName(physicalName);
						
						String dtname= rs.getString("dtname");
						long length = rs.getLong("max_length");
						
						// National character types report their length in bytes, two per character.
						if(dtname.matches("(?i)n(var)?char") && length > 0) {
							length /= 2;
						}
						String sourceCode =	"type " + sourceCodeName + " as table ("+ rs.getString("colname") +
													" " +
													dtname +
													"(" +
													(length == -1 ? "max" : String.valueOf(length)) +
													"));";
						
						currentCodeObject.setCode(sourceCode);
					
					}
				}
			}finally{
				rs.close();
			}
		}finally{
			stmt.close();
		}
	}

	@SneakyThrows
	private void reverseSequences(Connection conn, final DBSchema schema, final SchemaReverseOption option){
		try {
		String sql = "SELECT\n"
				+ "   name,\n"
				+ "   is_cycling,\n"
				+ "   increment,\n"
				+ "   start_value,\n"
				+ "   current_value,\n"
				+ "   last_used_value\n"
				+ "FROM sys.sequences\n";
		try(SQLStmt stmt = new SQLStmt(conn, sql)){
			stmt.executeQuery((ISQLRowProcessor) (rs, status) -> {
				final String dbSeqName = objName(option, rs.getString("name"));
				if(skipObject(dbSeqName)) {
					return;
				}
				final DBSequence seq = schema.addSequence(dbSeqName);
				
				long incr = rs.getLong("increment");
				seq.setIncrementBy(BigInteger.valueOf(incr));
				seq.setStartWith(BigInteger.valueOf(rs.getLong("start_value")));
				final BigInteger currentValue = BigInteger.valueOf(rs.getLong("current_value"));
				seq.setCurrentValue(currentValue);
			});
		}
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}



	/**
	 * Reverse table indexes using JDBC metadata.
	 */
	private void reverseIndexesJdbc(Connection conn, final DBSchema schema, final SchemaReverseOption option) {
		for (String tableName : Iterables.transform(schema.getTables(), DBTable::getPhysicalTableName)) {
			final String quotedTableName = tableName;

			ResultSet rsInfo = null;
			try {
				// Catalog null does not narrow the search by catalog; the schema and physical
				// table name select the table.
				rsInfo = conn.getMetaData().getIndexInfo(null, option.getSchemaName(), quotedTableName, false, true);
				
				while (rsInfo.next()) {
					short type = rsInfo.getShort("TYPE");
					if (type == DatabaseMetaData.tableIndexStatistic) {
						/*
						 * Skip table stats
						 */
						continue;
					}
					String indexStr = rsInfo.getString("INDEX_NAME");
					// The table is queried by its physical name but looked up in the schema under
					// the mapped key, the same key reverseTables used when adding it.
					final String tableNameKey = objName(option, tableName);						
					final String indexName = objName(option, indexStr);
					
					if(skipObject(indexName) || skipObject(tableNameKey)) {
						continue;
					}		
					
					final DBTable table = schema.getTable(tableNameKey);
					// The PK name was set by reversePKs during reverseTables, so the index that
					// backs the primary key is not added a second time.
					if(indexName.equals(table.getPkName())){
						/*
						 * Skip the reverse of PK index.
						 */
						logger.debug("Skipping reverse of index {} because it's a PK index",indexName);
						continue;
					}
					
					DBIndex index;
					// Index names are looked up schema-wide. A later row of the same index only
					// adds its next column, and uniqueness is taken from the first row only.
					if(schema.containsIndex(indexName)){
						index = schema.getIndex(indexName);
					}else{
						
						index = table.addIndex(indexName);
						index.setUnique( !rsInfo.getBoolean("NON_UNIQUE"));
					}
					
					String columnName = objName(option, rsInfo.getString("COLUMN_NAME"));
				
					final DBIndexColumn indexColumn = index.addIndexColumn(columnName);
					// JDBC reports "A", "D" or null here; anything other than "D" is treated as
					// ascending.
					indexColumn.setDescending("D".equals(rsInfo.getString("ASC_OR_DESC")));
				}
			} catch (final SQLException e){
				// A failure on any table aborts the whole reverse; the result set of the current
				// table is closed in finally.
				throw new RuntimeException(e);
			}finally{
				if(rsInfo != null){
					try {
						rsInfo.close();
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	private void reverseIndexes(final Connection conn, final DBSchema schema,final  SchemaReverseOption option) {
		reverseIndexesJdbc(conn,schema,option);
	}

	/**
	 * Adds one column to a table that must already be in the schema, reading the column name and
	 * nullability from the current row. A null length, scale or precision leaves that property as
	 * the DBColumn sets it by default.
	 */
	private void addColumn(SQLResultSet rs, SchemaReverseOption option, DBSchema schema, String tableName, PhysicalDataType physicalDataType, Integer lenght, Integer scale, Integer precision) {
		final String colName = objName(option, (String) rs.getObject("column_name"));
		final DBColumn col = schema.getTable(tableName).addColumn(colName);
		// Position 3 is IS_NULLABLE in the reverseTables select list, so reordering that list
		// would break this read. Only the exact value "YES" counts as nullable.
		boolean nullable = rs.getObject(3, Types.VARCHAR).equals("YES");
		col.setMandatory(!nullable);
		col.setPhysicalDataType(physicalDataType);
		if(lenght != null) {
			col.setLength(lenght);
		}
		if(scale != null) {
			col.setScale(scale);
		}
		if(precision != null) {
			col.setPrecision(precision);
		}
	}

	@SneakyThrows
	private void reverseTables(Connection conn, final DBSchema schema,final  SchemaReverseOption option) {
		// Returns one row per column of the base tables in the chosen schema. The rows are not
		// ordered by table, so table creation below is guarded by containsTable.
		String sql = "select\n"
				+ "   cols.TABLE_NAME,\n"
				+ "   COLUMN_NAME,\n"
				+ "   IS_NULLABLE,\n"
				+ "   DATA_TYPE,\n"
				+ "   CHARACTER_MAXIMUM_LENGTH,\n"
				+ "   NUMERIC_PRECISION,\n"
				+ "   NUMERIC_SCALE,\n"
				+ "   DATETIME_PRECISION\n"
				+ "from INFORMATION_SCHEMA.COLUMNS cols\n"
				+ "left join INFORMATION_SCHEMA.TABLES tabs\n"
				+ "   on cols.TABLE_NAME = tabs.TABLE_NAME\n"
				+ "     and cols.TABLE_SCHEMA = tabs.TABLE_SCHEMA\n"
				+ "where tabs.TABLE_TYPE = 'BASE TABLE'\n"
				+ "   and cols.TABLE_SCHEMA = :CURRENT_SCHEMA\n";
		try(SQLStmt stmtTableNames = new SQLStmt(conn, sql)){
			stmtTableNames.setParamValue("CURRENT_SCHEMA", option.getSchemaName());
			stmtTableNames.executeQuery((ISQLRowProcessor) (rs, status) -> {
				final String physicalTableName = rs.getString("TABLE_NAME");
				final String tableName = objName(option, physicalTableName);				
				
				if(skipObject(tableName)) {
					return;
				}
				
				
				// The first row seen for a table creates it, and later rows reuse it. A table
				// whose columns all have unsupported types is still created, with no columns.
				if(!schema.containsTable(tableName)){
					final DBTable tb = schema.addTable(tableName);
					tb.setPhysicalTableName(physicalTableName);
				}

				// Position 4 is DATA_TYPE. It is upper-cased so that the switch matches regardless
				// of how the type name is cased.
				final String datatype = ((String) rs.getObject(4, Types.VARCHAR)).toUpperCase();

				switch (datatype) {
					case "NUMERIC":
					case "DECIMAL":
					case "INT":
					case "BIGINT":
					case "SMALLINT":
					case "TINYINT":
					case "REAL":
					case "FLOAT":
						// Scale passes through unchanged, including null, which leaves it unset.
						// Precision goes through Number so any numeric JDBC type works.
						addColumn(rs, option, schema, tableName, PhysicalDataType.NUMBER, null, (Integer) rs.getObject("NUMERIC_SCALE"), ((Number) rs.getObject("NUMERIC_PRECISION")).intValue());
						break;
					case "TEXT":
					case "NTEXT":
						addColumn(rs, option, schema, tableName, PhysicalDataType.CLOB, null, null, null);
						break;
					case "CHAR":
					case "VARCHAR":
					case "NCHAR":
					case "NVARCHAR":
						Integer maxLength = (Integer) rs.getObject("CHARACTER_MAXIMUM_LENGTH");
						// A CHARACTER_MAXIMUM_LENGTH of -1 marks the (max) variants, which become
						// CLOB. For example, varchar(50) becomes VARCHAR with length 50, and
						// nvarchar(max) becomes CLOB.
						if(maxLength != null && maxLength == -1) {
							addColumn(rs, option, schema, tableName, PhysicalDataType.CLOB, null, null, null);						
						} else {
							addColumn(rs, option, schema, tableName, PhysicalDataType.VARCHAR, maxLength, null, null);
						}
						break;
					// Catches a DATA_TYPE value that carries the (MAX) suffix itself; plain type
					// names with length -1 are already handled above.
					case "VARCHAR(MAX)":
					case "NVARCHAR(MAX)":
						addColumn(rs, option, schema, tableName, PhysicalDataType.CLOB, null, null, null);
						break;
					case "BINARY":
					case "VARBINARY":
						addColumn(rs, option, schema, tableName, PhysicalDataType.BLOB, null, null, null);
						break;
					case "BIT" :
						addColumn(rs, option, schema, tableName, PhysicalDataType.BOOLEAN, null, null, null);
						break;
					case "DATETIME2":
						// DATETIME2 keeps its fractional-seconds precision from
						// DATETIME_PRECISION; the other date-time types below get no precision.
						addColumn(rs, option, schema, tableName, PhysicalDataType.TIMESTAMP, null, null, ((Number) rs.getObject("DATETIME_PRECISION")).intValue());
						break;
					case "DATE":
						addColumn(rs, option, schema, tableName, PhysicalDataType.DATE, null, null, null);
						break;
					case "DATETIME":
					case "SMALLDATETIME" :
					case "DATETIMEOFFSET" :
						addColumn(rs, option, schema, tableName, PhysicalDataType.TIMESTAMP, null, null, null);
						break;
					case "UNIQUEIDENTIFIER":
						addColumn(rs, option, schema, tableName, PhysicalDataType.UUID, null, null, null);
						break;
					default:
						// Columns of unsupported types are only logged, so the model table lacks
						// them.
						logger.warn("reverse of {}.{} ignored because of unsupported datatype {}",tableName,rs.getObject("COLUMN_NAME"),datatype);
				}


			});
		}
		// Both steps look tables up in the schema, so they run only after every table has been
		// added.
		reversePKs(conn, schema, option);
		reverseForeignKeys(conn, schema, option);
	}

	@SneakyThrows
	private void reversePKs(Connection conn, final DBSchema schema,final SchemaReverseOption option) {
         String sql = "select tcc.TABLE_SCHEMA, tc.CONSTRAINT_TYPE, tcc.TABLE_NAME, tcc.CONSTRAINT_NAME, tcc.ORDINAL_POSITION, tcc.COLUMN_NAME\n"
         		 + "from INFORMATION_SCHEMA.KEY_COLUMN_USAGE tcc\n"
         		 + "    inner join INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc on(tc.TABLE_SCHEMA = tcc.TABLE_SCHEMA and\n"
         		 + "    tc.TABLE_NAME = tcc.TABLE_NAME and\n"
         		 + "    tc.CONSTRAINT_NAME = tcc.CONSTRAINT_NAME)\n"
         		 + "where tc.CONSTRAINT_TYPE = 'PRIMARY KEY'\n"
         		 + "  and tcc.TABLE_SCHEMA = :CURRENT_SCHEMA\n"
         		 + "order by tcc.TABLE_NAME, tcc.CONSTRAINT_NAME, tcc.ORDINAL_POSITION\n";
         
		try(SQLStmt stmtPKCols = new SQLStmt(conn, sql)){
			stmtPKCols.setParamValue("CURRENT_SCHEMA", option.getSchemaName());

			final Map<String, String> tablePKNames = new HashMap<>();
			final Map<String, List<String>> tablePKCols = new HashMap<>();
			stmtPKCols.executeQuery((ISQLRowProcessor) (rs, status) -> {
				final String tableName = objName(option, (String) rs.getObject("TABLE_NAME"));
				if(skipObject(tableName)){
					return;
				}
				if(schema.containsTable(tableName)){
					final String pkName = objName(option, (String) rs.getObject("CONSTRAINT_NAME"));
					if(tablePKNames.get(tableName) != null && !tablePKNames.get(tableName).equals(pkName)){
						throw new RuntimeException("Multiple value for pk name on table "+tableName);
					}


					tablePKNames.put(tableName,pkName);
					final String pkColumnName = objName(option, (String) rs.getObject("COLUMN_NAME"));
					// Thanks to the ORDER BY on ORDINAL_POSITION, the columns keep key order. For
					// example, PRIMARY KEY (a, b) yields [a, b].
					final List<String> colsName = tablePKCols.computeIfAbsent(tableName, tableKey -> new ArrayList<>());
					colsName.add(pkColumnName);
				}
			});
			for(String tableName : tablePKNames.keySet()){
				final DBTable table = schema.getTable(tableName);
				table.setPrimaryKey(tablePKNames.get(tableName), tablePKCols.get(tableName));
			}
		}
	}

	@SneakyThrows
	private void reverseForeignKeys(final Connection conn, final  DBSchema schema, final SchemaReverseOption option) {
		
		String sql = "    select f.name AS constraint_name,\n"
				+ "       OBJECT_NAME(f.parent_object_id) as table_name,\n"
				+ "       COL_NAME(fc.parent_object_id, fc.parent_column_id) as column_name,\n"
				+ "       OBJECT_NAME (f.referenced_object_id) as r_table_name,\n"
				+ "       COL_NAME(fc.referenced_object_id, fc.referenced_column_id) as r_column_name\n"
				+ "    from sys.foreign_keys as f\n"
				+ "    inner join sys.foreign_key_columns AS fc\n"
				+ "       on f.OBJECT_ID = fc.constraint_object_id\n"
				+ "    where OBJECT_SCHEMA_NAME(f.parent_object_id) = :CURRENT_SCHEMA\n";
		
		try(SQLStmt statement = new SQLStmt(conn, sql)){
			statement.setParamValue("CURRENT_SCHEMA", option.getSchemaName());


			final Map<String, Pair<String,String>> tableFKNames = new HashMap<>();
			final Map<String,Pair<List<String>,List<String>>> tableFKCols = new HashMap<>();

			statement.executeQuery((ISQLRowProcessor) (rs, status) -> {
				final String tableName = objName(option, rs.getString("table_name"));
				final String refTableName = objName(option, rs.getString("r_table_name"));
				if(skipObject(tableName)) {
					return;
				}
				if(skipObject(refTableName)) {
					return;
				}
				
				final String fkName = objName(option, rs.getString("constraint_name"));

				Pair<String, String> tableNames = tableFKNames.get(fkName);
				if(tableNames == null){
					tableNames = new Pair<>(tableName,refTableName);
					tableFKNames.put(fkName,tableNames);
				}else{
					if(!tableNames.getLeft().equals(tableName) && !tableNames.getRight().equals(refTableName)){
						throw new RuntimeException("::PG:: Cannot change FK name");
					}
				}
				
				final String fkColumnName = objName(option,rs.getString("column_name"));
				final String refFkColumnName = objName(option,rs.getString("r_column_name"));
				Pair<List<String>, List<String>> colsName1 = tableFKCols.get(fkName);
				if(colsName1 == null){
					colsName1 = new Pair<>(new ArrayList<>(),new ArrayList<>());
					tableFKCols.put(fkName,colsName1);
				}
				colsName1.getLeft().add(fkColumnName);
				colsName1.getRight().add(refFkColumnName);
			});
			// The two maps share FK names as keys, because both are filled in the same row
			// callback, so the column pair for each name is always present here.
			for(Map.Entry<String, Pair<String, String>> fks : tableFKNames.entrySet()){
				final Pair<List<String>, List<String>> colsName = tableFKCols.get(fks.getKey());
				final DBTable table = schema.getTable(fks.getValue().getLeft());
				table.addForeignKey(fks.getKey(), colsName.getLeft().toArray(new String[colsName.getLeft().size()]), fks.getValue().getRight(), colsName.getRight().toArray(new String[colsName.getRight().size()]));
			}
		}
	}
}
