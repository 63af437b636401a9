/*
 * Shows a popup offering two routes for a face check. The first route goes through
 * startFaceRecognition, which hands a closure and the cached @PermissionNeed annotation to
 * PermissionAspect so the camera permission can be requested. The second route opens a confirm
 * dialog: confirming sends the access token to the configured verify URL, and cancelling falls
 * back to the first route. A successful verify stores a per-user flag, clears that user's chat
 * messages, sends a broadcast and opens the male or female authentication index. Several methods
 * cast getContext() to BaseActivity, so the popup must be built with such an activity.
 */
package org.lornelia.MIAN.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.ui.FaceRecognitionActivity;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class FaceRecognitionPop extends CenterPopupView {

    private final int requestCode = 1002;


    public FaceRecognitionPop(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Each click is routed through its own listener class and the click filter aspect before
        // reaching the popup's methods.
        findViewById(R.id.tv_face_recognition).setOnClickListener(new StartFaceRecognitionClickListener(this));
        findViewById(R.id.tv_can_not_face_recognition).setOnClickListener(new CannotFaceRecognitionClickListener(this));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_face_recognition;
    }

    @Override
    protected int getMaxWidth() {
        // A negative value in place of a pixel width; the CenterPopupView base decides what it
        // means.
        return -1;
    }

    /**
     * Starts the camera-permission route when the face recognition button passes the click filter.
     */
    static class StartFaceRecognitionClickListener implements OnClickListener {

        final FaceRecognitionPop popup;

        StartFaceRecognitionClickListener(FaceRecognitionPop popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            handleClick(this, v);
        }

        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            initJoinPoint();
        }

        private static void initJoinPoint() {
            Factory e = new Factory("FaceRecognitionPop.java", StartFaceRecognitionClickListener.class);
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.FaceRecognitionPop$1", "android.view.View", "v", "", "void"), 74);
        }

        static void handleClick(StartFaceRecognitionClickListener _this, View v) {
            // Holds the aspect instance in a local before calling aroundClick; the effect is the
            // same as the chained call in the other listener.
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            ClickFilterAspect w = ClickFilterAspect.aspectOf();
            w.aroundClick(new FaceClickWrapper(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Declares NoSuchMethodException because startFaceRecognition looks itself up by
         * reflection.
         */
        static final void handleClick(StartFaceRecognitionClickListener _this, View v, JoinPoint joinPoint) throws NoSuchMethodException {
            _this.popup.startFaceRecognition();
        }

    }

    static class CannotFaceRecognitionClickListener implements OnClickListener {

        final FaceRecognitionPop popup;

        CannotFaceRecognitionClickListener(FaceRecognitionPop popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            handleClick(this, v);
        }

        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            initJoinPoint();
        }

        private static void initJoinPoint() {
            Factory e = new Factory("FaceRecognitionPop.java", CannotFaceRecognitionClickListener.class);
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.FaceRecognitionPop$2", "android.view.View", "v", "", "void"), 80);
        }

        static void handleClick(CannotFaceRecognitionClickListener _this, View v) {
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            ClickFilterAspect.aspectOf().aroundClick(new FaceRecognitionClickAdvice(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Shows the confirm dialog instead of starting recognition directly; the popup stays open
         * while that dialog is shown.
         */
        static final void handleClick(CannotFaceRecognitionClickListener _this, View v, JoinPoint joinPoint) {
            _this.popup.showStartDialog();
        }

    }


    /**
     * 开始自拍认证
     */
    @PermissionNeed(permissions = Manifest.permission.CAMERA, requestCode = 1002)
    final void startFaceRecognition() throws NoSuchMethodException {
        // Builds a join point with this popup as both the executing object and the target, and
        // with no arguments.
        final JoinPoint e = Factory.makeJP(startFaceRecognitionJoinPoint, this, this);

        // The annotation is read by reflection on the first call only and then cached in
        // permissionNeedAnnotation. Renaming startFaceRecognition without updating the string here
        // makes getDeclaredMethod throw NoSuchMethodException.
        PermissionAspect.getAspect().aroundRequestPermission
                (new FaceRecognitionInitAdvice
                        (
                                new Object[]{this,
                                        e}).
                        linkClosureAndJoinPoint(69648), (PermissionNeed) (permissionNeedAnnotation == null ? permissionNeedAnnotation = FaceRecognitionPop.class.
                                getDeclaredMethod("startFaceRecognition", new Class[0]).getAnnotation(PermissionNeed.class) : permissionNeedAnnotation));
    }

    /**
     * Filled in once by the static initializer below, before any call to startFaceRecognition.
     */
    private static JoinPoint.StaticPart startFaceRecognitionJoinPoint = null;

    private static Annotation permissionNeedAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory e = new Factory("FaceRecognitionPop.java", FaceRecognitionPop.class);
        // The method name and void return type here must match startFaceRecognition, or the join
        // point will describe a different method.
        startFaceRecognitionJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("2", "startFaceRecognition", "org.lornelia.MIAN.view.FaceRecognitionPop", "", "", "", "void"), 89);
    }

    final void showStartDialog() {


        // Arguments run title, content, cancel text, confirm text, confirm listener, cancel
        // listener, and a final false that keeps the cancel button visible.
        new XPopup.Builder(getContext())
                .asConfirm(
                        getContext().getString(R.string.warm_prompt)
                        , getContext().getString(R.string.face_recognition_title2)
                        , getContext().getString(R.string.cancel),
                        getContext().getString(R.string.confirm)
                        , new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirm sends the server-side check instead of opening the
                                // camera.
                                checkFaceRecognition();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancel falls back to the permission route; the checked exception
                                // is wrapped because onCancel cannot throw it.
                                try {
                                    startFaceRecognition();
                                } catch (NoSuchMethodException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }, false).show();
    }


    @PermissionDenied
    private void denied(int requestCode) {
        // Stays null for any request code other than 1002, in which case the dialog shows no
        // content text.
        String tips = null;
        if (requestCode == this.requestCode) {
            tips = getContext().getString(R.string.cannot_camera_authority);
        }
        // Passing null cancel text and true as the last argument hides the cancel button, so only
        // confirm remains.
        new XPopup.Builder(getContext())
                .asConfirm(getContext().getString(R.string.warm_prompt),
                        tips,
                        null
                        , getContext().getString(R.string.confirm), null, null, true).show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        String tips = null;
        if (requestCode == this.requestCode) {
            // Uses a message that points the user to system settings, which fits the case where
            // the permission can no longer be requested in-app.
            tips = getContext().getString(R.string.cannot_camera_authority_please_open_setting);
        }

        new XPopup.Builder(getContext())
                .asConfirm(getContext().getString(R.string.warm_prompt),
                        tips,
                        null, getContext().getString(R.string.confirm),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirm opens the app's settings screen through
                                // AppSettingsOpener; the cast fails if the context is not a
                                // BaseActivity.
                                AppSettingsOpener.openSettings((BaseActivity) getContext());
                            }
                        }, null, true).show();


    }

    /**
     * Gathers the access token, user id, face recognition URL and upload URL from the activity's
     * coreManager into a Bundle, then starts FaceRecognitionActivity with it.
     */
    static final void openFaceRecognitionActivity(FaceRecognitionPop _this, JoinPoint joinPoint) {
        AppContext appContext = ((BaseActivity) _this.getContext()).coreManager;
        Bundle bundle = new Bundle();
        bundle.putString("access_token", appContext.getSelfStatus().accessToken);
        bundle.putString("userId", appContext.getSelf().getUserId());
        bundle.putString("url", appContext.getConfig().faceRecognitionUrl);
        bundle.putString("upload_url", appContext.getConfig().uploadUrl);
        ActivityUtils.startActivity(bundle, FaceRecognitionActivity.class);
    }

    private void checkFaceRecognition() {
        final BaseActivity context = (BaseActivity) getContext();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", context.coreManager.getSelfStatus().accessToken);
        // The loading dialog is shown before the request is queued, and both callbacks dismiss it
        // first so it cannot stay on screen.
        LoadingDialog.show(context);
        HttpClientManager.newRequestBuilder()
                .url(context.coreManager.getConfig().verifyUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // Only a response code of 1 counts as a pass; any other code shows the
                        // server's message and leaves the popup open.
                        if (response.getCode() == 1) {
                            AppContext appContext = ((BaseActivity) FaceRecognitionPop.this.getContext()).coreManager;
                            // The preference key ends with the user id, so user "42" stores under
                            // IS_FACE_RECOGNIZED42 and different accounts on one device keep
                            // separate flags.
                            PreferenceUtil.putBoolean(FaceRecognitionPop.this.getContext(), "IS_FACE_RECOGNIZED" + appContext.getSelf().getUserId(), true);
                            // Clears the stored chat messages for this user id before the
                            // broadcast goes out.
                            ChatMessageDao.getInstance().clearMessages(appContext.getSelf().getUserId());
                            ChatBroadcasts.notifyFaceRecognized(FaceRecognitionPop.this.getContext());
                            FaceRecognitionPop.this.openAuthenticationIndex();
                            // The popup is dismissed only after the authentication index activity
                            // has been started.
                            FaceRecognitionPop.this.dismiss();
                        } else {
                            ToastUtil.showToast(context, response.getMessage());

                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // A transport failure shows a generic network error toast; the user can
                        // tap confirm again to retry.
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /**
     * 打开认证首页
     */
    private void openAuthenticationIndex() {
        BaseActivity context = (BaseActivity) getContext();
        Intent intent = new Intent();
        // A sex value of 1 selects the male index, and any other value, including 0, selects the
        // female one.
        if (context.coreManager.getSelf().getSex() == 1) {
            intent.setClass(getContext(), MaleAuthenticationIndexActivity.class);
        } else {
            intent.setClass(getContext(), FemaleAuthenticationIndexActivity.class);
        }
        // The flag tells the index screen that this is a repeat real-name certification.
        intent.putExtra("isReRealCertification", true);
        context.startActivity(intent);
    }


}
