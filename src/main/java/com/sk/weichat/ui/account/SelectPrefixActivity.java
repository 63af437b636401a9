/*
 * Shows dialling prefixes in a list, narrows it by a search box, and returns the tapped prefix to
 * the caller. initView gives PrefixAdapter the full list from LocaleStrings. Each text change or
 * search-icon tap swaps in search results, and handleBack can swap the full list back. Clicks on
 * the activity pass through ClickFilterAspect before handleClick runs; the title's left icon goes
 * through BackClickListener. Picking a row sets result RESULT_PREFIX with the prefix in the
 * MOBILE_PREFIX extra and finishes.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.bean.Prefix;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.LocaleHelper;
import com.sk.weichat.util.TextWatcherAdapter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 地址选择
 */
public class SelectPrefixActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final int RESULT_PREFIX = 110;
    public static final int REQUEST_CODE = 11123;
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private TextView titleView;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ImageView iconView;
    private ListView addressList;
    private List<Prefix> prefixes;
    private PrefixAdapter adapter;
    private List<Prefix> searchResults;
    /**
     * True while the adapter shows search results; handleBack uses it to choose between restoring
     * the full list and finishing.
     */
    private boolean isSearching = false;

    //记录的默认的国家编号
    private int defaultPrefix = 86;

    static {
        initStaticParts();
    }

    public SelectPrefixActivity() {
        noLoginRequired();
    }

    // Join point description used when routing onClick through the click aspect
    private static void initStaticParts() {
        Factory factory = new Factory("SelectPrefixActivity.java", SelectPrefixActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.account.SelectPrefixActivity", "android.view.View", "view", "",
                        "void"), 98);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_selectaddr);

        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        // This icon closes the screen through BackClickListener, which finishes directly and never
        // goes through handleBack.
        findViewById(R.id.iv_title_left).setOnClickListener(new BackClickListener(this));

        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.select_county_area));
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        searchIcon.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcherAdapter(searchEdit) {
            @Override
            public void onTextUpdated() {
                performSearch();
            }
        });

        addressList = (ListView) findViewById(R.id.lv_addr);
        // The same list object stays in prefixes and in the adapter, so handleBack can restore it
        // without reloading.
        prefixes = LocaleStrings.getAllPrefixes();
        adapter = new PrefixAdapter(prefixes);
        addressList.setAdapter(adapter);
        addressList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order (this, view, join point) must match the casts in SelectPrefixClickClosure.run;
        // whether handleClick runs at all is up to aroundClick.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new SelectPrefixClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reached from SelectPrefixClickClosure.run once the aspect lets the click through; joinPoint
     * is not used, and ids other than the two cases do nothing.
     */
    static final void handleClick(SelectPrefixActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.title_iv_back:
                activity.handleBack();
                break;
            case R.id.search_iv:
                activity.performSearch();
                break;
        }
    }

    private void handleBack() {
        // While searching, back restores the full list instead of leaving: after a search, the
        // first back shows all prefixes and a second back finishes.
        if (isSearching) {
            isSearching = false;
            adapter.updatePrefixes(prefixes);
        } else {
            finish();
        }
    }

    private void performSearch() {
        String key = searchEdit.getText().toString().trim();
        // Text that is empty after trimming returns early, so the current list and isSearching
        // stay as they are; clearing the box alone does not restore the full list.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        isSearching = true;
        searchResults = LocaleStrings.searchPrefixes(this, key);

        adapter.updatePrefixes(searchResults);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes the adapter's current list, so during a search it picks from the results on
        // screen, not from the full list.
        Prefix prefix = ((Prefix) adapter.getItem(i));
        returnPrefix(prefix.getPrefix());
    }

    /**
     * For example, a row with prefix 86 sets result 110 with MOBILE_PREFIX = 86, then closes the
     * screen.
     */
    private void returnPrefix(int prefix) {
        Intent data = new Intent();
        data.putExtra("MOBILE_PREFIX", prefix);
        setResult(RESULT_PREFIX, data);
        finish();
    }

    private class PrefixAdapter extends BaseAdapter {
        private List<Prefix> prefixes;

        public PrefixAdapter(List<Prefix> prefixes) {
            this.prefixes = prefixes;
        }

        /**
         * Sorts the given list in place by English name. It copies the list to an array, sorts
         * with String.compareTo (case-sensitive, so "Zambia" comes before "albania"), then writes
         * back through a ListIterator. The list must support set, and a null English name throws
         * NullPointerException.
         */
        private void sortPrefixes(List<Prefix> prefixes) {
            Prefix[] sortedArray = prefixes.toArray(new Prefix[0]);
            Arrays.sort(sortedArray, new Comparator<Prefix>() {
                @Override
                public int compare(Prefix o1, Prefix o2) {
                    return o1.getEnName().compareTo(o2.getEnName());
                }
            });

            ListIterator<Prefix> lit = prefixes.listIterator();
            for (Object prefix : sortedArray) {
                lit.next();
                lit.set((Prefix) prefix);
            }
        }

        public void updatePrefixes(List<Prefix> prefixes) {
            this.prefixes = prefixes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (prefixes == null) {
                return 0;
            }
            return prefixes.size();
        }

        @Override
        public Object getItem(int i) {
            return prefixes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row view is inflated only when convertView is null; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.a_item_resume_fnid, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_fnid_name);
                holder.prefixView = (TextView) convertView.findViewById(R.id.tv_prefix_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //判断环境语言
            if (Locale.getDefault().getLanguage().equals("en")) {
                holder.titleView.setText(prefixes.get(i).getEnName());
            } else {
                //判断用户选择的语言
                String language1 = LocaleHelper.getLanguage(context);
                // The English name shows when either the device language or LocaleHelper's
                // language for context is "en"; otherwise the country name shows.
                if (language1.equals("en")) {
                    holder.titleView.setText(prefixes.get(i).getEnName());
                } else {
                    holder.titleView.setText(prefixes.get(i).getCountry());
                }
            }
            // For example, prefix 86 shows as "+86".
            holder.prefixView.setText("+" + prefixes.get(i).getPrefix());

            return convertView;
        }

        private class ViewHolder {
            TextView titleView;
            TextView prefixView;
        }
    }
}
