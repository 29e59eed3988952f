/*
 * Checks under Robolectric that each constant in every nested R class maps back, by its id, to a
 * resource of that type and entry name, and counts them.
 */
package com.evlavia.jamtwg.free;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyFieldOfRIsInTheApkAtItsId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int n = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				// R turns dots in style names into underscores, so they are swapped back before
				// comparing.
				String name = type.getSimpleName().equals("style") ? f.getName().replace('_', '.') : f.getName();
				assertEquals(type.getSimpleName() + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				n++;
			}
		}
		assertEquals(589, n);
	}
}
