/*
 * Unchecked exception for translation import failures, built either around a cause or through a
 * factory that supplies a fixed message describing the expected file format.
 */
package com.drarara.mdm.platform.translation;

public class TranslationImportException extends RuntimeException {

  private TranslationImportException(String pMessage) {
    super(pMessage);
  }

  public TranslationImportException(Throwable pCause) {
    super(pCause);
  }

  public static TranslationImportException invalidImportFileException() {
    return new TranslationImportException(
        "Invalid Import File. Import File should be either a zip file or a property file named translations_<Language>[_<Country>[_<Variant>]].properties");
  }

}
