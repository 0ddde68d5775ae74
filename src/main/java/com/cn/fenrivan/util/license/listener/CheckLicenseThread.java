/*
 * Keeps the shared static LicenseUtil.validatedLicense flag current by calling
 * LicenseUtil.checkLicense in an endless loop, once per hour.
 */
package com.cn.fenrivan.util.license.listener;

import com.cn.fenrivan.util.license.LicenseUtil;

public class CheckLicenseThread extends Thread {
	@Override
	public void run() 
	{
		//每间隔1小时，检测一次license是否有效
		while (true) 
		{
			long startTime = System.currentTimeMillis();
			
			try {
				LicenseUtil.checkLicense();
			} catch (Exception e1) {
				// Any exception from the check marks the license invalid.
				LicenseUtil.validatedLicense = false;
				e1.printStackTrace();
			}
			
			System.out.println("the validatedLicense is " + LicenseUtil.validatedLicense + " used time "	+ (System.currentTimeMillis() - startTime));

			String unlimited = System.getProperty("pgpexpireDate");
			// If pgpexpireDate is unlimited in any letter case, the flag is forced true and the
			// thread stops after this first pass.
			if (unlimited != null && unlimited.equalsIgnoreCase("unlimited")) {
				LicenseUtil.validatedLicense = true;
				break;
			}
			
			try {
				Thread.sleep(1*60*60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		CheckLicenseThread th = new CheckLicenseThread();
		th.start();
	}
}
