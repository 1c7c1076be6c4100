package com.samsung.android.lib.seatbelt.am;

/**
 * Scan result of anti-malware scan engine.
 * <p>If the findings are detected, result object contains the finding's every content.</p>
 * <p>An instance of AmScanResult can be received as parameter of method in {@link AmScanCallback}.</p>
 */
public class AmScanResult {

	/**
	 * Unspecified or unknown service risk.
	 */
	public static final int RISK_UNSPECIFIED = 0;

	/**
	 * The network of the mobile device can verify that the service is low risky with a high possibility.
	 */
	public static final int RISK_LOW = 1;

	/**
	 * The network of the mobile device can verify that the service is medium risky with a high possibility.
	 */
	public static final int RISK_MEDIUM = 2;

	/**
	 * The network of the mobile device can verify that the service is high risky with a high possibility.
	 */
	public static final int RISK_HIGH = 3;
	

	/**
	 * Unspecified or unknown threat type
	 */
	public static final int CAT_UNSPECIFIED = 0;
	
	/**
	 * Generic type
	 */
	public static final int CAT_GENERIC = 1;
	
	/**
	 * Potentially Unwanted Program : adware
	 */
	public static final int CAT_RISKY = 2;
	
	/**
	 * Malware.
	 */
	public static final int CAT_MALWARE = 3;
	
	/**
	 * Name of Malware.
	 */
	public String detectedName = null; 
	
	public int category = CAT_UNSPECIFIED;
	
	public int risk = RISK_UNSPECIFIED;
	
	public String detailedUrl = null;
	
	/**
	 * Stays 0 until setMalwareInfo runs, so 0 means the time was never set.
	 */
	public long timestamp = 0; // epoch time
	
	/**
	 * -1 means unknown. getDetailedUrl returns null only when this is -1, detectedName is null and
	 * category is CAT_UNSPECIFIED.
	 */
	public int type = -1;
	
	protected final String mPackageName;
	
	protected final String mFilepath;
	
	/**
	 * Package-only result. The file path is always null.
	 */
	public AmScanResult(String packageName) {
		this.mPackageName = packageName;
		this.mFilepath = null;
	}
	
	// Keeps the file path only when needFileInfo is true.
	public AmScanResult(String filepath, Boolean needFileInfo) {
		this.mPackageName = null;
		// needFileInfo is unboxed here, so passing null throws NullPointerException.
		if (needFileInfo)
			mFilepath = filepath;
		else
			this.mFilepath = null;
	}
	
	/**
	 * Keeps both values as given, and either may be null.
	 */
	public AmScanResult(String packageName, String filepath) {
		this.mPackageName = packageName;
		this.mFilepath = filepath;
	}
	
	public void setMalwareInfo(String detectedName, int category, int risk, String detailedUrl) {
		// Stamps the current wall-clock time in milliseconds since the epoch.
		this.setMalwareInfo(detectedName, category, risk, detailedUrl, System.currentTimeMillis());
	}
	
	public void setMalwareInfo(String detectedName, int category, int risk, String detailedUrl, long timestamp) {
		this.detectedName = detectedName;
		this.category = category;
		this.risk = risk;
		this.detailedUrl = detailedUrl;
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns the threat category type of finding.
	 * 
	 * @return {@link #CAT_GENERIC} for Generic type,
	 *         {@link #CAT_RISKY} for Potentially Unwanted Program,
	 *         {@link #CAT_MALWARE} for Malware or
	 *         {@link #CAT_UNSPECIFIED} for unspecified
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * Returns the detail ulr of detected name.
	 * 
	 * @return detail ulr of detected name
	 */
	public String getDetailedUrl() {
		// An explicit URL always takes precedence over the built search URL.
		if(detailedUrl != null)
			return detailedUrl;
		// If any one of name, category or type is set, a URL is built. For detectedName "X" it
		// ends in "?q=X&v=malware". A null name is concatenated as the text "null".
		if(detectedName == null  && category == 0 && type == -1)	
			return null;
		else
			return "https://www.zenrivio.com/enterprise/en-us/search/threat.html?q=" + detectedName + "&v=malware";
	}

	/**
	 * Returns a detected name for detecting mobile malware.
	 * 
	 * @return a detected finding
	 */
	public String getDetectedName() {
		return detectedName;
	}


	/**
	 * Returns package name which is has detected findings.
	 * 
	 * @return a package name
	 */
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getPath() {
		return mFilepath;
	}
	
	/**
	 * Returns a risk level value which means how much risky the package is.
	 * 
	 * @return {@link #RISK_HIGH} for high risk,
	 *         {@link #RISK_MEDIUM} for medium risk,
	 *         {@link #RISK_LOW} for low risk or 
	 *         {@link #RISK_UNSPECIFIED} for unspecified
	 */
	public int getRisk() {
		return risk;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the threat type of finding.
	 * 
	 * @return the threat type or -1 when unknown
	 */
	public int getType() {
		return type;
	}
}
