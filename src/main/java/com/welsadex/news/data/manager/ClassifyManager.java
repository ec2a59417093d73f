/*
 * Keeps the app's article and video category lists in one lazily created observable instance,
 * which starts both server requests as soon as it is constructed. An article response is stored,
 * then parsed on the thread pool and merged with the categories saved in Realm. The merged lists
 * are written back to Realm and copied into the shared selected and unselected lists. A video
 * response becomes an all-selected list straight away. Each request-state field blocks a second
 * request while one is loading or done, and drops back to 0 on an empty result so a later load
 * call retries. Observers get an UpdateType notice.
 */
package com.welsadex.news.data.manager;

import android.text.TextUtils;

import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.db.RealmManager;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.data.source.ServerClassifyData;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ThreadUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyManager extends Observable implements HttpRequest.RequestListener {
	public static final String TAG = ClassifyManager.class.getName();

	/** 请求文章分类信息的标签 */
	private static final String ARTICLE_CLASSIFY_TAG = "Article-Classify";
	/** 请求视频分类信息的标签 */
	private static final String VIDEO_CLASSIFY_TAG = "Video-Classify";

	private static ClassifyManager instance;

	/**
	 * Created on first call; the constructor runs here, so the first caller also fires both
	 * network requests.
	 */
	public static ClassifyManager getInstance() {
		if (instance == null) {
			synchronized (ClassifyManager.class) {
				if (instance == null) {
					instance = new ClassifyManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取频道类型更新的类型
	 */
	public enum UpdateType {
		ARTICLE_CLASSIFY,   // 文章分类更新
		VIDEO_CLASSIFY,     // 视频分类更新
		ARTICLE_CLASSIFY_ERROR,
		VIDEO_CLASSIFY_ERROR,
	}

	private Runnable parseArticleTask = new Runnable() {
		@Override
		public void run() {
			// Reads the articleResponseJson field when the task runs rather than when it is
			// submitted. A parse failure or a code other than SUCCESS_CODE leaves the list null,
			// which sends updateArticleClassifies down its database-only branch.
			ServerClassifyData lClassifyData = JsonUtils.fromJson(articleResponseJson, ServerClassifyData.class);
			List<ServerClassifyData.DataBean> lDataList = null;
			if (lClassifyData != null && lClassifyData.getCode() == ApiConfig.SUCCESS_CODE) {
				lDataList = lClassifyData.getData();
			}

			updateArticleClassifies(lDataList);
		}
	};

	private Runnable notifyArticleUpdateTask = new Runnable() {
		@Override
		public void run() {
			notifyObservers(UpdateType.ARTICLE_CLASSIFY);
		}
	};

	/** 把文章分类信息存入数据库的任务 */
	private Runnable saveClassifiesTask = new Runnable() {
		@Override
		public void run() {
			// Skipped while both in-memory lists are empty, so an unloaded state never overwrites
			// what Realm holds.
			if (selectedArticleClassifies.size() > 0 || unselectedArticleClassifies.size() > 0) {
				Realm lRealm = RealmManager.getRealm();
				saveClassifiesToRealm(lRealm, selectedArticleClassifies, unselectedArticleClassifies);
				lRealm.close();
			}
		}
	};

	/** 已被选中的文章分类信息 */
	private List<Classify> selectedArticleClassifies = new ArrayList<>();
	/** 没有被选中的文章分类信息 */
	private List<Classify> unselectedArticleClassifies = new ArrayList<>();
	/** 视频分类信息 */
	private List<Classify> videoClassifies = new ArrayList<>();

	/**
	 * 文章分类数据的加载状态：
	 * 0：初始状态，无数据，加载失败
	 * 1：正在加载数据
	 * 2：已加载完成
	 */
	private int articleRequestState;
	/**
	 * 视频分类数据的加载状态：
	 * 0：初始状态，无数据，加载失败
	 * 1：正在加载数据
	 * 2：已加载完成
	 */
	private int videoRequestState;
	/** 最新请求到的服务器返回的文章分类数据（json格式） */
	private String articleResponseJson;

	/** 文章栏目默认选中的项 */
	private int selectedIndex;
	/** 视频栏目默认选中的项 */
	private int selectedVideoIndex;

	/**
	 * 构造器，在私有构造器中启动了获取文章分类数据的网络请求
	 */
	private ClassifyManager() {
		// Both loads begin here, so getInstance alone is enough to fetch the categories.
		loadArticleClassifies();
		loadVideoClassifies();
	}

	public void loadArticleClassifies() {
		// Only state 0 sends a request; 1 (in flight) and 2 (loaded) make repeat calls no-ops
		// until dispatchArticleUpdate resets the state to 0 on an empty result.
		if (articleRequestState == 0) {
			articleRequestState = 1;
			new HttpRequest(ApiConfig.contentUrl(0), ARTICLE_CLASSIFY_TAG)
					.setListener(this)
					.execute();
		}
	}

	public void loadVideoClassifies() {
		if (videoRequestState == 0) {
			videoRequestState = 1;
			new ServerRequest(ApiConfig.contentUrl(6), VIDEO_CLASSIFY_TAG)
					.setListener(this)
					.execute();
		}
	}

	/**
	 * 获取已被选中的文章分类信息
	 * @return the selectedArticleClassifies
	 */
	public List<Classify> getSelectedArticleClassifies() {
		return selectedArticleClassifies;
	}

	/**
	 * 获取没有被选中的文章分类信息
	 * @return the unselectedArticleClassifies
	 */
	public List<Classify> getUnselectedArticleClassifies() {
		return unselectedArticleClassifies;
	}

	/**
	 * @return the videoClassifies
	 */
	public List<Classify> getVideoClassifies() {
		return videoClassifies;
	}

	/**
	 * 获取文章栏目默认选中的项
	 * @return the selectedIndex
	 */
	public int getSelectedIndex() {
		// Clamps only from above. With 3 selected items a stored 5 becomes 2; with an empty list
		// the result is -1. Negative values pass through unchanged.
		if (selectedIndex >= selectedArticleClassifies.size()) {
			selectedIndex = selectedArticleClassifies.size() - 1;
		}
		return selectedIndex;
	}

	/**
	 * 设置文章栏目默认选中的项
	 * @param aIndex 要选中的页面项的索引
	 */
	public void setSelectedIndex(int aIndex) {
		this.selectedIndex = aIndex;
	}

	/**
	 * 获取视频栏目默认选中的项
	 * @return the selectedVideoIndex
	 */
	public int getSelectedVideoIndex() {
		// Same upper clamp as getSelectedIndex, against the video list; an empty list yields -1.
		if (selectedVideoIndex >= videoClassifies.size()) {
			selectedVideoIndex = videoClassifies.size() - 1;
		}
		return selectedVideoIndex;
	}

	/**
	 * 设置视频栏目默认选中的项
	 * @param selectedVideoIndex the selectedVideoIndex to set
	 */
	public void setSelectedVideoIndex(int selectedVideoIndex) {
		this.selectedVideoIndex = selectedVideoIndex;
	}

	// 请求服务器成功
	@Override
	public void onSuccess(HttpRequest aRequest, Object aCallbackParam, String aResponseJson) {
		// Requests are told apart by the tag passed as callback parameter when they were created
		// in the load methods.
		if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), ARTICLE_CLASSIFY_TAG)) {
			// 服务器返回了文章分类信息
			articleResponseJson = aResponseJson;
			// The article parse and Realm merge run off the calling thread; the result reaches
			// observers through dispatchArticleUpdate.
			com.welsadex.frame.ThreadUtils.THREAD_POOL.submit(parseArticleTask);
		} else if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), VIDEO_CLASSIFY_TAG)) {
			// 服务器返回了视频分类信息
			ServerClassifyData lData = JsonUtils.fromJson(aResponseJson, ServerClassifyData.class);
			// Unlike the article path, no response code is checked here; any non-empty data list
			// is accepted.
			List<ServerClassifyData.DataBean> lDataBeen = (lData != null) ? lData.getData() : null;
			updateVideoClassifies(lDataBeen);
		}
	}

	@Override
	public void onFailure(HttpRequest aRequest, Object aCallbackParam, String aErrorMsg) {
		if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), ARTICLE_CLASSIFY_TAG)) {
			// 服务器没有返回文章分类信息
			com.welsadex.frame.ThreadUtils.THREAD_POOL.submit(parseArticleTask);
		} else if (TextUtils.equals(ObjectUtils.toSafeString(aCallbackParam), VIDEO_CLASSIFY_TAG)) {
			// 服务器没有返回视频分类信息
			updateVideoClassifies(null);
		}
	}

	/**
	 * 解析服务器返回的文章分类信息，并结合本地数据库中保存的分类信息，得到节目最终要显示的文章分类栏目信息。
	 * @param aServerDataList 服务器返回的文章分类数据
	 */
	private void updateArticleClassifies(List<ServerClassifyData.DataBean> aServerDataList) {
		List<Classify> lSelectedClassifyList = new ArrayList<>();
		List<Classify> lUnselectedClassList = new ArrayList<>();

		final Realm lRealm = RealmManager.getRealm();

		// 数据库中按 order 字段查询出的分类信息
		RealmResults<Classify> lDBClassifyList = lRealm.where(Classify.class).sort("order").findAll();
		// 以服务器返回的栏目信息为主
		if (CollectionUtils.isEmpty(aServerDataList)) {
			// 服务器的数据不全
			// 数据库中有数据，使用数据库中的栏目信息
			// 数据库中没有数据，没有时下的栏目信息
			if (!CollectionUtils.isEmpty(lDBClassifyList)) {
				// Results are sorted by order, so each list keeps the saved sequence; rows with
				// selected 1 are selected, all other values go to unselected.
				for (Classify lClassify : lDBClassifyList) {
					if (lClassify.getSelected() == 1) {
						lSelectedClassifyList.add((Classify) lClassify.copy());
					} else {
						lUnselectedClassList.add((Classify) lClassify.copy());
					}
				}

				setArticleClassifies(lSelectedClassifyList, lUnselectedClassList);

				lRealm.close();

				dispatchArticleUpdate();
			} else {
				// Both lists stay empty, so dispatchArticleUpdate resets the state to 0 and sends
				// no update notice, leaving only the error notice.
				lRealm.close();
				dispatchArticleUpdate();
				// Like the update notice, this error is sent on the main thread, where observers touch views.
				com.welsadex.frame.ThreadUtils.MAIN_HANDLER.post(() -> notifyObservers(UpdateType.ARTICLE_CLASSIFY_ERROR));
			}
		} else {
			// 1、根据服务器返回的数据生成Classify对象
			String lId;
			List<String> lServerClassifyIDList = new ArrayList<>();
			Map<String, Classify> lServerClassifyMap = new HashMap<>();
			// Ids are kept as strings both in server order and as map keys, so later steps can
			// look them up while keeping that order.
			for (ServerClassifyData.DataBean aBean : aServerDataList) {
				lId = String.valueOf(aBean.getId());
				lServerClassifyIDList.add(lId);
				lServerClassifyMap.put(lId, new Classify(aBean.getId(),aBean.getName(),aBean.getIs_required(),aBean.getSelected(),aBean.getList_order()));
			}
			Logger.debug(TAG, "lServerClassifyMap = " + lServerClassifyMap);

			// 2、提取服务器要求必须显示的栏目信息
			List<String> lDBClassifyIDList = new ArrayList<>();
			// Required categories are always selected and come first, in server order;
			// lDBClassifyIDList then records every id already placed so no id is added twice.
			for (String aLId : lServerClassifyIDList) {
				if (!lDBClassifyIDList.contains(aLId)) {
					Classify lClassify = lServerClassifyMap.get(aLId);
					if (lClassify.getRequired() == 1) {
						lSelectedClassifyList.add(lClassify);
						lDBClassifyIDList.add(aLId);
					}
				}
			}

			// 3、通过tClassify数据表中的数据，判断那些栏目是服务器上已经取消显示的（删除），
			//    那些栏目是服务器上新设置为显示的（新添加）。
			if (!CollectionUtils.isEmpty(lDBClassifyList)) {
				lRealm.beginTransaction();
				boolean isDeleted = false;
				String lLId;
				Classify lServerClassify;
				// A saved row missing from the server is deleted. A saved row still on the server
				// keeps its saved selection and position but takes the server's object. For
				// example, server ids 1 (required), 2 and 3, and saved rows 2 (selected) and 4,
				// give selected [1, 2] and delete 4.
				for (Classify lClassify : lDBClassifyList) {
					lLId = String.valueOf(lClassify.getId());
					lServerClassify = lServerClassifyMap.get(lLId);
					if (lServerClassify == null) {
						lClassify.deleteFromRealm();
						isDeleted = true;
					} else {
						if (!lDBClassifyIDList.contains(lLId)) {
							if (lClassify.getSelected() == 1) {
								lSelectedClassifyList.add(lServerClassify);
							} else {
								lUnselectedClassList.add(lServerClassify);
							}
							lDBClassifyIDList.add(lLId);
						}
					}
				}

				// The transaction exists only for the deletes, so it is committed only when one
				// happened and is otherwise cancelled.
				if (isDeleted) {
					lRealm.commitTransaction();
				} else {
					lRealm.cancelTransaction();
				}
			}

			Logger.debug(TAG, "lDBClassifyIDList = " + lDBClassifyIDList);
			Logger.debug(TAG, "lSelectedClassifyList = " + lSelectedClassifyList);

			// Ids neither required nor already saved are new and follow the server's own selected
			// flag; in the example above, id 3 goes to unselected if the server sends selected 0.
			for (String aLId : lServerClassifyIDList) {
				if (!lDBClassifyIDList.contains(aLId)) {
					Classify lClassify = lServerClassifyMap.get(aLId);
					if (lClassify.getSelected() == 1) {
						lSelectedClassifyList.add(lClassify);
					} else {
						lUnselectedClassList.add(lClassify);
					}
				}
			}

			// Saved before the shared lists are replaced, so Realm and memory hold the same order
			// numbers.
			saveClassifiesToRealm(lRealm, lSelectedClassifyList, lUnselectedClassList);

			setArticleClassifies(lSelectedClassifyList, lUnselectedClassList);

			lRealm.close();

			dispatchArticleUpdate();
		}
	}

	private void setArticleClassifies(List<Classify> aSelectedArticleClassifies, List<Classify> aUnselectedArticleClassifies) {
		selectedArticleClassifies.clear();
		unselectedArticleClassifies.clear();

		selectedArticleClassifies.addAll(aSelectedArticleClassifies);
		unselectedArticleClassifies.addAll(aUnselectedArticleClassifies);
	}

	private void dispatchArticleUpdate() {
		// A non-empty result marks the load done and posts the notice to the main thread when
		// called from elsewhere. An empty one returns the state to 0 so loadArticleClassifies can
		// request again.
		if (selectedArticleClassifies.size() > 0 || unselectedArticleClassifies.size() > 0) {
			articleRequestState = 2;
			if (ThreadUtils.isMainThread()) {
				notifyArticleUpdateTask.run();
			} else {
				com.welsadex.frame.ThreadUtils.MAIN_HANDLER.post(notifyArticleUpdateTask);
			}
		} else {
			articleRequestState = 0;
		}
	}

	/**
	 * 把选中的文章分类信息存入到本地数据库中
	 */
	public void saveClassifiesToDatabase() {
		// Keeps the Realm write off the main thread; a caller already on a worker thread runs it
		// inline.
		if (ThreadUtils.isMainThread()) {
			com.welsadex.frame.ThreadUtils.THREAD_POOL.submit(saveClassifiesTask);
		} else {
			saveClassifiesTask.run();
		}
	}

	/**
	 * 把选中、未选中的文章分类信息保存到数据库中
	 * @param aRealm          Realm实例
	 * @param aSelectedList   选中的分类信息
	 * @param aUnselectedList 没有选中的分类信息
	 */
	private void saveClassifiesToRealm(Realm aRealm, List<Classify> aSelectedList, List<Classify> aUnselectedList) {
		int lCount = aSelectedList.size();
		Classify lClassify;

		// Order numbers are rebuilt from list position: selected items take 0 to n-1 and
		// unselected items continue from n. For example, 2 selected and 3 unselected give 0, 1 and
		// then 2, 3, 4. The selected flag is reset to match the list.
		for (int i = 0; i < lCount; i++) {
			lClassify = aSelectedList.get(i);
			lClassify.setOrder(i);
			lClassify.setSelected(1);
		}

		for (int i = 0; i < aUnselectedList.size(); i++) {
			lClassify = aUnselectedList.get(i);
			lClassify.setOrder(lCount + i);
			lClassify.setSelected(0);
		}

		// Both lists go in one transaction, inserting new ids and overwriting existing ones.
		aRealm.beginTransaction();
		aRealm.copyToRealmOrUpdate(aSelectedList);
		aRealm.copyToRealmOrUpdate(aUnselectedList);
		aRealm.commitTransaction();
	}

	private void updateVideoClassifies(List<ServerClassifyData.DataBean> aServerDataList) {
		Logger.debug(TAG, "aServerDataList = " + aServerDataList);
		// An empty list resets the state to 0 so loadVideoClassifies can retry, and sends the
		// error notice on the calling thread.
		if (aServerDataList == null || CollectionUtils.isEmpty(aServerDataList)) {
			videoRequestState = 0;
			notifyObservers(UpdateType.VIDEO_CLASSIFY_ERROR);
		} else {
			List<Classify> lClassifyList = new ArrayList<>();
			for (ServerClassifyData.DataBean aBean : aServerDataList) {
				// Every video category is stored as selected (1), whatever the server sent.
				lClassifyList.add(new Classify(aBean.getId(),aBean.getName(),aBean.getIs_required(),1,aBean.getList_order()));
			}
			Logger.debug(TAG, "lClassifyList.size = " + lClassifyList.size() + ", lClassifyList = " + lClassifyList);

			// Appended to the existing list without clearing it first.
			videoClassifies.addAll(lClassifyList);

			videoRequestState = 2;
			notifyObservers(UpdateType.VIDEO_CLASSIFY);
		}
	}

}
