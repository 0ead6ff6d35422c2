package com.fennelin.todayhotwords.net;

import com.fennelin.todayhotwords.bean.GeneralBean;
import com.fennelin.todayhotwords.bean.KeyWordsBean;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.bean.SuggestionBean;
import com.fennelin.todayhotwords.bean.UpdateBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class FennelinParse {
	public UpdateBean parseUpdate(String json) throws JSONException {
		Gson gson = new Gson();
		UpdateBean bean = (UpdateBean) gson.fromJson(
				json,new TypeToken<UpdateBean>() {}.getType());
		return bean;
	}
	public KeyWordsBean parseKeyWords(String json) throws JSONException {
		Gson gson = new Gson();
		KeyWordsBean bean = (KeyWordsBean) gson.fromJson(
				json,new TypeToken<KeyWordsBean>() {}.getType());
		return bean;
	}

	public GeneralBean parseGeneral(String json) throws JSONException {
		Gson gson = new Gson();
		GeneralBean bean = (GeneralBean) gson.fromJson(
				json,new TypeToken<GeneralBean>() {}.getType());
		return bean;
	}

	public SuggestionBean parseSuggestion(String json) throws JSONException {
		Gson gson = new Gson();
		SuggestionBean bean = (SuggestionBean) gson.fromJson(
				json,new TypeToken<SuggestionBean>() {}.getType());
		return bean;
	}

	public NotificationBean parseNotification(String json) throws JSONException {
		Gson gson = new Gson();
		NotificationBean bean = (NotificationBean) gson.fromJson(
				json,new TypeToken<NotificationBean>() {}.getType());
		return bean;
	}

	public String buildKeyWords(KeyWordsBean b) {
		Gson gson = new Gson();
		String s = gson.toJson(b,new TypeToken<KeyWordsBean>() {}.getType());
		return s;
	}

	public String buildSuggestion(SuggestionBean b) {
		Gson gson = new Gson();
		String s = gson.toJson(b,new TypeToken<SuggestionBean>() {}.getType());
		return s;
	}

	public String buildNotification(NotificationBean b) {
		Gson gson = new Gson();
		String s = gson.toJson(b,new TypeToken<NotificationBean>() {}.getType());
		return s;
	}
}
