/*
 * Starts the listener with no license present and waits up to 30 seconds, polling every 50 ms, for
 * validatedLicense to turn false. Polling allows the check to finish after contextInitialized
 * returns.
 */
package com.cn.fenrivan.util.license.listener;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.cn.fenrivan.util.license.LicenseUtil;

public class LicenseListenerTest {

	@Test
	public void contextInitializedStartsTheLicenseCheck() throws Exception {
		LicenseUtil.validatedLicense = true;
		new LicenseListener().contextInitialized(null);
		long deadline = System.currentTimeMillis() + 30000;
		while (LicenseUtil.validatedLicense && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertFalse(LicenseUtil.validatedLicense);
	}
}
