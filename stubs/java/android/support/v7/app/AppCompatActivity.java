// 代替 Android 支持库 com.android.support:appcompat-v7 中的 AppCompatActivity。
package android.support.v7.app;

import android.app.Activity;

/**
 * 兼容版 Activity 基类。本工程只用到框架 Activity 自带的成员，因此直接继承 Activity
 */
public class AppCompatActivity extends Activity {
}
