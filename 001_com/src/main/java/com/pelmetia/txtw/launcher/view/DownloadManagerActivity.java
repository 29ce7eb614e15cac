/*
 * Shows downloads in two tabs, in progress and finished, as a two-page ViewPager kept in step with
 * a RadioGroup: checking a radio button moves the pager, and selecting a page clicks the matching
 * button. The start tab comes from an intent extra, and key presses go first to the fragment of
 * the current page. A delete overlay is shown, updated and hidden through public methods, and the
 * count update reaches this instance through the static activity field set in onCreate.
 */
package com.pelmetia.txtw.launcher.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.fragment.DownloadManagerFragment;
import com.pelmetia.txtw.launcher.fragment.DownloadedFragment;
import com.pelmetia.txtw.launcher.fragment.DownloadingFragment;
import com.melsarel.library.BaseFragmentActivity;

public class DownloadManagerActivity extends BaseFragmentActivity{
    /**
     * Holds the most recently created instance; it is set in onCreate and never cleared here.
     */
    public static DownloadManagerActivity activity;
    public RelativeLayout rlyDelete;
    public TextView tvDeleteCountHint;
    private ImageView ivArrowLeft;

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private RadioButton rbDownloading;
    private RadioButton rbDownloaded;
    private TextView tvTitleBar;

    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    /**
     * Page positions of the two tabs, also used as values of the start-tab extra.
     */
    protected static final int DOWNLOADIND_INDEX = 0;
    protected static final int DOWNLOADED_INDEX = 1;

    private int pageIndex;


    /**
     * setAdapter must come before switchPage, since the click that switchPage performs moves the
     * pager to a page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);
        activity = this;
        setView();
        setValue();
        setListener();
        setAdapter();
        switchPage(pageIndex);
    }
    
    /**
     * Only DOWNLOADED_INDEX opens the finished tab; the default 0, or any other value such as 5,
     * opens the in-progress tab. performClick checks the button, which fires the RadioGroup
     * listener and so moves the pager.
     */
    private void switchPage(int pageIndex){
        if(pageIndex == DOWNLOADED_INDEX){
            rbDownloaded.performClick();
        }else{
            rbDownloading.performClick();
        }
    }

    private void setView() {
        tvTitleBar = (TextView) this
                .findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
        ivArrowLeft = (ImageView) this
                .findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
        mRadioGroup = (RadioGroup) findViewById(com.melsarel.child.R.id.radiogroup);
        mViewPager = (ViewPager) findViewById(com.melsarel.child.R.id.viewPager);
        rbDownloading = (RadioButton) this.findViewById(R.id.rb_downloading);
        rbDownloaded = (RadioButton) this.findViewById(R.id.rb_downloaded);
        tvDeleteCountHint = (TextView) this.findViewById(R.id.tv_delete_count_hint);
        rlyDelete = (RelativeLayout) this.findViewById(R.id.rly_delete_dialog);
    }

    private void setValue() {
        tvTitleBar.setText(R.string.str_download_manager);
        pageIndex = getIntent().getIntExtra("com.melsarel.app.market.lib.ACTION_DOWNLOAD_NOTIFY_TYPE", DOWNLOADIND_INDEX);
    }

    private void setListener() {
        rlyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，防止穿透到下层视图
            }
        });
        
        // Radio ids map to fixed page positions, rb_downloaded to 1 and anything else to 0,
        // matching the adapter's order.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_downloaded) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
            }
        });
        
        ivArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // Clicking a radio button that is already checked does not change the check, so this
        // listener and the RadioGroup listener settle instead of calling each other forever.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (mRadioGroup != null) {
                    switch (arg0) {
                    case 0:
                        rbDownloading.performClick();
                        break;
                    case 1:
                        rbDownloaded.performClick();
                        break;
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
 
        });
    }

    private void setAdapter() {
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }
    
    /**
     * Gives the fragment on the current page the first chance to consume the key. The activity's
     * default handling runs only when that fragment returns false or its field is still null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if(mViewPager.getCurrentItem() == DOWNLOADED_INDEX && downloadedFragment != null){
            flag = downloadedFragment.onKeyDown(keyCode, event);
        }else if(mViewPager.getCurrentItem() == DOWNLOADIND_INDEX && downloadingFragment != null){
            flag = downloadingFragment.onKeyDown(keyCode, event);
        }
        if(!flag){
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * The fragment fields are assigned only when the pager asks the adapter to create a page,
         * which is why onKeyDown checks them for null.
         */
        @Override
        public Fragment getItem(int arg0) {
            DownloadManagerFragment ft = null;
            switch (arg0) {
            case 0:
                downloadingFragment = new DownloadingFragment();
                ft = downloadingFragment;
                break;
            case 1:
                downloadedFragment = new DownloadedFragment();
                ft = downloadedFragment;
                break;
            default:
                break;
            }
            return ft;
        }
    }
    
    /**
     * The overlay's empty click listener keeps taps from reaching the lists underneath while it is
     * visible.
     */
    public void startDeleteDownloadTask(){
        if(rlyDelete != null){
            rlyDelete.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Formats count as text into the delete hint through the static activity reference; for
     * example, 3 is passed to the string resource as "3".
     */
    public void updateDeleteDownloadTaskCount(int count){
        if(tvDeleteCountHint != null){
            tvDeleteCountHint.setText(activity.getString(R.string.str_delete_downlod_task_hint, count+""));    
        }
    }
    
    /**
     * Hides the overlay with GONE, so it takes no layout space and stops catching taps.
     */
    public void deleteDownloadTaskComplete(){
        if(rlyDelete != null){
            rlyDelete.setVisibility(View.GONE);    
        }
    }
}
