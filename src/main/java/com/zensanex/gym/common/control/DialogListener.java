package com.zensanex.gym.common.control;

/**
 * 对话框按钮回调
 */
public interface DialogListener {

    /**
     * Every listener must implement these three; only onRule has a default.
     */
    void onConfirm();

    void onCancel();

    void onDismiss();

    /**
     * Only dialogs with a rule button call this, so listeners without one need not implement it.
     */
    default void onRule() {
    }
}
