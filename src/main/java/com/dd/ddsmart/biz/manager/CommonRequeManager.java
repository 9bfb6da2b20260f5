/*
 * Fetches one family's info for a user through NetManager and copies two SMS-related fields of the
 * family into SPManager. The JSON response is mapped with Gson onto FamilyInfoBean and read
 * through its data and family levels. Parse problems are printed and swallowed, so SPManager keeps
 * its earlier values on any bad response.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.FamilyInfoBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CommonRequeManager {
    //获取短信剩余条数
    //短信收费比率
    public static void getFamilyInfo(int familyId, String uid) {
        // uid must be a numeric string, because Integer.parseInt throws before any request is sent
        // (for example, for "abc" or null). familyId goes the other way and is sent as text.
        NetManager.getFamilyInfo(Integer.parseInt(uid), String.valueOf(familyId), new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing "data" object makes getData() return null, which throws here and
                    // lands in the catch below.
                    FamilyInfoBean infoBean = new Gson().fromJson(response.toString(), FamilyInfoBean.class);
                    FamilyInfoBean.DataBean.FamilyBean familyBean = infoBean.getData().getFamily();
                    // Without a family object nothing is written, so the stored SMS values stay as
                    // they were.
                    if (familyBean!= null) {
                        SPManager.setUserSmschars(familyBean.getUserSmschars());
                        SPManager.setPaySms(familyBean.getPaySms());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Server-side and network failures only run the BaseCallback behaviour and change
                // no stored values.
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
