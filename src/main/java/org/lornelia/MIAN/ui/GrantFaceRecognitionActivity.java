/*
 * Asks the user to consent to face recognition and then to grant camera access before
 * FaceRecognitionActivity is opened. Ticking the checkbox enables the grant button, whose
 * GrantClickListener calls next(). next() wraps itself in a proceeding join point and hands it,
 * with its own PermissionNeed annotation, to PermissionAspect.aroundRequestPermission. The methods
 * marked PermissionDenied and PermissionDeniedForever show the refusal dialogs, and the second one
 * offers to open the app settings. The static openFaceRecognition holds the launch, passing the
 * session token, user id and the configured face-recognition and upload URLs.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.noober.background.view.BLTextView;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;

public class GrantFaceRecognitionActivity extends BaseTitleActivity {
    private TextView tipView;
    private CheckBox grantCheckBox;
    private BLTextView grantButton;
    /**
     * Must equal the requestCode in the PermissionNeed annotation on next(), because the denial
     * callbacks compare against it to pick their message.
     */
    private final int requestCode = 1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grant_face_recognition;
    }

    @Override
    protected void initView() {
        titleCenterText.setText("面容识别");
        tipView = (TextView) findViewById(R.id.tv_tip);
        grantCheckBox = findViewById(R.id.cb_grant);
        grantButton = findViewById(R.id.tv_grant);

        grantCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button follows the box, so consent must be ticked before the permission
                // request can start.
                grantButton.setEnabled(isChecked);
            }
        });
        grantButton.setOnClickListener(new GrantClickListener(this));
    }

    @Override
    protected void afterInitView() {

    }

    @PermissionDenied
    private void denied(int requestCode) {
        String text = null;
        if (requestCode == this.requestCode) {
            text = getString(R.string.cannot_camera_authority);
        }
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                text, null, getString(R.string.confirm),
                null, null, true).show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        String text = null;
        if (requestCode == this.requestCode) {
            text = getString(R.string.cannot_camera_authority_please_open_setting);
        }

        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),
                text, null, getString(R.string.confirm),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettingsOpener.openSettings(GrantFaceRecognitionActivity.this);
                    }
                }, null, true).show();
    }

    @PermissionNeed(permissions = Manifest.permission.CAMERA, requestCode = 1002)
    final void next() throws NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(nextPointcut, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        ProceedingJoinPoint proceedingJoinPoint =
                new GrantFaceRecognitionClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
        // 缓存 next() 上的 PermissionNeed 注解
        Annotation annotation = permissionNeedAnnotation;
        // The lookup needs a declared no-argument method named next on this class, so renaming it
        // makes getDeclaredMethod throw NoSuchMethodException; two first calls at once only repeat
        // the lookup.
        if (annotation == null) {
            annotation = GrantFaceRecognitionActivity.class.getDeclaredMethod("next").getAnnotation(PermissionNeed.class);
            permissionNeedAnnotation = annotation;
        }
        aspect.aroundRequestPermission(proceedingJoinPoint, (PermissionNeed) annotation);
    }

    private static JoinPoint.StaticPart nextPointcut = null;
    /**
     * Shared by all instances and filled on the first call to next(), since the annotation is the
     * same for every activity.
     */
    private static Annotation permissionNeedAnnotation;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("GrantFaceRecognitionActivity.java", GrantFaceRecognitionActivity.class);
        nextPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "next", "org.lornelia.MIAN.ui.GrantFaceRecognitionActivity", "", "", "", "void"),
                63);

    }

    static final void openFaceRecognition(GrantFaceRecognitionActivity activity, JoinPoint joinPoint) {
        // Session and config values are read at launch time, so the current token and URLs are the
        // ones sent.
        Bundle bundle = new Bundle();
        bundle.putString("access_token", activity.coreManager.getSelfStatus().accessToken);
        bundle.putString("userId", activity.coreManager.getSelf().getUserId());
        bundle.putString("url", activity.coreManager.getConfig().faceRecognitionUrl);
        bundle.putString("upload_url", activity.coreManager.getConfig().uploadUrl);
        ActivityUtils.startActivity(bundle, FaceRecognitionActivity.class);
    }
}
