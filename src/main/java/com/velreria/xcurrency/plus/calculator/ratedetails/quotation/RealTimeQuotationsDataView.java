/*
 * Layout that shows bank quotations either in a RecyclerView or as a no-data prompt.
 * setupRecyclerView must run before updateQuotations, because the adapter it creates is what
 * receives the data. The pendingLoad flag makes a non-empty update apply once per showing. After
 * that, later calls are ignored until hide resets the flag. An empty or null list shows the prompt
 * and leaves the flag set, so the next update still applies.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;
import com.velreria.xcurrency.plus.util.FontUtil;

import java.util.List;

public class RealTimeQuotationsDataView extends BaseLayout {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_prompt)
    TextView noDataPrompt;

    private RealTimeQuotationsRecyclerAdapter adapter;

    /**
     * True while the view will accept an update. A non-empty update clears it, and hide or an
     * empty result sets it again.
     */
    private boolean pendingLoad = true;

    public RealTimeQuotationsDataView(Context context) {
        this(context, null);
    }

    public RealTimeQuotationsDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeQuotationsDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void afterInflate() {
    }

    /**
     * 展示报价数据，每次加载只生效一次；数据为空时显示无数据提示
     *
     * @param data data
     */
    public void updateQuotations(List<CurrencyInfo> data, String fromCode, String toCode) {
        // Example: a call with three items shows the list. A second call returns here at once.
        // After hide, the next call applies again.
        if (!pendingLoad) {
            return;
        }
        pendingLoad = false;
        if (data == null || data.size() == 0) {
            showNoData();
        } else {
            recyclerView.setVisibility(VISIBLE);
            noDataPrompt.setVisibility(GONE);
            // The adapter stays null until setupRecyclerView runs. Without it the list becomes
            // visible but holds no rows.
            if (adapter != null)
                adapter.setQuotations(data, fromCode, toCode);
        }
    }

    private void showNoData() {
        // Leaving the flag set lets a later, non-empty update replace the prompt.
        pendingLoad = true;
        noDataPrompt.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void hide() {
        super.hide();
        // Resetting here lets the next update after the view is shown again take effect.
        pendingLoad = true;
    }

    public void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list does not scroll on its own inside a scrolling parent. setHasFixedSize(false)
        // lets its size follow the content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        adapter = new RealTimeQuotationsRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        /* this is a noDataPrompt default font */
        noDataPrompt.setTypeface(FontUtil.getDefaultFont());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        afterInflate();
    }
}
