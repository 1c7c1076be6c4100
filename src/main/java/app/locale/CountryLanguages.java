/*
 * Builds a fixed lookup table from three-letter country codes to a PackageEntry pairing a
 * localisation language name with a package version string, filled once by the static block when
 * the class is first initialised. Callers read the public map directly with get or containsKey.
 * The map does no fallback of its own, so a missing or null code yields null and the caller must
 * consult the "DEFAULT" row itself. Keys match by exact String equality: "FRA" finds French at
 * "1.0.1", while "fra" or "FRA " finds nothing.
 */
package app.locale;

import devicesecurity.PackageEntry;

import java.util.HashMap;

/**
 * Declared abstract and holding only static members, so it is never instantiated. Its only job is
 * to carry the table, and the first access to countryLanguages triggers class initialisation,
 * which runs the static block below once before any caller can read the map.
 */
public abstract class CountryLanguages
{
	/* A mapping of Country-codes to Languages, and their package versions */
	public static final HashMap<String, PackageEntry> countryLanguages = new HashMap<String, PackageEntry>();

	static {
		// "DEFAULT" is the fallback row for codes that are absent. It is the only row whose
		// version is "1.0.0", the same string LanguageResolver.defaultVersion is built from, while
		// every country row carries "1.0.1". At seven letters it cannot collide with a
		// three-letter country key.
		countryLanguages.put("DEFAULT", new PackageEntry("English_UK", "1.0.0"));
		// Each put creates a fresh PackageEntry, so rows naming the same language hold distinct
		// objects. For example, "AFG" and "AUS" both give English_UK at "1.0.1", yet an identity
		// check (==) between their two entries is false.
		countryLanguages.put("AFG", new PackageEntry("English_UK", "1.0.1"));
		// HashMap.put replaces any earlier value stored under the same key. Adding a row for a
		// code already in the table therefore silently overrides the first one, and the last put
		// in this block wins, so each code should appear only once.
		countryLanguages.put("ALA", new PackageEntry("Swedish", "1.0.1"));
		// No value stored here is null, so get returning null means only that the key is absent. A
		// containsKey check followed by get gives the same answer as a single get. HashMap also
		// accepts a null key: get(null) returns null because no null key is ever stored.
		countryLanguages.put("ALB", new PackageEntry("Albanian", "1.0.1"));
		countryLanguages.put("DZA", new PackageEntry("Arabic", "1.0.1"));
		// The English variant is chosen row by row. English_UK, English_US, English_Canada and
		// English_Philippines are all different strings, so a new country row must name the exact
		// variant wanted, not just "English".
		countryLanguages.put("ASM", new PackageEntry("English_US", "1.0.1"));
		countryLanguages.put("AND", new PackageEntry("Catalan", "1.0.1"));
		countryLanguages.put("AGO", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("AIA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("ATA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("ATG", new PackageEntry("English_UK", "1.0.1"));
		// Rows follow no code order; "DZA" comes after "ALB", for instance. This has no effect on
		// behaviour, because HashMap iteration order does not follow insertion order. Anything
		// that lists or displays the table must sort the entries itself.
		countryLanguages.put("ARG", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("ARM", new PackageEntry("Armenian", "1.0.1"));
		countryLanguages.put("ABW", new PackageEntry("Dutch", "1.0.1"));
		countryLanguages.put("AUS", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("AUT", new PackageEntry("German", "1.0.1"));
		countryLanguages.put("AZE", new PackageEntry("Azerbaijani", "1.0.1"));
		countryLanguages.put("BHS", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BHR", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("BGD", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BRB", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BLR", new PackageEntry("Belarusian", "1.0.1"));
		// A key holds exactly one value, so every country gets a single language even where
		// several could apply. "BEL" yields Dutch, "LUX" French and "CHE" German, and a caller
		// cannot obtain a second language for the same code from this map.
		countryLanguages.put("BEL", new PackageEntry("Dutch", "1.0.1"));
		countryLanguages.put("BLZ", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BEN", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("BMU", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BTN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BOL", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("BIH", new PackageEntry("Bosnian", "1.0.1"));
		countryLanguages.put("BWA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BVT", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BRA", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("VGB", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("IOT", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BRN", new PackageEntry("Malay", "1.0.1"));
		countryLanguages.put("BGR", new PackageEntry("Bulgarian", "1.0.1"));
		countryLanguages.put("BFA", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("BDI", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("KHM", new PackageEntry("Khmer", "1.0.1"));
		countryLanguages.put("CMR", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("CAN", new PackageEntry("English_Canada", "1.0.1"));
		countryLanguages.put("CPV", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("CYM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("CAF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("TCD", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("CHL", new PackageEntry("Spanish", "1.0.1"));
		// Chinese appears under three distinct strings: Chinese_Simplified for "CHN",
		// Chinese_Traditional_HongKong for "HKG" and Chinese_Traditional_Taiwan for "TWN". "MAC"
		// maps to Portuguese rather than any of them. Code that compares language names must treat
		// these three as unrelated values.
		countryLanguages.put("CHN", new PackageEntry("Chinese_Simplified", "1.0.1"));
		countryLanguages.put("HKG", new PackageEntry("Chinese_Traditional_HongKong", "1.0.1"));
		countryLanguages.put("MAC", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("CXR", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("CCK", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("COL", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("COM", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("COG", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("COD", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("COK", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("CRI", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("CIV", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("HRV", new PackageEntry("Croatian", "1.0.1"));
		countryLanguages.put("CUB", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("CYP", new PackageEntry("Greek", "1.0.1"));
		countryLanguages.put("CZE", new PackageEntry("Czech", "1.0.1"));
		countryLanguages.put("DNK", new PackageEntry("Danish", "1.0.1"));
		countryLanguages.put("DJI", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("DMA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("DOM", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("ECU", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("EGY", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("SLV", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("GNQ", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("ERI", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("EST", new PackageEntry("Estonian", "1.0.1"));
		countryLanguages.put("ETH", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("FLK", new PackageEntry("English_UK", "1.0.1"));
		// Every territory code stands as its own flat row with no link to any other. "FRO" and
		// "GRL" yield Danish only because their rows say so, not through "DNK". A territory
		// missing from the table falls to whatever fallback the caller applies, never to a related
		// country's row.
		countryLanguages.put("FRO", new PackageEntry("Danish", "1.0.1"));
		countryLanguages.put("FJI", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("FIN", new PackageEntry("Finnish", "1.0.1"));
		countryLanguages.put("FRA", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("GUF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("PYF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("ATF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("GAB", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("GMB", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GEO", new PackageEntry("Georgian", "1.0.1"));
		countryLanguages.put("DEU", new PackageEntry("German", "1.0.1"));
		countryLanguages.put("GHA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GIB", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GRC", new PackageEntry("Greek", "1.0.1"));
		countryLanguages.put("GRL", new PackageEntry("Danish", "1.0.1"));
		countryLanguages.put("GRD", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GLP", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("GUM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GTM", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("GGY", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("GIN", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("GNB", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("GUY", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("HTI", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("HMD", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("VAT", new PackageEntry("Italian", "1.0.1"));
		countryLanguages.put("HND", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("HUN", new PackageEntry("Hungarian", "1.0.1"));
		countryLanguages.put("ISL", new PackageEntry("Icelandic", "1.0.1"));
		countryLanguages.put("IND", new PackageEntry("Hindi", "1.0.1"));
		countryLanguages.put("IDN", new PackageEntry("Indonesian", "1.0.1"));
		countryLanguages.put("IRN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("IRQ", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("IRL", new PackageEntry("Irish", "1.0.1"));
		countryLanguages.put("IMN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("ISR", new PackageEntry("Hebrew", "1.0.1"));
		countryLanguages.put("ITA", new PackageEntry("Italian", "1.0.1"));
		countryLanguages.put("JAM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("JPN", new PackageEntry("Japanese", "1.0.1"));
		countryLanguages.put("JEY", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("JOR", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("KAZ", new PackageEntry("Kazakh", "1.0.1"));
		countryLanguages.put("KEN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("KIR", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("PRK", new PackageEntry("Korean", "1.0.1"));
		// "PRK" and "KOR" give entries with equal fields, Korean at "1.0.1". A lookup for either
		// code ends at the same language, though the two PackageEntry objects are separate.
		countryLanguages.put("KOR", new PackageEntry("Korean", "1.0.1"));
		countryLanguages.put("KWT", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("KGZ", new PackageEntry("Kyrgyz", "1.0.1"));
		countryLanguages.put("LAO", new PackageEntry("Lao", "1.0.1"));
		countryLanguages.put("LVA", new PackageEntry("Latvian", "1.0.1"));
		countryLanguages.put("LBN", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("LSO", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("LBR", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("LBY", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("LIE", new PackageEntry("German", "1.0.1"));
		countryLanguages.put("LTU", new PackageEntry("Lithuanian", "1.0.1"));
		countryLanguages.put("LUX", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MKD", new PackageEntry("Macedonian", "1.0.1"));
		countryLanguages.put("MDG", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MWI", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MYS", new PackageEntry("Malay", "1.0.1"));
		countryLanguages.put("MDV", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MLI", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MLT", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MHL", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MTQ", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MRT", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("MUS", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MYT", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MEX", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("FSM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MDA", new PackageEntry("Romanian", "1.0.1"));
		countryLanguages.put("MCO", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("MNG", new PackageEntry("Mongolian", "1.0.1"));
		countryLanguages.put("MNE", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MSR", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MAR", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("MOZ", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("MMR", new PackageEntry("Myanmar", "1.0.1"));
		countryLanguages.put("NAM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NRU", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NPL", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NLD", new PackageEntry("Dutch", "1.0.1"));
		countryLanguages.put("ANT", new PackageEntry("Dutch", "1.0.1"));
		countryLanguages.put("NCL", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("NZL", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NIC", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("NER", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("NGA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NIU", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NFK", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MNP", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("NOR", new PackageEntry("Norwegian", "1.0.1"));
		countryLanguages.put("OMN", new PackageEntry("Arabic", "1.0.1"));
		// The language string drives which package a caller will select. "PAK" gives Urdu and
		// "IND" gives Hindi, so two neighbouring codes can lead to entirely different packages
		// even though both countries share rows elsewhere with English_UK.
		countryLanguages.put("PAK", new PackageEntry("Urdu", "1.0.1"));
		countryLanguages.put("PLW", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("PSE", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("PAN", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("PNG", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("PRY", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("PER", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("PHL", new PackageEntry("English_Philippines", "1.0.1"));
		countryLanguages.put("PCN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("POL", new PackageEntry("Polish", "1.0.1"));
		countryLanguages.put("PRT", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("PRI", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("QAT", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("REU", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("ROU", new PackageEntry("Romanian", "1.0.1"));
		countryLanguages.put("RUS", new PackageEntry("Russian", "1.0.1"));
		countryLanguages.put("RWA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("BLM", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("SHN", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("KNA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("LCA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("MAF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("SPM", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("VCT", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("WSM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SMR", new PackageEntry("Italian", "1.0.1"));
		countryLanguages.put("STP", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("SAU", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("SEN", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("SRB", new PackageEntry("Serbian", "1.0.1"));
		countryLanguages.put("SYC", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SLE", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SGP", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SVK", new PackageEntry("Slovak", "1.0.1"));
		countryLanguages.put("SVN", new PackageEntry("Slovenian", "1.0.1"));
		countryLanguages.put("SLB", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SOM", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("ZAF", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SGS", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SSD", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("ESP", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("LKA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SDN", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("SUR", new PackageEntry("Dutch", "1.0.1"));
		countryLanguages.put("SJM", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SWZ", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("SWE", new PackageEntry("Swedish", "1.0.1"));
		countryLanguages.put("CHE", new PackageEntry("German", "1.0.1"));
		countryLanguages.put("SYR", new PackageEntry("Arabic", "1.0.1"));
		// "TWN" takes the Taiwan-specific traditional Chinese string, not the Hong Kong one.
		// Swapping these two rows would hand each region the other's package, while both still
		// report version "1.0.1".
		countryLanguages.put("TWN", new PackageEntry("Chinese_Traditional_Taiwan", "1.0.1"));
		countryLanguages.put("TJK", new PackageEntry("Tajik", "1.0.1"));
		countryLanguages.put("TZA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("THA", new PackageEntry("Thai", "1.0.1"));
		countryLanguages.put("TLS", new PackageEntry("Portuguese", "1.0.1"));
		countryLanguages.put("TGO", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("TKL", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("TON", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("TTO", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("TUN", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("TUR", new PackageEntry("Turkish", "1.0.1"));
		countryLanguages.put("TKM", new PackageEntry("Turkmen", "1.0.1"));
		countryLanguages.put("TCA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("TUV", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("UGA", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("UKR", new PackageEntry("Ukrainian", "1.0.1"));
		countryLanguages.put("ARE", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("GBR", new PackageEntry("English_UK", "1.0.1"));
		// "ASM", "USA" and "UMI" are the only rows using English_US; nearby codes such as "GUM"
		// and "VIR" use English_UK. A change to the US English package name would need all three
		// rows edited together.
		countryLanguages.put("USA", new PackageEntry("English_US", "1.0.1"));
		countryLanguages.put("UMI", new PackageEntry("English_US", "1.0.1"));
		countryLanguages.put("URY", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("UZB", new PackageEntry("Uzbek", "1.0.1"));
		countryLanguages.put("VUT", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("VEN", new PackageEntry("Spanish", "1.0.1"));
		countryLanguages.put("VNM", new PackageEntry("Vietnamese", "1.0.1"));
		countryLanguages.put("VIR", new PackageEntry("English_UK", "1.0.1"));
		countryLanguages.put("WLF", new PackageEntry("French", "1.0.1"));
		countryLanguages.put("ESH", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("YEM", new PackageEntry("Arabic", "1.0.1"));
		countryLanguages.put("ZMB", new PackageEntry("English_UK", "1.0.1"));
		// This is the last put, after which the map is complete. Class initialisation finishes
		// before any other code can see the field, so every later reader observes all rows. The
		// final modifier fixes only the reference, though: the HashMap stays mutable, and a put or
		// remove made anywhere else changes the table for every caller.
		countryLanguages.put("ZWE", new PackageEntry("English_UK", "1.0.1"));
	}
}
