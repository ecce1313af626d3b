/*
 * Writes every BuiltInType held by an object manager to an XML stream under one BuiltIns root, and
 * reads such a stream back into a list of object instances. Export hands each object to
 * ObjXMLWriter. Import checks the root element, feeds child elements to ObjXMLReader and returns
 * the list that reader collected. XML and I/O errors surface as an unchecked RuntimeException
 * wrapping the cause.
 */
package com.drarara.platform.md.core.builtin;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.xml.ObjXMLReader;
import com.drarara.commons.mda.objmgr.xml.ObjXMLWriter;
import com.drarara.commons.util.xml.XMLUtils;
import com.drarara.platform.md.domain.model.BuiltInType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class BuiltInImpExpUtils {

  private static final String ENCODING = "UTF-8";
  private static final String BUILT_INS_ELEM = "BuiltIns";

  public static void exportBuiltIn(ObjMgr pObjMgr, MetaModel pMetaModel, OutputStream pStream) {
    try {
      XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(pStream, ENCODING);
      writer.writeStartDocument(ENCODING, "1.0");
      writer.writeStartElement(BUILT_INS_ELEM);

      ObjXMLWriter xmlExporter = new ObjXMLWriter(pObjMgr, pMetaModel);
      Collection<BuiltInType> btTypes = pObjMgr.getObjects(BuiltInType.class, null);
      for (BuiltInType builtInType : btTypes) {
        xmlExporter.export(writer, builtInType);
      }
      
      writer.writeEndElement();
      writer.writeEndDocument();
      writer.flush();
      // The stream is flushed but neither the writer nor the stream is closed, so the caller keeps
      // ownership of pStream.
      pStream.flush();
      
    } catch (XMLStreamException | IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static List<ObjInst> importBuiltIns(MetaModel pMetaModel, InputStream pStream) {
    try {
      XMLInputFactory factory = XMLInputFactory.newInstance();
      // DTD processing and external entities are turned off so the parser does not read a DTD or
      // resolve outside entities referenced by the input.
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLEventReader reader = factory.createXMLEventReader(pStream, ENCODING);
      
      // nextTag skips whitespace and comments; only the local name is compared, so a namespaced
      // BuiltIns root is also accepted.
      if (!reader.nextTag().asStartElement().getName().getLocalPart().equals(BUILT_INS_ELEM)) {
        throw new RuntimeException("Expected Builtins element");
      }

      ObjXMLReader xmlImporter = new ObjXMLReader(pMetaModel);
      while (XMLUtils.peekNextStartOrEndElement(reader).isStartElement()) {
        xmlImporter.readFromXml(reader);
      }
      reader.close();
      return xmlImporter.getObjInstList();
    } catch (XMLStreamException e) {
      throw new RuntimeException(e);
    }
  }
}
