/*
 * Identifies the machine for license binding. It uses either a product id found in systeminfo
 * output or MAC addresses found in ipconfig /all output, both run through Runtime.exec.
 * checkPrductId chooses the branch by which pattern the license value fits, testing the product-id
 * form first. Lookup results are cached in static fields, so a command runs again only while it
 * has produced no match.
 */
package com.cn.fenrivan.util.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductIDUtil {
	private static String productId = null;

	// 12345-123-456-123456
	private static String productIdMatcher = "\\d{5}-\\d{3}-\\d+-\\d+";

	/**
	 * Six hyphen-separated pairs of letters or digits.
	 */
	private static String macMatcher = "[\\dA-Za-z]{2}-[\\dA-Za-z]{2}-[\\dA-Za-z]{2}-[\\dA-Za-z]{2}-[\\dA-Za-z]{2}-[\\dA-Za-z]{2}";

	private static Pattern macMatcherPattern = Pattern.compile(macMatcher);

	private static Pattern productIdMatcherPattern = Pattern
			.compile(productIdMatcher);
	private static List<String> macList = null;

	/**
	 * 检查productId
	 * 
	 * @throws Exception
	 */
	public static boolean checkPrductId(String productId) throws Exception {
		// Returns false for null, empty, or a value that fits neither pattern, and throws when it
		// fits a pattern but does not match this machine.
		if (productId != null && productId.length() > 0) {
			if (isProductId(productId)) {
				String systemProductId = getProductID();
				// The product id comparison ignores case, but the MAC branch uses contains, which
				// is case-sensitive.
				if (systemProductId != null
						&& systemProductId.equalsIgnoreCase(productId)) {
					return true;
				} else {
					throw new Exception(
							"your license was incorrect , please contact to your software provider , and tell them your productId is "
									+ productId);
				}
			} else if (isMac(productId)) {
				List<String> macs = getMacList();
				if (macs != null && macs.size() > 0 && macs.contains(productId)) {
					return true;
				} else {
					throw new Exception(
							"your license was incorrect , please contact to your software provider , and tell them one of your mac from list of "
									+ macs);
				}
			}
		}
		return false;
	}

	public static boolean isMac(String productId) {
		if (productId != null) {
			return macMatcherPattern.matcher(productId).find();
		}
		return false;
	}
	

	public static boolean isProductId(String productId) {
		if (productId != null) {
			return productIdMatcherPattern.matcher(productId).find();
		}
		return false;
	}
	
	public static List<String> getMacList(){
		// The cache is filled only when at least one address is found, so an empty result runs the
		// command again next time and may return null.
		if(macList==null || macList.size()==0){
			String macListString = ProductIDUtil.system("ipconfig /all");
			List<String> macs = findAll(macListString, macMatcher);
			if (macs != null && macs.size() > 0) {
				macList = macs;
			}
		}
		return macList;
	}

	public static String getProductID() {
		// If systeminfo yields no match, the field stays null and the next call runs the command
		// again.
		if (ProductIDUtil.productId == null
				|| ProductIDUtil.productId.trim().length() == 0) {

			String systemInfo = ProductIDUtil.system("systeminfo");
			System.out.println("systemInfo = " + systemInfo);
			ProductIDUtil.productId = ProductIDUtil.find(systemInfo,
					productIdMatcher);
			// Published only when longer than nine characters; FileUtil.saveFile uses it when
			// pgpproductId is absent.
			if(productId != null && productId.length() > 9){
				System.setProperty("productId", productId);
			}
			System.out.println("productId = " + ProductIDUtil.productId);
		}
		return ProductIDUtil.productId;
	}

	/**
	 * Returns the last match, or null for none: in "11111-222-3-4 x 55555-666-7-8" it returns
	 * "55555-666-7-8".
	 */
	public static String find(String input, String regx) {
		String value = null;
		// 用指定的表达式 Pattern 编译
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(input);
		// 每次文件匹配尾可以从下一个位置开始
		boolean matchFound = matcher.find();
		while (matchFound) {
			value = matcher.group(0);
			// Stops once a match ends at the end of the input. Otherwise find(end) resets the
			// matcher and searches on from that index.
			if (matcher.end() + 1 > input.length()) {
				break;
			}
			// 检查下一组匹配
			matchFound = matcher.find(matcher.end());
		}
		return value;
	}

	/**
	 * Collects every match in order, returning null rather than an empty list when nothing
	 * matches.
	 */
	public static List<String> findAll(String input, String regx) {
		List<String> values = null;
		// 用指定的表达式 Pattern 编译
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(input);
		// 每次文件匹配尾可以从下一个位置开始
		boolean matchFound = matcher.find();
		while (matchFound) {
			if (values == null) {
				values = new ArrayList<String>();
			}
			values.add(matcher.group(0));
			if (matcher.end() + 1 > input.length()) {
				break;
			}
			// 检查下一组匹配
			matchFound = matcher.find(matcher.end());
		}
		return values;
	}

	/**
	 * Reads only the command's standard output, in the platform default charset. It returns null
	 * when exec fails or nothing is printed.
	 */
	public static String system(String cmd) {
		StringBuilder sb = new StringBuilder();
		String line = null;//一行一行地读
		try {
			Process child = Runtime.getRuntime().exec(cmd);

			BufferedReader read = new BufferedReader(new InputStreamReader(
					child.getInputStream()));
			while ((line = read.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(sb.length()>0)
			return sb.toString();
		return null;
	}

	public static void main(String[] args) {
		// Prints the value of the "os" environment variable, or null when it is unset.
		System.out.println(System.getenv("os"));
	}
}
