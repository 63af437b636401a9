package com.sk.weichat.view.photopicker;

/**
 * PLACEHOLDER of issue 16's SelectModel, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 16's.
 */
public enum SelectModel {
    SINGLE,
    MULTI
}
