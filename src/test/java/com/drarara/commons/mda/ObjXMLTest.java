/*
 * Writes a small shop graph as XML with ObjXMLWriter inside an Export element, then imports that
 * XML with XMLDataProvider. The imported objects are opened in a second, read-only ObjMgr under
 * another realm ID. The checks cover plain properties, an enum, a subclass, references shared
 * between objects, and a name that needs XML escaping.
 */
package com.drarara.commons.mda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.drarara.commons.mda.ShopDomain.Category;
import com.drarara.commons.mda.ShopDomain.Product;
import com.drarara.commons.mda.ShopDomain.Service;
import com.drarara.commons.mda.ShopDomain.Shop;
import com.drarara.commons.mda.ShopDomain.Supplier;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.objmgr.xml.ObjXMLWriter;
import com.drarara.commons.mda.objmgr.xml.XMLDataProvider;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class ObjXMLTest {

	@Test
	void anObjectGraphIsWrittenToXmlAndReadBack() throws Exception {
		MetaModel metaModel = ShopDomain.createMetaModel();
		ObjMgr objMgr = new ObjMgr(metaModel, new InMemoryDataProvider(metaModel), false, new RealmID(ShopDomain.DOMAIN_ID, "a"));
		Shop shop = new Shop(objMgr);
		shop.setName("MAIN");
		// The name contains & and <, so it only comes back intact if the writer escapes it and the
		// reader unescapes it.
		Supplier acme = shop.addSupplier("ACME & <Co>");
		Product hammer = shop.addProduct("HAMMER", acme);
		hammer.setPrice(12);
		hammer.setCategory(Category.TOOLS);
		Service repair = new Service(objMgr, shop);
		repair.setName("REPAIR");
		repair.setSupplier(acme);
		repair.setHours(3);
		repair.setReplacement(hammer);

		StringWriter xml = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xml);
		writer.writeStartDocument();
		writer.writeStartElement("Export");
		// The export starts from the shop and reaches the supplier, the product and the service,
		// which gives the four objects counted below.
		new ObjXMLWriter(objMgr, metaModel).export(writer, shop);
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();

		XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml.toString()));
		// Consumes the document start and the Export start tag, so the import begins reading at
		// the exported objects.
		reader.nextTag();
		XMLDataProvider provider = new XMLDataProvider(metaModel);
		provider.importFromXml(reader);
		assertEquals(4, provider.getObjInsts().size());

		// The second manager looks the shop up with the original ID value, which shows that IDs
		// survive the XML.
		ObjMgr readBack = new ObjMgr(metaModel, provider, true, new RealmID(ShopDomain.DOMAIN_ID, "b"));
		Shop shopBack = readBack.getObjectByID(Shop.class, shop.getIDValue());
		assertEquals("MAIN", shopBack.getName());
		// Products come back in creation order, and the second one is read back as a Service, so
		// the concrete class is restored.
		List<Product> products = List.copyOf(shopBack.getProducts());
		assertEquals(2, products.size());
		Product hammerBack = products.get(0);
		Service repairBack = (Service) products.get(1);
		assertEquals(12, hammerBack.getPrice());
		assertEquals(Category.TOOLS, hammerBack.getCategory());
		assertEquals(3, repairBack.getHours());
		// assertSame shows that references resolve to the one imported instance, not to separate
		// copies.
		assertSame(hammerBack, repairBack.getReplacement());
		assertEquals("ACME & <Co>", repairBack.getSupplier().getName());
		assertSame(repairBack.getSupplier(), hammerBack.getSupplier());
	}
}
