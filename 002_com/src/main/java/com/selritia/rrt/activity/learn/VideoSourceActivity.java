/*
 * Shows the details of one resource whose id comes in the intent extra "id", and offers PDF
 * viewing, collecting, praising and pushing. loadExtrasData starts the detail request before
 * initUI runs; the views are only touched inside the response callback, which fills the preview,
 * texts, praise count and icons and stores the last item in syncResource. Collect, praise and
 * cancel-praise each send a request and, on result 0, request the details again so the icons and
 * count refresh. The play button counts a browse and downloads the PDF into an rrt_pdf folder on
 * external storage, then opens it. The push button, which only gets a listener for user type 40,
 * passes syncResource on to MyTeacherPushActivity.
 */
package com.selritia.rrt.activity.learn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.collection.ResourceCollectionService;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.down.DownThread;
import com.selritia.rrt.util.down.ItemClickListener;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSourceActivity extends ActivityBase {
	private ViewHolder holder = new ViewHolder();
	protected ActionBar actionBar;
	private final String TAG = "< VideoSourceActivity >";

	private MediaController mMediaController;
	private int mPositionWhenPaused = -1;// 设置视频中断的标识位
	private String resourcesId;// 传过来的资源id
	private String resoucesName; // 资源名称
	private String gradeName;// 适用年级
	private String courseName; // 适用科目
	private String[] knowledgeName;// 适用知识点
	private String preViewPath;// 预览图
	private int goodCommentNum; // 资源点赞数
	/**
	 * Set from the server's hasGoodComment on every detail load; it decides whether a praise tap
	 * sets or cancels the praise.
	 */
	private boolean isPraise; // 是否已经对课件点过赞
	/**
	 * Filled from the detail response; while it is null or empty, the play button only shows a
	 * no-data toast.
	 */
	private String pdfPath;// 需下载的pdf路径

	private List<SyncResource> syncResourceslist = null;
	private SyncResource syncResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_page_home);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		// Runs before initUI, so this only works if the detail callback arrives after the views
		// are bound.
		loadExtrasData();
		initUI();
		initData();
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.img_btn_play:
			if (pdfPath == null || pdfPath.equals("")) {
				Util.showToast(activity, R.string.no_data);
			} else {
				// The browse count is sent before the download starts, and its response is only
				// logged.
				AddBrowseNum(resourcesId);//统计点击的次数
				DownThread(pdfPath);
			}

			break;
		case R.id.img_resourcesdetails_collect:
			// Only an empty id is refused here; a null id passes this check.
			if (!"".equals(resourcesId))
				getCollectResources(resourcesId);
			else
				Util.showToast(activity, R.string.data_abnormal);
			break;
		case R.id.img_resourcesdetails_push:
			bundle = new Bundle();
			// syncResource is the last item of the most recent detail response, or null if no
			// response has arrived yet.
			bundle.putSerializable("data", syncResource);
			Util.startActivity(activity, MyTeacherPushActivity.class, bundle);
			break;
		case R.id.img_resourcesdetails_praise:
			if (!"".equals(resourcesId)) {
				if (isPraise)
					cancelResoucesPraise(resourcesId);
				else
					setResoucesPraise(resourcesId);
			} else
				Util.showToast(activity, R.string.data_abnormal);
			break;
		default:
			break;
		}

	}

	@Override
	public void loadExtrasData() {
		resourcesId = getIntent().getStringExtra("id");// 获取传过来的资源id
		getResourcesData(resourcesId);// 请求资源详情

	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_pro = (ImageView) findViewById(R.id.img_pro);// 资源预览图

		// 视频上的播放按钮
		holder.img_btn_play = (ImageView) findViewById(R.id.img_btn_play); // 播放

		// 课件信息
		holder.txt_resouces_name = (TextView) findViewById(R.id.txt_resouces_name); // 资源名称
		holder.txt_resouces_grade = (TextView) findViewById(R.id.txt_resouces_grade); // 适用年级
		holder.txt_resouces_course = (TextView) findViewById(R.id.txt_resouces_course); // 适用科目
		holder.txt_resouces_score = (TextView) findViewById(R.id.txt_resouces_score); // 适用知识点
		holder.txt_resouces_counted = (TextView) findViewById(R.id.txt_resouces_counted); // 已被学习
		holder.txt_resouces_line = (TextView) findViewById(R.id.txt_resouces_line); // 次线条
		holder.img_resourcesdetails_collect = (ImageView) findViewById(R.id.img_resourcesdetails_collect); // 收藏
		holder.img_resourcesdetails_push = (ImageView) findViewById(R.id.img_resourcesdetails_push); // 推送
		holder.img_resourcesdetails_praise = (ImageView) findViewById(R.id.img_resourcesdetails_praise); // 点赞
		holder.txt_praise_count = (TextView) findViewById(R.id.txt_praise_count); // 点赞数
		//只有老师才有推送功能
		if (UserData.userType == 40) {
			holder.img_resourcesdetails_push.setOnClickListener(this);
		}else if (UserData.userType == 50) {
			holder.img_resourcesdetails_push.setBackgroundResource(R.drawable.resourcesdetails_bg);
		}

		mMediaController = new MediaController(this);
		holder.img_btn_play.setOnClickListener(this);
		holder.img_resourcesdetails_collect.setOnClickListener(this);
		holder.img_resourcesdetails_praise.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("同步学"));

	}

	@Override
	public void initData() {
	}

	private void getCollectResources(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId", resourcesid));
		ResourceCollectionService.beginGetADD(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// A result of -1 shows a failure toast. A result of 0 shows success and reloads
				// the details, so the collect icon changes to the collected state.
				if (modelBase.getResult() == -1) {
					Toast.makeText(activity, "收藏失败!", Toast.LENGTH_LONG).show();
				} else if (modelBase.getResult() == 0) {
					Toast.makeText(activity, "收藏成功!", Toast.LENGTH_LONG).show();
					getResourcesData(resourcesId);// 重新请求
				}

			}
		});
	}

	private void getResourcesData(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		SyncResourceService.beginGetDataById(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {

					PageData<SyncResource> syncPageData = SyncResourceService.getPageDataFormString(arg0);
					// Every item in the list overwrites the fields and views, so with several
					// items the last one is what stays shown. If the knowledge names are null, the
					// previous text is kept.
					if (syncPageData.getList() != null) {
						syncResourceslist = syncPageData.getList();
						for (int i = 0; i < syncResourceslist.size(); i++) {
							syncResource = syncResourceslist.get(i);

							pdfPath = syncResource.getPdfPath();// 获取pdf的URL
							preViewPath = syncResource.getPreviewPath();// 获取预览图的URL
							resoucesName = syncResource.getName();// 获取资源名称
							gradeName = syncResource.getGradeName();// 适用年级
							courseName = syncResource.getCourseName();// 适用科目
							knowledgeName = syncResource.getKnowledgeName();// 适用知识点
							goodCommentNum = syncResource.getGoodCommentNum(); // 得到点赞数
							if (knowledgeName != null) {
								StringBuilder sb = new StringBuilder("");
								for (int j = 0; j < knowledgeName.length; j++) {

									sb.append(knowledgeName[j]);

								}
								holder.txt_resouces_score.setText(sb);
							}

							// The preview is sized to a third of the screen height and loaded at a
							// third of the screen's width and height.
							holder.img_pro.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
							AsyncImageLoader.load(holder.img_pro, preViewPath, AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight / 3, false);
							holder.txt_resouces_name.setText(resoucesName);
							holder.txt_resouces_grade.setText(gradeName);
							holder.txt_resouces_course.setText(courseName);
							// The count is shown in parentheses, so 5 praises show as "(5)".
							holder.txt_praise_count.setText("(" + goodCommentNum + ")");

							// Keeps the icon and isPraise in step with the server, so the next tap
							// calls the matching set or cancel method.
							if (syncResource.isHasGoodComment()) {
								holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_already_pressed);
								isPraise = true;
							} else {
								holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_icon);
								isPraise = false;
							}

							if (syncResource.isHasCollection()) {
								holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_already_collect_normal);
							} else {
								holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_collect_icon);
							}

						}

					}

				}
			}
		});
	}

	// 点赞功能
	private void setResoucesPraise(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		// The same endpoint sets the praise with "1"; cancelResoucesPraise sends "0".
		paramList.add(new Param("goodCommentNum", "1"));
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, R.string.operation_success);
					// Reloads the details so the praise icon, count and isPraise reflect the
					// change.
					getResourcesData(resourcesid);
				}
			}
		});
	}

	// 取消点赞功能
	private void cancelResoucesPraise(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		paramList.add(new Param("goodCommentNum", "0"));
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, R.string.operation_success);
					getResourcesData(resourcesid);
				}
			}
		});
	}

	/**
	 * 同步学页面统计点击次数
	 */
	private void AddBrowseNum(String resourcesid) {
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		SyncResourceService.beginAddBrowseNum(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
			}
		});
	}

	// 通过文件下载工具类，下载资源pdf
	private void DownThread(String urlString) {
		// The PDF is saved into an rrt_pdf folder under the external storage root.
		final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "rrt_pdf";

		// 获取文件名字
		String[] array = urlString.split("/");
		// The file name is the last "/" segment of the URL, so ".../docs/a.pdf" saves as "a.pdf".
		String fileName = array[array.length - 1];
		openProgressDialog();
		final DownThread downUtil = DownThread.getInstance();
		downUtil.down(urlString, dir, fileName, new DownThread.OnStateListener() {
			@Override
			public void OnState(String fileName, int progress) {
				// The progress dialog stays open until progress reaches 100 or the download fails
				// (-1). Only at 100 is the file opened, at dir plus the name passed to the callback.
				if (progress >= 100) {
					System.out.println("fileName:" + fileName + "  progress:" + progress);
					closeProgressDialog();
					ItemClickListener.startPDF(activity, new File(dir + File.separator + fileName));
				} else if (progress < 0) {
					closeProgressDialog();
				}
			}
		});
	}

	/**
	 * Holds the views bound in initUI, which the detail callback fills on each load.
	 */
	protected static class ViewHolder {
		private TextView txt_resouces_name;// 从服务端获取名称
		private TextView txt_resouces_grade; // 年级
		private TextView txt_resouces_course; // 科目
		private TextView txt_resouces_score; // 适用知识点
		private TextView txt_resouces_counted; // 已被学习
		private TextView txt_resouces_line; // 分隔线
		private ImageView img_pro;
		private ImageView img_btn_play;
		private ImageView img_resourcesdetails_collect; // 收藏
		private ImageView img_resourcesdetails_push; // 推送
		private ImageView img_resourcesdetails_praise; // 点赞
		private TextView txt_praise_count; // 点赞数
	}
}
