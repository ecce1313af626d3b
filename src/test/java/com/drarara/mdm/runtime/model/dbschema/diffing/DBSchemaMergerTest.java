/*
 * Merges several schemas into one and checks how conflicts are handled. Compatible column
 * differences widen the merged column. Incompatible ones are recorded as problems while the merge
 * goes on. An invalid input schema stops the merge with an exception.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class DBSchemaMergerTest {

	/**
	 * Builds one table T with an ID key, a NUMBER column A whose precision, scale and mandatory
	 * flag vary, and a column B of the given type that gets length 10 only when it is VARCHAR.
	 */
	private static DBSchema schema(String pkName, PhysicalDataType bType, boolean aMandatory, int aPrecision, int aScale) {
		DBSchema schema = new DBSchema();
		DBTable table = schema.addTable("T");
		table.addColumn("ID", PhysicalDataType.NUMBER, null, 10, 0, true);
		table.addColumn("A", PhysicalDataType.NUMBER, null, aPrecision, aScale, aMandatory);
		table.addColumn("B", bType, bType == PhysicalDataType.VARCHAR ? 10 : null, 5, 0, false);
		table.setPrimaryKey(pkName, "ID");
		return schema;
	}

	@Test
	void widensColumnsAndRecordsConflictsWithoutStopping() {
		DBSchemaMergeResult result = new DBSchemaMerger().mergeDBSchemas(new LazySemProgressMonitor(Locale.ROOT),
				List.of(schema("PK_T", PhysicalDataType.VARCHAR, true, 10, 2),
						schema("PK_T2", PhysicalDataType.NUMBER, false, 8, 4)));

		IDBSchema merged = result.getMergedSchema();
		IDBColumn a = merged.getTable("T").getColumn("A");
		// Widening keeps the most integer digits and the largest scale. A is 10,2 in one schema,
		// giving 8 integer digits, and 8,4 in the other, giving 4, so the merge gives 8 plus 4:
		// precision 12 with scale 4.
		assertEquals(List.of(12, 4), List.of(a.getPrecision(), a.getScale()));
		// A is mandatory in only one schema, so the merged column allows nulls.
		assertFalse(a.isMandatory());
		// The conflicting column keeps the first schema's type.
		assertEquals(PhysicalDataType.VARCHAR, merged.getTable("T").getColumn("B").getDataType());
		assertEquals(2, result.getProblems().size(), result.getProblems()::toString);
		// The first problem is the primary key name clash, PK_T against PK_T2; the second is the
		// type clash on B.
		assertTrue(result.getProblems().get(0).contains("PK_T2"), result.getProblems()::toString);
		assertTrue(result.getProblems().get(1).contains("NUMBER"), result.getProblems()::toString);
	}

	@Test
	void aColumnWithoutItsMandatoryLengthStopsTheMerge() {
		DBSchema invalid = schema("PK_T", PhysicalDataType.VARCHAR, true, 10, 2);
		((DBTable) invalid.getTable("T")).getColumn("B").setLength(null);

		// The second schema's VARCHAR column B has no length, which makes the merge throw instead
		// of recording a problem.
		assertThrows(RuntimeException.class, () -> new DBSchemaMerger().mergeDBSchemas(new LazySemProgressMonitor(),
				List.of(schema("PK_T", PhysicalDataType.VARCHAR, true, 10, 2), invalid)));
	}
}
