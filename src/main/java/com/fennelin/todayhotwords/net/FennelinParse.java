/*
 * Converts between JSON strings and the app's bean types with Gson. The parse methods turn server
 * responses into beans, and the build methods turn beans back into JSON. Each call creates its own
 * Gson, so no state is shared between calls.
 */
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
	/**
	 * The anonymous TypeToken subclass captures the target type; for these non-generic beans it
	 * gives the same result as passing the class. Malformed input surfaces as Gson's unchecked
	 * JsonSyntaxException, since nothing in these bodies raises the declared JSONException.
	 */
	public UpdateBean parseUpdate(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(
				json,new TypeToken<UpdateBean>() {}.getType());
	}
	public KeyWordsBean parseKeyWords(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(
				json,new TypeToken<KeyWordsBean>() {}.getType());
	}

	public GeneralBean parseGeneral(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(
				json,new TypeToken<GeneralBean>() {}.getType());
	}

	public SuggestionBean parseSuggestion(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(
				json,new TypeToken<SuggestionBean>() {}.getType());
	}

	public NotificationBean parseNotification(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(
				json,new TypeToken<NotificationBean>() {}.getType());
	}

	/**
	 * The result is the inverse of the matching parse method; for example, buildNotification
	 * output can be fed back to parseNotification to get an equal bean.
	 */
	public String buildKeyWords(KeyWordsBean b) {
		Gson gson = new Gson();
		return gson.toJson(b,new TypeToken<KeyWordsBean>() {}.getType());
	}

	public String buildSuggestion(SuggestionBean b) {
		Gson gson = new Gson();
		return gson.toJson(b,new TypeToken<SuggestionBean>() {}.getType());
	}

	public String buildNotification(NotificationBean b) {
		Gson gson = new Gson();
		return gson.toJson(b,new TypeToken<NotificationBean>() {}.getType());
	}
}
