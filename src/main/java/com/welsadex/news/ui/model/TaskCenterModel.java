/*
 * Backs a task center screen: it sends the daily sign-in, loads the task list and the sign-in
 * reward list, and claims task rewards. Each of these is a server request whose tag picks the
 * branch in onSuccess or onFailure. Int flags stop duplicate sign-ins and list loads, while reward
 * claims have no guard. Results land in the mainTasks and otherTasks lists, the static signCoins
 * array and receivedItemId, and UpdateType values tell observers which one changed. A sign-in
 * success updates the cached UserInfo locally, then asks UserInfoManager to fetch fresh data.
 */
package com.welsadex.news.ui.model;

import android.text.TextUtils;

import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.data.source.ServerSignListData;
import com.welsadex.data.source.ServerTaskData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.bean.Task;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterModel extends Observable implements HttpRequest.RequestListener {
	public static final String CLASS_TAG = TaskCenterModel.class.getName();

	public enum UpdateType {
		TASK_LIST,
		ITEM_GET_SUCCESS,
		SIGN_LIST;
	}

	/**
	 * Seven default reward amounts, replaced as a whole by the server values when the sign list
	 * loads; being static, the new array is shared by every instance, and its length follows the
	 * server list.
	 */
	public static Integer[] signCoins = {50, 50, 100, 200, 300, 400, 500};

	private String SIGN_TAG = "Task-Day-Sign";
	private String TASK_LIST_TAG = "Task-List";
	private String SIGN_LIST_TAG = "Sign-List";
	private String ITEM_GET_TAG_PREFIX = "Task-Item-Get-";

	private List<Task> mainTasks = new ArrayList<>();
	private List<Task> otherTasks = new ArrayList<>();
	/**
	 * Holds the task id parsed back from the claim request's tag, not the item id that was sent.
	 */
	private int receivedItemId;

	/**
	 * Each flag is 0 when idle and 1 while its request is pending.
	 */
	private int signing;
	private int loadingTaskList;
	private int loadingSignList;

	/**
	 * 请求每日签到
	 */
	public void signIn() {
		if (signing != 0)
			return;
		signing = 1;
		new ServerRequest(ApiConfig.shopUrl(13), SIGN_TAG)
				.setListener(this)
				.post();
	}

	/**
	 * 请求任务列表
	 */
	public void loadTaskList() {
		if (loadingTaskList != 0)
			return;
		loadingTaskList = 1;
		new ServerRequest(ApiConfig.shopUrl(28), TASK_LIST_TAG)
				.setListener(this)
				.execute();
	}

	public void loadSignList() {
		if (loadingSignList != 0)
			return;
		loadingSignList = 1;
		new ServerRequest(ApiConfig.shopUrl(32), SIGN_LIST_TAG)
				.setListener(this)
				.execute();
	}

	/**
	 * 领取任务奖励
	 */
	public void getTaskItem(int taskId, int itemId) {
		// The task list stores item id 0 for tasks with no claimable detail, so there is nothing
		// to claim.
		if (itemId == 0)
			return;
		// 请求标签末尾带上 taskId，成功回调时从标签中取回
		new ServerRequest(ApiConfig.shopUrl(30), ITEM_GET_TAG_PREFIX + taskId)
				.setListener(this)
				.addParam(ApiConfig.PARAM_NAMES[20], String.valueOf(itemId))
				.execute();
	}

	/**
	 * 获取任务主列表
	 */
	public List<Task> getTaskList() {
		// Returns the live list, which is cleared and refilled in place on each task list load.
		return mainTasks;
	}

	/**
	 * 获得任务附列表
	 */
	public List<Task> getOtherTaskList() {
		return otherTasks;
	}

	public int getReceivedItemId() {
		return receivedItemId;
	}

	@Override
	public void onSuccess(HttpRequest request, Object tag, String body) {
		Logger.log(CLASS_TAG, "-->> aBody = " + body);
		if (TextUtils.equals(ObjectUtils.toSafeString(tag), SIGN_TAG)) {
			ToastUtils.show("签到成功");
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			// The local copy is changed at once so the UI shows the sign-in before fetchUserInfo
			// replies; for example, 3 signed days becomes 4.
			userInfo.setIsSigned(1);
			userInfo.setSignedDays(userInfo.getSignedDays() + 1);
			UserInfoManager.getInstance().setUserInfo(userInfo);
			signing = 0;
			UserInfoManager.getInstance().fetchUserInfo();
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), TASK_LIST_TAG)) {
			ServerTaskData responseData = JsonUtils.fromJson(body, ServerTaskData.class);
			if (responseData != null && !CollectionUtils.isEmpty(responseData.getData())) {
				List<ServerTaskData.DataBean> taskDataBeanList = responseData.getData();
				List<Task> mainTasks = new ArrayList<>();
				List<Task> otherTasks = new ArrayList<>();
				for (ServerTaskData.DataBean taskDataBean : taskDataBeanList) {
					String taskId = String.valueOf(taskDataBean.getId());
					// Tasks whose id is not in TaskManager.TASK_IDS are skipped entirely.
					if (TaskManager.TASK_IDS.indexOf(taskId) < 0)
						continue;

					// For type 0 tasks the status is 0 with no detail, 1 when a detail is not yet
					// received and 2 once it has been; other types keep status 0 and item id 0.
					int status = 0;
					int taskItemId = 0;
					if (taskDataBean.getType() == 0) {
						if (taskDataBean.getDetail() != null) {
							status = taskDataBean.getDetail().getIsReceived() == 1 ? 2 : 1;
							taskItemId = taskDataBean.getDetail().getId();
							TaskManager.blockTaskTime(taskId);
						} else {
							TaskManager.resetTaskTime(taskId);
						}
					}
					Task task = new Task(taskId,
							taskDataBean.getType(),
							taskDataBean.getName(),
							taskDataBean.getSubhead(),
							taskDataBean.getValue(),
							taskItemId,
							status);
					if (taskDataBean.getType() == 0) {
						mainTasks.add(task);
					} else {
						otherTasks.add(task);
					}
				}
				// New lists are built first and copied in only after the loop, so a malformed
				// entry that throws leaves the old contents; the same list objects are kept, so
				// references from getTaskList stay valid.
				this.mainTasks.clear();
				this.otherTasks.clear();
				this.mainTasks.addAll(mainTasks);
				this.otherTasks.addAll(otherTasks);
				loadingTaskList = 0;
				notifyObservers(UpdateType.TASK_LIST);
			} else {
				// An empty or unparsable list counts as a failure, which shows a toast and clears
				// loadingTaskList.
				onFailure(request, tag, "unknown error!");
			}
		} else if (ObjectUtils.toSafeString(tag).startsWith(ITEM_GET_TAG_PREFIX)) {
			// Strips the prefix to get back the taskId appended in getTaskItem; for example, the
			// tag "Task-Item-Get-7" gives 7.
			receivedItemId = Integer.parseInt(ObjectUtils.toSafeString(tag).replaceAll(ITEM_GET_TAG_PREFIX, ""));
			ToastUtils.show("领取成功");
			notifyObservers(UpdateType.ITEM_GET_SUCCESS);
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), SIGN_LIST_TAG)) {
			ServerSignListData responseData = JsonUtils.fromJson(body, ServerSignListData.class);
			if (responseData != null && !CollectionUtils.isEmpty(responseData.getData())) {
				List<ServerSignListData.DataBean> dataBeanList = responseData.getData();
				List<Integer> coinList = new ArrayList<>();
				for (int i = 0; i < dataBeanList.size(); ++i) {
					coinList.add(dataBeanList.get(i).getCoin());
				}
				signCoins = coinList.toArray(new Integer[dataBeanList.size()]);
				notifyObservers(UpdateType.SIGN_LIST);
			}
			// Cleared whether or not the data parsed, so a failed parse still allows a retry;
			// observers are notified only for a non-empty list.
			loadingSignList = 0;
		}
	}

	@Override
	public void onFailure(HttpRequest request, Object tag, String error) {
		if (TextUtils.equals(ObjectUtils.toSafeString(tag), SIGN_TAG)) {
			ToastUtils.show("签到失败 error = " + error);
			signing = 0;
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), TASK_LIST_TAG)) {
			ToastUtils.show("获取任务列表失败 error = " + error);
			loadingTaskList = 0;
		} else if (ObjectUtils.toSafeString(tag).startsWith(ITEM_GET_TAG_PREFIX)) {
			// Claims set no flag, so there is nothing to reset here.
			ToastUtils.show("领取失败 error = " + error);
		} else if (TextUtils.equals(ObjectUtils.toSafeString(tag), SIGN_LIST_TAG)) {
			// Sign list failures show no toast.
			loadingSignList = 0;
		}
	}
}
