/*
 * Sends stored infrared codes over MQTT for air conditioners and other IR devices, and starts
 * background downloads of a device's code set when the local record says it has none. Each operate
 * method first checks the IrDeviceInfo row. A download starts when the row is missing, when the
 * flag is 0, or when the flag is 1 but was set more than 10 seconds ago. Key presses try the
 * learned-code table before the downloaded table. The boolean methods go on to look up the code in
 * the same call; the voice methods return IR_CODE_DOWNLOAD as soon as a download starts.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.greendao.mode.IrDataInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceLearnInfo;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 红外操作类
 */
public class IrRemoteOperatorManager {
    public final int RESULT_SUCCESS = 1;//操作成功
    public final int RESULT_NO_SUCH_CMD = 2;//没有相应类型的命令
    public final int RESULT_EXCEPTION = 3;//出现异常，原因
    public final int RESULT_OFFLINE = 4;//离线


    /**
     * 新的操作红外空调指令
     *
     * @param mContext
     * @param index
     */
    public static boolean OperateAir(Context mContext, String Iid, String Mid, String index) {
        // A download is started or restarted in three cases: no device row exists, or hascode is
        // false with flag 0, or hascode is false with flag 1 and downloadtime more than 10,000 ms
        // old. For example, flag 1 set 12,000 ms ago retries, while flag 1 set 5,000 ms ago waits.
        // The lookup below still runs in this call, so a code already stored is sent even while a
        // download is pending.
        IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(mContext, Iid);
        if (irDeviceInfo == null) {
            getOneIRCode(mContext, Iid, true);
        } else {
            if (!irDeviceInfo.getHascode()) {
                if (irDeviceInfo.getDownload() == 1) {
                    //当前正在下载
                    long downloadtime = irDeviceInfo.getDownloadtime();
                    if (System.currentTimeMillis() - downloadtime > 10 * 1000) {
                        getOneIRCode(mContext, Iid, true);

                    }

                }
                if (irDeviceInfo.getDownload() == 0) {
                    getOneIRCode(mContext, Iid, true);

                }
            }
        }

        IrRemote irRemote = null;
        // Iid must be a decimal integer; otherwise parseInt throws NumberFormatException, which
        // this method does not catch.
        irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(Iid));

        // No row, or a row whose code is null or empty, gives false and nothing is sent.
        AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(mContext, Iid, Mid, index);
        if (airDataInfo != null) {

            String code = airDataInfo.getCode();
            // "".equals(null) is false, so the later null check still excludes a null code.
            if (!"".equals(code) && code != null) {
                LogUtil.d("pule", "OperateNewAir: index  " + index + "   OperateNewAir: code  " + code);
                IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                // true only reports that the command was passed to MqttManager.operate in this
                // call.
                MqttManager.operate(irDeviceOperate);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }


    }

    /**
     * 新的操作红外指令
     *
     * @param mContext
     * @param key
     */
    public static boolean OperateIr(Context mContext, String Iid, String Mid, String key) {

        IrRemote irRemote = null;
        // This parse runs before the try block, so a non-numeric Iid throws instead of returning
        // false.
        irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(Iid));
        LogUtil.d("pule", "OperateNewIr: key  " + key + "   OperateNewIr: Iid  " + Iid + "   OperateNewIr: Mid  " + Mid);
        try {
            // A learned code for the key wins over the downloaded one; the download check below
            // only runs when no learned row exists.
            IrDeviceLearnInfo learninfo = DaoHelper.getHelper().queryIrLearn(mContext, Iid, Mid, key);
            if (learninfo == null) {
                //学习表中找不到转入定制表中
                IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(mContext, Iid);
                if (irDeviceInfo == null) {
                    getOneIRCode(mContext, Iid, true);
                } else {
                    if (!irDeviceInfo.getHascode()) {
                        if (irDeviceInfo.getDownload() == 1) {
                            //当前正在下载
                            long downloadtime = irDeviceInfo.getDownloadtime();
                            if (System.currentTimeMillis() - downloadtime > 10 * 1000) {
                                getOneIRCode(mContext, Iid, true);

                            }

                        }
                        if (irDeviceInfo.getDownload() == 0) {
                            getOneIRCode(mContext, Iid, true);

                        }
                    }
                }


                // Same rule as for air codes: a missing row or a null or empty keyvalue returns
                // false without sending.
                IrDataInfo irDataInfo = DaoHelper.getHelper().queryIr(mContext, Iid, Mid, key);
                if (irDataInfo != null) {

                    String code = irDataInfo.getKeyvalue();
                    if (!"".equals(code) && code != null) {
                        LogUtil.d("pule", "OperateNewIr: key  " + key + "   OperateNewIr: code  " + code);
                        IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                        MqttManager.operate(irDeviceOperate);
                        return true;
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }

            } else {
                String code = learninfo.getKeyvalue();
                if (!"".equals(code) && code != null) {
                    LogUtil.d("pule", "OperateNewIrLearn: key  " + key + "   OperateNewIrLearn: code  " + code);
                    IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                    MqttManager.operate(irDeviceOperate);
                    return true;
                } else {
                    return false;
                }

            }

        } catch (Exception e) {
            // Any exception from the lookups or the send inside the try is printed and turned into
            // a false result.
            e.printStackTrace();
            return false;
        }


    }


    /**
     * Marks the device as downloading and saves the row with the current time before the network
     * request. Callers within the next 10 seconds then see flag 1 and do not send a second
     * request. A device without a row gets a new IrDeviceInfo holding only its Iid. isShowToast
     * controls both the start and the finish messages.
     */
    public static void getOneIRCode(Context mContext, String Iid, boolean isShowToast) {
        if (isShowToast) {
            ToastManager.showToast(R.string.ir_code_download);
        }
        IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(mContext, Iid);
        if (irDeviceInfo == null) {
            irDeviceInfo = new IrDeviceInfo();
            irDeviceInfo.setIid(Iid);
        }
        irDeviceInfo.setDownloadtime(System.currentTimeMillis());
        irDeviceInfo.setDownload(1);
        DaoHelper.getHelper().saveIrDevice(mContext, irDeviceInfo);
        NetManager.getOneIrDevice(Iid, new BaseCallback<IrDevice>() {
            @Override
            public void onSuccess(IrDevice irDevice) {
                if (isShowToast) {
                    ToastManager.showToast(R.string.ir_code_download_over);
                }
                // The response is stored under the uuid of the remote found for Iid; if no remote
                // is found for that id, the downloaded device data is not inserted.
                if (IrRemoteManager.findIrRemote(Integer.parseInt(Iid)) != null) {
                    DaoHelper.getHelper().insertOneIrDeviceData(mContext, irDevice, IrRemoteManager.findIrRemote(Integer.parseInt(Iid)).getUuid());

                }

            }

            // onFailure only defers to BaseCallback, and onFail ignores the response.
            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
            }
        });
    }

    /**
     * 下载每个遥控器的每个红外遥控的code
     */
    public static void downloadCode(Context mContext, List<IrRemote> irRemotes) {
        // Walks every IrDevice of every remote and applies the same start-or-wait rule as the
        // operate methods, without toasts, using the device id converted to a string as Iid.
        for (IrRemote irRemote : irRemotes) {

            for (IrDevice irDevice : irRemote.getIrDevices()) {
                IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(mContext, irDevice.getId() + "");

                if (irDeviceInfo == null) {
                    getOneIRCode(mContext, irDevice.getId() + "", false);
                } else {
                    if (!irDeviceInfo.getHascode()) {
                        if (irDeviceInfo.getDownload() == 1) {
                            //当前正在下载
                            long downloadtime = irDeviceInfo.getDownloadtime();
                            if (System.currentTimeMillis() - downloadtime > 10 * 1000) {
                                getOneIRCode(mContext, irDevice.getId() + "", false);

                            }

                        }
                        if (irDeviceInfo.getDownload() == 0) {
                            getOneIRCode(mContext, irDevice.getId() + "", false);

                        }
                    }
                }


            }

        }
    }

    //-------------------用来语音控制------------
    public static OperateResult OperateNewAirWithSpeak(Context context, AirIndexModel mindex, IrDevice irDevice) {
        // Unlike OperateAir, each branch that starts a download returns IR_CODE_DOWNLOAD at once.
        // A row with hascode true, or with flag 1 set within the last 10 seconds, falls through to
        // the lookup using whatever codes are stored.
        IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(context, irDevice.getId() + "");
        if (irDeviceInfo == null) {
            getOneIRCode(context, irDevice.getId() + "", false);
            return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);
        } else {
            if (!irDeviceInfo.getHascode()) {
                if (irDeviceInfo.getDownload() == 1) {
                    //当前正在下载
                    long downloadtime = irDeviceInfo.getDownloadtime();
                    if (System.currentTimeMillis() - downloadtime > 10 * 1000) {
                        getOneIRCode(context, irDevice.getId() + "", false);
                        return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);
                    }

                }
                if (irDeviceInfo.getDownload() == 0) {
                    getOneIRCode(context, irDevice.getId() + "", false);
                    return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);
                }
            }
        }

        IrRemote irRemote = null;
        irRemote = IrRemoteManager.findIrRemote(Integer.parseInt("" + irDevice.getId()));

        // getAirIndex gives -1 when the device has no key sequence, so the lookup then uses the
        // index "-1".
        AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(context, irDevice.getId() + "", irDevice.getModelId(), getAirIndex(mindex, irDevice) + "");
        if (airDataInfo != null) {
            String code = airDataInfo.getCode();
            if (!"".equals(code) && code != null) {
                IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                MqttManager.operate(irDeviceOperate);
                // SUCCESS means the command was passed to MqttManager; a missing row or an empty
                // code is reported as EXCEPTION.
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.EXCEPTION);
            }
        } else {
            return new OperateResult(OperateResult.EXCEPTION);
        }

    }

    /**
     * Same order as OperateIr: learned code first, then the download check and the downloaded
     * table. There is no try block here, so exceptions from the lookups reach the caller.
     */
    public static OperateResult OperateNewIRWithSpeak(Context context, IrDevice irDevice, String key) {
        IrDeviceLearnInfo irDeviceLearnInfo = DaoHelper.getHelper().queryIrLearn(context, irDevice.getId() + "", irDevice.getModelId(), key);
        if (irDeviceLearnInfo == null) {
            IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(context, irDevice.getId() + "");
            if (irDeviceInfo == null) {
                getOneIRCode(context, irDevice.getId() + "", false);
                return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);
            } else {
                if (!irDeviceInfo.getHascode()) {
                    if (irDeviceInfo.getDownload() == 1) {
                        //当前正在下载
                        long downloadtime = irDeviceInfo.getDownloadtime();
                        if (System.currentTimeMillis() - downloadtime > 10 * 1000) {
                            getOneIRCode(context, irDevice.getId() + "", false);
                            return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);

                        }

                    }
                    if (irDeviceInfo.getDownload() == 0) {
                        getOneIRCode(context, irDevice.getId() + "", false);
                        return new OperateResult(OperateResult.IR_CODE_DOWNLOAD);

                    }
                }
            }

            IrRemote irRemote = null;
            irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(irDevice.getId() + ""));
            IrDataInfo irDataInfo = DaoHelper.getHelper().queryIr(context, irDevice.getId() + "", irDevice.getModelId(), key);
            if (irDataInfo != null) {

                String code = irDataInfo.getKeyvalue();
                if (!"".equals(code) && code != null) {
                    LogUtil.d("pule", "OperateNewIr: key  " + key + "   OperateNewIr: code  " + code);
                    IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                    MqttManager.operate(irDeviceOperate);
                    return new OperateResult(OperateResult.SUCCESS);
                } else {
                    return new OperateResult(OperateResult.EXCEPTION);
                }

            } else {
                return new OperateResult(OperateResult.EXCEPTION);
            }
        } else {
            String code = irDeviceLearnInfo.getKeyvalue();
            if (!"".equals(code) && code != null) {
                LogUtil.d("pule", "OperateNewIrLearn: key  " + key + "   OperateNewIrLearn: code  " + code);
                IrRemote irRemote = null;
                irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(irDevice.getId() + ""));
                IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irRemote, code);
                MqttManager.operate(irDeviceOperate);
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.EXCEPTION);
            }

        }


    }

    /**
     * Returns -1 when keySquency is null; otherwise it parses keySquency as kind and starts from
     * 1. An unknown kind, or kind 14 with a c_key outside 0 to 4, therefore yields 1. A
     * non-numeric keySquency makes parseInt throw.
     */
    public static int getAirIndex(AirIndexModel airIndexModel, IrDevice irDevice) {
        int index = -1;
        if (irDevice.getKeySquency() == null) {
            return index;
        }
        index = 1;
        int kind = Integer.parseInt(irDevice.getKeySquency());
        LogUtil.d("plue", "YKOperator   RType: " + kind + "  c_onoff: " + airIndexModel.getC_onoff() + "  c_mode: " + airIndexModel.getC_mode() + "  c_temp: " + airIndexModel.getC_temp() + "  c_wind: " + airIndexModel.getC_wind() + "  c_winddir: " + airIndexModel.getC_winddir() + "  c_key: " + airIndexModel.getC_key());
        switch (kind) {
            // For kind 14 there is one row per single key press. c_key 0 gives the on/off value. 1
            // gives mode+2. 2 gives 7 or 8 depending on temp_f. 3 gives wind+9. 4 gives
            // winddir+13.
            case 14:
                //开关、模式、温度、风速、风向、Key
                switch (airIndexModel.getC_key()) {
                    case 0:
                        index = airIndexModel.getC_onoff();
                        break;
                    case 1:
                        index = airIndexModel.getC_mode() + 2;
                        break;
                    case 2:
                        index = airIndexModel.getTemp_f() == 0 ? 7 : 8;
                        break;
                    case 3:
                        index = airIndexModel.getC_wind() + 9;
                        break;

                    case 4:
                        index = airIndexModel.getC_winddir() + 13;
                        break;
                }
                break;
            // Mixed-radix index with strides winddir 1, wind 5, temp 20, mode 300 and onoff 1500.
            // With winddir 0–4, wind 0–3, temp 0–14, mode 0–4 and onoff 0–1, the results cover 1
            // to 3000 without overlap. Example: onoff 0, mode 1, temp 10, wind 2, winddir 0 gives
            // 1 + 300 + 200 + 10 = 511.
            case 3000:
                //开关、模式、温度、风速、风向、Key
                index = 1 + airIndexModel.getC_onoff() * 300 * 5 + airIndexModel.getC_mode() * 60 * 5 + airIndexModel.getC_temp() * 4 * 5 + airIndexModel.getC_wind() * 5 + airIndexModel.getC_winddir();
                break;
            // Same layout with every stride multiplied by 5 and c_key 0–4 added, covering 1 to
            // 15000. The state above with c_key 2 gives 1 + 1500 + 1000 + 50 + 2 = 2553.
            case 15000:
                //开关、模式、温度、风速、风向、Key
                index = 1 + airIndexModel.getC_onoff() * 300 * 5 * 5 + airIndexModel.getC_mode() * 60 * 5 * 5 + airIndexModel.getC_temp() * 4 * 5 * 5 + airIndexModel.getC_wind() * 5 * 5 + airIndexModel.getC_winddir() * 5 + airIndexModel.getC_key();
                break;

        }


        return index;
    }


}
