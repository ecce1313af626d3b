package com.drarara.commons.ws.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reading of request elements.
 */
public final class DOMUtil {

    private DOMUtil() {
    }

    /** The text of the element, or null for no element. */
    public static String getTextValue(final Element pElement) {
        return pElement == null ? null : pElement.getTextContent();
    }

    /** The texts of the child elements, in order. */
    public static List<String> getChildValues(final Element pElement) {
        final List<String> values = new ArrayList<>();
        for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                values.add(child.getTextContent());
            }
        }
        return values;
    }

    /**
     * The child elements of the given local names, by name.
     *
     * @param pNames the expected names
     * @param pMandatory for each name, whether its element must be present
     * @param pStrict whether a child of another name is refused
     * @throws IllegalNodeException when a mandatory child is missing, or, if strict, an unexpected
     *         child is present
     */
    public static Map<String, Element> getChildElements(final Element pParent, final List<String> pNames,
            final List<Boolean> pMandatory, final boolean pStrict) {
        final Map<String, Element> elements = new HashMap<>();
        for (Node child = pParent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            final String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
            if (pNames.contains(name)) {
                elements.put(name, (Element) child);
            } else if (pStrict) {
                throw new IllegalNodeException("Unexpected element " + name + " in " + pParent.getNodeName());
            }
        }
        for (int i = 0; i < pNames.size(); i++) {
            if (Boolean.TRUE.equals(pMandatory.get(i)) && !elements.containsKey(pNames.get(i))) {
                throw new IllegalNodeException("Missing element " + pNames.get(i) + " in " + pParent.getNodeName());
            }
        }
        return elements;
    }
}
