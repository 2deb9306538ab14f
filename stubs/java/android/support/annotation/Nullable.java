// 代替 Android 支持库 com.android.support:support-annotations 中的同名注解。
package android.support.annotation;

/**
 * 标明参数、返回值或字段可能为 null，仅供静态检查使用
 */
public @interface Nullable {
}
