/*
 * Exercises adding and editing quick shortcuts for phone calls and video calls, under native
 * graphics so that real PNG bytes are encoded and decoded. Contacts come from ContactsProvider, a
 * fake registered at the contacts authority, or from MyApplication's shared contact info, which
 * the messaging-app lesson fills. Each photo goes in through a FileProvider Uri from the camera or
 * the album. It then reaches the gallery crop activity registered in setUp, and the test writes a
 * 120-pixel PNG as the crop result. Results are checked in DatabaseHelper records and in
 * ShortcutManager's pinned shortcuts, and the last two tests cover waiting for permission and name
 * validation.
 */
package com.huawei.intelligentwizard.quickoperation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.activity.BaseActivity;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.quickoperation.activity.AddContactActivity;
import com.huawei.intelligentwizard.quickoperation.activity.ContactListActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationCreateActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.ShortcutUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 添加 / 编辑打电话和微信视频快捷操作：从手机联系人或微信好友选人，拍照或从相册选头像并裁剪，保存并固定到桌面
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddContactTest {

    /**
     * getUriForFile looks up the provider by this authority, so it must match a FileProvider the
     * app's manifest configures or the call throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.huawei.intelligentwizard.fileprovider";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // 系统图库的裁剪页
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.gallery3d", "com.huawei.gallery.app.CropImageActivity"));
    }

    @Test
    public void callFromPhoneContactsWithCameraPhoto() throws IOException {
        // Both permissions are granted up front, so neither the contact list nor the camera step
        // stops at a permission request.
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The first two rows share contact id 1, giving one contact with two numbers; the third
        // row is a second contact and the only one with a thumbnail, a 96-pixel PNG.
        contacts.add("1", "张三", "138-0000-0001", null);
        contacts.add("1", "张三", "13900000002", null);
        contacts.add("2", "李四", "13700000003", photo("lisi.png", 96).toString());

        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        TestSupport.idle(100);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Two contacts give two list rows, since rows with the same contact id are grouped.
        assertEquals(2, rv.getChildCount());
        // 按号码搜：命中的号码排到最前
        EditText search = list.findViewById(R.id.et_contact);
        // A number fragment leaves only the contact owning a matching number, and that number is
        // shown first in its phone list.
        search.setText("139");
        TestSupport.idle(100);
        assertEquals(1, rv.getChildCount());
        assertEquals("13900000002", phoneText(rv.getChildAt(0), 0));
        // The delete icon is clicked before searching by a name fragment.
        list.findViewById(R.id.iv_search_delete).performClick();
        search.setText("李");
        TestSupport.idle(100);
        assertEquals(1, rv.getChildCount());
        assertEquals("李四", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the contact's first number row finishes the list and leaves the pick as a
        // started intent; the test then builds AddContactActivity from that intent itself.
        phoneRow(rv.getChildAt(0), 0).performClick();
        Intent picked = shadowOf(list).getNextStartedActivity();
        assertTrue(list.isFinishing());

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, picked).setup().get();
        assertEquals("李四", ((EditText) add.findViewById(R.id.et_name)).getText().toString());
        // The add screen fills name and number from the picked row.
        assertEquals("13700000003", ((EditText) add.findViewById(R.id.et_phone)).getText().toString());

        // 拍照：相机把照片写进给它的 Uri，再裁剪
        add.findViewById(R.id.rl_add_photo).performClick();
        popupClick(R.id.tv_take_picture);
        ShadowActivity shadow = shadowOf(add);
        // The camera request is removed from the shadow's record; its EXTRA_OUTPUT Uri is where a
        // real camera would save the picture.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing a 640-pixel PNG there and returning RESULT_OK plays the camera's part; the app
        // must then ask to crop that same Uri.
        write(output, png(640));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop(shadow, output);

        add.findViewById(R.id.tv_confirm).performClick();
        assertTrue(add.isFinishing());
        HomePageBean saved = DatabaseHelper.findHomePageBeanByName(1, "李四");
        assertEquals("13700000003", saved.getNumber());
        // A width of 120 shows the saved icon came from the crop output and not from the 640-pixel
        // photo.
        assertEquals(120, BitmapFactory.decodeByteArray(saved.getIcon(), 0, saved.getIcon().length).getWidth());
        // Pinned shortcuts are looked up by the record id, so finding one proves saving also
        // pinned it.
        assertEquals("李四", pinned(saved.getId()).getShortLabel().toString());
    }

    @Test
    public void weChatFriendFromLessonWithAlbumPhoto() throws IOException {
        // Installing the messaging app's package lets the create screen launch it.
        TestSupport.installApp("com.tencent.mm");
        // Accessibility is switched on with the app's own service listed before the create screen
        // is used.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                Constant.ACCESSIBILITY_COMPONENT_NAME);
        // 创建页点“微信视频”：打开微信，悬浮窗服务开始“选择微信联系人”课程
        QuickOperationCreateActivity create = Robolectric.buildActivity(QuickOperationCreateActivity.class).setup().get();
        create.findViewById(R.id.btn_create_wx_video).performClick();
        // The app launch and the service start are both read from the application shadow; the
        // service intent carries the lesson type as a serializable extra.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(LearningType.TYPE_WX_SELECT_CONTACT,
                shadowOf(app).getNextStartedService().getSerializableExtra("field_learing_type"));

        // 课程记下所选好友并打开添加页
        MyApplication.getsContactInfo().setContactName("老王");
        MyApplication.getsContactInfo().setContactAccount("wxid_laowang");
        // TYPE 2 and CMD select_wx_contact open the add screen the way the lesson would; the same
        // intent is reused below for a second friend.
        Intent lesson = new Intent(app, AddContactActivity.class).putExtra("TYPE", 2).putExtra("CMD", "select_wx_contact");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, lesson).setup().get();
        assertEquals("老王", ((EditText) add.findViewById(R.id.et_name)).getText().toString());

        // 从相册选照片，再裁剪
        add.findViewById(R.id.rl_add_photo).performClick();
        popupClick(R.id.tv_choose_photo);
        ShadowActivity shadow = shadowOf(add);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // Choosing from the album sends an ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri chosen = photo("album.png", 480);
        // The album result returns the chosen Uri as its data, and crop must then be asked for on
        // that same Uri.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(chosen));
        crop(shadow, chosen);
        // 裁剪结果没有写回相册中的原图
        try (InputStream in = app.getContentResolver().openInputStream(chosen)) {
            assertEquals(480, BitmapFactory.decodeStream(in).getWidth());
        }

        add.findViewById(R.id.iv_add).performClick();
        HomePageBean saved = DatabaseHelper.findHomePageBeanByName(2, "老王");
        assertEquals("wxid_laowang", saved.getNumber());
        // Height 120 confirms the stored icon is the square crop result.
        assertEquals(120, BitmapFactory.decodeByteArray(saved.getIcon(), 0, saved.getIcon().length).getHeight());
        assertEquals("老王", pinned(saved.getId()).getShortLabel().toString());

        // 再从微信加一位小李，然后只给老王改名：老王的操作和桌面快捷方式仍呼叫老王的微信号
        MyApplication.getsContactInfo().setContactName("小李");
        MyApplication.getsContactInfo().setContactAccount("wxid_xiaoli");
        // Saving the second friend overwrites the shared contact info, so the edit below must keep
        // the account stored in the record rather than read the shared one again.
        Robolectric.buildActivity(AddContactActivity.class, lesson).setup().get().findViewById(R.id.iv_add).performClick();
        // Passing homePageBean opens the screen on the saved record for editing.
        AddContactActivity edit = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(app, AddContactActivity.class).putExtra("homePageBean", saved)).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王大爷");
        edit.findViewById(R.id.iv_add).performClick();
        assertEquals("wxid_laowang", DatabaseHelper.findHomePageBeanByName(2, "王大爷").getNumber());
        // The pinned shortcut's quick_operation_number extra must still hold the first account
        // after the rename.
        assertEquals("wxid_laowang", pinned(saved.getId()).getIntent().getStringExtra("quick_operation_number"));
    }

    /**
     * 添加页点联系人列表时尚未允许读联系人：本页等用户回答，关掉授权对话框不算允许，允许后打开联系人列表并关闭本页
     */
    @Test
    public void contactListWaitsForPermissionReply() {
        // Contacts permission is not granted here, so the list click has to ask for it.
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(app, AddContactActivity.class).putExtra("TYPE", 1)).setup().get();
        add.findViewById(R.id.ll_contact_list).performClick();
        assertEquals(BaseActivity.REQUEST_READ_CONTACTS_PERMISSION,
                shadowOf(add).getLastRequestedPermission().requestCode);
        // The permission request shows up as a started activity; removing it here makes the later
        // null check see only screens the app starts itself.
        shadowOf(add).getNextStartedActivity(); // 系统的授权对话框
        assertFalse(add.isFinishing());

        // Empty arrays are what the platform delivers when the request dialog is dismissed; the
        // screen treats that as a refusal, shows a toast and starts nothing.
        add.onRequestPermissionsResult(BaseActivity.REQUEST_READ_CONTACTS_PERMISSION, new String[0], new int[0]);
        assertEquals(add.getString(R.string.permission_must_contacts), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // A granted reply starts the contact list for a result and finishes the add screen.
        add.onRequestPermissionsResult(BaseActivity.REQUEST_READ_CONTACTS_PERMISSION,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ContactListActivity.class.getName(),
                shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    @Test
    public void refusesEmptyAndDuplicateNamesAndEditsInPlace() {
        // Two records, and a pinned shortcut for the first, give the duplicate and rename checks
        // something to collide with.
        DatabaseHelper.addItem(1, null, "张三", "13800000000", 0);
        DatabaseHelper.addItem(1, null, "李四", "13700000003", 0);
        HomePageBean zhang = DatabaseHelper.findHomePageBeanByName(1, "张三");
        ShortcutUtils.createShortCut(app, zhang);

        // 手动添加：名字或号码为空时确认按钮不响应
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(app, AddContactActivity.class).putExtra("TYPE", 1)).setup().get();
        EditText name = add.findViewById(R.id.et_name);
        EditText phone = add.findViewById(R.id.et_phone);
        View confirm = add.findViewById(R.id.tv_confirm);
        // performClick returns true only if an OnClickListener ran, so false means the button has
        // no listener while the name or the number is empty.
        assertFalse(confirm.performClick());
        name.setText("张三");
        assertFalse(confirm.performClick());
        // 同名：提示换一个名字，不保存
        phone.setText("13600000000");
        // With both fields filled the listener runs, but the name is taken: the same-name dialog
        // appears and the record count stays at 2.
        assertTrue(confirm.performClick());
        assertEquals(add.getString(R.string.same_name_dialog, "张三"), dialogMessage());
        assertEquals(2, DatabaseHelper.getCount());
        assertFalse(add.isFinishing());

        // 编辑张三：改成李四被拒绝，改成张三丰后原地更新，桌面快捷方式跟着改名
        Intent editIntent = new Intent(app, AddContactActivity.class).putExtra("homePageBean", zhang);
        AddContactActivity edit = Robolectric.buildActivity(AddContactActivity.class, editIntent).setup().get();
        name = edit.findViewById(R.id.et_name);
        assertEquals("张三", name.getText().toString());
        // Renaming to the other existing name is refused as well, even when editing.
        name.setText("李四");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertEquals(edit.getString(R.string.same_name_dialog, "李四"), dialogMessage());
        // A new unique name updates the same record: the count stays 2, the id and number are
        // unchanged, and the pinned shortcut label follows the new name.
        name.setText("张三丰");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(2, DatabaseHelper.getCount());
        HomePageBean updated = DatabaseHelper.findById(zhang.getId());
        assertEquals("张三丰", updated.getName());
        assertEquals("13800000000", updated.getNumber());
        assertEquals("张三丰", pinned(zhang.getId()).getShortLabel().toString());
    }

    /**
     * 裁剪页：把裁好的 120x120 头像写回同一个 Uri
     */
    private void crop(ShadowActivity shadow, Uri expected) throws IOException {
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.huawei.gallery.app.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(expected, crop.getData());
        // The crop result goes to the crop intent's EXTRA_OUTPUT; the 120-pixel PNG written there
        // is what the saved icon sizes are checked against.
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(120));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    /**
     * 外部缓存目录中的一张图片，经 FileProvider 给出 Uri
     */
    private Uri photo(String fileName, int side) throws IOException {
        // The file lives in the external cache directory, which the FileProvider paths must cover
        // for getUriForFile to succeed.
        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, new File(app.getExternalCacheDir(), fileName));
        write(uri, png(side));
        return uri;
    }

    private void write(Uri uri, byte[] bytes) throws IOException {
        // try-with-resources closes the stream, so all bytes are written before the app reads the
        // Uri.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    private static byte[] png(int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // A solid fill is enough, since only the pixel dimensions are checked later.
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the decoded size always equals side.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void popupClick(int id) {
        // The photo-source menu is a PopupWindow, so its items are reached through the latest
        // popup's content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private ShortcutInfo pinned(int id) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            // Shortcut ids are record ids written as strings; if none matches, the AssertionError
            // names the missing id.
            if (info.getId().equals(String.valueOf(id))) {
                return info;
            }
        }
        throw new AssertionError("桌面上没有快捷方式 " + id);
    }

    private static String dialogMessage() {
        // The message shown is read from tv_message of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static View phoneRow(View contact, int index) {
        // Each contact row lists its numbers in lv_phone_list, and index picks one number row from
        // it.
        return ((ViewGroup) contact.findViewById(R.id.lv_phone_list)).getChildAt(index);
    }

    private static String phoneText(View contact, int index) {
        return ((TextView) phoneRow(contact, index).findViewById(R.id.tv_phone)).getText().toString();
    }

    /**
     * 手机的联系人提供者：按查询的列返回测试放进去的号码行
     */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Each row holds contact id, name, number and thumbnail Uri, in the same order as the
         * columns in query.
         */
        private final List<String[]> mRows = new ArrayList<>();

        void add(String contactId, String name, String number, String thumb) {
            mRows.add(new String[]{contactId, name, number, thumb});
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Values are added by column name, and RowBuilder.add skips names missing from the
            // projection, so the cursor has just the requested columns. Every stored row is
            // returned whatever the selection or sort order, so any narrowing in the search checks
            // is done by the list screen.
            String[] columns = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : mRows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (int i = 0; i < columns.length; i++) {
                    builder.add(columns[i], row[i]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing and return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
