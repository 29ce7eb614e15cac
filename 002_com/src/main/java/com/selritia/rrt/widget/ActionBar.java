/*
 * Builds widgets for a bar included in the activity layout (radio groups, buttons, text views, a
 * popup trigger) and places them in its left, center and right containers. The containers are
 * looked up in barView the first time they are needed and then cached in a ViewHolder. The
 * ViewHolder also keeps the most recently built widget of each kind. The id of the last checked
 * radio button is recorded so that the error-reload path can check it again before it runs the
 * activity's reload callback.
 */
package com.selritia.rrt.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.common.util.DensityUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.util.Util;

public class ActionBar {

	private Activity activity;
	private final String TAG = "< ActionBar >";
	/**
	 * Each getter overwrites the matching field, so it refers only to the widget built most
	 * recently of that kind.
	 */
	private ViewHolder holder = new ViewHolder();
	/**
	 * Written by every radio-group listener; the reload button uses it to check the same button
	 * again.
	 */
	private int radbtn_checkedId = 0;
	private OnLeftClicklistener onLeftClicklistener;
	/**
	 * Assigned only by the two-argument constructor; setLeftView, setCenterView and setRightView
	 * look up their containers inside it.
	 */
	private View barView;

	protected static class ViewHolder {
		public RadioButton rdbbtn_first;
		public RadioButton rdbbtn_second;
		public RadioButton rdbbtn_third;
		public RadioGroup radioGroup;
		public LinearLayout linearlayout_left;
		public LinearLayout linearlayout_center;
		public LinearLayout linearlayout_right;
		public PopupWindow popupWindow;
		public Button btn;
		public TextView txt;
	}

	public ActionBar(Activity activity) {
		this.activity = activity;
	}

	public ActionBar(final Activity activity, boolean hasLeftView) {
		this.activity = activity;
		this.barView = activity.findViewById(R.id.include_global_actionbar);
		if (hasLeftView) {

			// The back view is an empty white text view drawn with a back image; a click calls
			// onBackPressed first and then the optional left listener.
			View view = this.getTextView("", new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onBackPressed();
					LeftViewClicklistener();

				}
			});
			view.setBackgroundResource(R.drawable.img_left);
			setLeftView(view);
		}

	}

	public void setLeftView(View view) {
		if (view != null) {
			// The container is found once and cached; each call appends another view and leaves
			// earlier ones in place.
			if (holder.linearlayout_left == null) {
				holder.linearlayout_left = (LinearLayout) barView
						.findViewById(R.id.linearlayout_left);
			}
			holder.linearlayout_left.addView(view);
		}
	}

	public void setCenterView(View view) {
		if (view != null) {
			if (holder.linearlayout_center == null) {
				holder.linearlayout_center = (LinearLayout) barView
						.findViewById(R.id.linearlayout_center);
			}
			holder.linearlayout_center.addView(view);
		}
	}

	public void setRightView(View view) {
		if (view != null) {
			if (holder.linearlayout_right == null) {
				holder.linearlayout_right = (LinearLayout) barView
						.findViewById(R.id.linearlayout_right);
				// Vertical centering is set only once, when the right container is first looked
				// up.
				holder.linearlayout_right.setGravity(Gravity.CENTER_VERTICAL);
			}
			holder.linearlayout_right.addView(view);
		}
	}

	public interface OnRadioGroupClicklistener {
		public void onCheckedChanged(int checkedId);
	}

	public interface OnButtonClicklistener {
		public void onClick(View view);
	}

	// 两个radGroup
	public View getRadioGroup(String rdbFirst, String rdbSecond,
			final OnRadioGroupClicklistener onRadioGroupClicklistener) {
		// 添加自定义控件
		View centerView = LayoutInflater.from(activity).inflate(
				R.layout.global_radgroup_type_two, null);
		holder.rdbbtn_first = (RadioButton) centerView
				.findViewById(R.id.rdbbtn_first);
		holder.rdbbtn_first.setText(rdbFirst);
		holder.rdbbtn_second = (RadioButton) centerView
				.findViewById(R.id.rdbbtn_second);
		holder.rdbbtn_second.setText(rdbSecond);
		holder.radioGroup = (RadioGroup) centerView
				.findViewById(R.id.radiogroup);
		// The checked id is stored before it is forwarded, so the reload path still has it even if
		// the callback throws.
		holder.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radbtn_checkedId = checkedId;
						onRadioGroupClicklistener.onCheckedChanged(checkedId);
					}
				});
		return centerView;
	}

	// 三个radGroup
	public View getRadioGroup(String rdbFirst, String rdbSecond,
			String rdbthird,
			final OnRadioGroupClicklistener onRadioGroupClicklistener) {
		// 添加自定义控件
		View centerView = LayoutInflater.from(activity).inflate(
				R.layout.global_radgroup_type_three, null);
		holder.rdbbtn_first = (RadioButton) centerView
				.findViewById(R.id.rdbbtn_first);
		holder.rdbbtn_first.setText(rdbFirst);
		holder.rdbbtn_second = (RadioButton) centerView
				.findViewById(R.id.rdbbtn_second);
		holder.rdbbtn_second.setText(rdbSecond);
		holder.rdbbtn_third = (RadioButton) centerView
				.findViewById(R.id.rdbbtn_third);
		holder.rdbbtn_third.setText(rdbthird);
		holder.radioGroup = (RadioGroup) centerView
				.findViewById(R.id.radiogroup);
		holder.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radbtn_checkedId = checkedId;
						onRadioGroupClicklistener.onCheckedChanged(checkedId);
					}

				});
		return centerView;
	}

	// 动态生成radGroup，各项一样大
	public View getRadioGroup(String[] text,
			final OnRadioGroupClicklistener onRadioGroupClicklistener) {
		// 添加自定义控件
		holder.radioGroup = new RadioGroup(activity);
		// The group fills the width with a 10dp margin above and below, and its buttons are placed
		// in a horizontal row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dipToPx(activity, 10);
		params.bottomMargin = DensityUtil.dipToPx(activity, 10);
		params.gravity = Gravity.CENTER;
		holder.radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		holder.radioGroup.setLayoutParams(params);
		for (String t : text) {
			RadioButton rdbt = new RadioButton(activity);
			rdbt.setText(t);
			rdbt.setButtonDrawable(android.R.color.transparent);
			rdbt.setBackgroundResource(R.drawable.global_selector_radbtn);
			rdbt.setGravity(Gravity.CENTER);
			// Width WRAP_CONTENT with weight 1 on every button splits the row's free space equally
			// among them.
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1F);
			rdbt.setLayoutParams(param);
			holder.radioGroup.addView(rdbt);
		}
		holder.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radbtn_checkedId = checkedId;
						onRadioGroupClicklistener.onCheckedChanged(checkedId);
					}

				});
		((RadioButton) holder.radioGroup.getChildAt(0)).setChecked(true);
		return holder.radioGroup;
	}

	// 产生一个button
	@SuppressLint("ResourceAsColor")
	public View getButton(String StringBtn,
			final OnButtonClicklistener onButtonClicklistener) {
		// 添加自定义控件
		holder.btn = new Button(activity);
		holder.btn.setText(StringBtn);
		holder.btn.setTextSize(20);
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		holder.btn.setGravity(Gravity.CENTER);
		holder.btn.setBackgroundResource(R.color.transparent);
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onButtonClicklistener.onClick(view);
			}
		});
		return holder.btn;
	}

	// 产生一个button
	public View getButton(int resId, final OnButtonClicklistener onButtonClicklistener) {
		// 添加自定义控件
		holder.btn = new Button(activity);
		// A 30dp square, converted to pixels for the current screen density, with the given
		// drawable as its background.
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(activity, 30), DensityUtil.dipToPx(activity, 30)));
		holder.btn.setBackgroundResource(resId);
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onButtonClicklistener.onClick(view);
			}
		});
		return holder.btn;
	}

	// 产生一个button
	public View getImgView(int resId,  final OnButtonClicklistener onButtonClicklistener) {
		// 添加自定义控件
		holder.btn = new Button(activity);
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(activity, 30), DensityUtil.dipToPx(activity, 30)));
		holder.btn.setBackgroundResource(resId);
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onButtonClicklistener.onClick(view);
			}
		});
		return holder.btn;

	}

	// 产生一个textview
	public View getTextView(String StringTxt) {
		// 添加自定义控件
		holder.txt = new TextView(activity);
		holder.txt.setText(StringTxt);
		holder.txt.setTextColor(Color.parseColor("#18b4ed"));
		holder.txt.setTextSize(20);
		holder.txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return holder.txt;
	}
	// 产生一个白色字体的textview
	public View getTextView(String StringTxt, final android.view.View.OnClickListener onClicklistener) {
		// 添加自定义控件
		holder.txt = new TextView(activity);
		holder.txt.setText(StringTxt);
		holder.txt.setTextColor(Color.WHITE);
		holder.txt.setTextSize(20);
		holder.txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));	
		holder.txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onClicklistener.onClick(view);
			}
		});
		return holder.txt;
	}

	// 产生一个蓝色字体的textview
	@SuppressLint("ResourceAsColor")
	public View getRightTextView(String StringTxt,
			final OnButtonClicklistener onButtonClicklistener) {
		// 添加自定义控件
		holder.txt = new TextView(activity);
		holder.txt.setText(StringTxt);
		holder.txt.setTextColor(Color.parseColor("#3e9ffe"));
		holder.txt.setTextSize(20);
		holder.txt.setGravity(Gravity.CENTER);
		holder.txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		holder.txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onButtonClicklistener.onClick(view);
			}
		});
		return holder.txt;
	}

	// 动态生成popupWindow
	public View getPopupWindow(final View view, final Runnable mRunnable) {
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundResource(R.drawable.global_selector_btn_more);
		imageView.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The popup is built on the first click only, so the runnable runs once, just
				// after it is created, and not on later clicks.
				if (holder.popupWindow == null) {
					WindowManager wm = (WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE);

					int screenWidth = wm.getDefaultDisplay().getWidth();
					// Half the screen width, e.g. 1080 >> 1 = 540 pixels; the last argument makes
					// the popup focusable.
					holder.popupWindow = new PopupWindow(view,
							screenWidth >> 1, LayoutParams.WRAP_CONTENT, true);
					holder.popupWindow
							.setBackgroundDrawable(new BitmapDrawable());
					holder.popupWindow.setFocusable(true);
					holder.popupWindow.setOutsideTouchable(true);
					if (mRunnable != null) {
						mRunnable.run();
					}
				}

				// Each click toggles the popup: it closes if it is showing and opens otherwise.
				if (holder.popupWindow != null && holder.popupWindow.isShowing()) {
					holder.popupWindow.dismiss();
				} else {
					// The popup drops down below the icon, shifted right by half its own width,
					// e.g. 270 pixels for a 540-pixel popup.
					holder.popupWindow.showAsDropDown(v,
                            holder.popupWindow.getWidth() / 2, 0);
				}
			}
		});
		return imageView;
	}

	private void LeftViewClicklistener() {
		if (onLeftClicklistener != null) {
			onLeftClicklistener.click();
		}
	}

	// 回调左边按钮
	public interface OnLeftClicklistener {
		public void click();
	}

	public void setOnLeftViewClicklistener(OnLeftClicklistener onLeftClicklistener) {
		this.onLeftClicklistener = onLeftClicklistener;
	}

	public interface OnReloadListener {
		public void errorReload();
	}

	public void doErrorReload(){
		// Does nothing unless the activity implements OnReloadListener, whose errorReload becomes
		// the retry action.
		if (activity instanceof OnReloadListener) {
			doErrorReload(new Runnable() {

				@Override
				public void run() {
					((OnReloadListener) activity).errorReload();
				}
			});
		}
	}
	
	private void doErrorReload(final Runnable run) {
		// Posted to the UI thread because it shows views and sets click listeners.
		Util.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					final LinearLayout linear = (LinearLayout) activity
							.findViewById(R.id.error_reload);
					linear.setVisibility(View.VISIBLE);
					// bringToFront moves a view to the end of its parent's children, which in a
					// LinearLayout would change its place in the flow, so it is only used for
					// other kinds of parent.
					if (!(linear.getParent() instanceof LinearLayout)) {
						linear.bringToFront();
					}
					// Each call sets a new listener, so only the latest retry action runs.
					activity.findViewById(R.id.btn_reload)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Checks the last checked radio button again before the error
									// view is hidden and the retry runs.
									if (holder.radioGroup != null) {
										RadioButton checked = (RadioButton) holder.radioGroup
												.findViewById(radbtn_checkedId);
										if (checked != null) {
											checked.setChecked(true);
										}
									}
									linear.setVisibility(View.GONE);
									if (run != null) {
										run.run();
									}
								}
							});
				} catch (Exception e) {
					System.out.println(e.toString());
				} finally {
					// The progress dialog is dismissed even when the views are not found and the
					// exception is printed.
					Util.dismissProgressDialog();
				}
			}
		});
	}
}
