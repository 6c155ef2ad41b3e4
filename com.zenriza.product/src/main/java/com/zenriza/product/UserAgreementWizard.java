/*
 * Runs a JFace wizard that shows an optional trial-information page, then a license page that
 * shows the license text in a browser widget with an accept checkbox. The checkbox listener writes
 * the shared acceptance flag. The license page reports that flag as its completion state, and
 * canFinish reads that state so Finish tracks the checkbox.
 */
package com.zenriza.product;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

public class UserAgreementWizard extends Wizard {

	private WizardPage licenseAgreementPage;

	/**
	 * Starts false, so the license page stays incomplete until the checkbox is ticked.
	 */
	boolean isUSerHaveAcceptedicenseAgreement;

	String licenseContent;

	private boolean isNeedtoDisplayTrialpage;

	/**
	 * The flag decides whether addPages puts the trial page before the license page.
	 * licenseContent is later handed to the license page's Browser as text to render.
	 */
	public UserAgreementWizard(String licenseContent,
			boolean isNeedtoDisplayTrialpage) {
		this.licenseContent = licenseContent;
		this.isNeedtoDisplayTrialpage = isNeedtoDisplayTrialpage;
	}

	@Override
	public Image getDefaultPageImage() {
		// Returning null gives every page no default image.
		return null;
	}

	@Override
	public void addPages() {
		if (isNeedtoDisplayTrialpage) {
			// this page is optional, only shown when isNeedtoDisplayTrialpage is set
			WizardPage licenceInformationPage;
			addPage(licenceInformationPage = new WizardPage(
					Messages.UserAgreementWizard_trial_page_title) {

				public void createControl(Composite parent) {
					Composite main = new Composite(parent, SWT.NONE);
					main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
							true));
					GridLayout mainLayout = new GridLayout(1, true);
					main.setLayout(mainLayout);

					FormText informationLabel = new FormText(main, SWT.WRAP);
					informationLabel.setLayoutData(new GridData(SWT.BEGINNING,
							SWT.FILL, true, false));
					// Any exception while inserting the product name, such as when no product is
					// defined, falls back to the unbound message text.
					String k = null;
					try {
						k = Messages.bind(
								Messages.UserAgreementWizard_trial_page_content,
								Platform.getProduct().getName());
					} catch (Exception ex) {
						k = Messages.UserAgreementWizard_trial_page_content;
					}
					// Tags are parsed, so links written as markup in the message become
					// hyperlinks, while plain URLs are not turned into links.
					informationLabel.setText(k, true, false);
					informationLabel.addHyperlinkListener(new HyperlinkAdapter() {

						@Override
						public void linkActivated(HyperlinkEvent e) {
							// The activated link's href is opened in the workbench's external
							// browser. A malformed URL or a browser failure is only printed.
							try {
								URL url = new URL((String) e.getHref());
								PlatformUI.getWorkbench().getBrowserSupport()
										.getExternalBrowser().openURL(url);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

					});

					setControl(main);
				}

				// Always complete, so Next is offered at once and the license page can be reached
				// without any input.
				@Override
				public boolean isPageComplete() {
					return true;
				}

			});
			licenceInformationPage
					.setTitle(Messages.UserAgreementWizard_trial_page_title);
		}
		addPage(licenseAgreementPage = new WizardPage(Messages.bind(
				Messages.UserAgreementWizard_license_page_title, Platform
						.getProduct().getName())) {

			public void createControl(Composite parent) {
				Composite main = new Composite(parent, SWT.NONE);
				main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				GridLayout mainLayout = new GridLayout(1, true);
				main.setLayout(mainLayout);

				Composite detail = new Composite(main, SWT.NONE);
				detail.setLayoutData(new GridData(GridData.FILL_BOTH));
				GridLayout detailLayout = new GridLayout();
				detail.setLayout(detailLayout);
				Composite client = new Composite(detail, SWT.NONE);
				client.setLayoutData(new GridData(GridData.FILL_BOTH));
				StackLayout stackL = new StackLayout();
				client.setLayout(stackL);
				Browser browser = new Browser(client, SWT.BORDER);
				stackL.topControl = browser;

				final Button acceptCheckbox = new Button(detail, SWT.CHECK);
				acceptCheckbox.setLayoutData(new GridData(SWT.BEGINNING,
						GridData.END, true, false));
				acceptCheckbox
						.setText(Messages.UserAgreementWizard_license_page_accept);

				SelectionAdapter listener = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						isUSerHaveAcceptedicenseAgreement = acceptCheckbox
								.getSelection();
						// Makes the container query isPageComplete and canFinish again, so Finish
						// switches on or off as the box is ticked or cleared.
						getWizard().getContainer().updateButtons();
					}
				};

				browser.setText(licenseContent);

				stackL.topControl = browser;
				stackL.topControl.getParent().layout(true);

				// Only the checkbox is reset here. The acceptance flag is changed only by the
				// listener.
				acceptCheckbox.setSelection(false);
				acceptCheckbox.addSelectionListener(listener);

				setControl(main);
			}

			@Override
			public boolean isPageComplete() {
				return isUSerHaveAcceptedicenseAgreement;
			}

		});
		licenseAgreementPage
				.setTitle(Messages.bind(
						Messages.UserAgreementWizard_license_page_title,
						Platform.getProduct().getName()));

	}

	@Override
	public boolean canFinish() {
		// Finish needs a current page that is complete and has no further page. On the trial page,
		// Next leads to the license page, so this returns false. On the license page, it returns
		// true only after acceptance.
		IWizardContainer c = getContainer();
		if (c != null) {
			IWizardPage cur = c.getCurrentPage();
			if (cur != null)
				return cur.isPageComplete() && !cur.canFlipToNextPage();
			else
				return false;
		}
		return false;
	}

	@Override
	public boolean performFinish() {
		// Does no extra work; returning true lets the wizard close.
		return true;
	}

}
