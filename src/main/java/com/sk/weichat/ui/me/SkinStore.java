/*
 * Lists the skins from SkinManager and lets the user pick one. initView reads the current skin and
 * the skin list, then setupListView binds the adapter; a tap saves the chosen skin, redraws the
 * rows so the check mark moves, and shows a tip dialog whose confirm restarts MainActivity and
 * closes this screen and SettingActivity. The adapter marks the row whose item is the very object
 * held in selectedSkin.
 */
package com.sk.weichat.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.adapter.BaseListAdapter;
import com.sk.weichat.util.SkinManager;
import com.sk.weichat.util.ViewHolder;
import com.sk.weichat.view.TipDialog;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MainActivity;

public class SkinStore extends BaseActivity {
    private List<SkinManager.SkinItem> skinItems;
    private ListView listView;
    private TipDialog successDialog;
    /**
     * Drives the check mark; it starts as SkinManager.getSkin and is replaced on each tap.
     */
    private SkinManager.SkinItem selectedSkin;
    private SkinListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_switch_language);
        initView();
    }

    protected void initView() {
        // The layout supplies its own title bar, with a back button and the change-skin title set
        // just below.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new BackClickListener(this));
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.change_skin));

        selectedSkin = SkinManager.getSkin(this);
        // Both the click handler and getView index this list by row position, so it must match
        // what the adapter was given.
        skinItems = SkinManager.skins;
        setupListView();
    }

    void setupListView(){
        listView = (ListView) findViewById(R.id.lg_lv);
        adapter = new SkinListAdapter(this,skinItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectedSkin = skinItems.get(position);
                // The skin is saved as soon as a row is tapped, before and apart from the dialog's
                // confirm.
                SkinManager.setSkin(SkinStore.this, selectedSkin);
                // Invalidating makes the list rebuild its rows, so each getView re-checks
                // selectedSkin and the check mark moves to the tapped row.
                adapter.notifyDataSetInvalidated();

                successDialog = new TipDialog(SkinStore.this);
                successDialog.setTip(getString(R.string.tip_change_skin_success), new TipDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        // The flag is set before MainActivity starts so it can see a restart was
                        // asked for; then this screen and any open SettingActivity are finished.
                        MainActivity.needRestart=true;
                        Intent intent= new Intent(SkinStore.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                        ActivityUtils.finishActivity(SettingActivity.class);
                    }
                });
                successDialog.show();
            }
        });
    }
    class SkinListAdapter extends BaseListAdapter<SkinManager.SkinItem> {
        SkinListAdapter(Context context, List<SkinManager.SkinItem> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each row tints the name background and the icon with that skin's own colors, so the
            // list previews every skin.
            ViewHolder viewHolder = ViewHolder.get(context, view, parent, R.layout.item_switch_skin, position);
            AppCompatTextView tvSkinName = (AppCompatTextView) viewHolder.getView(R.id.skin_name);
            AppCompatImageView skinIcon = (AppCompatImageView) viewHolder.getView(R.id.skin_iv);
            ImageView selectedIv = (ImageView) viewHolder.getView(R.id.check);
            SkinManager.SkinItem skinItem = skinItems.get(position);

            tvSkinName.setText(skinItem.getName());
            ViewCompat.setBackgroundTintList(tvSkinName, ColorStateList.valueOf(skinItem.getBackgroundColor()));
            ImageViewCompat.setImageTintList(skinIcon, ColorStateList.valueOf(skinItem.getIconColor()));

            // Reference comparison: the check shows only when selectedSkin is the same object as
            // this list entry, not an equal copy.
            if (selectedSkin == skinItem) {
                selectedIv.setVisibility(View.VISIBLE);
            } else {
                selectedIv.setVisibility(View.GONE);
            }
            return viewHolder.getConvertView();
        }
    }
}
