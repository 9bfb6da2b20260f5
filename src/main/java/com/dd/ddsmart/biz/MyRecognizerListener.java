/*
 * Turns speech-recognition callbacks into smart-home actions and chat replies. Partial recognition
 * results are buffered until the last one arrives and cleaned. The sentence is then tested against
 * an ordered chain of phrase rules: yes/no answers to a pending question, on/off commands,
 * air-conditioner mode, sweep, fan-speed and temperature commands, scenes, navigation keywords and
 * small talk. Smart devices are driven through MqttManager, infrared remotes through
 * IrRemoteOperatorManager and central air-conditioner indoor units through AirConditionManager,
 * and each outcome code becomes a localized reply through the Chatter. When a device is only
 * loosely matched, the fields similarDevice, operateIr and ask hold the pending request so that a
 * later "yes" can replay it. Multi-device on/off commands run on a small thread pool and post
 * their replies back to the UI thread.
 */
package com.dd.ddsmart.biz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.CameraManageListActivity;
import com.dd.ddsmart.activity.FamilyManageActivity;
import com.dd.ddsmart.activity.RoomManageActivity;
import com.dd.ddsmart.activity.SetLockPasswordActivity;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.VibrateManager;
import com.dd.ddsmart.biz.manager.WifiDeviceManager;
import com.dd.ddsmart.biz.speech.OperateDevice;
import com.dd.ddsmart.biz.speech.OperateDeviceResult;
import com.dd.ddsmart.biz.speech.OperateYKResult;
import com.dd.ddsmart.biz.speech.OperateZyktResult;
import com.dd.ddsmart.biz.speech.SpeakOperateResult;
import com.dd.ddsmart.biz.speech.SpeakResultManager;
import com.dd.ddsmart.biz.speech.SpeechManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.MAlertDialog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Conversation state is kept in instance fields and survives from one utterance to the next. This
 * is how a confirmation spoken in a later utterance finds the request it confirms, and how a sweep
 * direction given afterwards reaches the air conditioner named earlier.
 */
public class MyRecognizerListener implements RecognizerListener {

    /**
     * Collects the result strings of one utterance until the isLast callback arrives. onResult
     * replaces it with a fresh builder right after reading it, so the next utterance starts from
     * an empty buffer.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Receives every echo and reply. In this class chat(text, 0) is used for the user's own words,
     * chat(text, 1) for the assistant's replies and chat(text, 2) for the detail lines printed
     * after an OPERATE_DETAIL confirmation.
     */
    private Chatter chatter;
    private boolean isAsking;
    /**
     * Records which question the assistant last asked. In the yes branch of onResult,
     * SIMILAR_DEVICE replays the stored device request and OPERATE_DETAIL prints the detailed
     * operation results.
     */
    private Ask ask;
    /**
     * Holds the name of the device offered in a similar-name question, or of the air conditioner
     * that is waiting for a sweep direction. Null means no device request is pending.
     */
    private String similarDevice;
    /**
     * Holds the pending air-conditioner request that belongs to similarDevice. It is a mode word,
     * a sweep word (扫风, 上下 or 左右) or a temperature number string such as "26". It is null for
     * plain on/off or stop requests.
     */
    private String operateIr;
    /**
     * Picks the replay done by the confirmation branch when operateIr is null: 1 opens the device,
     * 0 closes it and 2 stops a curtain.
     */
    private int operate;
    String wendu;
    /**
     * Command kind passed to AirConditionManager.getBuilder by switchZyktType: 2 for a mode, 3 for
     * a fan speed and 4 for a temperature.
     */
    int zyktType;
    /**
     * Copy of the latest per-task result list whose summary offered details. A pool task fills it
     * on the UI thread so that a later yes can print the detailed form through SpeakResultManager.
     */
    private ArrayList<SpeakOperateResult> operateResultList = new ArrayList<>();

    /**
     * isOperation searches these arrays in array order, so longer phrases come before their
     * prefixes. 开启 is tried before 开, 关闭 and 关掉 before 关, and "turn on the" before "turn on". This
     * keeps the leftover keyword characters out of the extracted device name.
     */
    private final String[] OPEN_KEYWORD = {"开启","开","turn on the","open the","turn on","open"};
    private final String[] CLOSE_KEYWORD = {"关闭","关掉","关","turn off the","close the","turn off","close"};
    private final String[] STOP_KEYWORD = {"停","停止","暂停","stop"};

    /**
     * Value part of the last central air-conditioner command built by switchZyktType. It is sent
     * together with zyktType as the command kind.
     */
    String mqttBuilder = "";

    /**
     * The pool keeps three core threads and only grows toward five once its 128-slot queue is
     * full. Beyond that, the executor's default policy rejects new tasks with
     * RejectedExecutionException, which the catch in onResult turns into the generic error reply.
     */
    public MyRecognizerListener(Chatter chatter) {
        this.chatter = chatter;
        poolExecutor = new ThreadPoolExecutor(3, 5, 1,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {
        // Called when the recognizer detects speech. The indicator change, a short vibration and
        // the start-speaking prompt tell the user that the microphone is hearing them.
        chatter.toggleChatIndicator(0);
        VibrateManager.vibrateShort();
        chatter.instruct(Utils.getStringToEnglish(chatter.getActivity(), R.string.start_speaking));
    }

    @Override
    public void onEndOfSpeech() {
        // Speech capture has ended, but results are still to come, so the prompt switches to the
        // recognizing text until onResult or onError replaces it.
        chatter.instruct(Utils.getStringToEnglish(chatter.getActivity(), R.string.recognizing));
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {

        // Non-final chunks are only buffered. All parsing waits for isLast, so a sentence split
        // over several callbacks is handled exactly once.
        if (!isLast) {
            sb.append(recognizerResult.getResultString());
        } else {
            sb.append(recognizerResult.getResultString());
            String temp = sb.toString();
            // Drops filler particles and full-width punctuation before any rule runs. This lets
            // exact-match checks such as isPositiveAnswer see 是的 rather than 是的。.
            temp = temp.replaceAll("[吧呀啊呃额嗯？！，。]", "");
            sb = new StringBuilder();

            // The dehydrated text is the form every rule below matches against and the form echoed
            // back into the chat.
            String text = Utils.dehydrate(temp);
            // Recognition of this utterance is over, so the ready prompt is restored before any
            // reply is written.
            chatter.instruct(Utils.getStringToEnglish(chatter.getActivity(), R.string.btn_speak_ready));
            try {
                // Yes/no answers are tested before any command rule, so a short reply is never
                // read as a command. They are whole-utterance matches: 是的 counts as an answer,
                // while 是的打开 falls through to the command rules.
                if (isAnswer(text)) {//是否为对特定问题的回答
                    if (isPositiveAnswer(text)) {//是否为肯定的回答
                        LogUtil.d("Asking", "onResult: " + ask);
                        // Replays the request stored by one of the ...ByPerhapsName methods for
                        // the device the user just confirmed. A mode word in operateIr goes to
                        // switchAirType, a direction goes to windAir and a two-digit number goes
                        // to ThermostatAir. Example: after ThermostatAirByPerhapsName stored "26",
                        // contains("26") returns "0_26" and ThermostatAir receives "26".
                        if (ask == Ask.SIMILAR_DEVICE && similarDevice != null) {//询问是否类似的设备
                            if (operateIr != null) {
                                if (operateIr.contains("制冷") || operateIr.contains("除湿") || operateIr.contains("送风") || operateIr.contains("制热") || operateIr.contains("自动")) {
                                    // Here text is only the answer word, such as 是. switchAirType
                                    // finds no temperature after a mode word in it. When
                                    // airTypeTemp still holds the original sentence, switchAirType
                                    // replays that sentence instead, so a temperature spoken in it
                                    // is not lost.
                                    switchAirType(similarDevice, operateIr, text, true);
                                } else if (operateIr.contains("上下") || operateIr.contains("左右")) {
                                    String w;
                                    if (operateIr.contains("上下")) {
                                        w = "上下";
                                    } else {
                                        w = "左右";
                                    }
                                    windAir(similarDevice, w, text);
                                } else if (!"".equals(contains(operateIr))) {
                                    ThermostatAir(similarDevice, contains(operateIr).split("_")[1], text, true);
                                }
                            } else if (operate == 1) {
                                operateDevOrYk(similarDevice, 1, text);
                            } else if (operate == 0) {
                                operateDevOrYk(similarDevice, 0, text);
                            } else if (operate == 2) {
                                stopDev(similarDevice, text);
                            }
                        } else if (ask == Ask.OPERATE_DETAIL) {
                            // Echoes the answer and prints the detailed result lines. handleResult
                            // is called with true on the list that the asking pool task copied
                            // into the operateResultList field.
                            chatter.chat(new String[]{text}, 0);
                            ArrayList<String> list = SpeakResultManager.getSpeakResultManager().handleResult(operateResultList, true);
                            for (String str : list) {
                                chatter.chat(new String[]{str}, 2);
                            }
                        } else {
                            // A yes with no question pending is treated as not understood.
                            chatter.chat(new String[]{text}, 0);
                            chatter.chat(negativeResponse(), 1);
                        }
                    } else if (isNegativeAnswer(text)) {//是否为否定的回答
                        chatter.chat(new String[]{text}, 0);
                        // When a device had been offered, a no is accepted with a short
                        // acknowledgement instead of the not-understood reply.
                        if (similarDevice != null) {
                            chatter.chat(getItResponse(), 1);
                        } else {
                            chatter.chat(negativeResponse(), 1);
                        }
                    }
                } else if (text.contains("上下") && (similarDevice != null) && "扫风".equals(operateIr)) {
                    operateIr = "上下";
                    if (!windAir(similarDevice, operateIr, text)) {
                        windAirByPerhapsName(similarDevice, operateIr);
                    }
                    operateIr = null;
                    similarDevice = null;
                } else if (text.contains("左右") && (similarDevice != null) && "扫风".equals(operateIr)) {
                    // Same follow-up for the left-right direction.
                    operateIr = "左右";
                    if (!windAir(similarDevice, operateIr, text)) {
                        windAirByPerhapsName(similarDevice, operateIr);
                    }
                    operateIr = null;
                    similarDevice = null;
                } else if (SpeechManager.getSpeechManager().isOpenOrClose(text)) {//是否为设备的开启或关闭语句
                    List<OperateDevice> operateDevices = SpeechManager.getSpeechManager().handleSpeechWord(text); //获取操作所有设备的集合
                    Log.e("operateDevices", "" + operateDevices.size());
                    if (operateDevices.size() <= 0) {
                        //没有找到普通智能家居设备
                        MultiScene s = SceneManager.getSceneBySimilarName(text);
                        if (s != null) {
                            chatter.chat(new String[]{s.getName()}, 0);
                            for (Scene ss : s.getScenes()) {
                                MqttManager.executeScene(ss);
                            }
                            chatter.chat(positiveResponse(), 1);
                        } else {
                            //存在WiFi设备时，按开关关键词截取设备名再查找
                            if (WifiDeviceManager.getWifiDevices().size() > 0) {
                                String open = null;
                                String close = null;
                                // The device name is cut out after the first open or close keyword
                                // and searched with operateDevOrYk. operateDevOrYk writes its own
                                // echo and reply when it finds something, so only the failure path
                                // writes here. Example: 打开台灯 gives the name 台灯.
                                if ((open = isOpenOperation(text)) != null) {
                                    if (operateDevOrYk(open, 1, text)) {
                                    } else {
                                        chatter.chat(new String[]{text}, 0);
                                        // The wording of the not-found reply follows the
                                        // activity's locale language. Any locale whose language is
                                        // not Chinese gets the English phrase.
                                        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                                            chatter.chat(cantFindResponse("该设备"), 1);
                                        } else
                                            chatter.chat(cantFindResponse("this device"), 1);
                                    }
                                } else if ((close = isCloseOperation(text)) != null) {
                                    if (operateDevOrYk(close, 0, text)) {
                                    } else {
                                        chatter.chat(new String[]{text}, 0);
                                        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                                            chatter.chat(cantFindResponse("该设备"), 1);
                                        } else
                                            chatter.chat(cantFindResponse("this device"), 1);
                                    }
                                } else {
                                    chatter.chat(new String[]{text}, 0);
                                    chatter.chat(negativeResponse(), 1);
                                }
                            } else {
                                //没有找到其他设备
                                chatter.chat(new String[]{text}, 0);
                                if (SpeechManager.getSpeechManager().isOpenOrClose(text)) {
                                    if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                                        chatter.chat(cantFindResponse("该设备"), 1);
                                    } else
                                        chatter.chat(cantFindResponse("this device"), 1);
                                } else {
                                    chatter.chat(negativeResponse(), 1);
                                }
                            }
                        }
                    }

                    // The user's sentence is echoed once here for all entries. Each pool task adds
                    // its own result replies later.
                    if (operateDevices.size() > 0) {
                        chatter.chat(new String[]{text}, 0);
                    }

                    // Each OperateDevice gets its own pool task and its own result list. Slow MQTT
                    // or IR calls therefore do not hold up this callback, and the replies of
                    // different tasks are not mixed.
                    for (final OperateDevice op : operateDevices) {
                        // This local list shadows the operateResultList field. The task copies it
                        // into the field only when details are requested, and reaches the field
                        // through MyRecognizerListener.this.
                        final ArrayList<SpeakOperateResult> operateResultList = new ArrayList<SpeakOperateResult>();
                        Runnable thread = new Runnable() {
                            @Override
                            public void run() {
                                // The branches test four kinds of entry in order: a list of smart
                                // devices, a list of IR remotes, a list of central air-conditioner
                                // units, and finally single targets. In the single-target case, a
                                // device, a remote and an air-conditioner unit are each checked in
                                // turn.
                                if (op.getDevice() == null && op.getDevices() != null) {//多个设备
                                    //一句话操作多个设备
                                    if (op.getDevices().size() > 0) {
                                        for (final BaseDevice device1 : op.getDevices()) {
                                            // A security target switches every alertable device at
                                            // once through operateSecurity. Its result is not
                                            // added to the list, so it produces no summary line.
                                            if ("安防系统".equals(device1.getName()) || "security".equals(device1.getType())) {
                                                operateSecurity(op.getAction().getOprate());
                                            } else if (device1.getType().equals("lock")) {
                                                if (op.getAction().getOprate() == 1) {
                                                    chatter.getActivity().runOnUiThread(() -> openFinger(device1));
                                                } else {
                                                    chatter.getActivity().runOnUiThread(() -> chatter.chat(new String[]{App.getApp().getString(R.string.finger_no_open)}, 1));
                                                }
                                            } else if (device1.getType().equals("curtain")) {
                                                SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                                // A curtain action whose name contains 停 is sent as
                                                // operation 2, the stop operation used by stopDev.
                                                // Otherwise the action's own value is sent.
                                                if (op.getAction().getName().contains("停")) {
                                                    DeviceOperate deviceOperate = new DeviceOperate(device1, 2);
                                                    speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(device1, MqttManager.operate(deviceOperate)));
                                                    operateResultList.add(speakOperateResult);
                                                } else {
                                                    DeviceOperate deviceOperate = new DeviceOperate(device1, op.getAction().getOprate());
                                                    speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(device1, MqttManager.operate(deviceOperate)));
                                                    operateResultList.add(speakOperateResult);
                                                }
                                            } else {
                                                LogUtil.d("SpeechManager", "deviceName: " + device1.getName());
                                                OperateResult result = MqttManager.operate(new DeviceOperate(device1, op.getAction().getOprate()));
                                                SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                                speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(device1, result));
                                                operateResultList.add(speakOperateResult);
                                            }
                                            // A 200 ms pause after each device spaces out the
                                            // commands sent for one sentence. For three lights
                                            // this adds about 600 ms inside this pool task.
                                            try {
                                                Thread.sleep(200);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        op.getDevices().size();
                                    }
                                } else if (op.getYkModel() == null && op.getYkModels() != null) {
                                    if (op.getYkModels().size() > 0) {
                                        for (final IrDevice yk : op.getYkModels()) {
                                            OperateResult result;
                                            SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                            // An action value of 1 opens the remote's device and
                                            // any other value closes it. For remotes that are not
                                            // air conditioners, openYK and closeYK press the same
                                            // power key.
                                            result = op.getAction().getOprate() == 1 ? openYK(yk) : closeYK(yk);
                                            speakOperateResult.setOperateYKResult(new OperateYKResult(yk, result));
                                            operateResultList.add(speakOperateResult);
                                            try {
                                                Thread.sleep(200);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (op.getYkModel() == null && op.getYkModels().size() == 0) {
                                        Log.e("找不到红外设备", "找不到红外设备");
                                    }
                                } else if (op.getAirModel() == null && op.getAirCondits() != null) {
                                    if (op.getAirCondits().size() > 0) {

                                        for (final AirConditBean.DataBean.AirConditionerInsideListBean air : op.getAirCondits()) {
                                            Log.e("air.name", air.getName());
                                            OperateResult result;
                                            // Central units receive the same open or close command
                                            // as in openZykt and closeZykt, with a 200 ms pause
                                            // between units.
                                            result = op.getAction().getOprate() == 1 ? openZykt(air) : closeZykt(air);
                                            SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                            speakOperateResult.setOperateZyktResult(new OperateZyktResult(air, result));
                                            operateResultList.add(speakOperateResult);
                                            try {
                                                Thread.sleep(200);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (op.getAirCondits() == null && op.getAirCondits().size() == 0) {
                                        Log.e("找不到中央空调内机设备", "找不到中央空调内机设备");
                                    }
                                } else {
                                    // In the single-target case the device, remote and
                                    // air-conditioner checks below are independent, so one entry
                                    // may operate one of each. An action value of -1 skips each of
                                    // them.
                                    if (op.getDevices() == null && op.getDevice() != null) {//单个设备
                                        if (op.getAction().getOprate() != -1) {
                                            if ("安防系统".equals(op.getDevice().getName()) || "security".equals(op.getDevice().getType())) {
                                                operateSecurity(op.getAction().getOprate());
                                            } else if (op.getDevice().getType().equals("lock")) {//智能锁的开门特例
                                                if (op.getAction().getOprate() == 1) {
                                                    chatter.getActivity().runOnUiThread(() -> openFinger(op.getDevice()));
                                                } else {
                                                    chatter.getActivity().runOnUiThread(() -> chatter.chat(new String[]{App.getApp().getString(R.string.finger_no_open)}, 1));
                                                }
                                            } else if (op.getDevice().getType().equals("curtain")) {
                                                SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                                if (op.getAction().getName().contains("停")) {
                                                    OperateResult result = MqttManager.operate(new DeviceOperate(op.getDevice(), 2));
                                                    speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(op.getDevice(), result));
                                                    operateResultList.add(speakOperateResult);
                                                } else {
                                                    OperateResult result = MqttManager.operate(new DeviceOperate(op.getDevice(), op.getAction().getOprate()));
                                                    speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(op.getDevice(), result));
                                                    operateResultList.add(speakOperateResult);
                                                }
                                            } else {
                                                LogUtil.d("SpeechManager", op.getAction().getOprate() == 0 ? ("关闭  one_deviceRoomName:  " + op.getDevice().getRoom().getName() + "   one_deviceName:   " + op.getDevice().getName()) :
                                                        ("打开  one_deviceRoomName:  " + op.getDevice().getRoom().getName() + "   one_deviceName:   " + op.getDevice().getName()));
                                                OperateResult result = MqttManager.operate(new DeviceOperate(op.getDevice(), op.getAction().getOprate()));
                                                SpeakOperateResult speakOperateResult = new SpeakOperateResult();
                                                speakOperateResult.setOperateDeviceResult(new OperateDeviceResult(op.getDevice(), result));
                                                operateResultList.add(speakOperateResult);
                                            }
                                        }
                                    }

                                    if (op.getYkModels() == null && op.getYkModel() != null) {
                                        if (op.getAction().getOprate() != -1) {
                                            OperateResult result;
                                            SpeakOperateResult speakOperateResult = new SpeakOperateResult();//操作结果
                                            result = op.getAction().getOprate() == 1 ? openYK(op.getYkModel()) : closeYK(op.getYkModel());
                                            speakOperateResult.setOperateYKResult(new OperateYKResult(op.getYkModel(), result));
                                            operateResultList.add(speakOperateResult);
                                            LogUtil.d("SpeechManager", op.getAction().getOprate() == 0 ? ("关闭  one_ykRoomName:  " + op.getYkModel().getRoom().getName() + "   one_ykName:   " + op.getYkModel().getName()) :
                                                    ("打开  one_ykRoomName:  " + op.getYkModel().getRoom().getName() + "   one_ykName:   " + op.getYkModel().getName()));
                                        }
                                    }

                                    if (op.getAirCondits() == null && op.getAirModel() != null) {
                                        Log.e("AirCondits", "cccccc");


                                        if (op.getAction().getOprate() != -1) {
                                            OperateResult air;
                                            SpeakOperateResult speakOperateResult = new SpeakOperateResult();//操作结果
                                            air = op.getAction().getOprate() == 1 ? openZykt(op.getAirModel()) : closeZykt(op.getAirModel());

                                            speakOperateResult.setOperateZyktResult(new OperateZyktResult(op.getAirModel(), air));
                                            operateResultList.add(speakOperateResult);
                                        }

                                    }

                                }
                                // A one-element array holds the flag. It becomes true when any
                                // summary line contains 详情, meaning the summary offers details the
                                // user can ask for.
                                final boolean[] needDetail = {false};
                                // handleResult with false builds the short summary. The same list
                                // passed with true later builds the detailed form for the
                                // OPERATE_DETAIL answer.
                                final ArrayList<String> operateResults = SpeakResultManager.getSpeakResultManager().handleResult(operateResultList, false);
                                for (String result : operateResults) {
                                    if (result.contains("详情"))
                                        needDetail[0] = true;
                                }
                                // This code runs on a pool thread, so chat updates are posted to
                                // the UI thread.
                                chatter.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (String result : operateResults) {
                                            chatter.chat(new String[]{result}, 1);
                                        }
                                    }
                                });

                                LogUtil.d("Asking", "needDetail: " + needDetail[0]);
                                if (needDetail[0]) {
                                    // Copying the list and setting ask both run on the UI thread,
                                    // in the order the tasks post them. When several tasks ask for
                                    // details, the last one to post decides which list is kept.
                                    chatter.getActivity().runOnUiThread(() -> {
                                        MyRecognizerListener.this.operateResultList.clear();
                                        MyRecognizerListener.this.operateResultList.addAll(operateResultList);
                                        askDetail();
                                    });
                                }

                            }
                        };
                        poolExecutor.execute(thread);
                    }
                    // Runs right after the tasks are queued, not after they finish, so this note
                    // may appear before their results. A single remote of type 0 is treated as one
                    // that voice on/off does not support.
                    if (operateDevices.size() > 0) {
                        boolean needAnswerAnyHuman = false;//是否有不支持语音开关的遥控设备
                        for (OperateDevice op : operateDevices) {
                            if (op.getYkModels() == null && op.getYkModel() != null) {
                                if (op.getYkModel().getType() == 0) {
                                    (needAnswerAnyHuman) = true;
                                }
                            }
                        }

                        if ((needAnswerAnyHuman)) {
                            chatter.chat(new String[]{App.getApp().getString(R.string.speak_no_support)}, 1);
                        }
                    }
                } else if (text.contains("制冷") || text.contains("除湿") || text.contains("送风") || text.contains("制热") || text.contains("自动") || text.toLowerCase().contains("refrigeration mode") || text.toLowerCase().contains("heating mode") || text.toLowerCase().contains("supply mode") || text.toLowerCase().contains("dehumidification mode") || text.toLowerCase().contains("auto mode")) {
                    // Mode commands. The first mode word found becomes key, and w, the text before
                    // it, is taken as the device name. For the English phrases the separating
                    // space before the phrase is dropped as well. The key stays the Chinese word
                    // so that switchType and switchZyktType see the same keys. Example: "bedroom
                    // ac heating mode" gives w "bedroom ac" and key 制热.
                    String key = "";
                    similarDevice = null;
                    operateIr = null;
                    String w;
                    if (text.contains("制冷")) {
                        w = text.substring(0, text.indexOf("制冷"));
                        key = "制冷";
                    } else if (text.contains("除湿")) {
                        w = text.substring(0, text.indexOf("除湿"));
                        key = "除湿";
                    } else if (text.contains("送风")) {
                        w = text.substring(0, text.indexOf("送风"));
                        key = "送风";
                    } else if (text.contains("制热")) {
                        w = text.substring(0, text.indexOf("制热"));
                        key = "制热";
                    } else if (text.contains("自动")) {
                        w = text.substring(0, text.indexOf("自动"));
                        key = "自动";
                    } else if (text.toLowerCase().contains("refrigeration mode")) {
                        w = text.substring(0, text.toLowerCase().indexOf("refrigeration mode") - 1);
                        key = "制冷";
                    } else if (text.toLowerCase().contains("heating mode")) {
                        w = text.substring(0, text.toLowerCase().indexOf("heating mode") - 1);
                        key = "制热";
                    } else if (text.toLowerCase().contains("supply mode")) {
                        w = text.substring(0, text.toLowerCase().indexOf("supply mode") - 1);
                        key = "送风";
                    } else if (text.toLowerCase().contains("dehumidification mode")) {
                        w = text.substring(0, text.toLowerCase().indexOf("dehumidification mode") - 1);
                        key = "除湿";
                    } else if (text.toLowerCase().contains("auto mode")) {
                        w = text.substring(0, text.toLowerCase().indexOf("auto mode") - 1);
                        key = "自动";
                    } else {
                        w = "";
                        key = "";
                    }
                    // When no device matches exactly, the sentence is kept in airTypeTemp and a
                    // loosely matched remote is offered. A later yes replays the kept sentence
                    // through switchAirType.
                    if (!switchAirType(w, key, text, true)) {
                        airTypeTemp = text;
                        chatter.chat(new String[]{text}, 0);
                        switchAirTypeByPerhapsName(w, key);
                    }
                } else if (text.contains("扫风")) {
                    String key = "";
                    similarDevice = null;
                    operateIr = null;
                    String w = "";
                    // With a direction given, the two characters before 扫风 are the direction and
                    // are cut off along with it. In 客厅空调上下扫风, indexOf(扫风) is 6, so w is the first
                    // four characters, 客厅空调. A bare 扫风 keeps everything before it as the name, and
                    // windAir then asks for the direction.
                    if (text.contains("上下扫风") || text.contains("左右扫风")) {
                        w = text.substring(0, text.indexOf("扫风") - 2);
                        if (text.contains("上下扫风"))
                            key = "上下扫风";
                        else
                            key = "左右扫风";
                    } else if (text.contains("扫风")) {
                        w = text.substring(0, text.indexOf("扫风"));
                        key = "扫风";
                    }

                    if (!windAir(w, key, text)) {
                        chatter.chat(new String[]{text}, 0);
                        windAirByPerhapsName(w, key);
                    }
                } else if (text.contains("低速") || text.contains("中速") || text.contains("高速")) {
                    String key = "";
                    String w = "";
                    // Fan-speed commands go straight to switchAirType with no loose-name fallback.
                    // For IR remotes, switchType finds no mode word in a speed and sends only the
                    // key. For central units, switchZyktType maps the speed, for example 高速 to
                    // kind 3 with value 01.
                    if (text.contains("低速")) {
                        w = text.substring(0, text.indexOf("低速"));
                        key = "低速";
                    } else if (text.contains("中速")) {
                        w = text.substring(0, text.indexOf("中速"));
                        key = "中速";
                    } else if (text.contains("高速")) {
                        w = text.substring(0, text.indexOf("高速"));
                        key = "高速";
                    } else {
                        w = "";
                        key = "";
                    }
                    switchAirType(w, key, text, true);
                } else if (!"".equals(contains(text))) {
                    // Temperature commands. contains(text) returns "position_value" for the first
                    // two-digit number found, and the trimmed text before that position is the
                    // device name. Example: 卧室空调26度 gives "4_26", so w is 卧室空调 and key is 26.
                    String key = "";
                    similarDevice = null;
                    operateIr = null;
                    String w;
                    w = text.substring(0, Integer.parseInt(contains(text).split("_")[0])).trim();
                    key = contains(text).split("_")[1];
                    if (!ThermostatAir(w, key, text, true)) {
                        chatter.chat(new String[]{text}, 0);
                        ThermostatAirByPerhapsName(w, key);
                    }
                } else if (text.contains("情景")) {
                    // Everything after 情景 is taken as the scene name: 打开情景回家 gives 回家. Scene names
                    // are matched by similarity, not exactly.
                    similarDevice = null;
                    operateIr = null;
                    int index = text.indexOf("情景");
                    String sceneName = text.substring(index + 2);

                    MultiScene s = SceneManager.getSceneBySimilarName(sceneName);
                    if (s != null) {
                        chatter.chat(new String[]{"情景" + s.getName()}, 0);
                        for (Scene ss : s.getScenes()) {
                            MqttManager.executeScene(ss);
                        }
                        chatter.chat(positiveResponse(), 1);
                    } else {
                        chatter.chat(new String[]{text}, 0);
                        chatter.chat(cantFindSceneResponse(), 1);
                    }
                } else {
                    // The whole sentence is tried as a scene name first, then the navigation
                    // keywords and small talk in a fixed order. The first keyword found wins, so a
                    // sentence containing both 房间 and 设备 opens room management.
                    MultiScene s = SceneManager.getSceneBySimilarName(text);
                    if (s != null) {
                        chatter.chat(new String[]{s.getName()}, 0);
                        for (Scene ss : s.getScenes()) {
                            MqttManager.executeScene(ss);
                        }
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                    } else if (text.contains("房间")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                        ArrayList<Room> _rooms = new ArrayList<Room>();
                        // The rooms are copied into a new ArrayList before being handed to
                        // RoomManageActivity.startIntent.
                        _rooms.addAll(RoomManager.getRooms());

                        RoomManageActivity.startIntent(chatter.getActivity(), _rooms);
                    } else if (text.contains("家庭")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                        Intent intent = new Intent(chatter.getActivity(), FamilyManageActivity.class);
                        chatter.getActivity().startActivity(intent);
                    } else if (text.contains("设备")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                    } else if (text.contains("网关")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                    } else if (text.contains("摄像头")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                        Intent intent = new Intent(chatter.getActivity(), CameraManageListActivity.class);
                        chatter.getActivity().startActivity(intent);
                    } else if (text.contains("遥控中心")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                    } else if (text.contains("遥控器")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                    } else if (text.contains("再见") || text.contains("拜拜") || text.toLowerCase().contains("bye")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(byeResponse(), 1);
                        // The activity closes 1.5 seconds later so the goodbye reply can be seen
                        // first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatter.getActivity().finish();
                            }
                        }, 1500);
                    } else if ("中断连接".equals(text)) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(positiveResponse(), 1);
                        MqttManager.disconnect();

                    } else if (text.contains("你好") || text.contains("您好") || text.contains("hello") || text.contains("哈喽")) {
                        chatter.chat(new String[]{text}, 0);
                        hello();
                    } else if (text.contains("你是")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(descripResponse(), 1);
                    } else if (text.contains("我是")) {
                        chatter.chat(new String[]{text}, 0);
                        chatter.chat(new String[]{"很高兴认识你。"}, 1);
                    } else if (text.contains("谢谢")) {
                        chatter.chat(new String[]{text}, 0);
                        similarDevice = null;
                        operateIr = null;
                        chatter.chat(welcomeResponse(), 1);
                    } else {
                        chatter.chat(new String[]{text}, 0);
                        chatter.chat(negativeResponse(), 1);
                    }
                }
            } catch (Exception e) {
                // An exception anywhere in the matching chain above becomes the generic error
                // reply rather than leaving the user without an answer. Exceptions thrown inside
                // pool tasks happen on other threads and do not reach this catch.
                e.printStackTrace();
                chatter.chat(exceptionResponse(), 1);
            } finally {
                // Runs for every final result, including after an exception, so the user can speak
                // again.
                chatter.toggleChatLong(true);
            }
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // Shows the recognizer's plain error description as a reply, then resets the prompt and
        // long-press state as the finally block in onResult does.
        chatter.chat(new String[]{speechError.getPlainDescription(false)}, 1);
        chatter.instruct(Utils.getStringToEnglish(chatter.getActivity(), R.string.btn_speak_ready));
        chatter.toggleChatLong(true);
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    /**
     * Chinese locales get one of six greetings picked with Random.nextInt(6). Other locales always
     * get Hello.
     */
    private String[] helloResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            Random random = new Random();
            int r = random.nextInt(6);
            switch (r) {
                case 0:
                    return new String[]{"你好呀。"};
                case 1:
                    return new String[]{"嗨！"};
                case 2:
                    return new String[]{"请问有什么可以帮到您？"};
                case 3:
                    return new String[]{"很高兴见到你。"};
                case 4:
                    return new String[]{"您好。"};
                case 5:
                    return new String[]{"请说。"};
                default:
                    return new String[]{"你好呀。"};
            }
        } else
            return new String[]{"Hello"};
    }

    /**
     * Asked when a sweep command names no direction. The answer is handled by the 上下/左右 follow-up
     * branches near the top of onResult. This method has no English variant.
     */
    private String[] askAirSweep() {
        Random random = new Random();
        int r = random.nextInt(3);
        switch (r) {
            case 0:
                return new String[]{"上下还是左右，哪种姿势？"};
            case 1:
                return new String[]{"请问是上下扫风还是左右扫风？"};
            case 2:
                return new String[]{"上下还是左右？难到我了。"};
            default:
                return new String[]{"上下还是左右，哪种姿势？"};
        }
    }

    /**
     * Chinese locales get one of five farewells. Other locales always get Bye.
     */
    private String[] byeResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            Random random = new Random();
            int r = random.nextInt(5);
            switch (r) {
                case 0:
                    return new String[]{"再见。"};
                case 1:
                    return new String[]{"拜拜！"};
                case 2:
                    return new String[]{"等你回来。"};
                case 3:
                    return new String[]{"一会见。"};
                case 4:
                    return new String[]{"期待下次与您相遇。"};
                default:
                    return new String[]{"再见。"};
            }
        } else
            return new String[]{"Bye"};
    }

    /**
     * Picks one of twelve Chinese or four English acknowledgements according to the locale's
     * language. Replies for success code 1 and for most navigation commands use it.
     */
    private String[] positiveResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            Random random = new Random();
            int r = random.nextInt(12);
            switch (r) {
                case 0:
                    return new String[]{"好的。"};
                case 1:
                    return new String[]{"没问题。"};
                case 2:
                    return new String[]{"如你所愿。"};
                case 3:
                    return new String[]{"简单。"};
                case 4:
                    return new String[]{"嗯！"};
                case 5:
                    return new String[]{"OK。"};
                case 6:
                    return new String[]{"这难不倒我。"};
                case 7:
                    return new String[]{"可以。"};
                case 8:
                    return new String[]{"这太简单了。"};
                case 9:
                    return new String[]{"明白。"};
                case 10:
                    return new String[]{"搞定。"};
                case 11:
                    return new String[]{"小意思。"};
                default:
                    return new String[]{"好的。"};
            }
        } else {
            Random random = new Random();
            int r = random.nextInt(4);
            switch (r) {
                case 0:
                    return new String[]{"OK"};
                case 1:
                    return new String[]{"No problem"};
                case 2:
                    return new String[]{"As you wish"};
                case 3:
                    return new String[]{"That\'s it"};
                default:
                    return new String[]{"OK"};
            }
        }
    }

    /**
     * Picks one of twelve Chinese or four English not-understood replies according to the locale's
     * language.
     */
    private String[] negativeResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            Random random = new Random();
            int r = random.nextInt(12);
            switch (r) {
                case 0:
                    return new String[]{"对不起，我不知道您在说什么。"};
                case 1:
                    return new String[]{"我好像不明白。"};
                case 2:
                    return new String[]{"不好意思能说得简单一些吗？"};
                case 3:
                    return new String[]{"我有些懵逼了。"};
                case 4:
                    return new String[]{"我没听明白。"};
                case 5:
                    return new String[]{"汉语的意思真是太难懂了。"};
                case 6:
                    return new String[]{"我不是很懂。"};
                case 7:
                    return new String[]{"能换一种说法吗？"};
                case 8:
                    return new String[]{"我在努力听懂您的意思。"};
                case 9:
                    return new String[]{"我不太懂您的意思。"};
                case 10:
                    return new String[]{"让我揣摩揣摩您的意思。"};
                case 11:
                    return new String[]{"抱歉，能再说一次吗？"};
                default:
                    return new String[]{"对不起，我不知道您在说什么。"};
            }
        } else {
            Random random = new Random();
            int r = random.nextInt(4);
            switch (r) {
                case 0:
                    return new String[]{"Sorry, I don't know what you are saying"};
                case 1:
                    return new String[]{"I don't understand you"};
                case 2:
                    return new String[]{"Pardon?"};
                case 3:
                    return new String[]{"I'm a little confused"};
                default:
                    return new String[]{"Sorry, I don't know what you are saying"};
            }
        }
    }

    /**
     * Used when the user declines an offered similar device.
     */
    private String[] getItResponse() {
        return new String[]{"好吧"};
    }

    private String[] descripResponse() {
        return new String[]{"我是云朵语音助手，我能帮助您随心所欲的控制家里的智能设备。"};
    }

    private String[] welcomeResponse() {
        Random random = new Random();
        int r = random.nextInt(3);
        switch (r) {
            case 0:
                return new String[]{"不客气。"};
            case 1:
                return new String[]{"您太客气了。"};
            case 2:
                return new String[]{"说得我不好意思了，请问还有什么可以帮到您。"};
            default:
                return new String[]{"不客气。"};
        }
    }

    /**
     * s is either the spoken device name or the generic 该设备 / "this device". The Chinese wording
     * also asks the user to add the device to a room.
     */
    private String[] cantFindResponse(String s) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()))
            return new String[]{"我找不到" + s + "，请把它添加到房间中"};
        else return new String[]{"I can't find " + s};
    }

    /**
     * Builds the confirmation question for a loosely matched device from one of eight phrasings.
     * deviceName, the name the user said, appears only in the last phrasing. The user's yes or no
     * is handled at the top of onResult.
     */
    private String[] findSimilarNameInRoom(String roomName, String deviceName, String similarDeviceName) {
        Random random = new Random();
        int r = random.nextInt(8);
        switch (r) {
            case 0:
                return new String[]{"我在" + roomName + "里找到了" + similarDeviceName + "，请问您说的是它吗？"};
            case 1:
                return new String[]{"您说的是" + roomName + "里的" + similarDeviceName + "吗？"};
            case 2:
                return new String[]{"不知道您说的是不是" + similarDeviceName + "？"};
            case 3:
                return new String[]{"是" + similarDeviceName + "吗？它在" + roomName + "里。"};
            case 4:
                return new String[]{"您应该指的是" + similarDeviceName + "，它在" + roomName + "里。"};
            case 5:
                return new String[]{"您是说" + similarDeviceName + "吗？"};
            case 6:
                return new String[]{"也许您说的是" + roomName + "里的" + similarDeviceName + "。"};
            case 7:
                return new String[]{"没有找到" + deviceName + "，您是说" + similarDeviceName + "吗？"};
            default:
                return new String[]{"我在" + roomName + "里找到了" + similarDeviceName + "，请问您说的是它吗？"};
        }
    }

    /**
     * Reply for the 情景 branch when no scene name is similar to the spoken one.
     */
    private String[] cantFindSceneResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"我没有找到这个情景，您确定说对名字了吗？"};
        } else return new String[]{"I can't find the scene"};
    }

    private String[] noSupportResponse(String name) {
        return new String[]{"对不起，" + name + "，不支持这个命令"};
    }

    /**
     * Reply for result code -1 and for any exception caught in onResult.
     */
    private String[] exceptionResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"对不起，发生了一个小错误"};
        } else {
            return new String[]{"Sorry, some error happened"};
        }
    }

    /**
     * Reply for result code 0 from answerAfterOperateDev. It asks the user to repeat the command
     * while the network reconnects.
     */
    private String[] mqttExceptionResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"网络重新连接中，请再说一次。"};
        }
        else
            return new String[]{"Reconnecting to the network, could i beg your pardon?"};
    }

    private String[] ykOfflineResponse() {
        return new String[]{"遥控中心已经离线"};
    }

    /**
     * Reply for result code 5. The device is reported offline without its name.
     */
    private String[] devOfflineResponse() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"设备已离线，可能无法正常控制"};
        }

        else
            return new String[]{"The device is offline"};
    }

    /**
     * Reply for result code 6. It names the device whose gateway is offline.
     */
    private String[] gatewayOfflineResponse(String name) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()))
            return new String[]{name + "的网关已经离线，可能无法正常控制"};
        else
            return new String[]{"The gateway of " + name + " is offline"};
    }

    /**
     * Reply for result code 8. The Chinese form names the device; the English form does not.
     */
    private String[] ykOfflineResponse(String name) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{name + "的遥控中心已经离线"};
        }

        else
            return new String[]{"Device is offline"};
    }

    private String[] noFamilySecurityResponse() {
        return new String[]{"您还没有安防设备哦。"};
    }

    /**
     * Reply for result code 3, when the target was already closed.
     */
    private String[] closedAnswer(String name) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{name + "已经是关着的了"};
        } else
            return new String[]{name + " is already closed"};
    }

    /**
     * Reply for result code 2, when the target was already open.
     */
    private String[] openedAnswer(String name) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{name + "已经是开着的了"};
        } else return new String[]{name + " is already opened"};
    }

    /**
     * Reply for result code 7, for devices this system refuses to close.
     */
    private String[] cantClsoeAnswer(String name) {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"为了您的安全，" + name + "这类设备不能关闭"};
        } else
            return new String[]{"For your security, I can't close " + name};
    }

    /**
     * Reply for result code 4 and for close requests to a lock in operateDevOrYk.
     */
    private String[] cantCloseDoorAnswer() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"门锁只能打开，不能关闭"};
        }

            return new String[]{"I can only open door lock"};
    }

    /**
     * Reply for result code 11, asking the user to upgrade the gateway.
     */
    private String[] gatewayTooLowAnswer() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"设备的网关版本太低了，请先升级网关"};
        }

            return new String[]{"Please Update gateway first"};
    }

    /**
     * Reply for result code 12. Unlike the other replies, answerAfterOperateDev sends it with chat
     * type 0.
     */
    private String[] cantOperateKey4() {
        if (chatter.getActivity().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return new String[]{"不能开关随意贴设备"};
        }
        else
            return new String[]{"I can't operate this device"};
    }

    /**
     * Picks one of two phrasings telling the user that the device is not in the named room.
     */
    private String[] cantFindDevInRoomResponse(String roomName, String deviceName) {
        Random random = new Random();
        int r = random.nextInt(2);
        switch (r) {
            case 0:
                return new String[]{"我在" + roomName + "里没有找到" + deviceName};
            case 1:
                return new String[]{roomName + "里没有" + deviceName};
            default:
                return new String[]{"我没有在" + roomName + "里找到" + deviceName};
        }
    }

    /**
     * An utterance is an answer only if it is exactly one of the yes or no words below.
     */
    private boolean isAnswer(String str) {
        return isPositiveAnswer(str) || isNegativeAnswer(str);
    }

    /**
     * Compares the whole utterance against fixed words. Chinese words must match exactly, and the
     * English yes and sure ignore case.
     */
    private boolean isPositiveAnswer(String str) {
        return "是".equals(str) || "是的".equals(str) || "确定".equals(str) || "对".equals(str) || "对的".equals(str) || "没错".equals(str) || "好".equals(str) || "好的".equals(str) || "肯定".equals(str) || "可以".equals(str) || "yes".equalsIgnoreCase(str) || "sure".equalsIgnoreCase(str);
    }

    /**
     * Same whole-utterance comparison for the no words.
     */
    private boolean isNegativeAnswer(String str) {
        return "否定".equals(str) || "错了".equals(str) || "不".equals(str) || "不要".equals(str) || "不用".equals(str) || "不行".equals(str) || "别".equals(str) || "no".equalsIgnoreCase(str);
    }

    /**
     * Works like the remote part of switchAirType but has no central air-conditioner fallback.
     * When airTypeTemp is set, it replays the saved sentence without requiring a yes and then
     * still searches with the current words.
     */
    private boolean switchZyktType(String name, String typeWord, String allSpeak, boolean isZyLaber) {
        //语句中模式后面还带温度时，同时设置模式和温度
        if (allSpeak.length() > 2 && allSpeak.indexOf(typeWord) + 2 < allSpeak.length()
                && !"".equals(contains(allSpeak.substring(allSpeak.indexOf(typeWord) + 2, allSpeak.length())))) {
            for (Room room : RoomManager.getRooms()) {
                List<IrDevice> yks = room.findYKBySimilarName(name);
                if (!yks.isEmpty()) {
                    OperateResult result = ThermostatWithType(yks.get(0), typeWord, contains(allSpeak).split("_")[1]);
                    chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                    if (result == null) {
                        chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                        chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                        continue;
                    }
                    answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                    return true;
                }
            }
            return false;
        }
        if (this.airTypeTemp != null) {
            String airTypeTemp = this.airTypeTemp;
            this.airTypeTemp = null;
            switchAirType(name, typeWord, airTypeTemp, false);
        }
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKBySimilarName(name);
            if (!yks.isEmpty()) {
                chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                OperateResult result = switchType(yks.get(0), typeWord);
                if (result == null) {
                    chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                } else
                    answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Sets an air-conditioner mode, and a temperature too when one follows the mode word. Remotes
     * are searched first by similar name room by room, then central air-conditioner units by
     * pinyin. It returns false only when nothing matched, which lets the caller fall back to loose
     * matching.
     */
    private boolean switchAirType(String name, String typeWord, String allSpeak, boolean isZyLaber) {
        //语句中模式后面还带温度时，同时设置模式和温度
        if (allSpeak.length() > 2 && allSpeak.indexOf(typeWord) + 2 < allSpeak.length()
                && !"".equals(contains(allSpeak.substring(allSpeak.indexOf(typeWord) + 2, allSpeak.length())))) {
            // A temperature follows the mode word, so the scan starts two characters after it.
            // Example: in 客厅空调制冷26度, indexOf(制冷) is 4, and the substring from 6 is 26度, where
            // contains finds 26. ThermostatWithType then sends the mode and 26 together. For
            // English sentences typeWord is a Chinese word absent from allSpeak, so indexOf is -1
            // and the scan starts at index 1. When ThermostatWithType returns null, the loop moves
            // on to the next room.
            for (Room room : RoomManager.getRooms()) {
                List<IrDevice> yks = room.findYKBySimilarName(name);
                if (!yks.isEmpty()) {
                    OperateResult result = ThermostatWithType(yks.get(0), typeWord, contains(allSpeak).split("_")[1]);
                    chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                    if (result == null) {
                        chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                        chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                        continue;
                    }
                    answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                    return true;
                }
            }
            return false;
        }
        // airTypeTemp is cleared before the recursive call, so the replay cannot loop. It is
        // replayed only when the current words are a yes. The replay passes the saved full
        // sentence, so a temperature spoken in it is applied to the confirmed device.
        if (this.airTypeTemp != null) {
            String airTypeTemp = this.airTypeTemp;
            this.airTypeTemp = null;
            if (isPositiveAnswer(allSpeak)) {
                return switchAirType(name, typeWord, airTypeTemp, false);
            }
        }
        // Only the first remote of the first room with a match is used. A null result means the
        // remote had no matching mode, and the user is told so, but the method still returns true
        // because a device was found.
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKBySimilarName(name);
            if (!yks.isEmpty()) {
                chatter.chat(new String[]{allSpeak.replace(name, yks.get(0).getName())}, 0);
                OperateResult result = switchType(yks.get(0), typeWord);
                if (result == null) {
                    chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                } else
                    answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                return true;
            }
        }
        // No remote matched, so central air-conditioner units are tried by pinyin name.
        // switchZyktType is called with kind 1, which maps mode or fan-speed words.
        List<AirConditBean.DataBean.AirConditionerInsideListBean> airs = findZyktSimilarName(name);
        if (!airs.isEmpty()) {
            chatter.chat(new String[]{allSpeak.replace(name, airs.get(0).getName())}, 0);
            OperateResult result = switchZyktType(1, airs.get(0), typeWord);
            if (result == null) {
                chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
            } else
                answerAfterOperateDev(result.getCode(), airs.get(0).getName());
            return true;
        }
        return false;
    }

    /**
     * Sends a fan speed to the first central unit whose name sounds like name. It returns false
     * when no unit matched.
     */
    private boolean switchZyktWind(String name, String windWord, String allSpeak, boolean isZyLaber) {
        List<AirConditBean.DataBean.AirConditionerInsideListBean> airs = findZyktSimilarName(name);
        if (!airs.isEmpty()) {
            chatter.chat(new String[]{allSpeak.replace(name, airs.get(0).getName())}, 0);
            OperateResult result = makeZyktWind(airs.get(0), windWord);
            if (result == null) {
                chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
            } else
                answerAfterOperateDev(result.getCode(), airs.get(0).getName());
            return true;
        }
        return false;
    }

    /**
     * Compares names by pinyin, so homophones produced by speech recognition still match. It
     * returns an empty list, not null, when nothing matches.
     */
    public List<AirConditBean.DataBean.AirConditionerInsideListBean> findZyktSimilarName(String name) {
        List<AirConditBean.DataBean.AirConditionerInsideListBean> airs = new ArrayList<>();
        for (AirConditBean.DataBean.AirConditionerInsideListBean air : GatewayManager.getSceneAirCondition()) {
            if (Utils.isSamePinYin(air.getName(), name)) {
                airs.add(air);
            }
        }
        return airs;
    }

    /**
     * Looser fallback for a mode command. The first room with a possible match asks the user to
     * confirm and stores the device name and mode word for the confirmation branch of onResult.
     */
    private void switchAirTypeByPerhapsName(String name, String type) {
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKByPerhapsName(name);
            if (!yks.isEmpty()) {
                String[] ss = findSimilarNameInRoom(room.getName(), name, yks.get(0).getName());
                chatter.chat(ss, 1);
                similarDevice = yks.get(0).getName();
                operateIr = type;
                ask = Ask.SIMILAR_DEVICE;
                return;
            }
        }
        chatter.chat(cantFindResponse(name), 1);
    }

    /**
     * A bare 扫风 only asks for a direction and stores the device in similarDevice and operateIr. A
     * direction word is sent to the remote at once. It returns true whenever a remote matched,
     * whether or not the command succeeded.
     */
    private boolean windAir(String name, String wind, String allSpeak) {
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKBySimilarName(name);
            if (!yks.isEmpty()) {
                chatter.chat(new String[]{allSpeak.replace(name,yks.get(0).getName())}, 0);
                OperateResult result;
                if ("扫风".equals(wind)) {
                    chatter.chat(askAirSweep(), 1);
                    similarDevice = yks.get(0).getName();
                    operateIr = "扫风";
                } else {
                    result = windAir(yks.get(0), wind);
                    if (result == null) {
                        chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                    }else
                        answerAfterOperateDev(result.getCode(),yks.get(0).getName());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Echoes the sentence with the matched central unit's name and returns true when
     * GatewayManager finds a unit with a similar name. For code 01 it also asks for a sweep
     * direction.
     */
    private boolean findZykt(String name, String code, String allSpeak) {
        for (AirConditBean.DataBean.AirConditionerInsideListBean zykt : GatewayManager.getSceneAirCondition()) {
            List<AirConditBean.DataBean.AirConditionerInsideListBean> airs = GatewayManager.findZyktSimilarName(name);
            if (!airs.isEmpty()) {
                chatter.chat(new String[]{allSpeak.replace(name,airs.get(0).getName())}, 0);
                if ("01".equals(code)) {
                    chatter.chat(askAirSweep(), 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Looser fallback for a sweep command. It stores the device name and sweep word so that a
     * later yes replays windAir.
     */
    private void windAirByPerhapsName(String name, String wind) {
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKByPerhapsName(name);
            if (!yks.isEmpty()) {
                String[] ss = findSimilarNameInRoom(room.getName(), name, yks.get(0).getName());
                chatter.chat(ss, 1);
                similarDevice = yks.get(0).getName();
                operateIr = wind;
                ask = Ask.SIMILAR_DEVICE;
                return;
            }
        }
        chatter.chat(cantFindResponse(name), 1);
    }

    /**
     * Tries the numbers 10 to 99 in ascending order, so the first number found is the smallest one
     * present, not the leftmost. The result is "index_value", for example "4_26" for 卧室空调26度. It
     * returns an empty string when no two-digit number occurs, so single-digit values are never
     * recognized.
     */
    public String contains(String s) {
        for (int i = 10; i <= 99; i++) {
            if (s.contains(i + ""))
                return s.indexOf(i + "") + "_" + i;
        }
        return "";
    }

    /**
     * Accepts temperatures from 16 to 30 inclusive. Outside that range the user gets
     * speak_temp_range, and the method still returns true because the device was found. isZyLaber
     * decides whether the echo and the success reply are written for remotes. A null result from
     * the remote means the remembered mode is neither cooling nor heating, so the user is asked to
     * pick a mode.
     */
    private boolean ThermostatAir(String name, String wend, String allSpeak, boolean isZyLaber) {
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKBySimilarName(name);
            if (!yks.isEmpty()) {
                if (isZyLaber) {
                    chatter.chat(new String[]{allSpeak.replace(name,yks.get(0).getName())}, 0);
                }
                OperateResult result;
                if (Integer.parseInt(wend) > 30 || Integer.parseInt(wend) < 16) {
                    chatter.chat(new String[]{App.getApp().getString(R.string.speak_temp_range)}, 1);
                } else {
                    result = ThermostatAir(yks.get(0), wend);
                    if (result == null) {
                        chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_choose)}, 1);
                    } else {
                        if (isZyLaber) {
                            answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                        }
                    }
                }
                return true;
            }
        }
        List<AirConditBean.DataBean.AirConditionerInsideListBean> airs = findZyktSimilarName(name);
        if (!airs.isEmpty()) {
            if (isZyLaber) {
                chatter.chat(new String[]{allSpeak.replace(name,airs.get(0).getName())}, 0);
            }
            OperateResult result;
            if (Integer.parseInt(wend) > 30 || Integer.parseInt(wend) < 16) {
                chatter.chat(new String[]{App.getApp().getString(R.string.speak_temp_range)}, 1);
            } else {
                // Central units take the temperature through switchZyktType kind 2, which sends it
                // as kind 4 with a two-digit hex value.
                int type = 2;//2为设置温度
                result = switchZyktType(type, airs.get(0), wend);
                if (result == null) {
                    chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                } else {
                    answerAfterOperateDev(result.getCode(), airs.get(0).getName());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looser fallback for a temperature command. The temperature string, such as "26", is stored
     * in operateIr, where the confirmation branch finds it again with contains.
     */
    private void ThermostatAirByPerhapsName(String name, String wind) {
        for (Room room : RoomManager.getRooms()) {
            List<IrDevice> yks = room.findYKByPerhapsName(name);
            if (!yks.isEmpty()) {
                String[] ss = findSimilarNameInRoom(room.getName(), name, yks.get(0).getName());
                chatter.chat(ss, 1);
                similarDevice = yks.get(0).getName();
                operateIr = wind;
                ask = Ask.SIMILAR_DEVICE;
                return;
            }
        }
        chatter.chat(cantFindResponse(name), 1);
    }

    /**
     * Maps 1 to open, 2 to close and 3 to stop keywords. Any other value falls back to the open
     * keywords.
     */
    private String[] getKeyWord(int operation) {
        switch (operation) {
            case 1:
                return OPEN_KEYWORD;
            case 2:
                return CLOSE_KEYWORD;
            case 3:
                return STOP_KEYWORD;
        }
        return OPEN_KEYWORD;
    }

    /**
     * Remotes whose type name contains 空调 get an air command built from a default AirIndexModel.
     * Other remotes get the 电源 power key.
     */
    private OperateResult openYK(IrDevice _yk) {
        if (IrDeviceManager.getTypeByTid(_yk.getType()).contains("空调")) {
            AirIndexModel irModel = new AirIndexModel();
            return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
        } else {
            return IrRemoteOperatorManager.OperateNewIRWithSpeak(chatter.getActivity(), _yk, "电源");
        }
    }

    /**
     * Same as openYK except that air conditioners get c_onoff set to 1. Other remotes get the same
     * power key as for opening.
     */
    private OperateResult closeYK(IrDevice _yk) {
        if (IrDeviceManager.getTypeByTid(_yk.getType()).contains("空调")) {
            AirIndexModel irModel = new AirIndexModel();
            irModel.setC_onoff(1);
            return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
        } else {
            return IrRemoteOperatorManager.OperateNewIRWithSpeak(chatter.getActivity(), _yk, "电源");
        }
    }

    /**
     * Central units are switched with command kind 1: value 01 opens and 00 closes.
     */
    private OperateResult openZykt(AirConditBean.DataBean.AirConditionerInsideListBean air) {
        Log.e("openZykt", "openZykt");
        return AirConditionManager.getBuilder(1, "01", air);
    }

    private OperateResult closeZykt(AirConditBean.DataBean.AirConditionerInsideListBean air) {
        Log.e("closeZykt", "closeZykt");
        return AirConditionManager.getBuilder(1, "00", air);
    }

    /**
     * Sends the same kind-1 command with value 01 that openZykt sends.
     */
    private OperateResult makeZyktMode(AirConditBean.DataBean.AirConditionerInsideListBean air) {
        Log.e("makeZyktMode", "makeZyktMode");
        return AirConditionManager.getBuilder(1, "01", air);
    }

    /**
     * Holds the full sentence of a mode command that found no exact device. switchAirType consumes
     * and clears it when the user confirms the offered device.
     */
    private String airTypeTemp;

    /**
     * Maps the mode word to c_mode: cooling 1, dehumidify 2, fan 4, heating 3, auto 0. It also
     * stores a one-letter mode in IrRemoteManager, which ThermostatAir later reads to choose the
     * mode sent with a temperature.
     */
    private OperateResult switchType(IrDevice _yk, String typeWord) {
        AirIndexModel irModel = new AirIndexModel();
        if (typeWord.contains("制冷")) {
            irModel.setC_mode(1);
            IrRemoteManager.setVoiceAirType("r");
        } else if (typeWord.contains("除湿")) {
            irModel.setC_mode(2);
            IrRemoteManager.setVoiceAirType("d");
        } else if (typeWord.contains("送风")) {
            irModel.setC_mode(4);
            IrRemoteManager.setVoiceAirType("w");
        } else if (typeWord.contains("制热")) {
            irModel.setC_mode(3);
            IrRemoteManager.setVoiceAirType("h");
        } else if (typeWord.contains("自动")) {
            irModel.setC_mode(0);
            IrRemoteManager.setVoiceAirType("a");
        }
        irModel.setC_key(1);
        return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
    }

    /**
     * Kind 1 maps a mode word to kind 2 or a fan-speed word to kind 3. Modes and speeds share the
     * values 01, 02 and 04 and are told apart only by the kind. Kind 2 parses a temperature and
     * sends it as kind 4 in hex: 26 becomes "1a".
     */
    private OperateResult switchZyktType(int type, AirConditBean.DataBean.AirConditionerInsideListBean zykt, String typeWord) {
        Log.e("Tump", typeWord);
        if (type == 1) {//1为模式或风速，2为温度
            if (typeWord.contains("制冷")) {
                zyktType = 2;
                mqttBuilder = "01";
            } else if (typeWord.contains("除湿")) {
                zyktType = 2;
                mqttBuilder = "02";
            } else if (typeWord.contains("送风")) {
                zyktType = 2;
                mqttBuilder = "04";
            } else if (typeWord.contains("制热")) {
                zyktType = 2;
                mqttBuilder = "08";
            } else if (typeWord.contains("低速")) {
                zyktType = 3;
                mqttBuilder = "04";
                Log.e("windType11", "低速");
            } else if (typeWord.contains("中速")) {
                zyktType = 3;
                mqttBuilder = "02";
                Log.e("windType11", "中速");
            } else if (typeWord.contains("高速")) {
                zyktType = 3;
                mqttBuilder = "01";
                Log.e("windType11", "高速");
            }
        } else if (type == 2) {
            Log.e("Tump", typeWord);
            int wend = Integer.parseInt(typeWord);
            zyktType = 4;
            mqttBuilder = getHex16(wend);
        }

        return AirConditionManager.getBuilder(zyktType, mqttBuilder, zykt);
    }

    /**
     * Fan speeds are sent as kind 3: low 04, medium 02, high 01. An unrecognized word leaves the
     * value empty.
     */
    private OperateResult makeZyktWind(AirConditBean.DataBean.AirConditionerInsideListBean zykt, String windWord) {
        String windType = "";
        if (windWord.contains("低速")) {
            windType = "04";
        } else if (windWord.contains("中速")) {
            windType = "02";
        } else if (windWord.contains("高速")) {
            windType = "01";
        }
        return AirConditionManager.getBuilder(3, windType, zykt);
    }

    /**
     * Lowercase hex digits indexed by nibble value.
     */
    private static final String[] hexArray = {"0", "1", "2", "3",
            "4", "5", "6", "7",
            "8", "9", "a", "b",
            "c", "d", "e", "f"};

    /**
     * Produces two lowercase hex digits. A negative value is shifted by 256 first, so -1 becomes
     * 255, which gives "ff". 26 gives 26 / 16 = 1 and 26 % 16 = 10, which yields "1a". Both
     * indices stay within 0..15 only for inputs from -256 to 255.
     */
    public static String getHex16(int mInt) {
        if (mInt < 0) {
            mInt += 256;
        }
        return hexArray[mInt / 16] + hexArray[mInt % 16];
    }

    /**
     * Key 4 with wind direction 1 sweeps up and down. Any word without 上下 is sent as direction 3
     * for left and right.
     */
    private OperateResult windAir(IrDevice _yk, String typeWord) {
        AirIndexModel irModel = new AirIndexModel();
        if (typeWord.contains("上下")) {
            irModel.setC_winddir(1);
            irModel.setC_key(4);
            return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
        } else {
            irModel.setC_winddir(3);
            irModel.setC_key(4);
            return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
        }
    }

    /**
     * When no mode has been remembered yet, one is chosen from the temperature: above 26 means
     * heating, otherwise cooling. c_temp is stored as an offset from 16, so 24 is sent as 8. A
     * remembered dehumidify, fan or auto mode returns null without sending anything.
     */
    private OperateResult ThermostatAir(IrDevice _yk, String wend) {
        if ("".equals(IrRemoteManager.getVoiceAirType())) {
            if (Integer.parseInt(wend) > 26) {
                IrRemoteManager.setVoiceAirType("h");
            } else {
                IrRemoteManager.setVoiceAirType("r");
            }
        }

        if ("r".equals(IrRemoteManager.getVoiceAirType()) || "h".equals(IrRemoteManager.getVoiceAirType())) {
            AirIndexModel irModel = new AirIndexModel();
            irModel.setC_key(2);
            irModel.setTemp_f(0);
            irModel.setC_temp(Integer.parseInt(wend) - 16);
            if ("r".equals(IrRemoteManager.getVoiceAirType())) {
                irModel.setC_mode(1);
            }
            if ("h".equals(IrRemoteManager.getVoiceAirType())) {
                irModel.setC_mode(3);
            }
            return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
        } else {
            return null;
        }
    }

    /**
     * Key 1 sends mode and temperature together. The temperature is parsed and set only for
     * cooling and heating, as an offset from 16, so 26 becomes 10. The remembered mode letter is
     * updated just as switchType updates it.
     */
    private OperateResult ThermostatWithType(IrDevice _yk, String typeWord, String wend) {
        AirIndexModel irModel = new AirIndexModel();
        if (typeWord.contains("制冷")) {
            irModel.setC_mode(1);
            irModel.setC_temp(Integer.parseInt(wend) - 16);
            IrRemoteManager.setVoiceAirType("r");
        } else if (typeWord.contains("除湿")) {
            irModel.setC_mode(2);
            IrRemoteManager.setVoiceAirType("d");
        } else if (typeWord.contains("送风")) {
            irModel.setC_mode(4);
            IrRemoteManager.setVoiceAirType("w");
        } else if (typeWord.contains("制热")) {
            irModel.setC_mode(3);
            irModel.setC_temp(Integer.parseInt(wend) - 16);
            IrRemoteManager.setVoiceAirType("h");
        } else if (typeWord.contains("自动")) {
            irModel.setC_mode(0);
            IrRemoteManager.setVoiceAirType("a");
        }

        irModel.setC_key(1);
        return IrRemoteOperatorManager.OperateNewAirWithSpeak(chatter.getActivity(), irModel, _yk);
    }

    /**
     * Returns the device name after an open keyword, or null when none is found.
     */
    private String isOpenOperation(String text) {
        return isOperation(text, 1);
    }

    /**
     * Returns the device name after a close keyword, or null when none is found.
     */
    private String isCloseOperation(String text) {
        return isOperation(text, 2);
    }

    private String isStopOperation(String text) {
        return isOperation(text, 3);
    }

    /**
     * Returns the lowercased text after the first keyword that occurs, with one leading space
     * removed. Example: 打开客厅灯 contains no 开启 but contains 开, so the result is 客厅灯. It returns null
     * when no keyword occurs or when nothing follows the keyword.
     */
    private String isOperation(String text, int type) {
        text = text.toLowerCase();

        for (String key : getKeyWord(type)) {
            if (text.contains(key)) {
                String d = text.substring(text.indexOf(key) + key.length());
                if (d.length() > 0) {
                    if (d.startsWith(" ")) {
                        d = d.substring(1);
                    }
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Writes one greeting reply. onResult calls it for hello words.
     */
    public void hello() {
        chatter.chat(helloResponse(), 1);
    }

    /**
     * Stops a curtain. The first pass needs an exact name match through findDev and returns true
     * after sending operation 2. The second pass keeps the curtain found by findDev as the target
     * and takes only the displayed name from the similar-name search.
     */
    private boolean stopDev(String name, String allSpeak) {
        for (Room room : RoomManager.getRooms()) {
            BaseDevice device = room.findDev(name);
            if (device != null && device.getType().equals("curtain")) {
                chatter.chat(new String[]{allSpeak.replace(name,device.getName())}, 0);
                answerAfterOperateDev(MqttManager.operate(new DeviceOperate(device, 2)).getCode(), device.getName());
                return true;
            }
        }

        for (Room room : RoomManager.getRooms()) {
            BaseDevice device = room.findDev(name);
            if (device != null && device.getType().equals("curtain")) {
                List<BaseDevice> devices = room.findDevBySimilarName(name);
                if (!devices.isEmpty()) {
                    chatter.chat(new String[]{allSpeak.replace(name,devices.get(0).getName())}, 0);
                    answerAfterOperateDev(MqttManager.operate(new DeviceOperate(device, 2)).getCode(), devices.get(0).getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens or closes a named target and writes its own echo and reply. It returns false only when
     * nothing matched, so the caller can answer that the device could not be found. The security
     * name switches all alertable devices.
     */
    private boolean operateDevOrYk(String name, int operation, String allSpeak) {
        if ("安防系统".equals(name) || "security".equals(name.toLowerCase())) {
            chatter.chat(new String[]{allSpeak}, 0);
            if (FamilyManager.getCurrentFamily() == null) {
                chatter.chat(noFamilySecurityResponse(), 1);
                return true;
            }
            // The counts describe the state before switching. Example: three alertable devices,
            // all with value 1, and an open request give total 3 and hasDeviceToOpen 3, so the
            // already-open reply is used. For a close request with none open, the already-closed
            // reply is used.
            int total_hasDeviceToOpen[] = operateSecurity(operation);
            int total = total_hasDeviceToOpen[0];
            int hasDeviceToOpen = total_hasDeviceToOpen[1];
            if (total == hasDeviceToOpen && total != 0 && operation == 1)
                chatter.chat(new String[]{Utils.getStringToEnglish(chatter.getActivity(), R.string.security_already_open)}, 1);
            else if (hasDeviceToOpen == 0 && total != 0 && operation == 0)
                chatter.chat(new String[]{Utils.getStringToEnglish(chatter.getActivity(), R.string.security_already_close)}, 1);
            else if (total == 0) {
                chatter.chat(noFamilySecurityResponse(), 1);
            } else
                chatter.chat(positiveResponse(), 1);
            return true;
        } else {
            // Rooms are visited in RoomManager order. Within a room, smart devices are tried
            // before IR remotes, and the first room with any match ends the search.
            for (Room room : RoomManager.getRooms()) {
                List<BaseDevice> devices = room.findDevBySimilarName(name);
                if (!devices.isEmpty()) {
                    if (devices.get(0).getType().equals("lock")) {//智能锁的开门特例
                        chatter.chat(new String[]{allSpeak}, 0);
                        if (operation == 1) {
                            openFinger(devices.get(0));
                        } else {
                            chatter.chat(cantCloseDoorAnswer(), 1);
                        }
                    } else {
                        String replaceAll = allSpeak.replace(name,devices.get(0).getName());
                        chatter.chat(new String[]{replaceAll}, 0);
                        answerAfterOperateDev(MqttManager.operate(new DeviceOperate(devices.get(0), operation)).getCode(), devices.get(0).getName());
                    }
                    return true;
                }

                List<IrDevice> yks = room.findYKBySimilarName(name);
                if (!yks.isEmpty()) {
                    chatter.chat(new String[]{allSpeak.replace(name,yks.get(0).getName())}, 0);
                    OperateResult result;
                    result = operation == 1 ? openYK(yks.get(0)) : closeYK(yks.get(0));

                    if (result == null) {
                        chatter.chat(new String[]{App.getApp().getString(R.string.speak_mode_no_match)}, 1);
                    }else
                        answerAfterOperateDev(result.getCode(), yks.get(0).getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns an operation result code into one reply. 1 means success, 5 device offline, 6 gateway
     * offline, -1 an error, 0 MQTT reconnecting, 3 already closed, 2 already open, 7 not closable,
     * 4 lock only opens, 8 remote centre offline, 11 gateway too old and 12 a device that cannot
     * be switched. Any other code produces no reply.
     */
    private void answerAfterOperateDev(int code, String name) {
        if (code == 1) {
            chatter.chat(positiveResponse(), 1);
            return;
        } else if (code == 5) {//设备离线
            chatter.chat(devOfflineResponse(), 1);
            return;
        } else if (code == 6) {//网关离线
            chatter.chat(gatewayOfflineResponse(name), 1);
            return;
        } else if (code == -1) {
            chatter.chat(exceptionResponse(), 1);
            return;
        } else if (code == 0) {//MQTT异常
            chatter.chat(mqttExceptionResponse(), 1);
            return;
        } else if (code == 3) {//已经是关闭状态
            chatter.chat(closedAnswer(name), 1);
            return;
        } else if (code == 2) {
            chatter.chat(openedAnswer(name), 1);
            return;
        } else if (code == 7) {
            chatter.chat(cantClsoeAnswer(name), 1);
            return;
        } else if (code == 4) {
            chatter.chat(cantCloseDoorAnswer(), 1);
            return;
        } else if (code == 8) {
            chatter.chat(ykOfflineResponse(name), 1);
            return;
        } else if (code == 11) {
            chatter.chat(gatewayTooLowAnswer(), 1);
            return;
        } else if (code == 12) {
            chatter.chat(cantOperateKey4(), 0);
            return;
        }
    }

    /**
     * Opening a lock needs a lock password. If one is set, a dialog collects it and checkDoorPass
     * verifies it before the open command is sent. If none is set, only the family master is
     * offered the SetLockPasswordActivity. Non-lock devices are ignored, and a device of type lock
     * is assumed to be a LockDevice.
     */
    public void openFinger(BaseDevice baseDevice) {//智能锁的开门特例
        if ("lock".equals(baseDevice.getType())) {
            LockDevice lockDevice = (LockDevice) baseDevice;
            if (lockDevice.isPass()) {
                String[] answerStr = {"输入" + baseDevice.getName() + "的开锁密码"};
                chatter.chat(answerStr, 1);
                View contentView = LayoutInflater.from(chatter.getActivity()).inflate(R.layout.layout_finger_pass, null);
                EditText et_password = (EditText) contentView.findViewById(R.id.etFingerPw);
                et_password.setHint("输入" + baseDevice.getName() + "的开锁密码");
                new MAlertDialog.Builder(chatter.getActivity())
                        .setTitle(R.string.finger_pw)
                        .setContentView(contentView)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            // An empty entry keeps the dialog open and shows a toast instead of
                            // checking.
                            if (!"".equals(et_password.getText().toString().trim())) {
                                dialog.dismiss();
                                checkDoorPass(baseDevice.getMac(), et_password.getText().toString().trim(), baseDevice);
                            } else {
                                Toast.makeText(chatter.getActivity(), Utils.getStringToEnglish(chatter.getActivity(), R.string.finger_pw_et), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                if (!FamilyManager.isMaster()) {
                    String[] answerStr = {Utils.getStringToEnglish(chatter.getActivity(), R.string.finger_no_pw_no_master)};
                    chatter.chat(answerStr, 1);
                } else {
                    String[] answerStr = {Utils.getStringToEnglish(chatter.getActivity(), R.string.finger_no_pw)};
                    chatter.chat(answerStr, 1);
                    new MAlertDialog.Builder(chatter.getActivity())
                            .setTitle(R.string.remind_msg)
                            .setMessage(R.string.finger_no_pw)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                dialog.dismiss();
                                SetLockPasswordActivity.start(chatter.getActivity(), baseDevice.getMac(), baseDevice.getGateway().getUuid());
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                }
            }
        }
    }

    /**
     * Asks the server, through NetManager, to verify the password for the lock's MAC under its
     * gateway UUID. Only on success is the open operation sent over MQTT and its result code
     * reported. Failures are left to BaseCallback's default handling.
     */
    public void checkDoorPass(String mac,String password,BaseDevice baseDevice){
        NetManager.checkDoorPass(baseDevice.getGateway().getUuid(), mac, password, new BaseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult obj) {
                ToastManager.showToast(R.string.finger_pw_success);
                OperateResult result = MqttManager.operate(new DeviceOperate(baseDevice, 1));
                answerAfterOperateDev(result.getCode(), baseDevice.getName());
            }

            @Override
            public void onSuccess(BaseResult obj, String msg) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }
        });
    }

    /**
     * Switches every alertable device on every gateway to the requested value. It returns {total
     * alertable devices, how many already had value 1}, and returns {0, 0} when there is no
     * current family.
     */
    public int[] operateSecurity(int operation) {
        if (FamilyManager.getCurrentFamily() == null) return new int[]{0, 0};
        int total = 0;
        int hasDeviceToOpen = 0;
        for (Gateway gateway : GatewayManager.getGateways()) {
            for (BaseDevice device : gateway.getDevices()) {
                if (DeviceManager.canAlert(device.getType())) {
                    total++;
                    // Counted before any command is sent, so the caller can tell whether the
                    // request changed anything.
                    if (device.getValue() == 1) {
                        hasDeviceToOpen++;
                    }
                    // Only devices whose value differs from the request are sent a command.
                    if (device.getValue() != operation) {
                        MqttManager.operate(new DeviceOperate(device, operation));
                    }
                    // Each alertable device adds 50 ms to the caller's time, whether or not a
                    // command was sent.
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new int[]{total, hasDeviceToOpen};
    }

    /**
     * Runs the per-entry tasks of multi-device commands. It is created in the constructor.
     */
    private ThreadPoolExecutor poolExecutor;
    /**
     * Bound to the Looper of the thread that constructs the listener. It delays closing the
     * activity after a goodbye.
     */
    private Handler handler = new Handler();

    /**
     * Marks that the summary offered details, so the next yes is handled by the OPERATE_DETAIL
     * branch of onResult.
     */
    private void askDetail() {
        isAsking = true;
        ask = Ask.OPERATE_DETAIL;
    }

}
