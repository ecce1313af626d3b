/*
 * Unchecked exception for a failed translation import: it either wraps an I/O cause or carries the
 * fixed message explaining the accepted file names.
 */
package com.drarara.platform.md.core.modeledition;

public class TranslationImportException extends RuntimeException{

	private TranslationImportException(String pMessage) {
		super(pMessage);
	}

	TranslationImportException(Throwable pCause) {
		super(pCause);
	}
	
	public static TranslationImportException invalidImportFileException() {
		return new TranslationImportException("Invalid Import File. Import File should be either a zip file or a property file named translations_<Language>[_<Country>[_<Variant>]].properties");
	}

}
