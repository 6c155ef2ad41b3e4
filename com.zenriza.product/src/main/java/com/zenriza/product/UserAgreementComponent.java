/*
 * Shows a license agreement wizard when the workbench lifecycle activate event arrives, unless
 * acceptance is already recorded. handleEvent checks a configuration-scope preference, then a
 * launcher property; if either is true it disables the component and returns. Otherwise it opens
 * the wizard on the UI thread with license HTML from the installation home and a trial flag from
 * the user preferences service. It stores acceptance, or ends the process on refusal.
 */
package com.zenriza.product;

import com.zenriza.ui.custom.out.services.IUserPreferencesStorageService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.service.environment.EnvironmentInfo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ServiceScope;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

@Component(
		property={"event.topics=org/eclipse/e4/ui/LifeCycle/activate"},
		scope=ServiceScope.PROTOTYPE)
public class UserAgreementComponent implements EventHandler
{
	
	private static final String PREF_LICENSE_ACCEPTED ="license.accepted";
	// Launcher or system property that, when "true", counts as acceptance without changing the
	// stored preference.
	private static final String PROP_LICENSE_ACCEPTED ="com.zenriza.product.license.accepted";

	@Reference(service = EnvironmentInfo.class)
	EnvironmentInfo info;
	ComponentContext context;
	
	@Reference(service=IUserPreferencesStorageService.class)
	IUserPreferencesStorageService userPreferencesStorageService;

	public UserAgreementComponent()
	{
		super();
	}

	private void unregisterInstance()
	{
		context.disableComponent(UserAgreementComponent.class.getName());
	}

	private String getLicense()
	{
		String result = null;
		try {
			String location = info.getProperty("eclipse.home.location");
			URL license = new URL(location + "license/license.html"); 
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(license.openStream()))){
				result = reader.lines().collect(Collectors.joining("\n"));
				
				//fix notice url
				String notice = "href=\""+location+"license/notice.html\"";
				result = result.replace("href=\"notice.html\"", notice);
			}
		}
		catch(Exception ex) {
			// Any failure, such as a missing home property or an unreadable file, yields this
			// text, so the wizard still opens.
			result = "could not find license";
		}
		return result;
		
	}
	@Override
	public void handleEvent(Event event)
	{

		// Configuration scope keeps acceptance per installation configuration, shared by every
		// workspace that uses it.
		final Preferences prefs = ConfigurationScope.INSTANCE.getNode(Activator.ID);
		boolean accepted = prefs.getBoolean(PREF_LICENSE_ACCEPTED, false);
		if(!accepted) {
			//check for license accepted property on system props
			accepted = Boolean.valueOf(info.getProperty(PROP_LICENSE_ACCEPTED));
		}
		if(accepted) {
			
			unregisterInstance();
			return;
		}
		
		Display.getCurrent().syncExec(new Runnable() {

			@Override
			public void run()
			{
				// Disabling first stops later activate events from reaching this handler while the
				// dialog is open.
				unregisterInstance();
				Dialog d = createUI();
				int res = d.open();
				if(res == Window.OK) {
					prefs.putBoolean(PREF_LICENSE_ACCEPTED, true);
					try
					{
						// Flushing writes the flag now, so acceptance survives a crash before
						// shutdown.
						prefs.flush();
					}
					catch(BackingStoreException e)
					{
						e.printStackTrace();
					}
				}
				else {
					// Cancelling or closing the wizard ends the JVM, so the product cannot be used
					// without accepting.
					System.exit(0);
				}
			}
		});
	}
	private Dialog createUI()
	{
		// check license type: trial or full
		String mode = userPreferencesStorageService.read("LicenseMode");
		// A missing mode counts as trial: null gives true, "TRIAL" gives true, and any other value
		// such as "FULL" gives false.
		boolean isTrial = mode == null || "TRIAL".equals(mode);	

		UserAgreementWizard wizard = new UserAgreementWizard(getLicense(), isTrial);
		WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		d.setPageSize(600, 700);
		d.setHelpAvailable(false);
		return d;
	}

    @Activate
    public void activate(ComponentContext context)
    {
    	// Kept for unregisterInstance, which needs it to disable this component.
    	this.context = context;
    }
}
