/*
 * Lets the user rearrange two category grids passed in through the intent: the user's own
 * categories (channelList) and the remaining ones (orderchannelList). Each grid has three columns
 * and its own IFCategoryAdapter. Tapping an item moves it between the grids, and either the
 * complete button or a long press switches the user's grid into edit mode; entries whose tj is "1"
 * stay fixed in the user's grid. When anything changed, leaving the screen writes both lists as
 * JSON to preferences keyed by pid, minus their tj "1" entries, and each exit returns RESULT_OK
 * with "isorder" set. onResume and onPause record a visit log for the screen.
 */
package com.synero.module.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFCategoryAdapter;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.DragItemHelper;
import com.synero.module.library.widget.RecyclerItemTouchListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class IFChangeCategoryActivity extends BaseWiseActivity{

    private RecyclerView myResyclerView,sysRecyclerView ;
    private IFCategoryAdapter sysAdapter,myAdapter;
    private TextView tv_complete;
    private ArrayList<CategoryBean> channelList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<CategoryBean>();
    private DragItemHelper dragHelper;
    /**
     * Count of channelList entries whose tj is "1", computed once in onCreate; items added from
     * the other grid are inserted at this index, so with two such entries a newly added item lands
     * at index 2.
     */
    private int addposion = 0;
    private String pid = "1";
    /**
     * Set by any move or by toggling edit mode; the exit paths overwrite the stored lists and the
     * user_to_sort flag only when this is true.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_category_activity);
        // pid is read again after the lists are loaded; if the extra is absent the value is null,
        // and string concatenation makes the preference keys end in the text "null".
        pid = getActivity().getIntent().getStringExtra("pid");
        setTitleView("频道订阅").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                Intent intent = new Intent();
                intent.putExtra("isorder", "yes");

                if(isChange){
                    PreferenceUtil.putBoolean(getContext(), "user_to_sort"+pid, true); //用户已手动排序
                    ArrayList<CategoryBean> userList = new ArrayList<>();
                    ArrayList<CategoryBean> unuserList = new ArrayList<>();
                    Gson gson = new GsonBuilder().create();

                    // Only entries whose tj is not "1" go into the saved JSON for the user's grid,
                    // so fixed entries are never written.
                    if(myAdapter.getData().size() >0 ){
                        for (int i = 0; i < myAdapter.getData().size(); i++) {
                            if(!"1".equals(myAdapter.getData().get(i).tj)){
                                userList.add(myAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean"+pid, gson.toJson(userList));

                    // The other grid is filtered the same way and stored under its own key, so
                    // both lists are written together on each save.
                    if(sysAdapter.getData().size() >= 0){
                        for (int i = 0; i < sysAdapter.getData().size(); i++) {
                            if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                                unuserList.add(sysAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(getContext(), "Append_CategoryBean"+pid, gson.toJson(unuserList));
                }

                // RESULT_OK is set even when nothing changed, so the caller always receives
                // "isorder".
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        // Both lists must be present as serializable extras; isnewadd is cleared on every incoming
        // entry so none starts marked as newly added, and addposion is counted in the same pass.
        channelList =  (ArrayList<CategoryBean>) getActivity().getIntent().getSerializableExtra("channelList");
        for(int i=0;i<channelList.size();i++){
            channelList.get(i).isnewadd = false;
            if("1".equals(channelList.get(i).tj)){
                addposion+=1;
            }
        }
        orderchannelList = (ArrayList<CategoryBean>) getActivity().getIntent().getSerializableExtra("orderchannelList");
        pid =  getActivity().getIntent().getStringExtra("pid");
        initView();
        setClickView();
    }

    private void initView() {
        myResyclerView = (RecyclerView) findViewById(R.id.myTab_recyclerView);
        // Each grid gets its own adapter, told apart by the label string passed to its
        // constructor.
        myResyclerView.setLayoutManager(new GridLayoutManager(this,3));
        myAdapter = new IFCategoryAdapter(this,"My");//我的栏目数据
        myAdapter.setData(channelList);
        myResyclerView.setAdapter(myAdapter);
        // SpaceItemDecoration(20) adds 20 px above and to the left of each cell in both grids.
        myResyclerView.addItemDecoration(new SpaceItemDecoration(20));

        sysRecyclerView = (RecyclerView) findViewById(R.id.system_recyClerView);
        sysRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        sysAdapter = new IFCategoryAdapter(this,"System");//其他栏目数据
        sysAdapter.setData(orderchannelList);
        sysRecyclerView.setAdapter(sysAdapter);
        sysRecyclerView.addItemDecoration(new SpaceItemDecoration(20));

        tv_complete = (TextView) findViewById(R.id.main_tv_complete);
        // Dragging is enabled only on the user's grid.
        dragHelper=new DragItemHelper(myResyclerView,myAdapter);
        // 推荐栏目不可拖动
        for (int i = 0; i < channelList.size(); i++) {
            // The excluded positions are the indexes the tj "1" entries have in channelList at
            // startup.
            if(channelList.get(i).tj.equals("1")){
                dragHelper.addInvalidPos(i);
            }
        }
    }

    private void setClickView() {
        //完成/排序按钮点击事件
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling edit mode counts as a change even if no item moved, so leaving after
                // any toggle saves both lists.
                isChange = true;
                // A tap while editing leaves edit mode; a tap otherwise enters it and makes sure
                // the button is visible.
                if (myAdapter.isEdit()) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter.setEdit(false);
                    tv_complete.setText("排序删除");
                } else {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setText("完成");
                }
            }
        });

        //我的频道点击事件
        myResyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(myResyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // In edit mode a tap moves the item to the other grid; outside edit mode a tap
                // saves if needed and closes, returning the tapped index.
                if (myAdapter.isEdit()) {
                    isChange = true;
                    // Taps past the end of the data are ignored, and tj "1" entries cannot be
                    // removed; a moved item goes to the front of the other grid.
                    if(position < myAdapter.getDatas().size() && !myAdapter.getData().get(position).tj.equals("1")) {
                        sysAdapter.getData().add(0,channelList.get(position));//移至：其他频道

                        // Clears the newly-added mark the entry may have received when it arrived
                        // from the other grid.
                        channelList.get(position).isnewadd = false;
                        myAdapter.getData().remove(position);//根据position移除数据
                        myAdapter.notifyDataSetChanged();
                        sysAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Same save steps as the title's back button, run before returning the clicked
                    // position.
                    if(isChange){
                        PreferenceUtil.putBoolean(getContext(), "user_to_sort"+pid, true); //用户已手动排序
                        ArrayList<CategoryBean> userList = new ArrayList<>();
                        ArrayList<CategoryBean> unuserList = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        if(myAdapter.getData().size() >0 ){
                            for (int i = 0; i < myAdapter.getData().size(); i++) {
                                if(!"1".equals(myAdapter.getData().get(i).tj)){
                                    userList.add(myAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean"+pid, gson.toJson(userList));

                        if(sysAdapter.getData().size() >= 0){
                            for (int i = 0; i < sysAdapter.getData().size(); i++) {
                                if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                                    unuserList.add(sysAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(getContext(), "Append_CategoryBean"+pid, gson.toJson(unuserList));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isorder", "yes");
                    // The index refers to the user's grid as it stands after any moves made on
                    // this screen.
                    intent.putExtra("clickpositon", position);
                    intent.putExtra("isclick", "yes");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // A long press only enters edit mode and never leaves it; leaving is done through
                // the complete button.
                if (!myAdapter.isEdit()) {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setText("完成");
                }
            }
        });
        //其他频道点击事件，添加至我的频道
        sysRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(sysRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // Taps past the end of the other grid's data are ignored.
                if ( sysAdapter.getData().size() > position) {
                    isChange = true;
                    CategoryBean data = sysAdapter.getData().get(position);
                    // The entry is marked as newly added, inserted at addposion in the user's grid
                    // and only then removed from the other grid; both adapters are refreshed after
                    // both lists have changed.
                    sysAdapter.getData().get(position).isnewadd = true;
                    myAdapter.getData().add(addposion,data);
                    sysAdapter.getData().remove(position);
                    myAdapter.notifyDataSetChanged();
                    sysAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {

            }
        });
    }

    /**
     * Item的间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels applied to each cell.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //每个格子都设一个上边和左边的间距
            outRect.top = space;
                // Only top and left are set, so the right and bottom edges of each grid get no
                // extra gap.
                outRect.left = space;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same save-and-finish path as the title's left button.
        Intent intent = new Intent();
        intent.putExtra("isorder", "yes");
        if(isChange) {
            PreferenceUtil.putBoolean(getContext(), "user_to_sort"+pid, true); //用户已手动排序
            ArrayList<CategoryBean> userList = new ArrayList<>();
            ArrayList<CategoryBean> unuserList = new ArrayList<>();
            Gson gson = new GsonBuilder().create();
            if(myAdapter.getData().size() >0 ){
                for (int i = 0; i < myAdapter.getData().size(); i++) {
                    if(!"1".equals(myAdapter.getData().get(i).tj)){
                        userList.add(myAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean"+pid, gson.toJson(userList));

            if(sysAdapter.getData().size() >= 0){
                for (int i = 0; i < sysAdapter.getData().size(); i++) {
                    if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                        unuserList.add(sysAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Append_CategoryBean"+pid, gson.toJson(unuserList));
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records when the screen came to the front and the dispatch URI that identifies this
        // screen in the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=order");
    }
    @Override
    public void onPause() {
        super.onPause();
        // The out time is recorded before the log bean reads the in, out and stay times; the bean
        // is turned into JSON, URL-encoded and dispatched as a native stat request.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "", "41400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"" , NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"",  "0",
                "频道订阅","","","","",""))));
        // The stored dispatch is cleared once the log has been sent; onResume sets it again.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
