/*
 * Runs an AMap location client and filters its stream of fixes before handing them to one
 * LocationCallback. start() creates the client on first use and arms the timer; the listener then
 * counts fixes and elapsed time since the last delivery or reset. Each LocationMode applies its
 * own accuracy and satellite rules. Fixes that pass go through deliverLocation, which converts
 * their coordinates, wraps them in AmapLocationData and calls the callback. FOLLOW and SUPER modes
 * also watch for failure, posting event 100050 payloads and raising a toast and a vibration.
 * stop() clears all counters so the next start begins fresh.
 */
package com.alviria.helper.location;

import android.content.Context;
import android.os.Vibrator;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.hjq.toast.Toaster;
import com.alviria.helper.AppSettings;
import com.alviria.helper.LocationUtil;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.media.audio.AudioPlayer;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.ChannelUtil;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;

public class MapLocationOperation implements LocationOperation {
	private static final boolean DEBUG = false;
	public enum  LocationMode {LOW, HEIGHT, FOLLOW, SUPER, USUALLY, MAP_LOCATION}
	private static final String TAG = "MapLocationOperation";
	private CoordinateConverter converter;
	private List<List<Coordinate>> routes = new ArrayList<>();
	
	public static int sessionCount;
	public static int sessionLimit;
	/**
	 * Satellite count at which a fix counts as good in HEIGHT and MAP_LOCATION modes; at or below
	 * two less than this, a failure is reported as a weak signal.
	 */
	public static final int SATELLITE_THRESHOLD = 5;
	/**
	 * FOLLOW mode treats a fix as stable with at least this many satellites, even when its
	 * accuracy is 50 or worse.
	 */
	public static final int STABLE_THRESHOLD = 10;

	private AMapLocationClient client = null;
	private AMapLocationClientOption locationOption;
	private Context context = null;
	private LocationCallback callback = null;
	private boolean enabled = true;
	private boolean stopped = false;
	/**
	 * Fixes received since the last start, delivery or failure report.
	 */
	private int count = 0;
	/**
	 * Time of the last start, delivery or failure report. Zero means stopped, and the listener
	 * then ignores fixes.
	 */
	private long lastTime = 0L;
	private int stableCount = 0;  // 稳定计数器
	/**
	 * FOLLOW mode's reference fix; a later stable fix must land near it before delivery begins.
	 */
	private AMapLocation lastLocation = null;
	/**
	 * Set once FOLLOW mode has confirmed two stable fixes close together; from then on every
	 * stable fix is delivered.
	 */
	private boolean routeVerified = false;
	
	private LocationMode mode = LocationMode.HEIGHT;
	
	private double latitudeOffset  = 0.0;
	private double longitudeOffset = 0.0;

	public MapLocationOperation(Context context) {
		Objects.requireNonNull(context, "parameter is null");
		this.context = context.getApplicationContext();
		locationOption = new AMapLocationClientOption();
		configureOption();
	}

	private DPoint convertPoint(DPoint point) {
		DPoint newPoint = new DPoint();
		double[] result = com.alviria.helper.map.CoordinateTransform.gcj02ToWgs84Coords(point.getLatitude(), point.getLongitude());
		newPoint.setLatitude(result[0]);
		newPoint.setLongitude(result[1]);
		return newPoint;
	}
	
	
	/**
	 * The point is left in GCJ-02 only in FOLLOW mode when the stored preference names GCJ02. In
	 * every other case it is converted to WGS-84.
	 */
	private DPoint applyCoordinateSystem(DPoint point) {
		if (mode == LocationMode.FOLLOW) {
			String currentSystem = PreferenceStore.getDefault()
				.getString("current_coordinate_system");
			if (CoordinateSystem.GCJ02.name().equals(currentSystem)){
				return point;
			} else {
				return convertPoint(point);
			}
		} else {
			return convertPoint(point);
		}
	}

	/**
	 * Filters every raw fix by mode. Rejected fixes still raise count, so the fallback rules below
	 * eventually fire.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null != location) {

				// Drops fixes that arrive before start() or after stop(), when lastTime is 0.
				if (lastTime == 0) return;

				++count;
				//间隔时间
				long differTime = (System.currentTimeMillis() - lastTime);

				float accuracy = location.getAccuracy();
				// A zero accuracy is treated locally as 1000, so it counts as poor in every
				// threshold check. The fix itself keeps its reported value.
				if (accuracy == 0) {
					accuracy = 1000;
				}
				// 卫星数为0时填充随机卫星数
				if(ChannelUtil.shouldFillSatellites() && location.getSatellites() == 0){
					// nextInt(6) yields 0 to 5, so the filled count is 35 to 40. That clears every
					// satellite threshold below.
					location.setSatellites(35 + new Random().nextInt(6));
				}

				LogUtil.debug(TAG,
					"type " + mode + "\n" +
						" times " + count + "\n" +
						" differTime " + differTime + "\n" +
						" accuracy " + location.getAccuracy() + "\n" +
						" satellites " + location.getSatellites() + "\n" +
						" exception " + location.getErrorInfo() + "\n" +
						" location " + location.getLongitude() + "," + location.getLatitude() + "\n" +
						" locationType " +
						location.getLocationType() + "\n" +
						" speed " + location.getSpeed() +
						"\n cityName " + location.getCity());

				if (AppSettings.isTestModuleOpen()) {
					Toaster.show(
						"times " + count + "\n" +
							" differTime " + differTime + "\n" +
							" accuracy " + location.getAccuracy() + "\n" +
							" satellites " + location.getSatellites() + "\n" +
							" exception " + location.getErrorInfo() + "\n" +
							" location " + location.getLongitude() + "," + location.getLatitude() + "\n" +
							" locationType " +
							location.getLocationType() + "\n" +
							" speed " + location.getSpeed());
				}

				// Error code 13 is reported only in FOLLOW mode, with a toast, a 200 ms vibration,
				// and an alert sound unless one is already playing.
				if (mode == LocationMode.FOLLOW && location.getErrorCode() == 13) {
					Toaster.show("测亩王定位失败,会影响测田精度，请打开测田宝，并保持屏幕常亮！");
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(200);
					if (!AudioPlayer.getInstance().isPlaying()) {
						AudioPlayer.getInstance().playAsset("location_error.mp3");
					}
				}

				if (mode.equals(LocationMode.LOW)) {
					deliverLocation(location);
				} else if (mode.equals(LocationMode.MAP_LOCATION)) {
					// Only fixes that are both worse than 100 accuracy and under 5 satellites are
					// held back. They go through once more than 5 have arrived or more than 5000
					// ms have passed since the last delivery.
					if (accuracy > 100 && location.getSatellites() < SATELLITE_THRESHOLD) {
						if (count > 5 || differTime > 5000) {
							deliverLocation(location);
						}
					} else {
						deliverLocation(location);
					}
				} else if (mode.equals(LocationMode.HEIGHT)) {
					// A good fix is delivered at once. Otherwise, for example, with accuracy 80
					// and 3 satellites, the sixth such fix in a row (count 6 > 5) is delivered
					// anyway.
					if (accuracy < 50 || location.getSatellites() >= SATELLITE_THRESHOLD) {
						deliverLocation(location);
					} else if (count > 5 || differTime > 5000) {
						deliverLocation(location);
					}
				} else if (mode.equals(LocationMode.FOLLOW)) {
					// A satellite-count update is posted for every fix in this mode, stable or
					// not.
					LocationPayload locationPayload = new LocationPayload();
					locationPayload.satellites = location.getSatellites();
					// 位置更新事件
					EventBusHelper.post(new EventMessage<>(100050, locationPayload));
					// 定位稳定性判断
					if ((accuracy < 50 || location.getSatellites() >= STABLE_THRESHOLD) && (location.getLocationType() == 1 || location.getLocationType() == 2)) {

						// stableCount is never lowered by a poor fix and resets only in stop().
						// Once it reaches 5, every later stable fix takes the reference path
						// below.
						stableCount++;
						if (stableCount >= 5) {
							// The first stable fix becomes the reference and is not delivered. A
							// following stable fix is delivered only if LocationUtil.getDistance
							// puts it under 20 from the reference; otherwise the reference is
							// cleared and the next stable fix becomes the new reference.
							if (lastLocation == null) {
								lastLocation = location;
							} else if (!routeVerified) {
								if (LocationUtil.getDistance(lastLocation, location) < 20) {
									deliverLocation(location);
									routeVerified = true;
								} else {
									// 重新记录参考位置
									lastLocation = null;
								}
							} else {
								deliverLocation(location);
							}
							// Returning here skips the failure check, even when the fix was only
							// recorded as the reference.
							return;
						}
					}
					// With no delivery for more than 20 fixes or 20000 ms, the counters restart
					// and a failure is reported.
					if (count > 20 || differTime > 20000) {
						count = 0;
						lastTime = System.currentTimeMillis();
						handleLocationFailure(location.getSatellites());
					}
				} else if (mode.equals(LocationMode.SUPER)) {
					//定位精度35米以内或者是卫星数不少于10颗通过
					if (accuracy < 35 || location.getSatellites() >= 10) {
						// The fourth qualifying fix (stableCount 4 > 3) is the first delivered.
						// Because stableCount is not reset here, each qualifying fix after that is
						// delivered at once.
						stableCount++;
						if (stableCount > 3) {
							deliverLocation(location);
							count = 0;
							lastTime = System.currentTimeMillis();
							return;
						}
					}

					// More than 10 fixes or 5000 ms without a delivery trigger a failure report
					// and restart the counters.
					if (count > 10 || differTime > 5000) {
						count = 0;
						lastTime = System.currentTimeMillis();
						handleLocationFailure(location.getSatellites());
					}
				}
			}
		}
	};

	// 解析 WKT 线串为坐标列表
	private void loadRoutes() {
		try {
			List<Coordinate> route1 = new ArrayList<>();
			Coordinate[] coordinates1 = new WKTReader().read("LINESTRING(118.67799518491712 32.14009052761118,118.67738667848137 32.14098449569396,118.67676084211989 32.1413720152474,118.67562595802686 32.14164061113988,118.675369023041 32.14123140083521,118.67420987705195 32.140802665898946,118.6731046798752 32.13995986411426,118.67243303223177 32.13970083338626,118.67243303223177 32.13909204447819,118.67163374591794 32.138186573517004,118.67146526890082 32.13743332609741,118.67146526890082 32.13614080895677,118.67214610893963 32.1355645361554,118.67279138495695 32.13478229997746,118.67322372893022 32.1342754379784,118.67396816226174 32.13330024390385,118.67493456933761 32.1333372509355,118.67570175761507 32.13395756311748,118.67683498406303 32.13443367314454,118.67739361045166 32.13547010669549,118.67827532693397 32.1357967811679,118.67864196788449 32.13622860219061,118.67909947792384 32.136608230390394)").getCoordinates();
			for (Coordinate coordinate : coordinates1) {
				route1.add(coordinate);
			}

			List<Coordinate> route2 = new ArrayList<>();
			Coordinate[] coordinates2 = new WKTReader().read("LINESTRING(118.67799518491712 32.14009052761118,118.67738667848137 32.14098449569396,118.67676084211989 32.1413720152474,118.67562595802686 32.14164061113988,118.675369023041 32.14123140083521,118.67420987705195 32.140802665898946,118.6731046798752 32.13995986411426,118.67243303223177 32.13970083338626,118.67243303223177 32.13909204447819,118.67163374591794 32.138186573517004,118.67146526890082 32.13743332609741,118.67146526890082 32.13614080895677,118.67214610893963 32.1355645361554,118.67279138495695 32.13478229997746,118.67322372893022 32.1342754379784,118.67396816226174 32.13330024390385,118.67493456933761 32.1333372509355,118.67570175761507 32.13395756311748,118.67683498406303 32.13443367314454,118.67739361045166 32.13547010669549,118.67827532693397 32.1357967811679,118.67864196788449 32.13622860219061,118.67909947792384 32.136608230390394)").getCoordinates();
			for (Coordinate coordinate : coordinates2) {
				route2.add(coordinate);
			}

			routes.add(route2);
			routes.add(route1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resetting count and lastTime first makes every mode's fallback window measure time and fixes
	 * since this delivery.
	 */
	private void deliverLocation(AMapLocation location) {
		count = 0;
		lastTime = System.currentTimeMillis();

		// The converted coordinates are written back into the AMapLocation object, so the wrapper
		// and any other holder of that object see the converted values.
		DPoint p = applyCoordinateSystem(new DPoint(location.getLatitude(), location.getLongitude()));
		if (null != p) {
			location.setLongitude(p.getLongitude());
			location.setLatitude(p.getLatitude());
		}
		LocationData locationData = new AmapLocationData(location, mode);
		// Fixes still being processed after stop() are converted but not passed on.
		if (null != callback && !stopped) {
			callback.onLocation(locationData);
		}
	}

	/**
	 * Any exception here is printed and swallowed, leaving client null. start() checks for that
	 * and returns without starting.
	 */
	private void initClient() {
        try {

            // Both privacy calls run before the client is constructed, so the SDK treats consent
            // as given.
            AMapLocationClient.updatePrivacyShow(context, true, true); //声明更新蒙层体现用户已阅读隐私协议
            AMapLocationClient.updatePrivacyAgree(context, true);//声明更新蒙层体现用户已授权隐私协议
            // 初始化定位
            client = new AMapLocationClient(context);
            // 设置定位回调监听
            client.setLocationOption(locationOption);
            client.setLocationListener(locationListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Called from the constructor. initClient later passes the same option object to the client;
	 * nothing in this class calls setLocationOption a second time.
	 */
	private AMapLocationClientOption configureOption() {
		// 定位间隔(毫秒)
		int SCAN_SPAN = 200;
		// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否gps优先
		locationOption.setGpsFirst(false);
		// 设置网络请求超时时间
		locationOption.setHttpTimeOut(30000);
		// 设置定位间隔
		locationOption.setInterval(SCAN_SPAN);
		// 设置定位场景为出行
		locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
		locationOption.setNeedAddress(true);
		// Continuous updates are requested, every 200 ms by default.
		locationOption.setOnceLocation(false);
		// 开启传感器
		locationOption.setSensorEnable(true);
		return locationOption;
	}

	/**
	 * At 3 satellites or fewer, the failure counts as a weak signal and a failed payload is
	 * posted. Otherwise only a poor-accuracy toast is shown. A 200 ms vibration follows in both
	 * cases.
	 */
	private void handleLocationFailure(int satellites) {
		if (satellites <= SATELLITE_THRESHOLD - 2) {
            LocationPayload locationPayload = new LocationPayload();
            locationPayload.satellites = satellites;
            locationPayload.failed = true;
            EventBusHelper.post(new EventMessage<>(100050, locationPayload));
			Toaster.show("定位失败,GPS信号弱,请到室外");
		} else {
			Toaster.show("定位失败,定位精度差,请等候");
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}


	/**
	 * Releases the shared AudioPlayer singleton, then stops location updates and resets state
	 * before destroying the client.
	 */
	@Override
	public void destroy() {
		//销毁播放器，停止内存泄漏
		AudioPlayer.getInstance().release();

		if (null != client) {
			//如果AMapLocationClient是在当前Activity实例化的，
			// 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			stop();
			client.onDestroy();
		}
	}

	/**
	 * Reports false until a client has been created.
	 */
	@Override
	public boolean isStarted() {
		if (null != client) {
			return client.isStarted();
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}


	@Override
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Setting lastTime to a non-zero value arms the listener. It is set before the client exists
	 * so the first fix is already accepted.
	 */
	@Override
	public void start() {
		stopped = false;
		count = 0;
		lastTime = System.currentTimeMillis();
		if (client == null) {
			this.initClient();
			// Client creation failed, so start() returns without reporting an error.
			if (client == null) {
				return;
			}
		}
		client.startLocation();
	}

	/**
	 * Clears all FOLLOW and SUPER progress, so a restart has to re-establish stability and a new
	 * reference fix.
	 */
	@Override
	public void stop() {
		stopped = true;
		count = 0;
		lastTime = 0;
		stableCount = 0;
		lastLocation = null;
		routeVerified = false;
		if (client != null && client.isStarted()) {
			client.stopLocation();
		}
	}

	public void setMode(LocationMode mode) {
		this.mode = mode;
	}

	/**
	 * Changes only the option object. The client receives that object once, in initClient.
	 */
	public void setInterval(long time) {
		locationOption.setInterval(time);
	}
}
