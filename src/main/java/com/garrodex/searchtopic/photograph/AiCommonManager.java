/*
 * Routes each AI request either to demo data or to the live API, falling back from a failed demo
 * to the API, and shows the option sheet for high-accuracy text recognition. executeAction wraps
 * the caller's callback twice: the demo wrapper forwards success but turns failure into an API
 * run, while the API wrapper forwards both outcomes.
 */
package com.garrodex.searchtopic.photograph;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.garrodex.searchtopic.callback.Callback;

import timber.log.Timber;

/**
 * 和ai服务有关
 */
public class AiCommonManager {
	private static volatile AiCommonManager sInstance;

	public static AiCommonManager getInstance() {
		if (sInstance == null) {
			synchronized (AiCommonManager.class) {
				if (sInstance == null) sInstance = new AiCommonManager();
			}
		}
		return sInstance;
	}

	public AiCommonManager() {

	}

	private void printParams(String mark, String... params) {
		for(String param : params) {
			Timber.d(mark + "：param -> " + param);
		}
	}

	/**
	 * 这个函数会决定是执行demo数据还是执行api数据，demo失败时改为执行api
	 */
	public <T> void executeAction(final ExecuteRunnable<T> executeRunnable, final Callback<T> callback, String... params) {
		printParams("executeAction", params);

		Callback<T> apiCallback = new Callback<T>() {
			@Override
			public void succeed(T data) {
				Timber.d("api succeed");
				callback.succeed(data);
			}

			@Override
			public void failed(String data) {
				Timber.d("api failed %s", data);
				callback.failed(data);
			}
		};

		Callback<T> demoCallback = new Callback<T>() {
			@Override
			public void succeed(T data) {
				Timber.d("demo succeed");
				callback.succeed(data);
			}

			@Override
			public void failed(String data) {
				Timber.d("demo failed %s", data);
				Timber.d("api exec");
				// The same params reach apiRun, so the fallback repeats the request with identical
				// input; only an API failure reaches the caller's failed.
				executeRunnable.apiRun(apiCallback, params);
			}
		};

		// When the demo manager is disabled, the demo path is skipped entirely and the API runs
		// once.
		if (AiDemoManager.getInstance().isEnable()) {
			Timber.d("demo exec");
			executeRunnable.demoRun(demoCallback, params);
		} else {
			Timber.d("api exec");
			executeRunnable.apiRun(apiCallback, params);
		}
	}

	//通用文字识别（高精度版）
	public void ocrAccurateBasic(Context context, final String imagePath, final Callback<String> callback, AccurateBasicPopup.OnConfirmListener onConfirmListener) {
		new XPopup.Builder(context).asCustom(new AccurateBasicPopup(context, new AccurateBasicPopup.OnConfirmListener() {
			@Override
			public void confirm(boolean detectDirection, String languageType) {
				// The outer listener hears the chosen options before the request starts.
				if (onConfirmListener != null) {
					onConfirmListener.confirm(detectDirection, languageType);
				}
				// imagePath is passed as the only param, which is logged; the runnables read
				// imagePath and the chosen options from the enclosing scope instead.
				AiCommonManager.this.executeAction(new ExecuteRunnable<String>() {
					@Override
					public void demoRun(Callback<String> callback, String... params) {
						// The callback parameter here is the wrapper from executeAction, which
						// shadows the outer callback.
						AiDemoManager.getInstance().ocrAccurateBasic(imagePath, detectDirection, languageType, callback);
					}

					@Override
					public void apiRun(Callback<String> callback, String... params) {
						AiApiManager.getInstance().basicAccurateGeneral(imagePath, detectDirection, languageType, callback);
					}
				}, callback, imagePath);
			}

			@Override
			public void cancel() {
				// Cancel runs no request; only the outer listener is told.
				if (onConfirmListener != null) {
					onConfirmListener.cancel();
				}
			}
		})).show();

	}

	public interface ExecuteRunnable<T> {
		void demoRun(Callback<T> callback, String... params);
		void apiRun(Callback<T> callback, String... params);
	}
}
