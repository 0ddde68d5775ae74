package com.cn.fenrivan.util.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.util.io.Streams;

/**
 * The license3j license with the time the license was signed, and with a SHA-256 digest of the
 * public key ring, the 32-byte digest that License4j pins.
 */
public class License extends com.verhas.licensor.License {
	private byte[] publicKeyRing;
	private long createTime;

	/**
	 * Throws IllegalArgumentException when the key ring does not match the digest.
	 */
	@Override
	public com.verhas.licensor.License loadKeyRing(InputStream in, byte[] digest) throws IOException {
		// The ring is read into memory because it is used twice: once to take its digest, then
		// again for super.
		publicKeyRing = Streams.readAll(in);
		if (digest != null && !Arrays.equals(calculatePublicKeyRingDigest(), digest)) {
			// Cleared so the ring that failed the check is not kept.
			publicKeyRing = null;
			throw new IllegalArgumentException("the key ring digest does not match");
		}
		// The digest was already checked above, so super gets null and does not check it again.
		return super.loadKeyRing(new ByteArrayInputStream(publicKeyRing), null);
	}

	@Override
	public byte[] calculatePublicKeyRingDigest() {
		SHA256Digest sha256 = new SHA256Digest();
		sha256.update(publicKeyRing, 0, publicKeyRing.length);
		byte[] digest = new byte[sha256.getDigestSize()];
		sha256.doFinal(digest, 0);
		return digest;
	}

	/**
	 * Verifies the license and keeps the creation time of its signature.
	 */
	@Override
	public void setLicenseEncoded(InputStream inputStream) throws IOException, PGPException {
		// Buffered because the license is read twice: super verifies it, then it is parsed again
		// here for the signature.
		byte[] encoded = Streams.readAll(inputStream);
		super.setLicenseEncoded(new ByteArrayInputStream(encoded));
		JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(encoded)));
		factory = new JcaPGPObjectFactory(((PGPCompressedData) factory.nextObject()).getDataStream());
		// one-pass signature, the license text, then the signature itself
		factory.nextObject();
		// The literal data must be read to its end before the signature list after it can be read.
		Streams.drain(((PGPLiteralData) factory.nextObject()).getInputStream());
		// Only the first signature's creation time is kept, in milliseconds since the epoch.
		createTime = ((PGPSignatureList) factory.nextObject()).get(0).getCreationTime().getTime();
	}

	public long getCreateTime() {
		return createTime;
	}
}
