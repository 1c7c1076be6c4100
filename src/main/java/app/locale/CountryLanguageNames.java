package app.locale;

import java.util.HashMap;

/**
 * Country code to the language path segment of the engine vendor's legal pages, read by
 * LanguageResolver.lookupLanguage. Only "DEFAULT" is mapped, so every country falls back to it.
 */
public abstract class CountryLanguageNames {
    public static final HashMap languageNames = new HashMap();

    static {
        languageNames.put("DEFAULT", "en-us");
    }
}
