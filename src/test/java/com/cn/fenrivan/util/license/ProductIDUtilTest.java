/*
 * Checks the machine binding. checkPrductId returns true for this machine's product id or first
 * MAC, throws for a well-formed id or MAC of another machine, and returns false for text shaped
 * like neither. It also checks the regex helpers find and findAll.
 */
package com.cn.fenrivan.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs with stubs/ first on the PATH, where systeminfo and ipconfig stand in for the Windows
 * commands.
 */
public class ProductIDUtilTest {

	@Test
	public void checkPrductIdBindsTheLicenseToThisMachine() throws Exception {
		String productId = ProductIDUtil.getProductID();
		List<String> macs = ProductIDUtil.getMacList();
		assertTrue(ProductIDUtil.checkPrductId(productId));
		// This assumes the stubbed ipconfig reports at least one MAC.
		assertTrue(ProductIDUtil.checkPrductId(macs.get(0)));

		String otherProductId = "00000-000-0000000-00000";
		String otherMac = "0A-1B-2C-3D-4E-5F";
		// Both guards make sure the ids that follow really belong to no MAC or product id of this
		// machine.
		assertNotEquals(otherProductId, productId);
		assertFalse(macs.contains(otherMac));
		assertThrows(Exception.class, () -> ProductIDUtil.checkPrductId(otherProductId));
		assertThrows(Exception.class, () -> ProductIDUtil.checkPrductId(otherMac));
		assertFalse(ProductIDUtil.checkPrductId("not a machine id"));
	}

	@Test
	public void findTakesTheLastMatchAndFindAllEveryMatch() {
		assertEquals("c3", ProductIDUtil.find("a1 b2 c3", "[a-z]\\d"));
		assertEquals(Arrays.asList("a1", "b2", "c3"), ProductIDUtil.findAll("a1 b2 c3", "[a-z]\\d"));
		// With no match, find and findAll both give null rather than "" or an empty list.
		assertNull(ProductIDUtil.find("a b c", "[a-z]\\d"));
		assertNull(ProductIDUtil.findAll("a b c", "[a-z]\\d"));
	}
}
