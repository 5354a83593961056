/*
 * Checks the save restorer against archives packed into the test assets. The first call must
 * overwrite an existing save, restore into internal storage, the obb dir and external storage, and
 * show six toasts; a second call must restore nothing and add one toast. A second test pins
 * FileExists to whole last path elements. Each run mounts a temporary folder as external storage
 * and removes what it wrote under /data/data in a finally block.
 */
package com.sellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * DoSmth restores once per JVM (its credit counter is static): surefire runs this class in a JVM
 * of its own. The archives are src/test/assets; extdata.save is cut short inside its second entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SavesRestoringPortableTest
{
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void firstRunRestoresEachArchiveAndASecondRunNothing() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir(storage.getRoot().getPath());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File data = new File("/data/data/" + activity.getPackageName());
		File save = new File(data, "files/save.dat");
		File extdata = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName());
		try
		{
			save.getParentFile().mkdirs();
			// Longer than the restored text, so the equality check below also proves the file was
			// truncated rather than overwritten in place.
			Files.writeString(save.toPath(), "an older save, longer than the restored one\n");

			SavesRestoringPortable.DoSmth(activity);

			assertEquals("internal save\n", read(save));
			assertEquals("slot one\n", read(new File(data, "files/slots/slot1.sav")));
			assertEquals("obb payload\n", read(new File(activity.getObbDir(), "main.obb")));
			assertEquals("nested obb\n", read(new File(activity.getObbDir(), "patch/extra.obb")));
			assertEquals("external profile\n", read(new File(extdata, "files/profile.sav")));
			// credit, three restoring toasts, the broken archive's error, done
			assertEquals(6, shadowOf(activity.getApplication()).getShownToasts().size());

			// With the save gone, the second call proves it restores nothing, since a restore
			// would bring the file back.
			assertTrue(save.delete());
			SavesRestoringPortable.DoSmth(activity);
			assertFalse(save.exists());
			// One toast more than the six from the first run, and no files restored.
			assertEquals(7, shadowOf(activity.getApplication()).getShownToasts().size());
		}
		finally
		{
			deleteTree(data);
		}
	}

	@Test
	public void fileExistsMatchesTheLastPathElement()
	{
		// "saves/data.save" ends in exactly data.save, so the list matches even though its first
		// entry does not.
		assertTrue(SavesRestoringPortable.FileExists(new String[] { "images/a.png", "saves/data.save" }, "data.save"));
		// Neither last element is exactly data.save: "data.save.bak" only starts with it, and
		// "data.save/x" ends in x.
		assertFalse(SavesRestoringPortable.FileExists(new String[] { "data.save.bak", "data.save/x" }, "data.save"));
		// An empty list gives false.
		assertFalse(SavesRestoringPortable.FileExists(new String[0], "data.save"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void deleteTree(File file)
	{
		// Children first, because File.delete fails on a directory that is not empty.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
