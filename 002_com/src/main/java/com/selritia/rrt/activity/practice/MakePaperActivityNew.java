/*
 * Gathers the settings for a generated practice paper into one MakePaperRequest and then hands
 * that request to the next screens. The grade comes from stored preferences. Course and textbook
 * come from two dialogs fed by network lists. Question count, difficulty and share level come from
 * radio groups. A successful course load picks the first course when none is chosen and then
 * starts a book load, which in turn picks the first book when none is chosen. onResume reruns this
 * chain when the stored grade has changed. courseList and bookList are only ever cleared and
 * refilled in place, because the dialog adapters hold those same list objects and are refreshed
 * through notifyDataSetChanged.
 */
package com.selritia.rrt.activity.practice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.wvideo.CourseDialogGridViewAdapter;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.dataservice.base.BookService;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Book;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;
import com.selritia.rrt.widget.CustomListView;

import java.util.ArrayList;

public class MakePaperActivityNew extends ActivityBase {

    /**
     * View references are looked up once in initUI and reused by the listeners and by
     * refreshTextView.
     */
    private ViewHolder holder = new ViewHolder();

    /**
     * This single request object is written by every radio listener, both dialogs and both network
     * callbacks, and is passed as an intent extra and to startMakePaper.
     */
    private MakePaperRequest request;
    private CustomChoise choise;
    private String gradeId;// 年级id

    /**
     * The list object is never replaced, only cleared and refilled, so an adapter built on it sees
     * each new load after notifyDataSetChanged.
     */
    private ArrayList<Course> courseList = new ArrayList<Course>();
    /**
     * This stays null until the course dialog is first opened, which is why getCourseData checks
     * it before notifying.
     */
    private CourseDialogGridViewAdapter mCourseAdapter;

    private BookListViewAdapter mBookAdapter;
    /**
     * The book dialog's adapter shares this list, and onResume and the course picker clear it to
     * force a new default book.
     */
    private ArrayList<Book> bookList = new ArrayList<Book>();

    private CustomGridView gv_dialog_course;
    /**
     * Both dialogs are created anew on every click, and the fields keep the latest one so item
     * listeners can dismiss it.
     */
    private Dialog bookDialog;
    private Dialog courseDialog;
    private CustomListView lv_dialog_book;

    // true代表按章选择，false代表按知识点选择
    private boolean choiseMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makepaper_mian);
        activity = this;
        // The request and its grade must exist before initUI wires listeners that write to it and
        // before initData sends the grade in the course query.
        request = new MakePaperRequest();
        choise = CustomChoise.getFormPreference(activity);
        gradeId = choise.getGradeId();
        request.setGradeId(gradeId);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();

        holder.rl_course = (RelativeLayout) findViewById(R.id.makepaper_rl_course);
        holder.tv_course_name = (TextView) findViewById(R.id.makepaper_tv_course_name);
        holder.rl_book = (RelativeLayout) findViewById(R.id.makepaper_rl_book);
        holder.tv_book_name = (TextView) findViewById(R.id.makepaper_tv_book_name);
        holder.rg_count = (RadioGroup) findViewById(R.id.makepaper_rg_count);
        holder.rg_level = (RadioGroup) findViewById(R.id.makepaper_rg_level);
        holder.rg_mode = (RadioGroup) findViewById(R.id.makepaper_rg_mode);
        holder.rl_choise = (RelativeLayout) findViewById(R.id.makepaper_rl_begin_choise);
        holder.tv_choise_mode = (TextView) findViewById(R.id.makepaper_tv_choisemode);
        holder.btn_ok = (Button) findViewById(R.id.makepaper_btn_begin_make);
        holder.rg_source = (RadioGroup) findViewById(R.id.makepaper_rg_souce);

        holder.rl_course.setOnClickListener(this);
        holder.rl_book.setOnClickListener(this);
        holder.rl_choise.setOnClickListener(this);
        holder.btn_ok.setOnClickListener(this);

        // The two count buttons map to totals of 5 and 10, and any other id leaves the total
        // unchanged, so until a click the total is whatever MakePaperRequest starts with.
        holder.rg_count.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This method is called when the selection changes,
            // int checkedId变量记录的正是选中的id值
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.makepaper_rbtn_count_0:
                        request.setTotal(5);
                        break;
                    case R.id.makepaper_rbtn_count_1:
                        request.setTotal(10);
                        break;
                    default:
                        break;
                }
            }
        });

        // The six difficulty buttons map in order to hard values 0 through 5, for example the
        // third button sets 2.
        holder.rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This method is called when the selection changes,
            // int checkedId变量记录的正是选中的id值
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.makepaper_rbtn_level_0:
                        request.setHard(0);
                        break;
                    case R.id.makepaper_rbtn_level_1:
                        request.setHard(1);
                        break;
                    case R.id.makepaper_rbtn_level_2:
                        request.setHard(2);
                        break;
                    case R.id.makepaper_rbtn_level_3:
                        request.setHard(3);
                        break;
                    case R.id.makepaper_rbtn_level_4:
                        request.setHard(4);
                        break;
                    case R.id.makepaper_rbtn_level_5:
                        request.setHard(5);
                        break;
                    default:
                        break;
                }
            }
        });

        // The mode group does not touch the request; it only flips choiseMode, which onClick
        // reads, and rewrites the prompt text.
        holder.rg_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This method is called when the selection changes,
            // int checkedId变量记录的正是选中的id值
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.makepaper_rbtn_mode_chapter:
                        choiseMode = true;
                        holder.tv_choise_mode.setText("点此开始选择章节");
                        break;
                    case R.id.makepaper_rbtn_mode_knowledge:
                        choiseMode = false;
                        holder.tv_choise_mode.setText("点此开始选择知识点");
                        break;
                    default:
                        break;
                }
            }
        });

        // The four source buttons map in order to share levels 0 through 3.
        holder.rg_source.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This method is called when the selection changes,
            // int checkedId变量记录的正是选中的id值
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.makepaper_rbtn_souce_0:
                        request.setShareLevels(0);
                        break;
                    case R.id.makepaper_rbtn_souce_1:
                        request.setShareLevels(1);
                        break;
                    case R.id.makepaper_rbtn_souce_2:
                        request.setShareLevels(2);
                        break;
                    case R.id.makepaper_rbtn_souce_3:
                        request.setShareLevels(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // Only courses are requested here, because books are loaded from the course success
        // callback once a course id is known.
        getCourseData(gradeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        choise = CustomChoise.getFormPreference(activity);
        // When the stored grade differs from the one in use, the course and book are cleared.
        // bookList is emptied so that getCourseData's condition (no course id and no books) holds
        // again and the first course of the new grade becomes the default.
        if (!gradeId.equals(choise.getGradeId())) {
            // 年级改变
            gradeId = choise.getGradeId();
            request.setGradeId(gradeId);
            request.setCourseId(null);
            request.setCourseName(null);
            request.setBookId(null);
            request.setBookName(null);
            bookList.clear();
            // With the names set to null the two text views show empty until the new defaults
            // arrive.
            refreshTextView();
            getCourseData(gradeId);
        }
        // This runs on every resume, whether or not the grade changed.
        CustomChoise.checkHasSetCourse(activity);
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("自助组卷"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makepaper_rl_course:
                showChoiseCourseDialog();
                break;
            case R.id.makepaper_rl_book:
                showChoiseBookDialog();
                break;
            case R.id.makepaper_rl_begin_choise:
                // Both branches send the same request under the key "request", and only the target
                // screen depends on choiseMode.
                if (choiseMode) {
                    // 按章选择
                    Intent intent = new Intent(activity, ChoiseChapterActivity.class);
                    intent.putExtra("request", request);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ChoiseCSKnowledgeActivity.class);
                    intent.putExtra("request", request);
                    startActivity(intent);
                }

                break;
            case R.id.makepaper_btn_begin_make:
                // The request is sent with whatever fields the user and the default-selection
                // callbacks have set so far.
                MakePaperRequest.startMakePaper(request, activity);
                break;

            default:
                break;
        }
    }

    /**
     * 选择科目对话框
     */
    private void showChoiseCourseDialog() {
        // A fresh dialog, grid and adapter are built on each open, so the adapter field always
        // points at the latest grid.
        courseDialog = new Dialog(activity, R.style.dialog_style);
        // 用dialog_choise_course布局作为Dialog的显示内容
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choise_course, null);
        gv_dialog_course = (CustomGridView) view.findViewById(R.id.gv_dialog_course);
        // With no courses yet a reload is started, but the dialog opens right away on the empty
        // list and fills in when the callback refills courseList and notifies mCourseAdapter.
        if (courseList == null || courseList.size() == 0) {
            getCourseData(gradeId);
        }
        mCourseAdapter = new CourseDialogGridViewAdapter(activity, courseList);
        gv_dialog_course.setAdapter(mCourseAdapter);
        gv_dialog_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is marked in the adapter before the course is recorded, so
                // the grid highlights the new choice.
                mCourseAdapter.setSeclection(position);
                mCourseAdapter.notifyDataSetChanged();
                request.setCourseId(courseList.get(position).getId());
                request.setCourseName(courseList.get(position).getName());
                // 清空用户已选的教材ID
                request.setBookId(null);
                request.setBookName(null);
                // 清空教材数据
                bookList.clear();
                getBookData(gradeId, request.getCourseId());
                refreshTextView();
                courseDialog.dismiss();
            }
        });
        courseDialog.setContentView(view);
        WindowManager.LayoutParams params = courseDialog.getWindow().getAttributes();
        // The dialog is 85 percent of screen width, for example 918 px on a 1080 px screen, with
        // height wrapping its content.
        params.width = (int)(0.85 * MyApplication.getInstance().getScreenWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        courseDialog.getWindow().setAttributes(params);
        courseDialog.show();
    }

    /**
     * 选择教本对话框
     */
    private void showChoiseBookDialog() {
        // This uses the current course id, so books reload for whichever course is selected; as
        // with courses, the dialog may first show an empty list that fills when the response
        // arrives.
        if (bookList == null || bookList.size() == 0) {
            getBookData(gradeId, request.getCourseId());
        }

        bookDialog = new Dialog(activity, R.style.dialog_style);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choise_book, null);
        lv_dialog_book = (CustomListView) view.findViewById(R.id.lv_dialog_book);
        // The adapter wraps bookList itself, and its rows select a book through their checkboxes
        // rather than an item click listener.
        mBookAdapter = new BookListViewAdapter(activity, bookList);
        lv_dialog_book.setAdapter(mBookAdapter);
        bookDialog.setContentView(view);
        WindowManager.LayoutParams params = bookDialog.getWindow().getAttributes();
        params.width = (int)(0.85 * MyApplication.getInstance().getScreenWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        bookDialog.getWindow().setAttributes(params);
        bookDialog.show();
    }

    /**
     * 加载考试课程列表
     */
    private void getCourseData(String gradeId) {
        // The progress dialog opened here is closed at the top of onSuccess, before parsing.
        openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("gradeId", gradeId));

        CourseService.beginGetList(paramList, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // 隐藏“正在加载”
                closeProgressDialog();
                PageData<Course> csPageData = CourseService.getPageDataFormString(response);
                // A null list and an empty list give different toasts, and in both cases
                // courseList keeps its previous contents.
                if (csPageData.getList() != null) {
                    if (csPageData.getList().size() > 0) {
                        // Filled in place: an open course dialog's adapter holds this list.
                        courseList.clear();
                        courseList.addAll(csPageData.getList());
                        // 判断是否选择
                        if (TextUtils.isEmpty(request.getCourseId()) && bookList.size() < 1) {
                            // 没有选中
                            request.setCourseId(courseList.get(0).getId());
                            request.setCourseName(courseList.get(0).getName());
                            refreshTextView();
                            // 获取教材数据
                            getBookData(gradeId, request.getCourseId());
                        }
                        // The adapter exists only if the course dialog was opened, and notifying
                        // it refreshes a grid that may be showing.
                        if (mCourseAdapter != null) {
                            mCourseAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Util.showToast(activity, "科目列表为空");
                    }
                } else {
                    Util.showToast(activity, "获取不到科目列表");
                }
            }
        });
    }

    /**
     * 加载教材列表
     */
    private void getBookData(String gradeId, String courseId) {
        // Both the grade and course ids go into the query, so the books match the current pair.
        openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("gradeId", gradeId));
        paramList.add(new Param("courseId", courseId));

        BookService.beginGetBookList(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                PageData<Book> pageData = BookService.getBookPageDataFormString(response);
                if (pageData.getList() != null) {
                    if (pageData.getList().size() > 0) {
                        // Replacing the contents in place keeps the open book dialog's adapter
                        // pointing at the new books.
                        bookList.clear();
                        bookList.addAll(pageData.getList());
                        // 未选教材时默认选第一本
                        if (TextUtils.isEmpty(request.getBookId())) {
                            request.setBookId(bookList.get(0).getId());
                            request.setBookName(bookList.get(0).getName());
                            refreshTextView();
                        }
                        // If the book dialog was opened before this response arrived, this
                        // refreshes its rows.
                        if (mBookAdapter != null) {
                            mBookAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Util.showToast(activity, "教材列表为空");
                    }
                } else {
                    Util.showToast(activity, "获取不到教材列表");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the progress dialog is closed and bookList and the selected book are
                // left as they were.
                closeProgressDialog();
                Util.showToast(activity, "获取教材列表出错");
            }
        });
    }

    // 刷新已选控件
    private void refreshTextView() {
        // The text views mirror the request, so this must run after any change to the course or
        // book names.
        holder.tv_course_name.setText(request.getCourseName());
        holder.tv_book_name.setText(request.getBookName());
    }

    /**
     * This is a plain holder of the screen's widgets, filled once in initUI.
     */
    static class ViewHolder {
        RelativeLayout rl_course;
        TextView tv_course_name;
        RelativeLayout rl_book;
        TextView tv_book_name;
        RadioGroup rg_count;
        RadioGroup rg_level;
        RadioGroup rg_mode;
        RadioGroup rg_source;
        RelativeLayout rl_choise;
        TextView tv_choise_mode;
        Button btn_ok;
    }

    /**
     * 教材适配器
     */
    class BookListViewAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Book> books;

        /**
         * The adapter keeps the caller's list reference rather than a copy. As an inner class, it
         * also reads the activity's request, lv_dialog_book and bookDialog.
         */
        public BookListViewAdapter(Context context, ArrayList<Book> bookList) {
            this.context = context;
            books = bookList;
        }

        public int getCount() {
            return books.size();
        }

        public Object getItem(int position) {
            return books.get(position);
        }

        public long getItemId(int position) {
            // The row id is just the position, since books are looked up by index.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call, and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.book_listview_item, null);
            TextView tv_bookName = (TextView) view.findViewById(R.id.txt_book);
            CheckBox cb_book = (CheckBox) view.findViewById(R.id.cb_book_choice);
            tv_bookName.setText(books.get(position).getName());
            // A row is checked when its book id equals the request's book id, and the list then
            // scrolls to that row. The comparison calls equals on the book's id, so each book is
            // expected to carry an id.
            if (books.get(position).getId().equals(request.getBookId())) {
                cb_book.setChecked(true);
                // 显示已选
                lv_dialog_book.setSelection(position);
            } else {
                cb_book.setChecked(false);
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // count as a pick. Any later toggle, on or off, selects this row's book, updates the
            // labels and closes the dialog.
            cb_book.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    request.setBookId(books.get(position).getId());
                    request.setBookName(books.get(position).getName());
                    refreshTextView();
                    bookDialog.dismiss();
                }
            });

            return view;
        }
    }
}
