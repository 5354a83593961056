/*
 * Runs the save restorer once on a fresh Robolectric activity, with a temporary folder added as
 * mounted external storage, then lists what it produced. print walks each target tree depth first
 * and lists only regular files with their sizes. delete removes a tree from the bottom up, because
 * File.delete fails on a directory that is not empty.
 */
package telvovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.sellerel.SavesRestoringPortable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the game's part at start, under Robolectric: the app's assets are the folder given with
 * -Dassets=DIR (packed by the build); the device gets external storage; then DoSmth runs on the
 * activity. Prints the toasts shown and every file restored under the three targets, then removes
 * what it wrote under /data/data and the external storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreExample
{
	@Test
	public void run () throws Exception
	{
		File external = Files.createTempDirectory("external").toFile();
		// The restorer runs with external storage mounted, on a temporary folder that delete
		// removes at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir(external.getPath());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		SavesRestoringPortable.DoSmth(activity);

		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		File data = new File("/data/data/" + activity.getPackageName());
		print(data);
		print(activity.getObbDir());
		print(new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName()));
		delete(data);
		delete(external);
	}

	static void print (File file)
	{
		// listFiles gives null for a plain file or a missing path, so a target that was never
		// written prints nothing.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				print(child);
		else if (file.isFile())
			System.out.println(file + " (" + file.length() + " bytes)");
	}

	static void delete (File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		// Runs after the children are gone, so a directory is empty when deleted.
		file.delete();
	}
}
