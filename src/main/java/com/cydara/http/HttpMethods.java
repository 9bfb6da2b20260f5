/*
 * Singleton front end that turns app requests into calls on the Retrofit HttpService and hands
 * each resulting Observable to HttpSender, wrapped in a ProgressSubscriber around the caller's
 * SubscriberListener. The requests cover accounts, device sharing, alarm and system messages,
 * feedback, uploads, cloud video and push binding. Each request method runs the same steps:
 * changeServiceHub picks or rebuilds the ServiceHub for a numbered mark, the current language and
 * a constructor type; changePath takes a path from that hub and rebinds httpService to it; then
 * the request is built and subscribed. If no path is available, the listener's onError gets code
 * "30401002" at once and nothing is sent. serviceHub and httpService are instance state shared by
 * every call, so each request also changes the address the next request starts from. Most methods
 * register a retry listener that calls the same public method again with the original arguments,
 * which repeats hub and path selection.
 */
package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.ModifyVisitorPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.OptionType;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SHA;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Description : 各服务的接口封装.
 * <p>
 * 接口调用说明，通过HttpMethods.getInstance()获取实例，然后调用其中的接口。
 */
public class HttpMethods {
    /**
     * Shared MD5 helper. Passwords in login, modifyLoginPassword, setAccountInfo, register and
     * initPassword, and the ThirdLogin signature, go through getMD5ofStr before they are sent.
     * resetPwd and the ThirdLogin user password do not use it.
     */
    private MD5 md5 = new MD5();
    /**
     * Current service list. It is null until the first request runs changeServiceHub, and it is
     * replaced only when the mark or the language changes. getServiceHub returns it as is, so
     * callers can get null before any request has run.
     */
    private ServiceHub serviceHub;
    /**
     * Retrofit proxy used by every request. It is null until changePath first succeeds and is
     * re-created on each successful changePath, so it always targets the last path taken from
     * serviceHub.
     */
    private HttpService httpService;
    /**
     * Set through initContext. Every request passes it to HttpUtils.getLanguage to get the
     * language that keys serviceHub, so initContext belongs before the first request.
     */
    private Context context;

    /**
     * Returns the instance HttpMethodsHolder creates on first use. All callers share its hub,
     * service proxy and context, so a request made from one screen moves the service address for
     * every other caller.
     */
    public static HttpMethods getInstance() {
        return HttpMethodsHolder.INSTANCE;
    }

    /**
     * Replaces the stored context. Later requests read the language from whatever context was set
     * last, and a new language makes the next request rebuild serviceHub.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    /**
     * 切换服务
     * @param url
     */
    private void cutoverService(String url) {
        // Points HttpSender at the new base address first. The HttpService proxy is then created
        // from the Retrofit that HttpSender holds after that switch, which is why the two lines
        // keep this order.
        HttpSender.getInstance().cutoverService(url);
        httpService = HttpSender.getInstance().getRetrofit().create(HttpService.class);
    }

    /**
     * 服务列表初始化，只在mark或语言改变时更新。
     * @param mark
     * @param language
     * @param type 0 或 1，决定使用哪个ServiceHub构造方法
     * @param region
     */
    private void changeServiceHub(int mark, String language, int type, int region) {
        // The hub is rebuilt only when there is none, when its language is null or empty, when the
        // language differs, or when the mark differs. Type and region are not compared. For
        // example, addDevice (mark 0, type 1) after login (mark 0, type 0) with the same language
        // keeps the hub that login built. A rebuild replaces the old hub object and any state it
        // held.
        if (serviceHub == null || serviceHub.getLanguage() == null || "".equals(serviceHub.getLanguage()) || !serviceHub.getLanguage().equals(language) || serviceHub.getMark() != mark) {
            // type picks the constructor. 0 uses only mark and language, so region is ignored
            // (modifyVisitorPermission passes region 8 with type 0). 1 also passes type and
            // region. Any other type leaves serviceHub as it was, even if that is null.
            if (type == 0) {
                serviceHub = new ServiceHub(mark, language);
            } else if (type == 1) {
                serviceHub = new ServiceHub(mark, language, type, region);
            }
        }
    }

    /**
     * 切换到下一个服务地址
     *
     * @return 没有可用地址时返回false
     */
    private boolean changePath() {
        // Asks the hub for its next path. serviceHub must be non-null here, which holds once
        // changeServiceHub has run with type 0 or 1. A null path means the hub offers no address,
        // and the caller reports "30401002" without touching httpService.
        String path = serviceHub.getNextPath();
        if (path == null) {
            return false;
        }
        // httpService is rebuilt only for a real path, so after a null result the previous proxy
        // stays in place.
        cutoverService(path);
        return true;
    }

    /**
     * 登录后台，获取登录信息
     * @param account
     * @param password
     * @param subscriberListener
     */
    public void login(String account, String password, final SubscriberListener subscriberListener) {
        // Mark 0 with the two-argument hub constructor is the account service used by most methods
        // here. The language is read from the stored context on every call, so a locale change is
        // picked up by the next request.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            // On this path the listener is called directly rather than through a
            // ProgressSubscriber, so no retry hook exists for this failure and nothing reaches
            // HttpSender.
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Copied into a final so the anonymous listener can capture it. The retry calls login
        // again with the raw account and password, so name conversion and hashing happen anew on
        // each attempt.
        final String userName = account;
        ProgressSubscriber progressSub = new ProgressSubscriber<>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.login(userName,password, subscriberListener);
            }
        });
        String loginName = account;
        try {
            // A name that starts with '0' and that HttpUtils.isNumeric accepts is parsed as an int
            // and gets its top bit set. "0123" becomes 123 | 0x80000000 = -2147483525 and is sent
            // as the string "-2147483525"; other names go unchanged. charAt(0) is read before any
            // other check, so the account must be non-empty.
            if (loginName.charAt(0) == '0' && HttpUtils.isNumeric(loginName)) {
                loginName = String.valueOf(Integer.parseInt(loginName) | 0x80000000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            HttpSender.getInstance().toSubscribe(Observable.error(e), progressSub);
            return;
        }
        // The password is sent as its MD5 string, and "1", "1" are fixed trailing arguments.
        // HttpResultFunc gets 1 here, as in ThirdLogin, while most other calls pass 0.
        Observable observable = httpService.login(loginName, md5.getMD5ofStr(password), "1", "1").map(new HttpResultFunc<>(1));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取用户信息
     * @param subscriberListener
     */
    public void getAccountInfo(final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getAccountInfo(subscriberListener);
            }
        });
        // The literal "GetParam" is the first argument of this call, the counterpart of the
        // "SetParam" literal that setAccountInfo sends. There are no parameters, so a retry sends
        // the same request.
        Observable observable = httpService.getAccountInfo("GetParam").map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取后台设备列表
     *
     * @param accoutID
     * @param subscriberListener
     */
    public void getDeviceList(String accoutID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        // The account id is copied into a final for the retry closure. A retry re-runs the whole
        // method, changePath included, so a retried call goes to whatever path changePath gets on
        // that new call.
        final String phone = accoutID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getDeviceList(phone, subscriberListener);
            }
        });
        Observable observable = httpService.getDeviceList(accoutID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取绑定账户的列表（通过设备id获取）
     *
     * @param accoutID
     * @param subscriberListener
     */
    public void getBindDeviceAccountList(String accoutID, String deviceID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String phone = accoutID;
        final String deviceId = deviceID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getBindDeviceAccountList(phone, deviceId, subscriberListener);
            }
        });
        // Both ids are forwarded as strings exactly as given. No null or empty check happens in
        // this method.
        Observable observable = httpService.getBindDeviceAccountList(accoutID, deviceID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取报警记录列表
     *
     * @param index
     * @param PageSize
     * @param EffectiveTime
     * @param subscriberListener
     */
    public void getAlarmRecordList(String index, int PageSize, int EffectiveTime, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String recordIndex = index;
        final int pageSize = PageSize;
        final int effectiveTime = EffectiveTime;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reuses the original int values, so a retried page asks for the same
                // index, size and time window.
                HttpMethods.this.getAlarmRecordList(recordIndex, pageSize, effectiveTime, subscriberListener);
            }
        });
        // PageSize and EffectiveTime are int parameters but go out as decimal strings, so a page
        // size of 20 and a time of 0 are sent as "20" and "0". The index is passed through as
        // given.
        Observable observable = httpService.getAlarmRecordList(index, String.valueOf(PageSize), String.valueOf(EffectiveTime)).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 修改登录密码
     *
     * @param OldPasswd
     * @param PasswdNew
     * @param PasswdRe
     * @param subscriberListener
     */
    public void modifyLoginPassword(String OldPasswd, String PasswdNew, String PasswdRe, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String oldPwd = OldPasswd;
        final String newPwd = PasswdNew;
        final String rePwd = PasswdRe;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.modifyLoginPassword(oldPwd, newPwd, rePwd, subscriberListener);
            }
        });
        // Each of the three passwords is MD5-hashed separately before sending. No check that
        // PasswdNew equals PasswdRe happens here; both hashes are sent as they are.
        Observable observable = httpService.modifyLoginPassword(md5.getMD5ofStr(OldPasswd), md5.getMD5ofStr(PasswdNew), md5.getMD5ofStr(PasswdRe)).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 修改账户信息
     *
     * @param phone
     * @param email
     * @param countryCode
     * @param password
     * @param flag
     * @param phoneCheckCode
     * @param subscriberListener
     */
    public void setAccountInfo(String phone, String email, String countryCode, String password, String flag, String phoneCheckCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        // The parameters are captured directly as effectively final, unlike the methods that first
        // copy them into final locals. The retry therefore sends the same raw password, which is
        // hashed again.
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.setAccountInfo(phone, email, countryCode, password, flag, phoneCheckCode, subscriberListener);
            }
        });
        // Arguments are reordered for the service: the literal "SetParam", email, countryCode,
        // phone, the MD5 of password, flag, then phoneCheckCode. This differs from this method's
        // own order, which starts with phone.
        Observable observable = httpService.setAccountInfo("SetParam", email, countryCode, phone, md5.getMD5ofStr(password), flag, phoneCheckCode)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 修改绑定设备账户信息
     *
     * @param accoutID
     * @param DeviceID
     * @param OpUserID
     * @param InHeadImage
     * @param Nickname
     * @param subscriberListener
     */
    public void setBindDeviceAccount(String accoutID, String DeviceID, String OpUserID, String InHeadImage, String Nickname, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String phone = accoutID;
        final String deviceId = DeviceID;
        final String account = OpUserID;
        final String flag = InHeadImage;
        final String name = Nickname;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // Each final local holds the parameter in the same position, so the retry passes
                // them back in the original order: accoutID, DeviceID, OpUserID, InHeadImage,
                // Nickname.
                HttpMethods.this.setBindDeviceAccount(phone, deviceId, account, flag, name, subscriberListener);
            }
        });
        // All five strings go to the service in parameter order without any transformation,
        // including InHeadImage.
        Observable observable = httpService.setBindDeviceAccount(accoutID, DeviceID, OpUserID, InHeadImage, Nickname).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 修改设备昵称
     *
     * @param accoutID
     * @param DeviceID
     * @param Nickname
     * @param subscriberListener
     */
    public void modifyNikeName(String accoutID, String DeviceID, String Nickname, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String phone = accoutID;
        final String deviceId = DeviceID;
        final String name = Nickname;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.modifyNikeName(phone, deviceId, name, subscriberListener);
            }
        });
        // Nickname is sent as given. No trimming or length check is done in this method.
        Observable observable = httpService.modifyNikeName(accoutID, DeviceID, Nickname).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 删除绑定设备账户
     *
     * @param accoutID
     * @param DeviceID
     * @param OpUserID
     * @param subscriberListener
     */
    public void deleteBindDeviceAccount(String accoutID, String DeviceID, String OpUserID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String phone = accoutID;
        final String deviceId = DeviceID;
        final String account = OpUserID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.deleteBindDeviceAccount(phone, deviceId, account, subscriberListener);
            }
        });
        // The three ids are sent in parameter order. A retry repeats exactly the same deletion
        // request with the captured values.
        Observable observable = httpService.deleteBindDeviceAccount(accoutID, DeviceID, OpUserID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取报警消息
     *
     * @param PageSize
     * @param EffectiveTime
     * @param subscriberListener
     */
    public void getAlarmMessage(int PageSize, int EffectiveTime, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final int pageSize = PageSize;
        final int effectiveTime = EffectiveTime;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getAlarmMessage(pageSize, effectiveTime, subscriberListener);
            }
        });
        // Same int-to-string conversion as getAlarmRecordList, but without a record index and with
        // PageSize first.
        Observable observable = httpService.getAlarmMessage(String.valueOf(PageSize), String.valueOf(EffectiveTime)).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取手机验证码
     *
     * @param CountryCode
     * @param PhoneNO
     * @param subscriberListener
     */
    public void getPhoneCode(String CountryCode, String PhoneNO, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getPhoneCode(countryCode, phoneNO, subscriberListener);
            }
        });
        // Each call, retries included, sends a new request with the same country code and number.
        Observable observable = httpService.getPhoneCode(CountryCode, PhoneNO).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取账户是否存在
     *
     * @param account
     * @param subscriberListener
     */
    public void getAccountExist(String account, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String loginName = account;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getAccountExist(loginName, subscriberListener);
            }
        });
        // The account is sent as typed, without the conversion that login applies. "0123" is
        // queried here as "0123" but logged in as "-2147483525".
        Observable observable = httpService.getAccountExist(account).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 手机注册校验
     *
     * @param CountryCode
     * @param PhoneNO
     * @param VerifyCode
     * @param subscriberListener
     */
    public void verifyPhoneCode(String CountryCode, String PhoneNO, String VerifyCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        final String verifyCode = VerifyCode;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.verifyPhoneCode(countryCode, phoneNO, verifyCode, subscriberListener);
            }
        });
        // Country code, number and verify code are forwarded in parameter order, unchanged.
        Observable observable = httpService.verifyPhoneCode(CountryCode, PhoneNO, VerifyCode).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 注册账号
     *
     * @param VersionFlag
     * @param Email
     * @param CountryCode
     * @param PhoneNO
     * @param password
     * @param rePassword
     * @param VerifyCode
     * @param IgnoreSafeWarning
     * @param subscriberListener
     */
    public void register(String VersionFlag, String Email, String CountryCode, String PhoneNO, String password, String rePassword, String VerifyCode, String IgnoreSafeWarning, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        // Parameters are captured directly for the retry, so a retried registration hashes the
        // same raw passwords again.
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.register(VersionFlag, Email, CountryCode, PhoneNO, password, rePassword, VerifyCode, IgnoreSafeWarning, subscriberListener);
            }
        });
        // Both password fields are MD5-hashed. VersionFlag, Email, CountryCode, PhoneNO,
        // VerifyCode and IgnoreSafeWarning go out unchanged, and nothing here checks that password
        // equals rePassword.
        Observable observable = httpService.register(VersionFlag, Email, CountryCode, PhoneNO, md5.getMD5ofStr(password), md5.getMD5ofStr(rePassword), VerifyCode, IgnoreSafeWarning).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 通过邮箱发送重置密码邮件
     *
     * @param EmailNO
     * @param subscriberListener
     */
    public void sendEmail(String EmailNO, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String emailNO = EmailNO;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.sendEmail(emailNO, subscriberListener);
            }
        });
        // The address is sent unchanged. A retry sends the same request again, so each retry is a
        // separate request for the same address.
        Observable observable = httpService.sendEmail(EmailNO).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 重置密码
     * @param AccountID
     * @param VKey
     * @param NewPwd
     * @param ReNewPwd
     * @param subscriberListener
     */
    public void resetPwd(final String AccountID, final String VKey, final String NewPwd, final String ReNewPwd, final SubscriberListener subscriberListener) {
        // All parameters are declared final so the retry closure can capture them without local
        // copies.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.resetPwd(AccountID, VKey, NewPwd, ReNewPwd, subscriberListener);
            }
        });
        // NewPwd and ReNewPwd are passed through without the getMD5ofStr step that register and
        // modifyLoginPassword apply, so the strings go out in the form the caller gives.
        Observable observable = httpService.resetPwd(AccountID, VKey, NewPwd, ReNewPwd).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 通过手机获取账户信息
     *
     * @param CountryCode
     * @param PhoneNO
     * @param subscriberListener
     */
    public void getAccountByPhoneNO(String CountryCode, String PhoneNO, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getAccountByPhoneNO(countryCode, phoneNO, subscriberListener);
            }
        });
        // Country code and number are forwarded unchanged. The result type depends on
        // HttpResultFunc with argument 0, like the other account calls.
        Observable observable = httpService.getAccountByPhoneNO(CountryCode, PhoneNO).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 手机注册，找回密码验证
     *
     * @param AccountID
     * @param VKey
     * @param CountryCode
     * @param PhoneNO
     * @param PhoneVerifyCode
     * @param subscriberListener
     */
    public void getCheckPhoneVKey(String AccountID, String VKey, String CountryCode, String PhoneNO, String PhoneVerifyCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String accountId = AccountID;
        final String vKey = VKey;
        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        final String phoneVerifyCode = PhoneVerifyCode;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getCheckPhoneVKey(accountId, vKey, countryCode, phoneNO, phoneVerifyCode, subscriberListener);
            }
        });
        // AccountID and VKey come first, then the three phone fields, which matches this method's
        // parameter order.
        Observable observable = httpService.getCheckPhoneVKey(AccountID, VKey, CountryCode, PhoneNO, PhoneVerifyCode).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取系统消息
     *
     * @param SellerID
     * @param PageSize
     * @param EffectiveTime
     * @param subscriberListener
     */
    public void getSystemMessage(String SellerID, int PageSize, int EffectiveTime, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String sellerID = SellerID;
        final int pageSize = PageSize;
        final int effectiveTime = EffectiveTime;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getSystemMessage(sellerID, pageSize, effectiveTime, subscriberListener);
            }
        });
        // The service method takes EffectiveTime before PageSize, the reverse of this method's
        // parameters. With PageSize 20 and EffectiveTime 7, "7" is sent in the third position and
        // "20" in the fourth.
        Observable observable = httpService.getSystemMessage(SellerID, String.valueOf(EffectiveTime), String.valueOf(PageSize)).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 根据消息Index获取商家消息列表
     *
     * @param SellerID
     * @param MsgIndex
     * @param PageSize
     * @param subscriberListener
     * @param EffectiveTime
     */
    public void getSystemMessageByMsgId(String SellerID, String MsgIndex, int PageSize, int EffectiveTime, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String sellerID = SellerID;
        final String msgIndex = MsgIndex;
        final int pageSize = PageSize;
        final int effectiveTime = EffectiveTime;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getSystemMessageByMsgId(sellerID, msgIndex, pageSize, effectiveTime, subscriberListener);
            }
        });
        // Same reversed order as getSystemMessage, with MsgIndex placed between SellerID and the
        // time string.
        Observable observable = httpService.getSystemMessageByMsgId(SellerID, MsgIndex, String.valueOf(EffectiveTime), String.valueOf(PageSize)).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取启动页信息
     *
     * @param SellerID
     * @param subscriberListener
     */
    public void getLogoStartInfo(String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String sellerID = SellerID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getLogoStartInfo(sellerID, subscriberListener);
            }
        });
        // Only SellerID is sent. The retry repeats the same lookup on whatever path changePath
        // returns then.
        Observable observable = httpService.getLogoStartInfo(SellerID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取商城网址
     *
     * @param SellerID
     * @param subscriberListener
     */
    public void getMallUrl(String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String sellerID = SellerID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getMallUrl(sellerID, subscriberListener);
            }
        });
        // Same shape as getLogoStartInfo: one SellerID argument, a mark-0 account hub, and a retry
        // that re-enters the method.
        Observable observable = httpService.getMallUrl(SellerID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * StoreID设置
     *
     * @param SellerID
     * @param subscriberListener
     */
    public void setStoreId(String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        final String sellerID = SellerID;
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.setStoreId(sellerID, subscriberListener);
            }
        });
        // SellerID is forwarded as given. The response still passes through HttpResultFunc(0)
        // before reaching the listener.
        Observable observable = httpService.setStoreId(SellerID).map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 第三方登录
     *
     * @param option
     * @param unionID
     * @param user
     * @param userPwd
     * @param storeID
     * @param ThirdType
     * @param subscriberListener
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public void ThirdLogin(String option, String unionID, String user, String userPwd, String storeID, String ThirdType, final SubscriberListener subscriberListener) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // The retry repeats the whole third-party login, so onRetry also declares the checked
        // exceptions that SHA.SHA256 can raise.
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                HttpMethods.this.ThirdLogin(option, unionID, user, userPwd, storeID, ThirdType, subscriberListener);
            }
        });
        // The unionID itself is never sent; only its SHA-256 string from SHA.SHA256 goes out as
        // the token. That call is where the declared UnsupportedEncodingException and
        // NoSuchAlgorithmException come from, and they propagate to the caller, not to the
        // listener.
        String SHA256_Token = SHA.SHA256(unionID);
        String tempUser = user;
        String tempUserPwd = userPwd;
        String tempStoreID = storeID;
        // Only option "2" keeps user, userPwd and storeID. For any other option, including null,
        // each non-empty value is replaced by "". Values that are already null or empty stay as
        // they are, so a null user is still sent as null.
        if (!"2".equals(option)) {
            // option不为2时不传账号、密码和店铺ID
            if (!TextUtils.isEmpty(user)) {
                tempUser = "";
            }
            if (!TextUtils.isEmpty(userPwd)) {
                tempUserPwd = "";
            }
            if (!TextUtils.isEmpty(storeID)) {
                tempStoreID = "";
            }
        }
        // The signature is the MD5 of token + ThirdType + token; for a token T and ThirdType "3"
        // the hashed input is T3T. userPwd is not hashed here, unlike the password in login. The
        // last "1" is fixed, and HttpResultFunc gets 1 as in login.
        Observable observable = httpService.ThirdLogin(option, ThirdType, SHA256_Token, md5.getMD5ofStr(SHA256_Token + ThirdType + SHA256_Token), tempUser, tempUserPwd, tempStoreID,
                "1").map(new HttpResultFunc<>(1));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 退出应用
     *
     * @param subscriberListener
     */
    public void exit_application(final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.exit_application(subscriberListener);
            }
        });
        // The only call here that maps with HttpResultFunc(2). It takes no parameters, so a retry
        // sends the same request.
        Observable observable = httpService.exit_application().map(new HttpResultFunc<>(2));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 上传图片
     */
    public void uploadImage(final String fileUrl, final SubscriberListener<UploadPictureResult> subscriberListener) {
        // The file is checked before any hub or path work, so a missing file never reaches
        // changePath and does not move the service address.
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e("HttpMethods", "file not exists");
            // The FileNotFoundException carries the path. It is delivered through a new
            // ProgressSubscriber with no retry listener, so the listener gets it through
            // HttpSender like a request error.
            HttpSender.getInstance().toSubscribe(Observable.error(new FileNotFoundException(fileUrl)), new ProgressSubscriber<UploadPictureResult>(subscriberListener));
            return;
        }
        // Mark 2 with the four-argument constructor (type 1, region 8). Because mark and language
        // decide a rebuild, going between mark 0 and mark 2 rebuilds the hub each time the hub's
        // mark differs from the one requested.
        changeServiceHub(2, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<UploadPictureResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.uploadImage(fileUrl, subscriberListener);
            }
        });
        // The whole file is sent as application/octet-stream in a multipart part named "aImage"
        // with the fixed filename "imageFile", whatever the file's real name. OkHttp reads the
        // file when the body is written, not here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aImage", "imageFile", requestFile);
        // The first argument is null and the result is not mapped through HttpResultFunc, so the
        // subscriber gets the UploadPictureResult response as the service returns it.
        Observable observable = httpService.uploadImage(null, body);
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 用户反馈
    */
    public void addFeedback(String ftel, String fmsg, String furl, String ftype, String fappversion, String fappuserid, String fteltype, final SubscriberListener<FeedbackInfoResult> subscriberListener) {
        // Mark 1, type 1, region 8. The seven strings follow a leading null argument in parameter
        // order, and, as in uploadImage, the response is not mapped through HttpResultFunc.
        changeServiceHub(1, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<FeedbackInfoResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.addFeedback(ftel, fmsg, furl, ftype, fappversion, fappuserid, fteltype, subscriberListener);
            }
        });
        Observable observable = httpService.addFeedback(null, ftel, fmsg, furl, ftype, fappversion, fappuserid, fteltype);
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 增加设备
    */
    public void addDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        // Mark 0 but type 1. If a mark-0 hub already exists for this language it is reused as it
        // was built; otherwise one is made with the four-argument constructor.
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // The request body is a map of the seven DeviceSync fields under the key names the service
        // reads. Getter values, nulls included, go in as returned.
        Map<String, Object> data = new HashMap<>();
        data.put("ModifyTime", device.getModifyTime());
        data.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        data.put("GroupID", device.getGroupID());
        data.put("DeviceID", device.getDeviceID());
        data.put("Permission", device.getPermission());
        data.put("SecretKey", device.getSecretKey());
        data.put("RemarkName", device.getRemarkName());
        // The Observable is built before the subscriber. With Retrofit's RxJava adapter nothing is
        // sent until toSubscribe subscribes it.
        Observable observable = httpService.addDevice(data);
        ProgressSubscriber progressSub = new ProgressSubscriber<OptionDeviceResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reuses the same DeviceSync object and rebuilds the map from it, so
                // changes made to that object between the failure and the retry are sent.
                HttpMethods.this.addDevice(device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 编辑设备
    */
    public void modifyDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Same seven keys as addDevice, and only the service method differs. A change to the key
        // set therefore belongs in both methods.
        Map<String, Object> data = new HashMap<>();
        data.put("ModifyTime", device.getModifyTime());
        data.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        data.put("GroupID", device.getGroupID());
        data.put("DeviceID", device.getDeviceID());
        data.put("Permission", device.getPermission());
        data.put("SecretKey", device.getSecretKey());
        data.put("RemarkName", device.getRemarkName());
        Observable observable = httpService.modifyDevice(data);
        ProgressSubscriber progressSub = new ProgressSubscriber<OptionDeviceResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.modifyDevice(device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 批量操作设备信息接口
    */
    public void upgradeDeviceInfo(final List<DeviceSync> devices, final OptionType type, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // DeviceInfoCastUtils.getDeviceInfo builds the request payload from the OptionType and the
        // list. It runs once per attempt, so a retry rebuilds the payload from the list's current
        // contents.
        Observable observable = httpService.upgradeDeviceInfo(DeviceInfoCastUtils.getDeviceInfo(type, devices));
        ProgressSubscriber progressSub = new ProgressSubscriber<OptionDeviceResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.upgradeDeviceInfo(devices, type, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 删除设备
     * @param deviceID
     * @param modifyTime
     * @param subscriberListener
     */
    public void deleteDevice(final String deviceID, final String modifyTime, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Only ModifyTime and DeviceID are sent. modifyTime is a String here, whereas addDevice
        // sends whatever type getModifyTime returns.
        Map<String, Object> data = new HashMap<>();
        data.put("ModifyTime", modifyTime);
        data.put("DeviceID", deviceID);
        Observable observable = httpService.deleteDevice(data);
        ProgressSubscriber progressSub = new ProgressSubscriber<OptionDeviceResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.deleteDevice(deviceID, modifyTime, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 加载设备信息(支持分页)
     * @param preDeviceId
     * @param requestCount
     * @param respOverFlag
     * @param devinfoVersLists
     * @param subscriberListener
     */
    public void loadDeviceInfo(final String preDeviceId, final int requestCount, final int respOverFlag, final String devinfoVersLists, final SubscriberListener<LoadDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Paged load: PreDeviceID and RequestCount select the page, and requestCount is boxed to
        // an Integer. respOverFlag travels under the key "MyUpgradeFlag" and devinfoVersLists
        // under "UpgCheckList", so these key names do not follow the parameter names.
        Map<String, Object> data = new HashMap<>();
        data.put("PreDeviceID", preDeviceId);
        data.put("RequestCount", requestCount);
        data.put("MyUpgradeFlag", respOverFlag);
        data.put("UpgCheckList", devinfoVersLists);
        Observable observable = httpService.loadDeviceInfo(data);
        ProgressSubscriber progressSub = new ProgressSubscriber<LoadDeviceResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry asks for the same page with the same PreDeviceID and count. Moving to
                // the next page is up to the caller.
                HttpMethods.this.loadDeviceInfo(preDeviceId, requestCount, respOverFlag, devinfoVersLists, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 上传地理位置
    */
    public void uploadLocation(final String PositionInfo, final SubscriberListener<HttpResult> subscriberListener) {
        // Mark 3, type 1, region 8. PositionInfo is sent as one string, and the response is not
        // mapped through HttpResultFunc.
        changeServiceHub(3, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.uploadLocation(PositionInfo, subscriberListener);
            }
        });
        Observable observable = httpService.uploadLocation(PositionInfo);
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 获取设备版本更新信息
    */
    public void getDeviceVersionUpdateInfo(final String versionInfo, final SubscriberListener<DeviceVersionUpdateInfoResult> subscriberListener) {
        // Mark 4 gives this call its own hub, built with the four-argument constructor.
        changeServiceHub(4, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<DeviceVersionUpdateInfoResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getDeviceVersionUpdateInfo(versionInfo, subscriberListener);
            }
        });
        // versionInfo is sent as one string and the response reaches the subscriber without
        // HttpResultFunc mapping.
        Observable observable = httpService.getDeviceVersionUpdateInfo(versionInfo);
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 设置设备处于被主人绑定状态
    */
    public void lockDeviceBindMaster(final String strDeviceID, final SubscriberListener<LockDeviceBindMasterResult> subscriberListener) {
        // Back on the mark-0 account hub with the two-argument constructor. A call here after a
        // mark-4 or mark-3 request rebuilds the hub.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<LockDeviceBindMasterResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.lockDeviceBindMaster(strDeviceID, subscriberListener);
            }
        });
        // HttpResultFunc is given an explicit result type here; its argument is 0, as in the other
        // account calls.
        Observable observable = httpService.lockDeviceBindMaster(strDeviceID).map(new HttpResultFunc<LockDeviceBindMasterResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 主人绑定设备
     */
    public void deviceBindMaster(final MasterDeviceSync deviceSync, final long KeyID,final SubscriberListener<DeviceBindMasterResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> data = new HashMap<>();
        // getDeviceSync must return a non-null DeviceSync, or building the map fails before any
        // request. The body combines its six base fields with GuestKey, CustomID and MacAddr from
        // the wrapper and the separate KeyID.
        DeviceSync baseDevice = deviceSync.getDeviceSync();
        data.put("DeviceID", baseDevice.getDeviceID());
        data.put("ModifyTime", baseDevice.getModifyTime());
        data.put("DeviceInfoVersion", baseDevice.getDeviceInfoVersion());
        data.put("GroupID", baseDevice.getGroupID());
        data.put("Permission", baseDevice.getPermission());
        data.put("SecretKey", baseDevice.getSecretKey());
        data.put("GuestKey", deviceSync.getGuestKey());
        data.put("RemarkName", baseDevice.getRemarkName());
        // KeyID is a long and is boxed to a Long in the map. It is also captured by the retry, so
        // a retry sends the same key id.
        data.put("KeyID", KeyID);
        data.put("CustomID", deviceSync.getCustomID());
        data.put("MacAddr", deviceSync.getMacAddr());
        ProgressSubscriber progressSub = new ProgressSubscriber<DeviceBindMasterResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.deviceBindMaster(deviceSync, KeyID, subscriberListener);
            }
        });
        Observable observable = httpService.deviceBindMaster(data).map(new HttpResultFunc<DeviceBindMasterResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 获取邀请码(主人)
    */
    public void getInviteCode(final String device_ID, final String permissionCode, final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<GetInviteCodeResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getInviteCode(device_ID, permissionCode, subscriberListener);
            }
        });
        // The device id and permission code are sent as given. The retry repeats the same request
        // for the same code.
        Observable observable = httpService.getInviteCode(device_ID, permissionCode).map(new HttpResultFunc<GetInviteCodeResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取设备访客信息(主人)
     */
    public void getGuestList(final String deviceId, final SubscriberListener<GetGuestListResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<GetGuestListResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getGuestList(deviceId, subscriberListener);
            }
        });
        // Only the device id is sent. The response passes through HttpResultFunc(0) typed as
        // GetGuestListResult.
        Observable observable = httpService.getGuestList(deviceId).map(new HttpResultFunc<GetGuestListResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 删除设备访客信息(主人)
    */
    public void deleteGuestInfo(final String deviceId, final String guestId, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.deleteGuestInfo(deviceId, guestId, subscriberListener);
            }
        });
        // Device id and guest id are sent in parameter order. A retry repeats the same deletion
        // request.
        Observable observable = httpService.deleteGuestInfo(deviceId, guestId).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 删除主人信息(来宾)
    */
    public void deleteMasterInfo(final String deviceID, final String packageOption, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.deleteMasterInfo(deviceID, packageOption, subscriberListener);
            }
        });
        // packageOption is forwarded unchanged alongside the device id.
        Observable observable = httpService.deleteMasterInfo(deviceID, packageOption).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * @Title getSharedDeviceInfo
    * @Description 获取邀请码对应的设备信息
    * @param inviteCode
    * @param subscriberListener void    返回类型
    */
    public void getSharedDeviceInfo(String inviteCode, final SubscriberListener<GetSharedDeviceInfoResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<GetSharedDeviceInfoResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // inviteCode is not declared final but is effectively final, so the retry closure
                // can still capture it.
                HttpMethods.this.getSharedDeviceInfo(inviteCode, subscriberListener);
            }
        });
        Observable observable = httpService.getSharedDeviceInfo(inviteCode).map(new HttpResultFunc<GetSharedDeviceInfoResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 获取设备密码
    *
    * @param deviceID
    * @param subscriberListener void    返回类型
    */
    public void getDevicePwd(final String deviceID, final SubscriberListener<GetDevicePwdResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<GetDevicePwdResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getDevicePwd(deviceID, subscriberListener);
            }
        });
        // Only the device id is sent. The response is typed as GetDevicePwdResult through
        // HttpResultFunc(0).
        Observable observable = httpService.getDevicePwd(deviceID).map(new HttpResultFunc<GetDevicePwdResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * App升级信息获取
    *
    * @param subscriberListener void    返回类型
    */
    public void appUpdate(final SubscriberListener<AppUpdateResult> subscriberListener) {
        // Mark 5, type 1, region 8. Unlike the other type-1 calls, its response is mapped through
        // HttpResultFunc(0).
        changeServiceHub(5, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<AppUpdateResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.appUpdate(subscriberListener);
            }
        });
        Observable observable = httpService.appUpdate().map(new HttpResultFunc<AppUpdateResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 修改访客权限
    *
    * @param deviceID
    * @param guestID
    * @param permission
    * @param subscriberListener void    返回类型
    */
    public void modifyVisitorPermission(final String deviceID, final String guestID, final String permission, final SubscriberListener<ModifyVisitorPermissionResult> subscriberListener) {
        // type 0 means the two-argument constructor is used, so the region 8 passed here has no
        // effect.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<ModifyVisitorPermissionResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.modifyVisitorPermission(deviceID, guestID, permission, subscriberListener);
            }
        });
        // The service method is named ModifyVisitorPermission with a capital M, and its three
        // strings are sent in parameter order.
        Observable observable = httpService.ModifyVisitorPermission(deviceID, guestID, permission).map(new HttpResultFunc<ModifyVisitorPermissionResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-获取回放文件列表
    *
    * @param deviceID
    * @param beginTime
    * @param validTime
    * @param subscriberListener void    返回类型
    */
    public void getPlaybackList(final String deviceID, final String beginTime, final String validTime, final SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriberListener) {
        // Mark 6 with the two-argument constructor serves this and the following cloud-video and
        // push methods. These calls register no OnRetryListener. Because the hub is rebuilt
        // whenever the mark changes, alternating a mark-6 call with mark-0 calls replaces the hub
        // each time.
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<List<VasPlayBackListResult>>>(subscriberListener);
        // beginTime and validTime are passed as strings exactly as given. The result is a
        // VasBaseResult wrapping a list of playback entries.
        Observable observable = httpService.getPlaybackList(deviceID, beginTime, validTime).map(new HttpResultFunc<VasBaseResult<List<VasPlayBackListResult>>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-获取回放下载地址
    *
    * @param deviceID
    * @param fileName
    * @param downProtocol
    * @param subscriberListener void    返回类型
    */
    public void getPlaybackDownloadUrl(final String deviceID, final String fileName, final String downProtocol, final SubscriberListener<VasBaseResult<String>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<String>>(subscriberListener);
        // fileName and downProtocol are forwarded unchanged. The result wraps the download address
        // as a String.
        Observable observable = httpService.getPlaybackDownloadUrl(deviceID, fileName, downProtocol).map(new HttpResultFunc<VasBaseResult<String>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-获取设备云视权限信息
    *
    * @param deviceID
    * @param protocol
    * @param subscriberListener void    返回类型
    */
    public void getPermission(final String deviceID, final String protocol, final SubscriberListener<VasBaseResult<VasPermissionResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<VasPermissionResult>>(subscriberListener);
        // The protocol string is passed as given next to the device id. The result is a
        // VasBaseResult around VasPermissionResult.
        Observable observable = httpService.getPermission(deviceID, protocol).map(new HttpResultFunc<VasBaseResult<VasPermissionResult>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-设备主动上报监测时间
    *
    * @param deviceID
    * @param timestamp
    * @param data
    * @param protocol
    * @param subscriberListener void    返回类型
    */
    public void  noteMonitorEvent(final String deviceID, final String timestamp, final String data,final String protocol, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        // The four strings go out in parameter order, and the response is typed as a plain
        // HttpResult.
        Observable observable = httpService.noteMonitorEvent(deviceID, timestamp, data, protocol).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-获取云端告警信息列表
    *
    * @param startTime
    * @param endTime
    * @param subscriberListener void    返回类型
    */
    public void loadCloudMsgList(final String startTime, final String endTime, final SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<List<VasCloudAlarmResult>>>(subscriberListener);
        // startTime and endTime bound the list and are sent as strings. The response wraps a list
        // of VasCloudAlarmResult.
        Observable observable = httpService.loadCloudMsgList(startTime, endTime).map(new HttpResultFunc<VasBaseResult<List<VasCloudAlarmResult>>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-删除告警信息
    *
    * @param cloudMsgId
    * @param subscriberListener void    返回类型
    */
    public void removeCloudMsgById(final String cloudMsgId, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        // One message id is sent. The response is typed as a plain HttpResult.
        Observable observable = httpService.removeCloudMsgById(cloudMsgId).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-清空报警信息
    *
    * @param subscriberListener void    返回类型
    */
    public void clearCloudMsgList(final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        // Takes no arguments. Each call sends the same request with no confirmation step in this
        // method.
        Observable observable = httpService.clearCloudMsgList().map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 云视-获取告警详情
    *
    * @param cloudMsgId
    * @param subscriberListener void    返回类型
    */
    public void getCloudMsgDetail(final String cloudMsgId, final  SubscriberListener<VasBaseResult<VasCloudAlarmResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<VasCloudAlarmResult>>(subscriberListener);
        // One message id is sent, and the result wraps a single VasCloudAlarmResult.
        Observable observable = httpService.getCloudMsgDetail(cloudMsgId).map(new HttpResultFunc<VasBaseResult<VasCloudAlarmResult>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /*
     * 查询所有设备云服务权限（包括主人设备和来宾设备）
     *
     * @param deviceCount
     */
    public void queryAllDeviceVasPermission(final String deviceCount, final SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<VasBaseResult<VasDevicePermissionListResult>>(subscriberListener);
        // deviceCount is a String and is sent as given.
        Observable observable = httpService.queryAllDeviceVasPermission(deviceCount).map(new HttpResultFunc<VasBaseResult<VasDevicePermissionListResult>>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 阿里云推送绑定账号
    *
    * @param account
    * @param channelId
    * @param deviceId
    * @param subscriberListener void    返回类型
    */
    public void bindALiPush(String account, String channelId, String deviceId, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        // account, channelId and deviceId are forwarded unchanged to the mark-6 service.
        Observable observable = httpService.bindALiPush(account, channelId, deviceId).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 阿里云推送解绑定账号
    *
    * @param subscriberListener void    返回类型
    */
    public void unBindALiPush(final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        // Takes no arguments and sends the same request every time.
        Observable observable = httpService.unBindALiPush().map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * 获取国家码列表信息
     *
     * @param subscriberListener void    返回类型
     */
    public void getCountryCodeList(final SubscriberListener<GetCountryCodeListResult> subscriberListener) {
        // Back on mark 0. Coming from a mark-6 call, this rebuilds the hub with the two-argument
        // constructor.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<GetCountryCodeListResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.getCountryCodeList(subscriberListener);
            }
        });
        // Takes no arguments, so a retry repeats the same list request.
        Observable observable = httpService.getCountryCodeList().map(new HttpResultFunc<GetCountryCodeListResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
    * 第三方登录初始化密码设置
    *
    * @param pwd
    * @param subscriberListener void    返回类型
    */
    public void initPassword(final String pwd, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber progressSub = new ProgressSubscriber<HttpResult>(subscriberListener);
        progressSub.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                HttpMethods.this.initPassword(pwd, subscriberListener);
            }
        });
        // The password is MD5-hashed before sending, like the other password setters. The retry
        // hashes the raw pwd again.
        Observable observable = httpService.initPassword(md5.getMD5ofStr(pwd)).map(new HttpResultFunc<HttpResult>(0));
        HttpSender.getInstance().toSubscribe(observable, progressSub);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class. JVM class
     * initialization runs once, so that single creation holds even across threads.
     */
    private static class HttpMethodsHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }
}
