/*
 * Shows a dialog in which the user picks the city for a WidgetWeather view, either from a
 * filterable grid or by a one-off location fix. The constructor builds the whole UI: it inflates
 * and sizes the content, applies themed drawables, wires listeners and fills the grid from
 * WidgetWeatherContorl. Any chosen non-empty name is pushed into weatherView.setCityName before
 * the dialog dismisses. The mLocationGetter field is shared by the click handler, both location
 * callbacks and onStop. Each of them destroys and nulls it, so no request outlives its use.
 */
package com.pelmetia.txtw.launcher.widgetview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmetia.txtw.launcher.adapter.WidgetWeatherAllCityAdapter;
import com.pelmetia.txtw.launcher.control.WidgetWeatherContorl;
import com.pelmetia.txtw.launcher.entity.CityEntity;
import com.baidu.location.BDLocation;
import com.lanveno.study.R;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.map.LocationGetter;
import com.melsarel.child.map.LocationGetterListener;
import com.melsarel.launcher.theme.ThemeManager;

import java.util.ArrayList;

public class WidgetCityChooseDialog extends Dialog {
	private WidgetWeatherAllCityAdapter mAdapter;
 
	private ImageView ivChooseCityBack;
	private ImageView ivLocation;
	
	private EditText etCityName;
	private GridView gvCityList;
	
	private RelativeLayout rlyCitySearch;
	private LinearLayout llyCityList;
	
	private Context mContext;
	private View view;
	
	// GPS定位的实例
	private LocationGetter mLocationGetter;
	private boolean isTip = false;
    private WidgetWeather weatherView;
	
	/**
	 * The call order matters: setView sets the content before any findViewById, and setAdapter
	 * runs last because it needs gvCityList and creates the mAdapter that the text watcher uses.
	 */
	public WidgetCityChooseDialog(Context context, WidgetWeather weatherView) {
		super(context, R.style.transparentDialogTheme);
		this.weatherView = weatherView;
		mContext = context;
		setCanceledOnTouchOutside(true);
		
		setView();
		setValue();
		setLinstener();
		setAdapter();
	}
    
	@Override
	protected void onStop() {
		// Stopping the dialog releases any pending location request, so a late callback cannot act
		// on a dialog that is already gone.
		super.onStop();
		if (mLocationGetter != null) {
			mLocationGetter.destoryLocation();
			mLocationGetter = null;
		}
	}

	private void setAdapter() {
		ArrayList<CityEntity> citys = new WidgetWeatherContorl().getCityList(mContext);
		mAdapter = new WidgetWeatherAllCityAdapter(mContext, citys);
		gvCityList.setAdapter(mAdapter);
    }

	private void setView(){
		view = View.inflate(mContext, com.pelmetia.txtw.activity.R.layout.weather_choose_city, null);
		// Android requires requestWindowFeature before setContentView, so this line must stay
		// above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		
		// The height is divided before it is multiplied, so the remainder is dropped. For example,
		// 1280 gives 128 * 6 = 768, and 1289 also gives 768. The width is the screen width minus
		// 30dp.
		int tempHeight = ScreenUtil.getScreenHeight(getContext()) / 10 * 6;
		LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getSizeOfDip(mContext, 30), 
				tempHeight);
		
		this.setContentView(view,paramsTemp);
		
		ivChooseCityBack = (ImageView) findViewById(com.melsarel.child.R.id.iv_back);
		etCityName = (EditText) findViewById(com.pelmetia.txtw.activity.R.id.et_city_name);
		gvCityList = (GridView) findViewById(com.pelmetia.txtw.activity.R.id.gv_city_list);
		ivLocation = (ImageView) findViewById(com.pelmetia.txtw.activity.R.id.iv_location);
		
		rlyCitySearch = (RelativeLayout) findViewById(com.pelmetia.txtw.activity.R.id.rly_city_search);
		llyCityList = (LinearLayout) findViewById(com.pelmetia.txtw.activity.R.id.lly_city_list);
	}
	
	private void setValue() {
		//后背
		Drawable backD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.desk_ic_appwidget_arrow_left);
		ivChooseCityBack.setImageDrawable(backD);

		//定位
		Drawable locaD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.ic_appwidget_settings_gps_on);
		ivLocation.setImageDrawable(locaD);
		
		//输入框
		Drawable inputD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.ic_text_input_on);
		etCityName.setBackgroundDrawable(inputD);
		Drawable searchD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.search_button_widget);
		etCityName.setCompoundDrawablesWithIntrinsicBounds(searchD, null, null, null);
		
		//Top背景
		Drawable topBgD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.widget_choose_city_top_bg);
		rlyCitySearch.setBackgroundDrawable(topBgD);
		Drawable cityBgD = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.common_dialog_bottom_bg);
		llyCityList.setBackgroundDrawable(cityBgD);
	}
    
	private void setLinstener() {
		ivChooseCityBack.setOnClickListener(new WidgetOnClickListener());
		ivLocation.setOnClickListener(new WidgetOnClickListener());
		etCityName.setOnClickListener(new WidgetOnClickListener());
		
		gvCityList.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CityEntity cityItem = (CityEntity)parent.getAdapter().getItem(position);
				// An item with an empty name is ignored and the dialog stays open.
				if (!StringUtil.isEmpty(cityItem.getCityName())) {
					weatherView.setCityName(cityItem.getCityName());
					dismiss();
				}
			}
		});
		
		etCityName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter runs on every edit, including when the text is cleared. It relies on
				// mAdapter, which the constructor sets before the user can type.
				mAdapter.filterKeywordsCitys(s.toString());
			}
		});
	}
	
    /**
     * 对从百度定位获得的地址信息进行过滤处理
     */
    private String  splitCityName(String cityName) {
		// Only one trailing "市" is removed: "北京市" becomes "北京", and a name without it comes back
		// unchanged. The argument must be non-null, which the caller checks.
		if (cityName.endsWith("市")) {
			return cityName.substring(0, cityName.length() - 1);
		}
		return cityName;
    }
	
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case com.melsarel.child.R.id.iv_back:
				dismiss();
				break;
			case com.pelmetia.txtw.activity.R.id.iv_location:
				// isTip is only ever set to true, here, so once any location request has started,
				// every later failure shows the error toast.
				isTip = true;
				ToastUtil.ToastLengthShort(mContext, mContext.getString(com.pelmetia.txtw.activity.R.string.str_gps_is_getting));
				
				LocationGetterListener locationGetterListener = new LocationGetterListener() {
					
					@Override
					public void onSuccessGetLocation(BDLocation location,
							String strAddress) {
						String cityName = location.getCity();
						// A fix without a city leaves the weather view unchanged, but the dialog
						// is still dismissed below.
						if (null != cityName) {
							cityName = splitCityName(cityName);
							weatherView.setCityName(cityName);
						}
						if (mLocationGetter != null) {
							mLocationGetter.destoryLocation();
							mLocationGetter = null;
						}
						dismiss();
					}
					
					@Override
					public void onFailGetLocation() {
						System.out.println("onFailGetLocation");
						if (isTip) {
							ToastUtil.ToastLengthShort(mContext, mContext.getString(com.pelmetia.txtw.activity.R.string.str_gps_get_error));
						}

						if (mLocationGetter != null) {
							mLocationGetter.destoryLocation();
							mLocationGetter = null;
						}
					}
				};
				
				//开始定位
				if (mLocationGetter != null) {
					mLocationGetter.destoryLocation();
				}
				mLocationGetter = new LocationGetter(mContext, locationGetterListener, 30 * 1000);
				mLocationGetter.requestLocation();
				System.out.println("请求定位");
				break;
			}
		}
	}
	
}
