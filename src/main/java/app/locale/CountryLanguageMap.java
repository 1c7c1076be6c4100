/*
 * Builds a fixed lookup table from three-letter country codes to PackageEntry values. The table is
 * filled once in the class's static initializer and exposed as a public static map. Each value
 * pairs a language tag with the string "2.0.2"; most countries get "ENG", while a subset get a
 * language_COUNTRY tag such as "fr_FR". A "DEFAULT" key sits in the same map beside the country
 * codes. No method is defined here, so callers read COUNTRY_LANGUAGES directly with get and decide
 * for themselves what to do when a code is absent.
 */
package app.locale;

import devicesecurity.PackageEntry;

import java.util.HashMap;

/**
 * The class is declared abstract yet has no abstract members and no constructor, so it cannot be
 * instantiated and is used only through its static field. Loading the class runs the initializer
 * below once.
 */
public abstract class CountryLanguageMap {
    /**
     * This is a raw, mutable HashMap: final fixes the reference but not the contents, so any
     * caller can put or remove entries and change what every later lookup sees. Keys are
     * case-sensitive Strings, so "usa" misses "USA". get returns null for any code not listed,
     * including a null or empty key.
     */
    public static final HashMap COUNTRY_LANGUAGES;

    static {
        // The map is built in a local variable and published to the static field before it is
        // filled. The JVM finishes this static initializer before other threads can read
        // COUNTRY_LANGUAGES, so they never see a half-filled map.
        HashMap hashMap = new HashMap();
        // Because the assignment comes first, the field already refers to this map while the puts
        // below run; the resulting contents would be the same if the assignment came last.
        COUNTRY_LANGUAGES = hashMap;
        // "DEFAULT" is not a country code but shares the map, so anything iterating keys or
        // entries will also meet it. HashMap.get has no fallback, so a lookup for an unknown code
        // never reaches this entry: get("XYZ") returns null rather than the "ENG" entry, and a
        // caller wanting the default must request "DEFAULT" explicitly.
        hashMap.put("DEFAULT", new PackageEntry("ENG", "2.0.2"));
        // Each put creates its own PackageEntry, so even identical "ENG"/"2.0.2" pairs are
        // separate objects, and a reference comparison tells them apart. The order of these calls
        // has no effect on HashMap iteration order.
        hashMap.put("AFG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ALA", new PackageEntry("ENG", "2.0.2"));
        // This is the first entry whose first argument is a language_COUNTRY tag rather than
        // "ENG". These tags put a lowercase language and an uppercase country either side of an
        // underscore, unlike the bare "ENG" form, so code reading the first argument must handle
        // both shapes.
        hashMap.put("ALB", new PackageEntry("sq_AL", "2.0.2"));
        hashMap.put("DZA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ASM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AND", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AGO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AIA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ATA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ATG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ARG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ARM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ABW", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AUS", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AUT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("AZE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BHS", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BHR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BGD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BRB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BLR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BEL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BLZ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BEN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BMU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BTN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BOL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BIH", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BWA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BVT", new PackageEntry("ENG", "2.0.2"));
        // BRA gets "pt_BR" while PRT further down gets "pt_PT", so the key alone decides which
        // regional tag is returned for a shared language.
        hashMap.put("BRA", new PackageEntry("pt_BR", "2.0.2"));
        hashMap.put("VGB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IOT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BRN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BGR", new PackageEntry("bg_BG", "2.0.2"));
        hashMap.put("BFA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BDI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KHM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CMR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CAN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CPV", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CYM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CAF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TCD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CHL", new PackageEntry("ENG", "2.0.2"));
        // CHN maps to "zh_CN" and TWN later to "zh_TW", but HKG and MAC just below map to "ENG".
        // Each key is looked up on its own, with no grouping by shared language.
        hashMap.put("CHN", new PackageEntry("zh_CN", "2.0.2"));
        hashMap.put("HKG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MAC", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CXR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CCK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("COL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("COM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("COG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("COD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("COK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CRI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CIV", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("HRV", new PackageEntry("hr_HR", "2.0.2"));
        hashMap.put("CUB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CYP", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("CZE", new PackageEntry("cs_CZ", "2.0.2"));
        hashMap.put("DNK", new PackageEntry("da_DK", "2.0.2"));
        hashMap.put("DJI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("DMA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("DOM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ECU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("EGY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SLV", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GNQ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ERI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("EST", new PackageEntry("et_EE", "2.0.2"));
        hashMap.put("ETH", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("FLK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("FRO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("FJI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("FIN", new PackageEntry("fi_FI", "2.0.2"));
        hashMap.put("FRA", new PackageEntry("fr_FR", "2.0.2"));
        hashMap.put("GUF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PYF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ATF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GAB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GMB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GEO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("DEU", new PackageEntry("de_DE", "2.0.2"));
        hashMap.put("GHA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GIB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GRC", new PackageEntry("el_GR", "2.0.2"));
        hashMap.put("GRL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GRD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GLP", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GUM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GTM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GGY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GIN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GNB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("GUY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("HTI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("HMD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("VAT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("HND", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("HUN", new PackageEntry("hu_HU", "2.0.2"));
        hashMap.put("ISL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IND", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IDN", new PackageEntry("id_ID", "2.0.2"));
        hashMap.put("IRN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IRQ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IRL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("IMN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ISR", new PackageEntry("he_IL", "2.0.2"));
        hashMap.put("ITA", new PackageEntry("it_IT", "2.0.2"));
        hashMap.put("JAM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("JPN", new PackageEntry("ja_JP", "2.0.2"));
        hashMap.put("JEY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("JOR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KAZ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KEN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KIR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PRK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KOR", new PackageEntry("ko_KR", "2.0.2"));
        hashMap.put("KWT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KGZ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LAO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LVA", new PackageEntry("lv_LV", "2.0.2"));
        hashMap.put("LBN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LSO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LBR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LBY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LIE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LTU", new PackageEntry("lt_LT", "2.0.2"));
        hashMap.put("LUX", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MKD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MDG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MWI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MYS", new PackageEntry("ms_MY", "2.0.2"));
        hashMap.put("MDV", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MLI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MLT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MHL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MTQ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MRT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MUS", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MYT", new PackageEntry("ENG", "2.0.2"));
        // MEX gets "es_MX" while ESP gets "es_ES" further down, so the two share a language but
        // not a tag.
        hashMap.put("MEX", new PackageEntry("es_MX", "2.0.2"));
        hashMap.put("FSM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MDA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MCO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MNG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MNE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MSR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MAR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MOZ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MMR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NAM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NRU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NPL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NLD", new PackageEntry("nl_NL", "2.0.2"));
        hashMap.put("ANT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NCL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NZL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NIC", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NER", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NGA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NIU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NFK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MNP", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("NOR", new PackageEntry("no_NO", "2.0.2"));
        hashMap.put("OMN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PAK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PLW", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PSE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PAN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PNG", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PRY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PER", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PHL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("PCN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("POL", new PackageEntry("pl_PL", "2.0.2"));
        hashMap.put("PRT", new PackageEntry("pt_PT", "2.0.2"));
        hashMap.put("PRI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("QAT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("REU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ROU", new PackageEntry("ro_RO", "2.0.2"));
        hashMap.put("RUS", new PackageEntry("ru_RU", "2.0.2"));
        hashMap.put("RWA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("BLM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SHN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("KNA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("LCA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("MAF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SPM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("VCT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("WSM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SMR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("STP", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SAU", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SEN", new PackageEntry("ENG", "2.0.2"));
        // "sr_RS_Latn" is the only tag here with a third underscore-separated part, so code that
        // splits the first argument on '_' must not assume exactly two pieces.
        hashMap.put("SRB", new PackageEntry("sr_RS_Latn", "2.0.2"));
        hashMap.put("SYC", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SLE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SGP", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SVK", new PackageEntry("sk_SK", "2.0.2"));
        hashMap.put("SVN", new PackageEntry("sl_SI", "2.0.2"));
        hashMap.put("SLB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SOM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ZAF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SGS", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SSD", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ESP", new PackageEntry("es_ES", "2.0.2"));
        hashMap.put("LKA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SDN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SUR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SJM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SWZ", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SWE", new PackageEntry("sv_SE", "2.0.2"));
        hashMap.put("CHE", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("SYR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TWN", new PackageEntry("zh_TW", "2.0.2"));
        hashMap.put("TJK", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TZA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("THA", new PackageEntry("th_TH", "2.0.2"));
        hashMap.put("TLS", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TGO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TKL", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TON", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TTO", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TUN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TUR", new PackageEntry("tr_TR", "2.0.2"));
        hashMap.put("TKM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TCA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("TUV", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("UGA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("UKR", new PackageEntry("uk_UA", "2.0.2"));
        // Only ARE gets "ar_AE"; codes such as SAU, EGY and JOR map to "ENG". Giving another
        // country its own tag means editing only that country's put call.
        hashMap.put("ARE", new PackageEntry("ar_AE", "2.0.2"));
        hashMap.put("GBR", new PackageEntry("ENG", "2.0.2"));
        // USA and GBR resolve to "ENG" with "2.0.2", the same pair as DEFAULT, so a caller cannot
        // tell from the value alone whether it got a country entry or the default one.
        hashMap.put("USA", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("UMI", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("URY", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("UZB", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("VUT", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("VEN", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("VNM", new PackageEntry("vi_VN", "2.0.2"));
        hashMap.put("VIR", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("WLF", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ESH", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("YEM", new PackageEntry("ENG", "2.0.2"));
        hashMap.put("ZMB", new PackageEntry("ENG", "2.0.2"));
        // This is the last put. The version string "2.0.2" is identical in every entry above, so
        // changing it means editing each call, since there is no shared constant.
        hashMap.put("ZWE", new PackageEntry("ENG", "2.0.2"));
    }
}
