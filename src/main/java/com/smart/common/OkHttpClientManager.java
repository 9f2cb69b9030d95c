/*
 * Sends GET, form POST and multipart POST requests through one shared OkHttp client and reports
 * the outcome on the main thread. Each public method builds an optionally tagged Request and hands
 * it to deliverResult, which enqueues it. On OkHttp's thread the body is read and turned into the
 * type captured by the ResultCallback subclass, then onResponse or onError, followed by onAfter,
 * is posted to a main-looper Handler. A call canceled through cancelTag before that runnable runs
 * gets no callback at all, not even onAfter.
 */
package com.smart.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 异步网络请求，结果在主线程回调。
 * 返回内容按回调的泛型类型用Gson解析，无法解析时onResponse(null)
 */
public class OkHttpClientManager {

	/**
	 * One client serves every method, so a single cancel by tag reaches requests of any kind.
	 */
	private static final OkHttpClient mClient = new OkHttpClient();

	/**
	 * Bound to the main looper, so callbacks may touch views directly.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private static final Gson mGson = new Gson();

	public static void getAsyn(String url, ResultCallback<?> callback) {
		getAsyn(url, callback, null);
	}

	public static void getAsyn(String url, ResultCallback<?> callback, Object tag) {
		Request request = new Request.Builder().url(url).tag(tag).build();
		deliverResult(request, callback);
	}

	/**
	 * 表单提交
	 */
	public static void postAsyn(String url, Param[] params,
			ResultCallback<?> callback, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Each Param becomes one form field, and an empty array posts an empty form.
		for (Param param : params) {
			builder.add(param.key, param.value);
		}
		Request request = new Request.Builder().url(url).post(builder.build())
				.tag(tag).build();
		deliverResult(request, callback);
	}

	/**
	 * 表单和文件一起提交（multipart），每个文件的字段名都是fileKey
	 */
	public static void postAsyn(String url, Param[] params, String fileKey,
			File[] files, ResultCallback<?> callback, Object tag) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Param param : params) {
			builder.addFormDataPart(param.key, param.value);
		}
		// Every file is sent under the same fileKey with its own file name and a generic binary
		// content type.
		for (File file : files) {
			builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(
					MediaType.parse("application/octet-stream"), file));
		}
		Request request = new Request.Builder().url(url).post(builder.build())
				.tag(tag).build();
		deliverResult(request, callback);
	}

	/**
	 * Cancels queued and running calls that carry this tag. Their already posted callbacks are
	 * then skipped by the isCanceled checks.
	 */
	public static void cancelTag(Object tag) {
		mClient.cancel(tag);
	}

	private static <T> void deliverResult(Request request,
			final ResultCallback<T> callback) {
		final Call call = mClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailed(call, request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx status becomes an IOException, so it takes the same error path as
					// a network failure.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					String body = response.body().string();
					Object result;
					// A String callback receives the raw body, and any other type is parsed with
					// Gson.
					if (callback.mType == String.class) {
						result = body;
					} else {
						try {
							// Malformed JSON is not reported as an error: the callback gets
							// onResponse(null). Gson also returns null for an empty body, so
							// onResponse implementations must handle null.
							result = mGson.fromJson(body, callback.mType);
						} catch (JsonParseException e) {
							result = null;
						}
					}
					sendSuccess(call, result, callback);
				} catch (IOException e) {
					sendFailed(call, response.request(), e, callback);
				}
			}
		});
	}

	private static <T> void sendFailed(final Call call, final Request request,
			final Exception e, final ResultCallback<T> callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 已取消的请求不再回调
				if (call.isCanceled()) {
					return;
				}
				// onAfter follows onError here and onResponse on the success path, so it runs once
				// per delivered result.
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	private static <T> void sendSuccess(final Call call, final Object result,
			final ResultCallback<T> callback) {
		mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (call.isCanceled()) {
					return;
				}
				callback.onResponse((T) result);
				callback.onAfter();
			}
		});
	}

	public static abstract class ResultCallback<T> {

		/**
		 * Set once in the constructor and compared with String.class in deliverResult.
		 */
		Type mType;

		/**
		 * Reads the type argument of the direct superclass, so callbacks must be anonymous or
		 * named subclasses with a concrete type. For example, new ResultCallback<Result<News>>()
		 * {...} yields Result<News>. A raw subclass fails the ParameterizedType cast.
		 */
		public ResultCallback() {
			// 返回类型取自子类的泛型参数
			mType = ((ParameterizedType) getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);

		public void onAfter() {
		}
	}

	/**
	 * One form field. Key and value are passed to the form or multipart builder as given.
	 */
	public static class Param {

		String key;

		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
