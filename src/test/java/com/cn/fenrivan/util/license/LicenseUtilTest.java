/*
 * Tests that checkLicense refuses when it finds no key ring and license, and how DateUtil reads
 * license dates.
 */
package com.cn.fenrivan.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenseUtilTest {

	@Test
	public void checkLicenseRefusesWithoutTheVendorsKeyRingAndLicense() {
		// The flag starts true so the final assertFalse proves that checkLicense cleared it.
		LicenseUtil.validatedLicense = true;
		Exception e = assertThrows(Exception.class, LicenseUtil::checkLicense);
		assertTrue(e.getMessage().startsWith("you have no license file"));
		assertFalse(LicenseUtil.validatedLicense);
	}

	@Test
	public void parseDateReadsTheLicenseDates() {
		assertEquals("2026-02-28", DateUtil.formatDate(DateUtil.parseDate("2026-02-28")));
		assertNull(DateUtil.parseDate(null));
		assertNull(DateUtil.parseDate("tomorrow"));
		// "Unlimited" matches case-insensitively and becomes Long.MAX_VALUE ms, which is later
		// than any yyyy-MM-dd date.
		assertTrue(DateUtil.parseDate("Unlimited").after(DateUtil.parseDate("9999-12-31")));
	}
}
