/*
 * Builds a ThemeHost from the app's own resources and checks what it reads: the theme card in the
 * manifest, the per-package redirection maps, and what some redirected drawables render as. The
 * last test checks every drawable whose name starts with a redirection file's prefix against what
 * that package resolves to.
 */
package com.evlavia.jamtwg.free;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import themehost.ThemeHost;

@RunWith(RobolectricTestRunner.class)
public class ThemeHostTest {
	ThemeHost host;

	/**
	 * A fresh host is built before every test, so each test reparses the manifest and the
	 * redirection XML.
	 */
	@Before
	public void load() throws Exception {
		host = new ThemeHost(RuntimeEnvironment.getApplication().getResources());
	}

	@Test
	public void chooserReadsTheThemeCard() {
		Resources res = host.res;
		assertEquals("JamtW", host.themeId);
		assertEquals(res.getString(R.string.theme_name), res.getString(host.name));
		assertEquals(res.getString(R.string.style_appearance_name), res.getString(host.styleName));
		assertEquals(res.getString(R.string.author), res.getString(host.author));
		assertEquals(res.getString(R.string.copyright), res.getString(host.copyright));
		assertEquals(R.drawable.preview, host.preview);
		assertEquals(R.style.JamtW, host.styleId);
		assertEquals(R.xml.redirections, host.redirections);
	}

	@Test
	public void frameworkBatterySyncAndStyles() {
		// The @57 suffix sets the drawable's level, so the reply names the level-list entry picked
		// for 57.
		assertEquals("android:drawable/stat_sys_battery@57: frameworks_res_stat_sys_battery LevelListDrawable, level 57 shows stat_sys_battery_57",
			host.serve("android:drawable/stat_sys_battery@57"));
		assertEquals("android:drawable/stat_sys_battery_charge@100: frameworks_res_stat_sys_battery_charge LevelListDrawable, level 100 shows stat_sys_battery_charge_anim100",
			host.serve("android:drawable/stat_sys_battery_charge@100"));
		assertEquals("android:drawable/stat_notify_sync: frameworks_res_stat_notify_sync AnimationDrawable, 12 frames",
			host.serve("android:drawable/stat_notify_sync"));
		assertEquals(R.style.TextAppearance_StatusBar_EventContent, host.resolve("android", "style/TextAppearance.StatusBar.EventContent"));
	}

	@Test
	public void appsAndWhatIsNotThemed() {
		assertEquals(R.drawable.com_android_systemui_stat_sys_wifi_signal_3, host.resolve("com.android.systemui", "drawable/stat_sys_wifi_signal_3"));
		assertEquals(R.drawable.com_android_mms_stat_notify_sms, host.resolve("com.android.mms", "drawable/stat_notify_sms"));
		assertEquals(R.drawable.com_levelup_touiteur_notification, host.resolve("com.levelup.touiteurpremium", "drawable/notification"));
		// Zero is what resolve returns both for a package without a map and for a name its map
		// lacks.
		assertEquals(0, host.resolve("com.android.mms", "drawable/stat_sys_battery"));
		assertEquals(0, host.resolve("com.android.contacts", "color/background_secondary"));
	}

	@Test
	public void everyPrefixedDrawableIsWhatItsPackageResolvesTo() throws Exception {
		for (Field d : R.drawable.class.getFields()) {
			String file = null, prefix = "";
			for (Field x : R.xml.class.getFields()) {
				// The file named android stands for the framework, whose drawables carry the
				// frameworks_res prefix; any other file's own name is its prefix.
				String p = (x.getName().equals("android") ? "frameworks_res" : x.getName()) + "_";
				// The longest matching prefix wins, so when one file name begins another, the more
				// specific file owns the drawable.
				if (d.getName().startsWith(p) && p.length() > prefix.length()) {
					file = x.getName();
					prefix = p;
				}
			}
			if (file == null) continue;
			// Underscores in the file name become dots to give the package, and the rest of the
			// drawable name is the redirected name. For example, com_android_mms_stat_notify_sms
			// gives com.android.mms and drawable/stat_notify_sms.
			assertEquals(d.getName(), d.getInt(null), host.resolve(file.replace('_', '.'), "drawable/" + d.getName().substring(prefix.length())));
		}
	}
}
