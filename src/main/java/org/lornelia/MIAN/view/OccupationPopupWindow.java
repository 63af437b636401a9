/*
 * Full-screen, two-level occupation picker. Tapping a category in the parent list fills the child
 * list with that category's occupations; tapping a child dismisses the window and reports the
 * child's name. The constructor wires both lists to one shared item-click handler, then starts an
 * AsyncTask that parses the language's occupation.xml asset off the main thread and hands the
 * result to the parent adapter. If the language's file fails to parse, the zh file is tried
 * instead. The back icon dismisses through BackClickListener.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.util.LocaleHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Occupation;

public class OccupationPopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView parentList;
    private RecyclerView childList;

    private org.lornelia.MIAN.adapter.OccupationAdapter parentAdapter;
    private org.lornelia.MIAN.adapter.OccupationAdapter childAdapter;
    private OnOccupationSelectedListener listener;

    public OccupationPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_occupation, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The window is focusable but not made outside-touchable, and it fills the screen, so the
        // back icon, the back key and a child tap are the ways it closes.
        setFocusable(true);

        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // 初始化控件对象
        backButton = contentView.findViewById(R.id.iv_back);
        // Clicks on the back icon pass through ClickFilterAspect via BackClickListener before the
        // popup is dismissed.
        backButton.setOnClickListener(new BackClickListener(this));

        titleView = contentView.findViewById(R.id.tv_title_center);
        titleView.setText(R.string.occupation);

        parentList = contentView.findViewById(R.id.rv_occupation_parent);
        childList = contentView.findViewById(R.id.rv_occupation_child);

        parentAdapter = new org.lornelia.MIAN.adapter.OccupationAdapter();
        parentAdapter.setOnItemClickListener(this);

        parentList.setLayoutManager(new LinearLayoutManager(context));
        parentList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        parentList.setAdapter(parentAdapter);

        childAdapter = new org.lornelia.MIAN.adapter.OccupationAdapter();
        childAdapter.setOnItemClickListener(this);

        childList.setLayoutManager(new LinearLayoutManager(context));
        childList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        childList.setAdapter(childAdapter);

        // Loading is asynchronous, so both lists are empty right after construction, and the
        // parent list fills only when the task finishes.
        loadOccupations(context);
    }

    private void loadOccupations(Context context) {
        new OccupationLoadTask().execute(context);
    }

    /**
     * 设置窗口透明度
     *
     * @param activity Activity
     * @param bgAlpha  alpha 值
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // One handler serves both adapters, so the adapter's identity picks the branch; any
        // adapter other than parentAdapter is treated as the child list.
        if (adapter == parentAdapter) {
            parentAdapter.setSelectedPosition(position);
            // The old child selection is cleared before the new category's list is swapped in, so
            // no stale highlight carries over: picking category 2 after category 0 shows category
            // 2's children with none selected.
            childAdapter.clearSelection();
            childAdapter.setNewData(parentAdapter.getItem(position).getOccupationList());
        } else {
            childAdapter.setSelectedPosition(position);
            dismiss();

            if (listener != null) {
                // The name is read back through getSelectedPosition, which was just set to
                // position, so this is the tapped child's name.
                listener.onOccupationSelected(childAdapter.getItem(childAdapter.getSelectedPosition()).getName());
            }
        }
    }

    /**
     * Walks the XML with a pull parser. Each occupation start tag begins a new parent with its
     * name attribute and an empty child list, and each string tag adds its text as a child. Each
     * occupation end tag adds the finished parent to the result. Tags are matched by name only,
     * and the occupations tag is accepted and ignored. The method throws if the asset cannot be
     * opened or parsed.
     */
    private List<Occupation> parseOccupations(Context context, String languageDir) throws Exception {
        InputStream inputStream = context.getAssets().open(languageDir + "/occupation.xml");

        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();

        List<Occupation> occupationList = new ArrayList<>();
        String parentName = null;
        List<Occupation> childOccupationList = null;
        String childOccupation;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if ("occupations".equals(nodeName)) {

                    } else if ("occupation".equals(nodeName)) {
                        parentName = xmlPullParser.getAttributeValue(null, "name");
                        childOccupationList = new ArrayList<>();

                        Log.i("BaseQuickAdapter", "prarentName---" + parentName);
                    } else if ("string".equals(nodeName)) {
                        // nextText moves the parser onto the string's end tag, so the next() below
                        // steps past it.
                        childOccupation = xmlPullParser.nextText();
                        Log.i("BaseQuickAdapter", "childName---" + childOccupation);
                        childOccupationList.add(new Occupation(childOccupation));
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if ("occupation".equals(nodeName)) {
                        Log.i("BaseQuickAdapter", "occupation---结束标签");
                        occupationList.add(new Occupation(parentName, childOccupationList));
                    }
                    break;
                }
                default:
                    break;

            }
            eventType = xmlPullParser.next();
        }

        inputStream.close();
        return occupationList;
    }

    public void setListener(OnOccupationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOccupationSelectedListener {
        void onOccupationSelected(String occupation);
    }

    /**
     * Runs the parse off the main thread and delivers the list to parentAdapter on the main
     * thread; the language code from LocaleHelper picks the asset folder.
     */
    private class OccupationLoadTask extends AsyncTask<Context, Void, List<Occupation>> {
        @Override
        protected List<Occupation> doInBackground(Context... voids) {
            Context context = voids[0];
            String language = LocaleHelper.getLanguage(context);

            List<Occupation> occupations = null;
            try {
                occupations = parseOccupations(context, language);
            } catch (Exception e) {
                e.printStackTrace();

                // Falls back to the zh folder when the locale's file fails; if that also fails,
                // occupations stays null.
                try {
                    occupations = parseOccupations(context, "zh");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return occupations;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(List<Occupation> occupations) {
            super.onPostExecute(occupations);

            // Receives whatever doInBackground returned, including null when both parses failed.
            parentAdapter.setNewData(occupations);
        }
    }
}
