/*
 * Shows the members and the external contacts of the family last stored in SPManager, and lets the
 * user add, edit and delete external contacts. All data comes from NetManager. getExternalFamily
 * fetches both lists and fills two RecyclerViews. It runs once at start on a worker thread, and
 * again after every successful add, update or delete, so the screen reflects the server. Add and
 * edit share one dialog layout and the addExtContDialog field. Delete uses its own dialog built
 * inside SpAdapter. Each edit or delete button captures the contact's id at bind time. A dialog
 * stays open until the server's reply parses with isSuccess true.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ExtraContactAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.model.AddExtContResult;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.ContactsBean;
import com.dd.ddsmart.widget.ClearEditText;
import com.dd.ddsmart.widget.MAlertDialog;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsActivity extends BaseActivity implements View.OnClickListener{


    /**
     * The activity itself. It is used as the Context for layouts, dialogs, adapters and toasts.
     */
    private Context mContext;
    private RecyclerView rvContact;
    private RecyclerView rvExternalCont;
    private LinearLayout llExtraCont;
    private TextView tvIsHaveExt;
    private LinearLayout llAddExtCont;

    /**
     * Shared by the add and the edit dialog. Each open replaces it, and the success callbacks
     * dismiss whichever dialog was opened last.
     */
    private MAlertDialog addExtContDialog;
    private MAlertDialog deleteExtContDialog;
    /**
     * Reassigned on every add, edit or delete dialog open. The button lookups right after each
     * inflate depend on it pointing at the view just inflated.
     */
    private View addExtContView;
    /**
     * The same family id is kept in two forms because the NetManager calls differ.
     * getExternalFamily, updateExternal and delExternalFamily's refresh take the int, while
     * addExternalFamily takes the String.
     */
    int familyidSearch;
    String familyId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contacts);
        mContext = this;
        // The stored id is read twice here, so both fields hold the same value.
        familyidSearch = SPManager.getLastFamilyId();
        familyId = SPManager.getLastFamilyId() + "";
        initView();
    }

    private void initView() {
        llExtraCont = findViewById(R.id.llExtraCont);
        tvIsHaveExt = findViewById(R.id.tvIsHaveExt);

        rvContact = findViewById(R.id.rvContact);
        rvContact.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        rvExternalCont = findViewById(R.id.rvExternalCont);
        rvExternalCont.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        llAddExtCont = findViewById(R.id.llAddExtCont);
        llAddExtCont.setOnClickListener(this);

        // Data loading starts only after both RecyclerViews have layout managers, because the
        // fetch callbacks set adapters on them.
        initData();
    }


    private void initData() {
        // The first fetch is started from a new Thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getExternalFamily(familyidSearch);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.llAddExtCont){//添加外部联系人
            addExtContact();
        }
    }
    /**
     * 添加外部联系人
     */
    private void addExtContact() {
        // A new view and a new dialog are built on every tap, so no input from an earlier attempt
        // carries over.
        addExtContView = LayoutInflater.from(mContext).inflate(R.layout.add_extcont_dialog, null);
        MAlertDialog.Builder builder = new MAlertDialog.Builder(mContext)
                .setContentView(addExtContView)
                .setCanceledOnTouchOutside(true)
                .setIsCorner(true);
        addExtContDialog = builder.create().setGravity(Gravity.CENTER).setWidthType(WindowManager.LayoutParams.WRAP_CONTENT);
        addExtContDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        ClearEditText etExtName = addExtContView.findViewById(R.id.etExtName);
        ClearEditText etExtPhoneNO = addExtContView.findViewById(R.id.etExtPhoneNO);
        Button btAdd = addExtContView.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String externalName = etExtName.getText().toString().trim();
                String externalPhone = etExtPhoneNO.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // sends no request.
                if(TextUtils.isEmpty(externalName) || TextUtils.isEmpty(externalPhone)){
                    Toast.makeText(mContext,"外部联系人姓名或者电话不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    addExternalFamily(familyId,externalName,externalPhone);
                }
            }
        });

        Button btnCancel = addExtContView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExtContDialog.dismiss();
            }
        });

        addExtContDialog.show();
    }
    /**
     * 编辑外部联系人
     * @param externalName  联系人姓名
     * @param externalPhone  联系人电话
     * @param externalid 联系人id
     */
    private void editExtContact(String externalName,String externalPhone,int externalid) {
        // Same dialog layout as adding, pre-filled with the row's current values. Its confirm
        // button sends an update for externalid instead of an add.
        addExtContView = LayoutInflater.from(mContext).inflate(R.layout.add_extcont_dialog, null);
        MAlertDialog.Builder builder = new MAlertDialog.Builder(mContext)
                .setContentView(addExtContView)
                .setCanceledOnTouchOutside(true)
                .setIsCorner(true);
        addExtContDialog = builder.create().setGravity(Gravity.CENTER).setWidthType(WindowManager.LayoutParams.WRAP_CONTENT);
        addExtContDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        ClearEditText etExtName = addExtContView.findViewById(R.id.etExtName);
        ClearEditText etExtPhoneNO = addExtContView.findViewById(R.id.etExtPhoneNO);
        etExtName.setText(externalName);
        etExtPhoneNO.setText(externalPhone);
        Button btAdd = addExtContView.findViewById(R.id.btAdd);

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String externalName = etExtName.getText().toString().trim();
                String externalPhone = etExtPhoneNO.getText().toString().trim();
                if(TextUtils.isEmpty(externalName) || TextUtils.isEmpty(externalPhone)){
                    Toast.makeText(mContext,"外部联系人姓名或者电话不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // The lambda parameters shadow the method's arguments, so the edited field
                    // values are sent, not the originals.
                    updateExternal(familyidSearch,externalName,externalPhone,externalid);
                }
            }
        });

        Button btnCancel = addExtContView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExtContDialog.dismiss();
            }
        });

        addExtContDialog.show();
    }

    /**
     * 添加外部成员
     * @param familyId 家庭id
     * @param externalName 外部联系人姓名
     * @param externalPhone 外部联系人电话
     */
    private void addExternalFamily(String familyId,String externalName,String externalPhone) {
        // The reply is parsed with Gson into AddExtContResult. Only isSuccess true closes the
        // dialog and reloads both lists. A failed or unparsable reply leaves the dialog open, and
        // parse errors are only printed.
        NetManager.addExternalFamily(familyId, externalName, externalPhone, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if(obj!=null) {
                        AddExtContResult addExtContResult = new Gson().fromJson(obj.toString(), AddExtContResult.class);
                        if(addExtContResult.isSuccess()){
                            addExtContDialog.dismiss();
                            getExternalFamily(familyidSearch);//重新获取数据
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Failures go to BaseCallback's default handling, and the dialog stays open.
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
    /**
     * 获取联系人列表
     */
    private void getExternalFamily(int familyidSearch) {
        // The reply parses into ContactsBean, whose data has a user list for family members and an
        // external list. Any exception while parsing or reading it is caught and printed, so the
        // lists keep what they showed before.
        NetManager.getExternalFamily(familyidSearch, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if(obj!=null){
                    try {
                        ContactsBean contactsBean = new Gson().fromJson(obj.toString(),ContactsBean.class);
                        List<ContactsBean.DataBean.UserBean> user = contactsBean.getData().getUser();

                        final List<ContactsBean.DataBean.ExternalBean> externalList = contactsBean.getData().getExternal();
                        // With an empty user list the member adapter is not replaced, so a
                        // previous adapter, if any, stays in place.
                        if(user.size()>0){
                            rvContact.setAdapter(new ExtraContactAdapter(mContext,user));
                        }
                        // A non-empty external list shows llExtraCont with a new SpAdapter and
                        // hides tvIsHaveExt. An empty one swaps the two, so deleting the last
                        // external contact switches to the tvIsHaveExt view on refresh.
                        if(externalList.size()>0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llExtraCont.setVisibility(View.VISIBLE);
                                    tvIsHaveExt.setVisibility(View.GONE);
                                    rvExternalCont.setAdapter(new SpAdapter(externalList));
                                }
                            });
                        }else {
                            tvIsHaveExt.setVisibility(View.VISIBLE);
                            llExtraCont.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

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
    /**
     * 更新外部联系人
     */
    private void updateExternal(int familyidSearch,String externalName,String externalPhone,int externalid) {
        // Same success rule as addExternalFamily: the shared dialog closes only on isSuccess, then
        // the lists are reloaded with familyidSearch.
        NetManager.updateExternal(familyidSearch, externalName, externalPhone, externalid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if(obj!=null) {
                        AddExtContResult addExtContResult = new Gson().fromJson(obj.toString(), AddExtContResult.class);
                        if(addExtContResult.isSuccess()){
                            addExtContDialog.dismiss();
                            getExternalFamily(familyidSearch);//重新获取数据
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
    /**
     * 删除外部联系人
     */
    private void delExternalFamily(int externalid) {
        // On isSuccess the delete confirmation is closed and the lists are fetched again.
        // Otherwise the confirmation stays open.
        NetManager.delExternalFamily(externalid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if(obj!=null) {
                        AddExtContResult addExtContResult = new Gson().fromJson(obj.toString(), AddExtContResult.class);
                        if(addExtContResult.isSuccess()){
                            deleteExtContDialog.dismiss();
                            getExternalFamily(familyidSearch);//重新获取数据
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
    /**
     * Shows the external contacts, with edit and delete buttons for each row. A new instance is
     * made on every refresh, so the list it holds is the one parsed from the latest reply.
     */
    public  class SpAdapter extends RecyclerView.Adapter<SpAdapter.ViewHolder> {

        private List<ContactsBean.DataBean.ExternalBean> mAdapterData ;
        public SpAdapter(List<ContactsBean.DataBean.ExternalBean> adapterData) {
            this.mAdapterData = adapterData;
        }

        /**
         * Swaps the list reference only. A redraw depends on the caller notifying the adapter.
         */
        public void setData(List<ContactsBean.DataBean.ExternalBean> adapterData) {
            this.mAdapterData = adapterData;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the root layout params from the XML. So full
            // width and wrap-content height are set by hand to keep rows stretched across the
            // list.
            View adapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_contactext_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adapterView.setLayoutParams(params);
            return new ViewHolder(adapterView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

            final ContactsBean.DataBean.ExternalBean externalBean = mAdapterData.get(i);
            // Null entries in the reply bind nothing, so the recycled row keeps its earlier text
            // and click listeners.
            if (externalBean != null) {
                viewHolder.name.setText(externalBean.getExternalName());
                viewHolder.tvPhoneNumber.setText(externalBean.getExternalPhone());
                final String externalName = externalBean.getExternalName();
                final String externalPhone = externalBean.getExternalPhone();
                // Values are copied into finals at bind time. The edit dialog shows, and delete
                // removes, the data as it was when the row was bound.
                final int externalid = externalBean.getId();
                viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editExtContact(externalName,externalPhone,externalid);//编辑外部联系人
                    }
                });
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除外部联系人
                        addExtContView = LayoutInflater.from(mContext).inflate(R.layout.delete_extcont_dialog, null);
                        MAlertDialog.Builder builder = new MAlertDialog.Builder(mContext)
                                .setContentView(addExtContView)
                                .setCanceledOnTouchOutside(true)
                                .setIsCorner(true);
                        deleteExtContDialog = builder.create().setGravity(Gravity.CENTER).setWidthType(WindowManager.LayoutParams.WRAP_CONTENT);
                        deleteExtContDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                deleteExtContDialog.dismiss();
                            }
                        });
                        Button btAdd = addExtContView.findViewById(R.id.btAdd);
                        btAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming sends the delete. The dialog closes only when
                                // delExternalFamily's reply reports success.
                                delExternalFamily(externalid);
                            }
                        });

                        Button btnCancel = addExtContView.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteExtContDialog.dismiss();
                            }
                        });

                        deleteExtContDialog.show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row per external contact, with no header or footer rows.
            return mAdapterData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView tvPhoneNumber;
            ImageView ivEdit;
            ImageView ivDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_name);
                tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
                ivEdit = itemView.findViewById(R.id.ivEdit);
                ivDelete = itemView.findViewById(R.id.ivDelete);
            }
        }
    }
}
