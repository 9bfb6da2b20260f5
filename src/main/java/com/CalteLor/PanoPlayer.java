/*
 * UnityPlayer built from a Context, with kill overridden to do nothing.
 */
package com.CalteLor;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class PanoPlayer extends  UnityPlayer {

	public PanoPlayer(Context context) 
	{
		super(context);
	}
	
	@Override
	protected void kill()
	{
	}

}
