/*
 * Drives the channel editing grid as one list of rows. Position 0 is the selected title, positions
 * 1..S hold the S selected channels, S+1 is the waiting title, and the W waiting channels follow,
 * for S+W+2 rows. Both channel lists and the current channel index are read from ClassifyManager
 * at construction. moveChannel moves items between the lists in place and reports each change with
 * move and change notifications rather than a full reload. The edit mode sets the title texts,
 * decides which selected channels show a removal flag and whether selected channels can be moved
 * out.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.util.ToastUtils;

import java.util.List;

public class ClassifyEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final int        TYPE_CHANNEL        = 0; // 频道
    public static final int        TYPE_SELECTED_TITLE = 1; // 已选标题
    public static final int        TYPE_WAIT_TITLE     = 2; // 待选标题
    private List<Classify>         selectedChannels;
    private List<Classify>         waitingChannels;
    /**
     * Index into selectedChannels of the current channel; its row is this value plus 1.
     */
    private int                    selectedIndex;
    private int                    editMode; // 编辑模式 0普通模式,1编辑模式

    public ClassifyEditAdapter() {
        super();
        selectedChannels = ClassifyManager.getInstance().getSelectedArticleClassifies();
        waitingChannels = ClassifyManager.getInstance().getUnselectedArticleClassifies();
        selectedIndex = ClassifyManager.getInstance().getSelectedIndex();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SELECTED_TITLE) {
            return new SelectedTitleViewHolder(View.inflate(parent.getContext(), R.layout.item_classify_edit_title_selected,
                null));
        } else if (viewType == TYPE_WAIT_TITLE) {
            return new WaitTitleViewHolder(View.inflate(parent.getContext(), R.layout.item_classify_edit_title_wait,
                null));
        } else {
            return new ChannelViewHolder(View.inflate(parent.getContext(), R.layout.item_classify_edit_content,
                null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedTitleViewHolder) {
            if (isEditMode()) {
                SelectedTitleViewHolder sHolder = (SelectedTitleViewHolder) holder;
                sHolder.actionView.setText("完成");
                sHolder.titleView.setText("点击移除频道");
            } else {
                SelectedTitleViewHolder sHolder = (SelectedTitleViewHolder) holder;
                sHolder.actionView.setText("编辑");
                sHolder.titleView.setText("点击进入频道");
            }
        } else if (holder instanceof WaitTitleViewHolder) {

        } else if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder cHolder = (ChannelViewHolder) holder;
            // Waiting channels show a "+ " prefix in black and never show the flag.
            if (isWaitChannelPosition(position)) { // 待选
                String channelName = "+ " + waitingChannels.get(waitChannelIndex(position)).getName();
                cHolder.nameView.setText(channelName);
                cHolder.nameView.setTextColor(cHolder.itemView.getContext().getResources().getColor(R.color.colorBlack));
                cHolder.flagView.setVisibility(View.GONE);
            } else { // 已选
                int channelIndex = channelIndex(position);
                Classify channel = selectedChannels.get(channelIndex);
                cHolder.nameView.setText(channel.getName());
                // The current channel is red. Otherwise a channel whose getRequired() is 1 is gray
                // and the rest are black. The flag shows only in edit mode and only on channels
                // whose required value is 0.
                int colorRes = R.color.colorBlack;
                if (channelIndex == selectedIndex) {
                    // 选中状态
                    colorRes = R.color.colorRed;
                } else {
                    if (channel.getRequired() == 1) {
                        colorRes = R.color.colorGray;
                    }
                }
                int visibility = isEditMode() ? (channel.getRequired() == 0 ? View.VISIBLE : View.GONE) : View.GONE;
                cHolder.nameView.setTextColor(cHolder.itemView.getContext().getResources().getColor(colorRes));
                cHolder.flagView.setVisibility(visibility);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two title rows besides the channels, so 3 selected and 2 waiting give 7 rows.
        return selectedChannels.size() + waitingChannels.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSelectedTitlePosition(position)) {
            return TYPE_SELECTED_TITLE;
        } else if (isWaitTitlePosition(position)) {
            return TYPE_WAIT_TITLE;
        }

        return TYPE_CHANNEL;
    }

    /**
     * Rows are offset by the title at 0, so index 2 lives at row 3. Both the old and the new row
     * are rebound, and the index is also stored in ClassifyManager.
     */
    public void setSelectedIndex(int selectedIndex) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        ClassifyManager.getInstance().setSelectedIndex(this.selectedIndex);
        notifyItemChanged(oldIndex + 1);
        notifyItemChanged(this.selectedIndex + 1);
    }

    public void toggleEditMode() {
        // A full refresh is needed because the title texts and the flags on every selected row
        // depend on the mode.
        editMode = (editMode == 0) ? 1 : 0;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode == 1;
    }

    /**
     * 频道位置
     */
    public boolean isSelectedChannelPosition(int position) {
        // Strictly between the two titles, that is rows 1..S.
        return  (position > 0) && (position < getWaitTitlePosition());
    }

    public boolean isWaitTitlePosition(int position) {
        return position == getWaitTitlePosition();
    }

    public boolean isWaitChannelPosition(int position) {
        return position > getWaitTitlePosition();
    }

    /**
     * 等待列表位置转序列号
     */
    public int waitChannelIndex(int position) {
        // With S = 3, row 5 is waiting index 0 and row 6 is index 1.
        return position - selectedChannels.size() - 2;
    }

    private int getWaitTitlePosition() {
        return selectedChannels.size() + 1;
    }
    /**
     * 移动频道
     * 已选-> 待选
     * 待选-> 已选
     */
    public boolean moveChannel(int position) {
        // A tap on a waiting channel works in either mode. Returns true when it moved a channel or
        // showed the toast, and false for title rows and for selected channels outside edit mode.
        if (isWaitChannelPosition(position)) {
            // 待选 -> 已选
            int waitTitlePos = getWaitTitlePosition();
            int waitIndex = waitChannelIndex(position);
            // The item is appended to selectedChannels, so it lands on the old waiting-title row
            // and the title shifts down one. For example, with S = 3, row 6 moves to row 4 and the
            // title becomes row 5. The change call rebinds row 4 so it takes the selected style.
            Classify item = waitingChannels.remove(waitIndex);
            selectedChannels.add(item);
            notifyItemMoved(position, waitTitlePos);
            notifyItemChanged(waitTitlePos);
        } else if (isEditMode() && isSelectedChannelPosition(position)) {
            // 已选 -> 待选
            int selectedChannelIndex = channelIndex(position);
            Classify item = selectedChannels.get(selectedChannelIndex);
            // Only channels whose required value is 0 can leave; required ones show a toast
            // instead.
            if (item.getRequired() == 0) {
                // waitTitlePos is read before removal. With S = 3, removing row 2 puts the item
                // first in the waiting list at row 4, the old title row, while the title moves up
                // to row 3.
                int waitTitlePos = getWaitTitlePosition();
                selectedChannels.remove(selectedChannelIndex);
                waitingChannels.add(0, item);
                notifyItemMoved(position, waitTitlePos);
                notifyItemChanged(waitTitlePos);
                // Keeps the same channel current when an earlier one is removed; for example,
                // current 2 and removed 1 gives 1. When the current channel itself is removed, the
                // one before it becomes current.
                if (selectedIndex >= selectedChannelIndex) {
                    // 选中位置左移动
                    selectedIndex -- ;
                    ClassifyManager.getInstance().setSelectedIndex(selectedIndex);
                    notifyItemChanged(selectedIndex + 1);
                }
            } else {
               ToastUtils.showToast("请先退出编辑");
            }
        } else {
            return false;
        }

        return true;
    }

    public boolean isSelectedTitlePosition(int position) {
        return position == 0;
    }

    /**
     * 频道地位置转化为数组序列号
     * 注意，该方法仅适用于频道的position,不适用于其他view类型的position
     */
    public int channelIndex(int position) {
        return position - 1;
    }


    private class SelectedTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView actionView;

        public SelectedTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_classify_edit_title_selected_tv);
            actionView = (TextView) itemView.findViewById(R.id.item_classify_edit_title_selected_btn);
        }
    }

    private class WaitTitleViewHolder extends RecyclerView.ViewHolder {

        public WaitTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View flagView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_classify_edit_tv);
            flagView = itemView.findViewById(R.id.item_classify_edit_flag);
        }
    }
}
