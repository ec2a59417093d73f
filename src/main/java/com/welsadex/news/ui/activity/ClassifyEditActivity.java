/*
 * Shows the user's news channels in a four-column grid where they can be rearranged or one can be
 * picked. A tap on the first item's title button toggles the adapter's edit mode, and leaving edit
 * mode saves the channels through ClassifyManager. A tap on any other non-title cell either moves
 * a channel or, when the adapter does not move it, marks that channel as selected and closes the
 * screen.
 */
package com.welsadex.news.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsadex.news.R;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.adapter.ClassifyEditAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.view.TiRecyclerView;

public class ClassifyEditActivity extends BaseAppCompatActivity implements
        TiRecyclerView.OnItemChildClickListener, TiRecyclerView.OnItemClickListener {
    private TiRecyclerView recyclerView;
    private ClassifyEditAdapter adapter;
    private View closeView;

    private GridLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_select;
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.classify_edit_close_view);
        recyclerView = (TiRecyclerView) findViewById(R.id.classify_edit_rv);
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Four columns per row. Grid positions include the title rows, which the adapter tells
        // apart from channels.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        adapter = new ClassifyEditAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemChildClickListener(this, R.id.item_classify_edit_title_selected_btn);
        recyclerView.setOnItemClickListener(this);
    }

    @Override
    public void onItemChildClick(RecyclerView parent, RecyclerView.ViewHolder holder, View child, int adapterPosition, float x, float y) {
        // Only position 0 with this child id counts. The same button id at any other position is
        // ignored.
        if ((adapterPosition == 0) && (child.getId() == R.id.item_classify_edit_title_selected_btn)) {
            // title button toggles edit mode
            adapter.toggleEditMode();
            // The check runs after the toggle, so false here means the user has just left edit
            // mode, and that is when the channels are saved.
            if (!adapter.isEditMode()) {
                ClassifyManager.getInstance().saveClassifiesToDatabase();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder itemHolder, int position, float x, float y) {
        // Title rows are not channels, so taps on them are dropped before channelIndex is asked
        // for a position.
        if (adapter.isSelectedTitlePosition(position) || (adapter.isWaitTitlePosition(position))) {
            // is title
            return;
        }

        // When moveChannel returns false, nothing moved, and the tap counts as a selection. The
        // channel's index is stored as selected, and the screen closes through the same path as
        // the close button.
        if (!adapter.moveChannel(position)) {
            int index = adapter.channelIndex(position);
            adapter.setSelectedIndex(index);
            onClick(closeView);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identity rather than ids, so only the close view itself triggers back.
        if (v == closeView) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // save changes, also channels added outside edit mode
        ClassifyManager.getInstance().saveClassifiesToDatabase();
    }
}
