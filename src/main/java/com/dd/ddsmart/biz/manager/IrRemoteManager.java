/*
 * Keeps a process-wide static registry of IR remotes and their devices, with a current remote
 * picked lazily, and turns incoming remote events into EventBus messages, short vibrations or
 * toasts. It also builds flat lists that mix header objects with items for list views, such as
 * brands grouped by letter and remotes followed by their combo-capable devices. For matching,
 * getAllMachs and getAllRank load two 10000-row tables from the database, getID scores and sorts
 * them against a received code, and getPowerParams packs the chosen matches into JSON. All state
 * lives in static fields shared by every caller.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.ModelInfo;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.InfraredFormats;
import com.dd.ddsmart.model.InfraredModel;
import com.dd.ddsmart.model.IrBrand;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.RemoteMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IrRemoteManager {
    /**
     * Cached choice made by getCurrentIrRemote or getCurrentOnline; clearIrRemotes leaves it
     * unchanged.
     */
    private static IrRemote currentIrRemote;
    /**
     * The wrapper synchronizes single calls such as get, size and clear, but the index loops below
     * make many separate calls.
     */
    private static List<IrRemote> irRemotes = Collections.synchronizedList(new ArrayList<>());
    private static String voiceAirType = "";

    public static List<IrRemote> getIrRemotes() {
        return irRemotes;
    }
    public static IrRemote getCurrentIrRemote() {
        // With no cached choice, the first online remote wins, then the first remote of any state,
        // and the pick is cached.
        if (currentIrRemote != null) return currentIrRemote;
        for (IrRemote r: irRemotes) {
            if (r.getOnline() == 1) {
                setCurrentIrRemote(r);
                return r;
            }
        }
        if (irRemotes.size() > 0) {
            setCurrentIrRemote(irRemotes.get(0));
            return irRemotes.get(0);
        }
        return null;
    }

    public static void setCurrentIrRemote(IrRemote irRemote) {
        currentIrRemote = irRemote;
    }

    public static String getVoiceAirType() {
        return voiceAirType;
    }

    public static void setVoiceAirType(String voiceAirType) {
        IrRemoteManager.voiceAirType = voiceAirType;
    }

    public static boolean getCurrentOnline(){
        if (currentIrRemote != null) return currentIrRemote.getOnline() == 1;
        // Unlike getCurrentIrRemote, the loop does not stop at the first match, so the last online
        // remote in list order becomes current. If none is online the first remote is cached, yet
        // false is returned.
        boolean find = false;
        for (IrRemote r: irRemotes) {
            if (r.getOnline() == 1) {
                setCurrentIrRemote(r);
                find = true;
            }
        }
        if (!find && irRemotes.size() > 0) {
            setCurrentIrRemote(irRemotes.get(0));
        }
        return find;
    }

    public static void clearIrRemotes() {
        // Each remote's device list is emptied before the outer list, so code still holding a
        // remote reference also sees no devices.
        for (int i = 0; i < getIrRemotes().size(); i++) {
            getIrRemotes().get(i).getIrDevices().clear();
        }
        getIrRemotes().clear();
    }

    public static IrRemote getIrRemote(String uuid) {
        for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
            IrRemote irRemote = IrRemoteManager.getIrRemotes().get(i);
            // Uuid is read from each stored remote, so a remote with a null uuid would throw here,
            // while a null argument simply matches nothing.
            if (irRemote.getUuid().equals(uuid)) {
                return irRemote;
            }
        }
        return null;
    }

    public static IrRemote findIrRemote(int irDeviceId) {
        for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
            IrRemote irRemote = IrRemoteManager.getIrRemotes().get(i);
            // Returns the first remote owning a device with this id; ids are compared across all
            // remotes, not within one.
            for (IrDevice irDevice: irRemote.getIrDevices()){
                if (irDeviceId == irDevice.getId()) {
                    return irRemote;
                }
            }
        }
        return null;
    }

    public static List<Object> getBrandData(List<IrBrand> brands){
        // The result alternates one-letter String headers with IrBrand items, for example ["A",
        // brandA1, "B", "C", brandC1, ...]. All 26 headers are added even when no brand falls
        // under them.
        List<Object> mList = new ArrayList<>();

        for (int i = 'A'; i <= 'Z'; i++) {
            String firstLatter = String.valueOf((char) i);
            List<IrBrand> list = new ArrayList<>();
            for (IrBrand contact : brands) {
                String contactName = contact.getName();
                String s = Utils.getPinYinHeadChar(contactName);
                // Brands whose head character is not A to Z never match a letter and are left out
                // of the result.
                if (s.equals(firstLatter)) {
                    list.add(contact);
                }
            }
            mList.add(firstLatter);
            mList.addAll(list);
        }

        return mList;
    }

    /**
     * Finds a header String in a list built by getBrandData; only String entries are compared, so
     * brands are skipped.
     */
    public static int indexOf(List<Object> list, String item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof String) {
                if (list.get(i).equals(item)){
                    return i;
                }
            }
        }
        // Falls back to the last index when the header is absent, for example 53 in a list of 54,
        // or 0 for lists of one or no entries.
        if (list.size()>1) {
            return list.size() - 1;
        }
        return 0;
    }

    public static int indexOfContact(List<Object> list, String item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof String) {
                if (list.get(i).equals(item)){
                    return i;
                }
            }
        }
        // Same search as indexOf, but an absent header gives -1 instead of the last index, unless
        // the list has at most one entry.
        if (list.size()>1) {
            return -1;
        }
        return 0;
    }

    public static void onIrRemoteChange(String uuid, int online, String version) {
        IrRemote irRemote = getIrRemote(uuid);
        if (irRemote == null) return;
        // The event is posted, and the version stored, only when the online flag actually changes;
        // a call with the same flag and a new version is ignored.
        if (irRemote.getOnline() != online) {
            irRemote.setOnline(online);
            irRemote.setVersion(version);
            EventBus.getDefault().post(new EventMessage("IR_REMOTE_CHANGE"));
        }
    }

    public static void onSetIr(String action, int uid) {
        // Events for other users are dropped entirely, including the learn start and timeout
        // messages.
        if (uid != UserManager.getCurrentUserId()) return;
        if ("IR_SEND_SUCESS".equals(action)) {
            VibrateManager.vibrateShort();
        } else if ("IR_LEARN_TIMEOUT".equals(action)) {
            EventBus.getDefault().post(new EventMessage("IR_REMOTE_LEARN_TIMEOUT"));
        } else if ("IR_LEARN_START".equals(action)) {
            EventBus.getDefault().post(new EventMessage("IR_REMOTE_LEARNING"));
        }
    }

    public static void onLearn(String code, int phoneNumber) {
        // Only the vibration depends on the user; the learned code is posted to every listener.
        // The "02_" prefix is added before posting, so subscribers receive it already prefixed.
        if (phoneNumber == UserManager.getCurrentUserId()) {
            VibrateManager.vibrateShort();
        }
        EventMessage eventMessage = new EventMessage("IR_REMOTE_LEARN_CODE");
        eventMessage.set("learnCode", "02_"+code);
        EventBus.getDefault().post(eventMessage);
    }

    public static void onMatch(String code, int phoneNumber) {
        // As in onLearn, only the vibration is limited to the current user; the match code is
        // posted unchanged.
        if (phoneNumber == UserManager.getCurrentUserId()) {
            VibrateManager.vibrateShort();
        }
        EventMessage eventMessage = new EventMessage("IR_REMOTE_MATCH_CODE");
        eventMessage.set("matchCode", code);
        EventBus.getDefault().post(eventMessage);
    }

    public static void onUpgrade(int type, int phoneNumber) {
        if (phoneNumber == UserManager.getCurrentUserId()) {
            // Types 0, 1 and 2 select the upgrading, failed and succeeded toasts; any other type
            // shows nothing.
            if (type == 0) {
                ToastManager.showToast(R.string.ir_remote_upgrading);
            } else if (type == 1) {
                ToastManager.showToast(R.string.ir_remote_upgrade_fail);
            } else if (type == 2) {
                ToastManager.showToast(R.string.ir_remote_upgrade_success);
            }
        }
    }

    public static List<Object> getComboIrDevice(){
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < getIrRemotes().size(); i++) {
            IrRemote irRemote = getIrRemotes().get(i);
            // The remote is added first as a header and removed again below if none of its devices
            // qualify, so the list holds only remotes with at least one combo device.
            list.add(irRemote);
            boolean empty = true;
            for (int j = 0; j < irRemote.getIrDevices().size(); j++) {
                IrDevice irDevice = irRemote.getIrDevices().get(j);
                if (isAvailableForCombo(irDevice.getType())) {
                    list.add(irDevice);
                    empty = false;
                }
            }

            if (empty) {
                list.remove(irRemote);
            }
        }
        return list;
    }

    public static boolean isAvailableForCombo(int deviceType){
        // Only device types 1, 2, 3, 5, 8 and 10 are accepted for combos.
        switch (deviceType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 8:
            case 10:
                return true;
            default:
                return false;
        }
    }


    // Scores every stored model against the received code and returns the five best matches.
    public static List<RemoteMatch> getID( Context context, String hex, int DEV_TYPE) {

        List<RemoteMatch> list = new ArrayList<RemoteMatch>();
        try {
            // Commas are stripped so a code like "A3,0F" becomes "A30F" before conversion to bits.
            hex = hex.replace(",","");
            String binString = hex2binString(hex);
            String[][] m_matchs = getAllMachs(context, DEV_TYPE);
            int[][] m_rank = getAllRank(context, DEV_TYPE);
            for (int i = 0; i < m_matchs.length; i++) {
                if (m_matchs[i][0] != null && !m_matchs[i][0].equals("")) {
                    String key = m_matchs[i][0];
                    int seq_count = 0;
                    // Scoring example: key "1010" against bits "1011" gets 5000 for equal length
                    // plus 100 for each of the three equal leading positions, giving 5300. Only
                    // the shorter length is compared.
                    if (key.length() == binString.length()) {
                        seq_count = 5000;
                    }
                    int find_s_key = key.length();
                    int find_s_binString = binString.length();
                    if (find_s_key > find_s_binString) {
                        find_s_key = find_s_binString;
                    }
                    for (int k = 0; k < find_s_key; k++) {
                        if (key.substring(k, k + 1).equals(binString.substring(k, k + 1))) {
                            seq_count += 100;
                        }
                    }
                    // The score is stored as text in the second column of the format row, indexed
                    // by format id.
                    m_matchs[i][1] = "" + seq_count;
                }
            }
            // The last row of m_rank is never given a match score. m_rank has 10000 rows, so
            // unused rows keep 0 for id, rank and format id. Such rows are skipped by their
            // model id of 0.
            for (int i = 0; i < m_rank.length - 1; i++) {
                if (m_rank[i][0] == 0) {
                    continue;
                }
                // Column 2 holds the model's format id, which selects the format row whose score
                // is added to the model's stored rank.
                int match_id = m_rank[i][2];
                if (m_matchs[match_id][1] != null && !m_matchs[match_id][1].equals("")) {
                    m_rank[i][1] += Integer.parseInt(m_matchs[match_id][1]);
                }
            }
            // Sorts by descending total score; only id and score are swapped because the format id
            // column is not read after this point.
            for (int i = 0; i < m_rank.length - 1; i++) {
                for (int j = i + 1; j < m_rank.length; j++) {
                    if (m_rank[i][1] < m_rank[j][1]) {
                        int temp1 = m_rank[i][0];
                        int temp2 = m_rank[i][1];
                        m_rank[i][0] = m_rank[j][0];
                        m_rank[i][1] = m_rank[j][1];
                        m_rank[j][0] = temp1;
                        m_rank[j][1] = temp2;
                    }
                }
            }
            // The first five rows after sorting are the best scores. Any exception here or above
            // is caught, and the list collected so far is returned.
            for (int i = 0; i < 5; i++) {
                ModelInfo model=DaoHelper.getHelper().queryModel(context,new Long(m_rank[i][0]));
                RemoteMatch remoteMatch = new RemoteMatch();
                // Device ids below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
                if (model.getDevice_id() > 9) {
                    remoteMatch.setDevice_id(model.getDevice_id() + "");
                } else {
                    remoteMatch.setDevice_id("0"+model.getDevice_id());
                }
                remoteMatch.setM_key_squency(model.getM_key_squency());
                String keyFile = model.getM_keyfile();
                // Pads the key file to four digits, so "5" becomes "0005" and "123" becomes
                // "0123". Each check sees the already padded value, so only one applies, and
                // longer values are kept.
                if (keyFile.length() == 1) {
                    keyFile = "000" + keyFile;
                }
                if (keyFile.length() == 2) {
                    keyFile = "00" + keyFile;
                }
                if (keyFile.length() == 3) {
                    keyFile = "0" + keyFile;
                }
                remoteMatch.setM_keyfile(keyFile);
                remoteMatch.setSeletct(0);
                // The name is the first word of the search string plus the label, or the model
                // code when the label is null.
                if (model.getM_label() == null) {
                    remoteMatch.setName(model.getM_search_string().split(" ")[0]+"  "+model.getM_code());
                } else {
                    remoteMatch.setName(model.getM_search_string().split(" ")[0]+"  "+model.getM_label());
                }
                list.add(remoteMatch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static JSONObject getPowerParams(List<RemoteMatch> list) {

        JSONArray mArray = new JSONArray();
        JSONObject object = new JSONObject();
        for (RemoteMatch remoteMatch : list) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Model id joins the padded device id and key file, so "07" and "0005" give
                // "070005". The result has the form {"data":[{"modelid":...,"key_squency":...},
                // ...]}.
                jsonObject.put("modelid", remoteMatch.getDevice_id() + remoteMatch.getM_keyfile());
                jsonObject.put("key_squency", remoteMatch.getM_key_squency());
                mArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            object.put("data", mArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    static String hex2binString(String hex) {
        // Odd-length input returns null. Each hex digit becomes exactly four bits, zero-padded on
        // the left, so "A3" gives "10100011". A non-hex digit makes parseInt throw.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        String bin = "";
        for (int i = 0; i < hex.length(); i++) {
            String heatBig = Integer.toBinaryString(Integer.parseInt(hex.substring(i, i + 1), 16));
            String heatBig1 ="0000"+heatBig;
            bin += heatBig1.substring(heatBig1.length()-4);
        }
        return bin;
    }

    static int[][] getAllRank(Context context, int DEV_TYPE){
        try {
            // Rows follow the query order; columns are model id, stored rank and format id. More
            // than 10000 models, or a format id that is not a number, ends in the catch and a null
            // result.
            int matchs[][]=new int[10000][3];
            List<InfraredModel> list = DaoHelper.getHelper().getAllAcModel(context, DEV_TYPE);
            for (int i = 0; i < list.size(); i++) {
                int modelrank = list.get(i).getId();
                int modelid = Integer.parseInt(list.get(i).getmFormatId());
                int rank = list.get(i).getmRank();
                matchs[i][0] =  modelrank;
                matchs[i][1] =  rank;
                matchs[i][2] =  modelid;
            }
            return matchs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String[][] getAllMachs(Context context, int DEV_TYPE){
        try {
            // Rows are indexed by format id rather than position, so gaps stay null and getID
            // skips them. A format id of 10000 or more throws and null is returned.
            String matchs[][]=new String[10000][2];
            List<InfraredFormats> list=DaoHelper.getHelper().getAllAcMormat(context, DEV_TYPE);
            for (int i = 0; i < list.size(); i++) {
                int id = list.get(i).getFid();
                String m_matchs = list.get(i).getMatchs();

                matchs[id][0] = m_matchs;
                matchs[id][1] = "0";
            }
            return matchs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearSelect() {
        for (int i = 0; i < getIrRemotes().size(); i++) {
            IrRemote irRemote = getIrRemotes().get(i);
            for (int j = 0; j < irRemote.getIrDevices().size(); j++) {
                IrDevice irDevice = irRemote.getIrDevices().get(j);
                // Clears the selection flag on every device of every remote.
                irDevice.setSelect(false);
            }
        }
    }

    /**
     * Collects every selected device, remote by remote in list order.
     */
    public static List<IrDevice> getSelectIr() {
        List<IrDevice> list = new ArrayList<>();

        for (int i = 0; i < getIrRemotes().size(); i++) {
            IrRemote irRemote = getIrRemotes().get(i);
            for (int j = 0; j < irRemote.getIrDevices().size(); j++) {
                IrDevice irDevice = irRemote.getIrDevices().get(j);
                if (irDevice.isSelect()) {
                    list.add(irDevice);
                }
            }
        }
        return list;
    }

    public static boolean isRemoteSameName(String nick) {
        for (int i = 0; i < getIrRemotes().size(); i++) {
            IrRemote irRemote = getIrRemotes().get(i);
            for (IrDevice irDevice: irRemote.getIrDevices()) {
                // Checks the nickname against device names under all remotes, not against the
                // remotes' own names; a null nick would throw here.
                if (nick.equals(irDevice.getName())) {
                    return true;
                }
            }
        }

        return false;
    }
}
