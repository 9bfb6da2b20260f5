/*
 * Callbacks a client implements to hear about panorama SDK readiness, frames, picture save/load
 * results and P2P live requests.
 */
package com.CalteLor;

public interface PanoListener {

	public void onSDKIsReady();
	public void onPreviewIsReady();
	public void onFrameIsReady();
	public void onPictureSaved(int result,String path);
	public void onPictureLoaded(int result,String path);
	
	public long onP2PLive(int dwType);
}
