/*
 * Concrete step that passes its type, page and target node labels to AbstractLearningStep.
 * DEFAULT_STEP is one shared instance with an unknown type, page and no labels.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import com.huawei.intelligentwizard.accessibility.constant.Page;

public class LearningStep extends AbstractLearningStep {
    public static final LearningStep DEFAULT_STEP = new LearningStep(LearningType.TYPE_UNKNOWN,
            Page.WX_UNKNOWN_PAGE, null);

    public LearningStep(LearningType type, Page pagePos, String[] destNodeStrings) {
        super(type, pagePos, destNodeStrings);
    }

}
