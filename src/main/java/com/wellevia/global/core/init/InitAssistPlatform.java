/*
 * Runs the SDK's start-up sequence on the main thread. The advertising id is resolved first, on an
 * io thread, from preferences or a fresh lookup. Then the init result is reported, the server
 * config is requested and the GDPR consent check runs. A config from the network, or the cached
 * copy when the request fails, is copied into SdkSession, ServerUrls and LoginManager and saved
 * through ConfigCache. finishInit then starts the platform and gateway SDKs, sets SdkSession's
 * init flags and calls the caller's callback. Separately, a wake-up alarm is scheduled for the
 * role-login record receiver, asking for exact-alarm permission on newer Android versions.
 */
package com.wellevia.global.core.init;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.ad.AdConsent;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.net.callback.NetCallback;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.util.ContextUtils;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.base.util.RegionUtils;
import com.wellevia.global.base.util.TimeUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.env.EnvChecker;
import com.wellevia.global.core.init.login.LoginLauncher;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.login.observer.RoleLoginObserver;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.lifecycle.ActivityHelper;
import com.wellevia.global.core.moudle.permission.PermissionHelper;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.startup.ModuleInitializer;
import com.wellevia.global.core.store.ConfigCache;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.FileJsonStore;
import com.wellevia.global.core.utils.LocaleUtils;
import com.wellevia.global.core.utils.ServerUrls;
import com.wellevia.global.core.utils.ToastUtils;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitAssistPlatform {
	/**
	 * Process-wide guard so the game-center joint operation SDK is built and initialised at most
	 * once, however often initSdk runs.
	 */
	private static AtomicBoolean gcJointInited = new AtomicBoolean(false);

	/**
	 * Starts the pay recorders first, then uploads whatever records they hold.
	 */
	private static void startRecorders() {
		PayRecorder.getInstance().startRecorders();
		PayRecorder.getInstance().uploadRecords();
	}

	/**
	 * Also called from finishInit on every init path; initGCJoint and initGateway each carry their
	 * own guard against running twice.
	 */
	public static void initSdk(Activity activity) {
		initGCJoint(activity);

		initGateway(activity);
	}

	private static void startInitReport(Activity activity, long startNanos) {
		reportInitResult(activity, startNanos);

		startRecorders();
	}

	/**
	 * The adId argument is not read here; reportInitResult reads the id back from preferences. The
	 * config request is only started here, so needGdprConsent runs without waiting for it.
	 */
	private static void completeInit(Activity activity, long startNanos, IGlobalSdkAPICallback.IInitCallback initCallback, String adId) {
		startInitReport(activity, startNanos);
		// false marks this as a first request rather than a retry; the flag is passed on to
		// AccessTokenRequester.
		updateConfigFromNet(activity, initCallback, false);

		needGdprConsent(activity);

	}

	/**
	 * Entry point. startNanos is taken before the advertising id lookup, so the reported init time
	 * includes that lookup and everything up to reportInitResult.
	 */
	public static void initFromNet(final Activity activity, final IGlobalSdkAPICallback.IInitCallback initCallback) {
		final long startNanos = System.nanoTime();
		// Success and error both continue to initAfterAdId, so a failed id lookup never stops
		// initialisation.
		subscribeAdId(activity, new NetCallback() {
			@Override
			protected String getLogTag() {
				return activity.toString();
			}

			@Override
			protected void onSuccess(String adId) {
				InitAssistPlatform.initAfterAdId(activity, startNanos, initCallback);
			}

			@Override
			protected void onError(String message) {
				InitAssistPlatform.initAfterAdId(activity, startNanos, initCallback);
			}
		});
	}

	/**
	 * On success the fresh config is applied. On error the cached config from ConfigCache is used
	 * instead (see updateConfigOnFailure). Either way finishInit runs once the outcome is known.
	 */
	public static void updateConfigFromNet(final Activity activity, final IGlobalSdkAPICallback.IInitCallback initCallback, boolean isRetry) {
		AccessTokenRequester.request(activity, isRetry, new VerifyCallback(activity) {
			protected void onConfigReady(GetConfigBean getConfigBean) {
				// The config is copied into SdkSession and ServerUrls and saved before finishInit,
				// so initSdk and ModuleInitializer see the server values. verifyConfig runs only
				// after the caller's callback has been called.
				InitAssistPlatform.applyInitConfig(activity, getConfigBean);
				InitAssistPlatform.initLoginModules(activity, getConfigBean.getThirdAccountConfigBean());
				InitAssistPlatform.finishInit(activity, true, initCallback);
				InitAssistPlatform.verifyConfig(activity, getConfigBean);

			}

			@Override
			protected void onError(int code, String errorMsg) {
				Logger.e("---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);
				// Falls back to the locally saved config; a network error alone does not fail
				// initialisation.
				InitAssistPlatform.updateConfigOnFailure(activity, initCallback);

			}

			@Override
			protected void onSuccess(Object result) {
				// The request result is expected to be a GetConfigBean; any other type throws
				// ClassCastException here.
				onConfigReady((GetConfigBean) result);
			}

			@Override
			protected String getLogTag() {
				return activity.toString();
			}
		});
	}


	/**
	 * Runs on the io thread. With no stored id, the id is fetched synchronously and that value is
	 * emitted. With a stored id, the stored value is emitted at once and a fresh fetch runs after
	 * onComplete, updating preferences for the next start without delaying this one.
	 */
	private static void emitAdId(Activity activity, ObservableEmitter<String> observableEmitter) throws Exception {
		String storedAdId = PrefsStore.getString(activity, "preference_param_advertising_id");
		if (TextUtils.isEmpty(storedAdId)) {
			observableEmitter.onNext(fetchAdId(activity));
			observableEmitter.onComplete();
			return;
		}
		observableEmitter.onNext(storedAdId);
		observableEmitter.onComplete();
		fetchAdId(activity);
	}

	/**
	 * The work runs on Schedulers.io() and the observer is called on the Android main thread, so
	 * initAfterAdId and everything after it start on the main thread.
	 */
	private static void subscribeAdId(Activity activity, Observer<String> observer) {
		Observable.create(new ObservableOnSubscribe<String>() {
			public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
				InitAssistPlatform.emitAdId(activity, observableEmitter);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}


	/**
	 * No config and no callback, so the given interval is used and no result is reported.
	 */
	public static void scheduleRoleLogin(Context context, long intervalTime) {
		scheduleRoleLoginAlarm(context, intervalTime, null, null);
	}

	/**
	 * Sets a wake-up alarm at elapsedRealtime + interval + random delay. A non-null config
	 * replaces intervalTime with its role-login interval. resultCallback is called only when both
	 * config and callback are non-null, once the alarm step ends, including when permission is
	 * refused.
	 */
	private static void scheduleRoleLoginAlarm(Context context, long intervalTime, GetConfigBean getConfigBean, RoleLoginObserver.ResultCallback resultCallback) {
		// Request code 0 with the same explicit intent always yields the same PendingIntent, and
		// FLAG_UPDATE_CURRENT reuses it, so each call replaces the earlier role-login alarm
		// instead of adding one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RoleLoginRecordReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (getConfigBean != null) {
			// scheduleRoleLoginWithConfig passes 0, so the config's interval is always used on
			// that path.
			intervalTime = getConfigBean.getRoleLoginLogInterval();
		}
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// random delay of up to five minutes on top of the interval
		int randomDelay = new Random().nextInt(300000);
		// Example: elapsedRealtime 1,000,000 ms, interval 3,600,000 ms and random 120,000 ms give
		// recordTime 4,720,000 ms on the elapsed-realtime clock.
		long recordTime = (intervalTime + elapsedRealtime) + randomDelay;
		Logger.i("RoleLogin record：\ncurrentTime :" + elapsedRealtime + "\nintervalTime:" + intervalTime + "\nrandom:" + randomDelay + "\nintervalTime+random:" + (randomDelay + intervalTime) + "\nrecordTime  :" + recordTime + "\ndata Time   :" + TimeUtil.format(System.currentTimeMillis() + intervalTime + randomDelay, "yyyy-MM-dd HH:mm:ss"));
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Logger.i("RoleLogin record：Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		// On Android 12 and above without exact-alarm permission, this branch handles the case and
		// returns, so the plain scheduling below is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			Logger.i("setRoleLoginAlarm：alarm.canScheduleExactAlarms()=" + alarmManager.canScheduleExactAlarms());
			if (!alarmManager.canScheduleExactAlarms()) {
				// A stored rejection stops the SDK from asking again; once it is set, no
				// role-login alarm is set on this path.
				if (!PrefsStore.getBoolean(context, "preference_permission_alarm_reject", false)) {
					requestAlarmPermission(context, new PermissionHelper.ResultListener() {
						@Override
						public void onResult(int result) {
							Logger.i("RoleLogin onPermissionResult=" + result);
							// A result of 0 is treated as granted.
							if (result == 0) {
								// The same PendingIntent replaces any earlier role-login alarm.
								alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
							} else {
								Logger.w("---InitAssistPlatform---alarm permission reject: result=" + result);
								// Saving the rejection means later calls skip the permission
								// request and go straight to the rejected branch.
								PrefsStore.putValue(context, "preference_permission_alarm_reject", true);
							}
							if (getConfigBean != null && resultCallback != null) {
								resultCallback.onResult(getConfigBean);
							}
						}
					});
				} else {
					Logger.i("---InitAssistPlatform---alarm permission has been rejected");
					if (getConfigBean != null && resultCallback != null) {
						resultCallback.onResult(getConfigBean);
					}
				}
				// The alarm, if any, is set asynchronously in the listener, so nothing below may
				// run here.
				return;
			}
		}
		// Android 7 and above use setExactAndAllowWhileIdle, Android 4.4 through 6 use setExact,
		// and older versions fall back to inexact set.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
		}
		// Called right after the alarm is set when no permission prompt was needed.
		if (getConfigBean != null && resultCallback != null) {
			resultCallback.onResult(getConfigBean);
		}
	}

	/**
	 * A null config is ignored. Fields guarded by an empty check (help, protocol, privacy,
	 * translate key, public key and others) keep their earlier session values when the server
	 * sends nothing. Plain setters overwrite unconditionally, even with null.
	 */
	public static void updateInitData(Context context, GetConfigBean getConfigBean) {
		if (getConfigBean == null) {
			return;
		}
		Logger.i("---InitAssistPlatform---updateInitData data : " + getConfigBean.toString());
		ServerUrls.setDomains(getConfigBean.getDomains());
		ServerUrls.setActivityProHosts(getConfigBean.getActivityProHosts());
		SdkSession.getInstance().setLanguages(getConfigBean.getLanguages());
		SdkSession.getInstance().setDefaultLanguage(getConfigBean.getLanguageDefault());
		if (!TextUtils.isEmpty(getConfigBean.getUrlHelp())) {
			SdkSession.getInstance().setHelpUrl(getConfigBean.getUrlHelp());
		}
		// This can only switch logging on; applyInitConfig then sets debug to exactly kgLog == 1.
		if (getConfigBean.getKgLog() == 1) {
			Logger.setDebug(true);
		}
		if (!TextUtils.isEmpty(getConfigBean.getUrlProtocol())) {
			SdkSession.getInstance().setProtocolUrl(getConfigBean.getUrlProtocol());
		}
		SdkSession.getInstance().setAiHelpConfig(getConfigBean.getAiHelpConfig());

		SdkSession.getInstance().setSupportedTypes(ConvertUtil.convertTypeList(getConfigBean.getLoginTypes()));
		SdkSession.getInstance().setBindTypes(ConvertUtil.convertTypeList(getConfigBean.getBindTypes()));

		// Guest login is enabled only when the server's login type list contains type 22; a null
		// or empty list disables it.
		if (getConfigBean.getLoginTypes() == null || getConfigBean.getLoginTypes().isEmpty()) {
			SdkSession.getInstance().setGuestEnabled(false);
		} else {
			SdkSession.getInstance().setGuestEnabled(getConfigBean.getLoginTypes().contains(22));
		}
		SdkSession.getInstance().setPrivacyType(getConfigBean.getPrivacyType());
		// Privacy content, including per-language content, is applied only when a privacy URL is
		// present.
		if (!TextUtils.isEmpty(getConfigBean.getUrlPrivacy())) {
			SdkSession.getInstance().setPrivacyUrl(getConfigBean.getUrlPrivacy());
			SdkSession.getInstance().setPrivacyContent(getConfigBean.getPrivacyContent());
			if (getConfigBean.getPrivacyContentMulLang() != null && !getConfigBean.getPrivacyContentMulLang().isEmpty()) {
				SdkSession.getInstance().setPrivacyContents(getConfigBean.getPrivacyContentMulLang());
			}
		}
		if (!(getConfigBean.getPushContract() == null || TextUtils.isEmpty(getConfigBean.getPushContract().getContent()))) {
			SdkSession.getInstance().setPushContractContent(getConfigBean.getPushContract().getContent());
		}
		// A timeout of 0 keeps the current SdkSession timeout.
		if (getConfigBean.getNetworkTimeout() != 0) {
			SdkSession.getInstance().setTimeoutSeconds(getConfigBean.getNetworkTimeout());
		}
		if (!TextUtils.isEmpty(getConfigBean.getGoogleTranslateKey())) {
			SdkSession.getInstance().setGoogleTranslateKey(getConfigBean.getGoogleTranslateKey());
		}
		SdkSession.getInstance().setTranslationType(getConfigBean.getTranslationType());
		// These switches are on only when the server sends exactly 1, while unbind is on for any
		// non-zero value.
		SdkSession.getInstance().setShareCodeEnabled(getConfigBean.getKgShareCode() == 1);
		SdkSession.getInstance().setShEnabled(getConfigBean.getKgSh() == 1);
		SdkSession.getInstance().setWebPayEnabled(getConfigBean.getTwpKg() == 1);
		SdkSession.getInstance().setWebPayUrl(getConfigBean.getTwpUrl());
		SdkSession.getInstance().setOfficialWebPayUrl(getConfigBean.getOfficialWebPayUrl());
		SdkSession.getInstance().setUnbindEnabled(getConfigBean.getKgUnbind() != 0);
		SdkSession.getInstance().setQuickLoginEnabled(getConfigBean.getKgQuickLogin() == 1);
		SdkSession.getInstance().setLastLoginType(getConfigBean.getGuestBindPromptType());
		SdkSession.getInstance().setGuestBindPromptDays(getConfigBean.getGuestBindPromptDays());
		LoginManager.getInstance().setWebLoginCallbackUrl(getConfigBean.getWebLoginCallbackUrl());
		LoginManager.getInstance().setImApiHost(getConfigBean.getProHostImapi());
		if (!TextUtils.isEmpty(getConfigBean.getClientPublicKey())) {
			SdkSession.getInstance().setClientPublicKey(getConfigBean.getClientPublicKey());
		}
		if (!TextUtils.isEmpty(getConfigBean.getMaxUserRecoverDays())) {
			SdkSession.getInstance().setMaxUserRecoverDays(getConfigBean.getMaxUserRecoverDays());
		}
		if (getConfigBean.getReissuePayTypes() != null) {
			SdkSession.getInstance().setReissuePayTypes(getConfigBean.getReissuePayTypes());
		}
		SdkSession.getInstance().setCustomerServiceType(getConfigBean.getCustomerServiceType());
		SdkSession.getInstance().setCustomerServiceUrl(getConfigBean.getCustomerServiceUrl());
		SdkSession.getInstance().setDefaultCountryCode(getConfigBean.getDefaultCountryCode());
		SdkSession.getInstance().setPatchUrl(getConfigBean.getPatchUrl());
	}


	/**
	 * Interval 0 is a placeholder; scheduleRoleLoginAlarm takes the interval from the config,
	 * which must be non-null here.
	 */
	public static void scheduleRoleLoginWithConfig(Context context, GetConfigBean getConfigBean, RoleLoginObserver.ResultCallback resultCallback) {
		scheduleRoleLoginAlarm(context, 0, getConfigBean, resultCallback);
	}

	/**
	 * The prompt texts come from a context built for the SDK's current locale, so they follow the
	 * chosen language rather than the device default. The settings action opens the system screen
	 * for exact-alarm permission.
	 */
	private static void requestAlarmPermission(Context context, PermissionHelper.ResultListener resultListener) {
		Context localeContext = ContextUtils.createLocaleContext(context, LocaleUtils.getLocale(context));
		PermissionHelper.request(context, new String[]{ResourceUtil.getString(localeContext, "global_lib_schedule_alarm_permission"), ResourceUtil.getString(localeContext, "global_lib_schedule_alarm_permission_retry"), ResourceUtil.getString(localeContext, "global_lib_schedule_alarm_permission_denied")}, ResourceUtil.getString(localeContext, "global_lib_schedule_alarm"), "android.settings.REQUEST_SCHEDULE_EXACT_ALARM", resultListener);
	}

	/**
	 * Loads the cached IP location asynchronously and puts it on loginConfig when present; when
	 * nothing is cached only a log line is written, and loginConfig keeps its previous value.
	 */
	public static void initLogin(Context context, LoginConfig loginConfig) {
		ConfigCache.getInstance().loadIpLocation(context, new FileJsonStore.LoadCallback<HashMap<String, String>>() {
			@Override
			public void onSuccess(HashMap<String, String> location) {
				loginConfig.setIpLocation(location);
			}

			@Override
			public void onFail(Throwable throwable) {
				Logger.i("---InitAssistPlatform---no cached ip location: " + throwable);
			}
		});
	}

	/**
	 * Returns true only when the device is in a GDPR region and the popup flag is still set.
	 * completeInit ignores the result.
	 */
	public static boolean needGdprConsent(final Context context) {
		if (!RegionUtils.isInGdprRegion(context)) {
			return false;
		}
		// The flag defaults to true, so a first start in a GDPR region always shows the consent
		// screen.
		boolean needPopup = PrefsStore.getBoolean(context, "preference_param_gdpr_user_popup", true);
		if (needPopup) {
			Logger.i("---InitAssistPlatform---gdprUserCheck needGdprUser apply and isPopupGdpr call");
			// The consent screen reports its answer through this callback, which applies it in
			// checkGdprUser.
			SdkSession.getInstance().setGdprCallback(consent -> InitAssistPlatform.checkGdprUser(context, consent));
			context.startActivity(ActivityPrivacyPolicy.getIntent(context, FragmentGdprConsent.class));
		} else {
			// No popup is due, so the stored consent answer is applied straight to the ad SDKs.
			SdkSession.getInstance().getDialogManager().setGdprPopUping(false);
			boolean hasConsentForDataUsage = PrefsStore.readBoolean(context, "preference_param_gdpr_user_data_enable");
			Logger.i("---InitAssistPlatform---gdprUserCheck needGdprUser apply hasConsentForDataUsage = " + hasConsentForDataUsage);
			AdConsent.apply(context, true, hasConsentForDataUsage);

		}
		return needPopup;
	}

	/**
	 * Applies the user's answer to the ad SDKs, reports an "open" event with the app version code,
	 * and resumes a login call that came in while the consent screen was open.
	 */
	private static void checkGdprUser(Context ctx, boolean hasConsentForDataUsage) {
		Logger.i("---InitAssistPlatform---gdprUserCheck isPopupGdpr finish");
		AdConsent.apply(ctx, true, hasConsentForDataUsage);
		HashMap<String, Object> params = new HashMap<>(2);
		params.put("open", 1);
		params.put("versionCode", DeviceInfoUtils.getVersionCode(AppContextHolder.getContext()));
		AdManager.getInstance().report("open", params);

		// The flag is cleared before launching, so the deferred login runs only once.
		if (SdkSession.getInstance().getDialogManager().isLoginMethodCall()) {
			Logger.i("---InitAssistPlatform---getGdprUserStatus is login, so call login function");
			SdkSession.getInstance().getDialogManager().setLoginMethodCall(false);
			LoginLauncher.launch(ctx);
		}
	}

	/**
	 * Blocking call; it must stay on a background thread, as in emitAdId. Type 1 is picked for
	 * overseas builds and type 0 otherwise.
	 */
	private static String fetchAdId(Context context) {
		String adId = "";
		try {
			adId = AdIdManager.forType(Constant.isOverseas(context) ? 1 : 0).getAdIdSync(context);
		} catch (Exception e) {
			// the empty id is stored instead
		} finally {
			Logger.e("---InitAssistPlatform---更新adid到sp文件：" + adId);
			// Runs in finally, so a failed lookup overwrites the stored id with an empty string,
			// and the next start fetches synchronously again.
			PrefsStore.putValue(context, "preference_param_advertising_id", adId);
		}
		return adId;
	}


	/**
	 * Does nothing unless Constant.isHonor is true for this activity.
	 */
	private static void initGCJoint(Activity activity) {
		if (Constant.isHonor(activity)) {
			Logger.i("---InitAssistPlatform---platform is honor");
			// compareAndSet lets exactly one caller through, even when several threads race.
			if (gcJointInited.compareAndSet(false, true)) {
				Logger.i("---InitAssistPlatform---init GCJoint");
				GCJointOperation.Companion.builder().enableLog(Logger.isDebug()).retry(2, 1000).build().init(activity.getApplication());
			}
		}
	}


	/**
	 * Records the advertising id taken from preferences and the elapsed init time, then marks the
	 * init as done and ended in PayRecorder.
	 */
	private static void reportInitResult(Activity activity, long startNanos) {
		PayRecorder.getInstance().loadAdId(activity, adId -> { });
		// Nanoseconds are divided by 1,000,000 and rounded to one decimal; for example
		// 1,234,567,890 ns becomes "1234.6ms".
		PayRecorder.getInstance().recordInitResult(PrefsStore.getString(activity, "preference_param_advertising_id"), String.format(Locale.getDefault(), "%.1fms", (System.nanoTime() - startNanos) / 1000000.0d));
		PayRecorder.getInstance().markInitDone();
		PayRecorder.getInstance().markInitEnd();
		Log.e("WelleVia", "ndid:" + DeviceInfoUtils.getNdid(activity));
		Log.e("WelleVia", "udid:" + DeviceInfoUtils.getUdid(activity));
	}

	/**
	 * Init continues only when PayRecorder reports the advertising id as ready, and it continues
	 * in that callback.
	 */
	private static void initAfterAdId(final Activity activity, final long startNanos, final IGlobalSdkAPICallback.IInitCallback initCallback) {
		PayRecorder.getInstance().onAdIdReady(adId -> InitAssistPlatform.completeInit(activity, startNanos, initCallback, adId));
	}

	/**
	 * Makes the third-account login config live, registers the activity with ActivityHelper, then
	 * loads the cached IP location into the config.
	 */
	private static void initLoginModules(Activity activity, LoginConfig loginConfig) {
		LoginManager.getInstance().setLoginConfig(loginConfig);
		ActivityHelper.register(activity);
		initLogin(activity, loginConfig);
	}

	/**
	 * configLoaded is false only when both the network request and the cache load have failed;
	 * initCallback.finish is still called in that case.
	 */
	private static void finishInit(Activity activity, boolean configLoaded, IGlobalSdkAPICallback.IInitCallback initCallback) {
		// initSdk must run before setInitFinished(true). initGateway treats that flag as
		// "already initialized", so setting it first would skip the gateway init.
		EnvChecker.getInstance().check(activity);
		initSdk(activity);
		SdkSession.getInstance().setConfigLoaded(configLoaded);
		ModuleInitializer.init();
		SdkSession.getInstance().setInitFinished(true);
		initCallback.finish();
		Logger.i("---InitAssistPlatform---init sdk end");
	}

	/**
	 * Saves the main config and the third-account config separately; updateConfigOnFailure reads
	 * them back through loadAllConfigAsync.
	 */
	public static void saveConfig(Context context, GetConfigBean getConfigBean) {
		ConfigCache.getInstance().saveInitConfig(context, getConfigBean);
		ConfigCache.getInstance().saveThirdConfig(context, getConfigBean.getThirdAccountConfigBean());
	}

	/**
	 * Marks the init as failed in PayRecorder before trying the cache, so the failure is recorded
	 * even when cached config is then used.
	 */
	private static void updateConfigOnFailure(final Activity activity, final IGlobalSdkAPICallback.IInitCallback initCallback) {
		Logger.i("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
		PayRecorder.getInstance().markInitFailed();
		// With a cached config, init finishes with configLoaded true. Without one, it finishes
		// with false and none of the server values are applied.
		ConfigCache.getInstance().loadAllConfigAsync(activity, new FileJsonStore.LoadCallback() {
			public void onConfigLoaded(AllConfigBean allConfigBean) {
				InitAssistPlatform.applyInitConfig(activity, allConfigBean.getInitConfigBean());
				InitAssistPlatform.initLoginModules(activity, allConfigBean.getThirdAccountConfigBean());
				InitAssistPlatform.finishInit(activity, true, initCallback);
			}

			@Override
			public void onFail(Throwable throwable) {
				Logger.e("---InitAssistPlatform---getAllConfigAsy failed:" + throwable.toString());
				InitAssistPlatform.finishInit(activity, false, initCallback);
			}

			@Override
			public void onSuccess(Object result) {
				onConfigLoaded((AllConfigBean) result);
			}
		});
	}

	/**
	 * Used by both the network and cache paths, so session values, debug logging and the saved
	 * copy are handled the same way whichever source the config came from.
	 */
	private static void applyInitConfig(Activity activity, GetConfigBean getConfigBean) {
		updateInitData(activity, getConfigBean);
		// Unlike updateInitData, this also turns logging off when kgLog is not 1.
		Logger.setDebug(getConfigBean.getKgLog() == 1);
		SdkSession.getInstance().setAiHelpConfig(getConfigBean.getAiHelpConfig());
		saveConfig(activity, getConfigBean);
	}


	/**
	 * Skipped once SdkSession marks init finished. The parameter must be an Activity, because of
	 * the cast below.
	 */
	private static void initGateway(Context context) {
		if (SdkSession.getInstance().isInitFinished()) {
			Logger.i("---InitAssistPlatform---GateWaySDK is already initialized");
			return;
		}
		String channelId = Constant.getChannelId(context);
		// The channel id must be a numeric string, or Integer.valueOf throws
		// NumberFormatException; both stored ids may be empty if never saved.
		InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(PrefsStore.getString(context, "preference_param_advertising_id"), PrefsStore.getString(context, "preference_param_appsflyer_id"), Integer.valueOf(channelId), channelId, Constant.getAppVersion(context), ServerUrls.getDfgaKey(), ServerUrls.getDfgaSecret());
		String privateKey = ConfigReader.getConfigValue(AppContextHolder.getContext(), "gw_private_key");
		// gw_app_id must be a numeric config value; parseInt throws otherwise.
		int appId = Integer.parseInt(ConfigReader.getConfigValue(AppContextHolder.getContext(), "gw_app_id"));
		PayManager.init((Activity) context, new InitParam.Builder().setAppId(appId).setPrivateKey(privateKey).setDfgaParam(dfgaParam).setDeviceId(DeviceInfoUtils.getNdid(context)).setDebug(Logger.isDebug()).setDomain(ServerUrls.getGatewayDomain()).build());
	}


	/**
	 * Mismatches with the server's Facebook id and AppsFlyer dev key are only logged, and init
	 * goes on.
	 */
	private static void verifyConfig(Activity activity, GetConfigBean getConfigBean) {
		if (!ToastUtils.isFacebookIdConsistent(activity, getConfigBean.getAdidFacebook())) {
			Logger.e("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
		}

		if (!ToastUtils.isAppsFlyerKeyConsistent(activity, getConfigBean.getAppsFlyerConfig().getDevKey())) {
			Logger.e("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
		}

		if (!TextUtils.isEmpty(String.valueOf(getConfigBean.getTimestamp()))) {
			// Stores the server timestamp minus TimeUtil's offset under the time preference key.
			PrefsStore.putValue(activity, "preference_param_time_d_value", getConfigBean.getTimestamp() - TimeUtil.getTimeOffset());
		}
		// The role-login alarm is scheduled only when the switch is exactly 1 and the interval is
		// non-zero; no result callback is passed.
		if (getConfigBean.getKgRoleLoginLog() == 1 && getConfigBean.getRoleLoginLogInterval() != 0) {
			scheduleRoleLoginWithConfig(activity, getConfigBean, null);
		}

	}
}
