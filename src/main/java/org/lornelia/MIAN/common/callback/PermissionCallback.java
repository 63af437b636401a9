package org.lornelia.MIAN.common.callback;

/**
 * Exactly one of these is called per request, with the requestCode the caller passed.
 */
public interface PermissionCallback {
    /**
     * 允许权限申请
     *
     * @param requestCode 权限组请求码
     */
    void onGranted(int requestCode);

    /**
     * 拒绝权限申请
     *
     * @param requestCode 权限组请求码
     */
    void onDenied(int requestCode);

    /**
     * 拒绝权限申请且勾选不在询问
     *
     * @param requestCode 权限组请求码
     */
    void onDeniedForever(int requestCode);
}
