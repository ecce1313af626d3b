package com.drarara.commons.mda.objmgr.xml;

/**
 * Element and attribute names of the XML form of object graphs. An object is an element named
 * after its class, holding its property values ({@code <p n="Name">value</p>}, with a {@code t}
 * type attribute for Object properties), its references ({@code <r n="RefName"><k n="IDProp">value</k></r>})
 * and then the elements of the objects it owns.
 */
final class XMLNames {

	static final String PROP = "p";
	static final String REF = "r";
	static final String KEY = "k";
	static final String NAME = "n";
	static final String TYPE = "t";

	private XMLNames() {
	}
}
