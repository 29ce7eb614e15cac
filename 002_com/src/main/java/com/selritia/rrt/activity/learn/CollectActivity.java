/*
 * Lists the user's collected resources page by page, twenty per request, and lets each row be
 * opened or removed. loadData asks ResourceCollectionService for the current pageNum and appends
 * the results to the shared pageData that the adapter renders, and a short page stops further
 * pull-up loading. Each row's delete icon goes through a confirmation dialog to deleteCollection,
 * which on a zero result drops the row locally and refreshes the adapter.
 */
package com.selritia.rrt.activity.learn;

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

/**
 *
 * @ClassName: CollectActivity
 * @Description: 收藏页面
 */

public class CollectActivity extends ListActivityBase<ResourceCollection> {

	private final String TAG = "< CollectActivity >";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collectactivity_main);
		// initActionBar passes this field to ActionBar, so it is assigned before the UI is built.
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
	public void errorReload() {
		// Restarts paging from the first page before requesting again.
		pageNum = 1;
		initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<ResourceCollection>(activity,
				pageData, new DataViewBinder<ResourceCollection>() {
					@Override
					public View getView(final ResourceCollection data, View convertView, ViewGroup parent) {
						if (inflater == null)
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.collect_listview_item, null);

						ImageView img_courseware = (ImageView) view.findViewById(R.id.img_courseware);
						TextView txt_courseware_name = (TextView) view.findViewById(R.id.txt_courseware_name);
						LinearLayout ll_isstudent = (LinearLayout) view.findViewById(R.id.ll_isstudent);
						TextView txt_course_teacher = (TextView) view.findViewById(R.id.txt_course_teacher);
						TextView txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
						TextView txt_browseuum = (TextView) view.findViewById(R.id.txt_browseuum);
						ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);

						// The student and teacher areas of the item layout are hidden, so a
						// collected resource shows only its image, name and browse count.
						ll_isstudent.setVisibility(View.GONE);
						txt_teacher.setVisibility(View.GONE);
						txt_course_teacher.setVisibility(View.GONE);

						String imageUrl = data.getPreviewPath();
						img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 8;
						AsyncImageLoader.load(img_courseware, imageUrl,AsyncImageLoader.screenHeight / 10,false);
						// The image is forced to a 100dp square: with a density of 2.0 that is 200
						// by 200 pixels. These LayoutParams replace the ones whose height was set
						// above, so this square is the size that applies, and the 10-pixel margins
						// are not scaled by density.
						final float scale = getResources().getDisplayMetrics().density;
						int pixel = (int) (100 * scale);
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(pixel,
								pixel);
						layout.topMargin = 10;
						layout.bottomMargin = 10;
						layout.leftMargin = 10;
						layout.gravity = Gravity.CENTER;

						img_courseware.setLayoutParams(layout);
						img_courseware.setScaleType(ScaleType.CENTER_CROP);

						txt_courseware_name.setText(data.getResourceName());
						txt_browseuum.setText(data.getResourceBrowseNum());
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// Opening a row uses the resource's other id, while deletion below
								// uses the collection record's own id.
								bundle.putString("id", data.getOtherId());
								Util.startActivity(activity, VideoSourceActivity.class,bundle);
							}
						});
						img_delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								setDeleteResoucesDialog(data.getId());
							}
						});
						return view;
					}
				});
		setListAdapter(adapter);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("收藏"));
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadData() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", 20 + ""));
		// The page size of 20 sent here must match the 20 used below to decide when paging ends.
		ResourceCollectionService.beginGetCollect(paramList,new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA","arg0:" + arg0);
				closeProgressDialog();
				PageData<ResourceCollection> pd = ResourceCollectionService.getPageDataFormString(arg0);
				// Only a non-empty page is appended, and the total count is taken from the same
				// response; any other reply shows the no-data toast instead.
				if (pd != null&& pd.getList() != null && pd.getList().size() > 0) {
					pageData.getList().addAll(pd.getList());
					pageData.setTotalNum(pd.getTotalNum());
					adapter.notifyDataSetChanged();
					

				} else {
					Util.showToast(activity, R.string.no_data);
				}
				onRefreshComplete();
				// A page with fewer than 20 rows is treated as the last one: if pages of 20, 20
				// and 5 rows arrive, the third one disables pull-up loading.
				if(pd == null || pd.getList() == null || pd.getList().size() < 20 )
					disableRefresh();
			}
		});
	}
	private void deleteCollection(final String id){
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The server keys the deletion on parentId, which is given the collection record id.
		paramList.add(new Param("parentId", id));
		ResourceCollectionService.beginGetDeleteById(paramList, new ResponseHandler() {
			
			@Override
			public void onSuccess(String arg0) {
				Logger.i("arg0:"+arg0);
				JSONObject jsonObject = JSONObject.parseObject(arg0);
				String ar=jsonObject.getString("data");
				int result = jsonObject.getIntValue("result");
				// A result of 0 counts as success: the row with the matching id is dropped from
				// pageData and the server's data message is shown. Any other result shows the
				// network-abnormal toast and leaves the list unchanged.
				if(result==0){
					for(int i=0;i<pageData.getList().size();i++){
						if(pageData.getList().get(i).getId().equals(id)){
							pageData.getList().remove(i);
						}
					}
					adapter.notifyDataSetChanged();
					Util.showToast(activity,ar);
				}else{
					Util.showToast(activity, R.string.network_abnormal);
				}
			
			}
		});
	}

	/**
	 * 删除收藏的确认对话框
	 */
	private void setDeleteResoucesDialog(final String id) {
		// deleteCollection runs only from this Runnable, so no request is sent until the user
		// confirms in the dialog.
		Util.showDialogDelete(activity, new Runnable ( ){
			@Override
			public void run() {
			    deleteCollection(id); 
			}
		}, null);
	}
}
