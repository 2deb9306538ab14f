// 代替 com.android.support.constraint:constraint-layout 中的 ConstraintLayout。
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 约束布局的替身：布局文件里只用它包一层标题栏，按层叠方式摆放子 View 即可
 */
public class ConstraintLayout extends FrameLayout {

    /**
     * Layout constraint attributes have no effect in this stub, whereas the library
     * ConstraintLayout positions children by them.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
