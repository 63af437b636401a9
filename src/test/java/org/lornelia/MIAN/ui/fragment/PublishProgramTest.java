/*
 * Tests publishing a dating program from the plaza through a popup, a theme popup, the place
 * picker and the program form, ending in the publish queue. Location, the place search results and
 * permissions are stubbed before the screens open. Places are added in two cities, and only the
 * one in the located city is expected in the list. The form is submitted once empty to check the
 * toast, then again after filling the expectation, date and time, after which the queued Radio's
 * fields and the started UploadService are checked.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sk.weichat.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.ChooseAddressActivity;
import org.lornelia.MIAN.ui.PublishProgramActivity;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Publishing a dating program from the plaza: publish -> program -> a theme (ThemePopupWindow),
 * a place near the located city (ChooseAddressActivity, type 1), then the program's form
 * (PublishProgramActivity) with its required fields; it goes into the publish queue (L53, L54).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishProgramTest {
    private static BackendServer server;
    /**
     * The plaza host, destroyed in close. The other screens are opened through UiWait.open.
     */
    private ActivityController<RadioHostActivity> host;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // The queue is static state, so it is cleared before and after each test; this makes
        // getFirst return this test's program.
        RadioQueue.getInstance().getQueue().clear();
    }

    @After
    public void close() {
        if (host != null) host.pause().stop().destroy();
        // The stubbed places and location are static too and are cleared so they don't carry into
        // other tests.
        PoiSearch.clearPlaces();
        LocationClient.setLocation(null);
        RadioQueue.getInstance().getQueue().clear();
    }

    private static PopupWindow latestPopup() {
        // The application shadow keeps the most recent PopupWindow, so each call returns whichever
        // popup opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the row of a popup's list (laid out first). */
    private static void clickRow(PopupWindow popup, int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.rv);
        // AT_MOST lets the list's height follow its content, up to 4000, while the width stays
        // fixed at 1080.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        UiWait.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Answers the screen's last permission request: granted. */
    private static void grant(ChooseAddressActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // comes back granted, one result per permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    @Test
    public void publishAProgramAtAPickedPlace() {
        User me = SignedIn.as(server, "13800000031", "Amy", 0);
        server.state().user(me.getUserId()).profile.put("isPeople", 1);
        // Permissions granted at the application level are already held when the screens check
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setCity("Shanghai");
        // A GPS location type with city Shanghai is what the place picker shows as its located
        // city.
        here.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setLocation(here);
        PoiSearch.addPlace(new PoiSearch.Poi("Blue Note KTV", "20 Bund Rd", "Shanghai", 31.24, 121.49));
        // This place is in Hangzhou, so the search of the located city (Shanghai) is expected to
        // return only Blue Note KTV.
        PoiSearch.addPlace(new PoiSearch.Poi("Star KTV", "8 Yu Garden", "Hangzhou", 30.25, 120.16));

        host = Robolectric.buildActivity(RadioHostActivity.class).setup();
        RadioHostActivity plaza = host.get();
        UiWait.tap(plaza.findViewById(R.id.tv_publish_radio));
        UiWait.tap(latestPopup().getContentView().findViewById(R.id.tv_program));
        PopupWindow themes = latestPopup();
        assertTrue(themes.isShowing());
        // The KTV theme opens the place picker with type 1 and category 5.
        UiWait.tap(themes.getContentView().findViewById(R.id.tv_ktv_radio));
        Intent choose = UiWait.nextStarted(ChooseAddressActivity.class);
        assertEquals(1, choose.getIntExtra("type", 0));
        assertEquals(5, choose.getIntExtra("category", 0));

        ChooseAddressActivity address = UiWait.open(ChooseAddressActivity.class, choose);
        grant(address); // phone state (the location request that follows is answered at once: granted)
        TextView city = address.findViewById(R.id.tv_city_name);
        // located, the screen searches the city for the theme
        UiWait.until(() -> "Shanghai".equals(city.getText().toString()) && address.placeAdapter.getData().size() == 1);
        RecyclerView places = address.findViewById(R.id.rv);
        // Laying out binds row 0, the only place, so it can be tapped.
        places.measure(0, 0);
        places.layout(0, 0, 1080, 2000);
        UiWait.tap(places.findViewHolderForAdapterPosition(0).itemView);
        Intent form = UiWait.nextStarted(PublishProgramActivity.class);
        assertEquals(5, form.getIntExtra("category", 0));
        // Picking a place opens the form and finishes the picker.
        assertTrue(address.isFinishing());

        PublishProgramActivity program = UiWait.open(PublishProgramActivity.class, form);
        // The theme label is entry 5 of towardsActivity, matching category 5.
        assertEquals(program.getResources().getStringArray(R.array.towardsActivity)[5],
                ((TextView) program.findViewById(R.id.tv_theme)).getText().toString());
        // Submitting before choosing an expectation must only show this toast.
        UiWait.tap(program.findViewById(R.id.tv_publish));
        assertEquals("请选择期望对象", ShadowToast.getTextOfLatestToast());

        UiWait.tap(program.findViewById(R.id.tv_expectation));
        PopupWindow expectations = latestPopup();
        clickRow(expectations, 0);
        UiWait.tap(expectations.getContentView().findViewById(R.id.tv_confirm));
        UiWait.tap(program.findViewById(R.id.tv_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the queued program's date below
        // must read 2027-5-1.
        date.updateDate(2027, 4, 1);
        UiWait.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling runs the date callback before the time popup opens.
        shadowOf(Looper.getMainLooper()).idle();
        UiWait.tap(program.findViewById(R.id.tv_time));
        // Row 1 of the time popup becomes activityWhen 1.
        clickRow(latestPopup(), 1);
        UiWait.tap(program.findViewById(R.id.tv_publish));

        UiWait.until(program::isFinishing);
        // The program goes into the local queue rather than straight to the backend, and its
        // latitude, checked below, is taken from the picked place.
        Radio queued = RadioQueue.getInstance().getFirst();
        assertEquals(1, queued.getIsActivity());
        assertEquals(5, queued.getCategory());
        assertEquals("Shanghai", queued.getCityName());
        assertEquals("Blue Note KTV", queued.getLocation());
        assertEquals("2027-5-1", queued.getActivityDate());
        assertEquals(1, queued.getActivityWhen());
        assertEquals(31.24, queued.getLatitude(), 1e-9);
        // Publishing must also start UploadService, which is expected to process the queue.
        Intent service = shadowOf(program).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
    }
}
