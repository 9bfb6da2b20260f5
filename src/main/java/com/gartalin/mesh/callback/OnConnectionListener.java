/*
 * Callback interface that receives each connection status change from MeshConnection as a
 * ConnectionInfo.
 */
package com.gartalin.mesh.callback;

import com.gartalin.mesh.core.MeshConnection;

public interface OnConnectionListener {

    /**
     * 连接状态发生变化
     */
    void onStatusChanged(MeshConnection.ConnectionInfo state);

}
