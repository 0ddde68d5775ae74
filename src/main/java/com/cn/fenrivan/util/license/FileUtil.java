/*
 * Reads, checks and rewrites a local lock file that holds key=value license fields, encrypted with
 * the first nine characters of a product identifier. getLastAccessDate decrypts the file using the
 * pgpproductId system property. getLicenseInfo splits the plaintext into pairs and compares every
 * field except lastAccessDate with the matching pgp-prefixed system property. checkLastAccessDate
 * then checks the clock against the stored access time and the file's modification time, and
 * writes back a fresh record. The pgp properties must be set before these calls;
 * LicenseUtil.checkLicense sets them first. The checks in checkLastAccessDate clear
 * LicenseUtil.validatedLicense before throwing.
 */
package com.cn.fenrivan.util.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class FileUtil {
	
	/**
	 * Returns the decrypted plaintext of license.lock, resolved against the JVM working directory.
	 * It returns null when the file reads as empty, or when the product id is shorter than nine
	 * characters.
	 */
	public static String getLastAccessDate() throws Exception {
		File f = new File("license.lock");
		if(!f.exists()) {
			throw new Exception(
					"your license is not complete , please contact your software provider to get the file of license.lock");
		}
		
		String contents = readFile(f);
		// readFile returns null for an empty or unreadable file, so that case yields null here
		// rather than an exception.
		if(contents == null || contents.length() <= 0) {
			return null;
		}
		
		String productId = System.getProperty("pgpproductId");
		if(productId == null) {
			throw new Exception(
					"your license is not complete , please contact your software provider");
		}
		// The key is the first nine characters of the id; for "12345-123-456-123456" it is
		// "12345-123".
		if(productId != null && productId.length() >= 9) {
			System.out.println("productId = " + productId);
			String decoded = EncryptUtil.decode(contents, productId.substring(0, 9));
			System.out.println("the decoded is  = " + decoded);
			return decoded;
		}else {
			System.out.println("can not get the productId , or the productId is not valid");
		}
		return null;
	}
	
	public static HashMap<String,String> getLicenseInfo() throws Exception{
		HashMap<String,String> params = new HashMap<String,String>();
		String decoded = getLastAccessDate();
		// readFile joined the file's lines with "\n", so this recovers one key=value pair per
		// line.
		String[] list = decoded.split("\n");
		if(list != null && list.length > 0) {
			for(int i = 0 ; i < list.length; i++) {
				String keyValue = list[i];
				if(keyValue != null && keyValue.length() > 0) {
					// Lines without "=" are skipped. Only the text between the first and second
					// "=" is kept, so "a=b=c" stores "b".
					String[] values = keyValue.split("=");
					if(values.length > 1) {
						// lastAccessDate is rewritten on every successful check and has no
						// pgp-prefixed counterpart, so it is exempt from comparison.
						if(!values[0].equals("lastAccessDate")) {
							// For the key productId this reads pgpproductId, which
							// LicenseUtil.checkLicense copies from the signed license.
							String pgpValue = System.getProperty("pgp" + values[0]);
							if(pgpValue == null) {
								throw new Exception("you do not have valid pgp license.txt , please contact to your software provider");
							}
							if(!pgpValue.equals(values[1])) {
								throw new Exception("your license is not valid , the values[0] = " + values[0] + " , pgpValue = " + pgpValue + " , values[1] = " + values[1]);
							}
						}
						// A repeated key overwrites the earlier value in the map.
						params.put(values[0], values[1]);
					}
				}
			}
			return params;
		}
		return params;
	}

	/**
	 * 验证check文件
	 * @throws Exception
	 */
	public static void checkLastAccessDate() throws Exception{
		File f = new File("license.lock");
		if(!f.exists()) {
			LicenseUtil.validatedLicense=false;
			throw new Exception(
					"your license is not complete , please contact your software provider to get the file of license.lock");
		}
		HashMap<String,String> fileParams = getLicenseInfo();
		if(fileParams == null || fileParams.size() <= 0) {
			LicenseUtil.validatedLicense=false;
			throw new Exception(
					"your license is not complete , please contact your software provider to get the file of license.lock");
		}
		String productId = fileParams.get("productId");
		String expireDate = fileParams.get("expireDate");
		if(productId == null || expireDate == null) {
			LicenseUtil.validatedLicense=false;
			throw new Exception(
					"your license.lock may be modified by you , please contact to your software provider");
		}
		String lastDateStr = fileParams.get("lastAccessDate");
		Date lastDate = DateUtil.parseDate(lastDateStr);
		if(lastDateStr == null || lastDate == null) {
			LicenseUtil.validatedLicense=false;
			throw new Exception(
					"your license.lock may be modified by you , please contact to your software provider");
		}

		Date now = new Date();
		long lastModified = f.lastModified();
		// Both tests must hold: now must not be earlier than the file's last write, and not
		// earlier than the recorded access time. Because each successful pass rewrites the file,
		// both marks move forward, and a clock set back before either of them reaches the else
		// branch.
		if(now.getTime() >= lastModified && now.getTime() >= lastDate.getTime()) {
			// Only these three fields are written back; any other fields read from the file are
			// dropped from the new record.
			StringBuilder sb = new StringBuilder();
			sb.append("expireDate=");
			sb.append(expireDate);
			sb.append("\n");
			sb.append("productId=");
			sb.append(productId);
			sb.append("\n");
			sb.append("lastAccessDate=");
			sb.append(DateUtil.formatDate(now));
			saveFile("license.lock", sb.toString());
		}else {
			LicenseUtil.validatedLicense=false;
			throw new Exception(
					"you have modified your system time , please don't do this thing anymore and your license is not valid now , please contact to your software provider");
		}
	}
	
	
	/**
	 * Encrypts content with the first nine characters of pgpproductId, falling back to the
	 * productId property that ProductIDUtil.getProductID sets, and overwrites the file. It returns
	 * false on empty input, a missing or short id, an encode failure or a write failure.
	 */
	private static boolean saveFile(String fileName, String content) {
		if (fileName == null || fileName.length() == 0 || content == null
				|| content.length() == 0) {
			return false;
		}
		File file = new File(fileName);
		FileWriter out = null;
		
		String productId = System.getProperty("pgpproductId");
		if(productId == null) {
			productId = System.getProperty("productId");
		}
		if(productId != null && productId.length() >= 9) {
			String cryptedContent = null;
			try {
				cryptedContent = EncryptUtil.encode(content, productId.substring(0, 9));
			} catch (Exception e1) {
				logger.info("encode error", e1);
				return false;
			}
			if(cryptedContent == null) {
				return false;
			}
			try {
				out = new FileWriter(file, false);
				out.write(cryptedContent);
				out.flush();
			} catch (IOException e) {
				logger.error("saveFile IOException : ", e);
				return false;
			} catch (Exception e) {
				logger.error("saveFile Exception : ", e);
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignore) {
					}
				}
			}
			return true;
		}else {
			System.out.println("can not get the productId , or the productId is not valid");
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param fileName
	 * @param content
	 * @param productId 为了生成 check文件用
	 * @return
	 */
	public static boolean saveFile(String fileName, String content , String productId) {
		// Same flow as the two-argument version, but the caller supplies the id whose first nine
		// characters form the key, so no system property is needed.
		if (fileName == null || fileName.length() == 0 || content == null
				|| content.length() == 0) {
			return false;
		}
		File file = new File(fileName);
		FileWriter out = null;
		
		if(productId != null && productId.length() >= 9) {
			String cryptedContent = null;
			try {
				cryptedContent = EncryptUtil.encode(content, productId.substring(0, 9));
			} catch (Exception e1) {
				logger.info("encode error", e1);
				return false;
			}
			if(cryptedContent == null) {
				return false;
			}
			try {
				out = new FileWriter(file, false);
				out.write(cryptedContent);
				out.flush();
			} catch (IOException e) {
				logger.error("saveFile IOException : ", e);
				return false;
			} catch (Exception e) {
				logger.error("saveFile Exception : ", e);
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignore) {
					}
				}
			}
			return true;
		}else {
			System.out.println("can not get the productId , or the productId is not valid");
		}
		
		return false;
	}
	
	
	/**
	 * Reads the file as UTF-8 and returns its lines joined by "\n" without a trailing newline. It
	 * returns null when the file cannot be opened or is empty.
	 */
	public static String readFile(File file) {
		StringBuilder sb = null;
		BufferedReader reader = null;
		InputStreamReader instream = null;
		try {
		instream = new InputStreamReader(new FileInputStream(file), "UTF-8");
			reader = new BufferedReader(instream);
			String tempString = null;
			sb = new StringBuilder();
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		// Drops the final "\n" added after the last line: lines "a" and "b" build "a\nb\n" and
		// return "a\nb".
		if(sb != null && sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		return null;
	}
	
	private static Logger logger = Logger.getLogger(FileUtil.class);

	/**
	 * Uses the platform default charset, unlike readFile, and trims every line. If the file cannot
	 * be opened, the list comes back empty.
	 */
	public static List<String> readFileByLines(File file) {
	    List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				list.add(tempString.trim());
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	    return list;
	}

	/**
	 * Prints the verified field map; it needs the pgp properties set in this JVM to get past the
	 * comparisons.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(getLicenseInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
