/*
 * Tests FileUtil.checkLastAccessDate against license.lock files the test writes itself. Each test
 * starts as if the license check had passed, and tearDown deletes the lock and clears the
 * properties so no state leaks between tests. An accepted lock is rewritten with today's date.
 * Each refused lock throws, and the tests check that some refusals also clear validatedLicense.
 */
package com.cn.fenrivan.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Begins behind the licence check: the "pgp" properties are set as LicenseUtil.checkLicense sets
 * them once license.txt has passed. Runs in surefire's working directory under target/.
 */
public class FileUtilTest {
	private static final String PRODUCT_ID = "12345-678-9012345-67890";
	private static final String EXPIRE_DATE = "2099-12-31";

	@Before
	public void setUp() {
		System.setProperty("pgpproductId", PRODUCT_ID);
		System.setProperty("pgpexpireDate", EXPIRE_DATE);
		LicenseUtil.validatedLicense = true;
	}

	@After
	public void tearDown() {
		new File("license.lock").delete();
		System.clearProperty("pgpproductId");
		System.clearProperty("pgpexpireDate");
	}

	private static void saveLock(String lastAccessDate, String productId) {
		// The lock holds three key=value lines joined by \n. The product id is passed apart from
		// the text, so a case can save an otherwise matching lock under another id.
		assertTrue(FileUtil.saveFile("license.lock", "expireDate=" + EXPIRE_DATE + "\nproductId=" + PRODUCT_ID
				+ "\nlastAccessDate=" + lastAccessDate, productId));
	}

	private static void assertRefused(String message) {
		// Only the start of the message is compared, so text after that prefix does not matter.
		Exception e = assertThrows(Exception.class, FileUtil::checkLastAccessDate);
		assertTrue(e.getMessage(), e.getMessage().startsWith(message));
	}

	@Test
	public void checkLastAccessDateAcceptsTheLockAndRewritesItWithToday() throws Exception {
		saveLock("2020-01-01", PRODUCT_ID);
		FileUtil.checkLastAccessDate();
		HashMap<String, String> info = FileUtil.getLicenseInfo();
		// The past date 2020-01-01 is accepted and replaced with today's date as yyyy-MM-dd, while
		// expireDate is kept.
		assertEquals(DateUtil.formatDate(new Date()), info.get("lastAccessDate"));
		assertEquals(EXPIRE_DATE, info.get("expireDate"));
	}

	@Test
	public void checkLastAccessDateRefusesALockThatDoesNotHold() {
		saveLock("2020-01-01", PRODUCT_ID);
		// The lock's 2099-12-31 differs from the 2098-12-31 property, so the lock is refused. The
		// property is restored because the later cases share this test.
		System.setProperty("pgpexpireDate", "2098-12-31");
		assertRefused("your license is not valid");
		System.setProperty("pgpexpireDate", EXPIRE_DATE);

		saveLock("2020-01-01", "98765-432-1098765-43210");
		assertThrows(Exception.class, FileUtil::checkLastAccessDate);

		// Two days ahead is 2 * 24 * 60 * 60 * 1000L = 172,800,000 ms. The L keeps the product
		// long, and a last access after today is read as a changed clock.
		saveLock(DateUtil.formatDate(new Date(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L)), PRODUCT_ID);
		assertRefused("you have modified your system time");
		assertFalse(LicenseUtil.validatedLicense);

		new File("license.lock").delete();
		// The flag is set again so the next assertFalse shows that the missing-lock case clears it
		// as well.
		LicenseUtil.validatedLicense = true;
		assertRefused("your license is not complete");
		assertFalse(LicenseUtil.validatedLicense);
	}
}
