/*
 * Converts licence keys between XML text and LicenseKey objects. A single JAXBContext, created
 * when the class loads, serves both directions. Each call makes its own unmarshaller or marshaller
 * from that context.
 */
package com.drarara.commons.licensekey;

import java.io.Reader;
import java.io.Writer;

import com.drarara.commons.licensekey.jaxb.LicenseKey;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

/**
 * Reads and writes licence keys in their XML form.
 */
public final class LicenseKeyUtil {

    private static final JAXBContext CONTEXT;

    static {
        try {
            // If the context cannot be built, class loading fails with
            // ExceptionInInitializerError, and every later use of the class fails too.
            CONTEXT = JAXBContext.newInstance(LicenseKey.class);
        } catch (final JAXBException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private LicenseKeyUtil() {
    }

    /**
     * @throws IllegalArgumentException when the text is not a licence key
     */
    public static LicenseKey readLicenseKey(final Reader pReader) {
        try {
            // The cast is caught together with JAXB errors, so a result that is not a LicenseKey
            // is reported as the same IllegalArgumentException.
            return (LicenseKey) CONTEXT.createUnmarshaller().unmarshal(pReader);
        } catch (final JAXBException | ClassCastException e) {
            throw new IllegalArgumentException("Not a licence key: " + e.getMessage(), e);
        }
    }

    public static void writeLicenseKey(final LicenseKey pLicenseKey, final Writer pWriter) {
        try {
            final Marshaller marshaller = CONTEXT.createMarshaller();
            // Indentation affects only the XML layout. The signature covers getSignedContent, not
            // this text, so formatting does not change verification.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(pLicenseKey, pWriter);
        } catch (final JAXBException e) {
            throw new IllegalStateException("Unable to write the licence key", e);
        }
    }
}
