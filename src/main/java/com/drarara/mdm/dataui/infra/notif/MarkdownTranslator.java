package com.drarara.mdm.dataui.infra.notif;

/**
 * Produces an HTML content from a source markdown.
 */
public interface MarkdownTranslator {

	/**
	 * Returns an HTML content created by parsing and rendering the passed markdown
	 * source.
	 * 
	 * @param markdown the markdown source
	 * @return the HTML representation of the source code
	 */
	String parseAndRender(String markdown);

}
