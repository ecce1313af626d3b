package com.drarara.commons.util.xml;

import java.io.InputStream;

import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.XMLEvent;

/**
 * StAX reading helpers.
 */
public final class XMLUtils {

    private XMLUtils() {
    }

    /**
     * An event reader of the stream, which must start with an XML declaration that names its
     * encoding.
     *
     * @throws XMLStreamException when the declaration or its encoding is missing
     */
    public static XMLEventReader createXMLEventReaderAssertDeclaredEncoding(final XMLInputFactory pFactory,
            final InputStream pStream) throws XMLStreamException {
        final XMLEventReader reader = pFactory.createXMLEventReader(pStream);
        final XMLEvent first = reader.peek();
        if (!(first instanceof StartDocument) || !((StartDocument) first).encodingSet()) {
            throw new XMLStreamException("The XML declaration must name the document's encoding");
        }
        return reader;
    }

    /**
     * Reads up to the next event that the filter accepts and returns it.
     *
     * @param pStrict whether any other event before it fails, rather than being skipped
     * @throws XMLStreamException when the document ends first, or, if strict, another event comes
     */
    public static XMLEvent nextEvent(final XMLEventReader pReader, final EventFilter pFilter, final boolean pStrict)
            throws XMLStreamException {
        while (pReader.hasNext()) {
            final XMLEvent event = pReader.nextEvent();
            if (pFilter.accept(event)) {
                return event;
            }
            if (pStrict && !isIgnorable(event)) {
                throw new XMLStreamException("Unexpected event " + event, event.getLocation());
            }
        }
        throw new XMLStreamException("End of document reached before the expected event");
    }

    /** The next start or end element, left unread; whitespace, comments and the like before it are skipped. */
    public static XMLEvent peekNextStartOrEndElement(final XMLEventReader pReader) throws XMLStreamException {
        while (pReader.hasNext()) {
            final XMLEvent event = pReader.peek();
            if (event.isStartElement() || event.isEndElement()) {
                return event;
            }
            pReader.nextEvent();
        }
        throw new XMLStreamException("End of document reached before a start or end element");
    }

    /** The text of the element whose start was just read, up to its end element (consumed). */
    public static String getElementText(final XMLEventReader pReader) throws XMLStreamException {
        return pReader.getElementText();
    }

    /**
     * @throws XMLStreamException when the event is not the end of an element of that local name
     */
    public static void assertEndElement(final XMLEvent pEvent, final String pLocalName) throws XMLStreamException {
        if (!pEvent.isEndElement() || !pEvent.asEndElement().getName().getLocalPart().equals(pLocalName)) {
            throw new XMLStreamException("Expected the end of element " + pLocalName + " but found " + pEvent,
                    pEvent.getLocation());
        }
    }

    private static boolean isIgnorable(final XMLEvent pEvent) {
        return pEvent.isStartDocument() || pEvent.getEventType() == XMLEvent.COMMENT
                || pEvent.getEventType() == XMLEvent.PROCESSING_INSTRUCTION
                || (pEvent.isCharacters() && pEvent.asCharacters().isWhiteSpace());
    }
}
