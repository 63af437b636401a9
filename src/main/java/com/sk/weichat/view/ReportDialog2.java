/*
 * Bottom-sheet dialog listing the report reasons supplied by the caller. The constructor keeps the
 * item list and an OnReportSelectListener. onCreate inflates report_dialog and binds a
 * ReportAdapter over that same list. It stretches the window to the full screen width, pins it to
 * the bottom with the BottomDialog_Animation style, and lets a touch outside cancel it. Tapping a
 * row dismisses the dialog and passes that row's string to the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.adapter.BaseListAdapter;
import com.sk.weichat.util.ScreenUtils;
import com.sk.weichat.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

public class ReportDialog2 extends Dialog {
    private Context context;
    private OnReportSelectListener listener;
    private ListView listView;
    private ReportAdapter adapter;

    /**
     * The empty list is replaced by the constructor argument, so it holds only until construction
     * finishes; a null argument leaves this field null.
     */
    private List<String> items = new ArrayList<String>();

    public ReportDialog2(Context context, List<String> items, OnReportSelectListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dialog);
        setCanceledOnTouchOutside(true);    // 点击外部可取消
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.report_list);
        adapter = new ReportAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = items.get(position);
                // With no listener, or with a null entry at that position, the tap does nothing
                // and the dialog stays open.
                if (listener != null && text != null) {
                    dismiss();
                    listener.onSelect(text);
                }
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    class ReportAdapter extends BaseListAdapter<String> {
        public ReportAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.row_report, position);
            TextView reportTv = (TextView) holder.getView(R.id.report_tv);

            // Reads the outer items field, which is the same list that was passed to this
            // adapter's constructor.
            reportTv.setText(items.get(position));

            return holder.getConvertView();
        }
    }

    /**
     * Receives the selected string after dismiss has already been called on the dialog.
     */
    public interface OnReportSelectListener {
        void onSelect(String text);
    }
}
