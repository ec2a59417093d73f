/*
 * Builds the task center list from two task groups, flattened into one list where a String section
 * title comes before each non-empty group, followed by its Task objects. Each row's view type
 * comes from the class of its element, so titles and tasks share positions without any mapping. A
 * task's state selects its button: 0 shows an action label looked up by task id, 1 offers to claim
 * the reward, and any other value shows it as done. markClaimed moves a task from 1 to 2.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Task;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心适配器。
 */
public class TaskCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DETAIL = 1;

    /**
     * For example, 2 fresh and 3 daily tasks give a title at 0, tasks at 1 and 2, a title at 3 and
     * tasks at 4 to 6, which is 7 rows in all.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * When both groups are null or empty, nothing changes and the old rows stay. Otherwise the
     * list is rebuilt, and the title of an empty group is left out.
     */
    public void setTasks(List<Task> freshTasks, List<Task> dailyTasks) {
        if (CollectionUtils.isEmpty(freshTasks) && CollectionUtils.isEmpty(dailyTasks)) {
            return;
        }
        items.clear();
        if (!CollectionUtils.isEmpty(freshTasks)) {
            items.add("新手任务");
            items.addAll(freshTasks);
        }
        if (!CollectionUtils.isEmpty(dailyTasks)) {
            items.add("日常任务");
            items.addAll(dailyTasks);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the task only while it still needs the user, meaning state 0 or 1. Titles, finished
     * tasks and positions outside the list give null.
     */
    public Task getTask(int position) {
        Object object = CollectionUtils.get(items, position);
        if (object instanceof Task) {
            Task task = (Task) object;
            if (task.getState() == 0 || task.getState() == 1) {
                return task;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(View.inflate(parent.getContext(), R.layout.item_task_center_header, null));
        } else {
            return new DetailViewHolder(View.inflate(parent.getContext(), R.layout.item_task_center_detail, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleText.setText(ObjectUtils.toSafeString(items.get(position)));
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            Task task = (Task) items.get(position);
            detailHolder.nameText.setText(ObjectUtils.toSafeString(task.getName()));
            detailHolder.coinText.setText("+" + task.getCoin());
            detailHolder.subheadText.setText(ObjectUtils.toSafeString(task.getSubhead()));
            if (task.getState() == 0) {
                // The label is the ACTION_LABELS entry at the same index as the task id in
                // TASK_IDS, so this relies on the two TaskManager lists being in matching order.
                int whichTask = TaskManager.TASK_IDS.indexOf(task.getId());
                detailHolder.actionText.setText(TaskManager.ACTION_LABELS[whichTask]);
                detailHolder.actionText.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r45);
                // Text, background and colour are set in every branch because holders are recycled
                // between rows of different states.
                detailHolder.actionText.setTextColor(detailHolder.itemView.getResources().getColor(R.color.colorWhite));
            } else if (task.getState() == 1) {
                detailHolder.actionText.setText("领取");
                detailHolder.actionText.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r45);
                detailHolder.actionText.setTextColor(detailHolder.itemView.getResources().getColor(R.color.colorWhite));
            } else {
                detailHolder.actionText.setText("已完成");
                detailHolder.actionText.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r45);
                detailHolder.actionText.setTextColor(detailHolder.itemView.getResources().getColor(R.color.colorGray));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = CollectionUtils.get(items, position);
        return object instanceof String ? TYPE_HEADER : TYPE_DETAIL;
    }

    /**
     * Changes the Task object in place; it is the same instance the caller passed to setTasks.
     * Only that row is rebound, and title rows or tasks not in state 1 are left alone.
     */
    public void markClaimed(int position) {
        Object object = CollectionUtils.get(items, position);
        if (object instanceof Task) {
            Task task = (Task) object;
            if (task.getState() == 1) {
                task.setState(2);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 头。
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_task_center_header_tv);
        }

    }

    /**
     * 细节。
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, coinText, subheadText, actionText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_task_center_detail_name_tv);
            coinText = (TextView) itemView.findViewById(R.id.item_task_center_detail_coin_tv);
            subheadText = (TextView) itemView.findViewById(R.id.item_task_center_detail_subhead_tv);
            actionText = (TextView) itemView.findViewById(R.id.item_task_center_detail_ok_tv);
        }

    }

}
