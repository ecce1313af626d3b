package com.drarara.mdm.api.rest.doc;


import org.apache.commons.lang3.StringEscapeUtils;

/**
 * HTML escaping of the wording placed in the API documents: {@code escape} for the texts written into a
 * document, {@code unescape} for the property names read back from a template ({@code <name>}).
 */
@SuppressWarnings("deprecation") // commons-lang3 keeps the HTML 4 escapes; commons-text is not a dependency
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static String escape(String text) {
        return StringEscapeUtils.escapeHtml4(text);
    }

    public static String unescape(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
