/*
 * Wraps the AIP SDK clients for OCR, image classification, body analysis, image processing and NLP
 * behind one shared instance, and turns each request into a background job whose outcome goes to a
 * Callback. Each public request method builds an options map and calls one client with an image
 * path or text. It then passes the JSON reply to disposeResultByString or disposeResultByBitmap,
 * which decide success by the keys present. execute runs that work on a new thread and turns any
 * thrown error into a failure callback. init must run first, because the client fields are
 * assigned only there.
 */
package com.garrodex.searchtopic.photograph;

import android.graphics.Bitmap;
import android.text.TextUtils;

import baidu.aip.imageprocess.AipImageProcessExtend;
import baidu.auth.Auth;

import com.baidu.aip.bodyanalysis.AipBodyAnalysis;
import com.baidu.aip.client.BaseClient;
import com.baidu.aip.error.AipError;
import com.baidu.aip.imageclassify.AipImageClassify;
import com.baidu.aip.nlp.AipNlp;
import com.baidu.aip.ocr.AipOcr;
import com.one.yfoo.host.utils.UiKit;
import com.garrodex.searchtopic.callback.Callback;
import com.garrodex.searchtopic.callback.CallbackHelper;
import com.garrodex.searchtopic.util.ImageUtils;
import com.garrodex.searchtopic.util.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Obtain through getInstance so all callers share one set of configured clients.
 */
public class AiApiManager {
	private static String TAG = "AiApiManager";

	/**
	 * Guards init so the clients are created and configured once; it is set before creation, so a
	 * later init call returns at once.
	 */
	private boolean mIsInit;


	private AipImageProcessExtend mAipImageProcess;
    private AipImageClassify mAipImageClassify;
	private AipBodyAnalysis mAipBodyAnalysis;
	private AipNlp mAipNlp;
	private AipOcr mAipOcr;

	/**
	 * 物体识别
	 */
	public static int DETECT_RESULT_DEFAULT = 0;
	/**
	 * 基础通用物体识别
	 */
	public static int DETECT_RESULT_BASE = 1;
	/**
	 * 食材识别
	 */
	public static int DETECT_RESULT_DISH = 2;
	/**
	 * 动物识别
	 */
	public static int DETECT_RESULT_CAT = 3;
	/**
	 * logo识别
	 */
	public static int DETECT_RESULT_LOGO = 4;
	/**
	 * 高级通用物体识别
	 */
	public static int DETECT_RESULT_ADVANCED_GENERAL = 5;

	public static volatile AiApiManager sInstance = null;

	/**
	 * Double-checked locking: once sInstance is set, the unsynchronized check skips the lock, and
	 * volatile makes the fully built instance visible to other threads.
	 */
	public static AiApiManager getInstance() {
		if (sInstance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each building an instance.
			synchronized (AiApiManager.class) {
				if (sInstance == null) sInstance = new AiApiManager();
			}
		}
		return sInstance;
	}

	/**
	 * Leaves every client null; nothing can be requested until init.
	 */
	public AiApiManager() {
		mIsInit = false;
	}

	/**
	 * 初始化对象
	 */
	public void init() {
		// All five clients are built from the same Auth app id, API key and secret key.
		if (!mIsInit) {
			mIsInit = true;
			// 图像处理
			mAipImageProcess = createBaseClient(new AipImageProcessExtend(Auth.getAppId(), Auth.getApiKey(), Auth.getSecretKey()));
			// 人体识别
			mAipBodyAnalysis = createBaseClient(new AipBodyAnalysis(Auth.getAppId(), Auth.getApiKey(), Auth.getSecretKey()));
			// 图像分类
			mAipImageClassify = createBaseClient(new AipImageClassify(Auth.getAppId(), Auth.getApiKey(), Auth.getSecretKey()));
			// OCR识别
			mAipOcr = createBaseClient(new AipOcr(Auth.getAppId(), Auth.getApiKey(), Auth.getSecretKey()));
			// 自然语言处理
			mAipNlp = createBaseClient(new AipNlp(Auth.getAppId(), Auth.getApiKey(), Auth.getSecretKey()));

			// Timeouts are applied in one varargs pass, after all five fields are assigned.
			initBaseClient(mAipImageProcess, mAipBodyAnalysis, mAipImageClassify, mAipOcr, mAipNlp);
		}
	}

	private void initBaseClient(BaseClient... baseClients) {
		for(BaseClient baseClient : baseClients) {
			// 2000 ms to open a connection and 60000 ms to wait on the socket, so a slow service
			// can hold a request thread for up to a minute per read.
			baseClient.setConnectionTimeoutInMillis(2000);
			baseClient.setSocketTimeoutInMillis(60000);
		}
	}
	/**
	 * Returns its argument unchanged, so each field holds exactly the client built in init.
	 */
	private <T extends BaseClient> T createBaseClient(T data) {
		return data;
	}

	/**
	 * 检测初始化情况
	 */
	private boolean checkInit() {
		return mIsInit;
	}

	/**
	 * 仪表读数识别
	 * 对识别出一串数字的工业用仪表进行识别读数
	 * @param path 图片的存储地址
	 * @param result 回调结果
	 */
	public void meter(String path, final Callback<String> result) {
		execute(() -> {
			HashMap<String, String> options = new HashMap<>();
			//可选参数
			//probability：是否返回仪表读数置信度
			//•取值示例：true，表示OCR结果包含置信度
			//•默认值为false，不返回置信度
			options.put("probability", "false");
			//•poly_location：是否返回仪表位置信息
			//•取值示例：true，表示OCR结果包含位置信息
			//•默认值为false，不返回位置信息
			options.put("poly_location", "false");

			JSONObject res;
			res = mAipOcr.meter(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 文档分析版票据识别
	 * 图片中的票据进行识别，并将识别结果以json格式返回
	 * @param path 图片的存储地址
	 * @param language_type 新版OCR识别语言类型 ENG:英文、CHN_ENG:中英文混合、JAP:日语、KOR:韩语
	 * @param detect_direction 是否检测图像朝向
	 * @param line_probability 是否返回识别结果中每一行的置信度
	 * @param words_type 文字类型 整数，默认0 0：自动识别 1：全数字 2：英文大写+数字 3：英文（大小写）+数字 4：英文（大小写）+数字+常用标点符号
	 * @param layout_analysis 是否启用OCR版面分析
	 * @param result 回调结果
	 */
	public void docAnalysisNum(String path, String language_type, boolean detect_direction, boolean line_probability, String words_type, boolean layout_analysis, final Callback<String> result) {
		execute(() -> {
			HashMap<String, String> options = new HashMap<>();
			//可选参数
			//language_type 新版OCR识别语言类型，默认ENG。可选值包括：
			//CHN_ENG：中英文混合；
			//ENG：英文；
			//POR：葡萄牙语；
			//FRE：法语；
			//GER：德语；
			//ITA：意大利语；
			//SPA：西班牙语；
			//RUS：俄语；
			//JAP：日语；
			//KOR：韩语；
			options.put("language_type", language_type);
			//detect_direction 是否检测图像朝向，默认不检测，即：false。
			//朝向是指输入图像是正常方向、逆时针旋转90\/180\/270度。可选值包括:
			//- true：检测朝向；
			//- false：不检测朝向。
			options.put("detect_direction", String.valueOf(detect_direction));
			//line_probability 是否返回识别结果中每一行的置信度
			//取值为[0,1]的小数，由字符置信度取平均得到
			options.put("line_probability", String.valueOf(line_probability));
			// words_type is forwarded without checking; per the parameter doc it is one of 0 to 4,
			// given as a string.
			options.put("words_type", words_type);
			//layout_analysis 可选值：
			//- true：启用，
			//- false（默认）：不启用
			//以返回文字在图片中的位置，无论是否启用，words_result都会返回，但只有true裁剪后的位置才更准。
			//版面分析的算法不支持逆时针旋转后的图像。
			options.put("layout_analysis", String.valueOf(layout_analysis));

			// Goes through the same key check as the other text results, so a reply that has none
			// of result, words_result, item and results is reported as a failure.
			JSONObject res = mAipOcr.docAnalysis(path, options);
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 手势关键点识别
	 * @param path 图片的存储地址
	 */
	public void gesture(String path, final Callback<String> result) {
		execute(() -> {
			// Like most methods here, sends an empty options map, so the service's defaults apply.
			JSONObject res = mAipBodyAnalysis.gesture(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 人体数量统计
	 * @param path 图片的存储地址
	 */
	public void bodyNum(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipBodyAnalysis.bodyNum(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 文本纠错
	 * @param text 中文文本字符串
	 */
	public void textCorrector(String text, final Callback<String> result) {
		// Takes the text itself rather than an image path, and runs the NLP client's ecnet call.
		execute(() -> {
			JSONObject res = mAipNlp.ecnet(text, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 红酒识别
	 * @param path 图片的存储地址
	 */
	public void redwine(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.redwine(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 地标识别
	 * @param path 图片的存储地址
	 */
	public void landmark(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.landmark(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 增值税发票识别
	 * @param path 图片的存储地址
	 */
	public void ocrVatInvoice(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipOcr.vatInvoice(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 手写文字识别
	 * @param path 图片的存储地址
	 */
	public void ocrHandwriting(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipOcr.handwriting(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 数字识别
	 * @param path 图片的存储地址
	 */
	public void ocrNumbers(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipOcr.numbers(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 通用文字识别（高精度版）
	 * @param path 图片的存储地址
	 */
	public void basicAccurateGeneral(String path, boolean detect_direction, String language_type, final Callback<String> result) {
		// Converts the flag to the string true or false and delegates to the String overload,
		// which sends it unchanged.
		basicAccurateGeneral(path, String.valueOf(detect_direction), language_type, result);
	}

	/**
	 * 通用文字识别（高精度版）
	 * @param path 图片的存储地址
	 * @param detect_direction 是否检测图像朝向，默认不检测，即：false。朝向是指输入图像是正常方向、逆时针旋转90\/180\/270度。可选值包括:
	 *                         - true：检测朝向；
	 *                         - false：不检测朝向。
	 * @param language_type 新版OCR识别语言类型，默认ENG。可选值包括：
	 *                      CHN_ENG：中英文混合；
	 *                      ENG：英文；
	 *                      POR：葡萄牙语；
	 *                      FRE：法语；
	 *                      GER：德语；
	 *                      ITA：意大利语；
	 *                      SPA：西班牙语；
	 *                      RUS：俄语；
	 *                      JAP：日语；
	 *                      KOR：韩语；
	 */
	public void basicAccurateGeneral(String path, String detect_direction, String language_type, final Callback<String> result) {
		// Shared by both overloads; the popup path in AiCommonManager reaches it through the
		// boolean version.
		execute(() -> {
			HashMap<String, String> options = new HashMap<>();
			// Both entries are put as given, with no default substituted when a value is null.
			options.put("detect_direction", detect_direction);
			options.put("language_type", language_type);

			JSONObject res = mAipOcr.basicAccurateGeneral(path, options);
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 高级通用物体识别
	 * @param path 图片的存储地址
	 */
	public void advancedGeneral(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.advancedGeneral(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * logo识别
	 * @param path 图片的存储地址
	 */
	public void logoSearch(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.logoSearch(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 植物识别
	 * @param path 图片的存储地址
	 */
	public void plantDetect(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.plantDetect(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 车型识别
	 * @param path 图片的存储地址
	 */
	public void carDetect(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.carDetect(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 货币识别
	 * @param path 图片的存储地址
	 */
	public void currency(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.currency(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 菜品识别
	 * @param path 图片的存储地址
	 */
	public void dishDetect(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.dishDetect(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 食材识别
	 * @param path 图片的存储地址
	 */
	public void ingredientDetect(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.ingredient(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 动物识别
	 * @param path 图片的存储地址
	 */
	public void animalDetect(String path, final Callback<String> result) {
		execute(() -> {
			JSONObject res = mAipImageClassify.animalDetect(path, new HashMap<>());
			disposeResultByString(res, result);
		}, result);
	}

	/**
	 * 人像分割
	 * @param path 图片的存储地址
	 */
	public void bodySeg(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipBodyAnalysis.bodySeg(path, new HashMap<>());
			// Image replies are decoded into a Bitmap instead of being returned as JSON text.
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 天空分割
	 * @param path 图片的存储地址
	 */
	public void skySeg(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.skySeg(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 动漫化人像
	 * @param path 图片的存储地址
	 */
	public void selfieAnime(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.selfieAnime(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像风格转换
	 * @param path 图片的存储地址
	 * @param option 转换类型参数如：
	 *               pencil – 铅笔画
	 *               painting - 蜡笔画
	 *               colour_pencil - 彩铅画
	 *               warm - 暖色水彩画
	 *               cool - 冷色水彩画
	 * @param result 结果回调
	 */
	public void styleTrans(String path, String option, final Callback<Bitmap> result) {
		execute(() -> {
			HashMap<String, String> options = new HashMap<>();
			// The style name goes in under the key option, e.g. pencil or warm as listed above.
			options.put("option", option);
			JSONObject res = mAipImageProcess.styleTrans(path, options);
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像色彩增强
	 * @param path 图片的存储地址
	 */
	public void colorEnhance(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.colorEnhance(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像无损放大
	 * @param path 图片的存储地址
	 */
	public void imageQualityEnhance(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.imageQualityEnhance(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像对比度增强
	 * @param path 图片的存储地址
	 */
	public void contrastEnhance(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.contrastEnhance(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像去雾
	 * @param path 图片的存储地址
	 */
	public void dehaze(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.dehaze(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像拉伸复原
	 * @param path 图片的存储地址
	 */
	public void stretchRestore(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.stretchRestore(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 图像高清（壁纸化）
	 * @param path 图片的存储地址
	 */
	public void imageDefinitionEnhance(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.imageDefinitionEnhance(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}

	/**
	 * 黑白图像上色
	 * @param path 图片的存储地址
	 */
	public void colourize(String path, final Callback<Bitmap> result) {
		execute(() -> {
			JSONObject res = mAipImageProcess.colourize(path, new HashMap<>());
			disposeResultByBitmap(res, result);
		}, result);
	}
	/*------------------------------以下是公共的部分-----------------*/
	/**
	 * 根据返回内容中是否含有结果字段，在主线程回调成功或失败
	 */
	private void disposeResultByString(JSONObject res, Callback<String> result) {
		Timber.d("disposeResultByString %s", res.toString());
		// Success is judged by key presence alone. A reply like {"words_result":[...]} succeeds
		// with the whole JSON text, while one that has none of the four keys, such as an error
		// body, fails with that same text so the caller can read it.
		if (res.has("result") || res.has("words_result") || res.has("item") || res.has("results")) {
			UiKit.post(() -> CallbackHelper.succeed(result, res.toString()));
		} else {
			//没有结果字段，回调失败
			UiKit.post(() -> CallbackHelper.failed(result, res.toString()));
		}
	}
	private void disposeResultByBitmap(JSONObject res, Callback<Bitmap> result) {
		// Either key qualifies. image is read first, and foreground is used only when image is
		// missing or empty, so a reply with both yields the image field.
		if (res.has("image") || res.has("foreground")) {
			String imgBase64 = JSONUtils.getString(res, "image");
			//没有 image 字段时改用 foreground 字段
			if (TextUtils.isEmpty(imgBase64)) {
				imgBase64 = JSONUtils.getString(res, "foreground");
			}
			// Decoding runs on the worker thread; only the finished Bitmap is posted.
			Bitmap bitmap = ImageUtils.base64ToFile(imgBase64);
			UiKit.post(() -> CallbackHelper.succeed(result, bitmap));
		} else {
			// On failure the caller receives the raw JSON text, not a Bitmap.
			UiKit.post(() -> CallbackHelper.failed(result, res.toString()));
		}
	}

	/**
	 * Unlike Runnable, allows checked exceptions, which execute catches.
	 */
	private interface ExecuteRunnable {
		void execute() throws Exception;
	}
	/**
	 * Starts a new thread per request, so each request method returns at once and every outcome,
	 * success or error, reaches the callback through UiKit.post. The raw Callback type lets one
	 * helper serve both String and Bitmap results.
	 */
	private void execute(ExecuteRunnable runnable, Callback callback) {
		new Thread(() -> {
			try {
				// A NullPointerException from a client field that init never set, or any SDK
				// error, falls to the catch branches below.
				runnable.execute();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				//这种错误直接按网络超时回调给用户
				if (e.toString().contains("java.lang.NoSuchMethodError: No direct method <init>(Ljava/lang/Object;)V")) {
					UiKit.post(() -> CallbackHelper.failed(callback, AipError.NET_TIMEOUT_ERROR.toJsonResult().toString()));
				} else {
					// Here the callback receives the error object, not JSON text.
					UiKit.post(() -> CallbackHelper.failed(callback, e));
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				UiKit.post(() -> CallbackHelper.failed(callback, throwable));
			}
		}).start();
	}
}
