/*
 * Shows a book's table of contents and its bookmarks as two ViewPager pages, with a cursor image
 * that slides under the selected tab. onCreate must run setView, setValue and setListener in that
 * order. The views found first are filled from the intent extras and from
 * ReadDetailActivity.bookEntity, and then the tabs get their click handler. The contents page is
 * built at once, while the bookmark page is built on first selection and only when bookState is
 * neither 0 nor 1. Picking an entry finishes with a result code and the target path in the intent,
 * and a long press offers to delete a bookmark.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.adapter.BookmarkAdapter;
import com.lanveno.study.adapter.ContentsAdapter;
import com.lanveno.study.adapter.ViewPagerAdapter;
import com.lanveno.study.dao.BookmarkDatabaseDao;
import com.lanveno.study.entity.BookEntity;
import com.lanveno.study.entity.BookmarkInfoEntity;
import com.lanveno.study.entity.ContentsChildEntity;
import com.lanveno.study.entity.ContentsParentEntity;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentsAndBookmarkActivity extends Activity {
	private ImageView cursor;
	private TextView contents;
	private TextView bookmark;
	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private ContentsAdapter contentsAdapter;
	private BookmarkAdapter bookmarkAdapter;
	private List<View> views;
	/**
	 * Result codes passed to setResult: a contents pick returns CONTENTS_CODE and a bookmark pick
	 * returns BOOKMARK_CODE, each with path, parent_position and child_position extras.
	 */
	public static final int CONTENTS_CODE = 0;
	public static final int BOOKMARK_CODE = 1111;
	private Button btnBack;
	private ContentsAndBookmarkActivity mContext;
	private CBListener listener;
	private BookEntity bookEntity;
	private List<ContentsParentEntity> contentsParent;
	private ExpandableListView contentsList;
	/**
	 * Group and child index of the chapter now open, taken from the intent; both default to 0.
	 */
	private int parentContents;
	private int childContents;
	private List<BookmarkInfoEntity> bookmarks;
	private BookmarkDatabaseDao bookmarkDao;
	private ListView bookmarkList;
	private int SCREEN_WIDTH;
	/**
	 * True until the matching page has been wired to its list, so selecting a page again does not
	 * rebind it.
	 */
	private boolean contentsTag = true;
	private boolean bookmarkTag = true;
	/**
	 * From the bookState extra, default 0; values 0 and 1 keep the bookmark page unbuilt.
	 */
	private int bookState;
	private TextView bookName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_contens_and_bookmark);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_contents_bookmaek);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		mContext = this;
		views = new ArrayList<View>();
		cursor = (ImageView) findViewById(R.id.iv_cursor);
		contents = (TextView) findViewById(R.id.tv_contents);
		bookmark = (TextView) findViewById(R.id.tv_bookmark);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		btnBack = (Button) findViewById(R.id.btn_cb_back);
		bookName = (TextView) findViewById(R.id.tv_contents_bookmark_title);
	}
	
	private void setValue() {
		Intent intent = getIntent();
		bookState = intent.getIntExtra("bookState", 0);
		parentContents = intent.getIntExtra("parent_contents", 0);
		childContents = intent.getIntExtra("child_contents", 0);
		// Read from a static field, so ReadDetailActivity must have set it before this activity
		// starts.
		bookEntity = ReadDetailActivity.bookEntity;
		contentsParent = bookEntity.getContentInfo();
		bookmarkDao = new BookmarkDatabaseDao(mContext);
		SCREEN_WIDTH = ScreenUtil.getScreenWidth(this);
		//滚动条的宽度
		cursor.setMinimumWidth(SCREEN_WIDTH / 2 - 40);
		bookmarks = bookmarkDao.getBookmark(new String[]{bookEntity.getBookName()});
		
		bookName.setText(bookEntity.getBookName());
		contentsAdapter = new ContentsAdapter(this, contentsParent, parentContents, childContents);
	    // Page index follows add order, with 0 for contents and 1 for bookmarks, matching the
	    // cases in onPageSelected.
	    views.add(View.inflate(this, R.layout.item_contents_page, null));
		views.add(View.inflate(this, R.layout.item_bookmark_page, null));

	    viewPagerAdapter = new ViewPagerAdapter(views);
	    bookmarkAdapter = new BookmarkAdapter(this, bookmarks);
	    
	    viewPager.setAdapter(viewPagerAdapter);

	    viewPager.setCurrentItem(0);
	    // Page 0 is wired here, before the page listener is set, and contentsTag is cleared so
	    // that a later return to page 0 skips this setup.
	    setContents(views.get(0));
	    contents.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
		viewPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
	}
	
	private void setListener() {
		listener = new CBListener();
		contents.setOnClickListener(listener);
		bookmark.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
	}
	
	private void setContents(View view) {
		contentsList = (ExpandableListView) view.findViewById(R.id.contents_list);
		contentsList.setAdapter(contentsAdapter);
		contentsList.setGroupIndicator(null);
		contentsList.setOnChildClickListener(new ContentClickListener());
		// Opens the group of the current chapter; with no extra this is group 0.
		contentsList.expandGroup(parentContents);
		contentsTag = false;
	}
	
	private void setBookmark(View view) {
		// bookmarkTag stays true on this path, so every later move to page 1 shows the toast
		// again.
		if (bookState == 0 || bookState == 1) {
			ToastUtil.ToastLengthLong(this, this.getResources().getString(R.string.bookmark_need_download));
			return;
		}
		
		bookmarkList = (ListView) view.findViewById(R.id.lv_bookmark);
		bookmarkList.setAdapter(bookmarkAdapter);
		bookmarkList.setOnItemLongClickListener(new BookmarkLongCilckListener());
		bookmarkList.setOnItemClickListener(new BookmarkOnClickListener());
		bookmarkTag = false;
	}
	
	private void deleteBookmark(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.tv_bookmark_name);
		// The bookmark's database id is read from the tag on the row's name view, which must hold
		// an Integer.
		int id = (Integer) tv.getTag();
		bookmarkDao.deleteBookmark(id);
		// The database row is removed first, then the list entry at the same position, and setData
		// hands the shortened list back to the adapter.
		bookmarks.remove(position);
		bookmarkAdapter.setData(bookmarks);
	}
	
	private void setAnim(int startX, int endX) {
		// The cursor moves horizontally only, and fillAfter keeps it where the animation ends,
		// e.g. at 340 px after switching to page 1 on a 720 px screen.
		Animation animation = new TranslateAnimation(startX, endX, 0, 0);
		
		animation.setDuration(300);
		animation.setFillAfter(true);
		
		cursor.startAnimation(animation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contens_and_bookmark, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
	
	@Override
	protected void onPause() {
		// Replaces the transition animation each time the activity pauses, including when it
		// finishes.
		overridePendingTransition(R.anim.show_alpha, R.anim.leave_left_translate);
		super.onPause();
	}
	
	private class ViewPagerPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				// The start and end points mirror case 1: the cursor slides from half the width
				// less 20 back to 0.
				setAnim(SCREEN_WIDTH / 2 - 20, 0);
				contents.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
				bookmark.setTextColor(mContext.getResources().getColor(R.color.text_unselete));
				if (contentsTag) {
					setContents(views.get(0));
				}
				break;
			case 1:
				setAnim(0, SCREEN_WIDTH / 2 - 20);
				contents.setTextColor(mContext.getResources().getColor(R.color.text_unselete));
				bookmark.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
				if (bookmarkTag) {
					setBookmark(views.get(1));
				}
				break;
			}
		}
	}
	
	private class CBListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The tabs only change the page; onPageSelected then does the animation, the colors
			// and the first-time setup.
			if (id == R.id.tv_contents) {
				viewPager.setCurrentItem(0);
			}
			if (id == R.id.tv_bookmark) {
				// 切换到书签
				viewPager.setCurrentItem(1);
			}
			if (id == R.id.btn_cb_back) {
				mContext.finish();
			}
		}
		
	}
	
	private class ContentClickListener implements OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Picking the chapter already open finishes without setResult, so the caller gets no
			// path.
			if (parentContents == groupPosition && childContents == childPosition) {
				mContext.finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("parent_position", groupPosition);
				intent.putExtra("child_position", childPosition);
				
				ContentsParentEntity entity = contentsParent.get(groupPosition);
				// Level-1 entries carry their own path; for other levels the path comes from the
				// child at childPosition.
				if (entity.getContentLev() == 1) {
					intent.putExtra("path", entity.getPath());
				} else {
					ContentsChildEntity e = entity.getList().get(childPosition);
					intent.putExtra("path", e.getPath());
				}
				mContext.setResult(CONTENTS_CODE, intent);
				mContext.finish();
			}
			return true;
		}
		
	}
	
	private class BookmarkOnClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BookmarkInfoEntity entity = bookmarks.get(position);
			
			Intent intent = new Intent();
			// The bookmark stores indices into the contents tree, which are resolved to a path the
			// same way as a contents pick. The path is then sent with the bookmark's module,
			// progress and type.
			ContentsParentEntity parentEntity = contentsParent.get(entity.getParentContents());
			String path;
			if (parentEntity.getContentLev() == 1) {
				path = parentEntity.getPath();
			} else {		
				ContentsChildEntity childEntity = parentEntity.getList().get(entity.getChildContents());
				path = childEntity.getPath();
			}
			intent.putExtra("path", path);
			intent.putExtra("parent_position", entity.getParentContents());
			intent.putExtra("child_position", entity.getChildContents());
			intent.putExtra("contentModule", entity.getContentModule());
			intent.putExtra("progress", entity.getProgress());
			intent.putExtra("contentType", entity.getContentType());
			mContext.setResult(BOOKMARK_CODE, intent);
			mContext.finish();
		}
		
	}
	
	private class BookmarkLongCilckListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// view and position are captured from this long press, so the OK button deletes
			// exactly that row.
			final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_tip);
			
			TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			title.setText(mContext.getResources().getString(R.string.prompt));
			
			TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
			message.setText(mContext.getResources().getString(R.string.bookmark_delete_message));
			
			TextView cancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancle);
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			TextView delete = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteBookmark(view, position);
					dialog.dismiss();
				}
			});
			
			dialog.show();
			// Returning true consumes the long press, so no item click follows.
			return true;
		}
		
	}
}
