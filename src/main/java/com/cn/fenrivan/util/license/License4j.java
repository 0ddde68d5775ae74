/*
 * Loads the public key ring resource pubring.gpg with the embedded digest, then reads an encoded
 * license from a file or a string. getLicense hands back the License object for feature lookups,
 * and the other two return its text. Each method prints the stack trace and returns null when any
 * step throws.
 */
package com.cn.fenrivan.util.license;

import java.io.ByteArrayInputStream;

public class License4j {
	public static final String PRODUCT_ID = "productId";
	public static final String EXPIRE_DATE = "expireDate";

	/**
	 * The same array is passed to every loadKeyRingFromResource call in this class.
	 */
	private static byte[] digest = {(byte) 0x86, 0x1c, 0x2c, 0x13, 0x30, (byte) 0x96, (byte) 0xd0, (byte) 0xba, (byte) 0x90, 0x23, 0x30, 0x69, 0x12, 0x3f, (byte) 0xaf, (byte) 0x8f, (byte) 0xfd, (byte) 0xae, 0x43, (byte) 0xbd, (byte) 0xe1, (byte) 0x82, 0x73, 0x33, 0x0e, 0x1a, 0x7a, (byte) 0x95, (byte) 0xf2, (byte) 0xe7, (byte) 0xcf, 0x78};
	public static License getLicense(String licenseFile) {

		License lic = new License();
		try {
			//Load Public Key Ring
			lic.loadKeyRingFromResource("pubring.gpg", digest);
			lic.setLicenseEncodedFromFile(licenseFile);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lic;
	}

	public static String getLicenseString(String licenseFile) {
		License lic = new License();
		try {
			lic.loadKeyRingFromResource("pubring.gpg", digest);
			lic.setLicenseEncodedFromFile(licenseFile);
			String publicKey = lic.dumpPublicKeyRingDigest();
			System.out.println("publicKey = " + publicKey);
			return lic.getLicenseString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getLicenseFromString(String fileContent) {
		// getBytes uses the platform default charset to turn the text into the stream that License
		// reads.
		ByteArrayInputStream input = new ByteArrayInputStream(fileContent.getBytes());
		License lic = new License();
		try {
			lic.loadKeyRingFromResource("pubring.gpg", digest);
			lic.setLicenseEncoded(input);
			String publicKey = lic.dumpPublicKeyRingDigest();
			System.out.println("publicKey = " + publicKey);
			return lic.getLicenseString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args) {
		// Runs getLicenseFromString on an embedded encoded license and prints the result.
		String content = "owJ4nJvAy8zAJHh2a/zSHhO/xYyntySJ52Qmp+YVp7pl5qT6Jeam6nqm5+UXpaZ4T/ffrayrqwCVVkgDyvNyKYenpij4JhYpGBooGJpamRpZGZkpOAeHKBgZGBrwchXkJJak5Rfl2pZn5qXklxfzcqVWFGQWpboklqTalublZOZmlqSm8HKVpRYVZ+bn2RrqATUl5+cWJOZV2qZkJCcDjSjKTylNLvFMsTU1NTI30TUzMdA1NDU2MjEz1zUyNjM25+XqqGZhEGRisGZlAjnSRCYgtSS1SCEstSgjsVhBA+Lg/CKFktTiEoXs1EpNBZsCkAqHMrAKPaB9dgxcnAKwUDi+mWGemcrrferMfEvnbmS9HD/vYEvhfLMLDAt2/o30i7Tq/6Ps41bnvUZG22Xei2gAUdltyw===OvQT";
		
		System.out.println(getLicenseFromString(content));
	}
}
