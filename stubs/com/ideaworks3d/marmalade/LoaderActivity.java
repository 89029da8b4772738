package com.ideaworks3d.marmalade;

import android.app.Activity;

/**
 * Stand-in for the Marmalade engine's loader activity, which loads and runs the native game.
 * The engine is not rebuilt here: this is a plain activity that lets the game's Java side run.
 */
public class LoaderActivity extends Activity
{
}
