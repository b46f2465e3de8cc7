package com.lorradex.download.aidl;

import android.content.Intent;

/**
 * 意图谓词：判断给定的Intent是否满足条件。
 */
public interface IntentPredicate {
    /**
     * 判断Intent是否符合条件。
     *
     * @param intent 被测试的Intent。
     * @return 是否接受该Intent。
     */
    boolean accept(Intent intent);
}
