/*
 * Parses schema XML into a schema object and checks two load rules. A composite foreign key keeps
 * its referenced columns in the order given. A column that names an undeclared user-defined type
 * fails the whole load.
 */
package com.drarara.mdm.runtime.model.dbschema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class DBSchemaLoaderTest {

	/**
	 * Wraps the given table elements in a schema root that declares the user-defined type ID, a
	 * NUMBER with precision 10 and scale 0, which columns refer to through udtName.
	 */
	private static DBSchema load(String tables) {
		String xml = "<db:dbSchema xmlns:db=\"http://www.drarara.com/xml/dbschema\">"
				+ "<userDefinedType name=\"ID\" dataType=\"NUMBER\" precision=\"10\" scale=\"0\"/>" + tables
				+ "</db:dbSchema>";
		return DBSchemaLoader.fromXML(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void foreignKeyTargetColumnsAreTheReferencedOnes() {
		DBSchema schema = load("<table name=\"A\"><column name=\"ID\" udtName=\"ID\"/><column name=\"CODE\" udtName=\"ID\"/>"
				+ "<primaryKey name=\"PK_A\"><column name=\"ID\"/><column name=\"CODE\"/></primaryKey></table>"
				+ "<table name=\"B\"><column name=\"A_ID\" udtName=\"ID\"/><primaryKey name=\"PK_B\"><column name=\"A_ID\"/></primaryKey>"
				+ "<foreignKey name=\"FK_B_A\"><column name=\"A_ID\"/>"
				+ "<reference table=\"A\"><column name=\"ID\"/><column name=\"CODE\"/></reference></foreignKey></table>");

		IDBForeignKey fk = schema.getTable("B").getForeignKeys().get(0);
		assertEquals(List.of("A_ID"), fk.getColumnNames());
		// The target columns follow the order of the reference element, ID then CODE, and are kept
		// separate from the local column A_ID.
		assertEquals(List.of("ID", "CODE"), fk.getToColumnNames());
	}

	@Test
	void columnWithAnUndeclaredTypeFailsTheLoad() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> load("<table name=\"A\"><column name=\"X\" udtName=\"NOPE\"/><primaryKey name=\"PK_A\"/></table>"));
		assertEquals("UserDefinedType NOPE does not exist", e.getMessage());
	}
}
