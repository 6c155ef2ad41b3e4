/*
 * Localized strings for the user agreement wizard; the static block binds each public static field
 * to the same-named key in the messages bundle when the class loads.
 */
package com.zenriza.product;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.zenriza.product.messages"; //$NON-NLS-1$

	public static String UserAgreementWizard_trial_page_title;
	public static String UserAgreementWizard_trial_page_content;
	public static String UserAgreementWizard_license_page_title;
	public static String UserAgreementWizard_license_page_accept;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
