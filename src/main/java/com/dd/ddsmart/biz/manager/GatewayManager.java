/*
 * Keeps the app's gateway list in static shared state and answers lookups over it by walking each
 * gateway and then each of its devices, in list order. Gateway push handlers update online status,
 * version and the upgrade flag, show toasts, and post EventBus messages. Picker builders flatten
 * gateways into lists in which each gateway is followed by its eligible devices, and a gateway
 * with no eligible device is dropped. getAirConditioner collects ZH0001 controllers through
 * getZYKTKZQ and requests each one's unit list. The replies fill zyktDevices11 and the scene list,
 * which getChooseAirCondit, getSceneAirConditionOfWnCode and findZyktSimilarName read.
 */
package com.dd.ddsmart.biz.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EnergySocket;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.SecurityDevice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GatewayManager {
    /**
     * Minimum gateway version for canOperateDoor. compareVersions treats it as exclusive, so a
     * gateway reporting exactly this version yields false.
     */
    private static final String OPERATE_DOOR_VER = "1.1.4";
    /**
     * Scene air-conditioner units read by getChooseAirCondit, getSceneAirConditionOfWnCode and
     * findZyktSimilarName. setSceneAirCondition replaces the whole list object rather than its
     * contents.
     */
    private static List<AirConditBean.DataBean.AirConditionerInsideListBean> airConListBeans =  Collections.synchronizedList(new ArrayList<>());
    /**
     * Gateway equipment entries from the latest air-conditioner reply. airCondList replaces this
     * list with the parsed one and attaches its first entry to every indoor unit.
     */
    private static List<AirConditBean.DataBean.GatewayEquipmentBean> gatewayEquipmentBeans =  Collections.synchronizedList(new ArrayList<>());
    /**
     * The gateway list that every lookup and builder walks. getGateways hands out this list
     * itself, so clearing or adding through it changes what all callers see.
     */
    private static List<Gateway> gateways = Collections.synchronizedList(new ArrayList<>());
    /**
     * Scratch list for getAirCondit, replaced on each call by a fresh getSceneDevice result.
     */
    static List<Object> deviceList =new ArrayList<>();
    /**
     * ZH0001 controllers found by getAirCondit. getZYKTKZQ returns this same object, so each later
     * call empties and refills a list that earlier callers may still hold.
     */
    static List<Object> baseDeviceList = new ArrayList<>();
    /**
     * Combined list returned by getAllAirCondit. It holds the gateway equipment and indoor units
     * appended by airCondList replies, or whatever list setZYKTKZQ last set.
     */
    static List<Object> zyktDevices11 = new ArrayList<>();
    /**
     * Controller list last used by getAirConditioner. After that method's first call it is the
     * same object as baseDeviceList.
     */
    static List<Object> zyktDevices = new ArrayList<>();
    /**
     * Indoor units from the most recent reply, replaced wholesale by each reply.
     */
    static List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditListBeans =new ArrayList<>();
    /**
     * Indoor units gathered for the scene list. It is cleared at the start of each airCondList
     * call and filled by the replies.
     */
    static List<AirConditBean.DataBean.AirConditionerInsideListBean> needScaneList = new ArrayList<>();

    public static List<Gateway> getGateways(){
        // Logs the gateway count on every call, including each loop test of the methods below that
        // call this in their loop condition.
        Log.e("gateways----",""+gateways.size());
        return gateways;
    }



    /**
     * Gathers every device that is a SecurityDevice from each gateway in turn, except those whose
     * type is sound_light.
     */
    public static List<SecurityDevice> getSecurityDevices(){
        List<SecurityDevice> devices = new ArrayList<>();
        for (int i=0; i<getGateways().size(); i++){
            Gateway  gateway = getGateways().get(i);
            for (int d=0; d<gateway.getDevices().size(); d++){
                BaseDevice device = gateway.getDevices().get(d);
                if (device instanceof SecurityDevice && !device.getType().equals("sound_light")){
                    devices.add((SecurityDevice)device);
                }
            }
        }
        return devices;
    }

    /**
     * Each gateway's device list is emptied before the gateway list itself, because once the
     * gateway list is cleared those gateways can no longer be reached from here.
     */
    public static void clearGatewayAndDevices(){
        for (int i=0; i<getGateways().size(); i++){
            Gateway  gateway = getGateways().get(i);
            gateway.getDevices().clear();
        }
        getGateways().clear();
    }

    /**
     * One name per gateway in list order; duplicate names are kept.
     */
    public static List<String> getGatewayNames(){
        List<String> gatewayNames = new ArrayList<>();
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while (gateWayIterator.hasNext()) {
            Gateway gw = gateWayIterator.next();
            gatewayNames.add(gw.getName());
        }
        return gatewayNames;
    }

    /**
     * Returns the first gateway whose uuid equals the argument, or null when none matches.
     */
    public static Gateway getGateway(String uuid) {
        Gateway result = null;
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while (gateWayIterator.hasNext()) {
            Gateway gw = gateWayIterator.next();
            if (gw.getUuid().equals(uuid)) {
                result = gw;
                break;
            }
        }
        return result;
    }

    /**
     * Matches on the device's own MAC plus its index across all gateways and returns the first
     * hit, or null. The MAC compared is the device's, whatever the parameter is called.
     */
    public static BaseDevice getDevice(String gwMac, int devIndex){
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while(gateWayIterator.hasNext()){
            Gateway gw = gateWayIterator.next();
            Iterator<BaseDevice> deviceIterator =  gw.getDevices().iterator();
            while (deviceIterator.hasNext()){
                BaseDevice device = deviceIterator.next();
                if (device.getMac().equals(gwMac)&&device.getDevIndex()==devIndex){
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Returns every device with this MAC across all gateways, so devices that share a MAC but
     * differ in index all appear. The result is an empty list, not null, when none match.
     */
    public static List<BaseDevice> getDevice(String gwMac){
        List<BaseDevice> deviceResults = new ArrayList<>();
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while(gateWayIterator.hasNext()){
            Gateway gw = gateWayIterator.next();
            Iterator<BaseDevice> deviceIterator =  gw.getDevices().iterator();
            while (deviceIterator.hasNext()){
                BaseDevice device = deviceIterator.next();
                if (device.getMac().equals(gwMac)){
                    deviceResults.add(device);
                }
            }
        }
        return deviceResults;
    }

    /**
     * Selects by the type string lock and then casts, so a device typed lock that is not a
     * LockDevice throws ClassCastException. The constant-first equals copes with a null type.
     */
    public static List<LockDevice> getLock(){
        List<LockDevice> deviceResults = new ArrayList<>();
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while(gateWayIterator.hasNext()){
            Gateway gw = gateWayIterator.next();
            Iterator<BaseDevice> deviceIterator =  gw.getDevices().iterator();
            while (deviceIterator.hasNext()){
                BaseDevice device = deviceIterator.next();
                if (("lock".equals(device.getType()))){
                    deviceResults.add((LockDevice)device);
                }
            }
        }
        return deviceResults;
    }

    /**
     * Returns the first EnergySocket whose id equals devId, checking the class before the id, or
     * null.
     */
    public static EnergySocket getEnergySocket(int devId){
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while(gateWayIterator.hasNext()){
            Gateway gw = gateWayIterator.next();
            Iterator<BaseDevice> deviceIterator =  gw.getDevices().iterator();
            while (deviceIterator.hasNext()){
                BaseDevice device = deviceIterator.next();
                if (device instanceof EnergySocket && device.getId() ==  devId){
                    return (EnergySocket)device;
                }
            }
        }
        return null;
    }

    /**
     * Updates every gateway with this uuid, since the loop does not stop at a match. A gateway
     * flagged as updating is taken to have finished, so the flag is cleared and the done toast is
     * shown. Unlike onGatewayDataChange, this posts the status event on every call, even when
     * nothing changed.
     */
    public static void onGatewayChanged(String uuid, int onlineStatus, String softwareVer){
        for (int i=0; i<getGateways().size(); i++){
            Gateway gateWay = getGateways().get(i);
            if (gateWay.getUuid().equals(uuid)){
                if (gateWay.getOnline() != onlineStatus) {
                    gateWay.setOnline(onlineStatus);
                }
                if (gateWay.isUpdating()) {
                    gateWay.setUpdating(false);
                    ToastManager.showToast(R.string.gateway_upgrade_done);
                }
                gateWay.setSoftwareVer(softwareVer);
                //上报离线通知更改网关在线状态
                EventMessage eventMessage = new EventMessage("GATEWAY_STATUS_CHANGE");
                eventMessage.set("uuid", gateWay.getUuid());
                EventBus.getDefault().post(eventMessage);
            }
        }
    }

    /**
     * Posts GATEWAY_STATUS_CHANGE only when the online value actually changes, so repeated reports
     * of the same status raise no event.
     */
    public static void onGatewayDataChange(String uuid, int onlineStatus){
        for (int i=0; i<getGateways().size(); i++){
            Gateway gateWay = getGateways().get(i);
            if (gateWay.getUuid().equals(uuid)){
                if (gateWay.getOnline() != onlineStatus){
                    gateWay.setOnline(onlineStatus);
                    //上报离线通知更改网关在线状态
                    EventMessage eventMessage = new EventMessage("GATEWAY_STATUS_CHANGE");
                    eventMessage.set("uuid", gateWay.getUuid());
                    EventBus.getDefault().post(eventMessage);
                }
            }
        }
    }

    /**
     * Shows a toast only when the report is for the current user: 0 gives the failure text and 1
     * the start text. Any other result is silent.
     */
    public static void onGatewayUpgrade(int result, int userId){
        if (userId== UserManager.getCurrentUserId()) {
            if (result==0) {
                ToastManager.showToast("网关升级失败");
            } else if (result == 1) {
                ToastManager.showToast("网关开始升级");
            }
        }
    }

    /**
     * Returns the first gateway, in list order, whose online value is 1, or null.
     */
    public static Gateway getFirstOnlineGateway(){
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while (gateWayIterator.hasNext()) {
            Gateway gw = gateWayIterator.next();
            if (gw.getOnline() == 1){
                return gw;
            }
        }
        return null;
    }

    public static boolean canOperateDoor(String gwVer){
        return compareVersions(gwVer, OPERATE_DOOR_VER);
    }


   /**
    * Returns true only when gwVer is strictly newer than baseVer, comparing the dot-separated
    * parts as integers from the left, so 1.10 beats 1.9. Equal versions, or an empty string on
    * either side, give false. A non-numeric part throws NumberFormatException.
    */
   public static boolean compareVersions(String gwVer, String baseVer){
       if (TextUtils.equals(gwVer, "") || TextUtils.equals(baseVer, "")){
           return false;
       }
       String[] gwVerCode = gwVer.split("\\.");
       String[] baseVerCode = baseVer.split("\\.");
       // With equal part counts the first unequal part decides and a full tie falls through to
       // false. For example, 1.2.0 against 1.1.9 returns true at the second part.
       if (gwVerCode.length==baseVerCode.length) {
           for (int i = 0; i < gwVerCode.length; i++) {
               if (Integer.parseInt(gwVerCode[i])>Integer.parseInt(baseVerCode[i])) {
                   return true;  //gwVer大
               }
               if (Integer.parseInt(gwVerCode[i])<Integer.parseInt(baseVerCode[i])) {
                   return false;
               }
           }
       }
       else if (gwVerCode.length>baseVerCode.length){
           for (int i = 0; i < baseVerCode.length; i++) {
               if (Integer.parseInt(gwVerCode[i])>Integer.parseInt(baseVerCode[i])) {
                   return true;
               }
               if (Integer.parseInt(gwVerCode[i])<Integer.parseInt(baseVerCode[i])) {
                   return false;
               }
               if ((Integer.parseInt(gwVerCode[i])==Integer.parseInt(baseVerCode[i]))&&baseVerCode.length!=1&&i==(baseVerCode.length-1)) {
                   //当前网关版本高于基础版本，如当前版本为1.1.4.2，基础版本为1.1.4
                   for (int n=i+1;n<gwVerCode.length;n++){
                       // The loop starts after i, the last shared part, which is already known equal;
                       // only the extra parts can return true.
                       if (Integer.parseInt(gwVerCode[n])!=0) {
                           return true;
                       }
                       if (n==(gwVerCode.length-1)){
                           return false;
                       }
                   }
                   return true;
               }
          }
       }
       else {
           // When gwVer has fewer parts, a tie on all of its parts gives false, so 1.1 against
           // 1.1.4 is false while 1.2 against 1.1.4 is true.
           for (int i = 0; i < gwVerCode.length; i++) {
               if (Integer.parseInt(gwVerCode[i])>Integer.parseInt(baseVerCode[i])) {
                   return true;
               }
               if (Integer.parseInt(gwVerCode[i])<Integer.parseInt(baseVerCode[i])) {
                   return false;
               }
               if ((Integer.parseInt(gwVerCode[i])==Integer.parseInt(baseVerCode[i]))&&gwVerCode.length!=1&&i==(gwVerCode.length-1)) {
                   return false;
               }
           }
       }
       return false;
   }

    /**
     * A result of 0 posts GET_GATEWAY; any other value shows the delete-failure toast.
     */
    public static void onGatewayDeleted(int result){
        if (result==0){
            EventMessage msg = new EventMessage("GET_GATEWAY");
            EventBus.getDefault().post(msg);
        }
        else{
            ToastManager.showToast(R.string.delete_gateway_fail);
        }
    }

    /**
     * Only 1 gives the restarting toast; every other result, 0 included, shows the restart-failure
     * toast.
     */
    public static void onGatewayRestart(int result){
        if (result==1){
            ToastManager.showToast(R.string.gateway_restarting);
        }
        else{
            ToastManager.showToast(R.string.gateway_restart_fail);
        }
    }

    public static void onGatewayNetworking(){
        ToastManager.showToast(R.string.gateway_networking);
    }

    //删除网关返回包
    public static void onDeleteGateway(String gwUuid,int result,int id){
        // Shows the done toast, then posts RELOAD_FAMILY_DATA before GATEWAY_DELETE.
        ToastManager.showToast(R.string.gateway_delete_done);
        EventMessage dataMsg = new EventMessage("RELOAD_FAMILY_DATA");
        EventBus.getDefault().post(dataMsg);

        EventMessage msg = new EventMessage("GATEWAY_DELETE");
        EventBus.getDefault().post(msg);
    }

    /**
     * Builds a flat picker list in which each gateway is followed by the devices that
     * DeviceManager.isAvailableForCombo accepts. For gateway A with two eligible devices and
     * gateway B with none, the result is [A, a1, a2].
     */
    public static List<Object> getComboDevice(){
        List<Object> devices = new ArrayList<>();
        for (int i=0; i<getGateways().size(); i++) {
            Gateway gatewayDevice = getGateways().get(i);
            // The gateway is added first so it keeps its place as a header, and it is removed
            // again below if no device qualified.
            devices.add(gatewayDevice);
            boolean hasDevices = false;
            for (int d = 0; d < gatewayDevice.getDevices().size(); d++) {
                BaseDevice dev = gatewayDevice.getDevices().get(d);
                if (DeviceManager.isAvailableForCombo(dev.getType())){
                    devices.add(dev);
                    hasDevices = true;
                }
            }
            //还需要判断网关下没有可控制设备的时候，应该将网关去除
            if (!hasDevices){
                devices.remove(gatewayDevice);
            }
        }
        return devices;
    }

    /**
     * Single-gateway form. It returns null when the uuid is unknown but an empty list when the
     * gateway exists without eligible devices, so callers must handle both.
     */
    public static List<Object> getComboDevice(String uuid){
        List<Object> devices = new ArrayList<>();
        Gateway gatewayDevice = getGateway(uuid);
        //找不到网关时返回null
        if (gatewayDevice == null)
            return null;
        devices.add(gatewayDevice);
        //还需要判断网关下没有可控制设备的时候，应该将网关去除
        boolean hasDevices = false;
        for (int d = 0; d < gatewayDevice.getDevices().size(); d++) {
            BaseDevice dev = gatewayDevice.getDevices().get(d);
            if (DeviceManager.isAvailableForCombo(dev.getType())) {
                devices.add(dev);
                hasDevices = true;
            }
        }

        if (!hasDevices){
            devices.remove(gatewayDevice);
        }
        return devices;
    }

    /**
     * Same shape as getComboDevice, filtered by DeviceManager.isAvailableForScene.
     */
    public static List<Object> getSceneDevice(){
        List<Object> devices = new ArrayList<>();
        for (int i=0; i<getGateways().size(); i++){
            Gateway gateway = getGateways().get(i);
            devices.add(gateway);
            //还需要判断网关下没有可控制设备的时候，应该将网关去除
            boolean hasDevices = false;
            for (int d=0; d<gateway.getDevices().size(); d++){
                BaseDevice device = gateway.getDevices().get(d);
                if (DeviceManager.isAvailableForScene(device.getType())){
                    devices.add(device);
                    hasDevices = true;
                }
            }

            if (!hasDevices){
                devices.remove(gateway);
            }
        }
        return devices;
    }
    /**
     * Same shape as getSceneDevice, filtered by DeviceManager.isAvailableForSceneNo.
     */
    public static List<Object> getSceneGateDevice(){
        List<Object> devices = new ArrayList<>();
        for (int i=0; i<getGateways().size(); i++){
            Gateway gateway = getGateways().get(i);
            devices.add(gateway);
            //还需要判断网关下没有可控制设备的时候，应该将网关去除
            boolean hasDevices = false;
            for (int d=0; d<gateway.getDevices().size(); d++){
                BaseDevice device = gateway.getDevices().get(d);
                if (DeviceManager.isAvailableForSceneNo(device.getType())){
                    devices.add(device);
                    hasDevices = true;
                }
            }

            if (!hasDevices){
                devices.remove(gateway);
            }
        }
        return devices;
    }
    /**
     * Refreshes baseDeviceList with the ZH0001 devices from getSceneDevice, skipping the gateway
     * header entries by their class. baseDeviceList is cleared in place, not replaced.
     */
    public static void getAirCondit(){
        deviceList.clear();
        baseDeviceList.clear();
        deviceList = getSceneDevice();
        BaseDevice baseDevice = new BaseDevice();
        for (int i=0; i<deviceList.size(); i++) {
            if (!(deviceList.get(i) instanceof Gateway)) {
                baseDevice = (BaseDevice) deviceList.get(i);
                if (baseDevice.getType().equals("ZH0001")) {
                    Log.e("baseDevice",baseDevice.toString());
                    baseDeviceList.add(baseDevice);
                }
            }
        }
    }
    /**
     * Returns the shared baseDeviceList after refreshing it, so the returned list changes on the
     * next getAirCondit call.
     */
    public static List<Object> getZYKTKZQ(){
        //获取智能空调控制器列表
        getAirCondit();
        return  baseDeviceList;
    }
    /**
     * Replaces the list read by getAllAirCondit. A later getAirConditioner call replaces it again
     * with an empty list.
     */
    public static void setZYKTKZQ(List<Object> deviceList){
        zyktDevices11 = deviceList;
    }
    public static List<Object> getAllAirCondit(){
        return zyktDevices11;
    }
    /**
     * Picks from the scene list, in list order, the units whose select flag is set. The result is
     * empty when none is selected.
     */
    public static List<AirConditBean.DataBean.AirConditionerInsideListBean> getChooseAirCondit(){
        List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditionerInsideListBeans =new ArrayList<>();
        for (int i = 0;i < getSceneAirCondition().size();i++){
            AirConditBean.DataBean.AirConditionerInsideListBean bean = getSceneAirCondition().get(i);
            if (bean.isSelect()){
                airConditionerInsideListBeans.add(bean);
            }
        }
        return airConditionerInsideListBeans;
    }
    /**
     * Starts one airCondList request per ZH0001 controller. zyktDevices11 gets a new empty list
     * first, so replies to this round append to a fresh list.
     */
    public static void getAirConditioner(){
        // After the first call this is baseDeviceList itself, so this clear empties that list just
        // before getZYKTKZQ refills it.
        zyktDevices.clear();
        zyktDevices11 = new ArrayList<>();
        zyktDevices = GatewayManager.getZYKTKZQ();
        BaseDevice baseDevice = new BaseDevice();
        for (int i=0; i<zyktDevices.size(); i++){
            baseDevice = (BaseDevice) zyktDevices.get(i);
            // The type check repeats the filter in getAirCondit, so every entry here passes.
            if (baseDevice.getType().equals("ZH0001")){
                Log.e("airConListBeans.s",""+baseDevice.getId());
                airCondList(baseDevice.getId(),baseDevice);
            }
        }

    }
    /**
     * Requests the unit list for controller id through NetManager.airCondLists. needScaneList is
     * cleared when the request is made, not when the reply arrives, so replies received after the
     * latest call add to it together.
     */
    public static void airCondList(int id, BaseDevice baseDevice){
        needScaneList.clear();
        NetManager.airCondLists(id, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Parses the whole reply with Gson. Any exception here or in the steps below,
                    // such as a reply without data, is caught and only printed.
                    AirConditBean airConListBean  = new Gson().fromJson(data.toString(), AirConditBean.class);
                    if (airConListBean != null){
                        gatewayEquipmentBeans = airConListBean.getData().getGatewayEquipment();
                        if (gatewayEquipmentBeans.size()>0){
                            for (int i=0;i<gatewayEquipmentBeans.size();i++){
                                // Appends to zyktDevices11, which getAirConditioner replaces
                                // with an empty list before each load.
                                zyktDevices11.add(gatewayEquipmentBeans.get(i));
                            }
                        }
                        airConditListBeans = airConListBean.getData().getAirConditionerInsideList();
                        Log.e("airConditListBeans.Net",""+airConditListBeans.size());
                        if (airConditListBeans.size()>0){
                            for (int i=0;i<airConditListBeans.size();i++){
                                airConditListBeans.get(i).setBaseDevice(baseDevice);
                                // Every indoor unit gets the first gateway equipment entry of the
                                // same reply. When that list is empty this throws, and the catch
                                // drops the rest of the reply.
                                airConditListBeans.get(i).setGatewayEquipmentBean(gatewayEquipmentBeans.get(0));
                                needScaneList.add(airConditListBeans.get(i));
                                zyktDevices11.add(airConditListBeans.get(i));
                            }

                            // AirConditionManager receives only this reply's units, while the
                            // scene list receives needScaneList, which may also hold units from
                            // other replies since the last clear.
                            AirConditionManager.setAirConditScenceList(airConditListBeans);
                            // The copy keeps the scene list from changing when the next
                            // airCondList call clears needScaneList.
                            setSceneAirCondition(new ArrayList<>(needScaneList));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Both failure callbacks defer to BaseCallback and leave every list here unchanged.
            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
    public static void setSceneAirCondition(List<AirConditBean.DataBean.AirConditionerInsideListBean> beans){
        airConListBeans = beans;
    }

    public static List<AirConditBean.DataBean.AirConditionerInsideListBean> getSceneAirCondition(){
        return airConListBeans;
    }

    /**
     * The address is the wai value followed by the nei value. With no match it returns null.
     */
    public static AirConditBean.DataBean.AirConditionerInsideListBean getSceneAirConditionOfWnCode(String devAddr){
        List<AirConditBean.DataBean.AirConditionerInsideListBean> devList = GatewayManager.getSceneAirCondition();
        // The result lives in the static field bean and is reset to null on each call, so a miss
        // returns null rather than an earlier match.
        bean = null;
        // The loop does not break on a match, so when several units share the address the last one
        // wins.
        for(int i = 0;i<devList.size();i++) {
            String wnCode = devList.get(i).getWai()+devList.get(i).getNei();
            if((devAddr.equals(wnCode))){
                Log.e("airConListBeans.get",devList.get(i).getName());
                bean = devList.get(i);
            }
        }
        return bean;
    }

    static AirConditBean.DataBean.AirConditionerInsideListBean bean;

    /**
     * Single-gateway scene list: null for an unknown uuid, or an empty list when the gateway has
     * no scene-capable device.
     */
    public static List<Object> getSceneDevice(String uuid){
        List<Object> devices = new ArrayList<>();
        Gateway gateway = getGateway(uuid);
        //找不到网关时返回null
        if (gateway == null)
            return null;
        devices.add(gateway);
        //还需要判断网关下没有可控制设备的时候，应该将网关去除
        boolean hasDevices = false;
        for (int d=0; d<gateway.getDevices().size(); d++){
            BaseDevice device = gateway.getDevices().get(d);
            if (DeviceManager.isAvailableForScene(device.getType())){
                devices.add(device);
                hasDevices = true;
            }
        }
        if (!hasDevices){
            devices.remove(gateway);
        }
        return devices;
    }

    /**
     * Single-gateway form of getSceneGateDevice: null for an unknown uuid, or an empty list when
     * nothing passes isAvailableForSceneNo.
     */
    public static List<Object> getSceneGateDevice(String uuid){
        List<Object> devices = new ArrayList<>();
        Gateway gateway = getGateway(uuid);
        //找不到网关时返回null
        if (gateway == null)
            return null;
        devices.add(gateway);
        //还需要判断网关下没有可控制设备的时候，应该将网关去除
        boolean hasDevices = false;
        for (int d=0; d<gateway.getDevices().size(); d++){
            BaseDevice device = gateway.getDevices().get(d);
            if (DeviceManager.isAvailableForSceneNo(device.getType())){
                devices.add(device);
                hasDevices = true;
            }
        }
        if (!hasDevices){
            devices.remove(gateway);
        }
        return devices;
    }

    /**
     * Same shape as getComboDevice, filtered by DeviceManager.isAvailableForCondition.
     */
    public static List<Object> getConditionDevice(){
        List<Object> devices = new ArrayList<>();
        for (Gateway gatewayDevice : getGateways()){
            devices.add(gatewayDevice);
            //还需要判断网关下没有可控制设备的时候，应该将网关去除
            boolean hasDevices = false;
            for (int d=0; d<gatewayDevice.getDevices().size(); d++){
                BaseDevice device = gatewayDevice.getDevices().get(d);
                if (DeviceManager.isAvailableForCondition(device.getType())){
                    devices.add(device);
                    hasDevices = true;
                }
            }

            if (!hasDevices){
                devices.remove(gatewayDevice);
            }
        }
        return devices;
    }

    /**
     * Builds the same list as getConditionDevice, using the same isAvailableForCondition filter.
     */
    public static List<Object> getDeviceAirCondit(){
        List<Object> devices = new ArrayList<>();
        for (Gateway gatewayDevice : getGateways()){
            devices.add(gatewayDevice);
            //还需要判断网关下没有可控制设备的时候，应该将网关去除
            boolean hasDevices = false;
            for (int d=0; d<gatewayDevice.getDevices().size(); d++){
                BaseDevice device = gatewayDevice.getDevices().get(d);
                if (DeviceManager.isAvailableForCondition(device.getType())){
                    devices.add(device);
                    hasDevices = true;
                }
            }

            if (!hasDevices){
                devices.remove(gatewayDevice);
            }
        }
        return devices;
    }

    /**
     * Clears the select flag on every device of every gateway; getSelectDevice reads those flags.
     */
    public static void clearSelect(){
        for (int i=0; i<getGateways().size(); i++){
            Gateway gatewayDevice = getGateways().get(i);
            for (int d=0; d<gatewayDevice.getDevices().size(); d++){
                BaseDevice device = gatewayDevice.getDevices().get(d);
                device.setSelect(false);
            }
        }
    }

    /**
     * Collects the devices whose select flag is set, in gateway order and then device order.
     */
    public static List<BaseDevice> getSelectDevice(){
        List<BaseDevice> devices = new ArrayList<>();
        Iterator<Gateway> gateWayIterator = getGateways().iterator();
        while(gateWayIterator.hasNext()){
            Gateway gateWay = gateWayIterator.next();
            Iterator<BaseDevice> devIterator = gateWay.getDevices().iterator();
            while (devIterator.hasNext()){
                BaseDevice device = devIterator.next();
                if (device.isSelect()){
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    /**
     * Returns the scene units whose names Utils.isSamePinYin matches with zyktName. The local
     * zyktDevices hides the static field of the same name, which stays untouched.
     */
    public static List<AirConditBean.DataBean.AirConditionerInsideListBean> findZyktSimilarName(String zyktName) {
        List<AirConditBean.DataBean.AirConditionerInsideListBean> zyktDevices =new ArrayList<>();
        Iterator<AirConditBean.DataBean.AirConditionerInsideListBean> zyktGwIterator = GatewayManager.getSceneAirCondition().iterator();
        while(zyktGwIterator.hasNext()){
            AirConditBean.DataBean.AirConditionerInsideListBean devIterator = zyktGwIterator.next();
            if (Utils.isSamePinYin(devIterator.getName(),zyktName)){
                zyktDevices.add(devIterator);
            }
        }
        return zyktDevices;
    }
}
