// Stand-in for androidx.fragment's FragmentActivity (an AAR): an android.app.Activity that owns a
// FragmentManager (getSupportFragmentManager) and a Lifecycle, moves its fragments along with its own
// lifecycle, and routes activity and permission results back to the fragment that asked.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Extends android.app.Activity directly, unlike the library class, which extends
 * androidx.activity's ComponentActivity, so this stub has no OnBackPressedDispatcher or
 * ViewModelStore.
 */
public class FragmentActivity extends Activity implements LifecycleOwner {
    private final FragmentManager mFragments = new FragmentManager(this, null);
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private final SparseArray<Fragment> mRequests = new SparseArray<>();
    private int mNextRequest = 1;

    public FragmentActivity() {
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * savedInstanceState goes only to the platform Activity: unlike the library, this stub never
     * saves fragment state or restores fragments from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mFragments.moveAll(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.moveAll(Fragment.VIEW_CREATED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mFragments.moveAll(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mFragments.moveAll(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveAll(Fragment.STARTED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.moveAll(Fragment.VIEW_CREATED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveAll(Fragment.INITIALIZING);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (mFragments.popBackStackImmediate()) return;
        super.onBackPressed();
    }

    // ---- results for fragments: the upper 16 bits of the request code name the fragment ----

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1, options);
            return;
        }
        // Bits above the lower 16 of requestCode are dropped here, whereas the library throws
        // IllegalArgumentException for such a code.
        startActivityForResult(intent, (register(fragment) << 16) + (requestCode & 0xffff), options);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, (register(fragment) << 16) + (requestCode & 0xffff));
    }

    private int register(Fragment fragment) {
        int index = mNextRequest;
        mNextRequest = mNextRequest % 0x7ffe + 1;
        mRequests.put(index, fragment);
        return index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment f = mRequests.get(index);
            mRequests.remove(index);
            if (f != null) f.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment f = mRequests.get(index);
            mRequests.remove(index);
            if (f != null) f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
