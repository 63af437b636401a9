/*
 * Lists the report reasons from a string-array resource and turns each into a Report with a
 * 1-based id. A tap on a row closes the dialog and passes that row's Report to the listener. The
 * isGroup flag is only stored and returned to callers; the list looks the same either way.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.bean.Report;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

/**
 * Picks a report reason (of a user, or of a group when isGroup): tapping one closes the dialog and
 * hands it to the listener. Reason ids are their 1-based places in the list.
 */
public class ReportDialog extends Dialog {

    public interface OnReportListener {
        void onReportSelected(Report reason);
    }

    /**
     * Kept for callers through isGroup(); nothing in the dialog's content depends on it.
     */
    private final boolean isGroup;
    /**
     * Must not be null, because a tap calls it unchecked.
     */
    private final OnReportListener listener;

    public ReportDialog(Context context, boolean isGroup, OnReportListener listener) {
        super(context);
        this.isGroup = isGroup;
        this.listener = listener;
    }

    public boolean isGroup() {
        return isGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report);
        // Reasons are read when the dialog is created, so they follow the current resources.
        String[] texts = getContext().getResources().getStringArray(R.array.chat_report_reasons);
        List<Report> reasons = new ArrayList<>();
        // Ids start at 1. Example: the third text becomes a Report with id 3. An empty array gives
        // an empty list.
        for (int i = 0; i < texts.length; i++) {
            reasons.add(new Report(i + 1, texts[i]));
        }
        ListView list = findViewById(R.id.report_list);
        // The adapter shows the same array in the same order as reasons, so a row's position is
        // also its index in reasons.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed before the callback, so the listener runs with the dialog already closing.
            dismiss();
            listener.onReportSelected(reasons.get(position));
        });
    }
}
