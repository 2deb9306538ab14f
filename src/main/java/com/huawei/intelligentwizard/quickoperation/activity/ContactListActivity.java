/*
 * Reads every phone row from the system contacts provider, groups the rows by contact id into one
 * entry per contact holding all its numbers, and shows them in a searchable list. getContactList
 * fills infoList and then infoAllPhoneList, and the adapter is built on that second list. The text
 * watcher filters it by number when the input is all digits, and by name otherwise. Tapping a
 * number opens AddContactActivity for a one-step call and passes on the caller's "homePageBean"
 * extra; the manual add button opens the same screen with only the type. Both paths close this
 * list.
 */
package com.huawei.intelligentwizard.quickoperation.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.activity.BaseActivity;
import com.huawei.intelligentwizard.quickoperation.adapter.ContactListAdapter;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.quickoperation.info.ContactInfo;
import com.huawei.intelligentwizard.quickoperation.info.ContactListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <联系人列表>
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Column names of the phone-data table, used both in the query projection and to read each
     * cursor column by index.
     */
    public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    public static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;
    public static final String THUMB = ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI;
    private static final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private LinearLayout ll_no_date;
    private RecyclerView rv_list;
    private ImageView iv_back;
    private EditText et_contact;
    /**
     * Raw rows, one per phone number, so a contact with two numbers contributes two entries here.
     */
    private List<ContactInfo> infoList = new ArrayList<>();
    /**
     * One entry per contact id carrying all its numbers; the adapter starts on this list, and
     * searches hand the adapter subsets drawn from it.
     */
    private List<ContactListInfo> infoAllPhoneList = new ArrayList<>();
    private ContactListAdapter adapter;
    private PopupWindow popupWindow_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // initView must run first, because getContactList and the text watcher use the adapter,
        // ll_no_date and et_contact that it assigns.
        initView();
        getContactList();//联系人列表
        addEditTextListener();
    }

    private void initView() {
        ll_no_date = (LinearLayout) findViewById(R.id.ll_no_date);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_contact = (EditText) findViewById(R.id.et_contact);
        iv_back.setOnClickListener(this);
        findViewById(R.id.iv_search_delete).setOnClickListener(this); //关闭
        findViewById(R.id.tv_add).setOnClickListener(this);//手动添加
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created on the still-empty infoAllPhoneList; getContactList fills that
        // list afterwards and calls setData.
        adapter = new ContactListAdapter(this, infoAllPhoneList);
        rv_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ContactListInfo> infoAllPhoneList, int namePosition, int phonePosition) {
                //点击联系人列表
                List<String> phoneNumList = infoAllPhoneList.get(namePosition).getPhoneNumList();
                // namePosition and phonePosition index the list the adapter currently shows, which
                // after a search is the filtered list, not infoAllPhoneList.
                String contactName = infoAllPhoneList.get(namePosition).getName();
                String contactImg = infoAllPhoneList.get(namePosition).getThumb();
                Intent intent = new Intent(ContactListActivity.this, AddContactActivity.class);
                intent.putExtra("name", contactName);
                // After a digit search the matched number has been moved to index 0 of this
                // contact's shared number list, so phonePosition reads against that reordered
                // list.
                intent.putExtra("phone", phoneNumList.get(phonePosition));
                intent.putExtra("img", contactImg);
                intent.putExtra("TYPE", DBConstant.TYPE_ONE_STEP_CALL);
                intent.putExtra("PAGE", "ContactListActivityPage");
                // Forwards whatever "homePageBean" extra started this activity; if the caller
                // passed none, the value is null.
                intent.putExtra("homePageBean",
                        ContactListActivity.this.getIntent().getSerializableExtra("homePageBean"));
                startActivity(intent);
                // Finishing removes the list from the back stack, so leaving AddContactActivity
                // does not return here.
                finish();
            }
        });
    }

    /**
     * 输入框监听事件
     */
    private void addEditTextListener() {
        et_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text is read from the field and trimmed, so whitespace-only input counts as
                // empty and restores the full list.
                String etString = et_contact.getText().toString().trim();
                if (etString == null || etString.length() == 0) {
                    adapter.setData(infoAllPhoneList);
                } else {
                    List<ContactListInfo> infoNewList = new ArrayList<>();
                    // matches() with "[0-9]*" accepts only all-digit input: "138" searches
                    // numbers, while "13a" or a name searches names.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (pattern.matcher(etString).matches()) {

                        int size = infoAllPhoneList.size();
                        for (int x = 0; x < size; x++) {
                            List<String> phoneNumList = infoAllPhoneList.get(x).getPhoneNumList();
                            ContactListInfo contactListInfo = infoAllPhoneList.get(x);
                            // For a contact with several numbers, the first number whose digits
                            // contain the input (after removing spaces and dashes) is moved to the
                            // front, and the contact is added once. Example: numbers ["010 1234",
                            // "138-0000"] with input "1380" strip to "0101234" and "1380000". The
                            // second one matches, and the list becomes ["138-0000", "010 1234"].
                            if (phoneNumList != null && phoneNumList.size() > 1) {
                                int listSize = phoneNumList.size();
                                for (int y = 0; y < listSize; y++) {
                                    if (phoneNumList.get(y).replaceAll("[\\s-]", "").contains(etString)) {
                                        String phoneStr = phoneNumList.get(y);
                                        // This reorders the list owned by the entry in
                                        // infoAllPhoneList, so the new order remains after the
                                        // search is cleared.
                                        phoneNumList.remove(y);
                                        phoneNumList.add(0, phoneStr);
                                        contactListInfo.setPhoneNumList(phoneNumList);
                                        infoNewList.add(infoAllPhoneList.get(x));
                                        // Stopping at the first match keeps each contact in the
                                        // results at most once.
                                        break;
                                    }
                                }
                            } else if (phoneNumList != null && phoneNumList.size() == 1) {
                                if (phoneNumList.get(0).replaceAll("[\\s-]", "").contains(etString)) {
                                    infoNewList.add(infoAllPhoneList.get(x));
                                }
                            }
                        }
                        adapter.setData(infoNewList);
                    } else {
                        int size = infoAllPhoneList.size();
                        for (int x = 0; x < size; x++) {
                            String nameStr = infoAllPhoneList.get(x).getName();
                            // Name matching is a case-sensitive substring test, for example "Li"
                            // matches "Lily" but "li" does not.
                            if (nameStr != null && nameStr.contains(etString)) {
                                infoNewList.add(infoAllPhoneList.get(x));
                            }
                        }
                        adapter.setData(infoNewList);
                    }
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:  //返回
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN_CONTROL, Page.CONTACT_LIST,
                        ActionType.BACK);
                finish();
                break;
            case R.id.iv_search_delete://关闭
                String text = et_contact.getText().toString();
                // Clears only when there is text; setText("") triggers afterTextChanged, which
                // restores the full list.
                if (text != null && !"".equals(text)) {
                    et_contact.setText("");
                }
                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN_CONTROL, Page.CONTACT_LIST,
                        ActionType.DELETE);

                break;
            case R.id.tv_add://手动添加

                BuryePointUtils.addGeneralBury(this, LearningType.QUICK_MAIN_CONTROL, Page.CONTACT_LIST,
                        ActionType.MANUALL_ADD);
                // Manual entry: no name, phone, image or homePageBean extras are sent, only the
                // one-step-call type.
                Intent intent = new Intent(this, AddContactActivity.class);
                intent.putExtra("TYPE", DBConstant.TYPE_ONE_STEP_CALL);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * <获取联系人列表>
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        // Rows come sorted by the provider's sort_key column, and grouping keeps that order
        // because idList records ids in first-seen order.
        Cursor cursor = cr.query(phoneUri,
                new String[]{CONTACT_ID, NAME, NUM, THUMB}, null, null, "sort_key");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contact_id = cursor.getString(cursor.getColumnIndex(CONTACT_ID));
                // Rows without a contact id are skipped and never reach grouping.
                if (contact_id != null) {
                    ContactInfo info = new ContactInfo(cursor.getString(cursor.getColumnIndex(CONTACT_ID)),
                            cursor.getString(cursor.getColumnIndex(NAME)),
                            cursor.getString(cursor.getColumnIndex(NUM)),
                            cursor.getString(cursor.getColumnIndex(THUMB)));
                    infoList.add(info);
                }
            }
            cursor.close();
            List<String> idList = new ArrayList<>();
            Map<String, ContactListInfo> groupMap = new HashMap<>();
            if (infoList != null && infoList.size() != 0) {
                infoAllPhoneList.clear();
                if (groupMap != null) {
                    // Each new id gets a ContactListInfo with the name and thumbnail of its first
                    // row; later rows with the same id only append their number.
                    for (ContactInfo contactInfo : infoList) {
                        if (groupMap.containsKey(contactInfo.getContactId())) {
                            groupMap.get(contactInfo.getContactId()).getPhoneNumList().add(contactInfo.getPhoneNum());
                        } else {
                            idList.add(contactInfo.getContactId());
                            ContactListInfo listInfo = new ContactListInfo();
                            listInfo.setContactId(contactInfo.getContactId());
                            listInfo.setName(contactInfo.getName());
                            listInfo.setThumb(contactInfo.getThumb());
                            List<String> newPhoneList = new ArrayList<>();
                            newPhoneList.add(contactInfo.getPhoneNum());
                            listInfo.setPhoneNumList(newPhoneList);
                            groupMap.put(contactInfo.getContactId(), listInfo);
                        }
                    }
                    // groupMap and idList hold the same ids, so walking idList in order rebuilds
                    // the sorted list, which HashMap iteration order would not give. Example: rows
                    // (7,A,111), (3,B,222), (7,A,333) give idList [7,3], entries A:[111,333] and
                    // B:[222], shown A then B.
                    int size = groupMap.size();
                    for (int j = 0; j < size; j++) {
                        infoAllPhoneList.add(groupMap.get(idList.get(j)));
                    }
                }
            }
            // The empty-state view is shown when no contact was grouped; when the cursor is null
            // neither branch runs and the layout keeps its defaults.
            if (infoAllPhoneList != null && infoAllPhoneList.size() > 0) {
                adapter.setData(infoAllPhoneList);
                ll_no_date.setVisibility(View.GONE);
            } else {
                ll_no_date.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow_phone != null) {
            popupWindow_phone.dismiss();
            popupWindow_phone = null;
        }
    }
}
