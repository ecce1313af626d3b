/*
 * Parses an XML change set from a stream with JAXB and pairs it with a caller-given target version
 * as an UpgradeScript. One JAXBContext built from ObjectFactory is cached statically on first use,
 * and each loader creates its own Unmarshaller from it at construction.
 */
package com.drarara.mdm.schemasetup;

import com.drarara.commons.util.version.Version;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DBChangeSet;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.ObjectFactory;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;

public class XmlUpgradeScriptLoader {

  private Unmarshaller jaxbUnmarshaller;
  private static JAXBContext jaxbContext;

  public static JAXBContext getJaxbContext() throws JAXBException {
    if (jaxbContext == null) {
      jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }
    return jaxbContext;
  }

  public XmlUpgradeScriptLoader() {
    try {
      jaxbUnmarshaller = getJaxbContext().createUnmarshaller();
    } catch (final JAXBException e) {
      throw new IllegalStateException("JAXB error", e);
    }
  }

  public UpgradeScript load(final InputStream inputStream, final Version toVersion) throws IOException {

    Object result = null;
    try {
      result = jaxbUnmarshaller.unmarshal(inputStream);
    } catch (final JAXBException e) {
      // Parse failures come out as IOException with the JAXB cause kept.
      throw new IOException("Unmarshalling error",e);
    }

    // A root matched through ObjectFactory's dbChangeSet declaration arrives wrapped in a
    // JAXBElement; any other result is cast directly.
    if(result instanceof JAXBElement<?>) {
      return new UpgradeScript(toVersion, ((JAXBElement<DBChangeSet>)result).getValue());

    } else {
      return new UpgradeScript(toVersion, (DBChangeSet)result);
    }
  }
}
