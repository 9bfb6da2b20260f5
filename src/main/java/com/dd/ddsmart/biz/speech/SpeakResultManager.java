/*
 * Turns a list of per-target operation outcomes into the strings to show or speak. handleResult
 * first groups device, IrDevice and air-conditioner outcomes by their OperateResult code, keeping
 * first-seen order, then formats one line per group. With fromSpeech true it returns those lines;
 * otherwise it encodes each line with a trailing code and reduces the list to at most one string,
 * trimmed by resolveStr. The manager keeps no state besides its singleton instance.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;

import java.util.ArrayList;

public class SpeakResultManager {

    /**
     * volatile so the double-checked lock in getSpeakResultManager publishes a fully constructed
     * instance.
     */
    private static volatile SpeakResultManager speakResultManager;

    public static SpeakResultManager getSpeakResultManager() {
        if (speakResultManager == null) {
            synchronized (SpeechManager.class) {
                if (speakResultManager == null) {
                    speakResultManager = new SpeakResultManager();
                }
            }
        }
        return speakResultManager;
    }

    /**
     * Returns an empty list when operateResults is empty; a null operateResults throws
     * NullPointerException in the for-each.
     */
    public ArrayList<String> handleResult(ArrayList<SpeakOperateResult> operateResults, boolean fromSpeech) {
        ArrayList<String> results = new ArrayList<>();
        ArrayList<DeviceResult> deviceResults = new ArrayList<>();
        ArrayList<YKResult> ykResults = new ArrayList<>();
        ArrayList<ZYKTResult> zyktResults = new ArrayList<>();

        for (SpeakOperateResult speakOperateResult : operateResults) {
            if (speakOperateResult.getOperateDeviceResult() != null) {
                OperateDeviceResult operateDeviceResult = speakOperateResult.getOperateDeviceResult();
                DeviceResult deviceResult;
                boolean hasContain = false;
                // The first outcome of each kind always opens a new group; hasContain stays false
                // so it is added below.
                if (deviceResults.size() == 0) {
                    deviceResult = new DeviceResult();
                    deviceResult.getDeviceModels().add(operateDeviceResult.getDeviceModel());
                    deviceResult.setOperateResult(operateDeviceResult.getOperateResult());
                } else {
                    DeviceResult deviceResult1 = null;
                    // Scans every group without breaking; a group is created only for a code not
                    // yet present, so at most one group matches per code.
                    for (DeviceResult temp : deviceResults) {
                        if (temp.getOperateResult().getCode() == operateDeviceResult.getOperateResult().getCode()) {
                            hasContain = true;
                            deviceResult1 = temp;
                        }
                    }
                    if (hasContain) {
                        deviceResult1.getDeviceModels().add(operateDeviceResult.getDeviceModel());
                        deviceResult = deviceResult1;
                    } else {
                        deviceResult = new DeviceResult();
                        deviceResult.getDeviceModels().add(operateDeviceResult.getDeviceModel());
                        deviceResult.setOperateResult(operateDeviceResult.getOperateResult());
                    }
                }
                // Only a newly created group is appended; a matched group was already extended in
                // place. Example: codes 3, 5, 3 for devices A, B, C give groups [A, C] with 3 and
                // [B] with 5.
                if (!hasContain) {
                    deviceResults.add(deviceResult);
                }
            }

            // Same grouping by code as for devices, applied to IrDevice outcomes in their own
            // list.
            if (speakOperateResult.getOperateYKResult() != null) {
                OperateYKResult operateYKResult = speakOperateResult.getOperateYKResult();
                YKResult ykResult;
                boolean hasContain = false;
                if (ykResults.size() == 0) {
                    ykResult = new YKResult();
                    ykResult.getYkModels().add(operateYKResult.getYkModel());
                    ykResult.setOperateResult(operateYKResult.getOperateResult());
                } else {
                    YKResult ykResult1 = null;
                    for (YKResult temp : ykResults) {
                        if (temp.getOperateResult().getCode() == operateYKResult.getOperateResult().getCode()) {
                            hasContain = true;
                            ykResult1 = temp;
                        }
                    }
                    if (hasContain) {
                        ykResult1.getYkModels().add(operateYKResult.getYkModel());
                        ykResult = ykResult1;
                    } else {
                        ykResult = new YKResult();
                        ykResult.getYkModels().add(operateYKResult.getYkModel());
                        ykResult.setOperateResult(operateYKResult.getOperateResult());
                    }
                }
                if (!hasContain) {
                    ykResults.add(ykResult);
                }

            }

            // Same grouping for air-conditioner outcomes; codes are compared only within this
            // list, so a device and an IrDevice with equal codes stay in separate groups.
            if (speakOperateResult.getOperateZyktResult() != null) {
                OperateZyktResult operateZyktResult = speakOperateResult.getOperateZyktResult();
                ZYKTResult zyktResult;
                boolean hasContain = false;
                if (zyktResults.size() == 0) {
                    zyktResult = new ZYKTResult();
                    zyktResult.getZyktModels().add(operateZyktResult.getZyktModel());
                    zyktResult.setOperateResult(operateZyktResult.getOperateResult());
                } else {
                    ZYKTResult zyktResult1 = null;
                    for (ZYKTResult temp : zyktResults) {
                        if (temp.getOperateResult().getCode() == operateZyktResult.getOperateResult().getCode()) {
                            hasContain = true;
                            zyktResult1 = temp;
                        }
                    }
                    if (hasContain) {
                        zyktResult1.getZyktModels().add(operateZyktResult.getZyktModel());
                        zyktResult = zyktResult1;
                    } else {
                        zyktResult = new ZYKTResult();
                        zyktResult.getZyktModels().add(operateZyktResult.getZyktModel());
                        zyktResult.setOperateResult(operateZyktResult.getOperateResult());
                    }
                }
                if (!hasContain) {
                    zyktResults.add(zyktResult);
                }
            }
        }

        // Spoken form: device groups come first, then IrDevice, then air-conditioner groups, one
        // line each.
        if (fromSpeech) {

            for (DeviceResult deviceResult : deviceResults) {
                String name = "";
                // Joins names with a full-width comma and none after the last, then a space and
                // the description: names A and B with description D give "A，B D".
                for (int i = 0; i < deviceResult.getDeviceModels().size(); i++) {
                    if (i == deviceResult.getDeviceModels().size() - 1) {
                        name = name + deviceResult.getDeviceModels().get(i).getName();
                    } else {
                        name = name + deviceResult.getDeviceModels().get(i).getName() + "，";
                    }
                }
                results.add(name + " " + deviceResult.getOperateResult().getDescription());
            }

            for (YKResult ykResult : ykResults) {
                String name = "";
                for (int i = 0; i < ykResult.getYkModels().size(); i++) {
                    if (i == ykResult.getYkModels().size() - 1) {
                        name = name + ykResult.getYkModels().get(i).getName();
                    } else {
                        name = name + ykResult.getYkModels().get(i).getName() + "，";
                    }
                }
                results.add(name + " " + ykResult.getOperateResult().getDescription());
            }

            for (ZYKTResult zyktResult : zyktResults) {
                String name = "";
                for (int i = 0; i < zyktResult.getZyktModels().size(); i++) {
                    if (i == zyktResult.getZyktModels().size() - 1) {
                        name = name + zyktResult.getZyktModels().get(i).getName();
                    } else {
                        name = name + zyktResult.getZyktModels().get(i).getName() + "，";
                    }
                }
                results.add(name + " " + zyktResult.getOperateResult().getDescription());
            }
        } else {

            // Encoded form: every name, including the last, gets an ASCII comma, then a space, the
            // description, a comma and the code, so A and B with description D and code 5 give
            // "A,B, D,5" and the code is the last comma field.
            for (DeviceResult deviceResult : deviceResults) {
                String name = "";
                for (int i = 0; i < deviceResult.getDeviceModels().size(); i++) {
                    name = name + deviceResult.getDeviceModels().get(i).getName() + ",";
                }
                results.add(name + " " + deviceResult.getOperateResult().getDescription() + "," + deviceResult.getOperateResult().getCode());
            }

            for (YKResult ykResult : ykResults) {
                String name = "";
                for (int i = 0; i < ykResult.getYkModels().size(); i++) {
                    name = name + ykResult.getYkModels().get(i).getName() + ",";
                }
                results.add(name + " " + ykResult.getOperateResult().getDescription() + "," + ykResult.getOperateResult().getCode());
            }

            for (ZYKTResult zyktResult : zyktResults) {
                String name = "";
                for (int i = 0; i < zyktResult.getZyktModels().size(); i++) {
                    name = name + zyktResult.getZyktModels().get(i).getName() + ",";
                }

                results.add(name + " " + zyktResult.getOperateResult().getDescription() + "," + zyktResult.getOperateResult().getCode());
            }

            // Zero or several lines are collapsed to at most one; exactly one line goes to the
            // else branch instead.
            if (results.size() != 1) {
                boolean errorTemp = false;
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    // Reads the code back from the last comma field; Integer.parseInt throws
                    // NumberFormatException if that field is not an integer.
                    int errorCode = Integer.parseInt(results.get(i).split(",")[results.get(i).split(",").length - 1]);
                    //判断是否有回答问题
                    if (errorCode == -1 || errorCode == 0 || errorCode == 4 || errorCode == 5 || errorCode == 6 ||
                            errorCode == 7 || errorCode == 8 || errorCode == 11 || errorCode == 12) {
                        // The first line whose code is in the listed set wins: the list is
                        // replaced by that line rewritten by resolveStr with true, and later lines
                        // are ignored.
                        String str = resolveStr(results.get(i), true);
                        results.clear();
                        results.add(str);
                        errorTemp = true;
                        break;
                    }
                }
                // If no line had a listed code, all lines are replaced by the single speech_1
                // string; with zero lines size is 0 and the list is returned empty.
                if (size > 0 && !errorTemp) {
                    results.clear();
                    results.add(App.getApp().getString(R.string.speech_1));
                }
            } else {//结果只有1条的时候，需要做一些特殊修改
                // A single line is rewritten in place by resolveStr with false, whatever its code.
                String str = resolveStr(results.get(0), false);
                results.set(0, str);
            }
        }
        return results;
    }

    /**
     * Splits an encoded "names, description,code" line on ASCII commas: n names with comma-free
     * text give n + 2 fields, so more than 5 fields means at least four names. Names or
     * descriptions holding ASCII commas shift these positions.
     */
    private String resolveStr(String errorStr, boolean fromSpeech) {
        String str = "";
        String[] strs = errorStr.split(",");
        if (strs.length > 5) {
            if (fromSpeech) {
                // Many names: keeps only the first three, e.g. "A,B,C,E, D,7" becomes "A,B,C"
                // followed by speech_2.
                str = strs[0] + "," + strs[1] + "," + strs[2] + App.getApp().getString(R.string.speech_2);
            } else {
                // The second-to-last field is the description as encoded, leading space included;
                // if it starts with speech_3 its first two characters are cut before it is placed
                // after speech_4.
                if (strs[strs.length - 2].startsWith(App.getApp().getString(R.string.speech_3))) {
                    str = strs[0] + "," + strs[1] + "," + strs[2] + App.getApp().getString(R.string.speech_4) + strs[strs.length - 2].substring(2) + "," + App.getApp().getString(R.string.speech_5);
                } else {
                    str = strs[0] + "," + strs[1] + "," + strs[2] + App.getApp().getString(R.string.speech_4) + strs[strs.length - 2] + "," + App.getApp().getString(R.string.speech_5);
                }
            }
        } else {
            // Few names: copies each field with a trailing comma until index length - 3, the last
            // name, then glues that name to the description and stops, so the code field is
            // dropped.
            for (int j = 0; j < strs.length; j++) {
                if (j != (strs.length - 3)) {
                    str = str + strs[j] + ",";
                } else {
                    if (fromSpeech) {
                        // Example: "A,B, D,5" splits into four fields, so j = 1 is the last name
                        // and the result is "A,B D" followed by a comma and speech_5.
                        str = str + strs[j] + strs[j + 1] + "," + App.getApp().getString(R.string.speech_5);
                    } else {
                        // Same text without the speech_5 suffix, e.g. "A,B D".
                        str = str + strs[j] + strs[j + 1];
                    }
                    break;
                }
            }
        }
        return str;
    }

}
