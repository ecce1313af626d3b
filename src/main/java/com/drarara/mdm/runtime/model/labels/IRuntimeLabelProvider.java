package com.drarara.mdm.runtime.model.labels;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Provides Runtime labels.
 *
 */

public interface IRuntimeLabelProvider {

	/**
	 * Takes no source object, so the returned set covers the provider as a whole rather than one
	 * metadata object.
	 */
	Set<Locale> getDefinedLocales();
	
	/**
	 * Return the label for a given locale.
	 *  
	 * @param source a Drarara Runtime meta data.
	 * @param locale
	 * @return a label 
	 */
	String getLabel(Object source, Locale locale);

	/**
	 * Return the label for a given locale and a given customization label.
	 *  
	 * @param source a Drarara Runtime meta data.
	 * @param locale
     * @param name 
     *            the name of the customization label. May be null for the 
     *            default customization label.
     * @return a customized label 
	 */
	String getLabel( Object source, Locale locale, @Nullable String name );
	
	/**
	 * Return the plural label for a given locale.
	 *  
	 * @param source a Drarara Runtime meta data.
	 * @param locale
	 * @return a label 
	 */
	String getPluralLabel(Object source, Locale locale);

	/**
	 * Return the description for a given locale.
	 *  
	 * @param source a Drarara Runtime metadata.
	 * @param locale
	 * @return a description 
	 */
	String getDescription(Object source, Locale locale);
	
	/**
	 * Return the description for a given locale.
	 *  
	 * @param metaData a Drarara Runtime metadata.
	 * @param locale
     * @param name 
     *            the name of the customization description. May be null for the 
     *            default customization description.
     * @return a customized description 
	 */
	String getDescription(Object metaData, Locale locale , @Nullable String name);

	/**
	 * Return the documentation for a given locale.
	 *  
	 * @param source a Drarara Runtime metadata.
	 * @param locale
	 * @return the documentation 
	 */
	String getDocumentation( Object source, Locale locale);
}
