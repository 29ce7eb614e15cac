package com.pelmetia.txtw.launcher.widgetview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.factory.WeatherFactory;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

/**
 * Desk weather widget (layout widget_weather): the chosen city's weather from the server's
 * weather family (/api/weather/get). Tapping the city opens the city chooser; the choice is kept.
 */
public class WidgetWeather extends LinearLayout implements WidgetInterface {

	/** 保存所选城市的 key */
	public static final String KEY_WEATHER_CITY = "widget_weather_city";

	private TextView tvCityName;
	private TextView tvCurrentTemperature;
	private TextView tvTemperatureScope;
	private TextView tvDate;

	public WidgetWeather(Context context) {
		super(context);
	}

	public WidgetWeather(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvCityName = (TextView) findViewById(R.id.tv_city_name);
		tvCurrentTemperature = (TextView) findViewById(R.id.tv_current_temperature);
		tvTemperatureScope = (TextView) findViewById(R.id.tv_temperature_scope);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvCityName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new WidgetCityChooseDialog(getContext(), WidgetWeather.this).show();
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadWeather();
			}
		});
		tvCityName.setText(getCityName());
		loadWeather();
	}

	public String getCityName() {
		return SharedPreferenceUtil.getString(getContext(), KEY_WEATHER_CITY,
				getContext().getString(R.string.str_city_default));
	}

	/**
	 * 保存所选城市并刷新天气
	 */
	public void setCityName(String cityName) {
		if (StringUtil.isEmpty(cityName)) {
			return;
		}
		SharedPreferenceUtil.setStringValue(getContext(), KEY_WEATHER_CITY, cityName);
		tvCityName.setText(cityName);
		loadWeather();
	}

	/**
	 * 在后台取所选城市的天气，取不到时显示“暂无预报”
	 */
	public void loadWeather() {
		final Context context = getContext().getApplicationContext();
		final String city = getCityName();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new WeatherFactory().getWeather(context, city);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// A reply for a city that is no longer chosen is dropped.
				if (!city.equals(getCityName())) {
					return;
				}
				if (RetStatus.isAccessServiceSucess(result)) {
					tvCurrentTemperature.setText(result.get(WeatherFactory.TEMP) + "°");
					tvTemperatureScope.setText(result.get(WeatherFactory.WEATHER) + " "
							+ result.get(WeatherFactory.TEMP_LOW) + "~" + result.get(WeatherFactory.TEMP_HIGH) + "°");
					tvDate.setText(String.valueOf(result.get(WeatherFactory.DATE)));
				} else {
					tvCurrentTemperature.setText("");
					tvTemperatureScope.setText(R.string.str_no_forecast);
					tvDate.setText("");
				}
			}
		}, null);
	}

	@Override
	public void unregisterBroadCastReceive() {
	}
}
