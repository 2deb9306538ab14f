/*
 * Starts one app activity, named by the screen system property, under Robolectric with the app's
 * own manifest. It then prints every visible text in the activity's window and in its open
 * dialogs, and saves a composed screenshot. Before launch it installs the shared media stub and
 * grants every permission the manifest requests, so permission checks pass. After launch it runs
 * the main looper for three seconds, so delayed work has happened before anything is read.
 * findActivity resolves the class, printTexts walks the view tree, and writePng draws the page
 * with each showing dialog over it.
 */
package com.huawei.intelligentwizard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动器：在 Robolectric 中按应用自己的清单和 Application 启动指定页面，
 * 打印窗口和对话框上的全部文字，并把屏幕截图写到 target/ 下（屏幕为常见手机的 360x740dp、xxhdpi）。
 * 用法：mvn -q test -Dtest=Launch -Dscreen=BootActivity [-Dwizard.server=http://127.0.0.1:8080]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "BootActivity");
        // 宿主的部分：媒体播放器的媒体信息，用户在系统对话框中允许了清单中的权限
        TestSupport.mediaInfo();
        Application app = RuntimeEnvironment.getApplication();
        // The list comes from the app's own package info, so exactly what the manifest requests is
        // granted.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // setup takes the activity through create, start, post-create, resume and visible before
        // it is inspected.
        Activity activity = Robolectric.buildActivity(findActivity(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog ==");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // Only the next activity this page started is reported, and only by class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started: " + next.getComponent().getClassName());
        }
        // The PNG is named after the screen and written under the buildDir property, or target
        // when that property is unset.
        writePng(activity.getWindow().getDecorView(), new File(System.getProperty("buildDir", "target"), screen + ".png"));
    }

    private static Class<? extends Activity> findActivity(String name) throws ClassNotFoundException {
        // Packages are tried in order, so a name present in both resolves to the one under
        // activity.
        String[] packages = {"activity", "quickoperation.activity"};
        for (String pkg : packages) {
            try {
                // asSubclass throws ClassCastException for a class that is not an Activity. That
                // exception is not caught, so the run fails.
                return Class.forName("com.huawei.intelligentwizard." + pkg + "." + name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // 继续在下一个包中查找
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so no text under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. TextView subclasses such as Button are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * 画出页面，再按各对话框窗口的位置把它们画在上面（含背景变暗），保存为 PNG
     */
    private static void writePng(View view, File file) throws Exception {
        // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dim amount is scaled to an alpha value, so 0.6 becomes 153. That black layer
            // covers everything drawn so far, including earlier dialogs.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            View decor = dialog.getWindow().getDecorView();
            Rect frame = new Rect();
            // Gravity places the dialog inside the screen rectangle, plus its x and y offsets.
            // With centre gravity, a 300x200 decor on the 1080x2220 screen lands at left 390, top
            // 1010.
            Gravity.apply(lp.gravity, decor.getWidth(), decor.getHeight(), screen, lp.x, lp.y, frame);
            canvas.save();
            // The translation is undone by restore, so the next dialog is placed from the origin
            // again.
            canvas.translate(frame.left, frame.top);
            decor.draw(canvas);
            canvas.restore();
        }
        // The parent is never null here because file is built from a directory and a name. mkdirs
        // does nothing when the directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }
}
