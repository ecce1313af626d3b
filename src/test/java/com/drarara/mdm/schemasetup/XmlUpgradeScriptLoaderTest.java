/*
 * Parses a dbChangeSet XML document into an UpgradeScript bound to a target version passed by the
 * caller. Tasks are kept in document order and mapped to their JAXB subclasses, and malformed
 * input is reported as an IOException.
 */
package com.drarara.mdm.schemasetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.util.version.Version;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.ChangeSetTask;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DDL;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DML;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class XmlUpgradeScriptLoaderTest {

	/**
	 * Two tasks typed through xsi:type, one DDL and one DML, in that order, each carrying its SQL
	 * in a sql element.
	 */
	private static final String CHANGE_SET = "<cs:dbChangeSet xmlns:cs=\"http://www.drarara.com/xml/dbChangeSet\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
			+ "<task xsi:type=\"cs:DDL\" name=\"Add column\"><sql>alter table T add C varchar(10)</sql></task>"
			+ "<task xsi:type=\"cs:DML\" name=\"Fill column\"><sql>update T set C = 'x'</sql></task>"
			+ "</cs:dbChangeSet>";

	@Test
	void loadsTheTasksOfAChangeSetForTheTargetVersion() throws IOException {
		UpgradeScript script = new XmlUpgradeScriptLoader().load(
				new ByteArrayInputStream(CHANGE_SET.getBytes(StandardCharsets.UTF_8)), Version.parseVersion("2.1.0"));

		// The XML holds no version; the target version comes only from the second argument to
		// load.
		assertEquals(Version.parseVersion("2.1.0"), script.getToVersion());
		List<ChangeSetTask> tasks = script.getDBChangeSet().getTask();
		assertEquals(2, tasks.size());
		assertEquals("Add column", tasks.get(0).getName());
		assertEquals("alter table T add C varchar(10)", assertInstanceOf(DDL.class, tasks.get(0)).getSql());
		assertEquals("update T set C = 'x'", assertInstanceOf(DML.class, tasks.get(1)).getSql());
	}

	@Test
	void malformedChangeSetIsAnIOException() {
		// An unterminated root element fails parsing, which the loader reports as an IOException
		// rather than a parser-specific exception.
		assertThrows(IOException.class, () -> new XmlUpgradeScriptLoader().load(
				new ByteArrayInputStream("<cs:dbChangeSet".getBytes(StandardCharsets.UTF_8)), Version.parseVersion("2.1.0")));
	}
}
