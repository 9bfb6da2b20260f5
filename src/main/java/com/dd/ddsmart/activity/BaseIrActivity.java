/*
 * Shared logic for infrared remote screens: a tap either sends a command through
 * IrRemoteOperatorManager or, in learn mode, asks the remote over MQTT to learn a code for that
 * key. Each LearnModel ties a key TextView to a state: 0 idle, 1 learning, 2 learned. EventBus
 * messages move a model from 1 back to 0 on timeout, or to 2 when a code arrives, storing the code
 * in learnMaps. setData must be called before onStart and before any tap, since it sets the remote
 * and device every method relies on and enables EventBus registration.
 */
package com.dd.ddsmart.activity;

import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.LearnModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseIrActivity extends BaseActivity {

    private IrRemote irRemote;
    private IrDevice irDevice;
    /**
     * Filled by subclasses through getLearnModels; each entry's learnType drives the label that
     * showLearn draws.
     */
    private List<LearnModel> learnModels = new ArrayList<>();
    private boolean isLearn = false;
    /**
     * Maps key code to learned code; entries stay for the activity's lifetime, and learning a key
     * again replaces its code.
     */
    private Map<String, String> learnMaps = new HashMap<>();

    public void setData(IrRemote irRemote, IrDevice irDevice) {
        this.irRemote = irRemote;
        this.irDevice = irDevice;
        setRegisterEventBus(true);
    }

    public List<LearnModel> getLearnModels() {
        return learnModels;
    }

    public boolean isLearn() {
        return isLearn;
    }

    public void setLearn(boolean learn) {
        isLearn = learn;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        switch (msg.getAction()) {
            case "IR_REMOTE_CHANGE":
                // Reports the remote's current online flag and passes it to the subclass hook.
                if (irRemote.isOnline()) {
                    ToastManager.showToast(R.string.remote_online);
                } else {
                    ToastManager.showToast(R.string.remote_offline);
                }
                IrRemoteStateChange(irRemote.isOnline());
                break;
            //遥控器学习超时
            case "IR_REMOTE_LEARN_TIMEOUT":
                // Learning events are ignored outside learn mode.
                if (!isLearn) return;
                // A timeout returns any key still learning to idle, so another key can then be
                // learned.
                for (LearnModel learnModel : learnModels) {
                    if (learnModel.getLearnType() == 1) {
                        learnModel.setLearnType(0);
                    }
                }
                showLearn();
                break;
            //学习code返回
            case "IR_REMOTE_LEARN_CODE":
                if (!isLearn) return;
                String learnCode = (String) msg.get("learnCode", "");
                for (LearnModel learnModel : learnModels) {
                    // Every model in state 1 takes this code; canLearn keeps at most one model in
                    // that state.
                    if (learnModel.getLearnType() == 1) {
                        learnModel.setLearnType(2);
                        learnMaps.put(learnModel.getKeyCode(), learnCode);
                    }
                }
                showLearn();
                break;
        }
    }


    /**
     * 上报学习红外code
     *
     * @param modeId
     */
    public void addIrDeviceLearnCode(String id, String modeId) {
        // Uploads only if at least one key reached state 2; the upload then sends all of
        // learnMaps, including codes learned earlier.
        boolean isReport = false;
        for (LearnModel learnModel : learnModels) {
            if (learnModel.getLearnType() == 2) {
                isReport = true;
            }
        }
        if (!isReport) return;
        showLoading();
        JSONObject jsonObject = IrDeviceManager.generateLearnParams(learnMaps, id);
        // The loading dialog is hidden on success, failure and error alike, keeping the loading
        // count balanced; only success stores the codes locally with modeId and id.
        NetManager.addIrDeviceLearnCode(jsonObject, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                ToastManager.showToast(R.string.ir_study_success);
                DaoHelper.getHelper().insetIrLearnCodeData(BaseIrActivity.this,jsonObject.optJSONObject("key"),modeId,id);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    /**
     * 发送红外指令
     *
     * @param value
     */
    public void sendCMD(String value) {
        if (irRemote.isOnline()) {
            // The device id is turned into a string by concatenation; when the remote is offline
            // nothing is sent.
            IrRemoteOperatorManager.OperateIr(this, "" + irDevice.getId(), irDevice.getModelId(), value);
        } else {
            ToastManager.showToast(R.string.remote_offline);
        }
    }

    /**
     * In learn mode a tap starts learning for that key; otherwise value is sent as a command.
     */
    public void resolveClick(TextView view, String value) {
        if (isLearn) {
            if (canLearn()) {
                setLearnType(view, value);
            }
        } else {
            sendCMD(value);
        }
    }

    /**
     * Refuses learning while the remote is offline or while another key is still in state 1, so
     * only one key learns at a time.
     */
    public boolean canLearn() {
        if (!irRemote.isOnline()) {
            ToastManager.showToast(R.string.remote_offline);
            return false;
        }
        boolean canLearn = true;
        for (LearnModel learnModel : learnModels) {
            if (learnModel.getLearnType() == 1) {
                canLearn = false;
            }
        }
        return canLearn;
    }

    public void showLearn() {
        for (LearnModel learnModel : learnModels) {
            learnModel.getTextView().setVisibility(View.VISIBLE);
            // A state other than 0, 1 or 2 leaves the label's text and background unchanged but
            // still visible.
            switch (learnModel.getLearnType()) {
                case 0:
                    learnModel.getTextView().setBackgroundResource(R.mipmap.ir_learn_start);
                    learnModel.getTextView().setText(getString(R.string.ir_study_start));
                    break;
                case 1:
                    learnModel.getTextView().setBackgroundResource(R.mipmap.ir_learn_ing);
                    learnModel.getTextView().setText(getString(R.string.ir_study_ing));
                    break;
                case 2:
                    learnModel.getTextView().setBackgroundResource(R.mipmap.ir_learn_complete);
                    learnModel.getTextView().setText(getString(R.string.ir_study_complete));
                    break;
            }
        }
    }

    public void hideLearn() {
        // Cancels in-progress learning (state 1 back to 0) and hides every label; the stop command
        // goes to the remote only if some key was learning. Codes already in learnMaps are kept.
        boolean canLearn = false;
        for (LearnModel learnModel : learnModels) {
            if (learnModel.getLearnType() == 1) {
                learnModel.setLearnType(0);
                canLearn = true;
            }
            learnModel.getTextView().setVisibility(View.INVISIBLE);
        }
        if (canLearn) {
            try {
                MqttManager.irRemoteStopLearn(irRemote);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLearnType(TextView view, String keyCode) {
        for (LearnModel learnModel : learnModels) {
            // Matches the tapped view against each model's TextView; the match enters state 1 with
            // the given key code, which later becomes its learnMaps key.
            if (view.equals(learnModel.getTextView())) {
                learnModel.setLearnType(1);
                learnModel.setKeyCode(keyCode);
            }
        }
        try {
            // Errors from the MQTT call are printed and not rethrown, so the label still switches
            // to the learning look.
            MqttManager.irRemoteLearn(irRemote);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLearn();
    }

    /**
     * Package-private, so only subclasses in this package can implement it; called with the
     * remote's online state on each IR_REMOTE_CHANGE message.
     */
    abstract void IrRemoteStateChange(boolean state);
}
