/*
 * Static facade that drives a Unity scene from Java: each control method turns its arguments into
 * a single string and posts it with UnityPlayer.UnitySendMessage to the GameObject named by
 * gameObjectName, naming a scene method such as StartPreview or SetShowMode. Preview texture
 * sizing and retrieval go to BelroTor instead of through messaging. A PanoListener can be stored
 * and read back through static accessors; it is shared process-wide, and nothing in this class
 * calls it.
 */
package com.CalteLor;

import android.graphics.SurfaceTexture;

import com.BelroTor.BelroTor;
import com.unity3d.player.UnityPlayer;

public class PanoSDK  {

	/**
	 * Single static slot: a later setPanoListener call replaces the earlier listener, and passing
	 * null clears it.
	 */
	private static PanoListener panoListener;
	
	public static PanoListener getPanoListener() {
		return panoListener;
	}

	public static void setPanoListener(PanoListener panoListener) {
		PanoSDK.panoListener = panoListener;
	}


	/**
	 * Receiver of every message sent here; it is private and never reassigned in this class, so
	 * all calls target the same scene object.
	 */
	private static String gameObjectName = "Manager";
	public static final String PM_NAV = "PM_NAV"; //小窗口观察模式
	public static final String PM_NAVSPHERE = "PM_NAVSPHERE";
	public static final String PM_NAVMIX = "PM_NAVMIX";
	public static final String PM_WIDEANGLE = "PM_WIDEANGLE"; //宽视模式
	public static final String PM_1PLANE = "PM_1PLANE"; 
	public static final String PM_2PLANE = "PM_2PLANE";
	public static final String PM_CYLINDER = "PM_CYLINDER";
	public static final String PM_SPHERE = "PM_SPHERE";
	public static final String PM_QUARTER = "PM_QUARTER";
	public static final String PM_NONE = "PM_NONE";
	
	
	/**
	 * The size goes straight to BelroTor rather than through a Unity message.
	 */
	public static void setPreviewTextureSize(int width ,int height)
	{
		BelroTor.SetVideoSize(width, height);		
	}
	
	public static SurfaceTexture getPreviewTexture()
	{
		return BelroTor.getSurfaceTexture();
	}	
	
	public static void startPreview()
	{
		 UnityPlayer.UnitySendMessage(gameObjectName, "StartPreview", "");
	}
	
	public static void stopPreview()
	{
		 UnityPlayer.UnitySendMessage(gameObjectName, "StopPreview", "");
	}	
	
	public static void setSphereFov(float fov)
	{
		// Concatenation uses Java's float-to-string conversion, so a fov of 90f is sent as "90.0".
		String param = fov + "";
		 UnityPlayer.UnitySendMessage(gameObjectName, "SetSphereFov", param);
	}	

	public static void setSphereBounce(float bounce)
	{
		String param = bounce + "";
		 UnityPlayer.UnitySendMessage(gameObjectName, "SetSphereBounce", param);
	}	
	

	public static void setNavWindowSize(float size)
	{
		String param = size + "";
		 UnityPlayer.UnitySendMessage(gameObjectName, "SetNavWindowSize", param);
	}	
	
	public static void setWideAngleBounce(float bounce)
	{
		String param = bounce + "";
		 UnityPlayer.UnitySendMessage(gameObjectName, "SetWideAngleBounce", param);
	}	
	
	public static void setWideAngleSpeed(float speed)
	{
		String param = speed + "";
		 UnityPlayer.UnitySendMessage(gameObjectName, "SetWideAngleSpeed", param);
	}	
	
	/**
	 * Expected to be one of the PM_ constants above; the string is passed through unchanged and
	 * not checked here.
	 */
	public static void setShowMode(String modeString)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, "SetShowMode", modeString);
	}	
		
	
	public static void cutSphere(float cut)
	{
		String param = cut + "";
		UnityPlayer.UnitySendMessage(gameObjectName, "CutSphere", param);
	}
	
	public static void cutWideAngle(float cut)
	{
		String param = cut + "";
		UnityPlayer.UnitySendMessage(gameObjectName, "CutWideAngle", param);
	}
	
	public static void cutCylinder(float cut) {
		String param = cut + "";
		UnityPlayer.UnitySendMessage(gameObjectName, "CutCylinder", param);		
	}
	
	public static void setOrientation(int ort)
	{
		String param = ort +"";
		UnityPlayer.UnitySendMessage(gameObjectName, "SetOrientation", param);		
	}

	public static void setWideAngleWH(int width,int height)
	{
		// Both ints share one comma-separated argument, e.g. a width of 1920 and a height of 1080
		// become "1920,1080".
		String param = width +"," + height;
		UnityPlayer.UnitySendMessage(gameObjectName, "SetWideAngleWH", param);		
	}
	
	public static void saveTexture(String picPath)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, "SaveTexture", picPath);		
	}	
	
	public static void setWideAngleTour(boolean bTour) {
		// Sent as the text "true" or "false".
		String param = bTour +"";
		UnityPlayer.UnitySendMessage(gameObjectName, "SetWideAngleTour", param);		
	}
	
	public static void setTexture(String picPath)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, "SetTexture", picPath);		
	}	
	
	public static void reload()
	{
		UnityPlayer.UnitySendMessage(gameObjectName, "Reload", "");		
	}
}
