/*
 * Shows a two-column board picker: a parent list, and a child list that slides in beside it. The
 * arguments carry a classification JSON string and a post-mode flag, and both are passed once to
 * the presenter's loadClassification; the parent list is filled when showParentBoards is called
 * back. Tapping a parent that has children fills the child list and reveals it. Tapping a leaf
 * either opens a board screen or, in post mode, hands the board id and name back to the calling
 * activity as a result and finishes it. A layout transition on the container sets childClickLocked
 * while the child list animates, and parent taps that would toggle the list are dropped until it
 * clears.
 */
package com.dortavel.circle.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.contract.classification.ClassificationPresenter;
import com.dortavel.circle.contract.classification.ClassificationView;
import com.dortavel.circle.adapter.ChildBoardAdapter;
import com.dortavel.circle.adapter.ParentBoardAdapter;
import com.dortavel.circle.presenter.ClassificationPresenterImpl;
import com.dortavel.circle.entity.ChildCommunityEntity;
import com.dortavel.circle.entity.ParentCommunityEntity;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 板块分类
 */
public class CommunityClassificationFragment extends  BaseMvpFragment implements ClassificationView
{
    /**
     * Created lazily in loadData; null means the data for that list has not been requested yet in
     * this fragment instance.
     */
    ParentBoardAdapter parentAdapter;
    ChildBoardAdapter  childAdapter;

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by unbind in onDestroy, so these
     * views are null outside that span.
     */
    @BindView(R.id.lv_parent_board)
    ListView  lvParentBoard;
    @BindView(R.id.lv_child_board)
    ListView  lvChildBoard;
    @BindView(R.id.rlyt_community_classification)
    RelativeLayout  rlytCommunityClassification;

    /**
     * Set from the display width in initBoards; setupTransitions halves it for the slide distance,
     * so it must be set first.
     */
    protected  int   screenWidth;
    int  slideDistance=0;

    /**
     * True from the start of an APPEARING or DISAPPEARING transition until any transition ends;
     * while true, onParentClicked neither shows nor hides the child list.
     */
    boolean      childClickLocked;
    private Unbinder unbinder;
    /**
     * Kept after the view is destroyed so a later onCreateView reuses the inflated tree, and
     * binding, listeners and transitions are set up only once.
     */
    private View mContentView;
    LoadingDialog            loadingDialog;
    private String classificationJson;
    /**
     * Index of the parent whose children are shown, or -1; a second tap on the same index
     * collapses the child list instead of reloading it.
     */
    private int selectedParentPosition=-1;
    private boolean isPostMode=false;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return asView();
    }
    public ClassificationPresenter newPresenter(){
        return new ClassificationPresenterImpl();
    }
    public ClassificationView asView(){
        return  this;
    }

    @Override
    public Fragment asFragment() {
        return  this;
    }

    /**
     * The bundle keys here must match the ones read back in onCreate.
     */
    public static CommunityClassificationFragment newInstance(String classificationJson,boolean isPostMode)
    {
        CommunityClassificationFragment fragment=new CommunityClassificationFragment();
        Bundle args=new Bundle();
        args.putString("classificationJson",classificationJson);
        args.putBoolean("isPostMode",isPostMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null JSON string and browse mode
        // (isPostMode false).
        if(getArguments()!=null)
        {
            classificationJson= getArguments().getString("classificationJson");
            isPostMode=getArguments().getBoolean("isPostMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation the view is inflated and bound. On later calls the cached view is
        // detached from its old parent first, because a view that still has a parent cannot be
        // added to a new container.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_community_classification, container,false);
            unbinder =  ButterKnife.bind(this, mContentView);
            // initBoards must run before setupTransitions, because it sets screenWidth; in the
            // other order the slide distance would be 0.
            initBoards();
            setupTransitions();
        } else {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, but the adapter null checks mean the presenter is asked to
        // load only once per fragment instance.
        loadData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy rather than onDestroyView because the content view is
        // kept and reused between view creations.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initBoards()
    {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs the fragment attached; getActivity() is dereferenced directly.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Both lists share one listener, which dispatches on the list's id.
        lvParentBoard.setOnItemClickListener(itemClickListener);
        lvChildBoard.setOnItemClickListener(itemClickListener);

    }

    private void loadData()
    {
        if( parentAdapter==null)
        {
            parentAdapter=new ParentBoardAdapter(getActivity());
            lvParentBoard.setAdapter(parentAdapter);
            ((ClassificationPresenter)getPresenter()).loadClassification(classificationJson,isPostMode);
        }

        if( childAdapter==null)
        {
            // The child adapter also reports taps through its own listener, and these go to
            // onChildClicked just as row clicks do.
            childAdapter=new ChildBoardAdapter(getActivity());
            lvChildBoard.setAdapter(childAdapter);
            childAdapter.setChildBoardListener(childClickListener);
        }
    }

    /**
     * 子板块点击监听器
     */
    private ChildBoardAdapter.ChildBoardListener childClickListener= new ChildBoardAdapter.ChildBoardListener()
    {
        @Override
        public void onClick(int position) {
            onChildClicked(position);
        }
    };

    /**
     * 列表点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The list's view id decides whether the tap is handled as a parent or a child
            // selection; any other id is ignored.
            switch (parent.getId()) {
                case R.id.lv_parent_board:
                    onParentClicked(position);
                    break;
                case R.id.lv_child_board:
                    onChildClicked(position);
                    break;
            }
        }
    };

    /**
     * 设置切换动画
     */
    private void setupTransitions() {
        // The child list slides by half the screen width; for example, 1080 px gives 540 px.
        slideDistance=screenWidth/2;
        LayoutTransition trans = new LayoutTransition();
        // Showing slides the child list in from slideDistance to 0 over 2000 ms, and hiding slides
        // it out the same way in reverse. The same animator serves both the direct and the CHANGE_
        // variant of each transition.
        ObjectAnimator animAppearing = ObjectAnimator.ofFloat(lvChildBoard, "translationX", 1 * slideDistance, 0);
        animAppearing.setDuration(2000);
        trans.setAnimator(LayoutTransition.APPEARING, animAppearing);
        trans.setAnimator(LayoutTransition.CHANGE_APPEARING, animAppearing);
        ObjectAnimator animDisappearing = ObjectAnimator.ofFloat(lvChildBoard,"translationX",	0,1 * slideDistance);
        animDisappearing.setDuration(2000);
        trans.setAnimator(LayoutTransition.DISAPPEARING, animDisappearing);
        trans.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animDisappearing);
        trans.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,View view, int transitionType)
            {
                // If the list is already locked, the start is ignored; otherwise only appearing or
                // disappearing transitions set the lock, while endTransition clears it for every
                // transition type.
                if (childClickLocked)
                    return;
                if (transitionType == LayoutTransition.APPEARING) {
                    childClickLocked = true;
                } else if (transitionType == LayoutTransition.DISAPPEARING) {
                    childClickLocked = true;
                }
            }
            @Override
            public void endTransition(LayoutTransition transition,
                                      ViewGroup container, View view, int transitionType) {
                childClickLocked = false;
            }
        });
        // The transitions fire when a child of this layout changes visibility, which is what
        // lvChildBoard.setVisibility does in the click handlers.
        rlytCommunityClassification.setLayoutTransition(trans);
    }
    @Override
    public void showParentBoards(ArrayList<ParentCommunityEntity> list) {
        parentAdapter.setData(list);
    }

    @Override
    public void onChildLoaded() {
        // Presenter callbacks can arrive after the fragment is detached, when getActivity() would
        // be null, so they are dropped.
        if(!isAdded()){
            return;
        }
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        childAdapter.refreshItem(pendingChildPosition);
        pendingChildPosition=-1;
    }

    @Override
    public void showMessage(String message) {
        if(!isAdded()){
            return;
        }
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(getActivity(), message);
    }

    /**
     * -1 means no child row is waiting for a refresh; onChildLoaded resets it to -1 after each
     * refresh.
     */
    int  pendingChildPosition=-1;

    /**
     * 子板块点击
     */
    private  void  onChildClicked(int position){
        if(!isAdded()){
            return;
        }
        ChildCommunityEntity entity=childAdapter.getEntity(position);
        // In post mode the chosen board goes back as projectID (the id as a string) and
        // projectName with RESULT_OK, and the activity finishes. Otherwise a board with children
        // opens the area column and a leaf opens the board home.
        if(isPostMode)
        {
            Intent intent=new Intent();
            intent.putExtra("projectID",String.valueOf(entity.CommunityId));
            intent.putExtra("projectName",entity.CommunityName);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }else{
            if( entity.HasChild) {
                IntentNavigator.startAreaColumn(getActivity(), entity.CommunityId,entity.CommunityName);
            }else{
                IntentNavigator.startCommunityHome(getActivity(), entity.CommunityId);
            }
        }
        // After any child choice, the child list is hidden and the parent highlight is cleared, so
        // the picker is collapsed when the user returns.
        if(lvChildBoard.isShown())
        {
            parentAdapter.setSelectedPosition(-1);
            lvChildBoard.setVisibility(View.GONE);
        }
    }

    /**
     * 上级板块点击
     */
    private void onParentClicked(int position)
    {
        // The checks run in order. A leaf in browse mode opens its home; a leaf in post mode is
        // returned as the result; a parent of CommunityType 1 opens its area column; any other
        // parent toggles the child list. For example, tapping position 3 shows its children,
        // tapping 3 again hides them, and tapping 5 instead swaps in 5's children without hiding
        // the list.
        ParentCommunityEntity entity=parentAdapter.getEntity(position);
        if(!entity.HasChild &&!isPostMode){
            IntentNavigator.startCommunityHome(getActivity(), entity.CommunityId);
        }else if(!entity.HasChild &&isPostMode){
            Intent intent=new Intent();
            intent.putExtra("projectID",String.valueOf(entity.CommunityId));
            intent.putExtra("projectName",entity.CommunityName);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
        else   if( entity.CommunityType==1)
        {
            IntentNavigator.startAreaColumn(getActivity(), entity.CommunityId,entity.CommunityName);
        }else{
            // While an animation holds the lock, the tap is dropped, not queued.
            if(!childClickLocked) {
                if(selectedParentPosition==position&&lvChildBoard.isShown()) {
                    parentAdapter.setSelectedPosition(-1);
                    lvChildBoard.setVisibility(View.GONE);
                }else{
                    selectedParentPosition =position;
                    childAdapter.setData(entity.ChildList);
                    childAdapter.setParentCommunityId(entity.CommunityId);
                    parentAdapter.setSelectedPosition(position);
                    lvChildBoard.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
