/*
 * Maps the app's model objects (users, infrared remotes, their devices, key codes and
 * air-conditioner state) to greenDAO rows and back, with every database access going through
 * DbManager. Sync runs top-down: insertIrRemoteData replaces a family's remotes and calls
 * insertIrDeviceData for each remote's devices, while insertOneIrDeviceData stores one device
 * together with its key codes in the air, IR or learned code tables. Devices are tied to remotes
 * by the remote uuid, and code rows are tied to devices by the device id string iid. Format and
 * model lookups read a separate ir.db file, which copyDbFile must first copy from raw resources,
 * and they close that database after each query.
 */
package com.dd.ddsmart.greendao;

import android.content.Context;
import android.text.TextUtils;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.greendao.mode.AirOperateInfo;
import com.dd.ddsmart.greendao.mode.FormatsInfo;
import com.dd.ddsmart.greendao.mode.IrDataInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceLearnInfo;
import com.dd.ddsmart.greendao.mode.IrRemoteInfo;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.greendao.mode.ModelInfo;
import com.dd.ddsmart.greendao.mode.UserInfo;
import com.dd.ddsmart.model.AirCode;
import com.dd.ddsmart.model.AirOperate;
import com.dd.ddsmart.model.InfraredFormats;
import com.dd.ddsmart.model.InfraredModel;
import com.dd.ddsmart.model.IrCode;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoHelper {
    /**
     * Lazily created single instance, handed out by getHelper.
     */
    private static DaoHelper helper;
    /**
     * File name of the bundled lookup database, used by copyDbFile and by the format and model
     * queries. Those queries open it through getDaoSessionWithDB rather than getDaoSession.
     */
    private static String DB_NAME = "ir.db";
    /**
     * Both null checks are needed. The outer one skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from each creating an instance.
     */
    public static DaoHelper getHelper() {
        if (helper == null) {
            synchronized (DaoHelper.class){
                if (helper == null){
                    helper = new DaoHelper();
                }
            }
        }
        return helper;
    }


    /**
     * Inserts or updates the user row keyed by uid. Any exception, including a database one, is
     * printed and swallowed, so the caller never sees a failure.
     */
    public void insertUserData(Context context, User user){
        try {
            int uid = user.getUid();
            String email = user.getEmail();
            // The literal string "null", not a null reference, is stored as an empty email.
            if ("null".equals(email)){
                email = "";
            }
            // An existing row is reused so that update keeps its primary key; otherwise a new
            // entity is filled in.
            UserInfo userInfo = queryUserInfoForUid(context,uid);
            if (userInfo == null){
                userInfo = new UserInfo();
            }
            userInfo.setUid(uid);
            userInfo.setUsername(user.getUsername());
            // The QR id is always cleared, whatever the stored row held.
            userInfo.setQrId("");
            userInfo.setEmail(email);
            userInfo.setSex(user.getSex());
            userInfo.setHead(user.getHead());
            userInfo.setName(user.getName());
            userInfo.setIp(user.getIp());
            // The table is queried again to choose between insert and update. With no row for uid
            // the insert path runs; otherwise the reused entity is updated.
            if (queryUserInfoForUid(context,uid) == null){
                DbManager.getInstance().getDaoSession(context).getUserInfoDao().insert(userInfo);
            }else {
                DbManager.getInstance().getDaoSession(context).getUserInfoDao().update(userInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void insertIrRemoteData(Context context, List<IrRemote> ir, String fid){
        // Replaces every stored remote of family fid with the list ir on a new background thread.
        // The call returns before any row is written, and callers have no way to wait for it.
        new Thread(()->{
            // Old remotes are read before anything is deleted, so their uuids can still locate
            // their device rows.
            List<IrRemoteInfo> irRemote = queryIrRemoteForFid(context, fid );
            for (IrRemoteInfo i:irRemote){
                List<IrDeviceInfo> irDeviceInfos = queryIr(context, i.getUuid());
                if (!irDeviceInfos.isEmpty()){
                    // The device rows of each stored remote are removed here, so a remote that is
                    // missing from ir leaves no device rows behind.
                    DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().deleteInTx(irDeviceInfos);
                }
            }

            DbManager.getInstance().getDaoSession(context).getIrRemoteInfoDao().deleteInTx(irRemote);
            List<IrRemoteInfo> irRemoteInfos = new ArrayList<>();
            for(IrRemote item:ir){
                IrRemoteInfo irRemoteInfo = new IrRemoteInfo();
                irRemoteInfo.setFamily_id(fid);
                irRemoteInfo.setYid(item.getId());
                irRemoteInfo.setUuid(item.getUuid());
                irRemoteInfo.setMac(item.getMac());
                irRemoteInfo.setName(item.getName());
                // Device rows are written here, one remote at a time and before the remote rows
                // themselves. insertIrDeviceData first clears any rows still stored for this uuid.
                insertIrDeviceData(context, item.getIrDevices(), item.getUuid());
                irRemoteInfos.add(irRemoteInfo);
            }

            // All new remote rows go in one transaction after the loop.
            DbManager.getInstance().getDaoSession(context).getIrRemoteInfoDao().insertOrReplaceInTx(irRemoteInfos);
            // fid must be a decimal integer string, or parseInt throws on this thread. The stored
            // version comes from FamilyManager's current family, not from the fid argument.
            SPManager.setRemoteVer(Integer.parseInt(fid), FamilyManager.getCurrentFamily().getIrVer());
            // Code download starts only after the remote and device rows are stored.
            IrRemoteOperatorManager.downloadCode(context, ir);
        }).start();
    }


    /**
     * Replaces all device rows of remote uuid with device, on the caller's thread. New rows start
     * with hascode false and download 0, while insertOneIrDeviceData writes true and 2.
     */
    public void insertIrDeviceData(Context context, List<IrDevice> device, String uuid){
        DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().deleteInTx(queryIr(context, uuid));
        List<IrDeviceInfo> irDeviceInfos = new ArrayList<>();
        for(IrDevice item:device){
            IrDeviceInfo irDeviceInfo = new IrDeviceInfo();
            irDeviceInfo.setRemoteUuid(uuid);
            irDeviceInfo.setIid(item.getId()+"");
            irDeviceInfo.setType(item.getType()+"");
            // Type 0 gets the fixed model id "000000" and key sequence "00" instead of the
            // device's own values; any other type copies both from the device.
            if (item.getType() == 0){
                irDeviceInfo.setMid("000000");
                irDeviceInfo.setKey_squency("00");
            }else {
                irDeviceInfo.setMid(item.getModelId());
                irDeviceInfo.setKey_squency(item.getKeySquency());
            }

            irDeviceInfo.setName(item.getName());
            irDeviceInfo.setHascode(false);
            irDeviceInfo.setRoomId(item.getRoom_id());
            irDeviceInfo.setDownload(0);
            irDeviceInfo.setDownloadtime(0L);
            irDeviceInfos.add(irDeviceInfo);
        }
        DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().insertOrReplaceInTx(irDeviceInfos);

    }


    public void insertOneIrDeviceData(Context context, IrDevice device, String uuid){
        // Stores one device and its key codes on a new background thread. The device row is reused
        // by iid when present so its key survives, and it is marked hascode true and download 2.
        new Thread(()->{
            List<IrDeviceInfo> list = new ArrayList<>();
            IrDeviceInfo irDeviceInfo = DaoHelper.getHelper().queryIrDevicefromIid(context, device.getId()+"");
            if (irDeviceInfo == null){
                irDeviceInfo = new IrDeviceInfo();
            }
            irDeviceInfo.setRemoteUuid(uuid);
            irDeviceInfo.setIid(device.getId()+"");
            irDeviceInfo.setType(device.getType()+"");
            irDeviceInfo.setName(device.getName());
            irDeviceInfo.setHascode(true);
            irDeviceInfo.setDownload(2);
            irDeviceInfo.setDownloadtime(0L);
            if(device.getType() == 0){
                irDeviceInfo.setMid("000000");
                irDeviceInfo.setKey_squency("00");
            }else {
                irDeviceInfo.setMid(device.getModelId());
                irDeviceInfo.setKey_squency(device.getKeySquency());
            }
            // Type 1 codes go to the air table. Every other type goes to the IR table, plus the
            // learned table when learnkey is non-null. Code rows are written before the device
            // row, so an exception here leaves the device row unchanged.
            if (device.getType() == 1){
                insetAirCodeData(context, device.getAirCode(),device.getModelId(), device.getId()+"");
            }else {
                insetIrCodeData(context, device.getKey(), device.getModelId(),device.getId()+"");
                if (device.getLearnkey() != null){
                    insetIrLearnCodeData(context, device.getLearnkey(), device.getModelId(),device.getId()+"");
                }

            }
            // Wrapped in a list only to use the transactional insertOrReplaceInTx.
            list.add(irDeviceInfo);
            DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().insertOrReplaceInTx(list);
        }).start();
    }



    /**
     * Writes one AirDataInfo per AirCode, tagged with the device iid and model id, in a single
     * transaction. An empty list writes nothing.
     */
    public void insetAirCodeData(Context context, List<AirCode> airCode, String modeid, String iid){
        List<AirDataInfo> list = new ArrayList<>();
        for (AirCode item:airCode){
            AirDataInfo ir = new AirDataInfo();
            ir.setIid(iid);
            ir.setModeid(modeid);
            ir.setIndex(item.getIrIndex());
            ir.setCode(item.getIrCode());
            list.add(ir);
        }
        DbManager.getInstance().getDaoSession(context).getAirDataInfoDao().insertOrReplaceInTx(list);
    }


    /**
     * Pairs keylist and keyvalue by position. The loop runs over keyvalue's size, so keylist must
     * be at least that long or get(i) throws. For example, keylist [a,b] with keyvalue [1,2] gives
     * rows (a,1) and (b,2).
     */
    public void insetIrCodeData(Context context, IrCode irCode, String modeid, String iid){
        List<IrDataInfo> list = new ArrayList<>();
        for(int i=0;i<irCode.getKeyvalue().size();i++){
            IrDataInfo ir = new IrDataInfo();
            ir.setIid(iid);
            ir.setModeid(modeid);
            ir.setKey(irCode.getKeylist().get(i));
            ir.setKeyvalue(irCode.getKeyvalue().get(i));
            list.add(ir);
        }
        DbManager.getInstance().getDaoSession(context).getIrDataInfoDao().insertOrReplaceInTx(list);
    }


    /**
     * Uses the same positional pairing as insetIrCodeData, but writes to the learned-code table.
     */
    public void insetIrLearnCodeData(Context context, IrCode irCode, String modeid, String iid){
        List<IrDeviceLearnInfo> list = new ArrayList<>();
        for(int i=0;i<irCode.getKeyvalue().size();i++){
            IrDeviceLearnInfo ir = new IrDeviceLearnInfo();
            ir.setIid(iid);
            ir.setModeid(modeid);
            ir.setKey(irCode.getKeylist().get(i));
            ir.setKeyvalue(irCode.getKeyvalue().get(i));
            list.add(ir);
        }
        DbManager.getInstance().getDaoSession(context).getIrDeviceLearnInfoDao().insertOrReplaceInTx(list);

    }


    /**
     * Reads learned codes from the JSON arrays "keylist" and "keyvalue". Each element is turned
     * into a string by concatenation, so numbers are stored as text; for example, 5 becomes "5".
     */
    public void insetIrLearnCodeData(Context context, JSONObject learnkey, String modeid, String iid){
        List<IrDeviceLearnInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = learnkey.getJSONArray("keylist");
            for (int i = 0; i < jsonArray.length(); i++) {
                IrDeviceLearnInfo ir = new IrDeviceLearnInfo();
                ir.setIid(iid);
                ir.setModeid(modeid);
                ir.setKey(jsonArray.get(i) + "");
                ir.setKeyvalue(learnkey.getJSONArray("keyvalue").get(i) + "");
                list.add(ir);
            }
            // Rows are written only after the whole loop. A missing array or a keyvalue shorter
            // than keylist raises JSONException, which is printed and leaves the table untouched.
            DbManager.getInstance().getDaoSession(context).getIrDeviceLearnInfoDao().insertOrReplaceInTx(list);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts or replaces the saved air-conditioner state for data's irId. A null data or context
     * does nothing.
     */
    public void insertAirOperateData(Context context, AirOperate data){
        if (data == null || context == null){
            return;
        }
        // Reusing the stored row for this irId makes insertOrReplace target that row instead of
        // building a fresh entity.
        AirOperateInfo irDeviceInfo = queryAirOperate(context,data.getIrId());
        if (irDeviceInfo == null){
            irDeviceInfo = new AirOperateInfo();
        }
        irDeviceInfo.setIrId(data.getIrId());
        irDeviceInfo.setName(data.getName());
        irDeviceInfo.setOnoff(data.getOnoff());
        irDeviceInfo.setMode(data.getMode());
        irDeviceInfo.setTemp(data.getTemp());
        irDeviceInfo.setSweep(data.getSweep());
        irDeviceInfo.setSpeed(data.getSpeed());
        irDeviceInfo.setKey(data.getKey());
        irDeviceInfo.setTemp_f(data.getTemp_f());
        DbManager.getInstance().getDaoSession(context).getAirOperateInfoDao().insertOrReplace(irDeviceInfo);

    }

    /**
     * Returns the stored state as an AirOperate copy. It returns null when context is null, when
     * irId is null or empty, or when no row exists.
     */
    public AirOperate queryAirOperateData(Context context, String irId){
        if (context == null || TextUtils.isEmpty(irId)){
            return null;
        }
        AirOperateInfo info = queryAirOperate(context, irId);
        if (info == null){
            return null;
        }
        AirOperate item = new AirOperate();
        item.setIrId(info.getIrId());
        item.setName(info.getName());
        item.setOnoff(info.getOnoff());
        item.setMode(info.getMode());
        item.setTemp(info.getTemp());
        item.setSweep(info.getSweep());
        item.setSpeed(info.getSpeed());
        item.setKey(info.getKey());
        item.setTemp_f(info.getTemp_f());

        return item;
    }


    /**
     * Rebuilds the family's remotes, with their devices, from the local tables. An fid with no
     * rows yields an empty list.
     */
    public List<IrRemote> queryRemoteData(Context context, String fid){
        List<IrRemote> irRemotes = new ArrayList<>();
        List<IrRemoteInfo> irRemoteInfos = queryIrRemoteForFid(context, fid);
        for(IrRemoteInfo item:irRemoteInfos){
            IrRemote remote = new IrRemote();
            remote.setId(item.getYid());
            remote.setName(item.getName());
            remote.setMac(item.getMac());
            remote.setUuid(item.getUuid());
            // Relies on getIrDevices returning a list, not null, for a freshly built IrRemote.
            remote.getIrDevices().addAll(queryIrDeviceData(context,item.getUuid()));
            irRemotes.add(remote);
        }

        return irRemotes;

    }

    /**
     * Maps the device rows of remote uuid back to IrDevice. Only the fields set below are
     * restored; key codes stay in their own tables.
     */
    public List<IrDevice> queryIrDeviceData(Context context, String uuid){
        List<IrDevice> list = new ArrayList<>();
        List<IrDeviceInfo> irRemote = queryIr(context, uuid);
        for(IrDeviceInfo item:irRemote){
            IrDevice info = new IrDevice();
            info.setRoom_id(item.getRoomId());
            info.setName(item.getName());
            info.setModelId(item.getMid());
            // A null iid or type becomes -1; any other value must parse as an int, or parseInt
            // throws.
            info.setId(item.getIid() == null?-1:Integer.parseInt(item.getIid()));
            info.setType(item.getType() == null?-1:Integer.parseInt(item.getType()));
            info.setKeySquency(item.getKey_squency());
            list.add(info);
        }

        return list;
    }



    /**
     * unique returns null when no row matches and throws when more than one does, so uid must
     * identify at most one row. The single-row lookups below follow the same rule.
     */
    public UserInfo queryUserInfoForUid(Context context, int uid){
        UserInfo userInfo = DbManager.getInstance().getDaoSession(context).getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(uid))
                .unique();
        return userInfo;
    }


    public IrRemoteInfo queryIrRemotefromUUid(Context context, String uuid){
        return DbManager.getInstance().getDaoSession(context).getIrRemoteInfoDao().queryBuilder().where(IrRemoteInfoDao.Properties.Uuid.eq(uuid)).unique();
    }

    public IrDeviceInfo queryIrDevicefromIid(Context context, String iid){
        return DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().queryBuilder().where(IrDeviceInfoDao.Properties.Iid.eq(iid)).unique();
    }

    /**
     * Finds one air code row by device iid, model id and index.
     */
    public AirDataInfo queryAir(Context context, String iid, String mid, String index){
        return DbManager.getInstance().getDaoSession(context).getAirDataInfoDao().queryBuilder().where(AirDataInfoDao.Properties.Iid.eq(iid)
                , AirDataInfoDao.Properties.Modeid.eq(mid)
                , AirDataInfoDao.Properties.Index.eq(index)).unique();
    }

    /**
     * Finds one IR code row by device, model and key. The two-argument queryIr overload instead
     * lists device rows by remote uuid.
     */
    public IrDataInfo queryIr(Context context, String iid, String mid, String key){
        return DbManager.getInstance().getDaoSession(context).getIrDataInfoDao().queryBuilder().where(IrDataInfoDao.Properties.Iid.eq(iid)
                , IrDataInfoDao.Properties.Modeid.eq(mid)
                , IrDataInfoDao.Properties.Key.eq(key)).unique();
    }

    public IrDeviceLearnInfo queryIrLearn(Context context, String iid, String mid, String key){
        return DbManager.getInstance().getDaoSession(context).getIrDeviceLearnInfoDao().queryBuilder().where(IrDeviceLearnInfoDao.Properties.Iid.eq(iid)
                , IrDeviceLearnInfoDao.Properties.Modeid.eq(mid)
                , IrDeviceLearnInfoDao.Properties.Key.eq(key)).unique();
    }


    /**
     * Returns every remote of family fid; greenDAO's list gives an empty list, not null, when none
     * match.
     */
    public List<IrRemoteInfo> queryIrRemoteForFid(Context context, String fid){
        return DbManager.getInstance().getDaoSession(context).getIrRemoteInfoDao().queryBuilder().where(IrRemoteInfoDao.Properties.Family_id.eq(fid)).list();
    }


    public List<IrDeviceInfo> queryIr(Context context, String uuid){
        return DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().queryBuilder().where(IrDeviceInfoDao.Properties.RemoteUuid.eq(uuid)).list();
    }

    public List<AirDataInfo> queryRemoteAir(Context context, String iid){
        return DbManager.getInstance().getDaoSession(context).getAirDataInfoDao().queryBuilder().where(AirDataInfoDao.Properties.Iid.eq(iid)).list();
    }

    /**
     * Lists IR code rows by device iid. It differs from queryIr in name only by letter case.
     */
    public List<IrDataInfo> queryIR(Context context, String iid){
        return DbManager.getInstance().getDaoSession(context).getIrDataInfoDao().queryBuilder().where(IrDataInfoDao.Properties.Iid.eq(iid)).list();
    }


    public List<IrDeviceLearnInfo> queryIRLearn(Context context, String iid){
        return DbManager.getInstance().getDaoSession(context).getIrDeviceLearnInfoDao().queryBuilder().where(IrDeviceLearnInfoDao.Properties.Iid.eq(iid)).list();
    }

    public AirOperateInfo queryAirOperate(Context context, String irid){
        return DbManager.getInstance().getDaoSession(context).getAirOperateInfoDao().queryBuilder().where(AirOperateInfoDao.Properties.IrId.eq(irid)).unique();
    }


    public LightBean queryLightBean(Context context, String mac){
        return DbManager.getInstance().getDaoSession(context).getLightBeanDao().queryBuilder().where(LightBeanDao.Properties.Mac.eq(mac)).unique();
    }

    /**
     * Reads from the bundled ir.db and closes it right after, so the returned rows are already
     * loaded. copyDbFile must have run first.
     */
    public List<FormatsInfo> queryFormats(Context context, int device_id){
        List<FormatsInfo> infos = DbManager.getInstance().getDaoSessionWithDB(context, DB_NAME).getFormatsInfoDao().queryBuilder().where(FormatsInfoDao.Properties.Device_id.eq(device_id)).list();
        DbManager.getInstance().closeDB();
        return infos;
    }


    public List<ModelInfo> queryModel(Context context, int device_id){
        List<ModelInfo> infos = DbManager.getInstance().getDaoSessionWithDB(context, DB_NAME).getModelInfoDao().queryBuilder().where(ModelInfoDao.Properties.Device_id.eq(device_id)).list();
        DbManager.getInstance().closeDB();
        return infos;
    }

    /**
     * Looks up a model by primary key in ir.db and returns null if it is absent.
     */
    public ModelInfo queryModel(Context context, Long id){
        ModelInfo modelInfo = DbManager.getInstance().getDaoSessionWithDB(context, DB_NAME).getModelInfoDao().queryBuilder().where(ModelInfoDao.Properties.Id.eq(id)).unique();
        DbManager.getInstance().closeDB();
        return modelInfo;
    }

    public List<InfraredModel> getAllAcModel(Context context, int device_id){
        List<InfraredModel> list = new ArrayList<>();
        List<ModelInfo> modelInfos = queryModel(context, device_id);
        for(ModelInfo item:modelInfos){
            InfraredModel infraredModel = new InfraredModel();
            // The long id is cast to int, which keeps only its low 32 bits.
            infraredModel.setId((int)item.getId());
            infraredModel.setmFormatId(item.getM_format_id());
            // m_rank is stored as a string and must parse as an int, or parseInt throws.
            infraredModel.setmRank(Integer.parseInt(item.getM_rank()));
            list.add(infraredModel);
        }
        return list;
    }

    /**
     * Converts the bundled formats of device_id to InfraredFormats, copying only fid and matchs.
     */
    public List<InfraredFormats> getAllAcMormat(Context context, int device_id){
        List<InfraredFormats> list = new ArrayList<>();
        List<FormatsInfo> formatsInfos = queryFormats(context, device_id);
        for(FormatsInfo item:formatsInfos){
            InfraredFormats infraredFormats = new InfraredFormats();
            infraredFormats.setFid(item.getFid());
            infraredFormats.setMatchs(item.getMatchs());
            list.add(infraredFormats);
        }
        return list;
    }





    /**
     * 拷贝数据库
     * */
    public void copyDbFile(Context context) {

        // The file DbManager.getDaoSessionWithDB opens. The copy is skipped once the file exists,
        // so an updated raw resource never replaces an existing copy.
        File dbf = context.getDatabasePath(DB_NAME);
        // The databases directory is created first, because FileOutputStream cannot create missing
        // parent directories.
        File fileDir=dbf.getParentFile();
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }

        if (dbf.exists()) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().openRawResource(R.raw.ir);
            fos = new FileOutputStream(dbf);
            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, and only count
            // bytes are written, since the last read may fill less than the buffer.
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the exists check above does not skip a
            // retry on the next call.
            dbf.delete();
        }finally {
            try {
                if (is != null){
                    is.close();
                }
                if (fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Inserts the row when it has no key yet, else updates it.
     */
    public void saveIrDevice(Context context, IrDeviceInfo IrDeviceInfo){
        // A null entity is ignored.
        if(IrDeviceInfo != null){
            DbManager.getInstance().getDaoSession(context).getIrDeviceInfoDao().insertOrReplace(IrDeviceInfo);
        }
    }
}
