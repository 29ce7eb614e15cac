/*
 * Lists the user's collected resources page by page and lets each entry be opened or deleted.
 * loadData asks ResourceCollectionService for a page of 20, appends the parsed items to the shared
 * pageData list and refreshes the adapter built in initAdapter; a short page ends further loading.
 * Tapping a row opens VideoSourceActivity with the item's other id. The row's delete icon first
 * asks for confirmation through setDeleteResoucesDialog, then deleteCollection calls the service
 * and removes the matching entries from pageData.
 */
package com.selritia.rrt.activity.wvideo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.collection.ResourceCollectionService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.collection.ResourceCollection;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class CollectActivity extends ListActivityBase<ResourceCollection> {

	private final String TAG = "< CollectActivity >";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because a window feature can't
		// be requested once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collectactivity_main);

		// activity is assigned before initUI and initData because the adapter, the action bar and
		// the callbacks in this class all read it.
		activity = this;
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {
	}

	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<ResourceCollection>(activity, pageData,
				new DataViewBinder<ResourceCollection>() {
					@Override
					public View getView(final ResourceCollection data,
							View convertView, ViewGroup parent) {
						// The inflater is fetched once and kept. Every row is then inflated fresh,
						// ignoring convertView, so no earlier item's listeners stay on a reused
						// view.
						if (inflater == null) {
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}
						View rowView = inflater.inflate(
								R.layout.collect_listview_item, null);

						ImageView img_courseware = (ImageView) rowView
								.findViewById(R.id.img_courseware);
						TextView txt_courseware_name = (TextView) rowView
								.findViewById(R.id.txt_courseware_name);
						LinearLayout ll_isstudent = (LinearLayout) rowView
								.findViewById(R.id.ll_isstudent);
						TextView txt_course_teacher = (TextView) rowView
								.findViewById(R.id.txt_course_teacher);
						TextView txt_teacher = (TextView) rowView
								.findViewById(R.id.txt_teacher);
						TextView txt_browseuum = (TextView) rowView
								.findViewById(R.id.txt_browseuum);
						ImageView img_delete = (ImageView) rowView
								.findViewById(R.id.img_delete);


						// The shared row layout also holds teacher and student fields; a
						// collection row hides them and shows only the image, name and browse
						// count.
						ll_isstudent.setVisibility(View.GONE);
						txt_teacher.setVisibility(View.GONE);
						txt_course_teacher.setVisibility(View.GONE);

						String imageUrl = data.getPreviewPath();
						// This height is overridden when the square LayoutParams below replace the
						// image's params, so the image ends up widthAndHeight on each side.
						img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 8;

						AsyncImageLoader.load(img_courseware, imageUrl,
								AsyncImageLoader.screenHeight / 10, false);
						// 100 dp converted to pixels: a density of 2.0 gives 200 px and 1.5 gives
						// 150 px.
						int widthAndHeight = (int) (getResources()
								.getDisplayMetrics().density * 100.0F);
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
								widthAndHeight, widthAndHeight);
						layout.topMargin = 10;
						layout.bottomMargin = 10;
						layout.leftMargin = 10;
						layout.gravity = Gravity.CENTER;
						img_courseware.setLayoutParams(layout);
						img_courseware.setScaleType(ScaleType.CENTER_CROP);


						txt_courseware_name.setText(data.getResourceName());
						txt_browseuum.setText(data.getResourceBrowseNum());

						rowView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// The detail screen is keyed by getOtherId, not by the collection
								// record's own id, which the delete icon uses instead.
								bundle.putString("id", data.getOtherId());
								Util.startActivity(activity,
										VideoSourceActivity.class, bundle);
							}
						});

						// Deletion is not immediate; the icon only opens the confirmation dialog,
						// and the record id travels through it to deleteCollection.
						img_delete.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								setDeleteResoucesDialog(data.getId());
							}
						});
						return rowView;

					}
				});
		setListAdapter(adapter);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar
				.getTextView("收藏"));
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadData() {
		// The progress dialog opened here is closed first thing in onSuccess.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// pageNum is the current page counter, sent as text alongside the fixed page size of 20.
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", "20"));

		ResourceCollectionService.beginGetCollectPageData(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("AAA", "arg0:" + arg0);
						closeProgressDialog();
						PageData<ResourceCollection> pd = ResourceCollectionService
								.getPageDataFormString(arg0);

						// Only a non-empty page is appended; an empty or unparsable response
						// leaves pageData unchanged and shows the no-data toast.
						if ((pd != null) && (pd.getList() != null)
								&& (pd.getList().size() > 0)) {
							pageData.getList().addAll(pd.getList());
							// The total is overwritten with the server's latest figure on each
							// appended page.
							pageData.setTotalNum(pd.getTotalNum());
							adapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, R.string.no_data);
						}
						onRefreshComplete();

						// A null result or a page shorter than the requested 20 (for example 13
						// items) is treated as the last page, and disableRefresh is called so no
						// further page is requested.
						if (pd == null || pd.getList() == null || pd.getList().size() < 20) {
							disableRefresh();
						}
					}
				});
	}

	@Override
	public void errorReload() {
		// Recovering from an error reruns initData.
		initData();
	}

	private void deleteCollection(final String id) {
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The collection record's id is sent under the name parentId.
		paramList.add(new Param("parentId", id));
		ResourceCollectionService.beginGetDeleteById(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Logger.i("arg0:" + arg0);
						JSONObject jsonObject = JSONObject.parseObject(arg0);
						String ar = jsonObject.getString("data");
						int result = jsonObject.getIntValue("result");
						// Only result 0 counts as success, and the server's data string becomes
						// the toast text; any other result shows the generic network-error toast
						// and leaves the list as it is.
						if (result == 0) {
							// Entries whose id equals the deleted id are removed from pageData,
							// and the adapter is notified afterwards so the list redraws without
							// them.
							for (int i = 0; i < pageData.getList().size(); i++) {
								if (pageData.getList().get(i).getId()
										.equals(id)) {
									pageData.getList().remove(i);
								}
							}
							adapter.notifyDataSetChanged();
							Util.showToast(activity, ar);
						} else {
							Util.showToast(activity, R.string.network_abnormal);
						}
					}
				});
	}

	private void setDeleteResoucesDialog(final String id) {
		// deleteCollection runs only from the dialog's confirm action; null is passed as the third
		// argument.
		Util.showDialogDelete(activity, new Runnable() {
			@Override
			public void run() {
				deleteCollection(id);
			}
		},null);
	}
}
