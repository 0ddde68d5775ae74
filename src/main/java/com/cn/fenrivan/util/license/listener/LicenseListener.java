/*
 * Starts one CheckLicenseThread when the servlet context starts; contextDestroyed does nothing, so
 * the thread is not stopped here.
 */
package com.cn.fenrivan.util.license.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 验证证书有效性的监听器
 * 
 */
public class LicenseListener implements ServletContextListener {
	public void contextDestroyed(ServletContextEvent event) {
		
	}
	public void contextInitialized(ServletContextEvent event) {
		CheckLicenseThread th = new CheckLicenseThread();
		th.start();
	}
}
