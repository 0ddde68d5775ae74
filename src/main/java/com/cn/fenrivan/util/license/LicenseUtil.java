/*
 * Runs the whole license check. It loads license.txt, matches its productId to this machine, and
 * checks the start and expiry window. It then publishes productId, expireDate and the optional
 * startDate as pgp-prefixed system properties, and finally calls FileUtil.checkLastAccessDate,
 * which reads those properties.
 */
package com.cn.fenrivan.util.license;

import java.util.Date;

public class LicenseUtil {
	/**
	 * Shared flag that reads true until a check fails; it is reset to true only after every step
	 * of checkLicense returns.
	 */
	public static boolean validatedLicense = true;

	public static void checkLicense() throws Exception {
		License license = License4j.getLicense("license.txt");
		
		if (license == null) {
			LicenseUtil.validatedLicense=false;
			throw new Exception("you have no license file,please contact to your software provider");
		}
		if (license != null) {
			String licenseProductId = license.getFeature(License4j.PRODUCT_ID);
			if(licenseProductId == null) {
				LicenseUtil.validatedLicense=false;
				throw new Exception(
						"your license was incorrect , please contact to your software provider ");
			}
			// checkPrductId throws on a mismatch and returns false when the value fits neither id
			// format. This branch leaves validatedLicense unchanged.
			if(!ProductIDUtil.checkPrductId(licenseProductId)) {
				throw new Exception(
						"your license was incorrect , please contact to your software provider ");
			}
			String startDateString = license.getFeature("startDate");
			Date createDate = DateUtil.parseDate(startDateString);
			
			// A missing or unparsable startDate falls back to the license creation time.
			if(createDate == null) {
				createDate = new Date(license.getCreateTime());
			}
			Date currentDate = new Date();
			Date expireDate = DateUtil.parseDate(license.getFeature(License4j.EXPIRE_DATE));
			if(expireDate == null) {
				LicenseUtil.validatedLicense=false;
				throw new Exception(
						"your license was incorrect , please contact to your software provider");
			}
			// These must be set before FileUtil.checkLastAccessDate, which compares the lock
			// file's fields against them.
			System.setProperty("pgp" + License4j.PRODUCT_ID, license.getFeature(License4j.PRODUCT_ID));
			System.setProperty("pgp" + License4j.EXPIRE_DATE, license.getFeature(License4j.EXPIRE_DATE));
			if(startDateString != null) {
				System.setProperty("pgpstartDate", license.getFeature("startDate"));
			}
			// Accepted only when createDate is not after now and expireDate is not before now, so
			// both ends of the window are inclusive.
			if(currentDate.before(createDate)) {
				LicenseUtil.validatedLicense=false;
				throw new Exception(
						"your license time is from " + DateUtil.formatDate(createDate) + " to " + license.getFeature(License4j.EXPIRE_DATE) + " , the system time is " + DateUtil.formatDate(currentDate) + " , please contact to your software provider");
			}else {
				if(expireDate.before(currentDate)) {
					LicenseUtil.validatedLicense=false;
					throw new Exception(
							"your license was expired , please contact to your software provider to buy another license");
				}
			}
		} 

		FileUtil.checkLastAccessDate();
		LicenseUtil.validatedLicense=true;
	}

	public static void main(String[] args) {
		try {
			checkLicense();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
