package app.locale;

import devicesecurity.Version;

public abstract class LanguageResolver
{
	/**
	 * This is the same version string as the DEFAULT entry in CountryLanguages.
	 */
	public static final Version defaultVersion = new Version("1.0.0");


	/**
	 * Returns the language mapped to the provided country code, or the
	 * "DEFAULT" entry's language if the code is null or not mapped.
	 * @param countryCode - The country code to lookup
	 * @return The localisation language attributed to the supplied country code
	 */
	public static String lookupLanguage(String countryCode) {
		String language = (countryCode != null) && CountryLanguageNames.languageNames.containsKey(countryCode) ? (String) CountryLanguageNames.languageNames.get(countryCode) : null;
		// If "DEFAULT" is also unmapped, the result is null.
		language = language == null ? (String) CountryLanguageNames.languageNames.get("DEFAULT") : language;

		return language;
	}
}
