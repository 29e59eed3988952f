// Stand-in for the device's theme chooser and theme engine, which can't be had here: it reads the theme
// from its APK under Robolectric, as the chooser and the engine do, and does no more.
package themehost;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

public class ThemeHost {
	public static final String PACKAGE = "com.evlavia.jamtwg.free";
	static final String PLUTO = "http://www.w3.org/2001/pluto.html";
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	static final String USAGE = "usage: PACKAGE:TYPE/NAME or PACKAGE:drawable/NAME@LEVEL";

	public final Resources res;
	public String themeId;
	public int name, styleName, author, copyright, preview, styleId, redirections;
	public final Map<String, Map<String, Integer>> packages = new LinkedHashMap<>();

	public ThemeHost(Resources res) throws Exception {
		this.res = res;
		XmlResourceParser p = res.getAssets().openXmlResourceParser("AndroidManifest.xml");
		for (int e; (e = p.next()) != XmlPullParser.END_DOCUMENT; ) {
			if (e != XmlPullParser.START_TAG) continue;
			if (p.getName().equals("theme")) {
				themeId = p.getAttributeValue(PLUTO, "themeId");
				name = p.getAttributeResourceValue(PLUTO, "name", 0);
				styleName = p.getAttributeResourceValue(PLUTO, "styleName", 0);
				author = p.getAttributeResourceValue(PLUTO, "author", 0);
				copyright = p.getAttributeResourceValue(PLUTO, "copyright", 0);
				preview = p.getAttributeResourceValue(PLUTO, "preview", 0);
				styleId = p.getAttributeResourceValue(PLUTO, "styleId", 0);
			} else if (p.getName().equals("meta-data") && "com.tmobile.theme.redirections".equals(p.getAttributeValue(ANDROID, "name"))) {
				redirections = p.getAttributeResourceValue(ANDROID, "resource", 0);
			}
		}
		XmlResourceParser index = res.getXml(redirections);
		for (int e; (e = index.next()) != XmlPullParser.END_DOCUMENT; ) {
			if (e == XmlPullParser.START_TAG && index.getName().equals("package-redirections")) {
				Map<String, Integer> map = new HashMap<>();
				XmlResourceParser items = res.getXml(index.getAttributeResourceValue(ANDROID, "resource", 0));
				for (int i; (i = items.next()) != XmlPullParser.END_DOCUMENT; ) {
					if (i == XmlPullParser.START_TAG && items.getName().equals("item")) {
						String from = items.getAttributeValue(null, "name");
						map.put(from, res.getIdentifier(items.nextText().substring(1), null, PACKAGE));
					}
				}
				packages.put(index.getAttributeValue(ANDROID, "name"), map);
			}
		}
	}

	/** The theme's resource id for that package's "type/name", 0 when it is not themed. */
	public int resolve(String pkg, String resource) {
		return packages.getOrDefault(pkg, Map.of()).getOrDefault(resource, 0);
	}

	/** What the theme serves for PACKAGE:TYPE/NAME or PACKAGE:drawable/NAME@LEVEL. */
	public String serve(String arg) {
		int colon = arg.indexOf(':'), at = arg.indexOf('@');
		String resource = at < 0 ? arg.substring(colon + 1) : arg.substring(colon + 1, at);
		int id = resolve(arg.substring(0, colon), resource);
		if (id == 0) return arg + ": not themed";
		String out = arg + ": " + res.getResourceEntryName(id);
		if (!resource.startsWith("drawable/")) return out;
		Drawable d = res.getDrawable(id, null);
		out += " " + d.getClass().getSimpleName();
		if (at >= 0) {
			d.setLevel(Integer.parseInt(arg.substring(at + 1)));
			out += ", level " + d.getLevel() + " shows " + res.getResourceEntryName(shadowOf(d.getCurrent()).getCreatedFromResId());
		}
		if (d instanceof AnimationDrawable) out += ", " + ((AnimationDrawable) d).getNumberOfFrames() + " frames";
		return out;
	}

	public static void main(String[] args) {
		for (String arg : args) {
			int colon = arg.indexOf(':');
			if (colon < 0 || colon == arg.length() - 1) {
				System.err.println(USAGE + " (got \"" + arg + "\")");
				System.exit(2);
			}
		}
		System.setProperty("themehost.args", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void printTheThemeAndWhatItServes() throws Exception {
			ThemeHost host = new ThemeHost(RuntimeEnvironment.getApplication().getResources());
			Resources res = host.res;
			System.out.println("themeId: " + host.themeId);
			System.out.println("name: " + res.getString(host.name));
			System.out.println("style name: " + res.getString(host.styleName));
			System.out.println("author: " + res.getString(host.author));
			System.out.println("copyright: " + res.getString(host.copyright));
			System.out.println("preview: " + res.getResourceEntryName(host.preview));
			System.out.println("style: " + res.getResourceEntryName(host.styleId));
			System.out.println("redirected packages: " + host.packages.size());
			for (String arg : System.getProperty("themehost.args").split("\n")) {
				if (!arg.isEmpty()) System.out.println(host.serve(arg));
			}
		}
	}
}
