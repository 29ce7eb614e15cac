/*
 * Presents a picker for calls made from the lock screen, with three pages in a ViewPager: family
 * numbers grouped into two kinds, calls from the last seven days that match a known number, and
 * urgent numbers. The radio tabs and the pager keep each other in step. Tapping an entry fills a
 * call panel, and its call button dials through ChildCommonUtil. All three lists are loaded by an
 * AsyncTask when the screen is built and again whenever FamilyNumberListener reports a change.
 * When showFamilyNumber is false, the family tab and page are removed and every tab index shifts
 * down by one.
 */
package com.melsarel.child.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.R;
import com.melsarel.child.adapter.ScreenLockContactAdapter;
import com.melsarel.child.adapter.ScreenLockContactEListAdapter;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.data.listener.FamilyNumberListener;
import com.melsarel.child.data.listener.FamilyNumberListener.FamilyNumberDataListener;
import com.melsarel.child.entity.ScreenContactEntity;
import com.melsarel.child.entity.ScreenContactExpandEntity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ScreenLockContactActivity extends ScreenLockBaseActivity{

    private LinearLayout mLlyLoading;

    private RadioButton mRadioIndexFimaly;
    private RadioButton mRadioIndexHistory;
    private RadioButton mRadioIndexUrgent;

    private ViewPager mViewpagerContact;
    private ViewPagerAdapter mViewPagerAdapter;
    private RadioGroup rgContact;

    private ExpandableListView mListViewFamily;
    private ListView mListViewUrgent;
    private ListView mListViewHistory;

    private ScreenLockContactEListAdapter mAdapterFimaly;
    private ScreenLockContactAdapter mAdapterUrgent;
    private ScreenLockContactAdapter mAdapterHistory;

    /**
     * Page positions when the family page is present; onIndexCheckedChangeListener subtracts one
     * from them when it is absent.
     */
    private static final int CONTACT_INDEX_FAMILY = 0;
    private static final int CONTACT_INDEX_HISTORY = CONTACT_INDEX_FAMILY + 1;
    private static final int CONTACT_INDEX_URGENT = CONTACT_INDEX_FAMILY + 2;

    /**
     * Static handle returned by getmScreenLockContactActivity; it is set in setValue and is null
     * after that instance is destroyed.
     */
    private static ScreenLockContactActivity mScreenLockContactActivity;

    private TextView mTvNumber;
    private TextView mTvName;
    private TextView mTvCallListening;
    private TextView mTvHangUp;

    private LayoutInflater mLayoutInflater;
    private RelativeLayout mRlyCall;

    private TextView mTvTitle;
    private ImageView mImgBack;

    public static ScreenLockContactActivity getmScreenLockContactActivity() {
        return mScreenLockContactActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and setFeatureInt after it, for the
        // custom title bar to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_lock_contact);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        // Order matters: setValue uses views found by setView, and setListener uses the list views
        // that setValue inflates.
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        mLlyLoading = (LinearLayout) findViewById(R.id.lly_loading);

        mRadioIndexFimaly = (RadioButton) findViewById(R.id.radio_index_fimaly);
        mRadioIndexHistory = (RadioButton) findViewById(R.id.radio_index_history);
        mRadioIndexUrgent = (RadioButton) findViewById(R.id.radio_index_urgent);
        mViewpagerContact = (ViewPager) findViewById(R.id.vp_contact);
        rgContact = (RadioGroup) findViewById(R.id.rg_contact);
        mRlyCall = (RelativeLayout) findViewById(R.id.rly_call);
        mTvNumber = (TextView) findViewById(R.id.tv_phone_number);
        mTvName = (TextView) findViewById(R.id.tv_name);
        // Hides the in-call label and the off-hook area and shows the name line, so the call panel
        // works as a confirm-before-dialing box.
        findViewById(R.id.tv_current_call).setVisibility(View.GONE);
        findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
        findViewById(R.id.lly_offhook).setVisibility(View.GONE);
        mTvCallListening = (TextView) findViewById(R.id.tv_call_listening);
        mTvHangUp = (TextView) findViewById(R.id.tv_hang_up);

        mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
    }

    private void setValue() {
        // Holds the most recently created instance for getmScreenLockContactActivity; it is
        // cleared in onDestroy.
        mScreenLockContactActivity = this;
        ArrayList<View> views = new ArrayList<View>();
        mTvTitle.setText(R.string.str_fimaly_contact);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; ViewPagerAdapter.instantiateItem attaches each one to the
        // pager.
        mListViewFamily = (ExpandableListView) mLayoutInflater.inflate(R.layout.screen_lock_contact_elist, null);
        mListViewHistory = (ListView) mLayoutInflater.inflate(R.layout.screen_lock_contact_listview, null);
        mListViewUrgent = (ListView) mLayoutInflater.inflate(R.layout.screen_lock_contact_listview, null);

        mAdapterFimaly = new ScreenLockContactEListAdapter(this);
        mAdapterHistory = new ScreenLockContactAdapter(this,1);
        mAdapterUrgent = new ScreenLockContactAdapter(this,2);

        mListViewFamily.setAdapter(mAdapterFimaly);
        mListViewHistory.setAdapter(mAdapterHistory);
        mListViewUrgent.setAdapter(mAdapterUrgent);
        mListViewHistory.setOnItemClickListener(onListItemClickListener);
        mListViewUrgent.setOnItemClickListener(onListItemClickListener);

        views.add(mListViewFamily);
        views.add(mListViewHistory);
        views.add(mListViewUrgent);
        // With family numbers off, the first radio button and the family page are both dropped, so
        // radio child index and page position stay equal: 0 is history and 1 is urgent.
        if(!showFamilyNumber(this)){
            rgContact.removeViewAt(0);
            views.remove(mListViewFamily);
        }
        mViewPagerAdapter = new ViewPagerAdapter(views);
        mViewpagerContact.setAdapter(mViewPagerAdapter);

        mTvCallListening.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.outgoing, 0, 0);
        mTvCallListening.setText(R.string.str_call);
        mTvHangUp.setText(R.string.str_cancel);

        // Starts the first background load; the loading overlay stays visible until onPostExecute
        // hides it.
        refreshContactListView();
    }

    private void setListener(){
        mTvCallListening.setOnClickListener(onClickListener);
        mTvHangUp.setOnClickListener(onClickListener);
        mListViewFamily.setOnGroupClickListener(onGroupClickListener);
        mListViewFamily.setOnChildClickListener(onChildClickListener);
        mRadioIndexFimaly.setOnCheckedChangeListener(onIndexCheckedChangeListener);
        mRadioIndexHistory.setOnCheckedChangeListener(onIndexCheckedChangeListener);
        mRadioIndexUrgent.setOnCheckedChangeListener(onIndexCheckedChangeListener);
        ((RadioButton)rgContact.getChildAt(0)).performClick();
        mViewpagerContact.setOnPageChangeListener(mOnPageChangeListener);
        mViewpagerContact.setCurrentItem(0);
        // Registered here and removed in onActivityDestory, which onDestroy calls; until then, every
        // family number change reloads all three lists.
        FamilyNumberListener.addListener(familyNumberDataListener);
        mImgBack.setOnClickListener(onClickListener);
        mRlyCall.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static field still points at this instance, so a newer instance's
        // handle is not wiped.
        if (mScreenLockContactActivity == this) {
            mScreenLockContactActivity = null;
        }
        onActivityDestory();
        super.onDestroy();
    }

    //刷新亲情号、通话记录和紧急号码列表
    public void refreshContactListView(){
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new InitContactListView().execute();
    }

    /**
     * Every group is expanded after a data change, and onGroupClickListener blocks collapsing, so
     * family numbers are always shown in full.
     */
    public void notifyDataSetFamilyNumber(){
        mAdapterFimaly.notifyDataSetChanged();
        int count = mAdapterFimaly.getGroupCount();
        for(int i = 0; i < count; i++){
            mListViewFamily.expandGroup(i);
        }
    }

    private OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {

        public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
            // Returning true consumes the group click, so a group header can never collapse its
            // children.
            return true;
        }
    };

    private OnChildClickListener onChildClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            ScreenContactEntity entity = new ScreenContactEntity();
            // The child comes from the groups built by getFamilyNumberEntities; a null child
            // leaves the call panel as it was.
            FamilyNumberEntity familyNumberEntity =  ((FamilyNumberEntity)mAdapterFimaly.getChild(groupPosition, childPosition));
            if(familyNumberEntity != null){
                entity.setName(familyNumberEntity.getName());
                entity.setNumber(familyNumberEntity.getNumber());
                mRlyCall.setVisibility(View.VISIBLE);
                mTvNumber.setText(entity.getNumber());
                mTvName.setText(entity.getName());
                // The entity is stored as the call button's tag; onClickListener reads it back to
                // dial.
                mTvCallListening.setTag(entity);
            }
            return false;
        }
    };

    /**
     * 亲情号码表数据监听
     */
    private FamilyNumberDataListener familyNumberDataListener = new FamilyNumberDataListener(){

        @Override
        public void onChanged() {
            refreshContactListView();
        }
    };

    private OnCheckedChangeListener onIndexCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                mRlyCall.setVisibility(View.GONE);
                // Stays 0 if the button id matches none of the three.
                int index = 0;
                if(buttonView.getId() == R.id.radio_index_fimaly){
                    index = CONTACT_INDEX_FAMILY;
                } else if (buttonView.getId() == R.id.radio_index_history) {
                    index = CONTACT_INDEX_HISTORY;
                } else if(buttonView.getId() == R.id.radio_index_urgent){
                    index = CONTACT_INDEX_URGENT;
                }
                // Example with family off: the history button gives 1 - 1 = 0, the first remaining
                // page, and the urgent button gives 2 - 1 = 1.
                if(!showFamilyNumber(ScreenLockContactActivity.this)){
                    index = index -1;
                }
                mViewpagerContact.setCurrentItem(index);
            }
        }
    };

    /**
     * The three fields pass data from doInBackground to onPostExecute, so the adapters are only
     * touched on the UI thread.
     */
    class InitContactListView extends AsyncTask<String, Integer, String>{

        private ArrayList<ScreenContactExpandEntity> mFamilyEntities;
        private List<ScreenContactEntity> mHistoryEntities;
        private List<ScreenContactEntity> mUrgentEntities;

        /**
         * All three lists are rebuilt off the UI thread; the adapters only receive the new
         * data in onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            mFamilyEntities = getFamilyNumberEntities();
            // getHistoryNumberEntities builds the urgent list again for matching, so the urgent
            // resources and the bind-phone lookup run twice per refresh.
            mHistoryEntities = getHistoryNumberEntities(ScreenLockContactActivity.this);
            mUrgentEntities = getUrgentNumberEntities(ScreenLockContactActivity.this);
            return  null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mAdapterFimaly.setContactEntites(mFamilyEntities);
            mAdapterHistory.setContactEntites(mHistoryEntities);
            mAdapterUrgent.setContactEntites(mUrgentEntities);
            notifyDataSetFamilyNumber();
            mAdapterUrgent.notifyDataSetChanged();
            mAdapterHistory.notifyDataSetChanged();
            // The overlay is hidden after the first load; later refreshes do not show it again.
            mLlyLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Builds at most two groups in a fixed order: type 1 from the home list, then type 2 from the
     * school list. A null or empty list adds no group, so the result can be empty, and the adapter
     * then shows no family rows.
     */
    private ArrayList<ScreenContactExpandEntity> getFamilyNumberEntities(){
        ArrayList<ScreenContactExpandEntity>  expandEntities = new ArrayList<ScreenContactExpandEntity>();
        FamilyNumberDao dao = new FamilyNumberDao(this);
        List<FamilyNumberEntity> hoemNumberEntites = 
            dao.getFamilyNumberListByType(1, 1 ,1000);
        List<FamilyNumberEntity> schoolNumberEntites = 
            dao.getFamilyNumberListByType(2, 1 ,1000);
        ArrayList<FamilyNumberEntity> entities;
        if(hoemNumberEntites != null && !hoemNumberEntites.isEmpty()){
            ScreenContactExpandEntity expandEntity = new ScreenContactExpandEntity();
            expandEntities.add(expandEntity);
            expandEntity.setType(1);
            entities = new ArrayList<FamilyNumberEntity>();
            expandEntity.setExpandEntities(entities);
            for(FamilyNumberEntity entity : hoemNumberEntites){
                entities.add(entity);
            }
        }
        if(schoolNumberEntites != null && !schoolNumberEntites.isEmpty()){
            ScreenContactExpandEntity expandEntity = new ScreenContactExpandEntity();
            expandEntities.add(expandEntity);
            expandEntity.setType(2);
            entities = new ArrayList<FamilyNumberEntity>();
            expandEntity.setExpandEntities(entities);
            for(FamilyNumberEntity entity : schoolNumberEntites){
                entities.add(entity);
            }
        }
        return  expandEntities;
    }



    /**
     * With family numbers off, the bound phone goes first, named by its contacts entry or by the
     * number itself if no name is found. The resource pairs follow. arr_urgent_number must have at
     * least as many entries as arr_urgent_name, because both arrays are read with the same index.
     */
    private static List<ScreenContactEntity>  getUrgentNumberEntities(Context context){
        List<ScreenContactEntity> entities = new ArrayList<ScreenContactEntity>();
        String[] urgentContactNames = context.getResources().getStringArray(R.array.arr_urgent_name);
        String urgentContactNumbers[] = context.getResources().getStringArray(R.array.arr_urgent_number);
        if(!showFamilyNumber(context)){
            String strBindPhone = ChildConstantSharedPreference.getBindPhone(context);
            if (!StringUtil.isEmpty(strBindPhone)) {
                ScreenContactEntity parentPhone = new ScreenContactEntity();
                parentPhone.setNumber(strBindPhone);
                String strName = getNumberFromContact(context,strBindPhone);
                parentPhone.setName(strName);
                if (StringUtil.isEmpty(strName)) {
                    parentPhone.setName(strBindPhone);
                }
                entities.add(parentPhone);
            }
        }
        for(int i = 0; i< urgentContactNames.length; i++){
            ScreenContactEntity entity = new ScreenContactEntity();
            entity.setName(urgentContactNames[i]);
            entity.setNumber(urgentContactNumbers[i]);
            entities.add(entity);
        }
        return  entities;
    }

    /**
     * Returns calls from the call log made within seven days of the service time, newest first,
     * keeping only calls whose number is a key of familyNumberMap. Each matching log row becomes
     * its own entry, so three calls to the same number give three rows. Matching is exact string
     * equality, so "+15551234" and "5551234" do not match each other.
     */
    public static List<ScreenContactEntity> getHistoryNumberEntities(Context context){
        ArrayList<ScreenContactEntity> entities = new ArrayList<ScreenContactEntity>();
        List<ScreenContactEntity> urgentEntities = getUrgentNumberEntities(context);
        FamilyNumberDao dao = new FamilyNumberDao(context);
        List<FamilyNumberEntity> list = new ArrayList<FamilyNumberEntity>();
        // With family numbers off, the list stays empty, and only urgent numbers (including the
        // bound phone) can match.
        if(ScreenLockContactActivity.showFamilyNumber(context)){
            list = dao.getFamilyNumberList(1 ,1000);
        }
        HashMap<String, FamilyNumberEntity> familyNumberMap = new HashMap<String, FamilyNumberEntity>();
        for(ScreenContactEntity screenContectEntity : urgentEntities){
            FamilyNumberEntity entity = new FamilyNumberEntity();
            entity.setNumber(screenContectEntity.getNumber());
            entity.setName(screenContectEntity.getName());
            // Urgent numbers are put first, so a family entry with the same number replaces them
            // in the loop below and supplies the shown name.
            familyNumberMap.put(screenContectEntity.getNumber(), entity );
        }
        for(FamilyNumberEntity entity : list){
            familyNumberMap.put(entity.getNumber(), entity);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
        // Seven days before the service time, in epoch milliseconds, which is the unit of the call
        // log's date column.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String timeImMillis = String.valueOf(calendar.getTimeInMillis());
        // The cutoff is bound as a string argument to "date > ?"; "date desc" orders the newest
        // call first.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "date > ?",
                new String[]{timeImMillis}, "date desc");
        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                int type=cursor.getInt(cursor.getColumnIndex("type"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                if(familyNumberMap.containsKey(number)){
                    // The entity is built from the mapped FamilyNumberEntity, then gets this
                    // call's time and call-log type.
                    ScreenContactEntity entity = new ScreenContactEntity(familyNumberMap.get(number));
                    entity.setCallDatetime(date);
                    entity.setType(type);
                    entities.add(entity);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  entities;
    }



    private OnItemClickListener onListItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Used by both the history and urgent lists, whose adapters hold ScreenContactEntity
            // items.
            ScreenContactEntity entity = (ScreenContactEntity) arg0.getItemAtPosition(arg2);
            mRlyCall.setVisibility(View.VISIBLE);
            mTvNumber.setText(entity.getNumber());
            mTvName.setText(entity.getName());
            // Stores the same item as the call button's tag, as onChildClickListener does for
            // family rows.
            mTvCallListening.setTag(arg0.getItemAtPosition(arg2));
        }
    };

    //页面切换时同步选中对应的标签
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton)rgContact.getChildAt(position)).performClick();
        }
    };

    /**
     * Pages are a fixed list of pre-inflated views, and each view is its own page key. That is why
     * isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        public View getViewItem(int index){
            return views.get(index);
        }
        public List<View> getViews(){
            return views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list so instantiateItem can add it back
            // later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on the call panel background matches no branch and does nothing.
            if(v.getId() == R.id.tv_hang_up){
                mRlyCall.setVisibility(View.GONE);
            } else if(v.getId() == R.id.tv_call_listening){
                Object obj = v.getTag();
                // The tag is null until a list entry has been tapped, so the call button does
                // nothing before a pick.
                if(obj != null){
                    // The base class's disableStatusBar runs and the panel is hidden before the
                    // system call screen is started.
                    disableStatusBar();
                    mRlyCall.setVisibility(View.GONE);
                    ScreenContactEntity entity = (ScreenContactEntity) obj;
                    ChildCommonUtil.startSystemCallActivity(ScreenLockContactActivity.this, entity.getNumber());
                }
            } else if(v.getId() == R.id.img_title_bar_main_back){
                finish();
            }
        }
    };

    /**
     * Drops the family number listener; called from onDestroy.
     */
    public void onActivityDestory(){
        FamilyNumberListener.removeListener(familyNumberDataListener);
    }

    /**
     * 是否显示亲情号
     */
    public static boolean showFamilyNumber(Context context){
        // True only when the stored state is exactly 1.
        if(OemConstantSharedPreference.getFamilyPhoneMgrSate(context) != 1){
            return false;
        }else {
            return true;
        }
    }
    
    /**
     * Looks up a contact display name for a phone number through the contacts phone-filter URI. It
     * returns the first match's name, or an empty string when nothing matches or the query throws.
     */
    public static String getNumberFromContact(Context context,String number)
    {
        String name = "";
        Cursor cursor = null;
        try{
            String strPhoneFormat = "content://com.android.contacts/data/phones/filter/"+ number;
            Uri phonesFilterUri = Uri.parse(strPhoneFormat);
            cursor = context.getContentResolver().query(phonesFilterUri,new String[] { Phone.DISPLAY_NAME },
                    null, null, null);
            // A null cursor throws here and is caught by the catch below, so the empty name is
            // returned.
            int count = cursor.getCount();
            if(count == 0){
                name = "";
            }else if(cursor.moveToFirst()){
                name = cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // Closes the cursor on every path, including after an exception.
            if(cursor != null){
                cursor.close();
            }
        }        
        return name;
    }
}
