package com.melsarel.library.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;
import com.melsarel.library.entity.ContactEntity;

/**
 * 通讯录右侧的 A-Z 索引条。按住某个字母时，在界面中间（fast_position）显示该字母，
 * 并把列表滚到排序键以该字母开头的第一个联系人。
 */
public class VerticalTextSideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView listView;
	/** 界面中间显示当前字母的文字 */
	private TextView tvPosition;
	/** 按住的字母，-1 为没有 */
	private int choose = -1;
	private Paint paint = new Paint();

	public VerticalTextSideBar(Context context) {
		super(context);
	}

	public VerticalTextSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTextSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 取界面上显示当前字母的 fast_position
	 */
	public void init(Activity activity) {
		tvPosition = (TextView) activity.findViewById(R.id.fast_position);
		tvPosition.setVisibility(View.GONE);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(ScreenUtil.getSizeOfDip(getContext(), 12), singleHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.green) : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.vertical_text_side_bar_bg);
			if (index != choose) {
				choose = index;
				tvPosition.setText(LETTERS[index]);
				tvPosition.setVisibility(View.VISIBLE);
				scrollToLetter(LETTERS[index]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			tvPosition.setVisibility(View.GONE);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 列表滚到排序键以 letter 开头（不分大小写）的第一项；没有这样的项时不动
	 */
	private void scrollToLetter(String letter) {
		if (listView == null || listView.getAdapter() == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ContactEntity) {
				String sortKey = ((ContactEntity) item).getSortKey();
				if (sortKey != null && sortKey.length() > 0 && letter.equalsIgnoreCase(sortKey.substring(0, 1))) {
					listView.setSelection(i);
					return;
				}
			}
		}
	}
}
