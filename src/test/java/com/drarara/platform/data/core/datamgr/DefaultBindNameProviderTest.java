package com.drarara.platform.data.core.datamgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DefaultBindNameProviderTest {

	@Test
	void invalidCharactersAreReplacedAndNamesStayUnique() {
		DefaultBindNameProvider provider = new DefaultBindNameProvider();
		provider.addAlreadyUsed(Arrays.asList(BindValue.create("ID", 1L)));

		// Digits and a leading '_' are not valid in a bind name; '_' and '$' are, after the first char.
		assertEquals("Na_b$", provider.getBindingName("1a_b$"));
		assertEquals("NNx", provider.getBindingName("_.x"));
		// A name bound by the query already, then each repeat, gets the next free suffix from 0.
		assertEquals("ID0", provider.getBindingName("ID"));
		assertEquals("ID1", provider.getBindingName("ID"));
		assertEquals("BIND", provider.getBindingName(null));
		assertEquals("BIND0", provider.getBindingName(""));
	}
}
