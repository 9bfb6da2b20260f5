/*
 * Loads the phone's contacts, groups them under A–Z letter headers, and lets the user pick one so
 * its number goes back to the calling screen. The READ_CONTACTS permission must be granted first;
 * only then is the adapter built, the background query started and the listeners attached.
 * GetContactDataTask reads the phone rows off the main thread, groups them with resolveData, keeps
 * the full grouped result in list and shows it. The search box filters list into a regrouped
 * subset, and the letter bar scrolls to a header. showData is the single point that refills the
 * list the adapter holds.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ContactAdapter;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.model.Contact;
import com.dd.ddsmart.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends BaseActivity {
    private EditText search_edit;
    private RecyclerView contact_list;
    private SlideBar slideBar;
    private TextView tvLetter;
    private ConstraintLayout cl_no_data;
    private ContactAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Backing list handed to ContactAdapter in initData. It is refilled in place by showData and
     * never reassigned, so the adapter keeps seeing the same list. It holds letter Strings
     * followed by their Contact entries.
     */
    private List<Object> contacts = new ArrayList<>();
    /**
     * Full grouped result of the last contacts load. Search always filters from here, so clearing
     * the search restores every contact.
     */
    private List<Object> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        // If the permission is refused, initData and initListener never run, so the screen stays
        // empty and has no listeners.
        requestContactsPermissions();
    }

    private void requestContactsPermissions() {
        requestPermission((requestCode, isAllGranted) -> {
            if (isAllGranted) {
                initData();
                initListener();
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    public void initView() {
        search_edit = findViewById(R.id.search_edit);
        contact_list = findViewById(R.id.contact_list);
        slideBar = findViewById(R.id.slideBar);
        tvLetter = findViewById(R.id.tvLetter);
        cl_no_data = findViewById(R.id.cl_no_data);
    }

    public void initData() {
        adapter = new ContactAdapter(this, contacts);
        manager = new LinearLayoutManager(this);
        contact_list.setLayoutManager(manager);
        contact_list.setAdapter(adapter);
        // The task's callbacks touch adapter and cl_no_data, so they must be created before
        // execute.
        new GetContactDataTask().execute();
    }

    public void initListener() {
        //RecyclerView 中的条目监听回调
        adapter.setOnItemObjectClickListener((obj)->{
            // Header rows are plain letter Strings, so tapping one does nothing.
            if (!(obj instanceof Contact)) {
                return;
            }
            Contact contact = (Contact) obj;
            Intent intent=new Intent();
            intent.putExtra("number",contact.getNumber());
            // Result code 8001 with the digits under "number" is what the caller receives.
            setResult(8001,intent);
            finish();
        });
        //右侧SlideBar的触摸监听, 核心
        slideBar.setOnTouchLetterChangeListenner((event, b) -> {
            //获取到字母对应的数据的位置下标
            int i = IrRemoteManager.indexOfContact(contacts, b);
            // i is the adapter position of the touched letter's header, or -1 when no group has
            // that letter.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    //显示中间大的TextView
                    if (i != -1) {
                        tvLetter.setVisibility(View.VISIBLE);
                    }
                    break;
                // The 200 ms delay keeps the big letter visible briefly after the finger lifts.
                case MotionEvent.ACTION_UP:
                    //隐藏中间大的视图
                    tvLetter.postDelayed(() -> tvLetter.setVisibility(View.GONE), 200);
                    break;


            }
            //更新中间大的TextView
            if (i != -1) {
                // Letters with no group neither update the overlay nor scroll. The header is
                // pinned to the top with offset 0.
                tvLetter.setText(b);
                //找到对应的下标，让RecyclerView滚动到指定位置
                manager.scrollToPositionWithOffset(i, 0);
            }
        });

        //EditText监听
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the query and each name and number are lowercased, so matching ignores
                // case. "AN" finds "Ann".
                String serachText = s.toString().toLowerCase();
                // An empty box shows the full grouped list again.
                if (TextUtils.isEmpty(serachText)) {
                    showData(list);
                } else {
                    List<Contact> resultList = new ArrayList<>();
                    for (Object object : list) {
                        if (!(object instanceof Contact)) {
                            continue;
                        }
                        Contact contact = (Contact) object;
                        String name = contact.getName();
                        String number = contact.getNumber();
                        if (name.toLowerCase().contains(serachText)
                                || number.toLowerCase().contains(serachText)) {
                            resultList.add(contact);
                        }
                    }
                    // Matches are regrouped so headers appear only for letters that still have
                    // results.
                    showData(resolveData(resultList));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 展示数据
     */
    public void showData(List<Object> data) {
        contacts.clear();
        contacts.addAll(data);
        // cl_no_data is shown only when nothing, not even a header, is left to display.
        if (contacts.size()>0){
            cl_no_data.setVisibility(View.GONE);
        }else {
            cl_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 处理数据
     */
    public List<Object> resolveData(List<Contact> resultList) {
        //处理数据
        List<Object> dealedList = new ArrayList<>();
        // Builds the header-plus-items list letter by letter, giving A-to-Z order. For names Bob,
        // Amy and Ann this yields ["A", Amy, Ann, "B", Bob]. A contact whose pinyin head char is
        // not exactly one of the uppercase letters A–Z lands in no group and is left out.
        for (int i = 'A'; i <= 'Z'; i++) {
            String s = String.valueOf((char) i);
            //找到第一个字母为s的所以
            List<Contact> newNames = new ArrayList<>();
            //将能分到一组的分到一组
            for (Contact contact : resultList) {
                String name = contact.getName();
                String pinYinHeadChar = Utils.getPinYinHeadChar(name);
                if (pinYinHeadChar.equals(s)) {
                    newNames.add(contact);
                }
            }
            // A letter gets a header only when it has at least one contact.
            if (newNames.size() > 0) {
                dealedList.add(s);
                dealedList.addAll(newNames);
            }
        }
        return dealedList;
    }
    /**
     * Raw AsyncTask. The loading indicator shown before the query is hidden after it whether or
     * not data came back.
     */
    class GetContactDataTask extends  AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            //查询联系人数据
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            // Phone.CONTENT_URI returns one row per phone number, so a person with two numbers
            // becomes two Contact entries.
            List<Contact> contacts = new ArrayList<>();
            // A null cursor gives a null result, which fails the List check in onPostExecute, so
            // nothing is shown.
            if (cursor == null) return null;
            try {
            while (cursor.moveToNext()) {
                //获取联系人姓名
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //获取联系人手机号
                String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips spaces from the number. "138 1234 5678" is split into three parts and
                // joined as "13812345678".
                if(contactNumber.contains(" ")){
                    String[] numbers = contactNumber.split(" ");
                    contactNumber = "";
                    for (String number:numbers){
                        contactNumber += number ;
                    }
                }
                Contact contact = new Contact(contactName, contactNumber);
                contacts.add(contact);
            }
            } finally {
                cursor.close();
            }
            // Grouping runs here, off the main thread, because it calls the pinyin lookup once per
            // contact per letter.
            return resolveData(contacts);
        }

        @Override
        protected void onPostExecute(Object o) {
            hideLoading();
            // Loading is hidden first, but the views are not touched once the activity is
            // finishing.
            if (isFinishing()){
                return;
            }
            if (o instanceof List){
                // The full list is stored before it is shown, so later searches filter the
                // complete data.
                list = (List) o;
                showData(list);
            }
        }
    }

}
