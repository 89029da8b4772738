package com.savegame;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for the outside save restorer: moves each file from the app's external files
 * folder "saves" into its files folder, replacing a file of the same name there, so the engine
 * finds the restored save when it starts and each save is restored once.
 */
public class SavesRestoringPortable
{
	public static void DoSmth(Context context)
	{
		File external = context.getExternalFilesDir(null);
		File[] saves = external == null ? null : new File(external, "saves").listFiles();
		if (saves == null)
			return;
		for (File save : saves)
		{
			try
			{
				Files.move(save.toPath(), new File(context.getFilesDir(), save.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e)
			{
				// left in place; the next start tries again
			}
		}
	}
}
