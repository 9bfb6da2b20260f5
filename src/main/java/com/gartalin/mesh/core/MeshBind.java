/*
 * Rebinds a list of mesh devices one after another over a single MeshConnection. The private
 * Executor holds the pending queue, the success and failure lists and the current target, and
 * next() connects to the head target. Once the connection reports status 200, a chain of writes
 * runs: an optional mesh address change, a group clear, an optional group join, then the new name,
 * password and LTK packets to the pair characteristic. Each write callback starts the next step,
 * so steps never overlap, and any failing step ends the target through failed(). success() or
 * failed() removes the head and calls next() until the queue empties and onFinish reports both
 * lists.
 */
package com.gartalin.mesh.core;

import com.gartalin.mesh.attributes.MeshUuid;
import com.gartalin.mesh.request.MeshRequest;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class MeshBind {

    private MeshConnection connection;
    private Executor executor;

    /**
     * Package-private, so only code in this package creates a binder for a connection. The single
     * Executor lives as long as this object and is reused by every start().
     */
    MeshBind(MeshConnection connection) {
        this.connection = connection;
        this.executor = new Executor();
    }

    /**
     * Target is a non-static inner class, so it can only be created through a MeshBind instance.
     * Only the MAC is set here; the other fields keep their defaults until the chained setters
     * change them.
     */
    public Target createTarget(String mac) {
        return new Target(mac);
    }

    /**
     * Replaces any previous run's state and begins with the first target. The listener may be
     * null, in which case no callbacks are made.
     */
    public void start(List<Target> targets, OnBindListener listener) {
        executor.start(targets, listener);
    }

    /**
     * Disconnects any still-connected device whose MAC matches, ignoring case, a target that
     * already succeeded in this run. It then moves all unfinished targets, including the one in
     * progress, to the failed list without an onResult call. next() finds the queue empty and
     * reports onFinish.
     */
    public void stop() {
        for (Target target : executor.successList) {
            List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
            for (BleDevice device : bleDevices) {
                if (device.getMac().equalsIgnoreCase(target.mac)) {
                    BleManager.getInstance().disconnect(device);
                }
            }
        }
        executor.failedList.addAll(executor.tasks);
        executor.tasks.clear();
        executor.next();
    }

    /**
     * Callbacks come in run order: onStart once, then onTargetStart and onResult for each target,
     * then onFinish when the queue empties.
     */
    public interface OnBindListener {
        void onStart();

        void onTargetStart(Target target);

        void onResult(boolean success, Target target, String msg);

        void onFinish(List<Target> successList, List<Target> failedList);
    }

    public class Target {
        String mac;
        String name;
        String password;
        String newName;
        String newPassword;
        /**
         * The default 0, like any value outside 1 to 254, skips the address-change step.
         */
        int meshAddress;
        /**
         * The default 0, like any value outside 32768 to 65534, skips the group-join step.
         */
        int groupId;

        public String getMac() {
            return mac;
        }

        public Target setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public String getName() {
            return name;
        }

        public Target setName(String name) {
            this.name = name;
            return this;
        }

        public String getPassword() {
            return password;
        }

        public Target setPassword(String password) {
            this.password = password;
            return this;
        }

        public String getNewName() {
            return newName;
        }

        public Target setNewName(String newName) {
            this.newName = newName;
            return this;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public Target setNewPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public int getMeshAddress() {
            return meshAddress;
        }

        public Target setMeshAddress(int meshAddress) {
            this.meshAddress = meshAddress;
            return this;
        }

        public int getGroupId() {
            return groupId;
        }

        public Target setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        Target(String mac) {
            this.mac = mac;
        }
    }

    /**
     * Holds the state of one run. currentTarget is the queue head taken in connect(), and it stays
     * set after that target is removed from tasks.
     */
    private class Executor {
        List<Target> tasks = new ArrayList<>();
        List<Target> failedList = new ArrayList<>();
        List<Target> successList = new ArrayList<>();

        Target currentTarget;
        OnBindListener onBindListener;

        /**
         * The three account packets for currentTarget. They are filled on status 200 and
         * overwritten for each target.
         */
        byte[] newNameData;
        byte[] newPasswordData;
        byte[] newLTKData;

        /**
         * addAll copies the caller's element references, so later changes to the caller's list do
         * not alter this run's queue. An empty list goes straight to onFinish with two empty
         * lists.
         */
        void start(List<Target> tasks, OnBindListener onBindListener) {
            this.tasks.clear();
            this.failedList.clear();
            this.successList.clear();

            this.tasks.addAll(tasks);
            this.onBindListener = onBindListener;
            if (onBindListener != null) {
                onBindListener.onStart();
            }
            next();
        }

        void next() {
            if (tasks.size() <= 0) {
                if (onBindListener != null) {
                    onBindListener.onFinish(successList, failedList);
                    connection.disconnect();
                }
                return;
            }

            // connect() must run first because it assigns currentTarget, which onTargetStart then
            // receives. In the reverse order the listener would get the previous target, or null
            // on the first call.
            connect();
            if (onBindListener != null) {
                onBindListener.onTargetStart(currentTarget);
            }
        }

        void failed() {
            // Callbacks that arrive after stop() has emptied tasks are ignored.
            if (!tasks.contains(currentTarget)) {
                return;
            }
            failedList.add(currentTarget);
            tasks.remove(currentTarget);
            if (onBindListener != null) {
                onBindListener.onResult(false, currentTarget, "todo");
            }
            connection.disconnect();
            next();
        }

        /**
         * Uses the same guard as failed(). The connection is closed before the result is reported
         * and the next target is connected.
         */
        void success() {
            if (!tasks.contains(currentTarget)) {
                return;
            }
            connection.disconnect();
            successList.add(currentTarget);
            tasks.remove(currentTarget);
            if (onBindListener != null) {
                onBindListener.onResult(true, currentTarget, "success");
            }
            next();
        }

        /**
         * Connects with the target's current name and password. The listener ignores notifications
         * and every status other than 200 and -200, so only those two statuses move the run
         * forward.
         */
        void connect() {
            currentTarget = tasks.get(0);
            connection.connect(currentTarget.mac, currentTarget.name, currentTarget.password,
                    new MeshConnection.OnDeviceListener() {
                        @Override
                        public void onStatusChanged(MeshConnection.ConnectionInfo state) {
                            switch (state.getStatus()) {
                                // authenticated: start writing the new settings
                                case 200:
                                    // Expects exactly three packets built from the new name and
                                    // password, in the order name, password, LTK. A null list or
                                    // one of any other size fails the target before anything is
                                    // written.
                                    List<byte[]> list = connection.getSetNewAccountPkt(currentTarget.newName, currentTarget.newPassword);
                                    if (list == null || list.size() != 3) {
                                        failed();
                                        return;
                                    }
                                    newNameData = list.get(0);
                                    newPasswordData = list.get(1);
                                    newLTKData = list.get(2);

                                    setMeshAddress();
                                    break;
                                case -200:
                                    failed();
                                    break;
                            }
                        }

                        @Override
                        public void onNotification(byte[] data) {
                        }
                    });
        }

        /**
         * Only addresses 1 to 254 are sent. With 5, the device gets changeMeshAddress(5); with 0
         * or 255, the step goes straight to clearOldGroupId.
         */
        void setMeshAddress() {
            int address = currentTarget.getMeshAddress();
            if (address <= 0 || address >= 255) {
                clearOldGroupId();
                return;
            }

            // Blocks the thread that delivered the previous callback for 100 ms. An interrupt is
            // only printed, and the write still goes out.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MeshRequest request = MeshRequest.changeMeshAddress(address).setMeshAddress(0);
            connection.send(request, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    clearOldGroupId();
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    failed();
                }
            });
        }


        /**
         * Both write outcomes continue to setGroupId, so a failed clear never fails the target.
         */
        void clearOldGroupId() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MeshRequest request = MeshRequest.removeFromGroup(0xffff).setMeshAddress(0);
            connection.send(request, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    setGroupId();
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    setGroupId();
                }
            });
        }


        void setGroupId() {
            int groupId = currentTarget.getGroupId();
            // Accepts only 32768 to 65534. For example, 0x8001 (32769) is joined, while 0 or 100
            // skips to setNewAccount.
            if (groupId <= 32767 || groupId >= 65535) {
                setNewAccount();
                return;
            }

            MeshRequest request = MeshRequest.joinGroup(groupId).setMeshAddress(0);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.send(request, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    setNewAccount();
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    failed();
                }
            });
        }


        /**
         * The last three steps write newNameData, newPasswordData and newLTKData, in that order,
         * to the mesh pair characteristic, 50 ms apart. Each step starts only from the previous
         * write's success.
         */
        void setNewAccount() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.send(MeshUuid.SERVICE_MESH.toString(), MeshUuid.CHARA_PAIR.toString(),
                    newNameData, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            setNewPassword();
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            failed();
                        }
                    });
        }


        void setNewPassword() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.send(MeshUuid.SERVICE_MESH.toString(), MeshUuid.CHARA_PAIR.toString(),
                    newPasswordData, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            setLTK();
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            failed();
                        }
                    });
        }


        void setLTK() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.send(MeshUuid.SERVICE_MESH.toString(), MeshUuid.CHARA_PAIR.toString(),
                    newLTKData, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // Only a successful LTK write marks the target as bound.
                            success();
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            failed();
                        }
                    });
        }
    }

}
