/*
 * Keeps the signed-in user in a lazily created singleton, cached in memory and in its own
 * preferences file as JSON. Construction loads any saved JSON, and isLoggedIn depends on that load
 * having filled the field. fetchUserInfo posts one server request at a time, guarded by
 * requestState. A successful response is parsed into a UserInfo and handed to setUserInfo, which
 * stores it, refreshes the HTTP token and notifies observers. A failure only clears the guard.
 */
package com.welsadex.data;

import com.alibaba.fastjson.JSON;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.data.source.ServerUserInfoData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.server.HttpConfig;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.JsonUtils;

/**
 * 用户管理类，用户保存用户信息，并在需要时自动刷新用户信息.
 */
public class UserInfoManager extends Observable implements HttpRequest.RequestListener {
	
	public static final String TAG = UserInfoManager.class.getName();
	
	public static final String USER_INFO_KEY = "user_info";
	

	private PreferenceStore store;

	private UserInfo userInfo;

	/**
	 * 0 means idle and 1 means a fetch is in flight; both request callbacks reset it to 0.
	 */
	private int requestState;
	private final String requestTag = "User-Info-Get";

	private static UserInfoManager instance;
	
	private UserInfoManager(){
		store = new PreferenceStore(USER_INFO_KEY);
        getUserInfo();
	}
	
	/**
	 * The first call builds the instance, which immediately loads the stored user.
	 */
	public static UserInfoManager getInstance(){
		if (instance == null){
			instance = new UserInfoManager();
		}
		return instance;
	}

	/**
	 * 设置用户信息
	 */
	public void setUserInfo(UserInfo info) {
		userInfo = info;

		if (info == null) {
			// Null is passed through to the store, so the saved JSON is cleared along with the
			// in-memory copy.
			store.putStringAsync(USER_INFO_KEY, null);
		} else {
			store.putStringAsync(USER_INFO_KEY, JSON.toJSONString(info));
		}

		// The HTTP token is refreshed before observers are notified of the change.
		HttpConfig.refreshToken();
		notifyObservers(this);
	}

	/**
	 * 获取用户信息.
	 */
	public UserInfo getUserInfo() {
		// The store is read only while the field is null, so after a null user each call retries
		// the saved JSON.
		if (userInfo == null){
			String json = store.getString(USER_INFO_KEY);
			userInfo = JsonUtils.fromJson(json, UserInfo.class);
		}

		return userInfo;
	}

	public boolean isLoggedIn(){
		return userInfo != null;
	}

	public void fetchUserInfo(){
		// Does nothing if a request is already pending or no user is loaded.
		if (requestState == 0 && isLoggedIn()){
			requestState = 1;
			new ServerRequest(ApiConfig.shopUrl(14), requestTag).setListener(this).post();
		}
	}

	public boolean parseUserInfo(String response){
		ServerUserInfoData result = JsonUtils.fromJson(response, ServerUserInfoData.class);
		if (result == null || result.getData() == null){
			return false;
		}

		ServerUserInfoData.DataBean data = result.getData();
		setUserInfo(new UserInfo(data.getUid(), data.getToken(), data.getNickname(), data.getAvatar(), data.getStatusStr(),
				data.getMobile(),data.isIsBindWx(),
				data.getCoin(),data.getCoinHistory(),
				data.getIsSigned(), data.getSignedDays(),
				data.getOrderCount()));

		return true;
	}

	@Override
	public void onSuccess(HttpRequest request, Object tag,
			String responseContent) {
		// The parse result is ignored: a malformed response leaves the current user unchanged but
		// still clears the pending state.
		parseUserInfo(responseContent);
		requestState = 0;
	}

	@Override
	public void onFailure(HttpRequest request, Object tag,
			String errorMsg) {
		requestState = 0;
	}
}
