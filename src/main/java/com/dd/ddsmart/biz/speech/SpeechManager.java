/*
 * Turns a recognized speech phrase into on/off commands for the home's devices, IR appliances and
 * air conditioners. handleSpeechWord drives it: for each room, getDevice finds verbs, then item
 * names by pinyin, then room names, and overwrites every word it finds with as many '*' as it has
 * characters, so positions recorded against the masked text still index the original phrase.
 * resovelData then orders what was found, gives each action a left and a right range of positions,
 * and pairs each item with the first action whose range covers it. Matching adjusts those pairs
 * for 所有/都, 除了 and 的, while matchingAll expands category words into whole device groups when
 * nothing was paired or a group keyword leads there. All working lists are instance fields of the
 * one shared manager and are reset at the start of handleSpeechWord, so two parses running at once
 * would overwrite each other's state.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SpeechManager {



    /**
     * The three keys select a branch in sort(String): DEV_PO filters and orders findDevices, YK_PO
     * does the same for findykModels, and ACT_PO orders actions by position.
     */
    private static final String YK_PO="yk";
    private static final String DEV_PO="dev";
    private static final String ACT_PO="act";
    /**
     * Declared volatile so that a thread passing the unlocked null check in getSpeechManager sees
     * a fully constructed instance rather than a partly written one.
     */
    private static volatile SpeechManager speechManager;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check, made while holding the class lock, stops two threads that both saw null from
     * each creating a manager.
     */
    public static SpeechManager getSpeechManager(){
        if(speechManager==null){
            synchronized (SpeechManager.class){
                if (speechManager==null){
                    speechManager=new SpeechManager();
                }
            }
        }
        return speechManager;
    }

    private ArrayList<BaseDevice> devices=new ArrayList<>();//用于存储一类房间中的设备
    private ArrayList<BaseDevice> allDevices=new ArrayList<>();//用于存储所有房间中的设备
    private ArrayList<IrDevice> ykModels=new ArrayList<>();//用于存储一类房间中的家电
    private ArrayList<IrDevice> allYkModels=new ArrayList<>();//用于存储所有房间中的家电

    private ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> airCondits=new ArrayList<>();//用于存储一类房间中的空调
    private ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> allAirCondits=new ArrayList<>();//用于存储所有房间中的空调


    private ArrayList<BaseDevice> findDevices=new ArrayList<>();//一类房间中命令中存在的设备,并保存其位置
    private ArrayList<IrDevice> findykModels=new ArrayList<>();//一类房间中命令中存在的家电,并保存其位置
    private ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> findAirCondits=new ArrayList<>();//一类房间中命令中存在的空调,并保存其位置

    private ArrayList<Room> findRooms=new ArrayList<>();//命令中存在的房间


    /**
     * Length of the phrase last scanned by getDevice. Every mask there swaps a word for the same
     * number of '*', so this equals the length of the phrase passed to handleSpeechWord;
     * resovelData uses it as the exclusive end of the last action's right range.
     */
    private int contentLenth;


    /**
     * Reorders devices by name length, longest first, with equal lengths keeping their old order;
     * names of lengths 1, 3, 2 come out as 3, 2, 1. getDevice masks each name it matches, so
     * trying longer names first stops a short name that sits inside a longer one from taking its
     * characters. Every name must be non-null.
     */
    private void sortDevice(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();
        for (BaseDevice alarm: devices) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<BaseDevice> LastRooms=new ArrayList<>();
        ArrayList<BaseDevice> Rooms=new ArrayList<>();
        Rooms.addAll(devices);
        // For each length, largest first, the first remaining item with that length is moved to
        // the result and removed from the copy, so two items of equal length are taken on two
        // separate passes rather than the same one twice. The nested scan makes this quadratic in
        // the list size.
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<BaseDevice> iterator=Rooms.iterator();iterator.hasNext();){
                BaseDevice model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        devices.clear();
        devices.addAll(LastRooms);

    }

    /**
     * Same longest-name-first ordering as sortDevice, applied to the current room's IR appliances
     * before getDevice matches them.
     */
    private void sortYK(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();

        for (IrDevice alarm: ykModels) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<IrDevice> LastRooms=new ArrayList<>();
        ArrayList<IrDevice> Rooms=new ArrayList<>();
        Rooms.addAll(ykModels);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<IrDevice> iterator=Rooms.iterator();iterator.hasNext();){
                IrDevice model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        ykModels.clear();
        ykModels.addAll(LastRooms);
    }


    /**
     * Puts the current room's air conditioners in longest-name-first order for getDevice, with
     * equal lengths keeping their previous order.
     */
    private void sortAirCondit(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();
        for (AirConditBean.DataBean.AirConditionerInsideListBean alarm: airCondits) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> LastRooms=new ArrayList<>();
        ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> Rooms=new ArrayList<>();
        Rooms.addAll(airCondits);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<AirConditBean.DataBean.AirConditionerInsideListBean> iterator=airCondits.iterator();iterator.hasNext();){
                AirConditBean.DataBean.AirConditionerInsideListBean model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        airCondits.clear();
        airCondits.addAll(LastRooms);
    }

    /**
     * Every room, sorted longest name first by sortRoom; getDevice and matchingAll both search and
     * mask room names in this order.
     */
    private ArrayList<Room> roomModels=new ArrayList<>();
    /**
     * Longest-first order matters for rooms because their names are found by plain substring
     * search and then masked: with rooms named 大客厅 and 客厅, 大客厅 is masked first, so 客厅 does not
     * also match inside it.
     */
    private void sortRoom(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();

        for (Room alarm: roomModels) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<Room> LastRooms=new ArrayList<>();
        ArrayList<Room> Rooms=new ArrayList<>();
        Rooms.addAll(roomModels);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<Room> iterator=Rooms.iterator();iterator.hasNext();){
                Room model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把房间添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        roomModels.clear();
        roomModels.addAll(LastRooms);
    }

    /**
     * Reorders the devices found in the phrase longest name first; sort(DEV_PO) calls it before
     * removing overlapping matches and putting the rest in phrase order.
     */
    private void sortFindDevice(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();

        for (BaseDevice alarm: findDevices) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<BaseDevice> LastRooms=new ArrayList<>();
        ArrayList<BaseDevice> Rooms=new ArrayList<>();
        Rooms.addAll(findDevices);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<BaseDevice> iterator=Rooms.iterator();iterator.hasNext();){
                BaseDevice model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        findDevices.clear();
        findDevices.addAll(LastRooms);
    }

    /**
     * Longest-name-first ordering of the found IR appliances, called at the start of sort(YK_PO).
     */
    private void sortFindYK(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();

        for (IrDevice alarm: findykModels) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<IrDevice> LastRooms=new ArrayList<>();
        ArrayList<IrDevice> Rooms=new ArrayList<>();
        Rooms.addAll(findykModels);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<IrDevice> iterator=Rooms.iterator();iterator.hasNext();){
                IrDevice model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        findykModels.clear();
        findykModels.addAll(LastRooms);
    }


    private void sortFindAirCondit(){
        //存储原有数组的长度
        List<Integer> sortNums=new ArrayList();
        for (AirConditBean.DataBean.AirConditionerInsideListBean alarm: findAirCondits) {
            sortNums.add(alarm.getName().length());
        }

        //按名称长度从大到小排序
        Collections.sort(sortNums);
        Collections.reverse(sortNums);

        ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> LastRooms=new ArrayList<>();

        ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> Rooms=new ArrayList<>();
        Rooms.addAll(findAirCondits);
        for (int j = 0; j <sortNums.size() ; j++) {
            for (Iterator<AirConditBean.DataBean.AirConditionerInsideListBean> iterator=Rooms.iterator();iterator.hasNext();){
                AirConditBean.DataBean.AirConditionerInsideListBean model=iterator.next();
                int len=sortNums.get(j);
                if(model.getName().length()==len){
                    //依次把设备添加到新的集合中
                    LastRooms.add(model);
                    iterator.remove();
                    break;
                }

            }
        }

        findAirCondits.clear();
        findAirCondits.addAll(LastRooms);
    }

    /**
     * Verbs are tested in alternating order, close entry k then open entry k, so a negated phrase
     * is taken and masked before the plain verb inside it. For 不要关闭灯, 不要关闭 is the second test and
     * yields an open action at positions 0 to 3; by the time 关闭 is tested the phrase reads ****灯
     * and no close action appears. Keep longer phrases ahead of the words they contain.
     */
    String[] openVerb=new String[]{"不要关闭","工作模式","别关闭","打开","开启","别关","通电","亮","turn on","open"};
    String[] closeVerb=new String[]{"不要打开","休息模式","别打开","关闭","关掉","关了","断电","停","turn off","close"} ;

    /**
     * Tells whether the text holds any open or close verb, testing them in the same interleaved
     * order as getDevice and stopping at the first hit. For 帮我打开, tests 0 to 6 miss and test 7,
     * open entry 3, finds 打开. The indexes i/2 and (i-1)/2 both stay in range only while the two
     * arrays have the same length. String.contains is case-sensitive, so the English verbs match
     * only in lower case.
     */
    public boolean isOpenOrClose(String content){
        boolean contain = false;
        for (int i = 0; i < openVerb.length+closeVerb.length; i++) {
            if(i%2==0){
                int t=i/2;
                if(content.contains(closeVerb[t])){
                    contain=true;
                    break;
                }
            }else{
                int s=(i-1)/2;
                if(content.contains(openVerb[s])){
                    contain=true;
                    break;
                }
            }
        }
        return contain;
    }


    /**
     * Item-action pairs built by resovelData for the current phrase; cleared at the start of
     * handleSpeechWord and passed on to Matching.
     */
    private ArrayList<OperateDevice> operateDeviceList=new ArrayList<>();
    /**
     * Open and close verbs found in the phrase, each with its start and end positions; resovelData
     * later sorts them and fills in their left and right ranges.
     */
    private ArrayList<Action> actions=new ArrayList<>();
    /**
     * The category tables are read once, when the manager is constructed; matchingAll looks
     * category words up in them.
     */
    private ArrayList<DeviceAllType> deviceAllTypes= DeviceAllTypeManager.getDeviceAllTypeManager().getDeviceAllType();
    private ArrayList<YkAllType> ykAllTypes=YkAllTypeManager.getykAllTypeManager().getykAllType();

    /**
     * 解析语音识别出的文字，返回数据组合
     * @return 返回组合模型集
     */
    public ArrayList<OperateDevice> handleSpeechWord(String spWord){
        // These lists are added to across the room loop below, so they are emptied first;
        // otherwise items from the previous phrase would be paired again.
        allDevices.clear();
        allYkModels.clear();
        operateDeviceList.clear();
        findDevices.clear();
        findykModels.clear();
        findAirCondits.clear();
        roomModels.clear();
        // Rooms are loaded and sorted once per phrase, since getDevice's room matching and
        // matchingAll read roomModels rather than the room being visited by the loop.
        roomModels.addAll(RoomManager.getRooms());
        sortRoom();
        boolean airConditsAdded=false;
        // One pass per room: devices, ykModels and airCondits hold that room's items, and
        // getDevice gets the unmasked phrase each time, so masks from one room's pass never hide
        // words from another. Matches pile up in the found lists across passes, while actions and
        // findRooms are rebuilt on each pass, so the ones resovelData sees come from the last
        // room.
        for (Room roomModel : RoomManager.getRooms()){
            devices.clear();
            devices.addAll( roomModel.getDevices());
            ykModels.clear();
            ykModels.addAll( roomModel.getIrDevices());
            airCondits.clear();
            // The air-conditioner list is global rather than per room, so it is matched on the
            // first room pass only.
            if (!airConditsAdded){
                airCondits.addAll(GatewayManager.getSceneAirCondition());
                airConditsAdded=true;
            }

            // The all lists gather every room's items for matchingAll, which expands a category
            // word into matching devices anywhere in the home.
            allDevices.addAll( roomModel.getDevices());
            allYkModels.addAll(roomModel.getIrDevices());
            allAirCondits.addAll(GatewayManager.getSceneAirCondition());
            // Sorting must come before getDevice, which masks names in list order.
            sortDevice();
            sortYK();
            sortAirCondit();
            //获取单独一个房间里的设备
            getDevice(spWord);
        }

        //获取动作单独的动作，将与设备有相交的进行整合操作
        resovelData(spWord);
        // When no item could be paired with an action, the phrase may still name whole categories
        // with 所有 or 都, so matchingAll is tried; otherwise Matching refines the pairs.
        if (operateDeviceList.size() == 0) {
            return matchingAll(actions, spWord);
        } else {
            return Matching(operateDeviceList);
        }
    }

    /**
     * Works on copies because retainAll would otherwise strip elements from the caller's list, and
     * those lists are the stored ranges of actions and items. Example: [2, 3] and [3, 4, 5] share
     * 3, so the result is true; an empty list never intersects.
     */
    private boolean isIntersection(ArrayList<Integer> arr1,ArrayList<Integer> arr2){
            ArrayList<Integer> array1 = new ArrayList();
            ArrayList<Integer> array2 = new ArrayList();
            array1.addAll(arr1);
            array2.addAll(arr2);
            array1.retainAll(array2);
            return array1.size()>0;
        }


    /**
     * 获取当前房间内的设备，家电和空调
     * @param spWord 操作语句
     */
    private void getDevice(String spWord){
        //保证不违背‘的’的默认含义
        if (!spWord.contains("美的")){
            // Swapping each 的 for a single '*' keeps the phrase length, so every position found
            // below still indexes the original phrase. A phrase containing 美的 keeps all of its 的
            // characters.
            spWord = spWord.replace("的","*");
        }
        //需要存储到动作中
        contentLenth=spWord.length();
        actions.clear();
        findRooms.clear();

        //先处理所有的动作
        for (int i = 0; i < (openVerb.length + closeVerb.length); i++) {
            if(i%2==0){
                int t=i/2;
                // The search runs on the phrase as masked by all earlier verbs, so a word already
                // taken by a longer verb is not found again.
                int checkIndex=spWord.indexOf(closeVerb[t]);
                if (spWord.contains(closeVerb[t])){
                    // Each pass records one occurrence and masks it, so the next indexOf finds the
                    // following one and the loop ends once none is left. For 关闭灯后关闭门, 关闭 yields
                    // two close actions, at 0 to 1 and at 4 to 5.
                    while (checkIndex!=-1){
                        Action action=new Action();
                        action.setName(closeVerb[t]);
                        // Close verbs get operation 0 and open verbs get 1; Matching may later set
                        // -1 on a paired copy.
                        action.setOprate(0);
                        //记录动作在语句中的起止位置
                        ArrayList<Integer> index=new ArrayList<>();
                        index.add(checkIndex);
                        // Both ends are inclusive: a two-character verb starting at 3 is stored as
                        // [3, 4].
                        index.add(checkIndex+closeVerb[t].length()-1);
                        action.setIndex(index);
                        actions.add(action);
                        //把已经识别出来的词汇转成*
                        String ss="*";
                        for (int j = 0; j < closeVerb[t].length()-1 ; j++) {
                            ss+="*";
                        }
                        // replaceFirst reads its first argument as a regular expression; the verbs
                        // here contain no pattern characters, so they match literally, whereas a
                        // verb with characters such as '.' or '(' would not.
                        spWord=spWord.replaceFirst(closeVerb[t],ss);
                        checkIndex=spWord.indexOf(closeVerb[t]);
                    }

                }
            } else{
                int t=(i-1)/2;
                int checkIndex=spWord.indexOf(openVerb[t]);
                if (spWord.contains(openVerb[t])){
                    while (checkIndex!=-1){
                        Action action=new Action();
                        action.setName(openVerb[t]);
                        action.setOprate(1);
                        //记录动作在语句中的起止位置
                        ArrayList<Integer> index=new ArrayList<>();
                        index.add(checkIndex);
                        index.add(checkIndex+openVerb[t].length()-1);
                        action.setIndex(index);
                        actions.add(action);
                        //把已经识别出来的词汇转成*
                        String ss="*";
                        for (int j = 0; j < openVerb[t].length()-1 ; j++) {
                            ss+="*";
                        }
                        spWord=spWord.replaceFirst(openVerb[t],ss);
                        checkIndex=spWord.indexOf(openVerb[t]);
                    }

                }
            }
        }

        //转成拼音进行匹配
        String speechPinYin= Utils.getSpeechPinYin(spWord);
        // From here items are matched on pinyin rather than characters, so a name spoken with a
        // different character of the same sound still matches; positions are mapped back to
        // characters by getIndexFromPingYing.
        String dPinYin;
        //匹配设备
        for (BaseDevice device : devices) {
            dPinYin=Utils.getPinYin(device.getName());
            if (!speechPinYin.contains(dPinYin)){
                continue;
            }
            else {
                int pinYingIndex=speechPinYin.indexOf(dPinYin);
                // Trace for 打开台灯台灯 after the verb is masked to **台灯台灯: with each '*' counted as
                // one pinyin character, 台灯 is found at pinyin offset 2, which maps to character 2,
                // giving span [2, 3]. Masking gives ****台灯, and the search from the start then
                // finds the second one at [4, 5]; after that nothing is left and the loop ends.
                while (pinYingIndex!=-1){
                    // A match inside another character's pinyin has no position in the phrase,
                    // so the search moves on to the next occurrence.
                    if (getIndexFromPingYing(pinYingIndex,spWord)==-1){
                        pinYingIndex=speechPinYin.indexOf(dPinYin,pinYingIndex+1);
                        continue;
                    }
                    // A clone is stored so each match carries its own span; the entry in devices
                    // keeps no span and can match again at another position.
                    final BaseDevice findDevik=device.clone();
                    //得到拼音对应的中文的开始位置和结束位置
                    ArrayList<Integer> speakIndex=new ArrayList<>();
                    speakIndex.add(getIndexFromPingYing(pinYingIndex,spWord));
                    // The end assumes the spoken span has as many characters as the device's name.
                    speakIndex.add(getIndexFromPingYing(pinYingIndex,spWord)+device.getName().length()-1);
                    findDevik.setSpeakIndex(speakIndex);

                    findDevices.add(findDevik);

                    //把已识别的设备名字转换成*
                    String ss="*";
                    for (int i = 0; i <device.getName().length()-1; i++) {
                        ss+="*";
                    }
                    // The span is overwritten with the same number of '*', which keeps the length
                    // and stops a shorter name from matching the same characters; the pinyin is
                    // then rebuilt and searched from the start again, since the found occurrence
                    // is gone.
                    StringBuilder sb = new StringBuilder(spWord);
                    sb.replace( findDevik.getSpeakIndex().get(0),findDevik.getSpeakIndex().get(1)+1,ss);
                    spWord=sb.toString();
                    speechPinYin= Utils.getSpeechPinYin(spWord);

                    pinYingIndex=speechPinYin.indexOf(dPinYin);
                }

            }
        }

        // Pinyin is rebuilt from the phrase as masked by the device loop, so an IR appliance
        // cannot reuse characters a device has taken.
        speechPinYin= Utils.getSpeechPinYin(spWord);
        // Same matching as for devices, with the span stored through setIndex and the clones added
        // to findykModels.
        for (IrDevice irDevice : ykModels){
            dPinYin=Utils.getPinYin(irDevice.getName());
            if (!speechPinYin.contains(dPinYin)){
                continue;
            }
            else {
                int pinYingIndex=speechPinYin.indexOf(dPinYin);
                while (pinYingIndex!=-1){
                    if (getIndexFromPingYing(pinYingIndex,spWord)==-1){
                        pinYingIndex=speechPinYin.indexOf(dPinYin,pinYingIndex+1);
                        continue;
                    }
                    final IrDevice findDevik=irDevice.clone();
                    //得到拼音对应的中文的开始位置和结束位置
                    ArrayList<Integer> Index=new ArrayList<>();
                    Index.add(getIndexFromPingYing(pinYingIndex,spWord));
                    Index.add(getIndexFromPingYing(pinYingIndex,spWord)+irDevice.getName().length()-1);
                    findDevik.setIndex(Index);

                    findykModels.add(findDevik);

                    //把已识别的设备名字转换成*
                    String ss="*";
                    for (int i = 0; i <irDevice.getName().length()-1; i++) {
                        ss+="*";
                    }
                    StringBuilder sb = new StringBuilder(spWord);
                    sb.replace( findDevik.getIndex().get(0),findDevik.getIndex().get(1)+1,ss);
                    spWord=sb.toString();
                    speechPinYin= Utils.getSpeechPinYin(spWord);

                    pinYingIndex=speechPinYin.indexOf(dPinYin);
                }

            }
        }

        // Air conditioners are matched last, on the phrase with both device and appliance names
        // already masked.
        speechPinYin= Utils.getSpeechPinYin(spWord);
        for (AirConditBean.DataBean.AirConditionerInsideListBean airCondit : airCondits){
            dPinYin=Utils.getPinYin(airCondit.getName());
            if (!speechPinYin.contains(dPinYin)){
                continue;
            }
            else {
                int pinYingIndex=speechPinYin.indexOf(dPinYin);
                while (pinYingIndex!=-1){
                    if (getIndexFromPingYing(pinYingIndex,spWord)==-1){
                        pinYingIndex=speechPinYin.indexOf(dPinYin,pinYingIndex+1);
                        continue;
                    }
                    final AirConditBean.DataBean.AirConditionerInsideListBean findDevik=airCondit.clone();
                    //得到拼音对应的中文的开始位置和结束位置
                    ArrayList<Integer> Index=new ArrayList<>();
                    Index.add(getIndexFromPingYing(pinYingIndex,spWord));
                    Index.add(getIndexFromPingYing(pinYingIndex,spWord)+airCondit.getName().length()-1);
                    findDevik.setIndex(Index);

                    findAirCondits.add(findDevik);

                    //把已识别的设备名字转换成*
                    String ss="*";
                    for (int i = 0; i <airCondit.getName().length()-1; i++) {
                        ss+="*";
                    }
                    StringBuilder sb = new StringBuilder(spWord);
                    sb.replace( findDevik.getIndex().get(0),findDevik.getIndex().get(1)+1,ss);
                    spWord=sb.toString();
                    speechPinYin= Utils.getSpeechPinYin(spWord);

                    pinYingIndex=speechPinYin.indexOf(dPinYin);
                }

            }
        }

        //匹配房间
        for (Room room : roomModels) {
            // What was said is in lower case (Utils.dehydrate), so the room's name is too.
            String roomName = room.getName().toLowerCase(Locale.ENGLISH);
            // Rooms are found by plain text, not pinyin, on the phrase with verbs and item names
            // already masked. Only the first occurrence's position is recorded, but replace masks
            // every occurrence, so a room named twice yields one entry.
            if (spWord.contains(roomName)){
                final Room findRoom=new Room();
                //找到第一个出现房间的位置
                int roomIndex=spWord.indexOf(roomName);
                findRoom.setName(room.getName());
                ArrayList<Integer> roomIndies=new ArrayList<>();
                roomIndies.add(roomIndex);
                // The end uses the name's own length; with 客厅 found at 0 the span is [0, 1].
                roomIndies.add(roomIndex+room.getName().length()-1);
                findRoom.setIndex(roomIndies);
                findRooms.add(findRoom);
                //把已经识别出的房间转成*
                String ss="*";
                for (int i = 0; i < room.getName().length()-1; i++) {
                    ss += "*";
                }
                spWord = spWord.replace(roomName, ss);
            }
        }
    }


    /**
     * Turns the found verbs and items into pairs. It orders actions by position and gives each a
     * left range (every position before it) and a right range (positions after it up to the next
     * action, or to the end of the phrase), then pairs each item with the first action in order
     * whose range overlaps the item's span. If any room was named, devices and appliances are kept
     * only when their room is among those named; air conditioners are paired either way. spWord is
     * the phrase as given and is stored in every pair for Matching.
     */
    private void resovelData(String spWord){


        // A device whose span shares a position with any action is dropped before pairing, so a
        // verb's characters are never also read as a device.
        for (Iterator<Action> Actioniterator=actions.iterator();Actioniterator.hasNext();){
            Action action=Actioniterator.next();
            for(Iterator<BaseDevice> Devicesiterator=findDevices.iterator();Devicesiterator.hasNext();){
                BaseDevice device=Devicesiterator.next();
                if(isIntersection(action.getIndex(),device.getSpeakIndex())){
                    Devicesiterator.remove();
                }
            }
        }

        //将动作按照顺序排序
        sort(ACT_PO);

        //得到各动作在其左右部分的的索引
        for (int i = 0; i < actions.size(); i++) {
            //当前动作的索引
            ArrayList<Integer> id= actions.get(i).getIndex();
            //左索引范围
            ArrayList<Integer> left_index=new ArrayList<>();
            // Example: in 打开灯关闭门 (length 6) the actions sit at [0, 1] and [3, 4]. The first gets
            // left [] and right [2]; the second gets left [0, 1, 2] and right [5]. Left ranges
            // start at 0, so they include earlier actions and their items.
            for (int j = 0; j <id.get(0) ; j++) {
                left_index.add(j);
            }
            actions.get(i).setLeft_index(left_index);
            //右索引范围
            ArrayList<Integer> right_index=new ArrayList<>();
            //如果是最后一个，则它的语句范围到结束
            if (i==actions.size()-1){
                // The last action's right range runs to contentLenth - 1, the final character.
                for (int j = id.get(1)+1; j <contentLenth ; j++) {
                    right_index.add(j);
                }
            } else{//如果不是最后一个，则语句范围在当前动作到下一个动作之间
                // Any other action's right range stops just before the next action's start, so two
                // actions never share right-range positions.
                ArrayList<Integer> nextId= actions.get(i+1).getIndex();
                for (int j = id.get(1)+1; j <nextId.get(0) ; j++) {
                    right_index.add(j);
                }
            }
            actions.get(i).setRight_index(right_index);
        }

        //将设备按照顺序排序
        sort(DEV_PO);
        // Devices and IR appliances are filtered for overlaps and put in phrase order;
        // findAirCondits keeps the order in which getDevice found them.
        sort(YK_PO);
        if (findRooms.size()>0){
            //存在房间时比对房间
            for (BaseDevice device : findDevices) {
                for (Room room : findRooms) {
                    // Rooms are compared by name; a device whose room was not named gets no pair.
                    if (room.getName().equals(device.getRoom().getName())){
                        //判断它的动词是否在左边
                        for (Action action : actions) {
                            // The first action in position order whose left or right range
                            // overlaps the device wins, and break stops the scan. In 打开灯关闭门, 灯 at
                            // [2, 2] is in the first action's right range and also in the second's
                            // left range; the first is checked first, so 灯 is opened, while 门 at
                            // [5, 5] is closed.
                            if (isIntersection(action.getLeft_index(),device.getSpeakIndex())){
                                // The action is copied per pair, so Matching can set -1 on one
                                // pair's copy without changing the shared action or other pairs.
                                Action ac=new Action(action);
                                //如果左边的设备
                                OperateDevice operateDev=new OperateDevice();
                                // Every pair stores the same unmasked phrase; Matching reads it
                                // from the first pair.
                                operateDev.setContent(spWord);
                                operateDev.setAction(ac);
                                operateDev.setDevice(device);
                                operateDev.setRoom(room);
                                operateDeviceList.add(operateDev);
                                break;
                            }
                            if (isIntersection(action.getRight_index(),device.getSpeakIndex())){
                                Action ac=new Action(action);
                                //如果右边的设备
                                OperateDevice operateDev=new OperateDevice();
                                operateDev.setContent(spWord);
                                operateDev.setAction(ac);
                                operateDev.setDevice(device);
                                operateDev.setRoom(room);
                                operateDeviceList.add(operateDev);
                                break;
                            }

                        }
                    }


                }


            }

            //比对房间,判断是否是家电
            for (IrDevice irDevice : findykModels) {
                for (Room room : findRooms) {
                    // IR appliances are filtered by room name just like devices and use their
                    // getIndex span.
                    if (room.getName().equals(irDevice.getRoom().getName())){
                        //判断它的动词是否在左边
                        for (Action action : actions) {
                            if (isIntersection(action.getLeft_index(),irDevice.getIndex())){
                                Action ac=new Action(action);
                                //如果左边的设备
                                OperateDevice operateDev=new OperateDevice();
                                operateDev.setContent(spWord);
                                operateDev.setAction(ac);
                                operateDev.setYkModel(irDevice);
                                operateDev.setRoom(room);
                                operateDeviceList.add(operateDev);
                                break;
                            }
                            if (isIntersection(action.getRight_index(),irDevice.getIndex())){
                                Action ac=new Action(action);
                                //如果右边的设备
                                OperateDevice operateDev=new OperateDevice();
                                operateDev.setContent(spWord);
                                operateDev.setAction(ac);
                                operateDev.setYkModel(irDevice);
                                operateDev.setRoom(room);
                                operateDeviceList.add(operateDev);
                                break;
                            }

                        }
                    }


                }


            }

            // Air conditioners are paired without checking the named rooms; the room on the pair
            // comes from the air conditioner's base device.
            for (AirConditBean.DataBean.AirConditionerInsideListBean airCondit : findAirCondits) {
                //判断它的动词是否在左边
                for (Action action : actions) {
                    if (isIntersection(action.getLeft_index(),airCondit.getIndex())){
                        Action ac=new Action(action);
                        //如果左边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setAirModel(airCondit);
                        operateDev.setRoom(airCondit.getBaseDevice().getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }
                    if (isIntersection(action.getRight_index(),airCondit.getIndex())){
                        Action ac=new Action(action);
                        //如果右边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setAirModel(airCondit);
                        operateDev.setRoom(airCondit.getBaseDevice().getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }

                }

            }

        } else{

            //如果不存在房间直接匹配
            for (BaseDevice device : findDevices) {
                // No room named: every found item is paired with the first action whose range
                // covers it, and the room on the pair is the item's own.
                for (Action action : actions) {
                    if (isIntersection(action.getLeft_index(),device.getSpeakIndex())){
                        Action ac=new Action(action);
                        //如果左边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setDevice(device);
                        operateDev.setRoom(device.getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }
                    if (isIntersection(action.getRight_index(),device.getSpeakIndex())){
                        Action ac=new Action(action);
                        //如果右边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setDevice(device);
                        operateDev.setRoom(device.getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }

                }
            }

            for (IrDevice irDevice : findykModels) {
                for (Action action : actions) {
                    if (isIntersection(action.getLeft_index(),irDevice.getIndex())){
                        Action ac=new Action(action);
                        //如果左边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setYkModel(irDevice);
                        operateDev.setRoom(irDevice.getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }
                    if (isIntersection(action.getRight_index(),irDevice.getIndex())){
                        Action ac=new Action(action);
                        //如果右边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setYkModel(irDevice);
                        operateDev.setRoom(irDevice.getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }

                }
            }

            for (AirConditBean.DataBean.AirConditionerInsideListBean airCondit : findAirCondits) {
                for (Action action : actions) {
                    if (isIntersection(action.getLeft_index(),airCondit.getIndex())){
                        Action ac=new Action(action);
                        //如果左边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setAirModel(airCondit);
                        operateDev.setRoom(airCondit.getBaseDevice().getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }
                    if (isIntersection(action.getRight_index(),airCondit.getIndex())){
                        Action ac=new Action(action);
                        //如果右边的设备
                        OperateDevice operateDev=new OperateDevice();
                        operateDev.setContent(spWord);
                        operateDev.setAction(ac);
                        operateDev.setAirModel(airCondit);
                        operateDev.setRoom(airCondit.getBaseDevice().getRoom());
                        operateDeviceList.add(operateDev);
                        break;
                    }

                }
            }
        }

    }

    /**
     * 匹配所有
     */
    private ArrayList<OperateDevice> matchingAll(ArrayList<Action> actions, String spWord) {
        // Expands group keywords. Each 所有 or 都 is matched to the first action whose left or right
        // range contains it, the text around it is searched for room names and category words, and
        // one Special is recorded per keyword. Each Special then yields one entry per category
        // word, listing every device or IR appliance of those types, limited to the named rooms if
        // any. A phrase with neither keyword gives an empty list.
        ArrayList<OperateDevice> operateDevices = new ArrayList<>();
        //是否含有多个设备
        if (spWord.contains("所有") || spWord.contains("都")) {
            ArrayList<Special> specialList=new ArrayList<>();
            String ss2=null;

            // Each pass masks one keyword in spWord, so the loop ends once all are handled; every
            // 所有 is taken before any 都 because specialIndex is first set from 所有. w is the
            // keyword's length, 2 for 所有 and 1 for 都.
            while (spWord.contains("所有")||spWord.contains("都")){
                int w=2;
                int specialIndex = spWord.indexOf("所有");
                if (spWord.contains("所有")){
                    spWord = spWord.replaceFirst("所有", "**");
                }else {
                    specialIndex = spWord.indexOf("都");
                    spWord = spWord.replaceFirst("都", "*");
                    w=1;
                }

                // index holds the keyword's positions, such as [2, 3] for 所有 at 2, to test against
                // action ranges.
                ArrayList<Integer> index = new ArrayList();
                for (int i = specialIndex; i <specialIndex+w; i++) {
                    index.add(i);
                }
                // Only the first action whose range contains the keyword is used; break ends the
                // search once one Special is added. A keyword outside every action range adds
                // nothing.
                for (Action action:actions){
                    if (isIntersection(action.getLeft_index(),index)){
                        String nowS = "";
                        String beforeS="";
                        // Keyword in the action's left range. For 都, nowS and beforeS are both the
                        // text from the range's start up to the keyword. For 所有, nowS is the text
                        // after the keyword up to the action and beforeS is the left range minus
                        // its last character. Example: 客厅所有灯关闭 has 关闭 at [5, 6] and left range 0
                        // to 4; with 所有 at [2, 3], nowS is 灯 and beforeS is 客厅**. Rooms are sought
                        // in beforeS and categories in nowS.
                        if (w==1){
                            //都
                            nowS = spWord.substring(action.getLeft_index().get(0), specialIndex);
                            beforeS=nowS;
                        }else {
                            //所有
                            nowS = spWord.substring(specialIndex + w, action.getLeft_index().get(action.getLeft_index().size() - 1) + 1);
                            beforeS = spWord.substring(action.getLeft_index().get(0), action.getLeft_index().get(action.getLeft_index().size() - 1));
                            // ss2 is set only for 所有 and keeps its value across later passes of
                            // the loop.
                            ss2=beforeS;
                        }

                        Special sp=new Special();
                        sp.setAction(action);
                        //查询是房间还是家电
                        ArrayList<Room> roomModelList=new ArrayList<>();
                        ArrayList<DeviceAllType> deviceAllTypeList=new ArrayList<>();
                        ArrayList<YkAllType> ykAllTypeList=new ArrayList<>();


                        //寻找房间
                        for (Room roomModel : roomModels) {
                            // Room names are lower-cased with Locale.ENGLISH to match the phrase;
                            // each found room is added and masked in beforeS so a shorter room
                            // name inside it is not also found.
                            String roomName = roomModel.getName().toLowerCase(Locale.ENGLISH);
                            if (beforeS.contains(roomName)) {
                                roomModelList.add(roomModel);
                                sp.setRoomModel(roomModelList);
                                String s2 = "*";
                                for (int i = 0; i < roomModel.getName().length()-1; i++) {
                                    s2 += "*";
                                }
                                beforeS = beforeS.replace(roomName, s2);
                            }
                        }

                        //寻找设备类型
                        for (DeviceAllType deviceAllType:deviceAllTypes){
                            // Each category word found in nowS is recorded as a new DeviceAllType
                            // carrying only that word and the category's type list. The word is
                            // then masked, so a shorter category word inside it is not counted
                            // again.
                            for (String name:deviceAllType.getName()){
                                if (nowS.contains(name)){
                                    DeviceAllType deviceAllType1=new DeviceAllType();
                                    deviceAllType1.setName(new String[]{name});
                                    deviceAllType1.setType(deviceAllType.getType());
                                    deviceAllTypeList.add(deviceAllType1);
                                    sp.setDeviceAllType(deviceAllTypeList);
                                    //只针对非设备设置符号
                                    if (!"设备".equals(name)){
                                        // 设备 stays unmasked, so it remains visible to the IR
                                        // appliance category search below.
                                        String s3="*";
                                        for (int j = 0; j <name.length()-1 ; j++) {
                                            s3+="*";
                                        }
                                        nowS=nowS.replace(name,s3);
                                    }
                                }
                            }
                        }

                        //和以上含义是一样的
                        for (YkAllType ykAllType:ykAllTypes){
                            // IR appliance categories are searched in the same nowS, after device
                            // category words have been masked.
                            for (String name:ykAllType.getName()){
                                if (nowS.contains(name)){
                                    YkAllType ykAllType1=new YkAllType();
                                    ykAllType1.setName(new String[]{name});
                                    ykAllType1.setType(ykAllType.getType());
                                    ykAllTypeList.add(ykAllType1);
                                    sp.setYkAllType(ykAllTypeList);
                                    String s3="*";
                                    for (int j = 0; j <name.length()-1 ; j++) {
                                        s3+="*";
                                    }
                                    nowS=nowS.replace(name,s3);
                                }
                            }
                        }



                        // Masking ss2 in spWord keeps later passes from reading this text again.
                        if (ss2 != null) {
                            //把已解析的部分转成*
                            String s2 = "*";
                            for (int i = 0; i < ss2.length()-1; i++) {
                                s2 += "*";
                            }
                            spWord = spWord.replace(ss2, s2);
                        }
                        specialList.add(sp);
                        break;
                    }else 
                    if (isIntersection(action.getRight_index(),index)){
                        // Keyword in the action's right range: beforeS is the text after the
                        // keyword to the end of the range and nowS is the whole range. Example:
                        // 关闭所有灯, with 关闭 at [0, 1], has right range [2, 3, 4]; after masking, nowS
                        // is **灯 and beforeS is 灯. Here rooms are sought in nowS and categories in
                        // beforeS, the reverse of the left case.
                        String beforeS = spWord.substring(specialIndex + w, action.getRight_index().get(action.getRight_index().size() - 1) + 1);
                        String nowS = spWord.substring(action.getRight_index().get(0), action.getRight_index().get(action.getRight_index().size() - 1) + 1);

                        Special sp=new Special();
                        sp.setAction(action);
                        //查询是房间还是家电
                        ArrayList<Room> roomModelList=new ArrayList<>();
                        ArrayList<DeviceAllType> deviceAllTypeList=new ArrayList<>();
                        ArrayList<YkAllType> ykAllTypeList=new ArrayList<>();


                        //寻找房间
                        String roomS = nowS;
                        for (Room roomModel : roomModels) {
                            String roomName = roomModel.getName().toLowerCase(Locale.ENGLISH);
                            if (roomS.contains(roomName)) {
                                roomModelList.add(roomModel);
                                sp.setRoomModel(roomModelList);
                                String s2 = "*";
                                for (int i = 0; i < roomModel.getName().length()-1; i++) {
                                    s2 += "*";
                                }
                                roomS = roomS.replace(roomName, s2);
                            }
                        }

                        //寻找设备类型
                        for (DeviceAllType deviceAllType:deviceAllTypes){

                            for (String name:deviceAllType.getName()){
                                if (beforeS.contains(name)){
                                    DeviceAllType deviceAllType1=new DeviceAllType();
                                    deviceAllType1.setName(new String[]{name});
                                    deviceAllType1.setType(deviceAllType.getType());
                                    deviceAllTypeList.add(deviceAllType1);
                                    sp.setDeviceAllType(deviceAllTypeList);
                                    //只针对非设备设置符号
                                    if (!"设备".equals(name)){
                                        String s3="*";
                                        for (int j = 0; j <name.length()-1 ; j++) {
                                            s3+="*";
                                        }
                                        beforeS=beforeS.replace(name,s3);
                                    }
                                }
                            }
                        }

                        //和以上含义是一样的
                        for (YkAllType ykAllType:ykAllTypes){
                            for (String name:ykAllType.getName()){
                                if (beforeS.contains(name)){
                                    YkAllType ykAllType1=new YkAllType();
                                    ykAllType1.setName(new String[]{name});
                                    ykAllType1.setType(ykAllType.getType());
                                    ykAllTypeList.add(ykAllType1);
                                    sp.setYkAllType(ykAllTypeList);
                                    String s3="*";
                                    for (int j = 0; j <name.length()-1 ; j++) {
                                        s3+="*";
                                    }
                                    beforeS=beforeS.replace(name,s3);
                                }
                            }
                        }



                        // nowS is the whole right range, so masking it in spWord hides this part
                        // from later passes.
                        if (nowS != null) {
                            //把已解析的部分转成*
                            String s2 = "*";
                            for (int i = 0; i < nowS.length()-1; i++) {
                                s2 += "*";
                            }
                            spWord = spWord.replace(nowS, s2);
                        }
                        specialList.add(sp);
                        break;
                    }
                }
            }



            // Each Special becomes entries: one per category word, holding every matching device
            // or IR appliance together with the Special's action, which is shared rather than
            // copied.
            for (Special special:specialList){
                ArrayList<Room> roomModel=special.getRoomModel();
                ArrayList<DeviceAllType> deviceAllTypes=special.getDeviceAllType();
                ArrayList<YkAllType> ykAllTypes=special.getYkAllType();
                // A missing category list is read as empty, so a keyword with only a room, or with
                // nothing found, adds no entries.
                if (deviceAllTypes==null){
                    deviceAllTypes=new ArrayList<>();
                }
                if (ykAllTypes==null){
                    ykAllTypes=new ArrayList<>();
                }

                // No room named near the keyword: matching items come from every room through
                // allDevices and allYkModels.
                if (roomModel==null){
                    for (DeviceAllType deviceAllType:deviceAllTypes){
                        ArrayList<BaseDevice> deviceModels = new ArrayList<>();
                        OperateDevice operateDevice=new OperateDevice();
                        operateDevice.setAction(special.getAction());
                        for (String type:deviceAllType.getType()){
                            // A device joins when its type string equals any type listed for the
                            // category word.
                            for (BaseDevice device:allDevices){
                                if (device.getType().equals(type)){
                                    deviceModels.add(device);
                                }
                            }
                        }
                        operateDevice.setDevices(deviceModels);
                        operateDevices.add(operateDevice);
                    }

                    for (YkAllType ykAllType:ykAllTypes){
                        ArrayList<IrDevice> ykModels = new ArrayList<>();
                        OperateDevice operateDevice=new OperateDevice();
                        operateDevice.setAction(special.getAction());
                        for (String type:ykAllType.getType()){
                            for (IrDevice irDevice:allYkModels){
                                // IR appliance types are compared as numbers, so each listed type
                                // must parse as an integer; Integer.parseInt throws
                                // NumberFormatException otherwise.
                                if (irDevice.getType()==Integer.parseInt(type)){
                                    ykModels.add(irDevice);
                                }
                            }
                        }
                        operateDevice.setYkModels(ykModels);
                        operateDevices.add(operateDevice);
                    }
                }else {
                    //说明关键字前面有说到房间
                    for (Room room:roomModel){
                        // With rooms named, one entry is made per room and category, holding only
                        // devices whose room name equals that room's.
                        for (DeviceAllType deviceAllType:deviceAllTypes){
                            ArrayList<BaseDevice> deviceModels = new ArrayList<>();
                            OperateDevice operateDevice=new OperateDevice();
                            operateDevice.setAction(special.getAction());
                            operateDevice.setRoom(room);
                            for (String type:deviceAllType.getType()){
                                for (BaseDevice device:allDevices){
                                    if (device.getRoom().getName().equals(room.getName())&&device.getType().equals(type)){
                                        deviceModels.add(device);
                                    }
                                }
                            }
                            operateDevice.setDevices(deviceModels);
                            operateDevices.add(operateDevice);
                        }
                    }
                    // IR appliance entries are likewise split per room, by room name.
                    for (Room room:roomModel){
                        for (YkAllType ykAllType:ykAllTypes){
                            ArrayList<IrDevice> ykModels = new ArrayList<>();
                            OperateDevice operateDevice=new OperateDevice();
                            operateDevice.setAction(special.getAction());
                            for (String type:ykAllType.getType()){
                                for (IrDevice irDevice:allYkModels){
                                    if (irDevice.getRoom().getName().equals(room.getName())&&irDevice.getType()==Integer.parseInt(type)){
                                        ykModels.add(irDevice);
                                    }
                                }
                            }
                            operateDevice.setYkModels(ykModels);
                            operateDevices.add(operateDevice);
                        }
                    }

                }
            }
            return operateDevices;
        }  else {
            // No group keyword means nothing to expand, so an empty list is returned.
            return new ArrayList<>();
        }
    }


    /**
     * 对已经解析好的数据进行定性修改
     * @param operateDeviceList 已解析出的操作模型
     * @return 修正后的操作模型集
     */
    private ArrayList<OperateDevice> Matching(ArrayList<OperateDevice> operateDeviceList) {
        // All pairs store the same phrase, so the first one's is used; operateDeviceList must not
        // be empty, which handleSpeechWord checks before calling.
        String spWord=operateDeviceList.get(0).getContent();
        ArrayList<BaseDevice> deleteDevice=new ArrayList<>();
        ArrayList<IrDevice> deleteYkModel=new ArrayList<>();
        ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> deleteAirCondit=new ArrayList<>();


        ArrayList<OperateDevice> operateDevices = new ArrayList<>();
        //是否含有多个设备
        if (spWord.contains("所有") || spWord.contains("都")) {
            // Group keyword plus 除了: every item named after a 除了 is masked in a copy of the
            // phrase, and matchingAll expands the groups on that copy, so the excluded names are
            // not read as category words. The exclusions are then removed by name further down.
            if (spWord.contains("除了")){
                //先找到除了的位置
                int index=spWord.indexOf("除了");
                String tempWord=spWord;
                String oldWord=tempWord;
                // The loop visits each 除了 in turn, masking each one in tempWord to find the next;
                // an item after a later 除了 is also after the first, so masking it again changes
                // nothing.
                while (index!=-1){
                    for (OperateDevice op:operateDeviceList){
                        // A pair holds exactly one of device, IR appliance or air conditioner, and
                        // each kind keeps its span under a different getter.
                        if (op.getDevice()==null && op.getAirModel()==null && op.getYkModel()!=null){
                            //如果在它的后面就替换成*
                            if (op.getYkModel().getIndex().get(0)>index){
                                String ss="*";
                                for (int i = 0; i <op.getYkModel().getName().length()-1 ; i++) {
                                    ss+="*";
                                }
                                StringBuilder sb = new StringBuilder(oldWord);
                                sb.replace( op.getYkModel().getIndex().get(0),op.getYkModel().getIndex().get(1)+1,ss);
                                oldWord = sb.toString();
                            }
                        }
                        if (op.getDevice()!=null && op.getYkModel()==null && op.getAirModel()==null){
                            //如果在它的后面就替换成*
                            if (op.getDevice().getSpeakIndex().get(0)>index){
                                String ss="*";
                                for (int i = 0; i <op.getDevice().getName().length()-1 ; i++) {
                                    ss+="*";
                                }
                                StringBuilder sb = new StringBuilder(oldWord);
                                sb.replace( op.getDevice().getSpeakIndex().get(0),op.getDevice().getSpeakIndex().get(1)+1,ss);
                                oldWord = sb.toString();
                            }
                        }

                        if (op.getAirModel()!=null && op.getYkModel()==null && op.getDevice()==null){
                            //如果在它的后面就替换成*
                            if (op.getAirModel().getIndex().get(0)>index){
                                String ss="*";
                                for (int i = 0; i <op.getAirModel().getName().length()-1 ; i++) {
                                    ss+="*";
                                }
                                StringBuilder sb = new StringBuilder(oldWord);
                                sb.replace( op.getAirModel().getIndex().get(0),op.getAirModel().getIndex().get(1)+1,ss);
                                oldWord = sb.toString();
                            }
                        }
                    }
                    tempWord=tempWord.replaceFirst("除了","**");
                    index=tempWord.indexOf("除了");
                }
                //这样就变成了不含除了的语句了
                operateDevices= matchingAll(actions,oldWord);
            }
            else if (!spWord.contains("中的")){
                // Group keyword without 除了 or 中的: the group expansion is the whole answer. With
                // 中的, the concrete pairs go on through the checks below.
                return matchingAll(actions,spWord);
            }
        }

        // Items named after any 除了 are collected for removal. With two 除了, an item after the
        // second is collected twice; removeAll below handles duplicates.
        if (spWord.contains("除了") && (spWord.contains("所有") || spWord.contains("都"))){
            //收集除了之后要排除的设备
            int index=spWord.indexOf("除了");
            String tempWord=spWord;
            while (index!=-1){
                for (OperateDevice op:operateDeviceList){
                    if (op.getDevice()==null && op.getYkModel()!=null){
                        if (op.getYkModel().getIndex().get(0)>index){
                            deleteYkModel.add(op.getYkModel());

                        }
                    }
                    if (op.getDevice()!=null && op.getYkModel()==null){
                        if (op.getDevice().getSpeakIndex().get(0)>index){
                            deleteDevice.add(op.getDevice());
                        }
                    }

                    if (op.getAirModel()!=null && op.getDevice()==null && op.getYkModel()==null){
                        if (op.getAirModel().getIndex().get(0)>index){
                            deleteAirCondit.add(op.getAirModel());
                        }
                    }
                }
                tempWord=tempWord.replaceFirst("除了","**");
                index=tempWord.indexOf("除了");
            }
        }

        //检测是否有的的字
        if (spWord.contains("的") && !spWord.contains("美的")){
            // 的 check, per pair: whether the item sits between the 的 and the action. Each pair
            // looks at the first 的 still unmasked in spWord, and that 的 is masked only when the
            // pair passes, so a failing pair leaves it for the next pair.
            for (OperateDevice op:operateDeviceList) {
                int index=spWord.indexOf("的");
                if (index!=-1){
                    ArrayList<Integer> index_c=new ArrayList<>();
                    index_c.add(index);
                    // 的 in the action's left range: the item must overlap the positions from just
                    // after 的 to the end of that range. With 的 at 2, a left range ending at 4 and
                    // a device at [0, 1], the positions are [3, 4], nothing overlaps, and the
                    // pair's operation becomes -1.
                    if (isIntersection(op.getAction().getLeft_index(),index_c)){
                        //‘的’在左索引范围，判断设备是否在‘的’和动词之间
                        ArrayList<Integer> words=new ArrayList<>();
                        // Left case: positions between '的' and the end of the left range,
                        // inclusive. Example: '的' at 2 and a left range ending at 6 give [3, 4,
                        // 5, 6].
                        for (int i = index+1; i <= op.getAction().getLeft_index().get(op.getAction().getLeft_index().size()-1); i++) {
                            words.add(i);
                        }
                        // The span is taken from the device if present, else the IR appliance,
                        // else the air conditioner.
                        if (!isIntersection(words,op.getDevice()==null? (op.getYkModel()!=null? op.getYkModel().getIndex(): op.getAirModel().getIndex()): op.getDevice().getSpeakIndex())){
                            op.getAction().setOprate(-1);//修改正负性
                            continue;
                        }
                    }
                    // 的 in the right range: the item must lie after 的 within that range. In
                    // 打开客厅的灯, with 打开 at [0, 1] and 的 at 4, the positions are [5], which 灯 at [5,
                    // 5] overlaps, so the pair keeps its operation.
                    if (isIntersection(op.getAction().getRight_index(),index_c)){
                        //右边的同理
                        ArrayList<Integer> words=new ArrayList<>();
                        for (int i = index+1; i <= op.getAction().getRight_index().get(op.getAction().getRight_index().size()-1); i++) {
                            words.add(i);
                        }
                        if (!isIntersection(words,op.getDevice()==null? (op.getYkModel()!=null? op.getYkModel().getIndex(): op.getAirModel().getIndex()): op.getDevice().getSpeakIndex())){
                            op.getAction().setOprate(-1);//修改正负性
                            continue;
                        }
                    }
                    //把前面的的字替换成*
                    spWord = spWord.replaceFirst("的", "*");
                }
            }
        }

        // 除了 with no group keyword has nothing to exclude from, so no command is returned.
        if (spWord.contains("除了")){
            if (!spWord.contains("所有") && !spWord.contains("都")){
                return new ArrayList<>();
            }
            ArrayList<BaseDevice> deviveList=new ArrayList<>();
            ArrayList<IrDevice> ykList=new ArrayList<>();
            ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> airList=new ArrayList<>();

            //这里是为了匹配
            for (OperateDevice op:operateDevices){
                // Each group entry from matchingAll is compared by name against the collected
                // exclusions, so every device or IR appliance named like an excluded one is
                // removed, in whatever room.
                if (op.getDevices()!=null){
                    for (BaseDevice device:op.getDevices()){
                        //为了洗出要排除的
                        for (BaseDevice device1:deleteDevice){
                            if (device.getName().equals(device1.getName())){
                                deviveList.add(device);
                            }
                        }
                    }
                }else if (op.getYkModels()!=null){
                    for (IrDevice irDevice:op.getYkModels()){
                        //为了洗出要排除的
                        for (IrDevice irDevice1:deleteYkModel){
                            if (irDevice1.getName().equals(irDevice.getName())){
                                ykList.add(irDevice);
                            }
                        }
                    }
                }else if (op.getAirCondits()!=null){
                    for (AirConditBean.DataBean.AirConditionerInsideListBean airCondit:op.getAirCondits()){
                        //为了洗出要排除的
                        for (AirConditBean.DataBean.AirConditionerInsideListBean airCondit1:deleteAirCondit){
                            if (airCondit1.getName().equals(airCondit.getName())){
                                airList.add(airCondit1);
                            }
                        }
                    }
                }

                // Device removal happens only when device exclusions were collected.
                if (op.getDevices()!=null&&deleteDevice.size()>0){
                    //不为空才进行移除
                    op.getDevices().removeAll(deviveList);
                    continue;
                }
                if (op.getYkModels()!=null&&deleteYkModel.size()>0){
                    op.getYkModels().removeAll(ykList);
                }

            }

            // With 除了 the expanded group entries replace the concrete pairs.
            return operateDevices;
        }
        // Otherwise the concrete pairs are returned, with any 的 adjustments applied to their
        // action copies.
        return operateDeviceList;
    }

    /**
     * 语句排序
     */
    private void sort(String po){
        // Holds start positions, sorted ascending, that set the final order.
        List<Integer> sortNums = new ArrayList<>();//存储在命令中位置顺序
        switch (po){//选择排序哪一个参数
            case DEV_PO://设备
                sortFindDevice();
                //先过滤交集设备
                ArrayList<BaseDevice> LastDevices=new ArrayList<>();
                ArrayList<BaseDevice> deleteDevice=new ArrayList<>();
                // Pairwise overlap filter: of two matches starting at the same position the one
                // ending earlier goes, and of two ending at the same position the one starting
                // later goes, so the longer match stays. Example: 台灯 at [2, 3] and 灯 at [3, 3]
                // share the end 3 and 灯 starts later, so it is dropped. Matches with identical
                // spans, such as the same name in two rooms, are both kept.
                for (int i = 0; i <findDevices.size()-1 ; i++) {
                    for (int j = findDevices.size()-1; j >i ; j--) {
                        //如果存在设备名起始位置一样
                        if (findDevices.get(i).getSpeakIndex().get(0).equals(findDevices.get(j).getSpeakIndex().get(0))){
                            if (findDevices.get(i).getSpeakIndex().get(1)>findDevices.get(j).getSpeakIndex().get(1)){
                                deleteDevice.add(findDevices.get(j));
                            }
                            if (findDevices.get(i).getSpeakIndex().get(1)<findDevices.get(j).getSpeakIndex().get(1)){
                                deleteDevice.add(findDevices.get(i));
                            }
                        }
                        //如果存在设备名结束位置一样
                        if (findDevices.get(i).getSpeakIndex().get(1).equals(findDevices.get(j).getSpeakIndex().get(1))){
                            if (findDevices.get(i).getSpeakIndex().get(0)>findDevices.get(j).getSpeakIndex().get(0)){
                                deleteDevice.add(findDevices.get(i));
                            }
                            if (findDevices.get(i).getSpeakIndex().get(0)<findDevices.get(j).getSpeakIndex().get(0)){
                                deleteDevice.add(findDevices.get(j));
                            }
                        }
                    }
                }
                //删除被更长名称覆盖的设备
                findDevices.removeAll(deleteDevice);


                // Remaining devices are put in order of start position; for each sorted start the
                // first device with that start not yet taken is added, so two devices sharing a
                // start both appear.
                for (BaseDevice rm : findDevices) {
                    sortNums.add(rm.getSpeakIndex().get(0));
                }
                Collections.sort(sortNums);

                for (int j = 0; j < sortNums.size() ; j++) {
                    for (int i = 0; i < findDevices.size() ; i++) {
                        if (findDevices.get(i).getSpeakIndex().get(0).equals(sortNums.get(j))&&!LastDevices.contains(findDevices.get(i))){
                            LastDevices.add(findDevices.get(i));
                            break;
                        }
                    }
                }

                findDevices.clear();
                findDevices.addAll(LastDevices);

                break;
            // Same overlap filter and ordering for IR appliances, using their getIndex spans.
            case YK_PO://家电
                sortFindYK();

                ArrayList<IrDevice> LastYk=new ArrayList<>();
                ArrayList<IrDevice> deleteYk=new ArrayList<>();
                for (int i = 0; i <findykModels.size()-1 ; i++) {
                    for (int j = findykModels.size()-1; j >i ; j--) {
                        //如果存在设备名起始位置一样
                        if (findykModels.get(i).getIndex().get(0).equals(findykModels.get(j).getIndex().get(0))){
                            if (findykModels.get(i).getIndex().get(1)>findykModels.get(j).getIndex().get(1)){
                                deleteYk.add(findykModels.get(j));
                            }
                            if (findykModels.get(i).getIndex().get(1)<findykModels.get(j).getIndex().get(1)){
                                deleteYk.add(findykModels.get(i));
                            }
                        }
                        //如果存在设备名结束位置一样
                        if (findykModels.get(i).getIndex().get(1).equals(findykModels.get(j).getIndex().get(1))){
                            if (findykModels.get(i).getIndex().get(0)>findykModels.get(j).getIndex().get(0)){
                                deleteYk.add(findykModels.get(i));
                            }
                            if (findykModels.get(i).getIndex().get(0)<findykModels.get(j).getIndex().get(0)){
                                deleteYk.add(findykModels.get(j));
                            }
                        }
                    }
                }
                //删除被更长名称覆盖的家电
                findykModels.removeAll(deleteYk);

                for (IrDevice rm : findykModels) {
                    sortNums.add(rm.getIndex().get(0));
                }
                Collections.sort(sortNums);

                for (int j = 0; j < sortNums.size() ; j++) {
                    for (int i = 0; i < findykModels.size() ; i++) {
                        if (findykModels.get(i).getIndex().get(0).equals(sortNums.get(j))&&!LastYk.contains(findykModels.get(i))){
                            LastYk.add(findykModels.get(i));
                            break;
                        }
                    }
                }

                findykModels.clear();
                findykModels.addAll(LastYk);

                break;
            case ACT_PO://动作
                //动作暂不考虑过滤
                ArrayList<Action> LastActions=new ArrayList<>();
                // Actions are only reordered by start. Verbs were masked as they were found, so no
                // two actions share a start and taking the first match per start loses none.
                for (int i = 0; i <actions.size() ; i++) {
                    sortNums.add(actions.get(i).getIndex().get(0));
                }
                Collections.sort(sortNums);

                for (int j = 0; j < sortNums.size() ; j++) {
                    for (int i = 0; i < actions.size() ; i++) {
                        if (actions.get(i).getIndex().get(0).equals(sortNums.get(j))){
                            LastActions.add(actions.get(i));
                            break;
                        }
                    }
                }

                actions.clear();
                actions.addAll(LastActions);

                break;
        }
    }

    /**
     * 获取拼音对应中文的位置
     * @param index 拼音索引位置
     * @param str 中文语句
     * @return 拼音对应中文的位置
     */
    private int getIndexFromPingYing(int index,String str){
        // Maps a pinyin offset to the character whose pinyin starts there. start holds the pinyin
        // length of all characters before i, adding Utils.getPinYin's length for the previous
        // character or 1 for a previous '*'. The mapping lines up only if getSpeechPinYin builds
        // its string the same way.
        int start=0;//拼音总长度
        int cindex=-1;//中文索引位置
        // Example: for 开灯, if 开 gives kai, start is 0 at character 0 and 3 at character 1, so
        // offset 3 returns 1. Offset 1 falls inside kai, no character starts there, and -1 comes
        // back; getDevice then searches for the next occurrence.
        for (int i = 0; i < str.length(); i++) {
            //已替换成*的字符
            if ("*".equals(str.charAt(i)+"")){
                // Character 0 starts at offset 0; both branches set that explicitly.
                if (i!=0){
                    if(!"*".equals(str.charAt(i-1)+"")){
                        String pinYing=str.charAt(i-1)+"";
                        start+=Utils.getPinYin(pinYing).length();
                    } else{
                        start+=1;//*的拼音长度为1
                    }
                } else{
                    start=0;
                }
            }else {
                //中文
                if (i!=0){
                    if("*".equals(str.charAt(i-1)+"")){
                        start+=1;
                    } else{
                        String pinYing=str.charAt(i-1)+"";
                        start+=Utils.getPinYin(pinYing).length();
                    }
                } else{
                    start=0;
                }
            }

            // The first character whose running start equals the offset is returned; an offset
            // past the last character's start never matches.
            if (start==index){
                cindex=i;
                break;
            }

        }
        // -1 means no character begins at the offset.
        return cindex;
    }
}
