/*
 * Shows one resource (preview image, name, joined knowledge names and creator) above a grid of the
 * chosen students, then posts a push of that resource to them. onCreate runs loadExtrasData before
 * initUI, so students and classid from the incoming intent exist when the grid and the receivers
 * string are built. The resource id is kept under "id" in the "config" preferences, so a launch
 * that carries only students still finds the last chosen resource. getResourcesData fills the
 * header views when its reply arrives, and the action bar's submit button sends otherId, name,
 * type and receivers through SyncResourceService. A successful submit and the back arrow both open
 * VideoSourceActivity with the resource id and finish this screen.
 */
package com.selritia.rrt.activity.wvideo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课包推送老师类
 */
public class TeacherPushActivity extends ActivityBase {
    /** 自定义活动标题栏 */
    protected ActionBar actionBar;
    private final String TAG = "< LearnPushActivity >";
    private TeacherPushGridViewAdapter studentAdapter;
    /**
     * Groups the views looked up in initUI; the click handlers and the resource-load callback
     * write into these fields.
     */
    private ViewHolder holder = new ViewHolder();
    private List<SyncResource> syncResourceslist = null;
    private String previewPath;
    private String[] knowledgeName;
    //老师姓名
    private String teacherName;
    //推送资源名称
    private String resoucesName;
    //获取传过来的资源ID  资源id
    private String resourcesid;
    //为了推送数据
    private String classid;
    private PreferenceUtil preferenceUtil;
    /**
     * students holds every student received with tag 2, while newstudents holds what the grid
     * shows when collapsed: at most the first nine.
     */
    private ArrayList<UserInfo> students = null;
    private ArrayList<UserInfo> newstudents = new ArrayList<UserInfo>();
    /**
     * True while the grid shows the collapsed list; each btn_spread click flips it and swaps the
     * adapter's list.
     */
    private boolean isClick = true;
    /** 推送接收者（班级ID,学员ID,学员名字） */
    private String receivers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacherpushactivity_main);
        activity = this;
        // Must be created before loadExtrasData, which reads and writes the stored resource id
        // through it.
        preferenceUtil = new PreferenceUtil(activity, "config");
        // Runs before initUI because initUI reads students and classid, which only this method
        // sets.
        loadExtrasData();
        initUI();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击+号跳转到资源选择页面
            case R.id.img_add_name:
                // Leaves for resource selection and finishes this screen, so the current student
                // selection is not kept here.
                Util.startActivity(activity, PushResourcesActivity.class);
                finish();
                break;
            case R.id.btn_spread:
                // Expanding binds the full students list and collapsing binds newstudents again; a
                // new adapter is built each time rather than changing the old one's data.
                if (isClick) {
                    studentAdapter = new TeacherPushGridViewAdapter(activity, students);
                    holder.gridView_puash.setAdapter(studentAdapter);
                    studentAdapter.notifyDataSetChanged();
                    holder.btn_spread.setText("收起");
                    isClick = false;
                } else {
                    studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);
                    holder.gridView_puash.setAdapter(studentAdapter);
                    studentAdapter.notifyDataSetChanged();
                    holder.btn_spread.setText("展开");
                    isClick = true;
                }
                break;
        }
    }

    @Override
    public void loadExtrasData() {
        // tag 1 brings a newly chosen resource id, tag 2 brings the selected students and their
        // class id; any other value, including the default 0, changes neither.
        int tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1) {
            String id = getIntent().getStringExtra("resourcesId");
            Log.i("1111", "id:" + id);
            // Stored so that a later launch with tag 2, which carries no id, still loads the same
            // resource.
            preferenceUtil.setString("id", id);
        }
        if (tag == 2) {
            students = (ArrayList<UserInfo>) getIntent().getSerializableExtra("list");
            Log.i("SSS", "students:" + students.size());
            classid = getIntent().getStringExtra("classid");
        }
        // Read back whatever the tag, so the id comes from this launch or an earlier one; it is ""
        // when nothing was ever stored.
        resourcesid = preferenceUtil.getString("id", "");
        Log.i("1111", "resourcesid:" + resourcesid);
        getResourcesData(resourcesid);
    }

    /**
     * 获取userId与userName字符串
     */
    private String getIDAndName(String classid) {
        // Builds "classid,userId,name" per student joined by ';', e.g. two students give
        // "c1,u1,A;c1,u2,B". With no students the result is the empty string.
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < students.size(); i++) {
            String name = students.get(i).getName();
            String id = students.get(i).getUserId();
            list.append(classid).append(",").append(id).append(",").append(name).append(";");
        }
        String str = list.length() > 0 ? list.substring(0, list.length() - 1) : "";
        return str;
    }

    @Override
    protected void initUI() {
        super.initUI();
        holder.img_add_name = (ImageView) findViewById(R.id.img_add_name);
        holder.gridView_puash = (CustomGridView) findViewById(R.id.gridView_puash);
        holder.btn_spread = (Button) findViewById(R.id.btn_spread);
        holder.gridView_puash.setHaveScrollbar(false);
        holder.img_courseware = (ImageView) findViewById(R.id.img_courseware);
        holder.txt_courseware_title = (TextView) findViewById(R.id.txt_courseware_title);
        holder.txt_score = (TextView) findViewById(R.id.txt_score);
        holder.txt_counted = (TextView) findViewById(R.id.txt_counted);
        holder.txt_line = (TextView) findViewById(R.id.txt_line);
        holder.txt_teacher = (TextView) findViewById(R.id.txt_teacher);
        // 8 is View.GONE and 0 is View.VISIBLE; the button is hidden unless there are more than
        // nine students.
        holder.btn_spread.setVisibility(8);
        if (students != null) {
            // receivers is built from the full students list, so a push covers every selected
            // student even while the grid shows only nine.
            receivers = getIDAndName(classid);
            // With 12 students the button appears labelled for expanding and newstudents gets
            // entries 0 to 8; with 5 students the button stays hidden and all 5 are shown.
            if (students.size() > 9) {
                holder.btn_spread.setVisibility(0);
                holder.btn_spread.setText("展开");
                for (int i = 0; i < 9; i++) {
                    newstudents.add(students.get(i));
                }
            } else {
                // ArrayList.clone is shallow: a separate list holding the same UserInfo objects.
                newstudents = (ArrayList<UserInfo>) students.clone();
                holder.btn_spread.setVisibility(8);
            }
            studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);
            holder.gridView_puash.setAdapter(studentAdapter);
            studentAdapter.notifyDataSetChanged();
        }
        holder.img_add_name.setOnClickListener(this);
        holder.btn_spread.setOnClickListener(this);
    }

    @Override
    public void errorReload() {
        // initData is empty, so a reload request currently triggers no new loading.
        initData();
    }

    @Override
    public void initData() {
    }

    /**
     * 提交推送的信息
     */
    private void submitPushMemberAndResouces() {
        openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("otherId", resourcesid));
        paramList.add(new Param("name", resoucesName));
        paramList.add(new Param("type", "RESOURCE"));
        // Each receiver entry is "classid,userId,name", entries separated by ';', as built by
        // getIDAndName.
        paramList.add(new Param("receivers", receivers));
        SyncResourceService.beginGetAddPush(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Log.i("1111", "arg0:" + arg0);
                closeProgressDialog();
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                // -1 shows a network error and 0 a success toast followed by navigation; any other
                // result only closes the progress dialog.
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    Util.showToast(activity, R.string.operation_success);
                    Intent intent = new Intent(activity, VideoSourceActivity.class);
                    intent.putExtra("id", resourcesid);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("推送"));
        actionBar.setRightView(actionBar.getRightTextView("提交", new ActionBar.OnButtonClicklistener() {

            @Override
            public void onClick(View view) {
                // receivers is non-null only when students arrived with tag 2, and at least one
                // student must be in the shown list; otherwise the user is asked to pick push
                // targets.
                if (receivers != null && newstudents != null && newstudents.size() > 0) {
                    submitPushMemberAndResouces();
                } else {
                    Util.showToast(activity, R.string.please_select_push_object);
                }
            }
        }));
        actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {

            @Override
            public void click() {
                //点击返回按钮跳转到详情
                Intent intent = new Intent(activity, VideoSourceActivity.class);
                intent.putExtra("id", resourcesid);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取对应的资源数据
     * @param id 资源id
     */
    private void getResourcesData(String id) {
        openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("id", id));
        SyncResourceService.beginGetDataById(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                closeProgressDialog();
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    // The reply is parsed twice: once as ModelBase for the result code, then as a
                    // page of SyncResource items.
                    PageData<SyncResource> syncPageData = SyncResourceService.getPageDataFormString(arg0);
                    if (syncPageData.getList() != null) {
                        syncResourceslist = syncPageData.getList();
                        // Each pass overwrites the same fields, so with several items the last one
                        // decides what is shown and which name is pushed.
                        for (int i = 0; i < syncResourceslist.size(); i++) {
                            SyncResource syncResource = syncResourceslist.get(i);
                            //预览图片路径
                            previewPath = syncResource.getPreviewPath();
                            //资源名字
                            resoucesName = syncResource.getName();
                            //资源分类
                            knowledgeName = syncResource.getKnowledgeName();
                            //老师名字
                            teacherName = syncResource.getCreateUserName();
                        }
                        // Knowledge names are joined with no separator, so {"A","B"} is shown as
                        // "AB"; when the array is null the score text keeps its layout value.
                        if (knowledgeName != null) {
                            StringBuilder sb = new StringBuilder("");
                            for (int j = 0; j < knowledgeName.length; j++) {
                                sb.append(knowledgeName[j]);
                            }
                            holder.txt_score.setText(sb);
                        }
                        String imageUrl = previewPath;
                        // The loader is given a fifth of the screen height as its target size;
                        // setLayoutParams below then replaces the params with a 100 dp square.
                        holder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
                        AsyncImageLoader.load(holder.img_courseware, imageUrl, AsyncImageLoader.screenHeight / 5, false);
                        // Converts 100 dp to pixels, e.g. a density of 2.0 gives 200 px.
                        int dim = (int) (100 * getResources().getDisplayMetrics().density);
                        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(dim, dim);
                        layout.gravity = Gravity.CENTER;
                        //微调图片的位置
                        layout.topMargin = 10;
                        layout.bottomMargin = 10;
                        layout.leftMargin = 10;
                        holder.img_courseware.setLayoutParams(layout);
                        holder.img_courseware.setScaleType(ScaleType.CENTER_CROP);
                        holder.txt_courseware_title.setText(resoucesName);
                        holder.txt_teacher.setText(teacherName);
                    }
                }
            }
        });
    }

    /**
     * Static so it keeps no reference to the activity; it is only a bundle of view fields for this
     * screen.
     */
    protected static class ViewHolder {
        private ImageView img_add_name;
        private CustomGridView gridView_puash;
        private Button btn_spread;
        // 课件图标
        private ImageView img_courseware;
        // 课件题目
        private TextView txt_courseware_title;
        // 课件得分
        private TextView txt_score;
        // 已结算
        private TextView txt_counted;
        // 分割线
        private TextView txt_line;
        //老师姓名
        private TextView txt_teacher;
    }
}
