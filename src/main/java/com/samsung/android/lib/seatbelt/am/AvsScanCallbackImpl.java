/*
 * Adapts scan engine listener events to an AmScanCallback, logging each event against the scan
 * handle before passing it on. Threat reports and unknown items become AmScanResult objects built
 * by toScanResult, with the engine's threat category and type mapped to AmScanResult category,
 * risk and numeric type. Application and file items also fire onFileScanned after their clean or
 * detected report, and finished returns the engine to idle before sending onCompleted.
 */
package com.samsung.android.lib.seatbelt.am;

import com.zenrivio.EngineLog;
import com.zenrivio.ErrorCodes;
import com.zenrivio.ScanEngineManager;
import com.zenrivio.ScanListener;
import com.zenrivio.ScanItem;
import com.zenrivio.ThreatInfo;
import com.zenrivio.ThreatReport;
import com.samsung.android.lib.seatbelt.am.impl.ApplicationScanResult;
import com.samsung.android.lib.seatbelt.am.impl.DataScanResult;
import com.samsung.android.lib.seatbelt.am.impl.FileScanResult;

public class AvsScanCallbackImpl implements ScanListener {
	public final AmEngine engine;
	/**
	 * Cleared by finished after onCompleted; canceled and finished check it for null before use.
	 */
	public AmScanCallback callback;
	public final ScanEngineManager.ScanHandle logger;

	public AvsScanCallbackImpl(AmEngine engine, ScanEngineManager.ScanHandle logger, AmScanCallback callback) {
		this.callback = callback;
		this.engine = engine;
		this.logger = logger;
	}

	@Override
	public void started() {
		EngineLog.logVerbose(logger, "scan process started");
	}
	
	@Override
	public void canceled() {
		EngineLog.logVerbose(logger, "scan process canceled");
		if (callback != null) {
			callback.onCanceled();
		}
	}

	@Override
	public void clean(ScanItem scanitem) {
		EngineLog.logVerbose(logger, "scan process detected clean");
		ScanItem.ScanItemType type = scanitem.getType();
		// onClean fires for every item type, but onFileScanned only for applications and files, so
		// a DATA item gets onClean alone.
		callback.onClean(scanitem.getLabel());
		if (type == ScanItem.ScanItemType.APPLICATION
				|| type == ScanItem.ScanItemType.FILE) {
			callback.onFileScanned(scanitem.getLabel());
		}
	}

	@Override
	public void detected(ThreatReport threatReport) {
		EngineLog.logVerbose(logger, "scan process detected infection");
		// An exception while reading the report or calling the callback is caught and dropped, so
		// threats after the failing one go unreported.
		try {
			ScanItem scanitem = threatReport.getRequest();
			ScanItem.ScanItemType type = scanitem.getType();
			ThreatInfo[] threatInfos = threatReport.getThreats();
			// Each threat in one report gets its own fresh result and onDetected call, so two
			// threats give two results for the same item.
			for (ThreatInfo ti : threatInfos) {
					AmScanResult s = toScanResult(scanitem);

					String malwareName = ti.getName();
					ThreatInfo.ThreatCategory malwareCategory =  ti.getCategory();
					ThreatInfo.ThreatType malwareType =  ti.getType();
					// Category comes from the threat's category while risk and type come from its
					// threat type, so a PUP-category Trojan gets CAT_RISKY with RISK_HIGH.
					int amCategory;
					switch (malwareCategory) {
						case Generic:
						{
							amCategory = AmScanResult.CAT_GENERIC;
							break;
						}
						case PUP:
						{
							amCategory = AmScanResult.CAT_RISKY;
							break;
						}
						case Malware:
						{
							amCategory = AmScanResult.CAT_MALWARE;
							break;
						}
						default:
						{
							amCategory = AmScanResult.CAT_UNSPECIFIED;
						}	
					}
					
					int amRisk;
					switch (malwareType) {
						case Ransomware:
						case Malware:
						case Virus:
						case Trojan:
						case Exploit:
						case Phishing:
							amRisk = AmScanResult.RISK_HIGH;
							break;
						case PUP:
						case Suspicious:
						case PUP_spyware:
						case PUP_adware:
							amRisk = AmScanResult.RISK_MEDIUM;
							break;
						case Spam:
							amRisk = AmScanResult.RISK_LOW;
							break;
						default:
						{
							amRisk = AmScanResult.RISK_UNSPECIFIED;
						}	
					}

					s.setMalwareInfo(malwareName, amCategory, amRisk, null);
					
					int amThreatType;
					// Maps the threat type to the code returned by AmScanResult.getType, with -1
					// for any type not listed; for example Trojan gives 6.
					switch (malwareType) {
						case Malware:
						{
							amThreatType = 1;
							break;
						}
						case PUP:
						{
							amThreatType = 3;
							break;
						}
						case PUP_adware:
						{
							amThreatType = 10;
							break;
						}
						case PUP_spyware:
						{
							amThreatType = 11;
							break;
						}
						case Spam:
						{
							amThreatType = 2;
							break;
						}
						case Phishing:
						{
							amThreatType = 4;
							break;
						}
						case Virus:
						{
							amThreatType = 5;
							break;
						}
						case Trojan:
						{
							amThreatType = 6;
							break;
						} 
						case Exploit:
						{
							amThreatType = 7;
							break;
						}
						case Suspicious:
						{
							amThreatType = 8;
							break;
						}
						case Ransomware:
						{
							amThreatType = 9;
							break;
						}
						default:
						{
							amThreatType = -1;
						}	
					}
					s.type = amThreatType;
					callback.onDetected(s);
				}

			// Runs once per report after all its threats, not once per threat.
			if (type == ScanItem.ScanItemType.APPLICATION
					|| type == ScanItem.ScanItemType.FILE) {
				callback.onFileScanned(scanitem.getLabel());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void detectedUnknown(ScanItem scanitem) {
		EngineLog.logVerbose(logger, "scan process detected unknown");
		ScanItem.ScanItemType type = scanitem.getType();
		{
			// Unknown items are still sent through onDetected, with a null name, unspecified
			// category and risk and type -1, the values AmScanResult starts with.
			AmScanResult s = toScanResult(scanitem);

			// this is a unknown file
			int amCategory = AmScanResult.CAT_UNSPECIFIED;
			int amRisk = AmScanResult.RISK_UNSPECIFIED; 
			s.setMalwareInfo(null, amCategory, amRisk, null);
			
			s.type = -1;
			callback.onDetected(s);
		}

		if (type == ScanItem.ScanItemType.APPLICATION
				|| type == ScanItem.ScanItemType.FILE) {
			callback.onFileScanned(scanitem.getLabel());
		}
	}

	@Override
	public void error(int errorCode, String errorMsg) {
		String msg = "scan process detected error: code = " + errorCode
				+ ", errorMsg = " + errorMsg;
		EngineLog.logVerbose(logger, msg);
		// Code 0 is only logged; any other code is mapped to an AmErrorCode category, and
		// ERROR_UNKNOWN is sent if that mapping throws.
		if (errorCode != 0) { // This is not error!!!
			try {
				int amErrorCategory = ErrorCodes.getErrorCategory(errorCode);
				callback.onError(amErrorCategory);
			} catch (Exception e) {
				callback.onError(AmErrorCode.ERROR_UNKNOWN);
			}
		}
	}




	
	@Override
	public void finished() {
		EngineLog.logVerbose(logger, "scan process finished");
		
		// need to set internal state as idle!!!
		engine.setStatusSafely(0);
		
		// Dropping the callback after onCompleted means a later canceled or finished on this
		// listener reaches no caller.
		if (callback != null) {
			callback.onCompleted();
			callback = null;
		}
		
	}
	

	
	/**
	 * Applications keep name and label, files keep the label and data items keep the raw data; any
	 * other type is logged and treated as an application.
	 */
	public final AmScanResult toScanResult(ScanItem scanitem) {
		ScanItem.ScanItemType type = scanitem.getType();
		switch (type) {
			case APPLICATION:
			{
				return new ApplicationScanResult(scanitem.getName(), scanitem.getLabel());
			}
			case FILE:
			{
				return new FileScanResult(scanitem.getLabel());
			}
			case DATA:
			{
				return new DataScanResult(scanitem.getData());
			}
			default:
			{	
				final String msg = "Unexpected content type: " + type;
				EngineLog.logWarning(logger, msg);
				return new ApplicationScanResult(scanitem.getName(), scanitem.getLabel());
			}
		}
	}
}
