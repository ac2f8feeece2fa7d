/*
 * Source-retained annotation listing four int modes: auto -1, selected 0, labeled 1, unlabeled 2.
 */
package com.ui.label;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.SOURCE)
public @interface LabelVisibilityMode {
    int LABEL_VISIBILITY_AUTO = -1;

    int LABEL_VISIBILITY_LABELED = 1;

    int LABEL_VISIBILITY_SELECTED = 0;

    int LABEL_VISIBILITY_UNLABELED = 2;
}
